/*
 * Collects a reason for marking a pending case as 不计考核 and submits it for that case. onCreate
 * reads the Appeal passed in the launching Intent and binds the views. A submit tap with non-empty
 * text starts SubmitThread, which sends the case tranid and reason through
 * ApiClient.fetchBgCustomer. SubmitThread never touches views itself; it posts message codes to
 * myHandler, which shows or hides the progress dialog, shows toasts, or sets result -1 and closes
 * the screen. The thread and its response callbacks share the reason, message and success fields.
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
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.Appeal;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 不计考核
 */
public class DaibanCaseBujikaoheActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which the caller puts a Serializable Appeal in the launching Intent; it is
     * read once, in onCreate.
     */
    public static String INTENT_KEY_APPEAL = "appeal";
    /**
     * Stays null if the extra is absent or is not an Appeal; a later submit then throws at
     * appeal.getTranid(), and the thread's catch turns that into the error_unknow toast.
     */
    private Appeal appeal;

    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;

    @BindView(R.id.edittext_reason)
    EditText mEditTextReson;
    @BindView(R.id.textview_submit)
    TextView mTextViewSubmit;
    @BindView(R.id.textview_cancel)
    TextView mTextViewCancel;

    /**
     * At most one dialog is held here; SHOW_PROGRESS_DIALOG replaces it and
     * DISMISS_PROGRESS_DIALOG only hides it.
     */
    private ProgressDialog mProgressDialog;
    private Resources resources;
    /**
     * Set on the UI thread in onClick just before SubmitThread starts, then read by that thread as
     * the reason to send.
     */
    private String reason = "";
    /**
     * Values of Message.what that myHandler switches on; TUIHUI_SUCCESS closes the screen with
     * result -1.
     */
    private static final int TUIHUI_SUCCESS = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int REFRESH_VIEW = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daiban_case_bujikaohe_activity);
        // Must run before initViews, which calls methods on the bound fields and would throw on
        // nulls otherwise.
        ButterKnife.bind(this);
        try{
            // A wrong type under this key throws ClassCastException, which is caught here and
            // leaves appeal null.
            appeal = (Appeal)getIntent().getSerializableExtra(INTENT_KEY_APPEAL);
        }catch(Exception e){
            e.printStackTrace();
        }

        // Kept in a field so SubmitThread can load string resources off the UI thread.
        resources = getResources();
        initViews();
    }

    private void initViews(){
        tvTitle.setText("不计考核");
        tvBack.setOnClickListener(this);
        mTextViewSubmit.setOnClickListener(this);
        mTextViewCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try{
            Intent i = new Intent();
            switch (v.getId()){
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_cancel:
                    finish();
                    break;
                case R.id.textview_submit:
                    reason = mEditTextReson.getText().toString();
                    // Empty input shows a toast and sends nothing; text made only of spaces passes
                    // this check and is submitted as is.
                    if ("".equals(reason) || TextUtils.isEmpty(reason)){
                        CommonUtils.showToast(DaibanCaseBujikaoheActivity.this,"请输入不计考核理由");
                    }else {
                        // Network work runs off the UI thread; each accepted tap starts a separate
                        // thread.
                        new SubmitThread().start();
                    }
                    break;
                default:
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Built without a Looper argument, so it uses the looper of the thread that creates the
     * activity; all UI changes that SubmitThread asks for run there.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any earlier dialog is closed and dropped first, so a repeated submit
                        // leaves only one dialog on screen.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        // msg.obj carries the dialog text as a String.
                        mProgressDialog = CommonUtils.createProgressDialog(DaibanCaseBujikaoheActivity.this, (String) msg.obj);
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
                        CommonUtils.showToast(DaibanCaseBujikaoheActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TUIHUI_SUCCESS:
                    try {
                        // -1 is the value of RESULT_OK, so the caller sees the case as handled.
                        setResult(-1);
                        finish();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case REFRESH_VIEW:
                    try {
                        Appeal currentAppeal = appeal;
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a screen opened with request code 1 returns RESULT_OK, this screen also reports -1
        // and closes.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    try {
                        setResult(-1);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shared by SubmitThread and the response callbacks; each run resets message to the
     * unknown-error text and sets success to false before the request.
     */
    String message = null;
    boolean success = false;
    private class SubmitThread extends Thread{
        @Override
        public void run() {
            super.run();
            // The progress dialog is requested before the network check, so it appears even when
            // the run stops for lack of network.
            Message message2 = new Message();
            message2.what = SHOW_PROGRESS_DIALOG;
            message2.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message2);
            message = resources.getString(R.string.error_code_message_unknown);
            try{
                boolean isNetOk = CommonUtils.isNetworkAvailable(DaibanCaseBujikaoheActivity.this);
                // Without a network the thread toasts connection_error, hides the dialog and
                // returns without calling the API.
                if (!isNetOk) {
                    message = resources.getString(R.string.connection_error);
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                success = false;
                // Sends the fixed first argument, BaseActivity.username, password, the case tranid
                // and the entered reason.
                ApiClient.fetchBgCustomer("0499A22A116885B9", BaseActivity.username, password,
                        appeal.getTranid(), reason,
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                try {
                                    PrintLog.printLine("*****onSuccess=" + response.toString());
                                    if (response != null) {
                                        // Only a status of "1" (compared case-insensitively)
                                        // counts as success; for any other status the server's
                                        // "message" becomes the toast text, and that text is ""
                                        // when the key is absent, since optString returns "" for a
                                        // missing key.
                                        if ("1".equalsIgnoreCase(response.optString("status"))) {
                                            success = true;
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
                                // Any HTTP failure replaces message with the generic error_unknow
                                // text.
                                message = DaibanCaseBujikaoheActivity.this.getString(R.string.error_unknow);
                            }
                        });
            }catch (Exception e ){
                e.printStackTrace();
                message = DaibanCaseBujikaoheActivity.this.getString(R.string.error_unknow);
            }

            // The outcome is read from the shared fields after fetchBgCustomer returns: success
            // closes the screen through TUIHUI_SUCCESS, and otherwise message is shown as a toast.
            if(success){
                myHandler.sendEmptyMessage(TUIHUI_SUCCESS);
            }else{
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            }
            // Sent last on both branches, so the dialog is hidden after the toast or finish has
            // been queued.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }


}
