/*
 * Collects a four-character activity code one keystroke at a time, shows each character in its own
 * box, then opens a QR scanner and sends the code together with the scanned text to the server. An
 * EditText feeds characters into builder, and setTextValue and delTextValue mirror builder onto
 * tvNum1 through tvNum4. Submit needs all four characters before it starts CaptureActivity with
 * request code 1. The scan result then starts either JobListThread, when the from extra is 1, or
 * SubmitCodeThread. Both threads report through myHandler, which shows dialogs and toasts and
 * moves to the next screen. They share the message and success fields with their HTTP callbacks.
 */
package com.dream.jinhua8890department3.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.KeyboardUtils;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.model.ServerType2;
import com.google.zxing.CaptureActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 志愿者设置活动编码
 */
public class MyVolunteerServiceCodeSetActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * Extra key read in onCreate. The value 1, which is also the default when the extra is absent,
     * chooses the job-list request after scanning; any other value chooses the check-out request.
     */
    public static String INTENT_KEY_FROM = "from";

    @BindView(R.id.textview_back)
    TextView tvBack;

    @BindView(R.id.textview_title)
    TextView tvTitle;

    @BindView(R.id.textview_num_1)
    TextView tvNum1;

    @BindView(R.id.textview_num_2)
    TextView tvNum2;

    @BindView(R.id.textview_num_3)
    TextView tvNum3;

    @BindView(R.id.textview_num_4)
    TextView tvNum4;

    @BindView(R.id.edittext_num)
    EditText etNum;

    @BindView(R.id.textview_submit)
    TextView tvSubmit;

    /**
     * Reused across requests: SHOW_PROGRESS_DIALOG dismisses and drops any existing dialog before
     * it creates and shows a new one.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Message codes handled by myHandler; worker threads post them so that all view work runs on
     * the handler's thread.
     */
    private final static int REFRESH_VIEW = 0X01;
    private final static int SHOW_PROGRESS_DIALOG = 0X02;
    private final static int DISMISS_PROGRESS_DIALOG = 0X03;
    private final static int SHOW_TOAST_MESSAGE = 0X04;
    private final static int GET_JOB_LIST_SUCCESS = 0X0a;
    private final static int SIGN_END_SUCCESS = 0X0b;
    /**
     * Required code length, checked by onClick. The text watcher and setTextValue use the literal
     * 4 directly, so all three must change together.
     */
    private final int COUNT =4;
    /**
     * Copied from the launching intent; decides which request follows a successful scan.
     */
    private int from = 1;
    /**
     * Holds the typed code, from zero to four characters; the four TextViews only display it.
     */
    private StringBuilder builder;
    /**
     * Scanner text from request code 1. It is sent with the code and also passed on to the job
     * chooser.
     */
    private String qrcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_volunteer_service_code_set_activity);
        ButterKnife.bind(this);
        // getIntExtra returns 1 when the extra is missing, so only an explicit other value selects
        // check-out.
        try {
            from = getIntent().getIntExtra(INTENT_KEY_FROM,1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        // builder is created after initViews but before any text or key event can reach the
        // listeners that use it.
        builder = new StringBuilder();
    }

    private void initViews() {
        tvTitle.setText("活动编码");
        tvBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The EditText only carries input. Typed characters are appended to builder
                    // one at a time, and then the field is emptied. Emptying it fires this
                    // listener again with empty text, which this check ignores. Once four
                    // characters are held, new input is still cleared but not kept.
                    if(s.toString().length() != 0){
                        // The loop stops at four characters. Pasting "abcd" while builder already
                        // holds "73" appends "a" and "b" and drops the rest.
                        for(int i = 0; i < s.length() && builder.length() < 4; i++){
                            builder.append(s.charAt(i));
                            // Called after each append, so every new character lands in the box
                            // that matches the new length.
                            setTextValue();
                        }
                        s.delete(0,s.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Backspace is handled here because the EditText is kept empty and has nothing of its own
        // to delete. Only key-up deletes and consumes the event, so each press removes exactly one
        // character.
        etNum.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        //this is for backspace
                        if(event.getAction() == KeyEvent.ACTION_UP){
                            delTextValue();
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Other keys, and the key-down of backspace, fall through to default handling.
                return false;
            }
        });
    }

    /**
     * 设置编码值
     */
    private void setTextValue(){
        // Only the newest character is written, into the box whose position equals the new length.
        // For example, builder "73" gives count 2 and writes "3" into tvNum2; earlier boxes keep
        // what was set before.
        String code = builder.toString();
        int count = code.length();
        switch (count){
            case 1:
                tvNum1.setText(code.substring(count - 1,count));
                break;
            case 2:
                tvNum2.setText(code.substring(count - 1,count));
                break;
            case 3:
                tvNum3.setText(code.substring(count - 1,count));
                break;
            case 4:
                tvNum4.setText(code.substring(count - 1,count));
                break;
        }

        // Filling the last box closes the soft keyboard through KeyboardUtils.
        if(count == 4){
            KeyboardUtils.hideKeyboard(this,etNum);
        }
    }

    /**
     * 删除输入编码值
     */
    private void delTextValue(){
        // count is taken before deleting, so it names the box that held the removed character. For
        // example, "739" gives count 3, builder becomes "73" and tvNum3 is cleared.
        int count = builder.toString().length();

        // Backspace on an empty code does nothing.
        if(count == 0){
            return;
        }

        if(count > 0 && count <= 4){
            builder.delete(count-1,count);
        }

        switch (count){
            case 1:
                tvNum1.setText("");
                break;
            case 2:
                tvNum2.setText("");
                break;
            case 3:
                tvNum3.setText("");
                break;
            case 4:
                tvNum4.setText("");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created with the activity, so handleMessage runs on the activity's thread; the worker
     * threads only post messages and never touch views themselves.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj must carry the dialog text as a String.
                case SHOW_PROGRESS_DIALOG:// 显示对话框
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(MyVolunteerServiceCodeSetActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:// 取消对话框
                    try {
                        // The dismissed dialog object is kept; the next SHOW_PROGRESS_DIALOG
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
                case SHOW_TOAST_MESSAGE:// 显示toast
                    try {
                        // A null msg.obj makes toString throw; the catch absorbs it and no toast
                        // is shown.
                        CommonUtils.showToast(MyVolunteerServiceCodeSetActivity.this,
                                msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_JOB_LIST_SUCCESS:// 获取活动成功
                    try {
                        // Passes the entered code and the scanned text to the chooser. The job
                        // list itself travels through
                        // MyVolunteerServiceJobChooseActivity.mListServerType, which JobListThread
                        // has just filled. Request code 2 lets onActivityResult close this screen
                        // when the chooser returns OK.
                        Intent intent = new Intent();
                        intent.setClass(MyVolunteerServiceCodeSetActivity.this,MyVolunteerServiceJobChooseActivity.class);
                        intent.putExtra(MyVolunteerServiceJobChooseActivity.INTENT_KEY_CODE,builder.toString());
                        intent.putExtra(MyVolunteerServiceJobChooseActivity.INTENT_KEY_QRCODE,qrcode);
                        startActivityForResult(intent,2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SIGN_END_SUCCESS:// 签退成功
                    try {
                        // Check-out finished: report OK to the caller and close this screen.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View arg0) {
        try {
            switch (arg0.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_submit:
                    // Fewer than COUNT characters stops here with a toast, so the scanner only
                    // opens with a full code.
                    if (builder.toString().length() < COUNT) {
                        CommonUtils
                                .showToast(MyVolunteerServiceCodeSetActivity.this,
                                        "请输入完整活动编码");
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setClass(MyVolunteerServiceCodeSetActivity.this,CaptureActivity.class);
                    // Request code 1 routes the scan result to the request branch in
                    // onActivityResult.
                    startActivityForResult(intent,1);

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
        // Cancelled or failed results are ignored, and the screen stays as it was.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    try {
                        // The scanner returns its text under the "result" extra. A null data or
                        // extras throws here, and the catch leaves the screen unchanged.
                        qrcode = data.getExtras().getString("result");
                        PrintLog.printLine("***scanner result=" + qrcode);
                        // An empty result, or the literal text "null", stops without sending any
                        // request.
                        if (TextUtils.isEmpty(qrcode) || "null".equals(qrcode)) {
                            return;
                        }
                        // Each scan starts one request thread, which sends builder as it stands at
                        // that moment.
                        if(1 == from){
                            new JobListThread().start();
                        }else{
                            new SubmitCodeThread().start();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        // The chooser returned OK, so this screen passes OK on to its own caller
                        // and closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Shared with the worker threads and their HTTP callbacks. message holds the toast text, and
     * success is set to true only when onSuccess sees status "1".
     */
    String message = null;
    boolean success = false;

    /**
     * 获取活动列表
     */
    private class JobListThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The dialog is shown first, and every return path below posts
            // DISMISS_PROGRESS_DIALOG.
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);
            // Default error text, kept unless the network check or a callback replaces it.
            MyVolunteerServiceCodeSetActivity.this.message = getString(R.string.error_code_message_unknown);
            try {
                // With no network, the thread toasts the connection error and ends before any
                // request is made.
                if (!CommonUtils.isNetworkAvailable(MyVolunteerServiceCodeSetActivity.this)) {
                    MyVolunteerServiceCodeSetActivity.this.message = getString(R.string.connection_error);
                    Message msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = MyVolunteerServiceCodeSetActivity.this.message;
                    myHandler.sendMessage(msg);
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Reset before each request so that an earlier success does not carry over.
                success = false;
                // Sends the account, password, four-character code and scanned text. The response
                // handler writes its outcome into success and message, which are read after this
                // call.
                ApiClient.verifyQrCode(account, password,
                        builder.toString(), qrcode,
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers,
                                                  JSONObject response) {
                                try {
                                    PrintLog.printLine("*****onSuccess=" + response.toString());
                                    if (response != null) {
                                        String status = response.optString("status");
                                        // Status "1" counts as success. Any other status replaces
                                        // message with the server's "message" field.
                                        if ("1".equalsIgnoreCase(status)) {
                                            success = true;
                                            String showList = response.optString("showlist");
                                            // showlist is parsed only when present and not the
                                            // text "null". A missing, unparsable or empty list
                                            // leaves mListServerType as it was.
                                            if(!TextUtils.isEmpty(showList) && !"null".equalsIgnoreCase(showList)){
                                                List<ServerType2> list = JSON.parseArray(showList,ServerType2.class);
                                                if(list != null && list.size() > 0){
                                                    // Refills the static list in place instead of
                                                    // assigning a new one, so the chooser reads this
                                                    // same list object.
                                                    MyVolunteerServiceJobChooseActivity.mListServerType.clear();
                                                    MyVolunteerServiceJobChooseActivity.mListServerType.addAll(list);
                                                }
                                            }
                                        } else {
                                            MyVolunteerServiceCodeSetActivity.this.message = response.optString("message");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Header[] headers,
                                                  String responseString,
                                                  Throwable throwable) {
                                PrintLog.printLine("*****onFaile=" + responseString);
                                // On an HTTP failure, the raw response text becomes the toast
                                // message.
                                MyVolunteerServiceCodeSetActivity.this.message = responseString;
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The toast is shown only on failure; success opens the chooser through
            // GET_JOB_LIST_SUCCESS instead.
            if(!success) {
                Message msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = MyVolunteerServiceCodeSetActivity.this.message;
                myHandler.sendMessage(msg);
            }

            if(success){
                myHandler.sendEmptyMessage(GET_JOB_LIST_SUCCESS);
            }

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * 提交编码
     */
    private class SubmitCodeThread extends Thread {
        @Override
        public void run() {
            // Same flow as JobListThread, but it calls zyzCheckOut, and its toast appears whether
            // or not the call succeeded.
            super.run();
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(message);
            MyVolunteerServiceCodeSetActivity.this.message = getString(R.string.error_code_message_unknown);
            try {
                if (!CommonUtils.isNetworkAvailable(MyVolunteerServiceCodeSetActivity.this)) {
                    MyVolunteerServiceCodeSetActivity.this.message = getString(R.string.connection_error);
                    Message msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = MyVolunteerServiceCodeSetActivity.this.message;
                    myHandler.sendMessage(msg);
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                success = false;
                ApiClient.zyzCheckOut(account, password,
                        builder.toString(), qrcode,
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers,
                                                  JSONObject response) {
                                try {
                                    PrintLog.printLine("*****onSuccess=" + response.toString());
                                    if (response != null) {
                                        String status = response.optString("status");
                                        // Both branches take the server's "message" field, so the
                                        // toast shows the server text on success too.
                                        if ("1".equalsIgnoreCase(status)) {
                                            success = true;
                                            MyVolunteerServiceCodeSetActivity.this.message = response.optString("message");
                                        } else {
                                            MyVolunteerServiceCodeSetActivity.this.message = response.optString("message");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Header[] headers,
                                                  String responseString,
                                                  Throwable throwable) {
                                PrintLog.printLine("*****onFaile=" + responseString);
                                MyVolunteerServiceCodeSetActivity.this.message = responseString;
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The toast is always posted. SIGN_END_SUCCESS follows only on success, and its
            // handler sets RESULT_OK and finishes.
            Message msg = new Message();
            msg.what = SHOW_TOAST_MESSAGE;
            msg.obj = MyVolunteerServiceCodeSetActivity.this.message;
            myHandler.sendMessage(msg);

            if(success){
                myHandler.sendEmptyMessage(SIGN_END_SUCCESS);
            }

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}
