/*
 * Shows a cover screen and decides where the app goes next. onCreate reads the saved account and
 * password; with both present it starts a LoginThread, and otherwise it queues GO_MAIN five
 * seconds out. The thread never touches views itself: it posts progress, toast and navigation
 * codes to myHandler, which runs them on the main thread, and it shares the message and success
 * fields with the login response handler. GO_MAIN sends a first-time user to
 * OperationGuideActivity and everyone else to MainActivity, while LOGIN_SUCCESS always opens
 * MainActivity.
 */
package com.dream.jinhua8890department3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department2.OperationGuideActivity;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.ImageOptions;
import com.dream.jinhua8890department3.util.ImageOptionsFactory;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.model.User;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private static final int LOGIN_SUCCESS = 1;// 跳转到主页
    private static final int SHOW_PROGRESS_DIALOG = 2;// 显示对话框
    private static final int DISMISS_PROGRESS_DIALOG = 3;// 关闭对话框
    private static final int SHOW_TOAST_MESSAGE = 4;// 提示信息
    private static final int GO_MAIN = 5;// 跳转到主页（应用封面）
    private static final int REFRESH_PIC = 11;// 刷新图片
    /**
     * Read and replaced only inside myHandler, so only the main thread touches it.
     */
    private ProgressDialog mProgressDialog;
    private SharedPrefsHelper preferencesSettings;
    private String account = "";
    private String password = "";
    private String username = "";
    @BindView(R.id.imageview_cover)
    ImageView ivCover;
    private String splashPicUrl = "";

    /**
     * Created without a Looper during construction, so it is tied to the main thread; LoginThread
     * reaches the UI through it.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    // Finishing after starting MainActivity keeps the splash screen off the back
                    // stack.
                    case LOGIN_SUCCESS:
                        try {
                            Intent i = new Intent();
                            i.setClass(SplashActivity.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case SHOW_PROGRESS_DIALOG:
                        try {
                            // Any previous dialog is dismissed and dropped, so at most one is
                            // held; msg.obj must be the dialog text as a String.
                            if (mProgressDialog != null) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                mProgressDialog = null;
                            }
                            mProgressDialog = CommonUtils.createProgressDialog(SplashActivity.this, (String) msg.obj);
                            mProgressDialog.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case DISMISS_PROGRESS_DIALOG:
                        try {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case SHOW_TOAST_MESSAGE:
                        try {
                            // A null msg.obj makes toString throw; the exception is printed and no
                            // toast appears.
                            CommonUtils.showToast(SplashActivity.this, msg.obj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case GO_MAIN:
                        Intent intent = new Intent();
                        // IS_FIRST_START defaults to true, so with nothing stored the guide opens;
                        // this class only reads the flag.
                        if (preferencesSettings.getBoolean(SharedPrefsHelper.IS_FIRST_START, true)) {
                            intent.setClass(SplashActivity.this, OperationGuideActivity.class);
                        } else {
                            intent.setClass(SplashActivity.this, MainActivity.class);
                        }
                        startActivity(intent);
                        finish();
                        break;
                    case REFRESH_PIC:
                        try {
                            // An empty url or the word null in any case means no picture, and the
                            // layout's cover stays. Otherwise the image loader fetches the url
                            // with options built around splach_logo.
                            if (!TextUtils.isEmpty(splashPicUrl) && !"null".equalsIgnoreCase(splashPicUrl)) {
                                ImageLoader.getInstance().displayImage(splashPicUrl, ivCover,
                                        ImageOptionsFactory.getOptions(R.drawable.splach_logo), ImageOptions.getLoadingListener());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    // -----------------------登录------------------------------
    private class LoginThread extends Thread {
        @Override
        public void run() {
            super.run();
            // A sent Message belongs to the queue and must not be reused, which is why each later
            // post builds a new one.
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = "登录中...";
            myHandler.sendMessage(msg);
            // Starts as the unknown-error text; the offline check, the server's reply or onFailure
            // may overwrite it.
            message = getString(R.string.error_code_message_unknown);
            try {
                // When offline, the thread shows a toast, dismisses the dialog and goes on without
                // login after five seconds. If the check itself throws, the thread falls through
                // and still tries to log in.
                if (!CommonUtils.isNetworkAvailable(SplashActivity.this)) {
                    message = getString(R.string.connection_error);
                    msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    myHandler.sendMessage(msg);
                    myHandler.sendEmptyMessageDelayed(GO_MAIN, 5000);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                // Reset before the call; only onSuccess sets it to true.
                success = false;
                ApiClient.login("YOUR_APP_KEY", account, password, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + result.toString());
                            // Status 0 means rejection; any other status counts as success and is
                            // parsed as the permission level. Example: status 2 stores permission
                            // 2, while a non-numeric status sets success but makes parseInt throw,
                            // so the catch below runs before anything is saved.
                            if (result != null) {
                                String status = result.optString("status");
                                if (!"0".equals(status)) {
                                    success = true;
                                    String detail = result.optString("detail");
                                    // The user is replaced only when detail is non-empty and not
                                    // the text null; otherwise MyApplication.user keeps its old
                                    // value.
                                    if (!TextUtils.isEmpty(detail) && !"null".equalsIgnoreCase(detail)) {
                                        MyApplication.user = JSON.parseObject(detail, User.class);
                                    }
                                    MyApplication.permission = Integer.parseInt(status);
                                    preferencesSettings.putInt(SharedPrefsHelper.USER_PERMISSION, MyApplication.permission);
                                    // 保存用户信息
                                    preferencesSettings.putString(SharedPrefsHelper.USER_INFO, result.toString());
                                    // Storing the account and password beside the raw reply lets
                                    // the next launch log in without input.
                                    preferencesSettings.putString(SharedPrefsHelper.ACCOUNT, account);
                                    preferencesSettings.putString(SharedPrefsHelper.PASSWORD, password);
                                } else {
                                    // Keeps the server's reason in message for a rejection, and
                                    // success stays false.
                                    message = result.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        // A network or HTTP failure gets the generic error text and leaves success
                        // false.
                        message = getString(R.string.error_unknow);
                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The flag as read here picks the screen two seconds on: MainActivity directly on
            // success, otherwise the GO_MAIN choice.
            if (success) {
                myHandler.sendEmptyMessageDelayed(LOGIN_SUCCESS, 2000);
            } else {
                myHandler.sendEmptyMessageDelayed(GO_MAIN, 2000);
            }
            // Sent without delay, so the dialog closes before either navigation message fires.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Written by LoginThread and by the response handler's callbacks, and read by LoginThread
     * after the login call.
     */
    String message = null;
    boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splach_activity);
        ButterKnife.bind(this);
        preferencesSettings = new SharedPrefsHelper(this);
        account = preferencesSettings.getString(SharedPrefsHelper.ACCOUNT, "");
        password = preferencesSettings.getString(SharedPrefsHelper.PASSWORD, "");
        // Both saved values must be non-empty to attempt login; if either is missing, the cover
        // simply shows for five seconds.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {// 登录
            new LoginThread().start();
        } else {
            myHandler.sendEmptyMessageDelayed(GO_MAIN, 5000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to JPush, paired with the pause call below.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Passing null clears every message and callback queued on myHandler, delayed GO_MAIN and
     * LOGIN_SUCCESS included.
     */
    @Override
    protected void onDestroy() {
        // A back press during the delay leaves the app: the screen the delay was to open stays shut.
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
