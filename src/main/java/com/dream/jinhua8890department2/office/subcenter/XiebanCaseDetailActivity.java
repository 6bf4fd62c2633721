/*
 * Shows the details of one case whose id arrives in the tranid intent extra. onCreate binds the
 * views and starts a background thread that checks the network and calls
 * ApiClient.deleteBgCorrection with that id; a response with status "1" has its detail JSON parsed
 * into the shared appeal field. The thread never writes to views itself: it posts numbered
 * messages to myHandler, which runs on the main thread to show or dismiss the progress dialog,
 * show toasts and copy appeal into the text views. The fields appeal, message and success are
 * written by the request callback and read afterwards by the thread and the handler.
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

import org.apache.http.Header;
import org.json.JSONObject;

public class XiebanCaseDetailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.textview_back) TextView tvBack;
    @BindView(R.id.textview_title) TextView tvTitle;
    @BindView(R.id.textview_tranid) TextView mTextViewTranId;
    @BindView(R.id.textview_name) TextView mTextViewName;
    @BindView(R.id.textview_lxdh) TextView mTextViewLXDH;
    @BindView(R.id.textview_address) TextView mTextViewAddress;
    @BindView(R.id.textview_area) TextView mTextViewArea;
    @BindView(R.id.textview_cbdw) TextView mTextViewCBDW;
    @BindView(R.id.textview_bjsj) TextView mTextViewBJSJ;
    @BindView(R.id.textview_bjsj2) TextView mTextViewBJSJ2;
    @BindView(R.id.textview_content) TextView mTextViewContent;

    /**
     * Extra key under which the starting Intent passes the case id read in onCreate.
     */
    public static String INTENT_KEY_TRANID = "tranid";
    /**
     * Never null once onCreate has run, so setText and the request always get a string.
     */
    private String tranid = "";

    private Resources resources;
    /**
     * Starts as an empty Appeal so REFEASH_VIEW always has an object to read; it is replaced only
     * when a response carries a non-empty detail.
     */
    private Appeal appeal = new Appeal();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xieban_case_detail_activity);
        ButterKnife.bind(this);
        try{
            tranid = getIntent().getStringExtra(INTENT_KEY_TRANID);
        }catch(Exception e){
             e.printStackTrace();
        }
        // getStringExtra returns null when the extra is absent; this swaps it for an empty id.
        if(tranid == null)
            tranid = "";
        // Must be set before the thread starts, because run reads strings through it at once.
        resources = getResources();
        this.initViews();

        // Started after initViews, so the title and back button work while data loads.
        DataLoadThread dataLoadThread = new DataLoadThread();
        dataLoadThread.start();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        tvTitle.setText(getString(R.string.main_func_4_label));
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try{
            Intent intent = new Intent();
            switch (view.getId()){
                case R.id.textview_back:
                    finish();
                    break;
                default:
                    break;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Message codes for myHandler; each switch branch below handles exactly one of them.
     */
    private static final int REFEASH_VIEW      = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private ProgressDialog mProgressDialog;
    /**
     * A Handler built without a Looper attaches to the thread creating the activity, the main
     * thread, so handleMessage may change views and the dialog.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFEASH_VIEW:
                    try{
                        if(appeal != null){
                            mTextViewTranId.setText(tranid);
                            mTextViewName.setText(appeal.getName());
                            mTextViewLXDH.setText(appeal.getPhones());
                            mTextViewAddress.setText(appeal.getAddress());
                            mTextViewArea.setText(appeal.getArea());
                            String cbdw = appeal.getXbdw();
                            // The literal text "null" is treated as empty, as in the other checks
                            // here, so it is never shown.
                            if(!TextUtils.isEmpty(cbdw) && !"null".equalsIgnoreCase(cbdw)) {
                                mTextViewCBDW.setText(cbdw);
                            }else{
                                mTextViewCBDW.setText("");
                            }
                            mTextViewContent.setText(appeal.getHcontent());
                            String bjsj = appeal.getBjsx();
                            if(!TextUtils.isEmpty(bjsj) && !"null".equalsIgnoreCase(bjsj)){
                                // Worked example: "a&b&c" puts "a" in the first view and "b", a
                                // line break, then " c" in the second; "a" alone clears the second
                                // view; four or more parts leave the second view's text unchanged.
                                String[] values = bjsj.split("&");
                                if(values != null) {
                                    mTextViewBJSJ.setText(values[0]);
                                    if(values.length == 1){
                                        mTextViewBJSJ2.setText("");
                                    }else if(values.length == 2){
                                        mTextViewBJSJ2.setText(values[1]);
                                    }else if(values.length == 3){
                                        mTextViewBJSJ2.setText(values[1] + "\n " + values[2]);
                                    }
                                }
                            }else{
                                mTextViewBJSJ.setText("");
                                mTextViewBJSJ2.setText("");
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try{
                        String message = (String) msg.obj;
                        // Any earlier dialog is dismissed and dropped first, so at most one
                        // progress dialog is on screen.
                        if(mProgressDialog != null){
                            if(mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(XiebanCaseDetailActivity.this, message);
                        mProgressDialog.show();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    //关闭等待提示框
                    try{
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try{
                        // msg.obj must be non-null; a null message throws here, is caught and no
                        // toast appears.
                        CommonUtils.showToast(XiebanCaseDetailActivity.this, msg.obj.toString());
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared between the worker thread and the request callback: message holds the toast text for
     * a failure, success tells whether status "1" was received.
     */
    String message = null;
    boolean success = false;
    /**
     * 加载数据
     */
    private class DataLoadThread extends  Thread{
        @Override
        public void run() {
            super.run();
            // The progress dialog is requested before any network work, so it is on screen during
            // the request.
            Message msg1 = new Message();
            msg1.what = SHOW_PROGRESS_DIALOG;
            msg1.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg1);

            // Default toast text, kept when no later step sets a more specific message.
            message = resources.getString(R.string.error_code_message_unknown);
            try{
                // Offline: post the connection error toast and a dismiss, then return without
                // sending the request.
                if(!CommonUtils.isNetworkAvailable(XiebanCaseDetailActivity.this)) {
                    message = resources.getString(R.string.connection_error);
                    Message msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    myHandler.sendMessage(msg);

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            try {
                // Reset before the request so only a status "1" response in this run counts as
                // success.
                success = false;
                String sessionId = "0416F81929341E19";
                // username and password come from BaseActivity; the callback below fills success,
                // appeal and message.
                ApiClient.deleteBgCorrection(sessionId, username, password, tranid, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                try {
                                    PrintLog.printLine("*****onSuccess=" + response.toString());
                                    if (response != null) {
                                        String status = response.optString("status");
                                        // Any status other than "1", including a missing one
                                        // (optString gives ""), is a failure that takes the
                                        // server's message.
                                        if ("1".equalsIgnoreCase(status)) {
                                            success = true;
                                            String detail = response.optString("detail");
                                            // An empty or "null" detail still counts as success,
                                            // leaving appeal as it was, so the views get the
                                            // tranid and the empty Appeal's values.
                                            if(!TextUtils.isEmpty(detail) && !"null".equalsIgnoreCase(detail))
                                                appeal = JSON.parseObject(detail, Appeal.class);
                                        } else {
                                            message = response.optString("message");
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String errorMessage, Throwable throwable) {
                                PrintLog.printLine("*****onFaile=" + errorMessage);
                                // Replaces the default text with the generic error string; success
                                // stays false.
                                message = getString(R.string.error_unknow);
                            } //end of onFailed...
                        });
            }catch(Exception e){
                e.printStackTrace();
                // getMessage may be null, in which case the later toast throws in the handler and
                // nothing is shown.
                message = e.getMessage();
            }

            // success is read as soon as deleteBgCorrection returns, then either the view refresh
            // or a toast with message is posted.
            if(success){
                myHandler.sendEmptyMessage(REFEASH_VIEW);
            }else{
                Message msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = message;
                myHandler.sendMessage(msg);
            }
            // Posted last; the handler processes messages in order, so the dialog closes after the
            // refresh or toast.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}
