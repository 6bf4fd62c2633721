/*
 * Shows one volunteer team's details and lets a logged-in user ask to leave that team. onCreate
 * takes a Team from the launching Intent, hides the action button and starts LoadTeamThread, which
 * fetches fresh team data through ApiClient and replaces the team field. Neither worker thread
 * touches a view itself: each posts numbered messages to myHandler, which shows or dismisses the
 * progress dialog, shows toasts, fills the text views and toggles the button. After the user
 * confirms in a dialog, QuitTeamThread follows the same pattern. The shared fields message and
 * success carry each request's result from its response callback back to the thread that posts it.
 */
package com.dream.jinhua8890department3.me;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.LoginUtils;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.model.Team;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back and join views, both registered in initViews.
 */
public class MyVolunteerTeamDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cached in onCreate so the worker threads can look up strings without calling getResources
     * themselves.
     */
    private Resources resources;
    /**
     * At most one dialog is referenced here, because SHOW_PROGRESS_DIALOG dismisses and drops any
     * earlier dialog before it creates a new one.
     */
    private ProgressDialog mProgressDialog;
    // region View
    @BindView(R.id.textview_back)
    TextView mTextViewBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.textview_team_name)
    TextView tvTeamName;
    @BindView(R.id.textview_area)
    TextView tvArea;
    @BindView(R.id.textview_nums)
    TextView tvNums;
    @BindView(R.id.textview_linkman)
    TextView tvLinkMan;
    @BindView(R.id.textview_linkphone)
    TextView tvLinkphone;
    @BindView(R.id.textview_type)
    TextView tvType;
    @BindView(R.id.textview_level)
    TextView tvLevel;
    @BindView(R.id.textview_intro)
    TextView tvIntro;
    /**
     * Hidden in onCreate and shown only when the loaded team's tc is "Y" in any case. It is made
     * invisible again after a successful leave request, and its click opens either the login
     * screen or the leave confirmation.
     */
    @BindView(R.id.textview_join)
    TextView tvJoin;
    //endregion View

    public static String INTENT_KEY_TEAM = "team";

    /**
     * If the extra is absent this stays null, REFRESH_VIEW changes nothing, and team.getId() in
     * each thread throws inside its try, which sets message to the unknown-error string.
     */
    private Team team;

    /**
     * Codes for myHandler. Each thread posts them in a fixed order, and the handler processes them
     * in that order because they share one queue.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int JOIN_TEAM_SUCCESS = 5;

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's Looper; this is what lets the worker threads update views through
     * it.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        // A null team leaves every view as it is.
                        if (team != null) {
                            String teamname = team.getTeamname();
                            // Each field is normalized the same way: null, empty or the literal
                            // text "null" in any case is shown as blank, so a level of "NULL"
                            // displays as nothing.
                            if (TextUtils.isEmpty(teamname) || "null".equalsIgnoreCase(teamname)) {
                                teamname = "";
                            }
                            tvTeamName.setText(teamname);

                            String areacode = team.getAreacode();
                            if (TextUtils.isEmpty(areacode) || "null".equalsIgnoreCase(areacode)) {
                                areacode = "";
                            }
                            tvArea.setText(areacode);

                            String volcount = team.getVolcount();
                            if (TextUtils.isEmpty(volcount) || "null".equalsIgnoreCase(volcount)) {
                                volcount = "";
                            }
                            tvNums.setText(volcount);

                            String linkname = team.getLinkname();
                            if (TextUtils.isEmpty(linkname) || "null".equalsIgnoreCase(linkname)) {
                                linkname = "";
                            }
                            tvLinkMan.setText(linkname);

                            String linkphone = team.getLinkphone();
                            if (TextUtils.isEmpty(linkphone) || "null".equalsIgnoreCase(linkphone)) {
                                linkphone = "";
                            }
                            tvLinkphone.setText(linkphone);

                            String type = team.getType();
                            if (TextUtils.isEmpty(type) || "null".equalsIgnoreCase(type)) {
                                type = "";
                            }
                            tvType.setText(type);


                            String level = team.getLevel();
                            if (TextUtils.isEmpty(level) || "null".equalsIgnoreCase(level)) {
                                level = "";
                            }
                            tvLevel.setText(level);

                            String intro = team.getIntro();
                            if (TextUtils.isEmpty(intro) || "null".equalsIgnoreCase(intro)) {
                                intro = "";
                            }
                            tvIntro.setText(intro);

                            // Any value other than "Y" or "y" leaves the current visibility alone,
                            // so REFRESH_VIEW can show the button but never hides it.
                            if ("Y".equalsIgnoreCase(team.getTc())) {
                                tvJoin.setVisibility(View.VISIBLE);
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // The old dialog is dismissed before its reference is replaced; otherwise
                        // it would stay on screen with nothing left to close it.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        // msg.obj is cast straight to String; any other type throws, and the catch
                        // below skips the dialog.
                        mProgressDialog = CommonUtils.createProgressDialog(MyVolunteerTeamDetailActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // Only dismisses the dialog and keeps the reference; the next
                        // SHOW_PROGRESS_DIALOG discards it.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // A null obj makes toString throw, and the catch then drops the toast with
                        // only a printed stack trace.
                        CommonUtils.showToast(MyVolunteerTeamDetailActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case JOIN_TEAM_SUCCESS:
                    try {
                        // INVISIBLE keeps the button's space in the layout, unlike GONE.
                        tvJoin.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Both threads share this pair. Each thread resets them before its request and reads them
     * after the ApiClient call returns to decide what to post.
     */
    String message = null;
    boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_volunteer_team_detail_activity);

        ButterKnife.bind(this);

        resources = getResources();

        try {
            // A missing extra or one of the wrong type leaves team null.
            team = (Team) getIntent().getSerializableExtra(INTENT_KEY_TEAM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();

        // Kept hidden until REFRESH_VIEW sees a tc of "Y".
        tvJoin.setVisibility(View.INVISIBLE);

        // Started only after binding and initViews, because the messages it posts touch those
        // views.
        new LoadTeamThread().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The inherited account and password are re-read on every resume, so a login finished
            // in LoginActivity is used by later requests.
            account = preferencesSettings.getString(SharedPrefsHelper.ACCOUNT, "");
            password = preferencesSettings.getString(SharedPrefsHelper.PASSWORD, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {

        // The title reads "team details".
        tvTitle.setText("团队详情");

        mTextViewBack.setOnClickListener(this);
        tvJoin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_join:
                    // A user who is not logged in is sent to the login screen; after returning,
                    // onResume loads the stored credentials.
                    if (!LoginUtils.isLoggedIn(this)) {
                        Intent intent = new Intent();
                        intent.setClass(this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // The dialog asks whether the user is sure they want to apply to leave the
                        // team. Only the confirm button starts QuitTeamThread; the cancel button
                        // has a null listener, so it only closes the dialog.
                        new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("您确定要申请退出该团队吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        new QuitTeamThread().start();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create()
                                .show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the leave request through ApiClient.submitTaskCompletion with the stored credentials
     * and the team id. It then toasts whatever message holds, posts JOIN_TEAM_SUCCESS when success
     * is true, and finally dismisses the dialog.
     */
    private class QuitTeamThread extends Thread {
        @Override
        public void run() {
            super.run();

            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            message = null;
            try {
                // When offline it toasts the connection error, dismisses the dialog and returns
                // without sending a request. If the network check itself throws, the exception is
                // printed and the request is still attempted.
                if (!CommonUtils.isNetworkAvailable(MyVolunteerTeamDetailActivity.this)) {
                    message = resources.getString(R.string.connection_error);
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
                // Reset so that a true value from an earlier run cannot hide tvJoin this time.
                success = false;
                ApiClient.submitTaskCompletion(account, password, team.getId(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());

                            if (response != null) {
                                // A status of "1" marks success. In both branches the server's
                                // message text becomes the toast.
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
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
                        PrintLog.printLine("*****onFaile=" + responseString);
                        // On failure the raw response body becomes the toast text.
                        message = responseString;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while building or sending the request gives the generic
                // unknown-error text.
                message = resources.getString(R.string.error_code_message_unknown);
            }

            Message msg1 = new Message();
            msg1.what = SHOW_TOAST_MESSAGE;
            msg1.obj = message;
            myHandler.sendMessage(msg1);


            if (success) {
                myHandler.sendEmptyMessage(JOIN_TEAM_SUCCESS);
            }

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Fetches the team through ApiClient.getMyZyzTaskDetail and swaps the server copy into team,
     * then always posts REFRESH_VIEW followed by DISMISS_PROGRESS_DIALOG.
     */
    private class LoadTeamThread extends Thread {
        @Override
        public void run() {
            super.run();

            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            message = null;
            try {
                if (!CommonUtils.isNetworkAvailable(MyVolunteerTeamDetailActivity.this)) {
                    message = resources.getString(R.string.connection_error);
                    Message msg1 = new Message();
                    msg1.what = SHOW_TOAST_MESSAGE;
                    msg1.obj = message;
                    myHandler.sendMessage(msg1);

                    // Even when offline, the views are filled from the team passed in the intent,
                    // so the screen is not left blank.
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                success = false;
                ApiClient.getMyZyzTaskDetail(account, password, team.getId(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());

                            if (response != null) {
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                    success = true;

                                    // The whole response object is mapped onto Team by fastjson,
                                    // so the team fields must sit at the top level of the JSON.
                                    Team temp = JSON.parseObject(response.toString(), Team.class);
                                    if (temp != null) {
                                        // keep the id of the team passed in the intent
                                        String id = team.getId();
                                        team = temp;
                                        team.setId(id);
                                    }
                                } else {
                                    // Only a non-success response stores a message; on success
                                    // message stays null and no toast is needed.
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
                message = resources.getString(R.string.error_code_message_unknown);
            }

            // A toast appears only on failure; on success the refreshed views are the only
            // feedback.
            if (!success) {
                Message msg1 = new Message();
                msg1.what = SHOW_TOAST_MESSAGE;
                msg1.obj = message;
                myHandler.sendMessage(msg1);
            }

            // Posted on every path, so after a failed fetch the views still show the team from the
            // intent.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}
