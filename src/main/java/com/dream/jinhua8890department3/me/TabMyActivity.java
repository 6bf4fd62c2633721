/*
 * Shows the user's profile tab and sends each tap on its entries either to a login screen or to a
 * feature screen, some of them only after a server-side permission check. Every UI change goes
 * through myHandler, which runs on the main thread and takes messages posted by two worker
 * threads. UserInfoThread reloads the user record into MyApplication.user. ModelDataThread asks
 * the server whether the user may open the entry chosen in onClick. Both threads rely on the model
 * field, the static MyApplication.user and the password, username and account fields inherited
 * from BaseActivity, while onCreate, onResume and a successful return from login or the profile
 * screen post REFRESH_VIEW to repaint the header.
 */
package com.dream.jinhua8890department3.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department2.office.subcenter.SubCenterMainActivity;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.LoginUtils;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.SplashActivity;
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

public class TabMyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message.what codes for myHandler: SHOW_PROGRESS_DIALOG and SHOW_TOAST_MESSAGE carry a String
     * in obj, CHECK_PERMISSION_SUCCESS carries the entry code string, and DISMISS_PROGRESS_DIALOG
     * and REFRESH_VIEW carry nothing.
     */
    private static final int CHECK_UPDATE_SUCCESS = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int REFRESH_VIEW = 5;
    private static final int CHECK_PERMISSION_SUCCESS = 10;
    /**
     * Entry code set by the last gated tap in onClick, and the code that selects the screen
     * CHECK_PERMISSION_SUCCESS opens: 1 linkage department, 2 store, 3 volunteer service, 4
     * project management, 5 QR code, 6 volunteer team. The initial "0" is always replaced before
     * any ModelDataThread is created.
     */
    private String model = "0";
    @BindView(R.id.textview_notice_num)
    TextView tvNoticeNum;         //消息数量
    @BindView(R.id.imageview_notice)
    ImageView ivNotice;           //消息
    @BindView(R.id.imageview_settings)
    ImageView ivSettings;         //设置
    @BindView(R.id.linearlayout_user)
    LinearLayout llUser;          //用户布局

    @BindView(R.id.imageview_avatar)
    ImageView ivAvatar;          //头像
    @BindView(R.id.textview_nickname)
    TextView tvNickname;           //昵称
    @BindView(R.id.imageview_level)
    ImageView ivLevel;           // 积分等级
    @BindView(R.id.textview_my_appeal)
    TextView tvMyAppeal;        //我的诉求
    @BindView(R.id.textview_my_order)
    TextView tvMyOrder;         //我的订单
    @BindView(R.id.textview_my_store)
    TextView tvMyStore;         //我的店铺
    @BindView(R.id.textview_my_volunteer_service)
    TextView tvMyVolunteerService;    //我的志愿服务
    @BindView(R.id.textview_volunteer_team_manager)
    TextView tvVolunteerTeamManager;   //志愿团队管理
    @BindView(R.id.textview_linkage_dept)
    TextView tvLinkageDept;        //联动部门
    @BindView(R.id.textview_my_qrcode)
    TextView tvMyQrcode;           //我的二维码
    @BindView(R.id.textview_my_volunteer_team)
    TextView tvMyVolunteerTeam;     //我的志愿团队

    /**
     * The one dialog myHandler manages; DISMISS hides it but keeps the reference, and the next
     * SHOW dismisses and drops that reference before making a new dialog.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Created on the main thread while the activity is constructed, using the no-argument
     * constructor, so it is tied to the main looper and every case below runs on the UI thread
     * even though the worker threads post to it. Each case catches its own exceptions, so one bad
     * message does not stop later ones.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Closing and dropping any earlier dialog first means a second SHOW, for
                        // example from a thread started by a second tap, cannot leave the first
                        // dialog on screen with nothing left referencing it.
                        if (null != mProgressDialog) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        // The text comes from msg.obj, which both threads fill with the
                        // progress_message_get_data string.
                        mProgressDialog = CommonUtils.createProgressDialog(TabMyActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (null != mProgressDialog && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        CommonUtils.showToast(TabMyActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REFRESH_VIEW:
                    try {
                        // The logged-in header needs both a user record and a non-empty phone;
                        // without them it shows the login prompt in the else branch, whatever
                        // LoginUtils reports.
                        if (null != MyApplication.user && !TextUtils.isEmpty(MyApplication.user.getPhone())) {
                            String name = MyApplication.user.getNickname();
                            if (TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name)) {//昵称为空时使用用户名
                                name = MyApplication.user.getUser();
                            }
                            // Second fallback: if the user name is also empty or the text "null",
                            // show nothing rather than that text. For example, nickname "null"
                            // with user "li" shows "li", and both "null" shows an empty label.
                            if (TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name)) {
                                name = "";
                            }
                            tvNickname.setText(name);

                            // Keeps the inherited static username in step with the displayed
                            // record; ModelDataThread sends this value with each permission
                            // request.
                            BaseActivity.username = MyApplication.user.getUser();

                            // The level badge is visible whenever a user is shown; without a
                            // usable URL it gets the translate drawable, the same drawable passed
                            // to the loader options. The avatar below follows the same rule with
                            // icon_default.
                            ivLevel.setVisibility(View.VISIBLE);
                            String levelUrl = MyApplication.user.getJfurl();
                            if (!TextUtils.isEmpty(levelUrl) && !"null".equalsIgnoreCase(levelUrl)) {
                                ImageLoader.getInstance().displayImage(levelUrl,
                                        ivLevel,
                                        ImageOptionsFactory.getOptions(R.drawable.translate),
                                        ImageOptions.getLoadingListener());
                            } else {
                                ivLevel.setImageResource(R.drawable.translate);
                            }

                            String logo = MyApplication.user.getHeadurl();
                            if (!TextUtils.isEmpty(logo) && !"null".equalsIgnoreCase(logo)) {
                                ImageLoader.getInstance().displayImage(logo,
                                        ivAvatar,
                                        ImageOptionsFactory.getOptions(R.drawable.icon_default),
                                        ImageOptions.getLoadingListener());
                            } else {
                                ivAvatar.setImageResource(R.drawable.icon_default);
                            }
                        } else {
                            // Logged-out state: the prompt text, the default avatar, and the level
                            // badge hidden with INVISIBLE so it still keeps its space in the
                            // layout.
                            tvNickname.setText("请点击登录");
                            ivAvatar.setImageResource(R.drawable.icon_default);

                            ivLevel.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Posted only by ModelDataThread, after the server returned status "1". obj is the
                // code the thread copied when it was created, so the screen opened matches the
                // entry that was tapped; a code outside 1 to 6 opens nothing.
                case CHECK_PERMISSION_SUCCESS:
                    try {
                        Intent intent;
                        // The message carries the code captured when the permission request was
                        // made. It holds only digit strings, so parseInt does not throw.
                        switch (Integer.parseInt((String) msg.obj)) {
                            case 1:
                                //联动管理
                                intent = new Intent();
                                intent.setClass(TabMyActivity.this, SubCenterMainActivity.class);
                                startActivity(intent);
                                break;
                            case 2:
                                //我的店铺
                                intent = new Intent();
                                intent.setClass(TabMyActivity.this, MyStoreListActivity.class);
                                startActivity(intent);
                                break;
                            case 3:
                                //我的志愿服务
                                intent = new Intent();
                                intent.setClass(TabMyActivity.this, MyVolunteerServiceListActivity.class);
                                startActivity(intent);
                                break;
                            case 4:
                                //项目管理中心
                                intent = new Intent();
                                intent.setClass(TabMyActivity.this, TeamManagerProjectManagerListActivity.class);
                                startActivity(intent);
                                break;
                            case 5:
                                //我的二维码
                                intent = new Intent();
                                intent.setClass(TabMyActivity.this, MyQrcodeActivity.class);
                                startActivity(intent);
                                break;
                            case 6:
                                //我的志愿团队
                                intent = new Intent();
                                intent.setClass(TabMyActivity.this, MyVolunteerTeamListActivity.class);
                                startActivity(intent);
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Binds the views, then fetches the profile in the background only when the user is logged in
     * but the cached record is missing, has an empty user name, or has the phone text "null".
     * REFRESH_VIEW is posted at once so the header shows the cached state, and UserInfoThread
     * posts another one when it finishes.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_my_activity);
        // Must run before initViews, which dereferences the bound fields; ButterKnife.bind finds
        // TabMyActivity_ViewBinding by name and fills the fields from the content view set just
        // above.
        ButterKnife.bind(this);
        initViews();
        try {
            if (LoginUtils.isLoggedIn(this)) {
                if (null == MyApplication.user || TextUtils.isEmpty(MyApplication.user.getUser()) || "null".equalsIgnoreCase(MyApplication.user.getPhone())) {
                    new UserInfoThread().start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        myHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile screen changes the user and the password without returning RESULT_OK.
        password = preferencesSettings.getString(SharedPrefsHelper.PASSWORD, "");
        myHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        tvNoticeNum.setText("1");

        // Every tappable view goes to the single onClick below, which tells them apart by view id,
        // so a new entry needs both a line here and a case there.
        ivSettings.setOnClickListener(this);
        ivNotice.setOnClickListener(this);
        tvMyAppeal.setOnClickListener(this);
        tvMyOrder.setOnClickListener(this);
        tvMyStore.setOnClickListener(this);
        tvMyVolunteerService.setOnClickListener(this);
        tvMyVolunteerTeam.setOnClickListener(this);
        tvVolunteerTeamManager.setOnClickListener(this);
        tvLinkageDept.setOnClickListener(this);
        tvMyQrcode.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        tvNickname.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every entry except the notice icon checks login first; when logged out it opens
     * LoginActivity with request code 2, and onActivityResult handles the result. Appeal and order
     * open their screens directly, while the six permission-gated entries set model and start a
     * ModelDataThread instead.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.imageview_notice:
                    // This declaration stays in scope for all later case labels of the switch,
                    // which is why they assign intent without declaring it; it must stay in the
                    // first case that uses it.
                    Intent intent = new Intent();
                    intent.setClass(TabMyActivity.this, SplashActivity.class);
                    break;
                case R.id.textview_my_appeal:
                    //我的诉求
                    if (LoginUtils.isLoggedIn(TabMyActivity.this)) {
                        intent = new Intent();
                        intent.setClass(TabMyActivity.this, NetworkAskListActivity.class);
                        intent.putExtra(NetworkAskListActivity.INTENT_KEY_TAB, 3);
                        intent.putExtra(NetworkAskListActivity.INTENT_KEY_TITLE, "我的诉求");
                        startActivity(intent);
                    } else {
                        intent = new Intent();
                        intent.setClass(TabMyActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 2);
                    }
                    break;
                case R.id.textview_my_order:
                    if (LoginUtils.isLoggedIn(TabMyActivity.this)) {
                        intent = new Intent();
                        intent.setClass(TabMyActivity.this, MyOrderListActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent();
                        intent.setClass(TabMyActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 2);
                    }
                    break;
                case R.id.textview_my_store:
                    //我的店铺
                    if (LoginUtils.isLoggedIn(TabMyActivity.this)) {
                        // The thread copies model when it is constructed, so the code must be
                        // assigned before new ModelDataThread() on each of these entries.
                        model = "2";
                        new ModelDataThread().start();
                    } else {
                        intent = new Intent();
                        intent.setClass(TabMyActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 2);
                    }
                    break;
                case R.id.textview_my_volunteer_service:
                    //我的志愿服务
                    if (LoginUtils.isLoggedIn(TabMyActivity.this)) {
                        model = "3";
                        new ModelDataThread().start();
                    } else {
                        intent = new Intent();
                        intent.setClass(TabMyActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 2);
                    }

                    break;
                case R.id.textview_my_volunteer_team:
                    //我的志愿团队
                    if (LoginUtils.isLoggedIn(TabMyActivity.this)) {
                        model = "6";
                        new ModelDataThread().start();
                    } else {
                        intent = new Intent();
                        intent.setClass(TabMyActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 2);
                    }

                    break;
                case R.id.textview_volunteer_team_manager:
                    //项目管理中心
                    if (LoginUtils.isLoggedIn(TabMyActivity.this)) {
                        model = "4";
                        new ModelDataThread().start();
                    } else {
                        intent = new Intent();
                        intent.setClass(TabMyActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 2);
                    }
                    break;
                case R.id.textview_linkage_dept:
                    //联动部门
                    if (LoginUtils.isLoggedIn(TabMyActivity.this)) {
                        model = "1";
                        new ModelDataThread().start();
                    } else {
                        intent = new Intent();
                        intent.setClass(TabMyActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 2);
                    }
                    break;
                case R.id.textview_my_qrcode:
                    //我的二维码
                    if (LoginUtils.isLoggedIn(TabMyActivity.this)) {
                        model = "5";
                        new ModelDataThread().start();
                    } else {
                        intent = new Intent();
                        intent.setClass(TabMyActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 2);
                    }
                    break;

                // Tapping the name, the avatar or the settings icon opens LoginActivity when
                // logged out; otherwise it opens the profile screen with request code 1.
                case R.id.textview_nickname:
                case R.id.imageview_avatar:
                    if (!LoginUtils.isLoggedIn(TabMyActivity.this)) {
                        intent = new Intent();
                        intent.setClass(TabMyActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 2);
                    } else {
                        intent = new Intent();
                        intent.setClass(TabMyActivity.this, PersonCenterActivity.class);
                        startActivityForResult(intent, 1);
                    }
                    break;
                case R.id.imageview_settings:
                    if (!LoginUtils.isLoggedIn(TabMyActivity.this)) {
                        intent = new Intent();
                        intent.setClass(TabMyActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 2);
                    } else {
                        intent = new Intent();
                        intent.setClass(TabMyActivity.this, PersonCenterActivity.class);
                        startActivityForResult(intent, 1);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only RESULT_OK counts. Codes 1 (profile) and 2 (login) both reload the stored password and
     * repaint the header, because later requests send that password.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                case 2:
                    try {
                        password = preferencesSettings.getString(SharedPrefsHelper.PASSWORD, "");
                        myHandler.sendEmptyMessage(REFRESH_VIEW);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Worker that asks the server whether the user may open the tapped entry and reports back only
     * through myHandler: first a progress dialog, then either a toast with the message or
     * CHECK_PERMISSION_SUCCESS with the entry code, then a dismiss.
     */
    private class ModelDataThread extends Thread {
        // Copied when the thread is created on the main thread, so a later tap cannot change it.
        private final String threadModel = model;
        /**
         * The response callbacks write message and success; the code after the request call reads
         * them to choose between the toast and the navigation message.
         */
        String message = null;
        boolean success = false;

        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            // Default toast text, kept unless a later step replaces it.
            message = getString(R.string.error_code_message_unknown);


            try {
                // With no network the thread stops here after a toast and a dismiss, so no request
                // is made; if the check itself throws, the catch lets the request go ahead.
                if (!CommonUtils.isNetworkAvailable(TabMyActivity.this)) {
                    message = getString(R.string.connection_error);
                    msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    myHandler.sendMessage(msg);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Reset before the request so that only a response with status "1" can make it
                // true.
                success = false;
                // The server is asked about model_t, but navigation still uses threadModel, so
                // entries 5 and 6 open their own screens after passing check 3.
                String model_t = threadModel;
                //5我的二维码   6我的志愿团队   需要验证是否志愿者
                if (threadModel.equalsIgnoreCase("5") || threadModel.equalsIgnoreCase("6")) {
                    model_t = "3";
                }
                // Sends the inherited username and password with the permission code model_t.
                ApiClient.changeSecretKey("YOUR_API_KEY", username, password, model_t, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject responseObj) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + responseObj.toString());
                            if (null != responseObj) {
                                String status = responseObj.optString("status");
                                // Only status "1" grants access. Any other status, or a missing
                                // one that optString returns as "", leaves success false and keeps
                                // the server's message for the toast.
                                if ("1".equalsIgnoreCase(status)) {
                                    success = true;
                                    message = responseObj.optString("message");
                                } else {
                                    message = responseObj.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        // An HTTP failure shows a generic error string rather than the response
                        // body.
                        message = getString(R.string.error_unknow);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                message = getString(R.string.error_code_message_unknown);
            }

            // Exactly one of the two outcomes is posted, followed on every path by
            // DISMISS_PROGRESS_DIALOG, so the dialog opened at the start is closed.
            if (!success) {
                msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = message;
                myHandler.sendMessage(msg);
            } else {
                msg = new Message();
                msg.what = CHECK_PERMISSION_SUCCESS;
                msg.obj = threadModel;
                myHandler.sendMessage(msg);
            }

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }


    /**
     * Worker that reloads the user's record using the inherited account and password, stores it in
     * MyApplication.user and in preferences, and then asks myHandler to repaint.
     */
    private class UserInfoThread extends Thread {
        String message = null;
        boolean success = false;

        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            message = getString(R.string.error_code_message_unknown);


            try {
                if (!CommonUtils.isNetworkAvailable(TabMyActivity.this)) {
                    message = getString(R.string.connection_error);
                    msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    myHandler.sendMessage(msg);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                success = false;
                // Sends account, not the username field that ModelDataThread uses.
                ApiClient.getUserInfo("YOUR_API_KEY", account, password, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject responseObj) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + responseObj.toString());
                            if (null != responseObj) {
                                String status = responseObj.optString("status");
                                if ("1".equalsIgnoreCase(status)) {
                                    success = true;

                                    // MyApplication.user is replaced only when detail has content;
                                    // an empty or "null" detail keeps the previous record, while
                                    // the raw response is still saved below.
                                    String detail = responseObj.optString("detail");
                                    if (!TextUtils.isEmpty(detail) && !"null".equalsIgnoreCase(detail)) {
                                        MyApplication.user = JSON.parseObject(detail, User.class);
                                    }

                                    // Saves the whole response under USER_INFO, not only the
                                    // detail part.
                                    preferencesSettings.putString(SharedPrefsHelper.USER_INFO, responseObj.toString());

                                } else {
                                    message = responseObj.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        message = getString(R.string.error_unknow);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                message = getString(R.string.error_code_message_unknown);
            }

            // A failed load shows a toast but still repaints, so the header shows whatever record
            // MyApplication.user already holds, or the login prompt.
            if (!success) {
                msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = message;
                myHandler.sendMessage(msg);
            }

            // Both messages go to the same handler and run in the order posted, so the header is
            // repainted before the dialog closes.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}
