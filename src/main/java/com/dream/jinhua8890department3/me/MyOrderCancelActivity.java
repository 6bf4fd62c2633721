/*
 * Lets the user type a reason and cancel the Order passed under INTENT_KEY_ORDER. Submitting a
 * non-empty trimmed reason starts SubmitCancelThread. The thread shows progress through myHandler,
 * sends the order's sn and the reason as a JSON string via ApiClient.cancelOrder, then toasts the
 * resulting message. On a status of "1" it also hides the keyboard, sets RESULT_OK and finishes. A
 * back press finishes without a result, so the caller can tell a completed cancellation from
 * leaving.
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
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.Order;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyOrderCancelActivity extends BaseActivity implements View.OnClickListener {

    public static String INTENT_KEY_ORDER = "order";

    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.edittext_tsnr)
    EditText etContent;
    @BindView(R.id.textview_submit)
    TextView tvSubmit;

    private ProgressDialog mProgressDialog;

    private Order order;
    /**
     * Trimmed reason captured on submit; the worker thread reads this field, not the EditText.
     */
    private String content = "";

    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    /**
     * Sent only after a status of "1"; its handler closes the screen with RESULT_OK.
     */
    private static final int COMPLAINT_ORDER_SUCCESS = 5;

    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        Order order = MyOrderCancelActivity.this.order;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case SHOW_TOAST_MESSAGE:
                    try {
                        CommonUtils.showToast(MyOrderCancelActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case SHOW_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();

                            mProgressDialog = null;
                        }

                        mProgressDialog = CommonUtils.createProgressDialog(MyOrderCancelActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case COMPLAINT_ORDER_SUCCESS:
                    try {
                        // The keyboard is hidden while etContent is still attached, before
                        // setResult and finish.
                        KeyboardUtils.hideKeyboard(MyOrderCancelActivity.this, etContent);
                        setResult(RESULT_OK);
                        MyOrderCancelActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Written by the response callbacks and read by the thread after the request: message is
     * toasted on every outcome, and success decides whether the screen closes.
     */
    String message = null;
    boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.my_order_cancel_activity);

        ButterKnife.bind(this);

        try {
            // order stays null if the extra is missing; a cast failure is only printed. With a
            // null order, submitting throws at getSn and the toast shows
            // error_code_message_unknown.
            order = (Order)this.getIntent().getSerializableExtra(INTENT_KEY_ORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();

        myHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    private void initViews() {
        tvTitle.setText("退单");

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
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    KeyboardUtils.hideKeyboard(this, etContent);
                    this.finish();
                    break;

                case R.id.textview_submit:
                    // Trimming makes a reason of only spaces count as empty, which is refused with
                    // a toast before any thread starts.
                    content = etContent.getText().toString().trim();

                    if (TextUtils.isEmpty(content)) {
                        CommonUtils.showToast(this, "请输入退单理由");
                        return;
                    }

                    new SubmitCancelThread().start();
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

            }
        }
    }

    /**
     * Posts in order: progress, toast, the close on success, then dismiss. The dialog is dismissed
     * after finish has been requested.
     */
    private class SubmitCancelThread extends Thread {

        @Override
        public void run() {
            super.run();

            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(msg);

            try {
                // With no network it toasts and dismisses without sending a request; there is no
                // list to refresh here.
                if (!CommonUtils.isNetworkAvailable(MyOrderCancelActivity.this)) {
                    message = getString(R.string.connection_error);

                    msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    myHandler.sendMessage(msg);

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                success = false;

                // Request body: sn from the order, and tdly holding the reason, serialized as one
                // JSON string for cancelOrder.
                JSONObject paramsJson = new JSONObject();
                paramsJson.put("sn", order.getSn());
                paramsJson.put("tdly", content);
                ApiClient.cancelOrder("YOUR_APP_KEY", username, password, paramsJson.toString(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                // Both branches keep the server's message, so its text is shown on
                                // success as well as on refusal.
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

                        // A transport or parse failure shows the generic error_unknow text.
                        message = getString(R.string.error_unknow);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when building or sending the request throws, including when order is
                // null.
                message = getString(R.string.error_code_message_unknown);
            }

            // The toast goes out on every path that reaches here, before the close on success.
            msg = new Message();
            msg.what = SHOW_TOAST_MESSAGE;
            msg.obj = message;
            myHandler.sendMessage(msg);

            if (success)
                myHandler.sendEmptyMessage(COMPLAINT_ORDER_SUCCESS);

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

}
