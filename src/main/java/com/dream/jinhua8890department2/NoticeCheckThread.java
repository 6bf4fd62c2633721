/*
 * Checks for network access and then handles a JSON notice result, reading up to four numbered
 * entries and broadcasting ACTION_UPDATE_NOTICE_NUM when the status is "1". It runs on its own
 * thread, so start it with start() rather than calling run() directly. Failures are printed and do
 * not stop the thread.
 */
package com.dream.jinhua8890department2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dream.jinhua8890department3.MainActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.CommonUtils;

import org.json.JSONObject;

public class NoticeCheckThread extends Thread {
    private Context context;

    public NoticeCheckThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        boolean needUpdate = false;
        // Holds a default error text that is replaced by the server "message" or by an exception's
        // message.
        String err_message = context
                .getString(R.string.error_code_message_unknown);
        try {
            // Returns early with no broadcast when the network is reported unavailable. If the
            // check itself throws, the error is printed and parsing still goes ahead.
            if (!CommonUtils.isNetworkAvailable(context))
                return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String result = "";
            // An empty result skips parsing, so needUpdate stays false and nothing is broadcast.
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.has("status")) {
                    // Only the string "1" counts as success; any other status leaves needUpdate
                    // false and picks up the optional "message".
                    if ("1".equals(jsonObj.getString("status"))) {
                        needUpdate = true;
                        JSONObject objFit;
                        // Entries sit under the keys "0" to "3". optJSONObject returns null for a
                        // missing or non-object key, so absent entries are skipped without
                        // throwing.
                        objFit = jsonObj.optJSONObject("0");
                        if (objFit != null) {
                            readNoticeItem(objFit);
                        }
                        objFit = jsonObj.optJSONObject("1");
                        if (objFit != null) {
                            readNoticeItem(objFit);
                        }

                        objFit = jsonObj.optJSONObject("2");
                        if (objFit != null) {
                            readNoticeItem(objFit);
                        }

                        objFit = jsonObj.optJSONObject("3");
                        if (objFit != null) {
                            readNoticeItem(objFit);
                        }
                    } else {
                        if (jsonObj.has("message"))
                            err_message = jsonObj.getString("message");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            err_message = e.getMessage();
        }

        // Broadcasts only after at least a success status was seen; a parse exception anywhere
        // before this leaves needUpdate as it was when the exception hit.
        if (needUpdate) {
            context.sendBroadcast(new Intent(
                    MainActivity.ACTION_UPDATE_NOTICE_NUM));
        }

    }

    private void readNoticeItem(JSONObject obj) {
        try {
            // optString does not throw on a missing key, unlike getString.
            String type = obj.optString("type");
            String num = obj.optString("count");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
