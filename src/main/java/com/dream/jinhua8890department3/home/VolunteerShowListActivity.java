/*
 * Shows a paged list of volunteer shows fetched from the server, where pulling down reloads from
 * the first page and pulling up appends the next page. Each load runs on a new ShowListLoadThread,
 * which posts progress, toast, refresh and dismiss messages to myHandler on the main thread. The
 * adapter reads mListTeam directly. The page, mListTeam, adapter, message and success fields are
 * shared between the worker thread, the HTTP callbacks and the main thread. Tapping a row opens
 * MyBrowserAcitivty with that show's title and URL.
 */
package com.dream.jinhua8890department3.home;

import android.app.ProgressDialog;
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
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.MyBrowserAcitivty;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.model.VolunteerShow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class VolunteerShowListActivity extends BaseActivity implements View.OnClickListener {
    public static String INTENT_KEY_RESULT = "result";
    private Resources resources;

    @BindView(R.id.textview_back)
    TextView mTextViewBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.pull_refresh_list_appeals)
    PullToRefreshListView mPullRefreshListViewAppeals;
    /**
     * Rows read by the adapter. They are cleared on pull-down and appended to on the main thread
     * after each page that returns rows.
     */
    private List<VolunteerShow> mListTeam = new ArrayList<>();
    /**
     * Next page number to request. It resets to DEFAULT_PAGE_START on pull-down and is incremented
     * only when a page returns at least one row, so an empty page leaves it unchanged and the next
     * pull-up asks for the same page again.
     */
    private int page = MyApplication.DEFAULT_PAGE_START;
    /**
     * Stays null until the first REFRESH_VIEW message creates and attaches it. Pull-down sets it
     * back to null so the next REFRESH_VIEW attaches a fresh one.
     */
    private VolunteerShowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volunteer_show_list_activity);
        // Binding must come before initViews, which dereferences the bound views.
        ButterKnife.bind(this);
        resources = getResources();
        initViews();
        // The first page loads right away, and its REFRESH_VIEW message is what creates the
        // adapter.
        ShowListLoadThread showListLoadThread = new ShowListLoadThread();
        showListLoadThread.start();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        tvTitle.setText("志愿秀");
        mTextViewBack.setOnClickListener(this);
        // BOTH enables the pull-down (reload) and pull-up (next page) gestures handled by the
        // listener below.
        mPullRefreshListViewAppeals.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListViewAppeals.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PrintLog.printLine("*******pull down to refresh---clear");
                // The list is cleared before notifying so the attached adapter reports zero rows
                // before it is detached. Example: with 40 rows loaded, the count drops to 0, the
                // adapter is dropped, page returns to the start, and the new load's REFRESH_VIEW
                // attaches a new adapter.
                mListTeam.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    adapter = null;
                    mPullRefreshListViewAppeals.setAdapter(null);
                }
                page = MyApplication.DEFAULT_PAGE_START;
                ShowListLoadThread showListLoadThread = new ShowListLoadThread();
                showListLoadThread.start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PrintLog.printLine("*******pull down to refresh---add");
                // Uses the current page value, which the last load that returned rows has already
                // advanced past the last page shown.
                ShowListLoadThread showListLoadThread = new ShowListLoadThread();
                showListLoadThread.start();
            }
        });

    }

    @Override
    public void onClick(View v) {
        try {
            // Only the back button registers this listener, so the only action is closing the
            // screen.
            switch (v.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds a row's two text views. getView builds a new one on each call and does not keep it.
     */
    private class ViewHolder {
        private TextView textViewName, textViewTime;
    }

    private class VolunteerShowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListTeam == null ? 0 : mListTeam.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the VolunteerShow, so callers must index mListTeam
            // to get the item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; only a null convertView inflates a new row
            // layout.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.volunteer_show_list_item, null);
            }
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.item_textview_name);
            viewHolder.textViewTime = (TextView) convertView.findViewById(R.id.item_textview_time);
            try {
                // A null or empty title or update time is shown as empty text. Any exception here
                // is logged, and the row is returned still holding whatever text it had before.
                final VolunteerShow show = mListTeam.get(position);

                String name = show.getTitle();
                name = TextUtils.isEmpty(name) ? "" : name;
                viewHolder.textViewName.setText(name);

                String time = show.getUpdatetime();
                time = TextUtils.isEmpty(time) ? "" : time;
                viewHolder.textViewTime.setText(time);
                // The listener is replaced on every bind, so a recycled row opens the show it
                // currently displays.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            intent.setClass(VolunteerShowListActivity.this,MyBrowserAcitivty.class);
                            intent.putExtra(MyBrowserAcitivty.INTENT_KEY_TITLE,show.getTitle());
                            intent.putExtra(MyBrowserAcitivty.INTENT_KEY_URL,show.getNewsurl());
                            intent.putExtra(MyBrowserAcitivty.INTENT_KEY_SHOW_NEXT,true);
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

    private class ShowListLoadThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Messages go through myHandler because dialogs, toasts and list updates must run on
            // the main thread that owns the handler.
            Message msgShowProgress = new Message();
            msgShowProgress.what = SHOW_PROGRESS_DIALOG;
            msgShowProgress.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msgShowProgress);

            // message is shared with the HTTP callbacks; clearing it keeps an earlier load's text
            // from being shown again.
            message = null;
            try {
                // With no network, the thread shows the connection error, ends the refresh state
                // and dismisses the dialog, then returns without sending a request.
                if (!CommonUtils.isNetworkAvailable(VolunteerShowListActivity.this)) {
                    message = resources.getString(R.string.connection_error);
                    Message msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    myHandler.sendMessage(msg);
                    //将下拉刷新和上拉加载的状态置为加载完成状态
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    //取消显示进度框
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // success is reset before each request and set to true only in onSuccess when the
                // status is "1". While it stays false, the check below shows message as a toast.
                success = false;
                ApiClient.getZyxList(page, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                String status = response.optString("status");
                                // Only the status "1" counts as success. Any other status stores
                                // the response's message field for the toast.
                                if ("1".equalsIgnoreCase(status)) {
                                    success = true;
                                    String listViewShowString = response.optString("showlist");
                                    // An empty string or the literal text "null" means there are
                                    // no rows. In that case success stays true, so no toast is
                                    // shown, and page is not advanced.
                                    if (!TextUtils.isEmpty(listViewShowString) && !"null".equalsIgnoreCase(listViewShowString)) {
                                        List<VolunteerShow> listAppeals = JSON.parseArray(listViewShowString, VolunteerShow.class);
                                        if (listAppeals != null && listAppeals.size() > 0) {
                                            // The rows, the page and the adapter change together
                                            // on the main thread, which lays the list out.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The rows and the page advance together. Example:
                                                    // if page was 3 and 10 rows arrive, the list grows
                                                    // by 10 and the next pull-up requests page 4.
                                                    mListTeam.addAll(listAppeals);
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
                        // The response text from the failure becomes the toast message.
                        message = responseString;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // If the request call throws, message is replaced with the generic unknown-error
                // string.
                message = resources.getString(R.string.error_code_message_unknown);
            }
            // The toast shows message, which holds the server's message, the failure text or the
            // unknown-error string, depending on the path taken.
            if (!success) {
                Message msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = message;
                myHandler.sendMessage(msg);
            }
            //将下拉刷新和上拉加载的状态置为加载完成状态
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            //取消显示进度框
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            return;
        }
    }

    /**
     * Message codes for myHandler, each selecting one main-thread action.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    /**
     * Written by ShowListLoadThread and its HTTP callbacks and read by the thread after the
     * request call; together they carry the outcome of the latest load.
     */
    String message = null;
    boolean success = false;

    private ProgressDialog mProgressDialog;

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there.
     * Each case catches its own exceptions, so one failed action does not stop later messages.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        // The first REFRESH_VIEW after start or after a pull-down attaches a new
                        // adapter, and later ones only redraw. onRefreshComplete then ends the
                        // loading state of the pull gesture.
                        if (adapter == null) {
                            adapter = new VolunteerShowAdapter();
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
                        // Any existing dialog is dismissed and dropped before a new one is
                        // created, so at most one progress dialog is held.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(VolunteerShowListActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // Only hides the dialog; the reference is kept until the next
                        // SHOW_PROGRESS_DIALOG replaces it.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // If msg.obj is null, toString throws; the exception is caught and logged,
                        // and no toast appears.
                        CommonUtils.showToast(VolunteerShowListActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
