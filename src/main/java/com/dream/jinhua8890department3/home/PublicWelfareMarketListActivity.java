/*
 * Shows a searchable, paged list of SearchActivity records with two spinner filters, where
 * background threads fetch data through ApiClient and hand view changes to the main thread.
 * MemberListLoader requests one page with the current page, keywords, state and target, appends
 * the returned rows to mListMember and advances page. Two ServerTypeLoader threads fill the
 * spinner lists with a placeholder followed by server entries. Loader threads report through
 * myHandler messages that show or dismiss the shared progress dialog, show toasts, and create or
 * refresh the list and spinner adapters. Pulling down or tapping search clears the list and
 * restarts from the first page, pulling up requests the next page, and tapping a row opens
 * VolunteerProjectDetailActivity with that row's record.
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
import com.dream.jinhua8890department3.model.SearchActivity;
import com.dream.jinhua8890department3.model.ServerType2;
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
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 公益集市
 */
public class PublicWelfareMarketListActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Message codes that myHandler switches on; loader threads send these instead of touching
     * views themselves. The values only need to be distinct within this handler.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int REFRESH_SERVE_TYPE_1_VIEW = 10;
    private static final int REFRESH_SERVE_TYPE_2_VIEW = 11;
    public static String INTENT_KEY_RESULT = "result";

    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.textview_back)
    TextView mTextViewBack;
    @BindView(R.id.textview_search)
    TextView tvSearch;
    @BindView(R.id.pull_refresh_list_appeals)
    PullToRefreshListView mPullRefreshListViewAppeals;
    /**
     * Created lazily by REFRESH_VIEW and set to null whenever the list is restarted, so the next
     * refresh attaches a fresh adapter to the list view.
     */
    private MemberListAdapter adapter;
    /**
     * Spinner adapters over mListServerTypeStr1 and mListServerTypeStr2, built on the first
     * REFRESH_SERVE_TYPE_1_VIEW or REFRESH_SERVE_TYPE_2_VIEW message; until then the spinners have
     * no adapter and the loaders only change the backing lists.
     */
    private ArrayAdapter adapter1;
    private ArrayAdapter adapter2;
    @BindView(R.id.spinner_state_1)
    Spinner spinnerState;
    @BindView(R.id.spinner_target)
    Spinner spinnerRange;
    @BindView(R.id.edittext_keywords)
    EditText etKeywords;
    private ProgressDialog mProgressDialog;
    private Resources resources;
    /**
     * Rows shown in the list; it grows one page at a time and is cleared on pull-down and on
     * search, all from main-thread code.
     */
    private List<SearchActivity> mListMember = new ArrayList<SearchActivity>();
    /**
     * Next page number to request; reset to MyApplication.DEFAULT_PAGE_START on restart and
     * incremented only after a page arrives with at least one row, so an empty page is requested
     * again on the next pull-up.
     */
    private int page = MyApplication.DEFAULT_PAGE_START;
    /**
     * Keyword filter, read from etKeywords only when search is tapped; typing alone changes
     * nothing until then.
     */
    private String keyWords = "";
    /**
     * Codes of the chosen spinner entries, sent with each list request. The placeholder entries
     * carry an empty code, and choosing an entry does not reload the list by itself; the new
     * filter applies from the next load.
     */
    private String state = "";
    private String target = "";
    /**
     * mListServerType1 and mListServerTypeStr1 form a parallel pair: index i of the string list is
     * the label of index i of the type list, which the spinner listener relies on to map a
     * selected position back to a code. The second pair works the same way.
     */
    private List<ServerType2> mListServerType1 = new ArrayList<ServerType2>();
    private List<String> mListServerTypeStr1 = new ArrayList<String>();
    private List<ServerType2> mListServerType2 = new ArrayList<ServerType2>();
    private List<String> mListServerTypeStr2 = new ArrayList<String>();

    /**
     * The activity is constructed on the main thread, so this Handler's messages run there; it is
     * where the loader threads' messages reach views, dialogs and toasts.
     */
    private Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case REFRESH_VIEW:// 通知ui线程刷新
                    try {
                        // The first refresh after a restart attaches a new adapter; later ones
                        // only notify it, since the adapter reads mListMember directly.
                        if (adapter == null) {
                            adapter = new MemberListAdapter();
                            mPullRefreshListViewAppeals.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Ends the pull-to-refresh indicator whether or not any rows arrived,
                        // including when a loader stopped early for lack of network.
                        mPullRefreshListViewAppeals.onRefreshComplete();

                        // Each type list always holds its placeholder at index 0, so a size below
                        // 2 means no server entries arrived. Every list refresh with a network
                        // then retries that load. For example, a list with only the placeholder
                        // has size 1 and starts another ServerTypeLoader. Offline, a type loader's
                        // own refresh would start the next one without end.
                        boolean online = CommonUtils.isNetworkAvailable(PublicWelfareMarketListActivity.this);
                        if (online && mListServerType1.size() < 2) {
                            new ServerTypeLoader("1").start();
                        }

                        if (online && mListServerType2.size() < 2) {
                            new ServerTypeLoader("2").start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case SHOW_PROGRESS_DIALOG:// 显示进度条
                    try {
                        // Any open dialog is dismissed and replaced, so only one is shown at a
                        // time. onCreate starts three loaders that each send this message; each
                        // replaces the one before, and the first DISMISS_PROGRESS_DIALOG to arrive
                        // closes the remaining dialog even if other loaders are still running.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(
                                PublicWelfareMarketListActivity.this, (String) msg.obj);
                        mProgressDialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:// 取消进度条显示
                    try {
                        // Dismisses the current dialog but keeps the reference; a later
                        // SHOW_PROGRESS_DIALOG replaces it.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:// 显示提示信息
                    try {
                        // msg.obj holds the loader's message text; if it is null, toString throws,
                        // the exception is caught here and no toast appears.
                        CommonUtils.showToast(PublicWelfareMarketListActivity.this,
                                msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REFRESH_SERVE_TYPE_1_VIEW:
                    try {
                        // The adapter and its listener are created once, on the first message;
                        // later messages only notify the adapter that the string list changed.
                        if (adapter1 == null) {
                            adapter1 = new ArrayAdapter(
                                    PublicWelfareMarketListActivity.this,
                                    android.R.layout.simple_spinner_item,
                                    mListServerTypeStr1);
                            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerState.setAdapter(adapter1);
                            spinnerState.setSelection(0, false); // 默认选中第一项
                            spinnerState
                                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                        @Override
                                        public void onItemSelected(AdapterView<?> arg0,
                                                                   View arg1, int arg2, long arg3) {
                                            // arg2 is the selected position, which also indexes
                                            // mListServerType1 because both lists are filled in
                                            // the same order; the placeholder at position 0 yields
                                            // an empty code.
                                            state = mListServerType1.get(arg2).getCode();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> arg0) {
                                        }
                                    });
                        } else {
                            adapter1.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REFRESH_SERVE_TYPE_2_VIEW:
                    try {
                        if (adapter2 == null) {
                            adapter2 = new ArrayAdapter(
                                    PublicWelfareMarketListActivity.this,
                                    android.R.layout.simple_spinner_item,
                                    mListServerTypeStr2);
                            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerRange.setAdapter(adapter2);
                            spinnerRange.setSelection(0, false); // 默认选中第一项
                            spinnerRange
                                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                        @Override
                                        public void onItemSelected(AdapterView<?> arg0,
                                                                   View arg1, int arg2, long arg3) {
                                            // Same mapping as for the state spinner, using
                                            // mListServerType2 to get the target code.
                                            target = mListServerType2.get(arg2)
                                                    .getCode();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> arg0) {
                                        }
                                    });
                        } else {
                            adapter2.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * ButterKnife.bind must run before initViews, which uses the bound views, and resources must
     * be set before the loaders start, since their run methods read it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_welfare_market_list_activity);
        ButterKnife.bind(this);
        resources = getResources();
        initViews();

        // The two spinner loads and the first page load start together on separate threads, so
        // their messages to myHandler can arrive in any order.
        new ServerTypeLoader("1").start();
        new ServerTypeLoader("2").start();

        // 加载列表数据
        new MemberListLoader().start();
    }

    /**
     * Both lifecycle overrides only call through to the superclass.
     */
    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the title, wires the back and search texts to onClick, and installs the pull listener
     * that drives paging.
     */
    private void initViews() {
        tvTitle.setText("公益集市");
        mTextViewBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        PullToRefreshListView listview = mPullRefreshListViewAppeals;
        // 设置上下都可以刷新
        listview.setMode(PullToRefreshBase.Mode.BOTH);

        //设置上下拉刷新监听器
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PrintLog.printLine("*******pull down to refresh---clear");
                // Pull-down restarts from the first page: the rows are cleared, the adapter is
                // dropped so REFRESH_VIEW builds a new one, and page is reset before the loader
                // starts.
                mListMember.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    adapter = null;
                    mPullRefreshListViewAppeals.setAdapter(null);
                }
                page = MyApplication.DEFAULT_PAGE_START;
                new MemberListLoader().start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PrintLog.printLine("*******pull down to refresh---add");
                // Pull-up keeps the current rows and page, so the loader requests the page after
                // the last one that returned rows.
                new MemberListLoader().start();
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
                    // Search uses the trimmed keywords with the current spinner codes and restarts
                    // from the first page the same way a pull-down does.
                    keyWords = etKeywords.getText().toString().trim();
                    mListMember.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        adapter = null;
                        mPullRefreshListViewAppeals.setAdapter(null);
                    }
                    page = MyApplication.DEFAULT_PAGE_START;
                    new MemberListLoader().start();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of rows on its own thread: shows the progress dialog, stops early with a
     * toast when offline, otherwise sends the request and then reports the outcome through
     * myHandler.
     */
    private class MemberListLoader extends Thread {
        // This loader's own result and text of the next toast, so the type loaders started
        // beside it cannot overwrite them.
        String message = null;
        boolean success = false;
        /** Rows this load brought; the main thread adds them to mListMember. */
        private int rows = 0;
        public void run() {
            super.run();

            // The local Message is also named message and hides the string field, which is why the
            // field is written as MemberListLoader.this.message throughout run.
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = resources
                    .getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);

            // Cleared at the start of each run so a toast carries only this run's text.
            MemberListLoader.this.message = null;
            try {
                // Offline, the loader toasts the connection error, still sends REFRESH_VIEW so a
                // pending pull gesture completes, and dismisses the dialog before returning
                // without a request.
                if (!CommonUtils
                        .isNetworkAvailable(PublicWelfareMarketListActivity.this)) {
                    MemberListLoader.this.message = resources
                            .getString(R.string.connection_error);
                    Message message1 = new Message();
                    message1.what = SHOW_TOAST_MESSAGE;
                    message1.obj = MemberListLoader.this.message;
                    myHandler.sendMessage(message1);

                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                // Reset before the request; only the onSuccess callback sets it to true, and only
                // when status is "1".
                success = false;
                // Sends the current page, keyWords, state and target; the callbacks below record
                // the result in this loader's success, rows and message.
                ApiClient.getZyzxmList(page, keyWords, state, target, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                // The status text is compared case-insensitively with "1"; any
                                // other value, including a missing one, counts as a failure and
                                // takes the server's message.
                                String status = response.optString("status");
                                if ("1".equalsIgnoreCase(status)) {
                                    success = true;
                                    //成功返回
                                    String showList = response.optString("showlist");
                                    // An empty showlist or the literal text "null" means no rows:
                                    // success stays true and no message is set.
                                    if (!TextUtils.isEmpty(showList)
                                            && !"null".equalsIgnoreCase(showList)) {
                                        List list = JSON.parseArray(showList,
                                                SearchActivity.class);
                                        // rows records the count on the callback's thread, since
                                        // the runnable that appends the rows may not have run yet
                                        // when the loader checks the result.
                                        if (list != null && list.size() > 0) {
                                            rows = list.size();
                                            // The rows, the page and the adapter change together
                                            // on the main thread, which lays the list out.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mListMember.addAll(list);
                                                    // page advances only here, so it counts pages that
                                                    // returned rows; starting from DEFAULT_PAGE_START,
                                                    // two non-empty pages leave page at
                                                    // DEFAULT_PAGE_START + 2.
                                                    page++;
                                                    if (adapter != null) {
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        } else {
                                            // A successful status whose array parses to nothing
                                            // uses the server's message for the toast decided
                                            // below.
                                            MemberListLoader.this.message = response.optString("message");
                                        }
                                    }
                                } else {
                                    //返回失败
                                    MemberListLoader.this.message = response.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MemberListLoader.this.message = getString(R.string.error_code_message_unknown);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        // The response text is overwritten at once, so a failed request toasts the
                        // generic unknown-error string.
                        MemberListLoader.this.message = responseString;
                        MemberListLoader.this.message = getString(R.string.error_code_message_unknown);
                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
                MemberListLoader.this.message = resources.getString(R.string.error_code_message_unknown);
            }

            // A toast is sent when success is false, or when it is true but neither mListMember
            // nor this load holds any row. For example, a first page whose showlist parses to an
            // empty array gives success true, rows 0 and an empty list, so the server's message is
            // shown; a later page that adds nothing to 20 existing rows shows no toast.
            if (!success || (success && mListMember.size() < 1 && rows < 1)) {
                Message message1 = new Message();
                message1.what = SHOW_TOAST_MESSAGE;
                message1.obj = MemberListLoader.this.message;
                myHandler.sendMessage(message1);
            }

            // Sent in this order, so the list adapter is attached or notified and the pull
            // indicator ends before the dialog closes.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Loads one spinner's entries: serverType "1" fills the state lists with request code "01",
     * and "2" fills the target lists with "02". Any other value sends the request with an empty
     * code, touches neither pair of lists and posts no spinner refresh.
     */
    private class ServerTypeLoader extends Thread {
        // This loader's own result and toast text.
        String message = null;
        boolean success = false;
        /**
         * Set once by the constructor and read again in the callbacks and at the end of run to
         * pick which pair of lists and which refresh message to use.
         */
        String serverType = "";
        /**
         * Request code derived from serverType in run; stays empty for any other serverType.
         */
        String typeCode = "";

        public ServerTypeLoader(String serverType) {
            this.serverType = serverType;
        }

        public void run() {
            super.run();

            // As in MemberListLoader, the local Message hides the string field of the same name,
            // and every type load shows the shared progress dialog.
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = resources
                    .getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);

            ServerTypeLoader.this.message = null;
            try {
                // Offline handling matches MemberListLoader's, including the REFRESH_VIEW message,
                // so the spinner lists keep whatever they held.
                if (!CommonUtils
                        .isNetworkAvailable(PublicWelfareMarketListActivity.this)) {
                    ServerTypeLoader.this.message = resources
                            .getString(R.string.connection_error);
                    Message message1 = new Message();
                    message1.what = SHOW_TOAST_MESSAGE;
                    message1.obj = ServerTypeLoader.this.message;
                    myHandler.sendMessage(message1);

                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // Both lists of a pair are reset together, to just the placeholder, before the
            // request; this keeps their indexes aligned and brings a reloaded type list back to
            // size 1.
            if ("1".equalsIgnoreCase(serverType)) {
                typeCode = "01";
                // The lists change on the main thread, which lays the spinners out, together with
                // their adapter's notice.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListServerType1.clear();
                        mListServerTypeStr1.clear();
                        ServerType2 st = new ServerType2();
                        st.setValue("项目状态");
                        st.setCode("");
                        mListServerType1.add(st);
                        mListServerTypeStr1.add(st.getValue());
                        if (adapter1 != null) {
                            adapter1.notifyDataSetChanged();
                        }
                    }
                });
            } else if ("2".equalsIgnoreCase(serverType)) {
                typeCode = "02";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListServerType2.clear();
                        mListServerTypeStr2.clear();
                        ServerType2 st = new ServerType2();
                        st.setValue("服务对象");
                        st.setCode("");
                        mListServerType2.add(st);
                        mListServerTypeStr2.add(st.getValue());
                        if (adapter2 != null) {
                            adapter2.notifyDataSetChanged();
                        }
                    }
                });
            }

            try {
                success = false;
                // The two spinner requests differ only in typeCode.
                ApiClient.applyZyzJoin(typeCode, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                String status = response.optString("status");
                                if ("1".equalsIgnoreCase(status)) {
                                    success = true;
                                    //成功返回
                                    String showList = response.optString("showlist");
                                    if (!TextUtils.isEmpty(showList)
                                            && !"null".equalsIgnoreCase(showList)) {
                                        List list = JSON.parseArray(showList,
                                                ServerType2.class);
                                        // An empty or "null" showlist leaves only the placeholder,
                                        // so the type list keeps size 1 and the next online
                                        // REFRESH_VIEW starts this loader again.
                                        if (list != null && list.size() > 0) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Entries go to the type list and, in the same
                                                    // order, their labels to the string list, so spinner
                                                    // position i maps to type-list index i; with the
                                                    // placeholder first, server entry k sits at position
                                                    // k + 1.
                                                    if ("1".equalsIgnoreCase(serverType)) {
                                                        mListServerType1.addAll(list);
                                                    } else if ("2".equalsIgnoreCase(serverType)) {
                                                        mListServerType2.addAll(list);
                                                    }

                                                    ServerType2 item = null;
                                                    Iterator iterator = list.iterator();
                                                    while (iterator.hasNext()) {
                                                        item = (ServerType2) iterator.next();
                                                        if ("1".equalsIgnoreCase(serverType)) {
                                                            mListServerTypeStr1.add(item.getValue());
                                                        } else if ("2".equalsIgnoreCase(serverType)) {
                                                            mListServerTypeStr2.add(item.getValue());
                                                        }
                                                    }
                                                    // Both adapters are notified whichever pair changed;
                                                    // an adapter that is still null is skipped and shows
                                                    // the data once the REFRESH_SERVE_TYPE message
                                                    // creates it.
                                                    if (adapter1 != null) {
                                                        adapter1.notifyDataSetChanged();
                                                    }
                                                    if (adapter2 != null) {
                                                        adapter2.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    //返回失败
                                    ServerTypeLoader.this.message = response.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ServerTypeLoader.this.message = getString(R.string.error_code_message_unknown);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        ServerTypeLoader.this.message = responseString;
                        ServerTypeLoader.this.message = getString(R.string.error_code_message_unknown);
                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
                ServerTypeLoader.this.message = resources.getString(R.string.error_code_message_unknown);
            }

            // Only a false success toasts here; a successful empty result shows nothing.
            if (!success) {
                Message message1 = new Message();
                message1.what = SHOW_TOAST_MESSAGE;
                message1.obj = ServerTypeLoader.this.message;
                myHandler.sendMessage(message1);
            }

            // The refresh message for the matching spinner creates its adapter the first time,
            // which is when the spinner first gets entries to show.
            if ("1".equalsIgnoreCase(serverType)) {
                myHandler.sendEmptyMessage(REFRESH_SERVE_TYPE_1_VIEW);
            } else if ("2".equalsIgnoreCase(serverType)) {
                myHandler.sendEmptyMessage(REFRESH_SERVE_TYPE_2_VIEW);
            }
            // Closes the current dialog, possibly while other loaders are still running.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Reads mListMember directly for its count and rows, so any change to that list must be
     * followed by notifyDataSetChanged on the main thread.
     */
    private class MemberListAdapter extends BaseAdapter {

        public int getCount() {
            return mListMember == null ? 0 : mListMember.size();
        }

        /**
         * Returns the position itself rather than the row; getView and the click handler read
         * mListMember by position instead.
         */
        public Object getItem(int arg0) {
            return arg0;
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * A recycled convertView is reused as it is; the holder is built anew on each call and not
         * stored on the view, so the child views are looked up every time.
         */
        public View getView(final int position, View convertView, ViewGroup arg2) {
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.list_item_public_welfare_market, null);
            }

            ItemViewHolder viewHolder = new ItemViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_textview_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_textview_time);
            viewHolder.phone = (TextView) convertView.findViewById(R.id.item_textview_phone);
            viewHolder.address = (TextView) convertView.findViewById(R.id.item_textview_address);
            viewHolder.picture = (ImageView) convertView.findViewById(R.id.imageview_item_pic);

            try {
                // Any failure reading the row, such as a position past the end of mListMember, is
                // caught, and the view is returned without being filled for that row.
                SearchActivity item = mListMember.get(position);
                viewHolder.name.setText(item.getTitle());
                viewHolder.time.setText(item.getTime());
                viewHolder.phone.setText(item.getLinkphone());
                viewHolder.address.setText(item.getAddress());

                // The text "null" is treated like an empty URL.
                String pictureUrl = item.getImgurl();
                if (!TextUtils.isEmpty(pictureUrl) && !"null".equalsIgnoreCase(pictureUrl)) {
                    ImageLoader.getInstance().displayImage(
                            pictureUrl,
                            viewHolder.picture,
                            ImageOptionsFactory
                                    .getOptions(R.drawable.ic_launcher),
                            ImageOptions.getLoadingListener());
                } else {
                    // Rows without a usable URL get icon_default directly, without going through
                    // ImageLoader.
                    viewHolder.picture.setImageResource(R.drawable.icon_default);
                }

                //设置点击监听器
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The row is looked up again by position when tapped; the cast
                            // requires SearchActivity to be Serializable, and any exception is
                            // caught so no screen opens.
                            Intent intent = new Intent();
                            intent.setClass(PublicWelfareMarketListActivity.this,
                                    VolunteerProjectDetailActivity.class);
                            intent.putExtra(VolunteerProjectDetailActivity.INTENT_KEY_SEARCH_ACTIVITY,
                                    (Serializable) mListMember.get(position));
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
     * Plain holder for one row's views, filled fresh in each getView call.
     */
    private class ItemViewHolder {
        private TextView name;
        private TextView time;
        private TextView phone;
        private TextView address;
        private ImageView picture;
    }

    /**
     * Only RESULT_OK reaches the switch, and it has no case besides default, so every result is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }
}
