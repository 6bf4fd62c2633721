/*
 * Shows a paged, searchable list of team projects fetched from the server, and opens a detail
 * screen when a row is tapped. Each load runs on a LoadProjectsTask thread. The task checks the
 * network, calls ApiClient.getProjectManage with the current page and keyword, and posts messages
 * to myHandler, which shows the dialogs and toasts and attaches or refreshes the adapter on the
 * main thread. Pull-down, search and a successful result for request code 1 clear the rows, drop
 * the adapter and reset the page before loading. Pull-up keeps them and loads the next page.
 */
package com.dream.jinhua8890department3.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.TeamManagerProject;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class TeamManagerProjectManagerListActivity extends BaseActivity implements View.OnClickListener {

    public static String INTENT_KEY_RESULT = "result";

    @BindView(R.id.textview_back)
    TextView mTextViewBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.textview_next)
    TextView tvNext;
    @BindView(R.id.edittext_keywords)
    EditText etKeywords;
    @BindView(R.id.textview_search)
    TextView tvSearch;
    @BindView(R.id.pull_refresh_list_appeals)
    PullToRefreshListView mPullRefreshListViewAppeals;
    /**
     * Rows shown by the adapter. Each parsed page is appended in order, and the list is only
     * emptied by a reset just before a fresh first-page load.
     */
    private List<TeamManagerProject> mListMember = new ArrayList<>();

    private Resources resources;

    /**
     * Message codes for myHandler. The task sends them from its worker thread, and the handler
     * acts on them in the order they were sent.
     */
    private static final int REFRESH_VIEW = 0x01;
    private static final int SHOW_PROGRESS_DIALOG = 0x02;
    private static final int DISMISS_PROGRESS_DIALOG = 0x03;
    private static final int SHOW_TOAST_MESSAGE = 0x04;
    /**
     * Page number sent with the next request. It starts at MyApplication.DEFAULT_PAGE_START, goes
     * up by one each time a non-empty page is added, and returns to the start on every reset. With
     * a start of S, a first load that returns rows leaves it at S+1, so the next pull-up asks for
     * S+1.
     */
    private int page = MyApplication.DEFAULT_PAGE_START;
    /**
     * Keyword sent with every request. It stays empty until a search or a returned result reads
     * the edit text, and pull-to-refresh keeps the keyword that was read last.
     */
    private String keyWords = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_manager_project_manager_list_activity);
        // Binding has to happen before initViews, because initViews uses the bound views.
        ButterKnife.bind(this);
        resources = getResources();
        initViews();
        // The first page loads as soon as the screen is created, with an empty keyword.
        new LoadProjectsTask().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        tvTitle.setText("项目管理");
        tvNext.setText("");
        tvNext.setOnClickListener(this);
        mTextViewBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        // BOTH lets the user pull from the top to reload and from the bottom to load more.
        mPullRefreshListViewAppeals.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListViewAppeals.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PrintLog.printLine("*******pull down to refresh---clear");

                // Clearing the rows, notifying the adapter and detaching it means the next
                // REFRESH_VIEW builds a fresh adapter and attaches it to the list.
                mListMember.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    adapter = null;
                    mPullRefreshListViewAppeals.setAdapter(null);
                }

                page = MyApplication.DEFAULT_PAGE_START;
                new LoadProjectsTask().start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PrintLog.printLine("*******pull down to refresh---add");
                // No reset happens here, so the task requests the current page and appends its
                // rows to the ones already shown.
                new LoadProjectsTask().start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back: {
                    finish();
                }
                break;

                case R.id.textview_next: {
                    Intent intent = new Intent();
                    startActivityForResult(intent, 1);
                }
                break;

                case R.id.textview_search:{
                    // The trimmed text becomes the keyword for this load and for any later
                    // pull-to-refresh loads.
                    keyWords = etKeywords.getText().toString().trim();
                    mListMember.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        adapter = null;
                        mPullRefreshListViewAppeals.setAdapter(null);
                    }

                    page = MyApplication.DEFAULT_PAGE_START;
                    new LoadProjectsTask().start();
                }
                break;

                default: {

                }
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply is handled. For request code 1 the list reloads from the first
        // page, using the keyword now in the edit text, just as a search does.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1: {
                    try {
                        keyWords = etKeywords.getText().toString().trim();
                        mListMember.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            adapter = null;
                            mPullRefreshListViewAppeals.setAdapter(null);
                        }

                        page = MyApplication.DEFAULT_PAGE_START;
                        new LoadProjectsTask().start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;

                default: {

                }
                break;
            }
        }
    }


    /**
     * Created lazily by REFRESH_VIEW and set back to null on each reset, so null means the list
     * view has no adapter attached.
     */
    private ProjectListAdapter adapter;

    private ProgressDialog mProgressDialog;


    /**
     * This handler is built with the no-argument constructor while the activity is constructed on
     * the main thread. It therefore handles messages on that thread's looper, which is where the
     * task's view and dialog updates take place.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW: {
                    try {
                        // After a reset the adapter is null, so a new one is built and attached.
                        // Otherwise the existing adapter is only notified of the new rows.
                        if (adapter == null) {
                            adapter = new ProjectListAdapter();
                            mPullRefreshListViewAppeals.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        // This runs after every load, whether it succeeded or failed, so the
                        // pull-to-refresh header or footer stops spinning.
                        mPullRefreshListViewAppeals.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;

                case SHOW_PROGRESS_DIALOG: {
                    try {
                        // Any dialog still open from an earlier load is dismissed and replaced, so
                        // only one progress dialog is tracked at a time.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }

                            mProgressDialog = null;
                        }

                        // msg.obj carries the dialog text, which is the progress_message_get_data
                        // string sent by the task.
                        mProgressDialog = CommonUtils.createProgressDialog(TeamManagerProjectManagerListActivity.this, (String) msg.obj);

                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                case DISMISS_PROGRESS_DIALOG: {
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;

                case SHOW_TOAST_MESSAGE: {
                    try {
                        // When msg.obj is null, toString throws and the catch swallows the
                        // exception, so no toast appears.
                        CommonUtils.showToast(TeamManagerProjectManagerListActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;

                default: {

                }
                break;
            }
        }

        ;
    };

    /**
     * Runs one load off the main thread. It shows the progress dialog and stops early with a toast
     * when the network is down. Otherwise it requests the current page with the current keyword,
     * shows a toast if the load did not succeed, and always refreshes the list and dismisses the
     * dialog.
     */
    private class LoadProjectsTask extends Thread {
        @Override
        public void run() {
            super.run();

            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            // Resetting the shared message and success fields at the start keeps an earlier load's
            // text or outcome from being reported for this load.
            message = null;

            try {
                if (!CommonUtils.isNetworkAvailable(TeamManagerProjectManagerListActivity.this)) {
                    message = resources.getString(R.string.connection_error);

                    Message msgToast = new Message();
                    msgToast.what = SHOW_TOAST_MESSAGE;
                    msgToast.obj = message;
                    myHandler.sendMessage(msgToast);

                    // Even when offline, the list is refreshed and the dialog dismissed, so
                    // neither the pull indicator nor the progress dialog stays up.
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                success = false;
                // The handler callbacks record the outcome in success and message, and hand any
                // new rows to the main thread.
                ApiClient.getProjectManage(username, password, page, keyWords, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                String status = response.optString("status");
                                // Only a status of "1" counts as success. Any other status,
                                // including a missing one, takes the server's message text for the
                                // toast.
                                if ("1".equalsIgnoreCase(status)) {
                                    success = true;

                                    String list = response.optString("showlist");
                                    // An empty showlist, or the literal text null, means there are
                                    // no rows. Otherwise fastjson turns the JSON array text into
                                    // TeamManagerProject objects.
                                    if (!TextUtils.isEmpty(list) && !"null".equalsIgnoreCase(list)) {
                                        List<TeamManagerProject> datas = JSON.parseArray(list, TeamManagerProject.class);
                                        if (datas != null && datas.size() > 0) {
                                            // The rows, the page and the adapter change together
                                            // on the main thread, which lays the list out.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mListMember.addAll(datas);
                                                    // The page only advances when rows arrive, so a page
                                                    // that came back empty is requested again on the
                                                    // next pull-up.
                                                    page++;
                                                    if (adapter != null) {
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        }
                                    }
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
                        // The response text from the failed request becomes the toast message.
                        message = responseString;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // An exception thrown by the call itself is reported with the generic
                // unknown-error string.
                message = resources.getString(R.string.error_code_message_unknown);
            }

            // success is read right after getProjectManage returns. While it is false, the current
            // message is sent as a toast, and that message may still be null.
            if (!success) {
                Message msgToast = new Message();
                msgToast.what = SHOW_TOAST_MESSAGE;
                msgToast.obj = message;
                myHandler.sendMessage(msgToast);
            }

            // These two messages are sent last, so they are queued behind the progress and toast
            // messages already posted.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Result text of the current load. The task and its callbacks write it, and it is read when
     * deciding on the toast.
     */
    String message = null;

    /**
     * Set to true by onSuccess when the server status is "1", and reset at the start of every
     * load.
     */
    boolean success = false;

    /**
     * Adapts mListMember to list rows. getCount follows the list size, so the adapter must be
     * notified whenever rows are added or cleared.
     */
    private class ProjectListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListMember == null ? 0 : mListMember.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a row. getView and the click handler read
            // the row from mListMember instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as it is. Only when none is given is the row layout
            // inflated, with no parent.
            if (convertView == null) {
                LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mLayoutInflater.inflate(R.layout.list_item_team_manager_project_manager, null);
            }

            // The five text views are looked up again on every call, whether the row view is new
            // or recycled.
            ViewHolder holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_textview_name);
            holder.time = (TextView) convertView.findViewById(R.id.item_textview_time );
            holder.state = (TextView) convertView.findViewById(R.id.item_textview_state);
            holder.address = (TextView) convertView.findViewById(R.id.item_textview_address);
            holder.areacode = (TextView) convertView.findViewById(R.id.item_textview_areacode);

            try {
                // If the list has become shorter than position, get throws, and the catch returns
                // the view unfilled.
                TeamManagerProject member = mListMember.get(position);
                holder.name.setText(member.getTitle());
                holder.time.setText(member.getTime());
                holder.state.setText(member.getStatus());
                holder.address.setText(member.getAddress());
                // The areacode view shows the team name.
                holder.areacode.setText(member.getTeamname());

                // The listener is replaced on each bind, so it opens the row now at this position.
                // That row is passed as a Serializable extra under the detail screen's key.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            intent.setClass(TeamManagerProjectManagerListActivity.this, TeamManagerProjectManagerDetailActivity.class);
                            intent.putExtra(TeamManagerProjectManagerDetailActivity.INTENT_KEY_TEAM_MANAGER_PROJECT, (Serializable) mListMember.get(position));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            return convertView;
        }
    }

    /**
     * Holds the five row views. Each getView call builds a new holder and keeps it only for that
     * call.
     */
    private class ViewHolder {
        private TextView name;
        private TextView time;
        private TextView state;
        private TextView address;
        private TextView areacode;
    }

}
