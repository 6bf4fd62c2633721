/*
 * Shows a screen where the user types text and submits it for the record named by the tranid
 * intent extra, above a list of Reject items fetched with ApiClient.getBgTitle. onCreate binds the
 * views, reads tranid and starts LoadRejectsThread. The submit button starts TuihuiSubmitThread
 * once the text box is non-empty. Both worker threads reach the screen only through myHandler,
 * posting messages that show or dismiss the progress dialog, show a toast, refresh the list or,
 * after a successful submit, return RESULT_OK and finish. The threads and their response callbacks
 * pass the outcome through the shared message and success fields.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.Reject;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class DaibanCaseTuihuiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key that callers use to pass the record id; onCreate turns a missing extra into
     * an empty string.
     */
    public static String INTENT_KEY_TRANID = "tranid";
    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.edittext_thly)
    EditText mEditTextYqly;

    @BindView(R.id.textview_submit)
    TextView mTextViewSubmit;
    @BindView(R.id.textview_cancel)
    TextView mTextViewCancel;
    @BindView(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;

    /**
     * Backing list for the adapter. The load callback appends to it, and REFRESH_VIEW gives this
     * same list object to RejectAdapter, so later additions appear after notifyDataSetChanged.
     */
    private List<Reject> mListAppeals1 = new ArrayList<Reject>();
    private RejectAdapter appealAdapter1;
    private Resources resources;
    private String tranid = "";
    private String thly = "";
    private ProgressDialog mProgressDialog;

    /**
     * Message codes for myHandler; each worker thread sends them in a fixed order, and the handler
     * acts on them on the main thread.
     */
    private static final int TUIHUI_SUCCESS = 0x01;
    private static final int SHOW_PROGRESS_DIALOG = 0x02;
    private static final int DISMISS_PROGRESS_DIALOG = 0x03;
    private static final int SHOW_TOAST_MESSAGE = 0x04;
    private static final int REFRESH_VIEW = 0x05;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daiban_case_tuihui_activity);
        ButterKnife.bind(this);
        // getStringExtra returns null when the extra is absent; the check below turns that into an
        // empty string, so the API calls never receive null for tranid.
        try {
            tranid = this.getIntent().getStringExtra(INTENT_KEY_TRANID);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        if (tranid == null) {
            tranid = "";
        }
        resources = getResources();
        // Views are set up before the load thread starts, so the REFRESH_VIEW step finds the list
        // view already bound and configured.
        initViews();
        new LoadRejectsThread().start();
    }

    private void initViews() {
        tvTitle.setText("退回");
        // Pull gestures are off, so the list is filled only by the single load that onCreate
        // starts.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        tvBack.setOnClickListener(this);
        mTextViewSubmit.setOnClickListener(this);
        mTextViewCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent();
            switch (view.getId()) {
                // Back and cancel both finish without calling setResult, so the caller gets the
                // default RESULT_CANCELED.
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_cancel:
                    finish();
                    break;
                case R.id.textview_submit:
                    thly = mEditTextYqly.getText().toString();
                    // TextUtils.isEmpty rejects only null or zero-length text; a text of spaces
                    // passes and is submitted as typed.
                    if (TextUtils.isEmpty(thly)) {
                        CommonUtils.showToast(this, "请输入退回理由");
                    } else {
                        // thly is assigned before start(), so the new thread reads the text that
                        // passed the check.
                        new TuihuiSubmitThread().start();
                    }
                    break;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }


    /**
     * Runs the submit off the main thread: it shows a progress dialog, checks the network, calls
     * ApiClient.submitBgReturn, then posts either TUIHUI_SUCCESS or a toast with the stored
     * message, and finally dismisses the dialog.
     */
    private class TuihuiSubmitThread extends Thread {
        @Override
        public void run() {
            super.run();
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);
            // The local Message named message hides the activity's String field, so the field is
            // reached through DaibanCaseTuihuiActivity.this. It is preset to a generic error text,
            // so a failure toast has text even if no callback replaces it.
            DaibanCaseTuihuiActivity.this.message = resources.getString(R.string.error_code_message_unknown);

            try {
                // With no network it toasts the connection error and dismisses the dialog without
                // calling the API. An exception in the check itself is only printed, and the call
                // goes ahead.
                if (!CommonUtils.isNetworkAvailable(DaibanCaseTuihuiActivity.this)) {
                    DaibanCaseTuihuiActivity.this.message = resources.getString(R.string.connection_error);

                    message = new Message();
                    message.what = SHOW_TOAST_MESSAGE;
                    message.obj = DaibanCaseTuihuiActivity.this.message;
                    myHandler.sendMessage(message);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            try {
                // success is reset before each call, so the result of an earlier attempt does not
                // carry over.
                success = false;

                ApiClient.submitBgReturn("0499A22A116885B9", username, password, tranid, thly, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                // Only a status of "1" (case ignored) counts as success. For
                                // example, {"status":"0","message":"busy"} leaves success false
                                // and stores "busy" for the toast. optString gives "" for an
                                // absent key, so a reply with no status fails with an empty
                                // message.
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                    success = true;
                                } else {
                                    DaibanCaseTuihuiActivity.this.message = response.optString("message");
                                }
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        // A request failure replaces the message with the generic error_unknow
                        // text.
                        DaibanCaseTuihuiActivity.this.message = getString(R.string.error_unknow);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // An exception thrown while starting the call is reported with its own message
                // text.
                DaibanCaseTuihuiActivity.this.message = e.getMessage();
            }

            // The outcome is read from the shared fields that the callbacks write. Success posts
            // TUIHUI_SUCCESS; anything else toasts the stored message.
            if (success) {
                myHandler.sendEmptyMessage(TUIHUI_SUCCESS);

            } else {
                message = new Message();
                message.what = SHOW_TOAST_MESSAGE;
                message.obj = DaibanCaseTuihuiActivity.this.message;
                myHandler.sendMessage(message);
            }
            // Sent after the result message, and the handler processes messages in send order, so
            // the dialog closes after the toast or finish.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * 加载退回原因列表的线程
     */
    private class LoadRejectsThread extends Thread {
        /**
         * Works like the submit thread but fills mListAppeals1. It also posts REFRESH_VIEW on both
         * exit paths, so the adapter is attached even when there is no network or the load fails.
         */
        @Override
        public void run() {
            super.run();
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);

            // Unlike the submit thread, the message starts as null here, so only a callback or the
            // catch below supplies the toast text.
            DaibanCaseTuihuiActivity.this.message = null;

            try {
                if (!CommonUtils.isNetworkAvailable(DaibanCaseTuihuiActivity.this)) {
                    DaibanCaseTuihuiActivity.this.message = resources.getString(R.string.connection_error);

                    message = new Message();
                    message.what = SHOW_TOAST_MESSAGE;
                    message.obj = DaibanCaseTuihuiActivity.this.message;
                    myHandler.sendMessage(message);
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            try {
                success = false;

                ApiClient.getBgTitle("0499A22A116885B9", username, password, tranid, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                    success = true;

                                    // showlist carries a JSON array as text. optString returns ""
                                    // when the key is missing and the text "null" for a JSON null,
                                    // and both are skipped so fastjson never parses them.
                                    String businessData = response.optString("showlist");

                                    if (!TextUtils.isEmpty(businessData) && !"null".equalsIgnoreCase(businessData)) {
                                        // Each array element maps to one Reject. For example, a
                                        // two-element array appends two items, while an empty
                                        // array or a null result adds nothing.
                                        List<Reject> rejects = JSON.parseArray(businessData, Reject.class);
                                        if (rejects != null && rejects.size() > 0) {
                                            // Items are appended to the shared list, which is not
                                            // cleared first; onCreate starts the only load.
                                            mListAppeals1.addAll(rejects);
                                        }
                                    }
                                } else {
                                    DaibanCaseTuihuiActivity.this.message = response.optString("message");
                                }
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        DaibanCaseTuihuiActivity.this.message = getString(R.string.error_unknow);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Here an exception while starting the call gets the generic unknown-error text
                // instead of the exception's own message.
                DaibanCaseTuihuiActivity.this.message = resources.getString(R.string.error_code_message_unknown);
            }

            // Success sends no toast; a failure toasts the stored message before the list refresh
            // and dialog dismissal.
            if (!success) {
                message = new Message();
                message.what = SHOW_TOAST_MESSAGE;
                message.obj = DaibanCaseTuihuiActivity.this.message;
                myHandler.sendMessage(message);
            }
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Shared by the worker threads, their response callbacks and the final posting steps: message
     * holds the text for a failure toast, and success holds the outcome of the latest API call.
     */
    String message = null;
    boolean success = false;

    /**
     * Built without a Looper argument while the activity is constructed on the main thread, so it
     * is bound to the main looper and runs every UI step the worker threads request.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TUIHUI_SUCCESS:
                    try {
                        // RESULT_OK tells the caller that the submit went through before the
                        // screen closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any existing dialog is dismissed and dropped before a new one is built,
                        // so only the newest dialog is tracked and a later DISMISS closes that
                        // one.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(DaibanCaseTuihuiActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // msg.obj is the String the thread stored. If it is null, toString()
                        // throws, and the catch skips the toast.
                        CommonUtils.showToast(DaibanCaseTuihuiActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REFRESH_VIEW:
                    try {
                        // The first refresh creates the adapter over mListAppeals1 and attaches
                        // it; later refreshes only notify. onRefreshComplete then resets the list
                        // view's refreshing state.
                        if (appealAdapter1 == null) {
                            appealAdapter1 = new RejectAdapter(mListAppeals1);
                            mPullRefreshListView.setAdapter(appealAdapter1);
                        } else {
                            appealAdapter1.notifyDataSetChanged();
                        }
                        mPullRefreshListView.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 退回原因列表的适配器
     */
    private class RejectAdapter extends BaseAdapter {


        private List<Reject> rejects;

        public RejectAdapter(List<Reject> rejects) {
            this.rejects = rejects;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows no rows.
            return rejects == null ? 0 : rejects.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused; a new row is inflated from list_item_daiban_tuihui
            // only when none is passed in.
            if (convertView == null) {
                convertView = ((LayoutInflater) DaibanCaseTuihuiActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.list_item_daiban_tuihui, null);
            }

            // 获得ViewHolder对象
            ViewHolder holder = new ViewHolder();

            // 为ViewHolder对象的属性赋值
            holder.dwText = (TextView) convertView.findViewById(R.id.item_textview_thdw);
            holder.yyText = (TextView) convertView.findViewById(R.id.item_textview_thyy);

            // The holder is rebuilt on every call and not stored on the row, so both TextViews are
            // looked up each time. An error while filling the row is printed, and the row is
            // returned as it is.
            try {
                Reject reject = rejects.get(position);
                holder.dwText.setText(reject.getDw());
                holder.yyText.setText(reject.getYy());
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * Holds the two TextViews of one row while getView fills them.
     */
    private class ViewHolder {
        private TextView dwText;
        private TextView yyText;
    }
}
