/*
 * Shows a searchable, pageable list of teams and returns the one the user taps to the calling
 * screen. onCreate starts two worker threads: LoadAreasThread fills the area spinner through
 * getType, and LoadTeamsThread fetches one page of teams for the current page, keyWords and area.
 * The workers never touch views themselves. Instead they post codes to myHandler, which creates or
 * refreshes adapters, stops the pull-to-refresh indicator, shows or dismisses the shared progress
 * dialog and shows toasts. Search and pull-down clear the rows and reset page before loading,
 * while pull-up appends the next page to the rows already shown.
 */
package com.dream.jinhua8890department3.home;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.ServerType2;
import com.dream.jinhua8890department3.model.Team;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.ImageOptions;
import com.dream.jinhua8890department3.util.ImageOptionsFactory;
import com.dream.jinhua8890department3.util.PrintLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class VolunteerApplyChooseTeamListActivity extends BaseActivity implements
        View.OnClickListener {

    @BindView(R.id.textview_back)
    TextView mTextViewBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.edittext_keywords)
    EditText etKeywords;
    @BindView(R.id.textview_search)
    TextView tvSearch;
    @BindView(R.id.pull_refresh_list_appeals)
    PullToRefreshListView mPullRefreshListViewAppeals;
    @BindView(R.id.spinner_area)
    Spinner spinnerArea;

    /**
     * Extra key under which the tapped Team is put, as a Serializable, into the result intent.
     */
    public static String INTENT_KEY_RESULT = "result";

    //call flag
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int REFRESH_AREA_VIEW = 10;

    /**
     * Rows shown by TeamListAdapter. In the shown code it is cleared and appended only on the main
     * thread, so it does not change while the list is being laid out.
     */
    private List<Team> mListTeam = new ArrayList<Team>();
    /**
     * Next page to request. It is reset to DEFAULT_PAGE_START on search or pull-down and advanced
     * by one for each non-empty page received, so starting at S the first load asks for S and the
     * next pull-up asks for S+1.
     */
    private int page = MyApplication.DEFAULT_PAGE_START;
    /**
     * Keyword last applied by the search button; pull-down and pull-up reuse it rather than
     * reading the edit text again.
     */
    private String keyWords = "";
    private TeamListAdapter adapter;
    /**
     * Parallel lists: entry i of mListArea1Str is the spinner label for entry i of mListArea1, so
     * one spinner position indexes both.
     */
    private List<ServerType2> mListArea1 = new ArrayList<ServerType2>();
    private List<String> mListArea1Str = new ArrayList<String>();
    /**
     * Code of the selected area, passed to the team search. It is empty for the first, all-city
     * entry, and a new selection takes effect only on the next load.
     */
    private String area = "";
    private ArrayAdapter adapterSpring;
    /**
     * Only one dialog is kept here, because showing a new one first dismisses the previous one.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volunteer_team_list_activity);
        // Binding must follow setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        // Set before the threads start, since LoadTeamsThread reads its strings from this field.
        resources = getResources();
        initViews();
        // Type "1" with no parent requests the top-level areas. This load runs beside the team
        // load, so both post progress and toast messages to the same handler.
        LoadAreasThread threadArea = new LoadAreasThread("1", "");
        threadArea.start();
        LoadTeamsThread thread = new LoadTeamsThread();
        thread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        tvTitle.setText("选择团队");
        mTextViewBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        // BOTH enables pull-down to reload from the first page and pull-up to append the next one.
        mPullRefreshListViewAppeals.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListViewAppeals.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                PrintLog.printLine("*******pull down to refresh---clear");
                mListTeam.clear();
                // Notifying before detaching lets the list see the now empty data. With adapter
                // set to null, the next REFRESH_VIEW creates and attaches a fresh adapter.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    adapter = null;
                    mPullRefreshListViewAppeals.setAdapter(adapter);
                }

                page = MyApplication.DEFAULT_PAGE_START;
                LoadTeamsThread thread = new LoadTeamsThread();
                thread.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                PrintLog.printLine("*******pull down to refresh---add");
                // page is left unchanged here, so the request asks for the page after the last one
                // that returned rows.
                LoadTeamsThread thread = new LoadTeamsThread();
                thread.start();
            }
        });
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_search:
                    // The trimmed keyword is captured first, then loading restarts from the first
                    // page so that results for an earlier keyword are not mixed in.
                    keyWords = etKeywords.getText().toString().trim();
                    mListTeam.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        adapter = null;
                        mPullRefreshListViewAppeals.setAdapter(adapter);
                    }
                    page = MyApplication.DEFAULT_PAGE_START;
                    LoadTeamsThread thread = new LoadTeamsThread();
                    thread.start();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Resources resources;
    /**
     * Created with the activity on the main thread, so every branch below runs there and may touch
     * views; the worker threads only send codes to it.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        // The first REFRESH_VIEW after a reset attaches a new adapter; later ones
                        // only refresh the existing one.
                        if (adapter == null) {
                            adapter = new TeamListAdapter();
                            mPullRefreshListViewAppeals.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Runs on every REFRESH_VIEW, including the no-network path, so the
                        // pull-to-refresh indicator stops even when nothing was loaded.
                        mPullRefreshListViewAppeals.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REFRESH_AREA_VIEW:
                    try {
                        if (adapterSpring == null) {
                            // The spinner adapter wraps mListArea1Str directly, so later changes
                            // to that list show up on notifyDataSetChanged without a new adapter.
                            adapterSpring = new ArrayAdapter(
                                    VolunteerApplyChooseTeamListActivity.this,
                                    android.R.layout.simple_spinner_item, mListArea1Str);
                            adapterSpring
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerArea.setAdapter(adapterSpring);
                            spinnerArea.setSelection(0, false); //设置默认选择项，此处为默认选择第0个值
                            //添加监听事件
                            spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                                           long arg3) {
                                    // The position picks the code from the parallel mListArea1;
                                    // position 0 gives the empty code of the all-city entry.
                                    area = mListArea1.get(arg2).getCode();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {
                                }
                            });
                        } else {
                            adapterSpring.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Both workers can request a dialog. Replacing the old one here keeps a
                        // single dialog in mProgressDialog, so a later dismiss closes the one on
                        // screen.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }

                        mProgressDialog = CommonUtils.createProgressDialog(VolunteerApplyChooseTeamListActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // The field is not cleared here, so a repeated dismiss finds the dialog
                        // not showing and does nothing.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        CommonUtils.showToast(VolunteerApplyChooseTeamListActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Result state shared by LoadAreasThread and the getType callbacks; LoadTeamsThread keeps its
     * own fields with the same names.
     */
    String message = null;
    boolean success = false;

    /**
     * Requests the region list for type and parent and, for type "1", rebuilds the area lists.
     * Status and error text go into the shared success and message fields, which LoadAreasThread
     * reads.
     */
    private void getType(String type, String parent) throws ConnectTimeoutException, JSONException {
        // For the top level, both lists are emptied and an all-city entry with an empty code is
        // put first, so position 0 is the choice with no area filter.
        if ("1".equalsIgnoreCase(type)) {
            mListArea1.clear();
            mListArea1Str.clear();

            ServerType2 all = new ServerType2();
            all.setCode("");
            all.setValue("全市");
            mListArea1.add(all);
            mListArea1Str.add(all.getValue());
        }
        ApiClient.getRegionList(type, parent, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject timeline) {
                try {
                    PrintLog.printLine("*****onSuccess=" + timeline.toString());
                    if (timeline != null) {
                        String status = timeline.optString("status");
                        if ("1".equalsIgnoreCase(status)) {
                            success = true;

                            String list = timeline.optString("showlist");
                            // An empty showlist, or one holding the text null, is skipped;
                            // otherwise fastjson parses it into ServerType2 objects.
                            if (!TextUtils.isEmpty(list) && !"null".equalsIgnoreCase(list)) {
                                List<ServerType2> listNewADD = JSON.parseArray(list, ServerType2.class);
                                // Rows are appended only for type "1", after the all-city entry,
                                // and their labels are added in the same order to keep the two
                                // lists parallel.
                                if (listNewADD != null && listNewADD.size() > 0 && ("1".equalsIgnoreCase(type))) {
                                    mListArea1.addAll(listNewADD);
                                    for (ServerType2 area : listNewADD) {
                                        mListArea1Str.add(area.getValue());
                                    }
                                }
                            }
                        } else {
                            message = timeline.optString("message");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                PrintLog.printLine("*****onFaile=" + res);
                // Any HTTP failure is reported with the generic unknown-error text rather than the
                // response body.
                message = getString(R.string.error_code_message_unknown);
            }
        });
    }

    /**
     * Builds each row from mListTeam and makes a tap on the row return that team.
     */
    private class TeamListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListTeam == null ? 0 : mListTeam.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // A new row is inflated only when no recycled view is passed in; a recycled view
                // is rebound below.
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_volunteer_apply_choose_team, null);
            }
            // The views are looked up on every call, for new and recycled rows alike.
            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.item_iv_icon);
            holder.name = (TextView) view.findViewById(R.id.item_textview_name);
            holder.address = (TextView) view.findViewById(R.id.item_textview_adress);
            holder.time = (TextView) view.findViewById(R.id.item_textview_time);
            holder.member = (TextView) view.findViewById(R.id.item_textview_member);
            holder.sign = (ImageView) view.findViewById(R.id.item_iv_sign);
            holder.join = (TextView) view.findViewById(R.id.item_tv_join);
            try {
                final Team team = mListTeam.get(position);
                String name = team.getTeamname();
                // Missing text fields are shown as empty strings, so a recycled row does not keep
                // the previous team's text.
                if (TextUtils.isEmpty(name)) {
                    name = "";
                }
                holder.name.setText(name);

                String address = team.getAreacode();
                if (TextUtils.isEmpty(address)) {
                    address = "";
                }
                holder.address.setText(address);

                String times = team.getFwsc();
                if (TextUtils.isEmpty(times)) {
                    times = "";
                }
                holder.time.setText(times);

                String member = team.getTdcy();
                if (TextUtils.isEmpty(member)) {
                    member = "";
                }
                holder.member.setText(member);

                String icon = team.getTdlog();
                // An empty logo, or the text null, shows the default avatar. Otherwise ImageLoader
                // fetches the URL, with the avatar as its placeholder.
                if (TextUtils.isEmpty(icon) || "null".equalsIgnoreCase(icon)) {
                    holder.icon.setImageResource(R.drawable.avatar);
                } else {
                    ImageLoader.getInstance().displayImage(icon,
                            holder.icon,
                            ImageOptionsFactory.getOptions(R.drawable.avatar),
                            ImageOptions.getLoadingListener());
                }
                // The listener is replaced on each bind, so a recycled row returns the team at its
                // current position.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent();
                            intent.setClass(VolunteerApplyChooseTeamListActivity.this,
                                    VolunteerApplyChooseTeamListActivity.class);
                            // The team is passed back with RESULT_OK before finish, so the caller
                            // receives it in its activity result under INTENT_KEY_RESULT.
                            intent.putExtra(INTENT_KEY_RESULT, (Serializable) mListTeam.get(position));
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

    }

    /**
     * Holds the views found for one row while getView binds them.
     */
    private class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView address;
        private TextView time;
        private TextView member;
        private ImageView sign;
        private TextView join;
    }

    /**
     * Loads one page of teams for the current page, keyWords and area, and on both its exit paths
     * posts REFRESH_VIEW and then DISMISS_PROGRESS_DIALOG.
     */
    private class LoadTeamsThread extends Thread {
        // This thread's own result, so the area load started beside it cannot overwrite it.
        String message = null;
        boolean success = false;
        @Override
        public void run() {
            super.run();
            // The dialog request is sent first, so the handler, which processes messages in the
            // order they were sent, shows the dialog before the refresh and dismiss sent at the
            // end.
            Message msgShow = new Message();
            msgShow.what = SHOW_PROGRESS_DIALOG;
            msgShow.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msgShow);
            // message is reset at the start of each load so that an older error is not toasted
            // again.
            message = null;
            try {
                // Without a network the search is skipped: the error is shown as a toast, and
                // REFRESH_VIEW is still sent so that the pull-to-refresh indicator stops.
                if (!CommonUtils.isNetworkAvailable(VolunteerApplyChooseTeamListActivity.this)) {
                    message = resources.getString(R.string.connection_error);
                    Message msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    myHandler.sendMessage(msg);
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Only the search callback's status "1" sets success back to true.
                success = false;
                // The callbacks write this thread's own success and message fields, which the
                // check below reads.
                ApiClient.searchTask(page, keyWords, area, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject timeline) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + timeline.toString());
                            if (timeline != null) {
                                String status = timeline.optString("status");
                                if ("1".equalsIgnoreCase(status)) {
                                    success = true;
                                    String list = timeline.optString("showlist");
                                    if (!TextUtils.isEmpty(list) && !"null".equalsIgnoreCase(list)) {
                                        List<Team> listNewADD = JSON.parseArray(list, Team.class);
                                        if (listNewADD != null && listNewADD.size() > 0) {
                                            // The rows, the page and the adapter change together
                                            // on the main thread, which lays the list out.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mListTeam.addAll(listNewADD);
                                                    page++;
                                                    if (adapter != null) {
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    message = timeline.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        PrintLog.printLine("*****onFaile=" + res);
                        message = res;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                message = resources.getString(R.string.error_code_message_unknown);
            }

            // When success is false, the toast shows message, which holds the server's message,
            // the failure body or the unknown-error text, depending on which path set it.
            if (!success) {
                Message msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = message;
                myHandler.sendMessage(msg);
            }
            // The dialog is dismissed last, after the list has been refreshed.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Loads the region list of the given type and parent through getType, then asks the handler to
     * refresh the spinner.
     */
    private class LoadAreasThread extends Thread {
        String type = "";
        String parent = "";

        public LoadAreasThread(String type, String parent) {
            this.type = type;
            this.parent = parent;
        }

        @Override
        public void run() {
            super.run();
            Message msgShow = new Message();
            msgShow.what = SHOW_PROGRESS_DIALOG;
            msgShow.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msgShow);
            // Resets the activity-level message shared with getType, not the team thread's own
            // field.
            message = null;
            try {
                if (!CommonUtils.isNetworkAvailable(VolunteerApplyChooseTeamListActivity.this)) {
                    message = getString(R.string.connection_error);
                    Message msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    myHandler.sendMessage(msg);
                    // No REFRESH_AREA_VIEW is sent on this path, so without a network this load
                    // gives the spinner no adapter.
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Cleared before the request, so only a status "1" reply handled in getType marks
                // this load as successful.
                success = false;
                getType(type, parent);
            } catch (Exception e) {
                e.printStackTrace();
                message = getString(R.string.error_code_message_unknown);
            }

            if (!success) {
                Message msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = message;
                myHandler.sendMessage(msg);
            }
            // REFRESH_AREA_VIEW creates the spinner adapter the first time and only refreshes it
            // afterwards.
            myHandler.sendEmptyMessage(REFRESH_AREA_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}
