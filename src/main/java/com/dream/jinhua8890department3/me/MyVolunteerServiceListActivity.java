/*
 * Shows volunteer service projects fetched for the account as a paged, searchable list. Pull-up
 * loads the next page. Pull-down, the search button, or a RESULT_OK from the sign-in chooser
 * restarts the list from the first page. Each load runs on a new LoadProjectsThread, which asks
 * ApiClient for one page using the current page and keyWords fields. That thread reports back to
 * the main thread through myHandler messages that show or dismiss the progress dialog, show toasts
 * and refresh the list. ProjectAdapter reads its rows straight from mListProject, which the
 * response callback fills.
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
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.model.Project;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @ClassName: MyVolunteerServiceListActivity
 * @Description: 我的志愿服务界面
 */
public class MyVolunteerServiceListActivity extends BaseActivity implements
        View.OnClickListener {
    // 消息类型
    private static final int REFRESH_VIEW = 1;
    /**
     * Each code is a distinct msg.what that myHandler switches on; SHOW_PROGRESS_DIALOG and
     * SHOW_TOAST_MESSAGE carry their text in msg.obj.
     */
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    public static String INTENT_KEY_RESULT = "result";
    /**
     * 返回界面
     */
    @BindView(R.id.textview_back)
    TextView mTextViewBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.edittext_keywords)
    EditText etKeywords;
    @BindView(R.id.textview_search)
    TextView tvSearch;
    /**
     * 志愿服务列表
     */
    @BindView(R.id.pull_refresh_list_appeals)
    PullToRefreshListView mPullRefreshListViewAppeals;
    @BindView(R.id.textview_qd_scanner)
    TextView tvQdScanner;
    @BindView(R.id.textview_end_scanner)
    TextView tvEndScanner;
    /**
     * Cached in onCreate so LoadProjectsThread can read string resources off the main thread.
     */
    private Resources resources;
    /**
     * Shared by the adapter and the load callback; it is cleared on the main thread before every
     * full reload and grows through addAll once per non-empty page.
     */
    private List<Project> mListProject = new ArrayList<>();
    private ProjectAdapter adapter;
    /**
     * Next page to request. It is reset to MyApplication.DEFAULT_PAGE_START before each full
     * reload and incremented only after a non-empty page, so starting from S, two non-empty pages
     * leave it at S+2. A pull-up after the last page asks for that same page again.
     */
    private int page = MyApplication.DEFAULT_PAGE_START;
    /**
     * Search text sent with every request; empty until the search button copies it from
     * etKeywords, and kept across pull-down refreshes.
     */
    private String keyWords = "";
    // 进度框
    private ProgressDialog mProgressDialog;
    // 接受处理数据
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Builds a new adapter on the first refresh, or after a reset nulled it, so rows
                // added while no adapter was attached appear now; onRefreshComplete ends the pull
                // indicator in both cases.
                case REFRESH_VIEW:
                    try {
                        if (adapter == null) {
                            adapter = new ProjectAdapter();
                            mPullRefreshListViewAppeals.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        mPullRefreshListViewAppeals.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any earlier dialog is dismissed and dropped first, so back-to-back loads
                        // leave only one dialog showing and referenced.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(MyVolunteerServiceListActivity.this, (String) msg.obj);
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
                        // msg.obj must be non-null here; a null would make toString throw, and the
                        // catch only prints the trace, so no toast appears.
                        CommonUtils.showToast(MyVolunteerServiceListActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Outcome of the latest load, written by LoadProjectsThread and its response callbacks and
     * read at the end of run to decide whether to show a toast.
     */
    String message = null;
    boolean success = false;

    /**
     * ButterKnife.bind must run before initViews because it fills the view fields that initViews
     * uses; the first load starts at once with the default page and empty keywords.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_volunteer_service_list_activity);
        ButterKnife.bind(this);
        resources = getResources();
        initViews();
        new LoadProjectsThread().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化视图信息
     */
    private void initViews() {
        tvTitle.setText("我的志愿服务");
        mTextViewBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        tvQdScanner.setOnClickListener(this);
        tvEndScanner.setOnClickListener(this);
        // BOTH enables pull-down and pull-up, which the listener below maps to a full reload and
        // an append.
        mPullRefreshListViewAppeals.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListViewAppeals.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the rows, detaching and nulling the adapter and resetting page before
                // the thread starts makes REFRESH_VIEW attach a fresh adapter showing only the
                // first page.
                PrintLog.printLine("*******pull down to refresh---clear");
                mListProject.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    adapter = null;
                    mPullRefreshListViewAppeals.setAdapter(null);
                }
                page = MyApplication.DEFAULT_PAGE_START;
                new LoadProjectsThread().start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PrintLog.printLine("*******pull down to refresh---add");
                // Requests the page held in page without clearing, so the returned rows are
                // appended below the current ones.
                new LoadProjectsThread().start();
            }
        });
    }

    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                // Both scanner buttons open the same chooser and differ only in the
                // INTENT_KEY_FROM value, 1 or 2. Both use request code 1, so onActivityResult
                // reloads after either one.
                case R.id.textview_qd_scanner:
                    Intent intent1 = new Intent();
                    intent1.setClass(this, MyVolunteerServiceSignInTypeChooseActivity.class);
                    intent1.putExtra(MyVolunteerServiceCodeSetActivity.INTENT_KEY_FROM, 1);
                    startActivityForResult(intent1, 1);
                    break;
                case R.id.textview_end_scanner:
                    Intent intent2 = new Intent();
                    intent2.setClass(this, MyVolunteerServiceSignInTypeChooseActivity.class);
                    intent2.putExtra(MyVolunteerServiceCodeSetActivity.INTENT_KEY_FROM, 2);
                    startActivityForResult(intent2, 1);
                    break;
                case R.id.textview_search:
                    // The trimmed keyword is read before the reset, so the reload from the first
                    // page is filtered by it; an empty box clears the filter.
                    keyWords = etKeywords.getText().toString().trim();
                    mListProject.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        adapter = null;
                        mPullRefreshListViewAppeals.setAdapter(null);
                    }
                    page = MyApplication.DEFAULT_PAGE_START;
                    new LoadProjectsThread().start();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 1 triggers the same reset and reload as pull-down; any
        // other result leaves the list as it is.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    try {
                        mListProject.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            adapter = null;
                            mPullRefreshListViewAppeals.setAdapter(null);
                        }
                        page = MyApplication.DEFAULT_PAGE_START;
                        new LoadProjectsThread().start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 志愿服务项目适配器
     */
    private class ProjectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The size is read live from mListProject, so every change to the list has to be
            // followed by notifyDataSetChanged before the list lays out again.
            return (mListProject == null) ? 0 : mListProject.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Project; getView and the row click read
            // mListProject directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is passed in. The five TextViews are
            // looked up again on every call, since the holder is never stored on the view.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.list_item_my_volunteer_service, null);
            }
            ViewHolder holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_textview_name);
            holder.serverTime = (TextView) convertView.findViewById(R.id.item_textview_server_time);
            holder.pj = (TextView) convertView.findViewById(R.id.item_textview_pj);
            holder.startTime = (TextView) convertView.findViewById(R.id.item_textview_start_time);
            holder.endTime = (TextView) convertView.findViewById(R.id.item_textview_end_time);
            try {
                final Project project = mListProject.get(position);
                holder.name.setText(project.getTitle());
                holder.serverTime.setText(project.getServicetimes());
                holder.pj.setText(project.getIfpj());
                String start = project.getStart();
                // An empty value and the literal text "null" in any case are both shown as blank,
                // so a start of "NULL" gives an empty field.
                if (TextUtils.isEmpty(start) || "null".equalsIgnoreCase(start)) {
                    start = "";
                }
                holder.startTime.setText(start);
                String end = project.getEnd();
                if (TextUtils.isEmpty(end) || "null".equalsIgnoreCase(end)) {
                    end = "";
                }
                holder.endTime.setText(end);
                // The listener is replaced each time the row is rebound and looks up the Project
                // at click time, so it opens the detail screen for whatever item is at this
                // position when tapped.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            intent.setClass(MyVolunteerServiceListActivity.this, MyVolunteerServiceDetailActivity.class);
                            intent.putExtra(MyVolunteerServiceDetailActivity.INTENT_KEY_PROJECT, (Serializable) mListProject.get(position));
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
     * Holds one row's five TextViews; getView fills a new one on every call.
     */
    private class ViewHolder {
        private TextView name;
        private TextView serverTime;
        private TextView pj;
        private TextView startTime;
        private TextView endTime;
    }

    /**
     * 异步线程读取数据
     */
    private class LoadProjectsThread extends Thread {
        @Override
        public void run() {
            // The run always posts the progress dialog first and ends with REFRESH_VIEW followed
            // by DISMISS_PROGRESS_DIALOG, on both the no-network path and the normal path. Because
            // of that, the pull indicator and the dialog are cleared either way.
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            // Cleared so that a message left by an earlier load is not toasted again.
            message = null;
            try {
                if (!CommonUtils
                        .isNetworkAvailable(MyVolunteerServiceListActivity.this)) {
                    // 没有可用网络
                    message = resources
                            .getString(R.string.connection_error);
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Reset before the request so that only this load's onSuccess can set it.
                success = false;
                // The page and keyWords values are read here, as they stand when this request
                // starts.
                ApiClient.getMyZyzServices(account, password, page, keyWords,
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                try {
                                    PrintLog.printLine("*****onSuccess=" + response.toString());
                                    if (null != response) {
                                        // Only a status of "1" counts as success; any other status
                                        // leaves success false and puts the server's message text
                                        // into message for the toast.
                                        if ("1".equalsIgnoreCase(response.optString("status"))) {
                                            success = true;
                                            String showList = response.optString("showlist");
                                            // An empty or "null" showlist, or an empty array,
                                            // still counts as success but adds no rows and leaves
                                            // page unchanged.
                                            if (!TextUtils.isEmpty(showList) && !"null".equalsIgnoreCase(showList)) {
                                                List<Project> results = JSON.parseArray(showList, Project.class);
                                                if (null != results && results.size() > 0) {
                                                    // The rows, the page and the adapter change
                                                    // together on the main thread, which lays the
                                                    // list out.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mListProject.addAll(results);
                                                            // The page moves on only here, on the main thread,
                                                            // so it counts pages that actually returned rows.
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
                                    // If parsing throws after success was set to true, success
                                    // stays true and this message is not toasted.
                                    message = resources.getString(R.string.error_code_message_unknown);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                PrintLog.printLine("*****onFaile=" + responseString);
                                message = responseString;
                                // The generic unknown-error text replaces responseString, so the
                                // toast shows that text rather than the raw response body.
                                message = resources.getString(R.string.error_code_message_unknown);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                message = resources.getString(R.string.error_code_message_unknown);
            }
            // success and message are read as they stand when getMyZyzServices returns; a false
            // success posts message as a toast.
            if (!success) {
                Message msg1 = new Message();
                msg1.what = SHOW_TOAST_MESSAGE;
                msg1.obj = message;
                myHandler.sendMessage(msg1);
            }
            // Sent in this order, so the list is refreshed before the dialog is dismissed.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}
