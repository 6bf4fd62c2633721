/*
 * Shows an about screen with a QR code image, contact shortcuts and an app update check, doing
 * network work on background threads and UI work on the main thread. Each worker thread posts
 * message codes to myHandler: first a progress dialog, then toasts, a refresh or the update
 * result, and last a dismiss. The threads, the request callbacks and the handler share the fields
 * qrcodeUrl, versionNum, apkUrl, updateContent, message and success. Tapping confirm in the update
 * dialog hands apkUrl to the system DownloadManager and stores the returned download id in
 * preferences.
 */
package com.dream.jinhua8890department3.me;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.ImageOptions;
import com.dream.jinhua8890department3.util.ImageOptionsFactory;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements OnClickListener {
    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.imageview_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.textview_phone)
    TextView tvPhone;
    @BindView(R.id.textview_wechat)
    TextView tvWechat;
    @BindView(R.id.textview_weibo)
    TextView tvWeibo;
    @BindView(R.id.textview_sms)
    TextView tvSms;
    @BindView(R.id.linearlayout_check_update)
    LinearLayout llCheckUpdate;
    @BindView(R.id.textview_version)
    TextView tvVersion;

    /**
     * Each progress message replaces this dialog rather than reusing it; DISMISS_PROGRESS_DIALOG
     * only hides it and leaves the reference set.
     */
    private ProgressDialog mProgressDialog = null;
    private Dialog dialogIsNewest, dialogHadUpdate;
    /**
     * Worker threads and request callbacks write these and the handler reads them on the main
     * thread; CHECK_UPDATE_SUCCESS is sent only after a status "1" reply, which first overwrites
     * the "1.0.0" default.
     */
    private String versionNum = "1.0.0", apkUrl = "", updateContent = "", qrcodeUrl = "";

    /**
     * Message codes for myHandler; only the worker threads below send them, and the UI work each
     * one names runs in handleMessage.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int CHECK_UPDATE_SUCCESS = 5;

    /**
     * The handler is created while the activity is constructed, so the no-argument Handler binds
     * to the main thread's Looper and every case here touches views on the UI thread. Each case
     * catches its own exceptions, so one failed step does not stop later messages.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        // For a JSON null value optString returns the text "null", so that text
                        // counts as an empty URL and the bundled drawable is shown instead.
                        if (!TextUtils.isEmpty(qrcodeUrl) && !"null".equalsIgnoreCase(qrcodeUrl)) {
                            ImageLoader.getInstance().displayImage(qrcodeUrl, ivQrcode, ImageOptionsFactory.getOptions(R.drawable.app_qrcode), ImageOptions.getLoadingListener());
                        } else {
                            ivQrcode.setImageResource(R.drawable.app_qrcode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any earlier dialog is dismissed before a new one is made, so when both
                        // threads overlap (a tap on check update while the QR code loads) the
                        // first dialog is not left on screen with no reference to it.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }

                        mProgressDialog = CommonUtils.createProgressDialog(AboutActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // If msg.obj is null, toString() throws and the catch drops the toast.
                        CommonUtils.showToast(AboutActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Reached only after a status "1" reply, so versionNum, apkUrl and updateContent
                // hold the server's values; the installed version name comes from
                // CommonUtils.getVersionName.
                case CHECK_UPDATE_SUCCESS:
                    try {
                        // Server version not newer than the installed one: nothing to update
                        if (CommonUtils.compareVersion(versionNum, CommonUtils.getVersionName(AboutActivity.this)) <= 0) {
                            showDialogIsNewsest();
                        } else {
                            showDialogHadUpdate(updateContent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        ;
    };
    /**
     * Result slots shared by both threads: each thread sets message to the unknown-error text and
     * a callback may replace it with server or failure text, while success is reset to false
     * before each request and set only by a status "1" reply.
     */
    String message = null;
    boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, which finds the annotated views in the
        // inflated layout, and initViews uses the bound fields, so this order is required.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        ButterKnife.bind(this);

        initViews();
        tvVersion.setText("V" + CommonUtils.getVersionName(this));
        // The QR code is fetched once each time the activity is created, off the main thread.
        new QrCodeThread().start();
    }

    private void initViews() {
        tvTitle.setText("关于");
        tvTitle.setTextColor(getResources().getColor(R.color.color_blue));

        // Every click goes to onClick below, which switches on the view id.
        tvBack.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        tvWechat.setOnClickListener(this);
        tvWeibo.setOnClickListener(this);
        tvSms.setOnClickListener(this);
        llCheckUpdate.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // All actions sit in one try block, so an exception from any helper is printed and the
        // screen stays open.
        try {
            switch (view.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_phone:
                    // Dials the number shown on screen, with surrounding whitespace trimmed.
                    CommonUtils.callPhone(this, tvPhone.getText().toString().trim());
                    break;
                case R.id.textview_weibo:
                    CommonUtils.openUrl(this, getString(R.string.contact_us_weibo_value));
                    break;
                case R.id.textview_sms:
                    CommonUtils.sendSms(this, getString(R.string.contact_us_sms));
                    break;
                case R.id.linearlayout_check_update:
                    // Each tap starts a new thread, so repeated taps run overlapping checks that
                    // share the same result fields.
                    new CheckUpdateThread().start();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the QR code URL: it shows a progress dialog, uses the cached URL when offline and
     * otherwise asks the server; both paths end by refreshing the image and dismissing the dialog.
     */
    private class QrCodeThread extends Thread {
        @Override
        public void run() {
            super.run();

            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            message = getString(R.string.error_code_message_unknown);
            try {
                // If the network check itself throws, the exception is printed and the request
                // below is still tried.
                if (!CommonUtils.isNetworkAvailable(AboutActivity.this)) {
                    message = getString(R.string.connection_error);
                    Message msg1 = new Message();
                    msg1.what = SHOW_TOAST_MESSAGE;
                    msg1.obj = message;
                    myHandler.sendMessage(msg1);

                    // Offline: fall back to the cached QR code URL
                    qrcodeUrl = preferencesSettings.getString(SharedPrefsHelper.APP_QRCODE_URL, "");
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                success = false;
                // On a status "1" reply the URL is saved to preferences, where the offline branch
                // above reads it; any other status keeps the server's message for the toast.
                ApiClient.getQrCode("0416F81929341E19", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                    success = true;
                                    qrcodeUrl = response.optString("message");
                                    preferencesSettings.putString(SharedPrefsHelper.APP_QRCODE_URL, qrcodeUrl);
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
                        message = responseString;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // success and message are read as they stand when getQrCode returns; if success is
            // false, the toast shows either the unknown-error default or the text a callback
            // stored.
            if (!success) {
                Message msg1 = new Message();
                msg1.what = SHOW_TOAST_MESSAGE;
                msg1.obj = message;
                myHandler.sendMessage(msg1);
            }


            // REFRESH_VIEW is sent on both outcomes, so after a failed request the screen shows
            // whatever qrcodeUrl holds, or the bundled drawable if it is empty.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Follows the same progress, offline and request steps as QrCodeThread, but caches nothing for
     * offline use and reports through CHECK_UPDATE_SUCCESS instead of REFRESH_VIEW.
     */
    private class CheckUpdateThread extends Thread {
        @Override
        public void run() {
            super.run();

            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            message = getString(R.string.error_code_message_unknown);
            try {
                if (!CommonUtils.isNetworkAvailable(AboutActivity.this)) {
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
                success = false;
                ApiClient.updateToken("0416F81929341E19", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                // On status "1" the version, download path and change text are
                                // kept for the dialogs; optString returns an empty string for a
                                // missing key, so a reply without "path" leaves apkUrl empty.
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                    success = true;
                                    versionNum = response.optString("version");
                                    apkUrl = response.optString("path");
                                    updateContent = response.optString("content");

                                    // Only the server version is persisted; apkUrl and
                                    // updateContent live in fields of this activity instance.
                                    preferencesSettings.putString(SharedPrefsHelper.SERVER_APP_VERSION, versionNum);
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
                        message = responseString;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Compares versions only when the server answered; otherwise shows why not.
            if (success) {
                myHandler.sendEmptyMessage(CHECK_UPDATE_SUCCESS);
            } else {
                Message toastMsg = new Message();
                toastMsg.what = SHOW_TOAST_MESSAGE;
                toastMsg.obj = message;
                myHandler.sendMessage(toastMsg);
            }
            // Sent after the result message, so the handler shows the result dialog or toast first
            // and then hides the progress dialog.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Builds a new non-cancelable dialog on every call, so only its close icon dismisses it; the
     * field points at the latest one.
     */
    private void showDialogIsNewsest() {
        try {
            dialogIsNewest = new Dialog(this, R.style.DialogTranslate);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_software_is_newest, null);

            Display display = getWindowManager().getDefaultDisplay();
            dialogIsNewest.setContentView(view);

            ImageView ivClose = (ImageView) view.findViewById(R.id.imageview_close);
            ivClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialogIsNewest.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialogIsNewest.setCancelable(false);
            dialogIsNewest.show();

            // The width is set to 80% of the display width after show(): a 1080-pixel-wide display
            // gives 864, and the int cast drops the fraction, so 1081 gives 864 as well.
            android.view.ViewGroup.LayoutParams layoutParams = dialogIsNewest.getWindow().getAttributes();
            layoutParams.width = (int) (display.getWidth() * 0.8);
            dialogIsNewest.getWindow().setAttributes((android.view.WindowManager.LayoutParams) layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like showDialogIsNewsest but shows the server's change text and offers two exits:
     * cancel and the close icon only dismiss, while confirm starts the download of apkUrl first.
     */
    private void showDialogHadUpdate(String updateText) {
        try {
            dialogHadUpdate = new Dialog(this, R.style.DialogTranslate);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_software_had_update, null);

            Display display = getWindowManager().getDefaultDisplay();
            dialogHadUpdate.setContentView(view);

            ImageView ivClose = (ImageView) view.findViewById(R.id.imageview_close);
            TextView tvUpdateContent = (TextView) view.findViewById(R.id.textview_update_content);
            TextView tvCancelUpdate = (TextView) view.findViewById(R.id.textview_cancle_update);
            TextView tvOkUpdate = (TextView) view.findViewById(R.id.textview_ok_update);

            tvUpdateContent.setText(updateText);

            ivClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialogHadUpdate.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            tvCancelUpdate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialogHadUpdate.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            tvOkUpdate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The download is queued before the dialog closes; download catches its
                        // own failures, so the dismiss still runs.
                        download(apkUrl);

                        dialogHadUpdate.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialogHadUpdate.setCancelable(false);
            dialogHadUpdate.show();

            android.view.ViewGroup.LayoutParams layoutParams = dialogHadUpdate.getWindow().getAttributes();
            layoutParams.width = (int) (display.getWidth() * 0.8);
            dialogHadUpdate.getWindow().setAttributes((android.view.WindowManager.LayoutParams) layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues url with the system DownloadManager, shows it in a notification that stays after
     * completion, and saves the returned id in preferences under APK_DOWNLOAD_ID.
     */
    @SuppressLint("NewApi")
    private void download(String url) {
        try {
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // Only spaces are percent-encoded before parsing. A URL whose scheme is not http or
            // https makes the Request constructor throw IllegalArgumentException, which the catch
            // below absorbs, so an empty apkUrl queues nothing.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url.replaceAll(" ", "%20")));

            String name = url.substring(url.lastIndexOf("/") + 1);
            request.setTitle(name);
            request.setDestinationInExternalPublicDir("Daxuewen", name);
            PrintLog.printLine("****name=" + name);

            // Extensions are checked against the end of the whole lowercased URL, so one ending in
            // "?v=2" matches none and takes the final branch's package-archive type.
            if (url.toLowerCase().endsWith(".apk")) {
                request.setMimeType("application/vnd.android.package-archive");
            } else if (url.toLowerCase().endsWith(".png") || url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg") || url.toLowerCase().endsWith(".bmp")) {
                request.setMimeType("image/*");
            } else if (url.toLowerCase().endsWith(".3gp") || url.toLowerCase().endsWith(".mp4") || url.toLowerCase().endsWith(".avi") || url.toLowerCase().endsWith(".asf")) {
                request.setMimeType("video/*");
            } else if (url.toLowerCase().endsWith(".aif") || url.toLowerCase().endsWith(".mp3") || url.toLowerCase().endsWith(".wmv") || url.toLowerCase().endsWith(".wma")) {
                request.setMimeType("audio/*");
            } else {
                request.setMimeType("application/vnd.android.package-archive");
            }

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            long downloadId = downloadManager.enqueue(request);
            // The id is kept in preferences, where it outlives this activity.
            preferencesSettings.putLong(SharedPrefsHelper.APK_DOWNLOAD_ID, downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
