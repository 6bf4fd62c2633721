/*
 * Settings screen that shows the installed version name and lets the user check for an update.
 * Tapping the check-update row starts a CheckUpdateTask thread, which posts a progress dialog,
 * checks connectivity, sends an ApiClient request whose callback fills versionNum, apkUrl and
 * updateContent, then posts either CHECK_UPDATE_SUCCESS or a toast. myHandler, running on the main
 * thread, compares the server version with the installed one and opens either an up-to-date dialog
 * or an update dialog whose confirm button passes apkUrl to DownloadManager. The fields message
 * and success are shared by the thread, the HTTP callback and the handler.
 */
package com.dream.jinhua8890department3.me;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package-private because SettingsActivity_ViewBinding assigns these fields directly when
     * ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.linearlayout_check_update)
    LinearLayout llCheckUpdate;
    @BindView(R.id.textview_version)
    TextView tvVersion;

    private ProgressDialog mProgressDialog;
    /**
     * Server-reported update data, holding these defaults until a successful response overwrites
     * them.
     */
    private String versionNum = "1.0.0";
    private String apkUrl = "";
    private String updateContent = "";

    /**
     * Kept in fields so the anonymous click listeners can dismiss the same dialog instance.
     */
    private Dialog dialogIsNewest;
    private Dialog dialogHadUpdate;

    private static final int CHECK_UPDATE_SUCCESS = 1;

    private static final int SHOW_PROGRESS_DIALOG = 2;

    private static final int DISMISS_PROGRESS_DIALOG = 3;

    private static final int SHOW_TOAST_MESSAGE = 4;

    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_UPDATE_SUCCESS:
                    try {
                        // The comparison takes the server version first and the installed version
                        // second; a result of zero or less opens the up-to-date dialog, a positive
                        // result opens the update dialog.
                        if (CommonUtils.compareVersion(versionNum, CommonUtils.getVersionName(SettingsActivity.this)) <= 0) {
                            showDialogIsNewsest();
                        } else {
                            showDialogHadUpdate(updateContent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Same replace-then-show handling as elsewhere: an existing dialog is
                        // dismissed and dropped before a new one is created.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }

                            mProgressDialog = null;
                        }

                        mProgressDialog = CommonUtils.createProgressDialog(SettingsActivity.this, (String) msg.obj);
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
                        CommonUtils.showToast(SettingsActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Shared between CheckUpdateTask, its HTTP callback and the toast it posts: message carries
     * the text to show on failure, and success records whether the server reported status "1".
     */
    String message = null;
    boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.settings_activity);
        // Binding must follow setContentView, because the generated binding looks the views up in
        // the inflated layout.
        ButterKnife.bind(this);

        initViews();

        // The installed version name is prefixed with "V", e.g. "1.2.0" shows as "V1.2.0".
        tvVersion.setText("V" + CommonUtils.getVersionName(this));
    }

    private void initViews() {
        tvTitle.setText("系统设置");
        tvTitle.setTextColor(getResources().getColor(R.color.color_blue));
        tvBack.setOnClickListener(this);
        llCheckUpdate.setOnClickListener(this);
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
                    this.finish();
                    break;

                case R.id.linearlayout_check_update:
                    // Every tap starts a new thread; nothing prevents overlapping checks.
                    new CheckUpdateTask().start();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class CheckUpdateTask extends Thread {

        @Override
        public void run() {
            super.run();

            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);

            // A generic message is set first so a failure toast has text even when no callback
            // replaces it.
            SettingsActivity.this.message = getString(R.string.error_code_message_unknown);

            try {
                // Offline: toast, dismiss the dialog and return before any request is sent.
                if (!CommonUtils.isNetworkAvailable(SettingsActivity.this)) {
                    SettingsActivity.this.message = getString(R.string.connection_error);
                    Message httpFailureMessage = new Message();
                    httpFailureMessage.what = SHOW_TOAST_MESSAGE;
                    httpFailureMessage.obj = SettingsActivity.this.message;
                    myHandler.sendMessage(httpFailureMessage);

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Reset on every run so a success from an earlier check does not carry over into
                // this one.
                success = false;

                // The callback reads "status", "version", "path" and "content"; only status "1"
                // counts as success.
                ApiClient.updateToken("YOUR_APP_KEY", new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResponse) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + jsonResponse.toString());

                            if (jsonResponse != null) {
                                String serveStatus = jsonResponse.optString("status");

                                if ("1".equalsIgnoreCase(serveStatus)) {
                                    success = true;

                                    versionNum = jsonResponse.optString("version");
                                    apkUrl = jsonResponse.optString("path");
                                    updateContent = jsonResponse.optString("content");

                                    // The server version is also saved in shared preferences under
                                    // SERVER_APP_VERSION.
                                    preferencesSettings.putString(SharedPrefsHelper.SERVER_APP_VERSION, versionNum);
                                } else {
                                    // For any other status the server's "message" field becomes
                                    // the toast text.
                                    SettingsActivity.this.message = jsonResponse.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        // On an HTTP failure the raw response body becomes the toast text.
                        SettingsActivity.this.message = responseString;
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
                toastMsg.obj = SettingsActivity.this.message;
                myHandler.sendMessage(toastMsg);
            }
            // Sent after either outcome message, so the progress dialog closes whether or not an
            // update was found.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * 显示没有新版本的警告框
     */
    private void showDialogIsNewsest() {
        try {
            // Builds the up-to-date dialog; its window width is set to 80% of the display after
            // show(), e.g. 1080 px wide gives 864.
            dialogIsNewest = new Dialog(this, R.style.DialogTranslate);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_software_is_newest, null);
            Display display = this.getWindowManager().getDefaultDisplay();

            dialogIsNewest.setContentView(dialogView);

            ImageView imageClose = (ImageView) dialogView
                    .findViewById(R.id.imageview_close);

            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialogIsNewest.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Not cancelable, so the back key does not close it; only the close icon does.
            dialogIsNewest.setCancelable(false);
            dialogIsNewest.show();

            WindowManager.LayoutParams layoutParams = dialogIsNewest.getWindow()
                    .getAttributes();
            layoutParams.width = (int) (display.getWidth() * 0.8);
            dialogIsNewest.getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the updateContent field; the handler passes that field, so both hold
     * the same text.
     */
    private void showDialogHadUpdate(String updateContent) {
        try {
            dialogHadUpdate = new Dialog(this, R.style.DialogTranslate);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_software_had_update, null);
            Display display = this.getWindowManager().getDefaultDisplay();

            dialogHadUpdate.setContentView(dialogView);

            ImageView imageClose = (ImageView) dialogView.findViewById(R.id.imageview_close);
            TextView tvContent = (TextView) dialogView.findViewById(R.id.textview_update_content);
            TextView tvCancel = (TextView) dialogView.findViewById(R.id.textview_cancle_update);
            TextView tvUpdate = (TextView) dialogView.findViewById(R.id.textview_ok_update);

            tvContent.setText(updateContent);

            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialogHadUpdate.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialogHadUpdate.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            tvUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // download catches its own exceptions, so the dialog is still dismissed
                        // even if enqueueing fails.
                        download(apkUrl);
                        dialogHadUpdate.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Not cancelable: only the close icon, cancel or update dismisses it.
            dialogHadUpdate.setCancelable(false);
            dialogHadUpdate.show();

            WindowManager.LayoutParams layoutParams = dialogHadUpdate.getWindow().getAttributes();
            // Same sizing as the up-to-date dialog, 80% of the display width, applied after
            // show().
            layoutParams.width = (int) (display.getWidth() * 0.8);
            dialogHadUpdate.getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载文件，通常是apk
     */
    @SuppressLint("NewApi")
    private void download(String url) {
        try {
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url.replaceAll(" ", "%20")));
            String name = url.substring(url.lastIndexOf("/") + 1);
            request.setTitle(name);

            // The file is placed under the public external-storage directory "Daxuewen" with the
            // derived name.
            request.setDestinationInExternalPublicDir("Daxuewen", name);

            PrintLog.printLine("****name=" + name);
            // The MIME type is chosen by the lowercase URL's extension; any extension not listed
            // falls back to the APK package type.
            if (url.toLowerCase().endsWith(".apk")) {
                request.setMimeType("application/vnd.android.package-archive");
            } else if (url.toLowerCase().endsWith(".png")
                    || url.toLowerCase().endsWith(".jpg")
                    || url.toLowerCase().endsWith(".jpeg")
                    || url.toLowerCase().endsWith(".bmp")) {
                request.setMimeType("image/*");
            } else if (url.toLowerCase().endsWith(".3gp")
                    || url.toLowerCase().endsWith(".mp4")
                    || url.toLowerCase().endsWith(".avi")
                    || url.toLowerCase().endsWith(".asf")) {
                request.setMimeType("video/*");
            } else if (url.toLowerCase().endsWith(".aif")
                    || url.toLowerCase().endsWith(".mp3")
                    || url.toLowerCase().endsWith(".wmv")
                    || url.toLowerCase().endsWith(".wma")) {
                request.setMimeType("audio/*");
            } else {
                request.setMimeType("application/vnd.android.package-archive");
            }

            // The system notification stays visible while downloading and after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            long downloadId = downloadManager.enqueue(request);
            // The id returned by enqueue is stored under APK_DOWNLOAD_ID in shared preferences.
            preferencesSettings.putLong(SharedPrefsHelper.APK_DOWNLOAD_ID, downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
