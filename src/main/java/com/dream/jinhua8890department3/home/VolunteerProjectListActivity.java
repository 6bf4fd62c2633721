/*
 * Shows a paged, searchable list of volunteer projects and lets the user filter it by two
 * server-supplied category lists, open a project's details, or apply to it. Background threads
 * (ServerTypeLoader for the two spinners, ProjectListLoader for the rows) call ApiClient, write
 * into the activity's shared lists, and then post message codes to myHandler. On the main thread,
 * myHandler builds or refreshes the adapters, shows and hides the progress dialog, and shows
 * toasts. A new search, a pull-down or a successful apply clears mListMember, drops the adapter
 * and resets page before starting a new ProjectListLoader, while a pull-up keeps them and loads
 * the next page. The spinners store the selected codes in state and target, and the next list
 * request sends these along with keyWords.
 */
package com.dream.jinhua8890department3.home;

import android.app.Activity;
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
import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.LoginUtils;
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
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so that the back and search labels share the single onClick
 * switch below.
 */
public class VolunteerProjectListActivity extends BaseActivity implements View.OnClickListener {
    public static String INTENT_KEY_RESULT = "result";

    /**
     * Message codes posted by the loader threads. myHandler uses them to run the matching UI step
     * on the main thread, where the dialog, toast and adapters may be touched.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;

    /**
     * Posted after a ServerTypeLoader has refilled the lists for kind "1" or kind "2", so the
     * matching spinner adapter is created or refreshed.
     */
    private static final int REFRESH_SERVE_TYPE_1_VIEW = 10;
    private static final int REFRESH_SERVE_TYPE_2_VIEW = 11;

    @BindView(R.id.textview_title)TextView tvTitle;

    @BindView(R.id.textview_back)TextView mTextViewBack;
    @BindView(R.id.edittext_keywords)EditText etKeywords;
    @BindView(R.id.spinner_state_1)Spinner spinnerState;
    @BindView(R.id.spinner_target)Spinner spinnerRange;
    @BindView(R.id.textview_search)TextView tvSearch;

    @BindView(R.id.pull_refresh_list_appeals) PullToRefreshListView mPullRefreshListViewAppeals;

    private Resources resources;

    /**
     * Rows shown by VolunteerProjectListAdapter. ProjectListLoader appends each loaded page here,
     * and search, pull-down and apply-result clear it.
     */
    private List<SearchActivity> mListMember = new ArrayList<SearchActivity>();
    private VolunteerProjectListAdapter adapter;

    /**
     * Next page number to request. It starts at MyApplication.DEFAULT_PAGE_START, goes up by one
     * only after a non-empty page arrives, and is reset whenever the list is cleared.
     */
    private int page = MyApplication.DEFAULT_PAGE_START;
    /**
     * Filters sent with every list request: keyWords is taken from the search box only when search
     * is tapped, while state and target follow the spinners as soon as an item is picked.
     */
    private String keyWords = "";
    private String state = "";
    private String target = "";

    /**
     * Each category is kept in two parallel lists, the objects and their display strings, filled
     * in the same order. A spinner position therefore indexes both lists. For example, with a
     * header plus three server entries, position 2 maps to the second server entry's code.
     */
    private List<ServerType2> mListServerType1 = new ArrayList<>();
    private List<String> mListServerTypeStr1 = new ArrayList<>();
    private ArrayAdapter adapter1;
    private List<ServerType2> mListServerType2 = new ArrayList<>();
    private List<String> mListServerTypeStr2 = new ArrayList<>();
    private ArrayAdapter adapter2;

    private ProgressDialog mProgressDialog;
    /**
     * Kept so that REFRESH_VIEW can check isAlive() and avoid starting a second loader for a kind
     * whose load is still running.
     */
    private ServerTypeLoader typeLoader1;
    private ServerTypeLoader typeLoader2;
    /**
     * The no-argument Handler binds to the thread that creates the activity. Messages posted from
     * the loader threads therefore run on the main thread in the order they were sent.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        // A null adapter means the list was just cleared, so a new adapter is
                        // attached to show the fresh rows. Otherwise the existing one is told that
                        // rows were appended.
                        if (adapter == null) {
                            adapter = new VolunteerProjectListAdapter();
                            mPullRefreshListViewAppeals.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Ends the pull-to-refresh spinner whether or not new rows arrived, so
                        // that a pull gesture never stays stuck in the refreshing state.
                        mPullRefreshListViewAppeals.onRefreshComplete();

                        // A size below 2 means the list holds only the local header entry, because
                        // no server categories were loaded. Each list refresh retries that kind's
                        // load unless its loader thread is still running.
                        if (mListServerType1.size() < 2 && !typeLoader1.isAlive()) {
                            typeLoader1 = new ServerTypeLoader("1");
                            typeLoader1.start();
                        }
                        if (mListServerType2.size() < 2 && !typeLoader2.isAlive()) {
                            typeLoader2 = new ServerTypeLoader("2");
                            typeLoader2.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REFRESH_SERVE_TYPE_1_VIEW:
                    try {
                        // The spinner adapter is built once over the string list. Later reloads
                        // change that same list in place and only need notifyDataSetChanged.
                        if (adapter1 == null) {
                            adapter1 = new ArrayAdapter<String>(VolunteerProjectListActivity.this,
                                    android.R.layout.simple_spinner_item, mListServerTypeStr1);
                            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerState.setAdapter(adapter1);
                            // Passing false selects the header without animation before the
                            // listener is attached, so state starts unchanged until the user picks
                            // something.
                            spinnerState.setSelection(0, false);
                            spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Reads the code from the object list at the same index as the
                                    // chosen string. Picking the header restores the code it was
                                    // created with, which matches the initial value of state.
                                    state = mListServerType1.get(i).getCode();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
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
                            adapter2 = new ArrayAdapter<String>(VolunteerProjectListActivity.this,
                                    android.R.layout.simple_spinner_item, mListServerTypeStr2);
                            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerRange.setAdapter(adapter2);
                            spinnerRange.setSelection(0, false);
                            spinnerRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    target = mListServerType2.get(i).getCode();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });
                        } else {
                            adapter2.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Any dialog already showing is dismissed and replaced, so overlapping loaders
                // never leave an orphaned dialog. However, the first DISMISS from any loader hides
                // the current one.
                case SHOW_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }

                            mProgressDialog = null;
                        }

                        // The dialog text arrives in msg.obj as the string the loader put there.
                        mProgressDialog = CommonUtils.createProgressDialog(VolunteerProjectListActivity.this, (String) msg.obj);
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
                        // msg.obj can be null when a loader fails without a message. toString()
                        // then throws, and the catch below swallows it, so no toast appears.
                        CommonUtils.showToast(VolunteerProjectListActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volunteer_project_list_activity);

        ButterKnife.bind(this);

        resources = getResources();

        initViews();

        // Both category lists and the first page of projects start loading at once, each on its
        // own thread.
        typeLoader1 = new ServerTypeLoader("1");
        typeLoader1.start();
        typeLoader2 = new ServerTypeLoader("2");
        typeLoader2.start();
        new ProjectListLoader().start();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Drops queued messages so that nothing posted before destruction reaches the dialog or
        // the views afterwards.
        myHandler.removeCallbacksAndMessages(null);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 初始化视图
     */

    private void initViews() {
        tvTitle.setText("活动招募");
        mTextViewBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        // BOTH enables pull-down, which reloads from the first page, and pull-up, which appends
        // the next page.
        mPullRefreshListViewAppeals.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListViewAppeals.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PrintLog.printLine("*******pull down to refresh---clear");
                // Clearing the rows, detaching the adapter and resetting page must happen
                // together. REFRESH_VIEW then attaches a new adapter, and the loader starts again
                // from the first page instead of appending to stale rows.
                mListMember.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    adapter = null;
                    mPullRefreshListViewAppeals.setAdapter(null);
                }
                page = MyApplication.DEFAULT_PAGE_START;

                new ProjectListLoader().start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PrintLog.printLine("*******pull down to refresh---add");
                // Keeps the current rows and page, so the loader requests the page after the last
                // non-empty one and appends to the list.
                new ProjectListLoader().start();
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
                    // The keywords are captured only here. Text typed without tapping search is
                    // not sent by pull-to-refresh loads.
                    keyWords = etKeywords.getText().toString().trim();

                    // Same reset as pull-down, so the new keywords and the current spinner codes
                    // apply from the first page.
                    mListMember.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        adapter = null;
                        mPullRefreshListViewAppeals.setAdapter(null);
                    }

                    page = MyApplication.DEFAULT_PAGE_START;

                    new ProjectListLoader().start();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return triggers a reload. Cancelling the apply screen leaves the list
        // and page as they are.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // Request code 1 is the one the apply button uses in getView.
                case 1:
                    mListMember.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        adapter = null;
                        mPullRefreshListViewAppeals.setAdapter(null);
                    }
                    page = MyApplication.DEFAULT_PAGE_START;
                    new ProjectListLoader().start();
                    break;
                default:
                    break;
            }
        }
    }

    private class VolunteerProjectListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns the number of loaded rows, which is 0 right after a clear.
            return mListMember == null ? 0 : mListMember.size();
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
            // Reuses a recycled row view when the list offers one and inflates a new row only
            // otherwise.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_volunteer_project, null);
            }
            ProjectViewHolder holder = new ProjectViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.item_iv_icon);
            holder.name = (TextView) view.findViewById(R.id.item_textview_name);
            holder.time = (TextView) view.findViewById(R.id.item_textview_time);
            holder.address = (TextView) view.findViewById(R.id.item_textview_address);
            holder.member = (TextView) view.findViewById(R.id.item_textview_member);

            holder.apply = (TextView) view.findViewById(R.id.item_tv_apply);

            try {
                SearchActivity activity = mListMember.get(position);

                String name = activity.getTitle();
                name = TextUtils.isEmpty(name)  ? "" : name;
                holder.name.setText(name);

                String time = activity.getTime();
                time = TextUtils.isEmpty(time)  ? "" : time;
                holder.time.setText(time);

                String address = activity.getAddress();
                address = TextUtils.isEmpty(address)  ? "" : address;
                holder.address.setText(address);

                String zmrs = activity.getZmrs();
                // Missing counts show as "0". For example, ybmrs "5" with an empty zmrs displays
                // as "5/0".
                zmrs = TextUtils.isEmpty(zmrs) ? "0" : zmrs;

                String ybmrs = activity.getYbmrs();
                ybmrs = TextUtils.isEmpty(ybmrs) ? "0" : ybmrs;

                holder.member.setText(ybmrs + "/" + zmrs);

                String imgUrl = activity.getImgurl();
                // A literal "null" string from the server is treated like an empty URL, and the
                // row shows the local placeholder drawable instead of trying to load it.
                if (TextUtils.isEmpty(imgUrl) || "null".equalsIgnoreCase(imgUrl)) {
                    holder.icon.setImageResource(R.drawable.bg_welfare_show);
                } else {
                    ImageLoader.getInstance().displayImage(imgUrl, holder.icon,
                            ImageOptionsFactory.getOptions(R.drawable.bg_welfare_show),
                            ImageOptions.getLoadingListener());
                }

                holder.apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Users who are not logged in are sent to LoginActivity, and the
                            // project is not passed on. After logging in they must tap apply
                            // again.
                            if(!LoginUtils.isLoggedIn(VolunteerProjectListActivity.this)) {
                                Intent intent = new Intent();
                                intent.setClass(VolunteerProjectListActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent();
                                intent.setClass(VolunteerProjectListActivity.this, VolunteerProjectApplyActivity.class);
                                intent.putExtra(VolunteerProjectApplyActivity.INTENT_KEY_VOLUNTEER, (Serializable) mListMember.get(position));
                                // Request code 1: after a successful apply onActivityResult
                                // reloads the list, so the enrolled count is current.
                                startActivityForResult(intent, 1);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // Tapping anywhere else on the row opens the detail screen with the project
                // object. This uses plain startActivity, so returning from it does not reload the
                // list.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                                Intent intent = new Intent();
                                intent.setClass(VolunteerProjectListActivity.this, VolunteerProjectDetailActivity.class);
                                intent.putExtra(VolunteerProjectDetailActivity.INTENT_KEY_SEARCH_ACTIVITY, (Serializable) mListMember.get(position));
                                startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    private class ProjectViewHolder {
        private ImageView icon;
        private TextView name, time, address, member, apply;
    }

    /**
     * Loads one category list: kind "1" feeds spinnerState and kind "2" feeds spinnerRange. It
     * refills the shared lists directly and then posts the refresh and dialog messages.
     */
    private class ServerTypeLoader extends Thread {
        String serverKind = "";
        String serverTypeCode = "";
        String message = null;
        boolean success = false;
        public ServerTypeLoader(String serverKind) {
            this.serverKind = serverKind;
        }

        @Override
        public void run() {
            super.run();

            // Shows the progress dialog before the network check, so the early-return path also
            // posts DISMISS to close it.
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            message = null;

            try {
                // With no network, the loader shows the connection error, closes the dialog and
                // returns before touching the lists. The spinner keeps whatever it had before.
                if (!CommonUtils.isNetworkAvailable(VolunteerProjectListActivity.this)) {
                    message = resources.getString(R.string.connection_error);

                    Message messageObject = new Message();
                    messageObject.what = SHOW_TOAST_MESSAGE;
                    messageObject.obj = message;
                    myHandler.sendMessage(messageObject);

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each kind maps to the request code sent to ApiClient: "1" sends "01" and "2" sends
            // "02". Any other kind leaves serverTypeCode empty and no list is touched.
            if ("1".equalsIgnoreCase(serverKind)) {
                serverTypeCode = "01";

                mListServerType1.clear();
                mListServerTypeStr1.clear();

                // A local header entry always sits at index 0 and is added before the server
                // entries. This keeps spinner positions aligned with the object list, and it is
                // why REFRESH_VIEW treats size 1 as not loaded.
                ServerType2 type = new ServerType2();
                type.setValue("项目状态");
                type.setCode("");

                mListServerType1.add(type);
                mListServerTypeStr1.add(type.getValue());
            } else if ("2".equalsIgnoreCase(serverKind)) {
                serverTypeCode = "02";

                mListServerType2.clear();
                mListServerTypeStr2.clear();

                ServerType2 type = new ServerType2();
                type.setValue("服务对象");
                type.setCode("");

                mListServerType2.add(type);
                mListServerTypeStr2.add(type.getValue());
            }

            try {
                // success and message are reset before each request. The checks after the call
                // read them as they stand when applyZyzJoin returns.
                success = false;

                ApiClient.applyZyzJoin(serverTypeCode, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());

                            if (response != null) {
                                // Only a status of "1" counts as success. Any other status keeps
                                // success false and carries the server's message into the toast
                                // below.
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                    success = true;

                                    // An empty or "null" showlist still counts as success, so no
                                    // toast appears and the spinner shows only its header.
                                    String sResult = response.optString("showlist");
                                    if (!TextUtils.isEmpty(sResult)
                                            && !"null".equalsIgnoreCase(sResult)) {

                                        // New entries are appended after the header in the same
                                        // order to both lists, which keeps the two lists
                                        // index-aligned.
                                        List<ServerType2> list = JSON.parseArray(sResult, ServerType2.class);
                                        if (null != list && list.size() > 0) {
                                            if ("1".equalsIgnoreCase(serverKind)) {
                                                mListServerType1.addAll(list);
                                                for (ServerType2 type : list) {
                                                    mListServerTypeStr1.add(type.getValue());
                                                }
                                            } else if ("2".equalsIgnoreCase(serverKind)) {
                                                mListServerType2.addAll(list);
                                                for (ServerType2 type : list) {
                                                    mListServerTypeStr2.add(type.getValue());
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    message = response.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            message = getString(R.string.error_code_message_unknown);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        message = responseString;
                        message = getString(R.string.error_code_message_unknown);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                message = resources.getString(R.string.error_code_message_unknown);
            }

            // A toast is shown only when the request did not report success. On success the
            // category list refreshes silently.
            if (!success) {
                Message messageObject = new Message();
                messageObject.what = SHOW_TOAST_MESSAGE;
                messageObject.obj = message;
                myHandler.sendMessage(messageObject);
            }

            // The spinner refresh is posted even after a failure, so the header entry added above
            // is still shown.
            if ("1".equalsIgnoreCase(serverKind)) {
                myHandler.sendEmptyMessage(REFRESH_SERVE_TYPE_1_VIEW);
            } else if ("2".equalsIgnoreCase(serverKind)) {
                myHandler.sendEmptyMessage(REFRESH_SERVE_TYPE_2_VIEW);
            }

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Loads the next page of projects with the current page, keyWords, state and target. It
     * appends non-empty results and then posts the toast, list refresh and dialog messages.
     */
    private class ProjectListLoader extends Thread {
        String message = null;
        boolean success = false;
        @Override
        public void run() {
            super.run();

            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            message = null;

            try {
                if (!CommonUtils.isNetworkAvailable(VolunteerProjectListActivity.this)) {
                    message = resources.getString(R.string.connection_error);

                    Message messageObject = new Message();
                    messageObject.what = SHOW_TOAST_MESSAGE;
                    messageObject.obj = message;
                    myHandler.sendMessage(messageObject);

                    // REFRESH_VIEW is still posted without network so that onRefreshComplete ends
                    // any pull gesture, and the missing categories are retried on the next
                    // refresh.
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                success = false;

                // The request uses the field values at this moment. A spinner change or new search
                // made while it runs only affects the next load.
                ApiClient.getZyzxmList(page, keyWords, state, target, new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());

                            if (response != null) {
                                // Status "1" marks success even when the page is empty. That case
                                // is told apart below by checking mListMember.
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                    success = true;

                                    String sResult = response.optString("showlist");
                                    if (!TextUtils.isEmpty(sResult)
                                            && !"null".equalsIgnoreCase(sResult)) {

                                        List<SearchActivity> list = JSON.parseArray(sResult, SearchActivity.class);
                                        // An empty page keeps page unchanged and saves the
                                        // server's message, so the user sees why nothing was added
                                        // and a later pull-up asks for the same page again.
                                        if (null != list && list.size() > 0) {
                                            // The rows, the page and the adapter change together
                                            // on the main thread, which lays the list out.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mListMember.addAll(list);
                                                    page++;
                                                    if (adapter != null) {
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        } else {
                                            message = response.optString("message");
                                        }
                                    }
                                } else {
                                    message = response.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            message = getString(R.string.error_code_message_unknown);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        message = responseString;
                        message = getString(R.string.error_code_message_unknown);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                message = resources.getString(R.string.error_code_message_unknown);
            }


            // The toast also appears when the request succeeded but no rows are loaded at all. For
            // example, a search with no matches shows the server's message, while an empty extra
            // page on a non-empty list shows nothing.
            if (!success
                    || (success && mListMember.size() < 1)) {
                Message messageObject = new Message();
                messageObject.what = SHOW_TOAST_MESSAGE;
                messageObject.obj = message;
                myHandler.sendMessage(messageObject);
            }

            // Posted last so that the adapter is attached or refreshed and the pull gesture ends
            // before the dialog is closed, on every path that reaches this point.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}
