/*
 * Runs a three-step phone-number change screen: step one only reveals step two, step two checks a
 * code sent to the current number, and step three checks a code sent to the new number and submits
 * it. Clicks start worker threads; each thread talks to ApiClient and reports back by posting
 * message codes to myHandler, which does all dialog, toast and layout work on the main thread. The
 * threads share the outer fields message and success: each run resets both, the response callbacks
 * fill them, and the end of run reads them to choose which messages to post. One countdown
 * (TIME_COUNT, isCanGetVerifyCode, mTimerTask) locks both code-request buttons until it runs out
 * or step three begins. On a successful submit, the new number goes back to the caller as
 * RESULT_OK.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.KeyboardUtils;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * nowStep is the real state of the flow. The step layouts and the blue step label only reflect it,
 * and the countdown reads it to choose which send button's text to update.
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.linearlayout_step_1)
    LinearLayout llStep1;
    @BindView(R.id.linearlayout_step_2)
    LinearLayout llStep2;
    @BindView(R.id.linearlayout_step_3)
    LinearLayout llStep3;
    @BindView(R.id.textview_step_1)
    TextView tvStep1;
    @BindView(R.id.textview_step_2)
    TextView tvStep2;
    @BindView(R.id.textview_step_3)
    TextView tvStep3;
    @BindView(R.id.textview_phone)
    TextView tvPhone;
    @BindView(R.id.edittext_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.textview_get_verify_code)
    TextView tvGetVerifyCode;
    @BindView(R.id.edittext_phone)
    EditText etPhone;
    @BindView(R.id.edittext_verify_code_new)
    EditText etVerifyCodeNew;
    @BindView(R.id.textview_get_verify_code_new)
    TextView tvGetVerifyCodeNew;
    @BindView(R.id.textview_next_1)
    TextView tvNext1;
    @BindView(R.id.textview_next_2)
    TextView tvNext2;
    @BindView(R.id.textview_next_3)
    TextView tvNext3;
    /**
     * Only one progress dialog is kept. Showing a new one first dismisses and drops the old one,
     * so dialogs never stack up.
     */
    private ProgressDialog mProgressDialog;
    private SharedPrefsHelper preferencesSettings;
    /**
     * verifyCode holds the code that was sent to the old number. It is sent again when requesting
     * the new-number code, not only when it is first checked.
     */
    private String verifyCode = "";
    private String phoneOld = "";
    /**
     * phone holds the trimmed new number. It is read again in CHANGE_SUCCESS to build the result
     * Intent, so it must hold the submitted value when that message runs.
     */
    private String phone = "";
    private String verifyCodeNew = "";
    /**
     * Goes 1 to 2 in STEP_1_SUCCESS and 2 to 3 in STEP_2_SUCCESS. It never goes back, because the
     * back button finishes the screen.
     */
    private int nowStep = 1;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Seconds left before a code can be requested again. It starts at 60, goes down by one per
     * timer tick, and is set back to 60 when the count ends and on entering step three.
     */
    private int TIME_COUNT = 60;
    /**
     * One flag guards both send buttons. While a countdown runs, neither the old-number nor the
     * new-number request can start.
     */
    private boolean isCanGetVerifyCode = true;
    /**
     * These what-codes are the whole protocol between the worker threads and myHandler. Each one
     * picks a single case in handleMessage.
     */
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int CHANGE_SUCCESS = 1;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int GET_VERIFY_CODE_SUCCESS = 5;
    private static final int VERIFY_ACCOUNT_SUCCESS = 6;
    private static final int STEP_1_SUCCESS = 10;
    private static final int STEP_2_SUCCESS = 11;

    /**
     * Handler:跟UI交互
     */
    private Handler myHandler = new Handler() {
        // Runs on the thread that built the activity, so the views are touched only here or
        // through runOnUiThread. A thread posts its messages in order (toast, then any success
        // code, then dismiss), and they are handled in that same order.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //显示提示对话框
                case SHOW_PROGRESS_DIALOG:
                    // The old dialog is dismissed before the reference is replaced. Otherwise a
                    // dialog still showing would lose its only reference and could not be
                    // dismissed later.
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        // msg.obj must be a String here, so every sender puts either a literal or
                        // a getString result in obj.
                        mProgressDialog = CommonUtils.createProgressDialog(ChangePhoneActivity.this,
                                (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //去掉提示对话框
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // Dismiss can arrive after finish in CHANGE_SUCCESS or when no dialog was
                        // ever shown, so it checks both the reference and the showing state.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //显示提示内容
                case SHOW_TOAST_MESSAGE:
                    try {
                        // Calls toString on obj, so a message posted with a null obj throws here
                        // and is only logged, with no toast shown.
                        CommonUtils.showToast(ChangePhoneActivity.this,msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //修改成功
                case CHANGE_SUCCESS:
                    try {
                        // Hides the keyboard before finish so it does not stay on screen over the
                        // caller.
                        KeyboardUtils.hideKeyboard(ChangePhoneActivity.this, etPhone);
                        // RESULT_OK tells the launching activity that the number was changed,
                        // and gives it the new number. Pressing back finishes without a result.
                        Intent result = new Intent();
                        result.putExtra(PersonInfoEditActivity.INTENT_KEY_RESULT, phone);
                        setResult(RESULT_OK, result);
                        ChangePhoneActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //验证码获取成功
                case GET_VERIFY_CODE_SUCCESS:
                    try {
                        // Locks both send buttons right away. The first label shows 60 because the
                        // first timer tick comes one second later and shows 59.
                        isCanGetVerifyCode = false;
                        // On step two the code went to the old number, so the old-number button
                        // counts down. On any other step the new-number button counts down.
                        if (2 == nowStep) {
                            tvGetVerifyCode.setText("重新发送(60)");
                        } else {
                            tvGetVerifyCodeNew.setText("重新发送(60)");
                        }
                        setTimerTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //老手机验证成功
                case VERIFY_ACCOUNT_SUCCESS:
                    try {
                        // Chains straight into requesting a code for the new number, using the
                        // phone and verifyCode values that are current when this case runs.
                        new SendNewPhoneCodeThread().start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //进入第二步
                case STEP_1_SUCCESS:
                    try {
                        llStep1.setVisibility(View.GONE);
                        llStep2.setVisibility(View.VISIBLE);
                        llStep3.setVisibility(View.GONE);
                        tvStep1.setTextColor(getResources().getColor(R.color.left_menu_gray));
                        tvStep2.setTextColor(getResources().getColor(R.color.color_blue));
                        tvStep3.setTextColor(getResources().getColor(R.color.left_menu_gray));
                        // Reads the current number from the shared user object only when step two
                        // opens, not in onCreate.
                        phoneOld = MyApplication.user.getPhone();
                        // The literal text "null" is treated like an empty value, so the label
                        // keeps its layout default instead of showing the word.
                        if (!TextUtils.isEmpty(phoneOld) && !"null".equalsIgnoreCase(phoneOld)) {
                            tvPhone.setText(phoneOld);
                        }
                        // Set after the views change, so a countdown tick that lands in between
                        // still updates the step-one-or-three label.
                        nowStep = 2;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //进入第三步
                case STEP_2_SUCCESS:
                    try {
                        llStep1.setVisibility(View.GONE);
                        llStep2.setVisibility(View.GONE);
                        llStep3.setVisibility(View.VISIBLE);
                        tvStep1.setTextColor(getResources().getColor(R.color.left_menu_gray));
                        tvStep2.setTextColor(getResources().getColor(R.color.left_menu_gray));
                        tvStep3.setTextColor(getResources().getColor(R.color.color_blue));
                        // Entering step three stops any old-number countdown and unlocks sending,
                        // so the new number can get a code at once with a fresh count of 60.
                        nowStep = 3;
                        TIME_COUNT = 60;
                        mTimerTask.cancel();
                        isCanGetVerifyCode = true;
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
        // ButterKnife.bind must come after setContentView and before initViews, because the bound
        // fields are null until then.
        setContentView(R.layout.change_phone_activity);
        ButterKnife.bind(this);
        preferencesSettings = new SharedPrefsHelper(this);
        initViews();
        // Only step one shows at start. Steps two and three are hidden here, not by the step
        // handlers, for the first screen.
        llStep2.setVisibility(View.GONE);
        llStep3.setVisibility(View.GONE);
        // A daemon timer, so its thread does not keep the process alive. onDestroy cancels it so
        // no tick touches views after the screen is gone.
        mTimer = new Timer(true);
    }

    /**
     * 设置页面控件的属性
     */
    private void initViews() {
        // Puts the back icon on the left of the back label.
        tvBack.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.back_icon), null, null, null);
        tvBack.setOnClickListener(this);
        tvTitle.setText("更换手机号");
        tvGetVerifyCode.setOnClickListener(this);
        tvGetVerifyCodeNew.setOnClickListener(this);
        tvNext1.setOnClickListener(this);
        tvNext2.setOnClickListener(this);
        tvNext3.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer also drops any scheduled countdown task.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 添加各个控件的事件处理
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    // Back finishes without setResult, so the caller gets RESULT_CANCELED.
                    KeyboardUtils.hideKeyboard(this, etPhone);
                    finish();
                    break;
                case R.id.textview_get_verify_code:
                    // Clicks during a countdown are ignored with no message. The label already
                    // shows the remaining seconds.
                    if (isCanGetVerifyCode) {
                        new SendOldPhoneCodeThread().start();
                    }
                    break;
                case R.id.textview_get_verify_code_new:
                    if (isCanGetVerifyCode) {
                        // The number is read and saved into phone here, because the request thread
                        // reads the field rather than the text box.
                        phone = etPhone.getText().toString().trim();
                        if (TextUtils.isEmpty(phone)) {
                            CommonUtils.showToast(this,"请输入新手机号");
                            return;
                        }
                        new SendNewPhoneCodeThread().start();
                    }
                    break;
                case R.id.textview_next_1:
                    // Step one has no server call. Next just posts the step change through the
                    // handler.
                    myHandler.sendEmptyMessage(STEP_1_SUCCESS);
                    break;
                case R.id.textview_next_2:
                    // Only checks that the code is not empty. Whether it is right is decided by
                    // the server in VerifyOldPhoneThread.
                    verifyCode = etVerifyCode.getText().toString().trim();
                    if (TextUtils.isEmpty(verifyCode)) {
                        CommonUtils.showToast(this,"请输入验证码");
                        return;
                    }
                    new VerifyOldPhoneThread().start();
                    break;
                case R.id.textview_next_3:
                    // Both fields are read again at submit time, so a number edited after the code
                    // was requested is what gets submitted.
                    verifyCodeNew = etVerifyCodeNew.getText().toString().trim();
                    phone = etPhone.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        CommonUtils.showToast(this,"请输入新手机号");
                        return;
                    }
                    if (TextUtils.isEmpty(verifyCodeNew)) {
                        CommonUtils.showToast(this,"请输入验证码");
                        return;
                    }
                    // The number is checked before the code, so with both empty the user is asked
                    // for the number first.
                    new SubmitNewPhoneThread().start();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 校验旧手机号收到的验证码
     */
    private class VerifyOldPhoneThread extends Thread {
        /**
         * Sends the old-number code to the server. Only status "1" moves the flow to step three.
         * Any other result, including a network or HTTP failure, shows a toast and leaves the user
         * on step two.
         */
        public void run() {
            super.run();
            //Step1:显示等待提示框
            Message msg1 = new Message();
            msg1.what = SHOW_PROGRESS_DIALOG;
            msg1.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(msg1);
            //Step2:初始化错误信息
            message = getString(R.string.error_code_message_unknown);
            //Step3:判断网络是否正常
            try {
                // With no network it shows the connection error, dismisses the dialog and returns
                // before success is reset or any request is made.
                if (!CommonUtils.isNetworkAvailable(ChangePhoneActivity.this)) {
                    message = getString(R.string.connection_error);
                    //Step3.2:发送提示消息
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                    //Step3.3:去掉提示对话框
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Step4:网络正常时，执行相关网络操作
            try {
                // Reset before each call so that a true left over from an earlier thread cannot
                // count as this call's result.
                success = false;
                // Sends the username and the code typed on step two. The callback sets success and
                // message, which are read after this call returns.
                ApiClient.checkChangePhoneCode("YOUR_APP_KEY",username,verifyCode,new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            // Success needs status to be exactly "1". Any other value, or a
                            // missing key (optString gives ""), counts as failure, and the
                            // server's message is kept for the toast.
                            if (null != response) {
                                //请求响应成功
                                if ("1".equals(response.optString("status"))) {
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
                        PrintLog.printLine("*****onFaile="+responseString);
                        // HTTP failure replaces the server text with a fixed unknown-error string.
                        message = getString(R.string.error_unknow);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Step5:根据不同的返回结果进行操作
            if (success) {
                myHandler.sendEmptyMessage(STEP_2_SUCCESS);
            } else {
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            }
            //Step6:去掉提示对话框
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * 提交新手机号及其验证码
     */
    private class SubmitNewPhoneThread extends Thread {
        /**
         * Submits the new number with its code. The server message is shown as a toast whether the
         * call passes or fails, and only a pass posts CHANGE_SUCCESS, which returns the number and
         * closes the screen.
         */
        public void run() {
            super.run();
            //Step1:显示等待提示框
            Message msg1 = new Message();
            msg1.what = SHOW_PROGRESS_DIALOG;
            msg1.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(msg1);
            //Step2:初始化错误信息
            message = getString(R.string.error_code_message_unknown);
            //Step3:判断网络是否正常
            try {
                if (!CommonUtils.isNetworkAvailable(ChangePhoneActivity.this)) {
                    message = getString(R.string.connection_error);
                    //Step3.2:发送提示消息
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                    //Step3.3:去掉提示对话框
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Step4:网络正常时，执行相关网络操作
            try {
                success = false;
                // Sends the username, the new-number code and the new number. All three come from
                // fields set in onClick just before this thread started.
                ApiClient.checkNewPhoneCode("YOUR_APP_KEY",username,verifyCodeNew,phone,new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (null != response) {
                                //请求响应成功
                                if ("1".equals(response.optString("status"))) {
                                    // On success the server's message is kept as well, so the
                                    // final toast shows the server's own confirmation text.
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
                        PrintLog.printLine("*****onFaile="+responseString);
                        message = getString(R.string.error_unknow);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Step5:根据不同的返回结果进行操作
            Message msg2 = new Message();
            msg2.what = SHOW_TOAST_MESSAGE;
            msg2.obj = message;
            myHandler.sendMessage(msg2);
            // CHANGE_SUCCESS is followed by DISMISS_PROGRESS_DIALOG, and the dismiss is still
            // handled after finish has been called.
            if (success) {
                myHandler.sendEmptyMessage(CHANGE_SUCCESS);
            }
            //Step6:去掉提示对话框
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * 向旧手机号发送验证码
     */
    private class SendOldPhoneCodeThread extends Thread {
        /**
         * Asks the server to send a code to the current number, identified by the username and
         * password. A pass starts the countdown on the old-number button, because nowStep is 2 on
         * this step.
         */
        public void run() {
            super.run();
            //Step1:显示等待提示框
            Message msg1 = new Message();
            msg1.what = SHOW_PROGRESS_DIALOG;
            msg1.obj = "获取验证码中...";
            myHandler.sendMessage(msg1);
            //Step2:初始化错误信息
            message = getString(R.string.error_code_message_unknown);
            //Step3:判断网络是否正常
            try {
                if (!CommonUtils.isNetworkAvailable(ChangePhoneActivity.this)) {
                    message = getString(R.string.connection_error);
                    //Step3.2:发送提示消息
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                    //Step3.3:去掉提示对话框
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Step4:网络正常时，执行相关网络操作
            try {
                success = false;
                // No phone number is sent. The server is given the account's username and
                // password.
                ApiClient.getChangePhoneCode("YOUR_APP_KEY",username,password,new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (null != response) {
                                //请求响应成功
                                if ("1".equals(response.optString("status"))) {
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
                        PrintLog.printLine("*****onFaile="+responseString);
                        message = getString(R.string.error_unknow);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Step5:根据不同的返回结果进行操作
            Message msg2 = new Message();
            msg2.what = SHOW_TOAST_MESSAGE;
            msg2.obj = message;
            myHandler.sendMessage(msg2);
            // Only a pass starts the countdown. A failure leaves isCanGetVerifyCode true, so the
            // user can tap again right away.
            if (success) {
                myHandler.sendEmptyMessage(GET_VERIFY_CODE_SUCCESS);
            }
            //Step6:去掉提示对话框
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * 向新手机号发送验证码
     */
    private class SendNewPhoneCodeThread extends Thread {
        /**
         * Asks the server to send a code to the new number. It also passes verifyCode from step
         * two, so this request only makes sense after step two has filled that field.
         */
        public void run() {
            super.run();
            //Step1:显示等待提示框
            Message msg1 = new Message();
            msg1.what = SHOW_PROGRESS_DIALOG;
            msg1.obj = "获取验证码中...";
            myHandler.sendMessage(msg1);
            //Step2:初始化错误信息
            message = getString(R.string.error_code_message_unknown);
            //Step3:判断网络是否正常
            try {
                if (!CommonUtils.isNetworkAvailable(ChangePhoneActivity.this)) {
                    message = getString(R.string.connection_error);
                    //Step3.2:发送提示消息
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                    //Step3.3:去掉提示对话框
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Step4:网络正常时，执行相关网络操作
            try {
                success = false;
                // Sends username, the old-number code and the new number, in that order. phone
                // must already be set by the click handler.
                ApiClient.getNewPhoneCode("YOUR_APP_KEY",username,verifyCode,phone,new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (null != response) {
                                //请求响应成功
                                if ("1".equals(response.optString("status"))) {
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
                        PrintLog.printLine("*****onFaile="+responseString);
                        message = getString(R.string.error_unknow);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Step5:根据不同的返回结果进行操作
            Message msg2 = new Message();
            msg2.what = SHOW_TOAST_MESSAGE;
            msg2.obj = message;
            myHandler.sendMessage(msg2);
            if (success) {
                myHandler.sendEmptyMessage(GET_VERIFY_CODE_SUCCESS);
            }
            //Step6:去掉提示对话框
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * 设置定时器
     */
    private void setTimerTask() {
        // A new task is made on each call, because a cancelled TimerTask cannot be scheduled
        // again. mTimerTask always points to the latest one, and STEP_2_SUCCESS cancels it through
        // this field.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Checked on the timer thread, but the decrement runs later on the UI thread.
                    // With 60 at the start, the labels go 59, 58 … 0 over sixty ticks, and the
                    // tick after that takes the else branch.
                    if (TIME_COUNT > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Counting down and updating the label both happen on the UI
                                    // thread, so the label always shows the value that was just
                                    // stored.
                                    TIME_COUNT--;
                                    if (2 == nowStep) {
                                        tvGetVerifyCode.setText("重新发送(" + TIME_COUNT + ")");
                                    } else {
                                        tvGetVerifyCodeNew.setText("重新发送(" + TIME_COUNT + ")");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // The count is set back to 60 and the task cancels itself before sending
                        // is unlocked, so the next successful request starts a full new countdown.
                        TIME_COUNT = 60;
                        cancel();
                        // This flag is set on the timer thread, while the label reset is posted to
                        // the UI thread. A click in between can send before the text changes.
                        isCanGetVerifyCode = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (2 == nowStep) {
                                        tvGetVerifyCode.setText("发送验证码");
                                    } else {
                                        tvGetVerifyCodeNew.setText("发送验证码");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // First tick after one second, then every second. This lines up with the "(60)" label set
        // in GET_VERIFY_CODE_SUCCESS just before this call.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * Text for the next toast. Each worker thread first sets it to a generic error string, and the
     * callbacks or the network check then overwrite it.
     */
    String message = null;
    /**
     * Result flag shared by every worker thread. Each thread sets it to false before its request
     * and reads it once the ApiClient call returns.
     */
    boolean success = false;
}
