/*
 * Shows the QR code image for the current account, fetched from the server and cached in
 * preferences for offline use. onCreate binds views and starts LoadQrcodeThread, which shows a
 * progress dialog, then either reads the cached URL when there is no network or asks
 * ApiClient.getMyQrCode for it and stores the answer under MY_QRCODE_URL_PREFIX plus account. The
 * thread reaches the screen only through myHandler, which runs on the main thread, displays the
 * URL with ImageLoader, toasts errors and manages the dialog. qrcodeUrl, message and success are
 * the state the thread, its callbacks and the handler share.
 */
package com.dream.jinhua8890department3.me;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.ImageOptionsFactory;
import com.dream.jinhua8890department3.util.ImageOptions;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyQrcodeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.imageview_qrcode)
    ImageView ivQrcode;

    private ProgressDialog mProgressDialog;
    private static final int REFRESH_VIEW = 1; //刷新界面
    private static final int SHOW_PROGRESS_DIALOG = 2; //显示进度条对话框
    private static final int DISMISS_PROGRESS_DIALOG = 3; //隐藏进度条对话框
    private static final int SHOW_TOAST_MESSAGE = 4; //显示消息
    /**
     * URL of the QR image; empty or the text "null" makes REFRESH_VIEW show the placeholder
     * drawable instead.
     */
    private String qrcodeUrl = "";

    /**
     * Built on the main thread with the activity, so the codes posted from LoadQrcodeThread are
     * handled on the main thread, where views may be changed.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        // A usable URL is loaded asynchronously by ImageLoader with
                        // R.drawable.translate as its placeholder; otherwise the placeholder is
                        // shown directly.
                        if (!TextUtils.isEmpty(qrcodeUrl) && !"null".equalsIgnoreCase(qrcodeUrl)) {
                            ImageLoader.getInstance().displayImage(qrcodeUrl, ivQrcode,
                                    ImageOptionsFactory.getOptions(R.drawable.translate), ImageOptions.getLoadingListener());
                        } else {
                            ivQrcode.setImageResource(R.drawable.translate);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        CommonUtils.showToast(MyQrcodeActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Replaces any dialog still open so only the newest one stays on screen.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(MyQrcodeActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
                        }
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
        setContentView(R.layout.my_qrcode_activity);
        ButterKnife.bind(this);

        initViews();
        new LoadQrcodeThread().start();
    }

    private void initViews() {
        tvTitle.setText("我的二维码");
        tvBack.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View arg0) {
        try {
            switch (arg0.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared with LoadQrcodeThread and its callbacks; success becomes true only after a status "1"
     * reply.
     */
    String message = null;
    boolean success = false;

    private class LoadQrcodeThread extends Thread {
        @Override
        public void run() {
            super.run();
            Message splashMessage = new Message();
            splashMessage.what = SHOW_PROGRESS_DIALOG;
            splashMessage.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(splashMessage);
            // Starts as the unknown-error text so a failure that sets nothing else still has text
            // to toast.
            message = getString(R.string.error_code_message_unknown); //initial
            try {
                // Offline: toast the connection error, then show the URL cached for this account
                // by the last successful load, or the placeholder if none was cached.
                if (!CommonUtils.isNetworkAvailable(MyQrcodeActivity.this)) {
                    message = getString(R.string.connection_error);
                    Message msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    myHandler.sendMessage(msg);
                    qrcodeUrl = preferencesSettings.getString(SharedPrefsHelper.MY_QRCODE_URL_PREFIX + account, "");
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                success = false;
                ApiClient.getMyQrCode(account, password, new JsonHttpResponseHandler() {
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + jsonObject);
                            if (jsonObject != null) {
                                // On status "1" the message field holds the image URL rather than
                                // an error; it is saved under the account-specific key read by the
                                // offline path above.
                                if ("1".equalsIgnoreCase(jsonObject.optString("status"))) {
                                    success = true;
                                    qrcodeUrl = jsonObject.optString("message");
                                    preferencesSettings.putString(SharedPrefsHelper.MY_QRCODE_URL_PREFIX + account, qrcodeUrl);
                                } else {
                                    // Any other status puts the server's message up for the toast.
                                    message = jsonObject.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(int statusCode, Header[] headers, String errorMessage, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + errorMessage);
                        message = errorMessage;
                    }
                });
            } catch (Exception e) {
                // An exception here leaves message at its initial unknown-error text.
                e.printStackTrace();
            }

            // Toast only if no success was recorded by this point; the view is refreshed and the
            // dialog closed either way.
            if (!success) {
                Message msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = message;
                myHandler.sendMessage(msg);
            }
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

}
