/*
 * Shows a form with three text boxes for the record named by the tranid intent extra and submits
 * them through ApiClient.submitBgExtension. onClick checks the inputs and starts
 * YanqiSubmitThread, which posts progress, toast and result messages to myHandler on the main
 * thread. The thread and its response callbacks pass the outcome through the shared message and
 * success fields. On success the handler sets RESULT_OK and finishes; otherwise it toasts the
 * stored text.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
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
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class DaibanCaseYanqiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the record id; onCreate turns a missing extra into an empty string.
     */
    public static String INTENT_KEY_TRANID = "tranid";
    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.edittext_yqly)
    EditText mEditTextYqly;
    @BindView(R.id.edittext_add_days)
    EditText mEditTextAddDays;
    @BindView(R.id.edittext_remark)
    EditText mEditTextRemark;

    @BindView(R.id.textview_submit)
    TextView mTextViewSubmit;
    @BindView(R.id.textview_cancel)
    TextView mTextViewCancel;

    private Resources resources;
    private String tranid = "";
    /**
     * These are copied from the text boxes in onClick before the thread starts, so the thread
     * reads the values that passed the checks.
     */
    private String yqly = "";
    private String addDays = "";
    private String remark = "";
    private ProgressDialog mProgressDialog;

    /**
     * Message codes that myHandler handles on the main thread.
     */
    private static final int YANQI_SUCCESS = 0x01;
    private static final int SHOW_PROGRESS_DIALOG = 0x02;
    private static final int DISMISS_PROGRESS_DIALOG = 0x03;
    private static final int SHOW_TOAST_MESSAGE = 0x04;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daiban_case_yanqi_activity);
        ButterKnife.bind(this);
        try {
            tranid = this.getIntent().getStringExtra(INTENT_KEY_TRANID);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        if (tranid == null) {
            tranid = "";
        }
        resources = getResources();
        initViews();
    }

    private void initViews() {
        tvTitle.setText("延期");
        tvBack.setOnClickListener(this);
        mTextViewSubmit.setOnClickListener(this);
        mTextViewCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent();
            switch (view.getId()) {
                // Back and cancel finish without calling setResult, leaving the caller the default
                // RESULT_CANCELED.
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_cancel:
                    finish();
                    break;
                case R.id.textview_submit:
                    yqly = mEditTextYqly.getText().toString();
                    addDays = mEditTextAddDays.getText().toString();
                    remark = mEditTextRemark.getText().toString();
                    // Checks run in order and stop at the first one that fails: reason text, days
                    // text, remark, then the number. For example, days "0" or "-2" toast that days
                    // must be above 0, "abc" or "99999999999" makes parseInt throw (caught below),
                    // and "3" starts the thread.
                    if (TextUtils.isEmpty(yqly)) {
                        CommonUtils.showToast(this, "请输入延期理由");
                    } else if (TextUtils.isEmpty(addDays)) {
                        CommonUtils.showToast(this, "请输入申请增加时间");
                    } else if (TextUtils.isEmpty(remark)) {
                        CommonUtils.showToast(this, "请输入备注");
                    } else if (Integer.parseInt(addDays) < 1) {
                        CommonUtils.showToast(this, "申请增加时间必须大于0天");
                    } else {
                        new YanqiSubmitThread().start();
                    }
                    break;
            }
        } catch (NumberFormatException ee) {
            CommonUtils.showToast(this, "请输入有效的申请增加时间");
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }


    private class YanqiSubmitThread extends Thread {
        @Override
        public void run() {
            super.run();
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);
            // The local Message hides the String field, hence the qualified access. The field is
            // preset to a generic error, so a failure toast has text unless a callback or the
            // catch replaces it.
            DaibanCaseYanqiActivity.this.message = resources.getString(R.string.error_code_message_unknown);

            try {
                // With no network it toasts the connection error and dismisses the dialog without
                // calling the API.
                if (!CommonUtils.isNetworkAvailable(DaibanCaseYanqiActivity.this)) {
                    DaibanCaseYanqiActivity.this.message = resources.getString(R.string.connection_error);

                    message = new Message();
                    message.what = SHOW_TOAST_MESSAGE;
                    message.obj = DaibanCaseYanqiActivity.this.message;
                    myHandler.sendMessage(message);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            try {
                // Reset before each submit, so an earlier success does not carry over to a later
                // attempt.
                success = false;

                // addDays is passed as the string the user typed, for example "3", not as the
                // parsed number.
                ApiClient.submitBgExtension("0499A22A116885B9", username, password, tranid, addDays, yqly, remark, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                // Only a status of "1" (case ignored) counts as success. Any other
                                // reply stores its message text, or "" when the message is absent.
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                    success = true;
                                } else {
                                    DaibanCaseYanqiActivity.this.message = response.optString("message");
                                }
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        // A request failure replaces the text with the generic error_unknow
                        // string.
                        DaibanCaseYanqiActivity.this.message = getString(R.string.error_unknow);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // An exception thrown while starting the call is reported with its own message
                // text.
                DaibanCaseYanqiActivity.this.message = e.getMessage();
            }

            // The outcome is read from the shared fields that the callbacks write. Success posts
            // YANQI_SUCCESS; anything else toasts the stored message, and the dialog is dismissed
            // after either.
            if (success) {
                myHandler.sendEmptyMessage(YANQI_SUCCESS);

            } else {
                message = new Message();
                message.what = SHOW_TOAST_MESSAGE;
                message.obj = DaibanCaseYanqiActivity.this.message;
                myHandler.sendMessage(message);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }


    /**
     * Shared by the submit thread, its response callbacks and the final posting step: message
     * holds the failure toast text, and success holds the latest outcome.
     */
    String message = null;
    boolean success = false;

    /**
     * Bound to the main looper because it is built while the activity is constructed; it runs
     * every UI step the worker thread requests.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case YANQI_SUCCESS:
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
                        // A previous dialog is dismissed and dropped before a new one is made, so
                        // only the newest dialog is tracked for DISMISS_PROGRESS_DIALOG.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(DaibanCaseYanqiActivity.this, (String) msg.obj);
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
                        // msg.obj holds the String from the thread. If it is null, toString()
                        // throws, and the catch skips the toast.
                        CommonUtils.showToast(DaibanCaseYanqiActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
