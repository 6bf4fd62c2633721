/*
 * Shows the signed-in user's profile from the global MyApplication.user and opens an edit screen
 * for each field. When a result returns, the new value is written into both the view and that
 * user. An avatar change goes through a choose-source screen, a gallery or camera pick, a crop
 * step and then a background upload. The avatar upload and logout threads reach the UI only by
 * posting what-codes to myHandler, which runs them on the main thread, and they record their
 * outcome in the shared message and success fields. Logout clears stored preferences and the
 * global user, then finishes with RESULT_OK.
 */
package com.dream.jinhua8890department3.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.dream.jinhua8890department3.BaseChoosePictureActivity;
import com.dream.jinhua8890department3.ChangeIconActivity;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.ImageOptions;
import com.dream.jinhua8890department3.util.ImageOptionsFactory;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.model.User;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonCenterActivity extends BaseChoosePictureActivity implements View.OnClickListener{

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and stay null until then.
     */
    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;

    //修改图像
    @BindView(R.id.imageview_avatar)
    ImageView ivAvatar;
    //个人信息
    @BindView(R.id.textview_account)
    TextView tvAccount;
    @BindView(R.id.textview_nickname)
    TextView tvNickname;
    @BindView(R.id.textview_name)
    TextView tvName;
    @BindView(R.id.textview_sex)
    TextView tvSex;
    @BindView(R.id.textview_address)
    TextView tvAddress;
    @BindView(R.id.textview_phone)
    TextView tvPhone;
    //修改密码
    @BindView(R.id.textview_password)
    TextView tvPassword;
    //关于我们
    @BindView(R.id.textview_about)
    TextView tvAbout;
    //退出登录
    @BindView(R.id.textview_logout)
    TextView tvLogout;

    /**
     * Preference store created in onCreate; LOGOUT_SUCCESS blanks its account, password, user and
     * user-info keys and zeroes its permission key.
     */
    private SharedPrefsHelper preferencesSettings;

    /**
     * What-codes understood by myHandler; worker threads post them so that view and dialog work
     * happens on the main thread.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;

    private static final int LOGOUT_SUCCESS = 5;

    /**
     * Only one dialog is kept: SHOW_PROGRESS_DIALOG dismisses and replaces any earlier one before
     * showing the new one.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * tied to the main thread's looper. Every case below therefore runs on the UI thread, in the
     * order its messages were posted.
     */
    private Handler myHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case REFRESH_VIEW:
                    // Rebuilds the profile views from MyApplication.user; the password view is set
                    // from the password field even when there is no user.
                    try{
                        //user info
                        if(MyApplication.user != null){
                            // Each field is written only when its value is non-empty and not the
                            // literal text "null"; otherwise the view keeps what it already shows,
                            // except the address, which is cleared.
                            String account = MyApplication.user.getUser();
                            if(!TextUtils.isEmpty(account) && !"null".equalsIgnoreCase(account)){
                                tvAccount.setText(account);
                            }
                            String nickname = MyApplication.user.getNickname();
                            if(!TextUtils.isEmpty(nickname) && !"null".equalsIgnoreCase(nickname)){
                                tvNickname.setText(nickname);
                            }
                            String name = MyApplication.user.getRealname();
                            if(!TextUtils.isEmpty(name) && !"null".equalsIgnoreCase(name)){
                                tvName.setText(name);
                            }
                            String phone = MyApplication.user.getPhone();
                            if(!TextUtils.isEmpty(phone) && !"null".equalsIgnoreCase(phone)){
                                // Keeps the first three and last three characters, e.g.
                                // "12345678901" becomes "123***901". A value shorter than three
                                // characters makes substring throw, and the catch below then skips
                                // the rest of this refresh.
                                tvPhone.setText(phone.substring(0, 3)+"***"+phone.substring(phone.length()-3));
                            }
                            String sex = MyApplication.user.getSex();
                            if(!TextUtils.isEmpty(sex) && !"null".equalsIgnoreCase(sex)){
                                tvSex.setText(sex);
                            }
                            String address = MyApplication.user.getAddress();
                            if(!TextUtils.isEmpty(address) && !"null".equalsIgnoreCase(address)){
                                tvAddress.setText(address);
                            } else {
                                tvAddress.setText("");
                            }
                            // Loads the remote avatar through the image loader with the default
                            // icon as placeholder; a missing URL sets the default icon directly.
                            String headurl = MyApplication.user.getHeadurl();
                            if(!TextUtils.isEmpty(headurl) && !"null".equalsIgnoreCase(headurl)){
                                ImageLoader.getInstance().displayImage(headurl, ivAvatar,
                                        ImageOptionsFactory.getOptions(R.drawable.icon_default),
                                        ImageOptions.getLoadingListener());
                            } else {
                                ivAvatar.setImageResource(R.drawable.icon_default);
                            }
                        }

                        //update password
                        tvPassword.setText(password);

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case SHOW_PROGRESS_DIALOG:
                    // msg.obj is cast to String and becomes the dialog text; a non-String obj
                    // throws and is only logged.
                    try{
                        //dismiss
                        if(mProgressDialog != null){
                            if(mProgressDialog.isShowing()){
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }

                        //create
                        mProgressDialog = CommonUtils.createProgressDialog(PersonCenterActivity.this, (String)msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case DISMISS_PROGRESS_DIALOG:
                    try{
                        // Only dismisses; the dialog object is kept and is replaced on the next
                        // SHOW_PROGRESS_DIALOG.
                        if(mProgressDialog != null && mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case SHOW_TOAST_MESSAGE:

                    try{
                        // msg.obj goes through toString, so a null obj throws here and no toast
                        // appears.
                        CommonUtils.showToast(PersonCenterActivity.this, msg.obj.toString());
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case LOGOUT_SUCCESS:

                    try{
                        // Blanks the stored session values, then resets the in-memory copies.
                        // MyApplication.user becomes an empty User rather than null, so later
                        // getter calls on it do not hit a null reference.
                        preferencesSettings.putString(SharedPrefsHelper.ACCOUNT, "");

                        preferencesSettings.putString(SharedPrefsHelper.PASSWORD, "");

                        preferencesSettings.putString(SharedPrefsHelper.USER, "");

                        preferencesSettings.putString(SharedPrefsHelper.USER_INFO, "");

                        preferencesSettings.putInt(SharedPrefsHelper.USER_PERMISSION, 0);

                        ivAvatar.setImageResource(R.drawable.icon_default);

                        //clear
                        MyApplication.user = new User();

                        MyApplication.permission = 0;

                        BaseActivity.username = "";

                        // Reports RESULT_OK to an activity that started this one for a result,
                        // then finishes. The DISMISS_PROGRESS_DIALOG queued after this message is
                        // handled while the activity is finishing.
                        setResult(RESULT_OK);
                        finish();

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                default:

                    break;
            }
        }
    };

    /**
     * Shared by the worker threads, their HTTP callbacks and the toasts they post: message holds
     * the text to show and success the outcome of the latest request.
     */
    String message = null;
    boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.person_center_activity);

        // Binding must come before initViews and the refresh, both of which use the @BindView
        // fields.
        ButterKnife.bind(this);

        //preferences
        preferencesSettings = new SharedPrefsHelper(this);

        initViews();
        // Shows the version name prefixed with "V", e.g. a version name of 2.1 gives "V2.1". The
        // REFRESH_VIEW posted next runs after onCreate returns, on a later turn of the main loop.
        tvAbout.setText("V"+CommonUtils.getVersionName(this));

        //update view
        myHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    /**
     * init views
     */
    private void initViews(){

        // Registers this activity as the click listener for every tappable view; onClick tells
        // them apart by view id.
        tvTitle.setText("我的账户");
        tvBack.setOnClickListener(this);

        tvNickname.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvPhone.setOnClickListener(this);

        ivAvatar.setOnClickListener(this);

        tvPassword.setOnClickListener(this);

        tvAddress.setOnClickListener(this);

        tvAbout.setOnClickListener(this);

        tvLogout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Opens the screen matching the tapped view. The request code given to startActivityForResult
     * selects the onActivityResult case that applies the result: 1 nickname, 2 name, 3 sex, 4
     * phone, 5 password, 6 address, 102 avatar source. Any exception is printed and the tap is
     * ignored.
     */
    @Override
    public void onClick(View view) {

        try{
            switch(view.getId()){

                case R.id.textview_back:
                    PersonCenterActivity.this.finish();
                    break;

                // The avatar screen only chooses a source; the pick itself starts in
                // onActivityResult case 102.
                case R.id.imageview_avatar://头像
                    Intent changeIconIntent = new Intent();
                    changeIconIntent.setClass(PersonCenterActivity.this, ChangeIconActivity.class);
                    startActivityForResult(changeIconIntent, 102);
                    break;

                case R.id.textview_nickname:
                    Intent nickIntent = new Intent();
                    nickIntent.setClass(PersonCenterActivity.this, PersonInfoEditActivity.class);
                    nickIntent.putExtra(PersonInfoEditActivity.INTENT_KEY_OLD_VALUE, MyApplication.user.getNickname());
                    startActivityForResult(nickIntent, 1);
                    break;

                case R.id.textview_name:
                    Intent nameIntent = new Intent();
                    nameIntent.setClass(PersonCenterActivity.this, PersonInfoEditActivity.class);
                    nameIntent.putExtra(PersonInfoEditActivity.INTENT_KEY_EDIT_TYPE, 2);
                    // Edit type 2 goes with request code 2 here; the sex and address screens
                    // likewise get edit types 3 and 6, matching their request codes.
                    nameIntent.putExtra(PersonInfoEditActivity.INTENT_KEY_OLD_VALUE, MyApplication.user.getRealname());
                    startActivityForResult(nameIntent, 2);
                    break;

                case R.id.textview_sex:
                    Intent sexIntent = new Intent();
                    sexIntent.setClass(PersonCenterActivity.this, PersonInfoEditSexActivity.class);
                    sexIntent.putExtra(PersonInfoEditSexActivity.INTENT_KEY_EDIT_TYPE, 3);
                    sexIntent.putExtra(PersonInfoEditSexActivity.INTENT_KEY_OLD_VALUE, MyApplication.user.getSex());
                    startActivityForResult(sexIntent, 3);
                    break;

                case R.id.textview_phone:
                    Intent phoneIntent = new Intent();
                    phoneIntent.setClass(PersonCenterActivity.this, ChangePhoneActivity.class);
                    phoneIntent.putExtra(PersonInfoEditActivity.INTENT_KEY_EDIT_TYPE, 2);
                    startActivityForResult(phoneIntent, 4);
                    break;

                case R.id.textview_password:
                    Intent changePwdIntent = new Intent();
                    changePwdIntent.setClass(PersonCenterActivity.this, ChangePasswordActivity.class);
                    startActivityForResult(changePwdIntent, 5);

                    break;

                case R.id.textview_address:
                    Intent addressIntent = new Intent();
                    addressIntent.setClass(PersonCenterActivity.this, PersonInfoEditActivity.class);
                    addressIntent.putExtra(PersonInfoEditActivity.INTENT_KEY_OLD_VALUE, MyApplication.user.getAddress());
                    addressIntent.putExtra(PersonInfoEditActivity.INTENT_KEY_EDIT_TYPE, 6);
                    startActivityForResult(addressIntent, 6);
                    break;

                case R.id.textview_about:
                    Intent aboutIntent = new Intent();
                    aboutIntent.setClass(PersonCenterActivity.this, AboutActivity.class);
                    startActivity(aboutIntent);
                    break;

                case R.id.textview_logout:
                    // Logout runs off the UI thread; the network call and the local clearing both
                    // happen in LogoutThread.
                    new LogoutThread().start();
                    break;

                default:
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Results are applied only when resultCode is RESULT_OK, so cancelled screens leave views and
     * the user unchanged. A null data intent in the edit cases throws and is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try{
            //resultok
            if(RESULT_OK == resultCode){
                switch (requestCode){

                    // Each edit result is accepted only if it is non-empty and not the text
                    // "null". It updates both the view and MyApplication.user, so a later
                    // REFRESH_VIEW shows the same value.
                    case 1://nickname
                        String nickname = data.getStringExtra(PersonInfoEditActivity.INTENT_KEY_RESULT);
                        if(!TextUtils.isEmpty(nickname) && !"null".equalsIgnoreCase(nickname)){
                            //show
                            tvNickname.setText(nickname);
                            //update
                            MyApplication.user.setNickname(nickname);
                        }
                        break;

                    case 2://name
                        String name = data.getStringExtra(PersonInfoEditActivity.INTENT_KEY_RESULT);
                        if(!TextUtils.isEmpty(name) && !"null".equalsIgnoreCase(name)){
                            //show
                            tvName.setText(name);
                            //update
                            MyApplication.user.setRealname(name);
                        }
                        break;

                    case 3://sex
                        String sex = data.getStringExtra(PersonInfoEditActivity.INTENT_KEY_RESULT);
                        if(!TextUtils.isEmpty(sex) && !"null".equalsIgnoreCase(sex)){
                            //show
                            tvSex.setText(sex);
                            //update
                            MyApplication.user.setSex(sex);
                        }
                        break;

                    case 4://phone
                        String phone = data.getStringExtra(PersonInfoEditActivity.INTENT_KEY_RESULT);
                        // Masked the same way as in REFRESH_VIEW, e.g. "12345678901" shows as
                        // "123***901", while the full number is stored in the user.
                        if(!TextUtils.isEmpty(phone) && !"null".equalsIgnoreCase(phone)){
                            //show
                            tvPhone.setText(phone.substring(0, 3)+"***"+phone.substring(phone.length()-3));
                            //update
                            MyApplication.user.setPhone(phone);
                        }
                        break;

                    case 5://password

                        // The new password goes into the password field, not the user object; that
                        // field is what the upload and logout requests send.
                        String pwd = data.getStringExtra(PersonInfoEditActivity.INTENT_KEY_RESULT);
                        //show
                        if(!TextUtils.isEmpty(pwd) && !"null".equalsIgnoreCase(pwd)){
                            tvPassword.setText(pwd);
                            //update
                            password = pwd;
                        }
                        break;

                    case 6://address
                        String address = data.getStringExtra(PersonInfoEditActivity.INTENT_KEY_RESULT);
                        if(!TextUtils.isEmpty(address) && !"null".equalsIgnoreCase(address)){
                            //show
                            tvAddress.setText(address);
                            //update
                            MyApplication.user.setAddress(address);
                        }
                        break;

                    // Handles a picked image Uri. Its content is copied into a fresh file in
                    // PHOTO_DIR, named by the current time in milliseconds; the directory is
                    // created if needed and any file of that name is replaced. The copy is then
                    // handed to the crop step, and mTempFile keeps pointing at it for the later
                    // decode.
                    case 3021:

                        if (resultCode == RESULT_OK && data != null) {

                            try {
                                Uri originalUri = data.getData();
                                if (originalUri != null) {
                                    mTempFile = new File(PHOTO_DIR + "/" + System.currentTimeMillis() + ".jpg");
                                    File parentFile = new File(mTempFile.getParent());
                                    if (!parentFile.exists()) {
                                        parentFile.mkdirs();
                                    }
                                    if (mTempFile.exists()) {
                                        mTempFile.delete();
                                    }
                                    mTempFile.createNewFile();

                                    Uri targetUri = Uri.fromFile(mTempFile);

                                    savaPhotoFromUriToUri(PersonCenterActivity.this, originalUri, targetUri, false);

                                    doCropPhoto(targetUri);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    // Decodes mTempFile, shows it as the avatar and uploads it; case 3024 takes
                    // the same steps, but only when data is non-null.
                    case 3022:

                        try {
                            mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
                            ivAvatar.setImageBitmap(mBitmap);

                            //upload
                            new AvatarUploadThread().start();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    // Sends the camera output file mCurrentPhotoFile to the crop step.
                    case 3023:

                        if (resultCode == RESULT_OK) {

                            try {
                                PrintLog.printLine("*****camera with data-current photo file exit="+mCurrentPhotoFile.exists());
                                doCropPhoto(Uri.fromFile(mCurrentPhotoFile));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 3024:
                        if (resultCode == RESULT_OK && data != null) {

                            mBitmap = BitmapFactory.decodeFile(mTempFile.toString());// 由地址动态获取图片
                            ivAvatar.setImageBitmap(mBitmap);

                            //upload
                            new AvatarUploadThread().start();
                        }

                        break;

                    // The chooser returns "changeicon": 1 starts a gallery pick, 2 a camera
                    // capture, and any other value does nothing.
                    case 102:

                        Bundle localBundle = data.getExtras();
                        int tempInt = localBundle.getInt("changeicon");

                        if (tempInt == 1) {

                            doPickPhotoFromGallery();

                        } else if (tempInt == 2) {

                            doTakePhoto();
                        }
                        break;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * upload avatar
     */
    private class AvatarUploadThread extends Thread{

        /**
         * Shows the progress dialog, checks the network, calls the head-image upload with the
         * current username and password, and finally posts a toast and a dismiss. With no network
         * it posts the connection error, dismisses and returns before any request.
         */
        @Override
        public void run() {
            super.run();

            Message showDialogMsg = new Message();
            showDialogMsg.what = SHOW_PROGRESS_DIALOG;
            showDialogMsg.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(showDialogMsg);

            // Default text, shown if nothing overwrites message before the toast is posted.
            message = getString(R.string.error_code_message_unknown);
            try{
                if(!CommonUtils.isNetworkAvailable(PersonCenterActivity.this)){

                    message = getString(R.string.connection_error);

                    // This local Message hides the message field, hence the explicit
                    // PersonCenterActivity.this.message for the text.
                    Message message = new Message();
                    message.what = SHOW_TOAST_MESSAGE;
                    message.obj = PersonCenterActivity.this.message;
                    myHandler.sendMessage(message);

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            try{
                success = false;
                // Sends the bare file name and the file together with the username and password;
                // the callbacks below only record the outcome in success, message and the user's
                // head URL.
                ApiClient.uploadHeadImage("YOUR_API_KEY", BaseActivity.username, password, mTempFile.getName(), mTempFile, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        try{
                            PrintLog.printLine("*****onSuccess="+response.toString());
                            if(response != null){
                                // Status "1" marks success: a returned URL that is non-empty and
                                // not "null" replaces the user's head URL, and the server's
                                // message becomes the toast text.
                                if("1".equalsIgnoreCase(response.optString("status"))){
                                    success = true;
                                    final String headUrl = response.optString("url");
                                    if(!TextUtils.isEmpty(headUrl) && !"null".equalsIgnoreCase(headUrl)){//update
                                        MyApplication.user.setHeadurl(headUrl);
                                    }
                                    //message
                                    message = response.optString("message");

                                } else {
                                    message = response.optString("message");
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        PrintLog.printLine("*****onFaile="+responseString);
                        // Any HTTP failure replaces the text with a generic error.
                        message = getString(R.string.error_unknow);
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
                message = getString(R.string.error_code_message_unknown);
            }

            // The toast carries whatever message holds when this line runs: the server text only
            // if a callback has already run, otherwise the default or the error set above.
            Message message = new Message();
            message.what = SHOW_TOAST_MESSAGE;
            message.obj = PersonCenterActivity.this.message;
            myHandler.sendMessage(message);

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * logout
     */
    private class LogoutThread extends Thread{

        /**
         * Uses the same dialog and network steps as the avatar upload, then sends a logout
         * request. After the request call returns, LOGOUT_SUCCESS is posted whether or not success
         * was set, so local session data is cleared on every path past the network check.
         */
        @Override
        public void run() {
            super.run();

            Message showDialogMsg = new Message();
            showDialogMsg.what = SHOW_PROGRESS_DIALOG;
            showDialogMsg.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(showDialogMsg);

            try{
                if(!CommonUtils.isNetworkAvailable(PersonCenterActivity.this)){

                    message = getString(R.string.connection_error);

                    Message message = new Message();
                    message.what = SHOW_TOAST_MESSAGE;
                    message.obj = PersonCenterActivity.this.message;
                    myHandler.sendMessage(message);

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            try{
                success = false;

                ApiClient.logout("YOUR_API_KEY", BaseActivity.username, password, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        try{
                            PrintLog.printLine("*****onSuccess="+response.toString());

                            if(response != null){

                                if("1".equalsIgnoreCase(response.optString("status"))){
                                    success = true;
                                } else {
                                    message = response.optString("message");
                                }
                            }

                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        PrintLog.printLine("*****onFaile="+responseString);
                        message = getString(R.string.error_unknow);
                    }
                });

            } catch (Exception e){
                e.printStackTrace();
                message = getString(R.string.error_code_message_unknown);
            }
            // Posted before the dismiss; the main thread handles both in that order.
            myHandler.sendEmptyMessage(LOGOUT_SUCCESS);

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}
