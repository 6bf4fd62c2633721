/*
 * Lets a user finish one order: they pick a service time on a picker screen, enter a price and a
 * description, and submit. onCreate reads the Order from the starting Intent and wires the clicks.
 * onActivityResult stores the picked time in fwsj, and onClick checks the three inputs before
 * starting SubmitDealThread. That thread sends the order's sn and the three values through
 * ApiClient.processOrder, then posts what codes to myHandler, which shows every dialog and toast
 * and finishes the screen on the main thread. The fields fwsj, zzjg, fwqkms, message and success
 * carry data between these steps.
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
import com.dream.jinhua8890department3.model.Order;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.DateUtil;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.wheel.OrderTimePickerCustomActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The activity is its own OnClickListener, so one onClick serves the back, time and submit views
 * registered in initViews.
 */
public class MyOrderDealActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The caller must put the Order under this key as a Serializable; when the extra is absent,
     * order stays null.
     */
    public static String INTENT_KEY_ORDER = "order";

    /**
     * These are the what codes for myHandler; each value is distinct, so the switch in
     * handleMessage can tell them apart.
     */
    private final static int REFRESH_VIEW = 1;

    private final static int SHOW_PROGRESS_DIALOG = 2;

    private final static int DISMISS_PROGRESS_DIALOG = 3;

    private final static int SHOW_TOAST_MESSAGE = 4;

    private final static int COMPLAINT_ORDER_SUCCESS = 5;

    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.edittext_fwsj)
    EditText etFwsj;
    @BindView(R.id.textview_fwsj)
    TextView tvFwsj;
    @BindView(R.id.edittext_zzjg)
    EditText etZzjg;
    @BindView(R.id.edittext_fwqkms)
    EditText etFwqkms;
    @BindView(R.id.textview_submit)
    TextView tvSubmit;

    private ProgressDialog mProgressDialog;
    private Order order;
    /**
     * Only onActivityResult sets this from the picker. It starts empty, so submit is refused until
     * a time is picked.
     */
    private String fwsj = "";
    private String zzjg = "";
    private String fwqkms = "";
    /**
     * The handler is built with the no-argument constructor while the activity is constructed, so
     * it runs on the main thread's looper. The worker thread posts here instead of touching views
     * itself.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    // Any existing dialog is dismissed and dropped first, so a second show does
                    // not leave the earlier dialog on screen.
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(MyOrderDealActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if ((null != mProgressDialog) && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REFRESH_VIEW:
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // A null obj throws inside this try, so only a stack trace is printed and
                        // no toast appears.
                        CommonUtils.showToast(MyOrderDealActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case COMPLAINT_ORDER_SUCCESS:
                    try {
                        // RESULT_OK tells the screen that started this one that the order went
                        // through.
                        KeyboardUtils.hideKeyboard(MyOrderDealActivity.this, etFwsj);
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
        setContentView(R.layout.my_order_deal_activity);
        ButterKnife.bind(this);
        try {
            // An extra of the wrong type is caught here and leaves order null.
            order = (Order) getIntent().getSerializableExtra(INTENT_KEY_ORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        myHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    private void initViews() {
        tvTitle.setText("处理订单");
        tvBack.setOnClickListener(this);
        tvFwsj.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        CommonUtils.limitDecimalPlaces(etZzjg, 2);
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
                    // Back finishes without setResult, so the caller gets the default canceled
                    // result.
                    KeyboardUtils.hideKeyboard(this, etFwsj);
                    finish();
                    break;
                case R.id.textview_fwsj:
                    Intent intent = new Intent();
                    intent.setClass(this, OrderTimePickerCustomActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.textview_submit:
                    // The two text fields are read at tap time, while fwsj comes from the picker.
                    // The checks run in the order time, price, description and stop at the first
                    // empty one. For example, a blank description with the other two filled shows
                    // only the description toast.
                    zzjg = etZzjg.getText().toString().trim();
                    fwqkms = etFwqkms.getText().toString().trim();
                    if (TextUtils.isEmpty(fwsj)) {
                        CommonUtils.showToast(this, "请输入服务时间");
                        return;
                    }
                    if (TextUtils.isEmpty(zzjg)) {
                        CommonUtils.showToast(this, "请输入最终价格");
                        return;
                    }
                    if (TextUtils.isEmpty(fwqkms)) {
                        CommonUtils.showToast(this, "请输入服务情况描述");
                        return;
                    }
                    // The network call runs off the main thread, and its results come back through
                    // myHandler.
                    new SubmitDealThread().start();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        try {
            // A result other than OK keeps the earlier fwsj and its label.
            if (RESULT_OK == resultCode) {
                switch (requestCode) {
                    case 1:
                        // The picker returns milliseconds as a String extra, formatted as
                        // yyyy-MM-dd HH:mm. A null intent or a non-numeric extra throws into the
                        // catch before the assignment, so fwsj is left unchanged.
                        fwsj = DateUtil.formatMillis(
                                Long.parseLong(data.getStringExtra(OrderTimePickerCustomActivity.INTENT_KEY_EXTRA)),
                                "yyyy-MM-dd HH:mm");
                        tvFwsj.setText(fwsj);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The worker thread and the response callbacks write these two fields, and the thread reads
     * them when it posts its final messages.
     */
    String message = null;
    boolean success = false;

    /**
     * 处理订单任务线程
     */
    private class SubmitDealThread extends Thread {
        @Override
        public void run() {
            super.run();
            Message msgProgress = new Message();
            msgProgress.what = SHOW_PROGRESS_DIALOG;
            msgProgress.obj = MyOrderDealActivity.this.getString(R.string.progress_message_set_data);
            myHandler.sendMessage(msgProgress);
            try {
                // With no network, the thread shows the connection-error toast, hides the dialog
                // and stops before building the request. If the check itself throws, the request
                // is still attempted.
                if (!CommonUtils.isNetworkAvailable(MyOrderDealActivity.this)) {
                    message = MyOrderDealActivity.this.getString(R.string.connection_error);
                    Message msg = new Message();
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
                JSONObject object = new JSONObject();
                // When order is null, getSn() throws, and the catch below sets message to the
                // generic unknown-error text.
                object.put("sn", order.getSn());
                object.put("fwsj", fwsj);// 服务时间
                // The price typed into etZzjg is sent under key fwjg, and the description under
                // fwqk.
                object.put("fwjg", zzjg);// 服务价格
                object.put("fwqk", fwqkms);// 服务描述
                ApiClient.processOrder("0499A22A116885B9", BaseActivity.username, MyOrderDealActivity.this.password,
                        object.toString(),
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                try {
                                    PrintLog.printLine("*****onSuccess=" + response.toString());
                                    if (null != response) {
                                        // A status of "1", compared without case, sets success. In
                                        // both branches the server's message text becomes the
                                        // toast.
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
                                // On failure the toast shows the local unknown-error string, and
                                // the server body is only logged.
                                message = MyOrderDealActivity.this.getString(R.string.error_unknow);
                            }

                        });
            } catch (Exception e) {
                e.printStackTrace();
                message = MyOrderDealActivity.this.getString(R.string.error_code_message_unknown);
            }
            // The toast is always posted, and COMPLAINT_ORDER_SUCCESS only when success is true.
            // The dismiss is posted last, and the handler processes messages in the order they are
            // posted.
            Message msg = new Message();
            msg.what = SHOW_TOAST_MESSAGE;
            msg.obj = message;
            myHandler.sendMessage(msg);
            if (success) {
                myHandler.sendEmptyMessage(COMPLAINT_ORDER_SUCCESS);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}
