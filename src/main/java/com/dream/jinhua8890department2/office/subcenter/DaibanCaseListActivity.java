/*
 * Shows a pull-to-refresh list of pending cases that it fetches from the server page by page,
 * filtered by three spinners and a keyword. Pull-down, the search button and an OK result from the
 * detail screen each clear mListAppeals1, reset page to 1 and start a CaseLoaderThread; pull-up
 * starts one at the current page. The thread posts progress, toast, refresh and dismiss messages
 * to myHandler, which does the dialog and list work on the main thread, while the request callback
 * appends rows and advances page through runOnUiThread. The fields csqk, bjsysj, type, keywords
 * and page are the filter state read by every request, and message and success carry its outcome
 * back to the thread.
 */
package com.dream.jinhua8890department2.office.subcenter;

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
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.Appeal;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 待办事件列表页面
 */
public class DaibanCaseListActivity extends BaseActivity
        implements View.OnClickListener {

    @BindView(R.id.textview_back)
    TextView tvBack;// 返回

    @BindView(R.id.textview_title)
    TextView tvTitle;// 页面标题

    @BindView(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;

    @BindView(R.id.textview_search)
    TextView tvSearch;

    @BindView(R.id.edittext_keyword)
    EditText etKeyword;

    @BindView(R.id.spinner_csqk)
    Spinner mSpinnerCsqk;

    @BindView(R.id.spinner_bjsysj)
    Spinner mSpinnerBjsysj;

    @BindView(R.id.spinner_type)
    Spinner mSpinnerType;
    /**
     * Adapters that fill the three filter spinners from string-array resources; they are built in
     * onCreate.
     */
    private ArrayAdapter<String> adapterCsqk;
    private ArrayAdapter<String> adapterBjsysj;
    private ArrayAdapter<String> adapterType;

    /**
     * Created by REFRESH_VIEW when null, and set back to null by pull-down and onActivityResult so
     * that the next refresh builds a new one; it wraps the same list object, so clearing or
     * appending to mListAppeals1 changes what it shows.
     */
    private AppealListAdapter appealAdapter1;
    /**
     * Rows from every page loaded since the last reset; each shown path that changes it runs on
     * the main thread.
     */
    private List<Appeal> mListAppeals1 = new ArrayList<Appeal>();

    private ProgressDialog mProgressDialog;
    private Resources resources;
    /**
     * What codes for myHandler; the loader thread sends them in order and the handler runs them
     * one by one.
     */
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_TOAST_MESSAGE = 4;

    public static String INTENT_KEY_FROM = "from";

    /**
     * Spinner position as text; "0" matches the first item before any selection arrives.
     */
    private String csqk = "0";
    private String bjsysj = "0";
    /**
     * Holds an entry of typeValues, not the label shown in the spinner.
     */
    private String type = "ztranid";
    private String keywords = "";
    /**
     * Page number sent with each request, starting at 1; it goes up by one only after a non-empty
     * page is appended, so pull-up asks for the following page.
     */
    private int page = 1;

    /**
     * Indexed by the type spinner's position, so position 1 sends "name"; the
     * daiban_case_query_type array can have at most three entries or the lookup goes out of range.
     */
    private String[] typeValues = new String[]{
            "ztranid", "name", "calltel"
    };

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views and dialogs.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:// 刷新列表界面
                    try {
                        // The first refresh after a reset creates and attaches the adapter; later
                        // refreshes only notify it, and onRefreshComplete ends the pull indicator
                        // either way.
                        if (appealAdapter1 == null) {
                            appealAdapter1 = new AppealListAdapter(mListAppeals1);
                            mPullRefreshListView.setAdapter(appealAdapter1);
                        } else {
                            appealAdapter1.notifyDataSetChanged();
                        }
                        mPullRefreshListView.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any earlier dialog is closed and dropped, so at most one is shown; its
                        // text comes from msg.obj.
                        if (null != mProgressDialog) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(DaibanCaseListActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // The reference is kept after dismiss, and the next SHOW_PROGRESS_DIALOG
                        // replaces it.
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
                        CommonUtils.showToast(DaibanCaseListActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daiban_case_list_activity);

        // Must come after setContentView so the @BindView fields are set before initViews and the
        // spinner setup use them.
        ButterKnife.bind(this);
        resources = getResources();

        initViews();

        adapterCsqk = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.daiban_case_state));
        adapterCsqk.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerCsqk.setAdapter(adapterCsqk);
        mSpinnerCsqk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position as text, so choosing the third item sends "2" with the next
                // load.
                csqk = position + "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        adapterBjsysj = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.daiban_case_bjsysj));
        adapterBjsysj.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerBjsysj.setAdapter(adapterBjsysj);
        mSpinnerBjsysj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                bjsysj = position + "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        adapterType = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.daiban_case_query_type));
        adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerType.setAdapter(adapterType);
        mSpinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 2 sends "calltel" as the query type.
                type = typeValues[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        tvBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.main_func_2_label));

        // OnRefreshListener2 gives separate callbacks for pulling down and pulling up.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PrintLog.printLine("*******pull down to refresh---clear");
                // Pull-down is a full reset: clear the rows, drop and detach the adapter so that
                // REFRESH_VIEW builds a new one, then load page 1.
                mListAppeals1.clear();
                if (null != appealAdapter1) {
                    appealAdapter1.notifyDataSetChanged();
                    appealAdapter1 = null;
                    mPullRefreshListView.setAdapter(null);
                }
                page = 1;
                new CaseLoaderThread().start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PrintLog.printLine("*******pull down to refresh---add");
                // Pull-up keeps the rows and page, so the loader fetches the page after the last
                // non-empty one and appends it.
                new CaseLoaderThread().start();
            }
        });
        tvSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_search:
                    // The keyword is read only here, so later edits are not used by pull-up loads
                    // until the next search, whereas spinner changes take effect on the next load.
                    keywords = etKeyword.getText().toString();
                    // Unlike pull-down, this keeps the adapter, told of the cleared list at once.
                    mListAppeals1.clear();
                    if (null != appealAdapter1) {
                        appealAdapter1.notifyDataSetChanged();
                    }
                    page = 1;
                    new CaseLoaderThread().start();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; request code 1 is the code a row uses to open
        // DaibanCaseDetailActivity, so an OK return reloads from page 1 just as pull-down does.
        if (-1 == resultCode) {
            switch (requestCode) {
                case 1:
                    try {
                        mListAppeals1.clear();
                        if (null != appealAdapter1) {
                            appealAdapter1.notifyDataSetChanged();
                            appealAdapter1 = null;
                            mPullRefreshListView.setAdapter(null);
                        }

                        page = 1;
                        new CaseLoaderThread().start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Runs one load off the main thread and sends all UI work to myHandler or runOnUiThread.
     */
    private class CaseLoaderThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The dialog is shown first; each way out below sends REFRESH_VIEW and then
            // DISMISS_PROGRESS_DIALOG to close it again.
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);

            // Clears the text left by an earlier load before this load sets its own.
            DaibanCaseListActivity.this.message = null;

            try {
                // With no network it shows the connection error, ends the refresh, closes the
                // dialog and returns without a request.
                if (!CommonUtils.isNetworkAvailable(DaibanCaseListActivity.this)) {
                    DaibanCaseListActivity.this.message = resources
                            .getString(R.string.connection_error);
                    Message msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = DaibanCaseListActivity.this.message;
                    myHandler.sendMessage(msg);
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Reset before the call; success is read right after queryBgRecords returns, so
                // the toast decision uses whatever the callbacks set by that point.
                success = false;
                ApiClient.queryBgRecords("APP_KEY_PLACEHOLDER", username, password, type, keywords, csqk, bjsysj, page + "", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (null != response) {
                                // Only status "1" counts as success; showlist is JSON array text
                                // parsed into Appeal objects. An empty, "null" or zero-length list
                                // adds nothing and leaves page unchanged, so the next pull-up asks
                                // for the same page again.
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                    success = true;
                                    String showlist = response.optString("showlist");
                                    if (!TextUtils.isEmpty(showlist) && !"null".equalsIgnoreCase(showlist)) {
                                        List<Appeal> appeals = JSON.parseArray(showlist, Appeal.class);
                                        if (null != appeals && appeals.size() > 0) {
                                            // The rows, the page and the adapter change together on
                                            // the main thread, which lays the list out.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mListAppeals1.addAll(appeals);
                                                    ++page;
                                                    if (null != appealAdapter1) {
                                                        appealAdapter1.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    // Any other status keeps the server's message text, which
                                    // becomes the toast when success is false.
                                    DaibanCaseListActivity.this.message = response.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        // A failed request sets a generic error text and leaves success false.
                        DaibanCaseListActivity.this.message = getString(R.string.error_unknow);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // An exception while making the call sets a different generic text for the toast.
                DaibanCaseListActivity.this.message = resources.getString(R.string.error_code_message_unknown);
            }

            // A toast appears only when no success was recorded, carrying the last text stored in
            // message.
            if (!success) {
                Message msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = DaibanCaseListActivity.this.message;
                myHandler.sendMessage(msg);
            }

            // Sent on every path that reaches here, so the list stops refreshing and the dialog
            // closes even after an error.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Written by the loader thread and the request callbacks, and read by the loader when it
     * decides whether to show a toast.
     */
    String message = null;
    // 在线接收http返回的状态
    boolean success = false;

    /**
     * Draws the shared appeal list as rows and opens the detail screen for a tapped row.
     */
    private class AppealListAdapter extends BaseAdapter {
        private List<Appeal> appeals;

        public AppealListAdapter(List<Appeal> appeals) {
            this.appeals = appeals;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return appeals == null ? 0 : appeals.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position itself rather than the Appeal; rows get their data in getView.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            View item;
            // Reuses a recycled row view when one is given, otherwise inflates
            // list_item_daiban_case with no parent.
            if (arg1 == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                item = inflater.inflate(R.layout.list_item_daiban_case, null);
            } else {
                item = arg1;
            }

            // Child views are looked up again on each call and the holder is used only within it.
            ItemViewHolder holder = new ItemViewHolder();
            holder.idText = (TextView) item.findViewById(R.id.item_textview_id);
            holder.state1Image = (ImageView) item.findViewById(R.id.item_imageview_state1);
            holder.state2Image = (ImageView) item.findViewById(R.id.item_imageview_state2);
            holder.state3Image = (ImageView) item.findViewById(R.id.item_imageview_state3);
            holder.nameText = (TextView) item.findViewById(R.id.item_textview_name);
            holder.timeText = (TextView) item.findViewById(R.id.item_textview_time);
            holder.bjsxText = (TextView) item.findViewById(R.id.item_textview_bjsx);
            holder.bjsx2Text = (TextView) item.findViewById(R.id.item_textview_bjsx2);
            holder.contentText = (TextView) item.findViewById(R.id.item_textview_content);

            try {
                final Appeal appeal = appeals.get(arg0);
                holder.idText.setText(appeal.getTranid());
                holder.nameText.setText(appeal.getName());
                holder.timeText.setText(appeal.getHtime());
                holder.contentText.setText(appeal.getHcontent());
                // bjsx holds parts joined by "&": for example "a&b&c" shows "a" in bjsxText and
                // "b", a newline and " c" in bjsx2Text, and "a" alone clears bjsx2Text.
                String bjsx = appeal.getBjsx();
                if (!TextUtils.isEmpty(bjsx) && !"null".equalsIgnoreCase(bjsx)) {
                    String[] bjsxs = bjsx.split("&");
                    if (null != bjsxs) {
                        holder.bjsxText.setText(bjsxs[0]);
                        if (bjsxs.length == 1) {
                            holder.bjsx2Text.setText("");
                        } else if (bjsxs.length == 2) {
                            holder.bjsx2Text.setText(bjsxs[1]);
                        } else if (bjsxs.length == 3) {
                            holder.bjsx2Text.setText(bjsxs[1] + "\n " + bjsxs[2]);
                        }
                    }
                } else {
                    holder.bjsxText.setText("");
                    holder.bjsx2Text.setText("");
                }

                // Each icon is shown only when its status is "1", ignoring case; status1 drives
                // state2Image and status2 drives state1Image.
                if ("1".equalsIgnoreCase(appeal.getStatus1())) {
                    holder.state2Image.setVisibility(View.VISIBLE);
                } else {
                    holder.state2Image.setVisibility(View.GONE);
                }

                if ("1".equalsIgnoreCase(appeal.getStatus2())) {
                    holder.state1Image.setVisibility(View.VISIBLE);
                } else {
                    holder.state1Image.setVisibility(View.GONE);
                }

                if ("1".equalsIgnoreCase(appeal.getStatus3())) {
                    holder.state3Image.setVisibility(View.VISIBLE);
                } else {
                    holder.state3Image.setVisibility(View.GONE);
                }

                // Opens the detail screen with this row's tranid and request code 1, which
                // onActivityResult checks.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent();
                            intent.setClass(DaibanCaseListActivity.this, DaibanCaseDetailActivity.class);
                            intent.putExtra(DaibanCaseDetailActivity.INTENT_KEY_TRANID, appeal.getTranid());
                            startActivityForResult(intent, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return item;
        }

    }

    /**
     * Holds one row's child views while getView fills them.
     */
    private class ItemViewHolder {
        private TextView idText;
        private ImageView state1Image;
        private ImageView state2Image;
        private ImageView state3Image;
        private TextView nameText;
        private TextView timeText;
        private TextView bjsxText;
        private TextView bjsx2Text;
        private TextView contentText;
    }
}
