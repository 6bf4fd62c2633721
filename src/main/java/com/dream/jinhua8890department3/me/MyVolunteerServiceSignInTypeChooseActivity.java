/*
 * Lets a volunteer choose how to sign in to, or end, a service session. Tapping the QR-code image
 * opens MyVolunteerServiceCodeSetActivity, and tapping the other image opens
 * MyVolunteerServiceCodeSetElectronicFenceActivity; each gets the from mode and is started with
 * request code 2. When either returns RESULT_OK, this screen also returns RESULT_OK and closes. A
 * result with request code 1 carries a scanned code, which a worker thread sends to the server to
 * verify it (mode 1) or to check out (other modes). The worker threads share the message, success
 * and qrcode fields and report progress, toasts and outcomes only through myHandler, which shows
 * the dialogs and starts or closes screens.
 */
package com.dream.jinhua8890department3.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.ServerType2;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyVolunteerServiceSignInTypeChooseActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;

    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.iv_dzwl)
    ImageView ivDzwl;

    //1--签到 2--签退
    public static String INTENT_KEY_FROM = "from";
    /**
     * Mode chosen by the caller: 2 means ending a service, and any other value is treated as
     * sign-in. It defaults to 1 when the extra is absent.
     */
    private int from = 1;
    /**
     * Last scanned code from a request-code-1 result. Both worker threads read it, and it is
     * forwarded to the job chooser on success.
     */
    private String qrcode = "";

    /**
     * A single progress dialog is reused across messages, so SHOW_PROGRESS_DIALOG replaces the
     * current one instead of stacking a second.
     */
    private ProgressDialog mProgressDialog;

    /**
     * What codes that the worker threads post to myHandler. myHandler has no branch for
     * REFRESH_VIEW, so that message has no effect.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;

    /**
     * Outcome codes: GET_JOB_LIST_SUCCESS opens the job chooser, and SIGN_END_SUCCESS returns
     * RESULT_OK and closes this screen.
     */
    private static final int GET_JOB_LIST_SUCCESS = 10;
    private static final int SIGN_END_SUCCESS = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_volunteer_service_sign_in_type_choose_activity);
        ButterKnife.bind(this);

        try {
            // getIntExtra returns the default 1 when the extra is missing. The catch keeps a
            // failure here from stopping the screen.
            from = getIntent().getIntExtra(INTENT_KEY_FROM, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initViews clears the title, so the mode-based title must be set after it, as below.
        initViews();

        // Only mode 2 shows the "service end" title; every other value shows the "service sign-in"
        // title.
        if (2 == from) {
            tvTitle.setText("服务结束");
        } else {
            tvTitle.setText("服务签到");
        }
    }

    /**
     * Registers this activity as the click listener for the back text and both images; onClick
     * dispatches on the view id.
     */
    private void initViews() {
        tvTitle.setText("");
        tvBack.setOnClickListener(this);
        ivDzwl.setOnClickListener(this);
        ivQrcode.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                // Both choices forward the same mode and use request code 2, so onActivityResult
                // handles their results the same way.
                case R.id.iv_qrcode: {
                    Intent intent = new Intent();
                    intent.setClass(this, MyVolunteerServiceCodeSetActivity.class);
                    intent.putExtra(MyVolunteerServiceCodeSetActivity.INTENT_KEY_FROM, from);
                    startActivityForResult(intent, 2);
                }
                break;
                case R.id.iv_dzwl: {
                    Intent intent = new Intent();
                    intent.setClass(this, MyVolunteerServiceCodeSetElectronicFenceActivity.class);
                    intent.putExtra(MyVolunteerServiceCodeSetElectronicFenceActivity.INTENT_KEY_FROM, from);
                    startActivityForResult(intent, 2);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled child screen, are ignored, and this
        // screen stays open.
        if (RESULT_OK == resultCode) {
            try {
                switch (requestCode) {
                    case 1: {
                        // The code arrives under the "result" extra. An empty value or the literal
                        // text "null" starts no request.
                        qrcode = data.getExtras().getString("result");
                        PrintLog.printLine("***scanner result=" + qrcode);
                        if (!TextUtils.isEmpty(qrcode) && !"null".equals(qrcode)) {
                            // Mode 1 verifies the code to load service types; any other mode sends
                            // a check-out with it.
                            if (1 == from) {
                                //签到
                                new LoadServerTypeThread().start();
                            } else {
                                //签退
                                new SignInThread().start();
                            }
                        }
                    }
                    break;
                    // A completed code or fence screen, or the job chooser opened by
                    // GET_JOB_LIST_SUCCESS, passes RESULT_OK back to whoever started this screen.
                    case 2: {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared between the worker threads and their response callbacks: message holds the text to
     * toast, and success holds the outcome of the current request. Each run resets both before
     * calling the server.
     */
    String message = null;
    boolean success = false;

    /**
     * Verifies the scanned code for sign-in. On success it fills the job chooser's shared
     * service-type list and then asks myHandler to open that screen.
     */
    private class LoadServerTypeThread extends Thread {

        @Override
        public void run() {
            super.run();

            // The dialog is shown through myHandler because views may only be touched on the main
            // thread; the worker thread never calls UI methods directly.
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            // Default toast text, kept if neither callback replaces it.
            message = getString(R.string.error_code_message_unknown);

            try {
                // Without a network, the thread toasts the connection error, hides the dialog and
                // returns before calling the server.
                if (!CommonUtils.isNetworkAvailable(MyVolunteerServiceSignInTypeChooseActivity.this)) {
                    message = getString(R.string.connection_error);

                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                success = false;
                ApiClient.verifyQrCode(
                        account,
                        password,
                        "",
                        qrcode, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                try {
                                    PrintLog.printLine("*****onSuccess=" + response.toString());
                                    if (null != response) {
                                        String status = response.optString("status");
                                        // Status "1" marks success; any other status copies the
                                        // server's message for the toast.
                                        if ("1".equalsIgnoreCase(status)) {
                                            success = true;

                                            String list = response.optString("showlist");
                                            // The showlist value may be empty or the text "null".
                                            // The shared list is replaced only when at least one
                                            // ServerType2 parses, so an empty result keeps the
                                            // previous entries.
                                            if (!TextUtils.isEmpty(list) && !"null".equalsIgnoreCase(list)) {
                                                List<ServerType2> mList = JSON.parseArray(list, ServerType2.class);
                                                if (null != mList && mList.size() > 0) {
                                                    MyVolunteerServiceJobChooseActivity.mListServerType.clear();
                                                    MyVolunteerServiceJobChooseActivity.mListServerType.addAll(mList);
                                                }
                                            }
                                        } else {
                                            message = response.optString("message");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                PrintLog.printLine("*****onFaile=" + responseString);
                                // On HTTP failure, the raw response body becomes the toast text.
                                message = responseString;
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A toast appears only on failure, while success instead opens the job chooser. The
            // dialog is dismissed last in both cases.
            if (!success) {
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            }
            if (success) {
                myHandler.sendEmptyMessage(GET_JOB_LIST_SUCCESS);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Sends a check-out for the scanned code and toasts the reply whatever the outcome.
     */
    private class SignInThread extends Thread {

        @Override
        public void run() {
            super.run();

            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(msg);

            message = getString(R.string.error_code_message_unknown);

            try {
                if (!CommonUtils.isNetworkAvailable(MyVolunteerServiceSignInTypeChooseActivity.this)) {
                    message = getString(R.string.connection_error);

                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                success = false;
                ApiClient.zyzCheckOut(
                        account,
                        password,
                        "",
                        qrcode, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                try {
                                    PrintLog.printLine("*****onSuccess=" + response.toString());
                                    if (null != response) {
                                        String status = response.optString("status");
                                        // Both branches take the server's message, so success and
                                        // failure toasts alike show the server text.
                                        if ("1".equalsIgnoreCase(status)) {
                                            success = true;
                                            message = response.optString("message");
                                        } else {
                                            message = response.optString("message");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                PrintLog.printLine("*****onFaile=" + responseString);
                                message = responseString;
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unlike sign-in, the toast is sent on success as well; SIGN_END_SUCCESS then closes
            // this screen with RESULT_OK.
            Message msg2 = new Message();
            msg2.what = SHOW_TOAST_MESSAGE;
            msg2.obj = message;
            myHandler.sendMessage(msg2);
            if (success) {
                myHandler.sendEmptyMessage(SIGN_END_SUCCESS);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Created during field initialisation, so it is bound to the main thread's looper. The
     * dialogs, toasts and screen changes posted by the worker threads run there in the order they
     * were sent.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any dialog still on screen is dismissed and dropped before a new one is
                        // built with the text in msg.obj.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(
                                MyVolunteerServiceSignInTypeChooseActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // Does nothing when no dialog was created or it is already hidden; the
                        // dialog object itself is kept.
                        if (mProgressDialog != null
                                && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // A null msg.obj throws in toString, which the catch absorbs, so no toast
                        // appears.
                        CommonUtils.showToast(
                                MyVolunteerServiceSignInTypeChooseActivity.this,
                                msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case GET_JOB_LIST_SUCCESS:
                    try {
                        Intent intent = new Intent();
                        intent.setClass(MyVolunteerServiceSignInTypeChooseActivity.this, MyVolunteerServiceJobChooseActivity.class);
                        // The job chooser gets an empty code and the scanned qrcode and reads
                        // service types from its static list filled by LoadServerTypeThread.
                        // Request code 2 makes its OK result close this screen too.
                        intent.putExtra(MyVolunteerServiceJobChooseActivity.INTENT_KEY_CODE, "");
                        intent.putExtra(MyVolunteerServiceJobChooseActivity.INTENT_KEY_QRCODE, qrcode);
                        startActivityForResult(intent, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SIGN_END_SUCCESS:
                    try {
                        // Check-out succeeded, so the caller gets RESULT_OK and this screen
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
