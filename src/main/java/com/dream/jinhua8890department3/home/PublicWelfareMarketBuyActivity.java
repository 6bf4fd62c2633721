/*
 * Runs a purchase screen that collects a contact name, a phone number and a quantity for the item
 * passed in the launch Intent. onCreate reads that item, wires the click listeners, then starts
 * LoadDataThread, which fills mListServerType from getGwList. The apply button checks the name and
 * phone, then starts ApplyThread, which submits the item id with the code of the list entry at
 * choosePosition through registerZyz. Both threads reach the UI only by posting message codes to
 * myHandler, and they pass results through the shared fields message and success. When the handler
 * receives APPLY_SUCCESS, it returns RESULT_OK and closes the screen.
 */
package com.dream.jinhua8890department3.home;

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

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.model.SearchActivity;
import com.dream.jinhua8890department3.model.ServerType2;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 市场购买
 */
public class PublicWelfareMarketBuyActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.textview_back)
    TextView mTextViewBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.edittext_name)
    EditText etName;
    @BindView(R.id.edittext_phone)
    EditText etPhone;
    @BindView(R.id.textview_min)
    TextView tvMin;
    @BindView(R.id.textview_num)
    TextView tvNum;
    @BindView(R.id.textview_add)
    TextView tvAdd;
    @BindView(R.id.textview_apply)
    TextView tvApply;

    /**
     * Extra key under which the caller passes the SearchActivity whose id is sent with both
     * requests.
     */
    public static String INTENT_KEY_VOLUNTEER = "volunteer";

    /**
     * Values for Message.what that the worker threads post and myHandler switches on.
     */
    private final static int REFRESH_VIEW = 1;
    private final static int SHOW_PROGRESS_DIALOG = 2;
    private final static int DISMISS_PROGRESS_DIALOG = 3;
    private final static int SHOW_TOAST_MESSAGE = 4;
    private final static int APPLY_SUCCESS = 10;

    private Resources resources;

    /**
     * Item received from the launch Intent; stays null if the extra is absent or the cast fails.
     */
    private SearchActivity searchActivity;
    /**
     * Entries parsed from the getGwList response; ApplyThread reads the entry at choosePosition,
     * so it needs at least one entry.
     */
    private List<ServerType2> mListServerType = new ArrayList<ServerType2>();

    //当前选中位置
    private int choosePosition = 0;

    private String name = "";
    private String phone = "";
    /**
     * Quantity kept as text, mirroring tvNum, starting at "1".
     */
    private String num = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_welfare_market_buy_activity);
        ButterKnife.bind(this);
        resources = getResources();

        try {
            // A missing extra gives null rather than an exception, so the later
            // searchActivity.getId() calls throw inside the threads' try blocks and end in the
            // unknown-error message.
            searchActivity = (SearchActivity) getIntent().getSerializableExtra(INTENT_KEY_VOLUNTEER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();

        // Loading runs off the main thread; it starts after initViews so the views are bound
        // before any handler message arrives.
        new LoadDataThread().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still showing when the activity is destroyed, so it is not left attached
        // to a window that is going away.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initViews() {
        tvTitle.setText("购买");

        mTextViewBack.setOnClickListener(this);
        tvApply.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvMin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // All branches share one try, so a parse failure in the quantity buttons is logged and
            // the click is ignored.
            switch (v.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_apply:
                    name = etName.getText().toString().trim();
                    phone = etPhone.getText().toString().trim();
                    // Both fields are trimmed first, so input made only of spaces counts as empty
                    // and stops with a toast before any thread starts.
                    if (TextUtils.isEmpty(name)) {
                        CommonUtils.showToast(this, "请输入联系姓名！");
                        return;
                    }
                    if (TextUtils.isEmpty(phone)) {
                        CommonUtils.showToast(this, "请输入联系电话！");
                        return;
                    }
                    new ApplyThread().start();
                    break;
                case R.id.textview_add:
                    // The count is reread from tvNum each time, so the label is the source of
                    // truth; for example "3" becomes 4 and is written back as "4".
                    num = tvNum.getText().toString();
                    int number = Integer.parseInt(num);
                    number += 1;
                    num = "" + number;
                    tvNum.setText(num);
                    break;
                case R.id.textview_min:
                    num = tvNum.getText().toString();
                    int number1 = Integer.parseInt(num);
                    // Keeps the quantity at 1 or more: at "2" it drops to "1", and at "1" nothing
                    // changes.
                    if (number1 > 1) {
                        number1 -= 1;
                        num = "" + number1;
                        tvNum.setText(num);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code falls to the default branch, so any returned result is ignored.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    /**
     * 加载数据
     */
    private class LoadDataThread extends Thread {

        @Override
        public void run() {
            super.run();
            // Shows the progress dialog through the handler because this code runs off the main
            // thread.
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);

            // The local Message named message hides the activity's String field of the same name,
            // so the field is reached through the qualified form; it is reset to null for this
            // run.
            PublicWelfareMarketBuyActivity.this.message = null;
            try {
                // With no network, the thread posts a toast, a refresh and a dismiss, then returns
                // before any request.
                if (!CommonUtils.isNetworkAvailable(PublicWelfareMarketBuyActivity.this)) {
                    PublicWelfareMarketBuyActivity.this.message = resources.getString(R.string.connection_error);
                    message = new Message();
                    message.what = SHOW_TOAST_MESSAGE;
                    message.obj = PublicWelfareMarketBuyActivity.this.message;
                    myHandler.sendMessage(message);

                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                success = false;
                // The response handler writes success and message, which this thread reads after
                // getGwList returns.
                ApiClient.getGwList(searchActivity.getId(), new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());

                            if (response != null) {
                                String status = response.optString("status");
                                if ("1".equalsIgnoreCase(status)) {
                                    success = true;
                                    String showList = response.optString("showlist");
                                    // An empty showlist or the literal text "null" is skipped, so
                                    // nothing is parsed and the list keeps its contents.
                                    if (!TextUtils.isEmpty(showList) && !"null".equalsIgnoreCase(showList)) {
                                        List<ServerType2> list = JSON.parseArray(showList, ServerType2.class);
                                        if (null != list && list.size() > 0) {
                                            // New entries are appended, not replaced, so each load
                                            // adds to what is already in the list.
                                            mListServerType.addAll(list);
                                        }
                                    }
                                } else {
                                    // For any status other than "1", the server's own message
                                    // becomes the toast text.
                                    PublicWelfareMarketBuyActivity.this.message = response.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            PublicWelfareMarketBuyActivity.this.message = getString(R.string.error_code_message_unknown);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        PublicWelfareMarketBuyActivity.this.message = responseString;
                        PublicWelfareMarketBuyActivity.this.message = getString(R.string.error_code_message_unknown);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                PublicWelfareMarketBuyActivity.this.message = resources.getString(R.string.error_code_message_unknown);
            }

            // Toasts only on failure; if message is still null, toString in the handler throws and
            // that catch drops the toast.
            if (!success) {
                message = new Message();
                message.what = SHOW_TOAST_MESSAGE;
                message.obj = PublicWelfareMarketBuyActivity.this.message;
                myHandler.sendMessage(message);
            }
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * 申请服务
     */
    private class ApplyThread extends Thread {

        @Override
        public void run() {
            super.run();
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);

            PublicWelfareMarketBuyActivity.this.message = null;
            try {
                if (!CommonUtils.isNetworkAvailable(PublicWelfareMarketBuyActivity.this)) {
                    PublicWelfareMarketBuyActivity.this.message = resources.getString(R.string.connection_error);
                    message = new Message();
                    message.what = SHOW_TOAST_MESSAGE;
                    message.obj = PublicWelfareMarketBuyActivity.this.message;
                    myHandler.sendMessage(message);

                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                success = false;
                // If mListServerType is still empty, get(choosePosition) throws here and the catch
                // below sets the unknown-error message.
                ApiClient.registerZyz(username, password, searchActivity.getId(), mListServerType.get(choosePosition).getCode(),
                        new JsonHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                try {
                                    PrintLog.printLine("*****onSuccess=" + response.toString());

                                    if (response != null) {
                                        String status = response.optString("status");
                                        // On both success and failure, the server's message is
                                        // kept so the user sees its text either way.
                                        if ("1".equalsIgnoreCase(status)) {
                                            success = true;
                                            PublicWelfareMarketBuyActivity.this.message = response.optString("message");
                                        } else {
                                            PublicWelfareMarketBuyActivity.this.message = response.optString("message");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    PublicWelfareMarketBuyActivity.this.message = getString(R.string.error_code_message_unknown);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                PrintLog.printLine("*****onFaile=" + responseString);
                                PublicWelfareMarketBuyActivity.this.message = responseString;
                                PublicWelfareMarketBuyActivity.this.message = getString(R.string.error_code_message_unknown);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                PublicWelfareMarketBuyActivity.this.message = resources.getString(R.string.error_code_message_unknown);
            }

            // Unlike loading, this toast is posted whether or not the request succeeded.
            message = new Message();
            message.what = SHOW_TOAST_MESSAGE;
            message.obj = PublicWelfareMarketBuyActivity.this.message;
            myHandler.sendMessage(message);

            // Posted before DISMISS_PROGRESS_DIALOG, so the handler finishes the activity first
            // and then closes the dialog.
            if (success) {
                myHandler.sendEmptyMessage(APPLY_SUCCESS);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    private ProgressDialog mProgressDialog;
    /**
     * Created during the activity's construction, so it processes messages on the main thread's
     * looper, where views and dialogs may be touched.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Replaces any earlier dialog, so at most one dialog is referenced and shown at a
                // time.
                case SHOW_PROGRESS_DIALOG:
                    try {
                        if (null != mProgressDialog) {
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(PublicWelfareMarketBuyActivity.this,
                                (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                // Hides the dialog but keeps the reference; onDestroy and the next
                // SHOW_PROGRESS_DIALOG handle it later.
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (null != mProgressDialog) {
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                // Expects msg.obj to be non-null text; a null obj is caught and no toast appears.
                case SHOW_TOAST_MESSAGE:
                    try {
                        CommonUtils.showToast(PublicWelfareMarketBuyActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Returns RESULT_OK to the caller so it can react to a completed purchase.
                case APPLY_SUCCESS:
                    try {
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    /**
     * Text for the next toast, shared by both threads and the response handlers.
     */
    String message = null;
    /**
     * Set only when a response reports status "1"; each request resets it to false first.
     */
    boolean success = false;
}
