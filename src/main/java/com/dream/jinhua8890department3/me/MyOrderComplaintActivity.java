/*
 * Records a complaint about an order. The screen shows the order number, company and service from
 * the Order in the Intent, fills in contact name, phone and address from MyApplication.user, and
 * sends everything to the server. onCreate binds the views, reads the order and fills the user
 * info, then posts REFRESH_VIEW so the order fields are set through myHandler. Submit checks the
 * four inputs in order and starts SubmitComplaintThread, which reports progress, toasts and
 * success back through myHandler. The thread and its HTTP callback share message and success to
 * choose between only showing a toast and finishing with RESULT_OK.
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
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.model.Order;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 订单投诉
 */
public class MyOrderComplaintActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Codes handled by myHandler: REFRESH_VIEW fills the order summary, and the others drive the
     * dialog, toasts and closing the screen.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int COMPLAINT_ORDER_SUCCESS = 5;

    /**
     * Intent extra key for the Serializable Order this screen complains about.
     */
    public static String INTENT_KEY_ORDER = "order";

    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.textview_next)
    TextView tvNext;
    @BindView(R.id.textview_ddbh)
    TextView tvDdbh;
    @BindView(R.id.textview_qymc)
    TextView tvQymc;
    @BindView(R.id.textview_fwxm)
    TextView tvFwxm;
    @BindView(R.id.edittext_name)
    EditText etName;
    @BindView(R.id.edittext_phone)
    EditText etPhone;
    @BindView(R.id.edittext_address)
    EditText etAddress;
    @BindView(R.id.edittext_tsnr)
    EditText etContent;
    @BindView(R.id.textview_submit)
    TextView tvSubmit;

    /**
     * Null if the extra is missing or can't be cast; REFRESH_VIEW then leaves the summary blank.
     */
    private Order order;
    /**
     * Trimmed form values captured on submit and read by the worker thread when it builds the
     * request.
     */
    private String name = "";
    private String phone = "";
    private String address = "";
    private String content = "";
    private ProgressDialog mProgressDialog;//进度条
    /**
     * Created with the activity, so it runs on the main looper; every case may touch views and
     * runs in the order messages were sent.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        // Each field is cleaned the same way: null, empty or the text "null" in
                        // any case shows as blank, so a sn of "NULL" displays nothing.
                        if (order != null) {
                            String ddbh = order.getSn();
                            if (TextUtils.isEmpty(ddbh) || "null".equalsIgnoreCase(ddbh)) {
                                ddbh = "";
                            }
                            tvDdbh.setText(ddbh);
                            String qymc = order.getFwqy();
                            if (TextUtils.isEmpty(qymc) || "null".equalsIgnoreCase(qymc)) {
                                qymc = "";
                            }
                            tvQymc.setText(qymc);
                            String fwxm = order.getFwxm();
                            if (TextUtils.isEmpty(fwxm) || "null".equalsIgnoreCase(fwxm)) {
                                fwxm = "";
                            }
                            tvFwxm.setText(fwxm);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Dismisses and drops any existing dialog first so repeated submits show one
                // dialog; msg.obj is its String text.
                case SHOW_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(MyOrderComplaintActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Leaves mProgressDialog set; the next SHOW_PROGRESS_DIALOG clears it.
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A null msg.obj makes toString throw, and the catch drops the toast.
                case SHOW_TOAST_MESSAGE:
                    try {
                        CommonUtils.showToast(MyOrderComplaintActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Hides the keyboard tied to etName, returns RESULT_OK to the caller and closes
                // the screen.
                case COMPLAINT_ORDER_SUCCESS:
                    try {
                        KeyboardUtils.hideKeyboard(MyOrderComplaintActivity.this, etName);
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

        setContentView(R.layout.my_order_complaint_activity);
        ButterKnife.bind(this);
        try {
            // A missing extra or one of the wrong type is caught here, leaving order null.
            order = (Order) getIntent().getSerializableExtra(INTENT_KEY_ORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        // Runs before REFRESH_VIEW is handled and touches only the three contact edit texts, not
        // the order summary.
        initUserInfo();
        // The message is handled after onCreate returns, because it goes through the queue of the
        // same main thread.
        myHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    /**
     * A null MyApplication.user leaves all three contact fields empty for the user to fill in.
     */
    private void initUserInfo() {
        try {
            if (MyApplication.user != null) {
                // This local shadows the name field, so the stored form value stays unchanged
                // until submit.
                String name = MyApplication.user.getRealname();
                // Only a non-empty value other than "null" is written, so the field otherwise
                // keeps its empty text.
                if (!TextUtils.isEmpty(name) && !"null".equalsIgnoreCase(name)) {
                    etName.setText(name);
                }
                String phone = MyApplication.user.getPhone();
                if (!TextUtils.isEmpty(phone) && !"null".equalsIgnoreCase(phone)) {
                    etPhone.setText(phone);
                }
                String address = MyApplication.user.getAddress();
                if (!TextUtils.isEmpty(address) && !"null".equalsIgnoreCase(address)) {
                    etAddress.setText(address);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        tvTitle.setText("订单投诉");
        // The next slot shows no text, only the phone icon set as its left drawable.
        tvNext.setText("");
        tvNext.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_phone), null, null, null);

        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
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
                    KeyboardUtils.hideKeyboard(MyOrderComplaintActivity.this, etName);
                    finish();
                    break;
                case R.id.textview_next:
                    // Hands a fixed service number to CommonUtils.callPhone.
                    CommonUtils.callPhone(MyOrderComplaintActivity.this, "0000-55501234");
                    break;
                case R.id.textview_submit:
                    // All four values are trimmed, so input of only whitespace counts as empty.
                    name = etName.getText().toString().trim();
                    phone = etPhone.getText().toString().trim();
                    address = etAddress.getText().toString().trim();
                    content = etContent.getText().toString().trim();
                    // Checked in form order and only the first empty field is reported. For
                    // example, with the name filled and the phone blank, only the phone prompt
                    // appears and no thread starts.
                    if (TextUtils.isEmpty(name)) {
                        CommonUtils.showToast(MyOrderComplaintActivity.this, "请输入姓名");
                    } else if (TextUtils.isEmpty(phone)) {
                        CommonUtils.showToast(MyOrderComplaintActivity.this, "请输入联系电话");
                    } else if (TextUtils.isEmpty(address)) {
                        CommonUtils.showToast(MyOrderComplaintActivity.this, "请输入联系地址");
                    } else if (TextUtils.isEmpty(content)) {
                        CommonUtils.showToast(MyOrderComplaintActivity.this, "请输入投诉内容");
                    } else {
                        new SubmitComplaintThread().start();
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
     * Shared between the worker thread and its HTTP callback: message becomes the final toast and
     * success decides whether the screen closes.
     */
    String message = null;
    boolean success = false;

    /**
     * 提交投诉
     */
    private class SubmitComplaintThread extends Thread {
        @Override
        public void run() {
            // The progress dialog is requested first, so it is also showing during the network
            // check.
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(msg);
            try {
                // Offline: the thread posts the toast and dismissal and returns before any request
                // is built.
                if (!CommonUtils.isNetworkAvailable(MyOrderComplaintActivity.this)) {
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
                // Reset on each run so an earlier success cannot close the screen.
                success = false;
                JSONObject order_json = new JSONObject();
                // Order fields sn, qyid, fwqy and fwxm go in as sn, qyid, qyname and fwname, and
                // the four form values as lxr, lxdh, lxdz and tsnr. A null order throws here and
                // leads to the unknown-error text.
                order_json.put("sn", order.getSn());
                order_json.put("qyid", order.getQyid());
                order_json.put("qyname", order.getFwqy());
                order_json.put("fwname", order.getFwxm());
                order_json.put("lxr", name);
                order_json.put("lxdh", phone);
                order_json.put("lxdz", address);
                order_json.put("tsnr", content);
                // username and password are not declared in this class, so they are inherited from
                // BaseActivity; the body goes as one JSON string.
                ApiClient.submitOrderComplaint("YOUR_APP_KEY", username, password, order_json.toString(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                // Status "1" means accepted and sets success; in both branches the
                                // server's message field is what the user sees.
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
                        // A transport failure sets the generic error text and leaves success
                        // false.
                        message = getString(R.string.error_unknow);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                message = getString(R.string.error_code_message_unknown);
            }

            // Posted as toast, then success, then dismissal, and handled in that order, so on
            // success the dialog is dismissed after finish has been called.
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
