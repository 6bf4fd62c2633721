/*
 * Shows the details of one work order whose number arrives as an Intent extra. onCreate reads that
 * number, binds the views and starts LoadCaseDetailThread. The thread checks the network and sends
 * the number to ApiClient. Its response callbacks set the shared fields success, message and
 * appeal. The thread then posts codes to myHandler, which runs on the UI thread and shows or
 * dismisses the progress dialog, shows a toast, or copies appeal into the text views.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.Appeal;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

/**
 * 办结工单详情
 */
public class BanjieCaseDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which callers pass the work-order number; onCreate reads it and the
     * loading thread sends it with the request.
     */
    public static String INTENT_KEY_TRANID = "tranid";//工单号码
    
    /**
     * The loading dialog currently on screen; it is only read or replaced inside myHandler, so
     * only on the UI thread.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Message codes for myHandler; the loading thread posts these instead of touching views
     * itself.
     */
    private static final int REFEASH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;

    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;

    @BindView(R.id.textview_tranid)
    TextView mTextViewTranId;
    @BindView(R.id.textview_name)
    TextView mTextViewName;
    @BindView(R.id.textview_lxdh)
    TextView mTextViewLXDH;
    @BindView(R.id.textview_address)
    TextView mTextViewAddress;
    @BindView(R.id.textview_area)
    TextView mTextViewArea;
    @BindView(R.id.textview_xbdw)
    TextView mTextViewXBDW;
    @BindView(R.id.textview_bjsj)
    TextView mTextViewBJSJ;
    @BindView(R.id.textview_bjsj2)
    TextView mTextViewBJSJ2;
    @BindView(R.id.textview_blls)
    TextView mTextViewBLLS;
    @BindView(R.id.textview_jbr_name)
    TextView mTextViewJbrName;
    @BindView(R.id.textview_bjqk)
    TextView mTextViewBJQk;
    @BindView(R.id.textview_content)
    TextView mTextViewContent;
    
    
    /**
     * After onCreate this is never null: a missing extra becomes an empty string, which is both
     * displayed and sent with the request.
     */
    private String tranid = "";

    
    private Resources resources;
    
    /**
     * Starts as an empty Appeal, so a refresh with no parsed detail fills the views from its
     * default values; a parsed response replaces it.
     */
    private Appeal appeal = new Appeal();

    /**
     * Created by a field initializer while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper and every view change below runs there.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch(msg.what) {

                case REFEASH_VIEW:
                    try {
                        if (appeal != null) {
                            mTextViewTranId.setText(tranid);
                            mTextViewName.setText(appeal.getName());
                            mTextViewLXDH.setText(appeal.getPhones());
                            mTextViewAddress.setText(appeal.getAddress());
                            mTextViewArea.setText(appeal.getArea());
                            
                            String temp = appeal.getXbdw();
                            // A literal "null" string, in any letter case, is shown as blank in
                            // the same way as an empty value.
                            if (TextUtils.isEmpty(temp) || "null".equalsIgnoreCase(temp)) {
                                mTextViewXBDW.setText("");
                            } else {
                                mTextViewXBDW.setText(temp);
                            }
                            
                            mTextViewContent.setText(appeal.getHcontent());
                            mTextViewJbrName.setText(appeal.getJbr());
                            mTextViewBLLS.setText(appeal.getBlls());
                            mTextViewBJQk.setText(appeal.getBjqk());
                            
                            temp = appeal.getBjsx();
                            if (TextUtils.isEmpty(temp) || "null".equalsIgnoreCase(temp)) {
                                mTextViewBJSJ.setText("");
                                mTextViewBJSJ2.setText("");
                            } else {
                                // The value is split on '&': "a&b&c" puts "a" in the first view
                                // and "b", a newline, then " c" in the second; "a&b" puts "b" in
                                // the second view.
                                String[] ss = temp.split("&");
                                if (ss != null) {
                                    mTextViewBJSJ.setText(ss[0]);
                                    // With four or more parts the second view keeps whatever text
                                    // it already had.
                                    if (ss.length == 1) {
                                        mTextViewBJSJ2.setText("");
                                    } else if (ss.length == 2) {
                                        mTextViewBJSJ2.setText(ss[1]);
                                    } else if (ss.length == 3) {
                                        mTextViewBJSJ2.setText(ss[1]+"\n "+ ss[2]);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any earlier dialog is dismissed and dropped first, so a repeated request
                        // never leaves two dialogs on screen.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        // msg.obj must be a String here; the loading thread passes the "getting
                        // data" text.
                        mProgressDialog = CommonUtils.createProgressDialog(BanjieCaseDetailActivity.this, (String)msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // The dismissed dialog stays in the field; the next SHOW_PROGRESS_DIALOG
                        // replaces it.
                        if (mProgressDialog != null) {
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
                        // The toast text is whatever the loading thread last stored in message.
                        CommonUtils.showToast(BanjieCaseDetailActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banjie_case_detail_activity);
        ButterKnife.bind(this);

        // Reading the extra is guarded, and any exception only leaves tranid at its empty default.
        try {
            tranid = getIntent().getStringExtra(INTENT_KEY_TRANID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (tranid == null) {
            tranid = "";
        }

        resources = getResources();
        initViews();
        
        // The network check and the request run off the UI thread; the thread reports back only
        // through myHandler.
        new LoadCaseDetailThread().start();
    }



    private void initViews() {
        tvTitle.setText(getString(R.string.main_func_3_label));
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent();
            switch(v.getId()) {
                case R.id.textview_back:
                    finish();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Shared between the loading thread and the response callbacks. message holds the failure
     * toast text: it starts as the generic unknown-error string and can be overwritten by the
     * connection error, the server's own message, the failure string or an exception message.
     */
    String message = null;
    boolean success = false;

    private class LoadCaseDetailThread extends Thread {

        @Override
        public void run() {
            super.run();

            // The progress dialog is requested before any network work, so the result messages
            // posted later close it.
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            message = resources.getString(R.string.error_code_message_unknown);

            try {
                // With no network the thread posts the connection-error toast, closes the dialog
                // and returns without sending a request.
                if (!CommonUtils.isNetworkAvailable(BanjieCaseDetailActivity.this)) {
                    message = resources.getString(R.string.connection_error);

                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
                // Reset on each run so that only a status of "1" in the callback marks the load as
                // successful.
                success = false;
                // Sends the work-order number together with the logged-in user's name and
                // password; the callbacks below set success, appeal and message.
                ApiClient.deleteBgJudge("0499A22A116885B9", BaseActivity.username, password, tranid, new JsonHttpResponseHandler() {
                    
                    @Override
                    public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess="+response.toString());
                            if (response != null) {
                                String status = response.optString("status");
                                if ("1".equalsIgnoreCase(status)) {
                                    success = true;
                                    String data = response.optString("detail");
                                    // An empty or literal "null" detail still counts as success,
                                    // but appeal stays as it was, so the refresh shows the
                                    // previous values.
                                    if (!TextUtils.isEmpty(data) && !"null".equalsIgnoreCase(data)) {
                                        appeal = JSON.parseObject(data, Appeal.class);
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
                    public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile="+responseString);
                        // An HTTP failure replaces any earlier text with the generic unknown-error
                        // string.
                        message = getString(R.string.error_unknow);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                message = e.getMessage();
            }

            // success chooses between a refresh and a failure toast. The dismiss message is always
            // posted last, and the handler delivers messages in order, so the dialog closes after
            // either one.
            if (success) {
                myHandler.sendEmptyMessage(REFEASH_VIEW);
            } else {
                // make a fail toast
                Message msg1 = new Message();
                msg1.what = SHOW_TOAST_MESSAGE;
                msg1.obj = message;
                myHandler.sendMessage(msg1);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

}
