/*
 * Lets the user cancel an order by typing a reason and sending it to the server with the order's
 * sn. The Order arrives serialized in the launching Intent under INTENT_KEY_ORDER. Submit checks
 * the reason and starts SubmitChargebackThread, which posts messages to myHandler so dialog, toast
 * and finish work happens on the main thread. The worker thread and the HTTP callback share the
 * message and success fields. The thread reads them after the request call to choose between only
 * showing a toast and finishing with RESULT_OK.
 */
package com.dream.jinhua8890department3.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.model.Order;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 取消订单
 */
public class MyOrderChargebackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for myHandler; the worker thread posts these instead of touching views
     * directly.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int COMPLAINT_ORDER_SUCCESS = 5;

    /**
     * Key under which the caller puts the Serializable Order extra.
     */
    public static String INTENT_KEY_ORDER = "order";

    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.edittext_reason)
    EditText etReason;
    @BindView(R.id.textview_submit)
    TextView tvSubmit;

    /**
     * Read from the Intent in onCreate; stays null if the extra is absent or the cast fails,
     * because that exception is caught.
     */
    private Order order;
    /**
     * Trimmed reason captured on submit; the worker thread sends it as the tdly field.
     */
    private String content = "";
    private ProgressDialog mProgressDialog;//进度条
    /**
     * Created during field initialisation, so it binds to the looper of the thread building the
     * activity, the main thread, and runs each case there in the order messages were sent.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Replaces any existing dialog rather than stacking a second one; msg.obj must be
                // the String text for the dialog.
                case SHOW_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(MyOrderChargebackActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Only dismisses; the reference is kept until the next SHOW_PROGRESS_DIALOG
                // replaces it.
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // If msg.obj is null, toString throws and the catch drops the toast without
                // showing anything.
                case SHOW_TOAST_MESSAGE:
                    try {
                        CommonUtils.showToast(MyOrderChargebackActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Hides the keyboard before closing so it doesn't stay over the previous screen;
                // RESULT_OK tells the caller the cancellation went through.
                case COMPLAINT_ORDER_SUCCESS:
                    try {
                        KeyboardUtils.hideKeyboard(MyOrderChargebackActivity.this, etReason);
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

        setContentView(R.layout.my_order_chargeback_activity);
        ButterKnife.bind(this);
        try {
            // A failure here leaves order null, so order.getSn later throws inside the worker's
            // try and the user sees the unknown-error text.
            order = (Order) getIntent().getSerializableExtra(INTENT_KEY_ORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        myHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    private void initViews() {
        tvTitle.setText("取消订单");

        tvBack.setOnClickListener(this);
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
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.textview_back:
                    KeyboardUtils.hideKeyboard(MyOrderChargebackActivity.this, etReason);
                    finish();
                    break;
                case R.id.textview_submit:
                    // Trimmed, so a reason of only spaces, e.g. "   ", counts as empty and gets
                    // the prompt toast with no request sent.
                    content = etReason.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        CommonUtils.showToast(MyOrderChargebackActivity.this, "请输入取消订单原因");
                    } else {
                        // Each valid tap starts a new thread; the request runs off the main thread
                        // and reports back only through myHandler.
                        new SubmitChargebackThread().start();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    /**
     * Shared between the worker thread and the HTTP callback: message becomes the final toast text
     * and success decides whether the screen closes.
     */
    String message = null;
    boolean success = false;

    /**
     * 提交退单
     */
    private class SubmitChargebackThread extends Thread {
        @Override
        public void run() {
            // The progress dialog is requested first, so it is up during the network check as well
            // as the request.
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(msg);
            try {
                // With no network, the error toast and dismissal are posted and the thread returns
                // before any request is built.
                if (!CommonUtils.isNetworkAvailable(MyOrderChargebackActivity.this)) {
                    message = getString(R.string.connection_error);
                    Message msg1 = new Message();
                    msg1.what = SHOW_TOAST_MESSAGE;
                    msg1.obj = message;
                    myHandler.sendMessage(msg1);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Reset on each run so an earlier submission's success cannot close the screen.
                success = false;
                JSONObject order_json = new JSONObject();
                // The body carries only the order number as sn and the reason as tdly, sent to the
                // API as one JSON string.
                order_json.put("sn", order.getSn());
                order_json.put("tdly", content);
                ApiClient.submitTask("YOUR_APP_KEY", username, password, order_json.toString(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                // Status "1" marks acceptance and sets success; in both branches
                                // the server's message field becomes the toast text.
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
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
                        // A transport failure sets the generic unknown-error text and leaves
                        // success false.
                        message = getString(R.string.error_unknow);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                message = getString(R.string.error_code_message_unknown);
            }

            // Posted as toast, then COMPLAINT_ORDER_SUCCESS when success is set, then dismissal;
            // the handler runs them in that order, so on success the dialog is dismissed after
            // finish has been called.
            Message msg2 = new Message();
            msg2.what = SHOW_TOAST_MESSAGE;
            msg2.obj = message;
            myHandler.sendMessage(msg2);
            if (success) {
                myHandler.sendEmptyMessage(COMPLAINT_ORDER_SUCCESS);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }

    }
}
