/*
 * Lets the user accept an order passed in the intent by picking an expected visit time and
 * submitting it to the server. The picked time comes back from FullTimePickerCustomActivity
 * through onActivityResult into yjsmsj. A submit click starts SubmitOrderThread, which calls
 * ApiClient.submitDispatchReview off the UI thread. The worker never touches views; it posts
 * numbered messages to myHandler, which shows and dismisses the progress dialog, shows toasts and,
 * on success, returns RESULT_OK and finishes. The fields message and success are shared by the
 * worker, the response callbacks and the final result step.
 */
package com.dream.jinhua8890department3.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.KeyboardUtils;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.Order;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.DateUtil;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.wheel.FullTimePickerCustomActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyStoreOrderRecieveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Callers must store a Serializable Order under this key; onCreate reads it back with
     * getSerializableExtra.
     */
    public static String INTENT_KEY_ORDER = "order";
    private static final int REFRESH_VIEW = 1;
    /**
     * The message codes are chained from REFRESH_VIEW, giving 2 for show dialog, 3 for dismiss, 4
     * for toast and 5 for success, so each handler case gets a distinct what value.
     */
    private static final int SHOW_PROGRESS_DIALOG = REFRESH_VIEW + 1;
    private static final int DISMISS_PROGRESS_DIALOG = SHOW_PROGRESS_DIALOG + 1;
    private static final int SHOW_TOAST_MESSAGE = DISMISS_PROGRESS_DIALOG + 1;
    private static final int COMPLAINT_ORDER_SUCCESS = SHOW_TOAST_MESSAGE + 1;

    private ProgressDialog mProgressDialog;

    private Order order;

    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.edittext_reason)
    EditText etReason;
    @BindView(R.id.textview_submit)
    TextView tvSubmit;

    @BindView(R.id.tv_time)
    TextView tvTime;

    private String content = "";

    /**
     * Holds the expected visit time as formatted by onActivityResult. It stays empty until a time
     * is picked, and an empty value blocks submission.
     */
    private String yjsmsj = "";

    /**
     * This Handler is created on the UI thread when the activity is constructed, so its cases run
     * on the main looper. That lets SubmitOrderThread hand dialog, toast and finish work over to
     * the UI thread.
     */
    private Handler myHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any dialog still referenced is dismissed and dropped first, so a
                        // repeated show request replaces the old dialog instead of leaving it on
                        // screen; msg.obj must carry the dialog text as a String.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(
                                MyStoreOrderRecieveActivity.this,
                                (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // Only dismisses the dialog; the reference is kept until the next show
                        // request replaces it.
                        if (null != mProgressDialog) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        CommonUtils.showToast(
                                MyStoreOrderRecieveActivity.this,
                                (String) msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case COMPLAINT_ORDER_SUCCESS:
                    try {
                        // Hides the keyboard opened for the reason box, then reports RESULT_OK to
                        // the caller before closing.
                        KeyboardUtils.hideKeyboard(
                                MyStoreOrderRecieveActivity.this,
                                etReason);
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_store_order_receive_activity);
        ButterKnife.bind(this);

        try {
            // If reading the extra throws, the exception is printed and order stays null.
            order = (Order) getIntent().getSerializableExtra(
                    INTENT_KEY_ORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        myHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    private void initViews(){
        tvTitle.setText("接收订单");
        tvBack.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try{
            switch (v.getId()){
                case R.id.textview_back:
                    KeyboardUtils.hideKeyboard(this, etReason);
                    finish();
                    break;
                case R.id.tv_time:
                    // Request code 1 is the one onActivityResult matches to fill yjsmsj.
                    Intent intent = new Intent();
                    intent.setClass(this,
                            FullTimePickerCustomActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.textview_submit:
                    // The trimmed reason goes into content, but only yjsmsj decides whether
                    // submission proceeds. With no time picked, a toast asks the user to choose
                    // the expected visit time.
                    content = etReason.getText().toString().trim();
                    if (TextUtils.isEmpty(yjsmsj)) {
                        CommonUtils.showToast(this, "请选择预计上门时间");
                    } else {
                        new SubmitOrderThread().start();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 自定制时间选择器
        if (-1 == resultCode) {
            switch (requestCode) {
                case 1:
                    try {
                        // The picked milliseconds are formatted as yyyy-MM-dd HH:mm:ss, a
                        // 19-character string. If the extra is absent, the current time is used
                        // instead.
                        yjsmsj = DateUtil.formatMillis(
                                data.getLongExtra(
                                        FullTimePickerCustomActivity.INTENT_KEY_EXTRA,
                                        System.currentTimeMillis()),
                                "yyyy-MM-dd HH:mm:ss");
                        tvTime.setText(yjsmsj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private class SubmitOrderThread extends Thread {

        public void run() {
            super.run();
            // The dialog is requested before the network check so it stays up for the whole
            // submission. Each exit path below also posts DISMISS_PROGRESS_DIALOG.
            android.os.Message startMessage = new android.os.Message();
            startMessage.what = SHOW_PROGRESS_DIALOG;
            startMessage
                    .obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(startMessage);
            try {
                if (!CommonUtils
                        .isNetworkAvailable(MyStoreOrderRecieveActivity.this)) {
                    // With no network, the worker toasts the connection error, dismisses the
                    // dialog and returns before any request is made.
                    message = getString(R.string.connection_error);
                    android.os.Message connMessage = new android.os.Message();
                    connMessage.what = SHOW_TOAST_MESSAGE;
                    connMessage.obj = message;
                    myHandler.sendMessage(connMessage);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // success is reset on each run, so a flag left over from an earlier submission
                // cannot finish the screen.
                success = false;
                ApiClient.submitDispatchReview(
                        "YOUR_API_KEY",
                        username,
                        password,
                        order.getSn(),
                        yjsmsj, new JsonHttpResponseHandler() {
                            public void onSuccess(int statusCode,
                                                  Header[] headers, JSONObject response) {
                                try {
                                    PrintLog.printLine("*****onSuccess="
                                            + response.toString());
                                    if (null != response) {
                                        String status = response
                                                .optString("status");
                                        // Only a status of "1" (case-insensitive) counts as
                                        // success; a missing status reads as an empty string and
                                        // fails. In both branches the server's message becomes the
                                        // toast text.
                                        if ("1"
                                                .equalsIgnoreCase(status)) {
                                            success = true;
                                            message = response
                                                    .optString("message");
                                        } else {
                                            message = response
                                                    .optString("message");
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            public void onFailure(int statusCode,
                                                  Header[] headers, String responseString,
                                                  Throwable throwable) {
                                PrintLog.printLine("*****onFaile="
                                        + responseString);
                                // On an HTTP failure the server text is only logged; the user sees
                                // the generic unknown-error string.
                                message = getString(R.string.error_unknow);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions thrown while building or sending the request, such as from
                // order.getSn() when order is null, fall back to a separate unknown-error string.
                message = getString(R.string.error_code_message_unknown);
            }

            // The toast, the success finish and the dismiss are posted in that order to one
            // handler, which processes them in turn. They read message and success as those fields
            // stand when submitDispatchReview returns.
            android.os.Message resultMessage = new android.os.Message();
            resultMessage.what = SHOW_TOAST_MESSAGE;
            resultMessage.obj = message;
            myHandler.sendMessage(resultMessage);
            if (success) {
                myHandler.sendEmptyMessage(COMPLAINT_ORDER_SUCCESS);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Shared by SubmitOrderThread and its response callbacks: message is the toast text, and
     * success decides whether COMPLAINT_ORDER_SUCCESS is posted.
     */
    String message = null;
    boolean success = false;
}
