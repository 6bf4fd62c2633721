/*
 * Lets the user change their avatar and nickname. On creation it fills the nickname field and
 * avatar from MyApplication.user. Tapping the avatar opens ChangeIconActivity, whose answer starts
 * a gallery pick or a photo request; the result is cropped and previewed from mTempFile.
 * Submitting a non-empty nickname starts SubmitThread, which uploads mTempFile through ApiClient
 * and touches the UI only by posting to myHandler. The fields message and success are shared
 * between that thread, the upload callbacks and the final toast, and a reported success returns
 * RESULT_OK and closes the screen.
 */
package com.dream.jinhua8890department3.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dream.jinhua8890department3.BaseChoosePictureActivity;
import com.dream.jinhua8890department3.ChangeIconActivity;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.ImageOptions;
import com.dream.jinhua8890department3.util.ImageOptionsFactory;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

public class PersonInfoAvatarNicknameEditActivity extends BaseChoosePictureActivity implements View.OnClickListener {
    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.imageview_avatar)
    ImageView ivAvatar;
    @BindView(R.id.textview_submit)
    TextView tvSubmit;
    @BindView(R.id.edittext_nickname)
    EditText etNickname;

    /**
     * Only one progress dialog is kept: SHOW_PROGRESS_DIALOG replaces it and
     * DISMISS_PROGRESS_DIALOG hides it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Message codes handled by myHandler, so onCreate and SubmitThread can request view changes
     * without touching views themselves.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int UPDATE_SUCCESS = 5;
    /**
     * Set from the text field on submit and only used to check that it is non-empty.
     */
    private String nickName = "";
    /**
     * Built while the activity is constructed on the main thread, so it uses the main looper and
     * handleMessage may change views. Each case catches its own exception, so one failed update
     * does not stop later messages.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        if (MyApplication.user!=null) {
                            String nick = MyApplication.user.getNickname();
                            // A blank nickname, or the literal text "null" in any case, is shown
                            // as an empty field.
                            if (TextUtils.isEmpty(nick) || "null".equalsIgnoreCase(nick)) {
                                nick = "";
                            }
                            etNickname.setText(nick);
                            String url = MyApplication.user.getHeadurl();
                            // Loads the URL asynchronously with the avatar drawable as
                            // placeholder; a blank or "null" URL sets the drawable directly.
                            if(!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
                                ImageLoader.getInstance().displayImage(url, ivAvatar, ImageOptionsFactory.getOptions(R.drawable.avatar), ImageOptions.getLoadingListener());
                            }else{
                                ivAvatar.setImageResource(R.drawable.avatar);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Dismiss and drop any earlier dialog first, so repeated submits never
                        // stack dialogs; msg.obj carries the dialog text.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(PersonInfoAvatarNicknameEditActivity.this, (String) msg.obj);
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
                        // If msg.obj is null, toString throws, the catch swallows it and no toast
                        // appears.
                        CommonUtils.showToast(PersonInfoAvatarNicknameEditActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case UPDATE_SUCCESS:
                    try {
                        // -1 is the value of Activity.RESULT_OK, so the starting activity sees a
                        // successful result.
                        setResult(-1);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Shared with SubmitThread and its upload callbacks: message is the text toasted at the end,
     * and success decides whether the screen closes.
     */
    String message = null;
    boolean success = false;
    /**
     * Runs the submit off the main thread and reports only through myHandler, in the order show
     * dialog, toast, optional success, dismiss.
     */
    private class SubmitThread extends Thread {
        @Override
        public void run() {
            super.run();
            Message msgProgress = new Message();
            msgProgress.what = SHOW_PROGRESS_DIALOG;
            msgProgress.obj = PersonInfoAvatarNicknameEditActivity.this.getString(R.string.progress_message_set_data);
            myHandler.sendMessage(msgProgress);
            // Start from the generic unknown-error text, so a toast is shown even if neither
            // callback changes message.
            message = PersonInfoAvatarNicknameEditActivity.this.getString(R.string.error_code_message_unknown);
            try {
                // With no network it toasts the connection error, hides the dialog and returns
                // before any upload is tried.
                if (!CommonUtils.isNetworkAvailable(PersonInfoAvatarNicknameEditActivity.this)) {
                    message = PersonInfoAvatarNicknameEditActivity.this.getString(R.string.connection_error);
                    Message msgToast = new Message();
                    msgToast.what = SHOW_TOAST_MESSAGE;
                    msgToast.obj = message;
                    myHandler.sendMessage(msgToast);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Reset before each upload so the outcome reflects this call only.
                success=false;
                // Sends mTempFile, the picked and cropped picture, under its own file name; the
                // callbacks write into the shared success and message fields.
                ApiClient.testBgUpload("0416F81929341E19", mTempFile.getName(), mTempFile, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess="+response);
                            if(response!=null){
                                // Only a status of "1" counts as success. Any other status puts
                                // the server's message text into the toast, and a null response
                                // leaves the default text.
                                if("1".equalsIgnoreCase(response.optString("status"))){
                                    success=true;
                                }else{
                                    message=response.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile="+responseString);
                        // The raw response body becomes the toast text.
                        message=responseString;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reports whatever message and success hold at this point. UPDATE_SUCCESS is queued
            // before DISMISS_PROGRESS_DIALOG, so finish runs first and the queued dismiss still
            // closes the dialog afterwards.
            Message msgToast = new Message();
            msgToast.what = SHOW_TOAST_MESSAGE;
            msgToast.obj = message;
            myHandler.sendMessage(msgToast);
            if (success) {
                myHandler.sendEmptyMessage(UPDATE_SUCCESS);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_info_avatar_nickname_edit_activity);
        ButterKnife.bind(this);
        preferencesSettings=new SharedPrefsHelper(this);
        initViews();
        // Filling the views is posted rather than done inline, so it runs after onCreate returns,
        // with the views already bound.
        myHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    private void initViews() {
        tvTitle.setText("编辑资料");
        tvBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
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
                    PersonInfoAvatarNicknameEditActivity.this.finish();
                    break;
                case R.id.imageview_avatar:
                    Intent intent = new Intent();
                    intent.setClass(PersonInfoAvatarNicknameEditActivity.this, ChangeIconActivity.class);
                    // Request code 102 is matched in onActivityResult, where the changeicon extra
                    // from ChangeIconActivity picks the gallery or photo path.
                    startActivityForResult(intent, 102);
                    break;
                case R.id.textview_submit:
                    nickName = etNickname.getText().toString();
                    // An empty nickname stops the submit with a prompt toast; any other text, even
                    // only spaces, starts SubmitThread.
                    if (TextUtils.isEmpty(nickName)) {
                        CommonUtils.showToast(this, "请输入昵称");
                    } else {
                        new SubmitThread().start();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Every branch runs only for RESULT_OK, so a cancelled pick or crop leaves the current
            // avatar unchanged; any exception here is caught and printed.
            if (Activity.RESULT_OK == resultCode) {
                switch (requestCode) {
                    case 102:
                        // If getExtras() returns null, the exception goes to the outer catch;
                        // values other than 1 or 2 do nothing.
                        int temp = data.getExtras().getInt("changeicon");
                        if (temp == 1) {// 从相册获取
                            doPickPhotoFromGallery();
                        } else if (temp == 2) {// 拍照
                            doTakePhoto();
                        }
                        break;
                    case 3023:
                        if (resultCode == Activity.RESULT_OK) {
                            try {
                                // Passes mCurrentPhotoFile to the crop step; the log line records
                                // whether that file exists.
                                PrintLog.printLine("*****camera with data-current photo file exit=" + mCurrentPhotoFile.exists());
                                Uri uri = Uri.fromFile(mCurrentPhotoFile);
                                doCropPhoto(uri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 3021:
                        if (resultCode == Activity.RESULT_OK) {
                            if (null != data) {
                                try {
                                    Uri uri = data.getData();
                                    if (uri != null) {
                                        // Copies the picked picture into a new file under
                                        // PHOTO_DIR, named by the current time in milliseconds. It
                                        // creates the folder if needed, replaces any file with
                                        // that name, then crops from the copy; later results
                                        // decode mTempFile.
                                        mTempFile = new File(PHOTO_DIR + "/" + System.currentTimeMillis() + ".jpg");
                                        File dirFile = new File(mTempFile.getParent());
                                        if (!dirFile.exists()) {
                                            dirFile.mkdirs();
                                        }
                                        // 临时文件
                                        if (mTempFile.exists()) {
                                            mTempFile.delete();
                                        }
                                        mTempFile.createNewFile();
                                        Uri uriTo = Uri.fromFile(mTempFile);
                                        savaPhotoFromUriToUri(this, uri, uriTo,
                                                false);
                                        doCropPhoto(uriTo);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case 3022:
                        try {
                            // Decodes mTempFile for the avatar preview; this is the same file
                            // SubmitThread uploads.
                            mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
                            ivAvatar.setImageBitmap(mBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3024:
                        if (resultCode == Activity.RESULT_OK) {
                            if (null != data) {
                                // Same as the previous case, but only when result data is present.
                                mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
                                ivAvatar.setImageBitmap(mBitmap);
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
