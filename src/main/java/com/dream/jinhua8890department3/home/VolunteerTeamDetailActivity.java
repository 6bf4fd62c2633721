/*
 * Shows the details of one volunteer team and lets a logged-in user apply to join it. onCreate
 * takes the Team passed in the launching Intent, wires the back and join views, and starts
 * LoadTeamThread, which fetches fresh details by the team's id and then asks the handler to
 * redraw. Tapping join either opens LoginActivity or, after a confirm dialog, starts
 * JoinTeamThread, which sends the stored account and password with the team id. Both worker
 * threads change views only through myHandler messages, and they pass their outcome to the final
 * toast through the shared message and success fields.
 */
package com.dream.jinhua8890department3.home;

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
import com.dream.jinhua8890department3.model.Team;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class VolunteerTeamDetailActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Key under which callers must put a Serializable Team; onCreate reads it back with
     * getSerializableExtra.
     */
    public static String INTENT_KEY_TEAM = "team";

    /**
     * Message codes for myHandler: worker threads post these instead of touching views, because
     * views may only be changed on the main thread.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int JOIN_TEAM_SUCCESS = 5;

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
    @BindView(R.id.textview_intro)
    TextView tvIntro;
    @BindView(R.id.textview_join)
    TextView tvJoin;
    @BindView(R.id.textview_level)
    TextView tvLevel;

    private ProgressDialog mProgressDialog;

    /**
     * Created with no Looper argument while the activity is constructed, so it handles messages on
     * the main thread; each case has its own try/catch, so a failed UI step only prints a stack
     * trace and later messages still run.
     */
    private Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case REFRESH_VIEW:
                    try
                    {
                        // Each field below gets the same cleanup: an empty value, or the literal
                        // text "null" in any letter case, shows as blank. For example, a level of
                        // "NULL" displays as an empty level rather than the word.
                        if (team != null)
                        {
                            String teamname = team.getTeamname();
                            teamname = TextUtils.isEmpty(teamname) || "null".equalsIgnoreCase(teamname) ? "" : teamname;
                            tvTeamName.setText(teamname);

                            String areacode = team.getAreacode();
                            areacode = TextUtils.isEmpty(areacode) || "null".equalsIgnoreCase(areacode) ? "" : areacode;
                            tvArea.setText(areacode);

                            String volcount = team.getVolcount();
                            volcount = TextUtils.isEmpty(volcount) || "null".equalsIgnoreCase(volcount) ? "" : volcount;
                            tvNums.setText(volcount);

                            String linkname = team.getLinkname();
                            linkname = TextUtils.isEmpty(linkname) || "null".equalsIgnoreCase(linkname) ? "" : linkname;
                            tvLinkMan.setText(linkname);

                            String linkphone = team.getLinkphone();
                            linkphone = TextUtils.isEmpty(linkphone) || "null".equalsIgnoreCase(linkphone) ? "" : linkphone;
                            tvLinkphone.setText(linkphone);

                            String type = team.getType();
                            type = TextUtils.isEmpty(type) || "null".equalsIgnoreCase(type) ? "" : type;
                            tvType.setText(type);

                            String level = team.getLevel();
                            level = TextUtils.isEmpty(level) || "null".equalsIgnoreCase(level) ? "" : level;
                            tvLevel.setText(level);

                            String intro = team.getIntro();
                            intro = TextUtils.isEmpty(intro) || "null".equalsIgnoreCase(intro) ? "" : intro;
                            tvIntro.setText(intro);
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try
                    {
                        // Any earlier dialog is dismissed and dropped first, so dialogs from the
                        // load and the join never stack; msg.obj must be the String to show.
                        if (mProgressDialog != null)
                        {
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(VolunteerTeamDetailActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try
                    {
                        // Does nothing when no dialog exists or it is already hidden, so repeated
                        // dismiss messages are harmless.
                        if (null != mProgressDialog && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try
                    {
                        // msg.obj.toString() throws when obj is null, for example when a failed
                        // request left message null; the catch then swallows it and no toast
                        // appears.
                        CommonUtils.showToast(VolunteerTeamDetailActivity.this, msg.obj.toString());
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case JOIN_TEAM_SUCCESS:
                    try
                    {
                        // INVISIBLE hides the join button but keeps its layout space, so the other
                        // views don't shift after a successful application.
                        tvJoin.setVisibility(View.INVISIBLE);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Starts as the Intent's Team and is replaced by the parsed server response in LoadTeamThread;
     * it stays null if the extra was missing.
     */
    private Team team;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volunteer_team_detail_activity);
        ButterKnife.bind(this);

        resources = getResources();

        try
        {
            // If the read or the cast fails, only a stack trace is printed and team stays null;
            // REFRESH_VIEW then leaves every field unset.
            team = (Team) getIntent().getSerializableExtra(INTENT_KEY_TEAM);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        initViews();

        // The load runs off the main thread, after initViews, and reports back only through
        // myHandler.
        new LoadTeamThread().start();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            // Re-read on every resume, so credentials saved while the user was in LoginActivity
            // are picked up on return; JoinTeamThread sends these values. account, password and
            // preferencesSettings are inherited, not declared here.
            account = preferencesSettings.getString(SharedPrefsHelper.ACCOUNT, "");
            password = preferencesSettings.getString(SharedPrefsHelper.PASSWORD, "");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initViews()
    {
        tvTitle.setText("团队详情");

        mTextViewBack.setOnClickListener(this);
        tvJoin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            switch (v.getId())
            {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_join:
                    // A user who is not logged in goes to LoginActivity instead; after returning
                    // they must tap join again, and onResume will have refreshed the credentials.
                    if (!LoginUtils.isLoggedIn(this))
                    {
                        Intent intent = new Intent();
                        intent.setClass(this, LoginActivity.class);
                        startActivity(intent);
                    } else
                    {
                        new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要申请加入该团队吗？").setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Runs on the main thread when the user confirms, but the request
                                // itself goes to a new thread; the cancel button has a null
                                // listener and just closes the dialog.
                                new JoinTeamThread().start();
                            }
                        }).setNegativeButton("取消", null).create().show();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both worker threads: each thread resets them, the response callbacks write them,
     * and the thread reads them afterwards to choose which toast and follow-up messages to post.
     */
    String message = null;
    boolean success = false;

    private class LoadTeamThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            // Cleared so that text from an earlier run is not toasted again.
            message = null;
            try
            {
                if (!CommonUtils.isNetworkAvailable(VolunteerTeamDetailActivity.this))
                {
                    message = resources.getString(R.string.connection_error);
                    Message m = new Message();
                    m.what = SHOW_TOAST_MESSAGE;
                    m.obj = message;
                    myHandler.sendMessage(m);
                    // Even with no network the view is redrawn from the Intent's Team, so the page
                    // still shows what the caller passed in.
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                success = false;
                // If team is null, team.getId() throws here and the catch below sets the
                // unknown-error message.
                ApiClient.getZyzTaskDetail(team.getId(), new JsonHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                    {
                        try
                        {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null)
                            {
                                // Only a status of "1" counts as success; any other status, or
                                // none at all, puts the server's "message" text into message for
                                // the toast.
                                if ("1".equalsIgnoreCase(response.optString("status")))
                                {
                                    success = true;

                                    // keep the id of the team passed in, the response replaces the rest
                                    Team t = JSON.parseObject(response.toString(), Team.class);
                                    if (t != null)
                                    {
                                        // For example, if the Intent's Team had id "42", the page
                                        // keeps "42" whatever id the parsed response carries, so
                                        // JoinTeamThread applies to the team that was opened.
                                        String id = team.getId();
                                        team = t;
                                        team.setId(id);
                                    }
                                } else
                                {
                                    message = response.optString("message");
                                }
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                    {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        // On an HTTP failure the raw response text becomes the toast.
                        message = responseString;
                    }
                });
            } catch (Exception e)
            {
                e.printStackTrace();
                message = resources.getString(R.string.error_code_message_unknown);
            }

            // A failed load shows a toast but still redraws and dismisses the dialog, leaving the
            // Intent's data on screen.
            if (!success)
            {
                Message m = new Message();
                m.what = SHOW_TOAST_MESSAGE;
                m.obj = message;
                myHandler.sendMessage(m);
            }
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    private class JoinTeamThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            message = null;
            try
            {
                if (!CommonUtils.isNetworkAvailable(VolunteerTeamDetailActivity.this))
                {
                    message = resources.getString(R.string.connection_error);
                    Message m = new Message();
                    m.what = SHOW_TOAST_MESSAGE;
                    m.obj = message;
                    myHandler.sendMessage(m);
                    // Unlike the load, no REFRESH_VIEW is sent, because joining changes no
                    // displayed field.
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                success = false;
                // Sends the credentials read in onResume; if team is null, getId throws and the
                // catch below sets the unknown-error message.
                ApiClient.applyJoin(account, password, team.getId(), new JsonHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                    {
                        try
                        {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null)
                            {
                                if ("1".equalsIgnoreCase(response.optString("status")))
                                {
                                    // Both branches keep the server's "message", so success and
                                    // failure are both toasted with the server's own text; only
                                    // success also leads to hiding the button.
                                    success = true;

                                    message = response.optString("message");
                                } else
                                {
                                    message = response.optString("message");
                                }
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                    {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        message = responseString;
                    }
                });
            } catch (Exception e)
            {
                e.printStackTrace();
                message = resources.getString(R.string.error_code_message_unknown);
            }

            // The toast is posted whatever the outcome, then JOIN_TEAM_SUCCESS only on success,
            // then the dismiss; the handler processes them in that order.
            Message m = new Message();
            m.what = SHOW_TOAST_MESSAGE;
            m.obj = message;
            myHandler.sendMessage(m);
            if (success)
                myHandler.sendEmptyMessage(JOIN_TEAM_SUCCESS);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

}
