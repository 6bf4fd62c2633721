/*
 * Lists the user's asks in a pull-to-refresh list, filtered by a type and a state picked from two
 * spinners. Each load runs on a FetchAskThread, which posts to myHandler in order: show a progress
 * dialog, optionally a toast, refresh the list, dismiss the dialog. Between those it requests one
 * page from ApiClient.getMySuqiuList with the current type, zt and page. Parsed rows are appended
 * to mListAnswer and page is advanced on the UI thread. Pull-down clears the rows and resets page
 * before fetching; pull-up fetches the next page. AskAdapter draws the rows and opens
 * MyAskDetailActivity when a row is tapped.
 */
package com.dream.jinhua8890department3.me;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.Ask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyAskListActivity extends BaseActivity implements View.OnClickListener {

    public static String INTENT_KEY_CONSULTANT_ID = "consultant_id";

    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.spinner_type)
    Spinner spType;
    @BindView(R.id.spinner_state)
    Spinner spState;
    @BindView(R.id.textview_state)
    TextView tvState;
    @BindView(R.id.textview_type)
    TextView tvType;
    @BindView(R.id.pull_refresh_list)
    PullToRefreshListView mPullRefreshListView;

    private ArrayAdapter<String> adapterType;
    private ArrayAdapter<String> adapterState;
    /**
     * Holds only the most recent progress dialog, so SHOW can replace it and DISMISS can close it;
     * only myHandler touches this field.
     */
    private ProgressDialog mProgressDialog;

    /**
     * AskAdapter keeps this same list object, so appending here and calling notifyDataSetChanged
     * updates the view without building a new adapter.
     */
    private List<Ask> mListAnswer = new ArrayList<>();
    private AskAdapter myAdapter;
    /**
     * Next page number to request. It starts at MyApplication.DEFAULT_PAGE_START, rises by one
     * after each response with at least one row, and goes back to the start on pull-down.
     */
    private int page = MyApplication.DEFAULT_PAGE_START;
    /**
     * Filter codes sent with every request. They stay "0" until a spinner selection replaces them
     * with the typeValues or stateValues entry at the chosen position.
     */
    private String type = "0";
    private String zt = "0";
    /**
     * Spinner positions map to request codes by index: picking position 2 in the type spinner
     * sends "2". Each array needs at least as many entries as its string-array resource, or
     * selecting a later item throws.
     */
    private String[] typeValues = {"0", "1", "2", "3", "4"};
    private String[] stateValues = {"0", "1", "2"};

    /**
     * What codes for myHandler. The fetch thread sends these so that dialogs, toasts and list
     * changes run on the handler's thread rather than on the worker.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;

    /**
     * Bound to the main looper, because the field is initialised while the activity is constructed
     * on the main thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        // The first refresh builds the adapter over mListAnswer and attaches it,
                        // and later refreshes only notify. Pull-down sets myAdapter to null, so
                        // the next refresh attaches a fresh adapter.
                        if (myAdapter == null) {
                            myAdapter = new AskAdapter(mListAnswer);
                            mPullRefreshListView.setAdapter(myAdapter);
                        } else {
                            myAdapter.notifyDataSetChanged();
                        }
                        // Ends the pull animation on every refresh, including failed or empty
                        // loads, because every fetch path sends REFRESH_VIEW.
                        mPullRefreshListView.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case SHOW_TOAST_MESSAGE:
                    try {
                        // msg.obj is null when no message was set. toString then throws, and the
                        // catch drops the toast.
                        CommonUtils.showToast(MyAskListActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case SHOW_PROGRESS_DIALOG:
                    try {
                        // A second fetch replaces any dialog still showing instead of stacking
                        // another on top of it.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();

                            mProgressDialog = null;
                        }

                        mProgressDialog = CommonUtils.createProgressDialog(MyAskListActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Shared by the fetch thread and its response callbacks: success becomes true only on a status
     * of "1", and message holds the text toasted when success stays false.
     */
    String message = null;
    boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.my_ask_list_activity);

        // Must run before initViews, which uses the bound fields straight away.
        ButterKnife.bind(this);

        initViews();

        // First load. Later loads come only from pull gestures, because the spinner listeners
        // store a filter without fetching.
        new FetchAskThread().start();
    }

    private void initViews() {
        tvTitle.setText("我的问政");

        tvBack.setOnClickListener(this);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PrintLog.printLine("*******pull down to refresh---clear");

                // Empties the rows and detaches the adapter so that the next REFRESH_VIEW builds a
                // new one. Resetting page makes the fetch refill from the first page instead of
                // appending.
                mListAnswer.clear();
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                    myAdapter = null;
                    mPullRefreshListView.setAdapter(null);
                }

                page = MyApplication.DEFAULT_PAGE_START;
                new FetchAskThread().start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PrintLog.printLine("*******pull down to refresh---add");

                // Requests whatever page holds now, which earlier non-empty loads have already
                // advanced.
                new FetchAskThread().start();
            }
        });

         // Items come from the network_ask_query_type array, whose positions must line up with
         // typeValues.
         adapterType = new ArrayAdapter<String>(MyAskListActivity.this, android.R.layout.simple_spinner_item, this.getResources().getStringArray(R.array.network_ask_query_type));
        adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spType.setAdapter(adapterType);
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only stores the code and shows the label in tvType; the list keeps its rows
                // until the next pull.
                type = typeValues[position];
                tvType.setText(MyAskListActivity.this.getResources().getStringArray(R.array.network_ask_query_type)[position]);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

         adapterState = new ArrayAdapter<String>(MyAskListActivity.this, android.R.layout.simple_spinner_item, this.getResources().getStringArray(R.array.network_ask_query_state));
        adapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spState.setAdapter(adapterState);
        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern for the state filter, with positions mapped through stateValues and
                // the label shown in tvState.
                zt = stateValues[position];
                tvState.setText(MyAskListActivity.this.getResources().getStringArray(R.array.network_ask_query_state)[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    this.finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page off the main thread. All visible effects are posted to myHandler in a fixed
     * order: progress, optional toast, list refresh, dismiss.
     */
    private class FetchAskThread extends Thread {
        @Override
        public void run() {
            super.run();

            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            try {
                // With no network it toasts, still sends REFRESH_VIEW so a pull gesture stops
                // spinning, and returns before any request. An exception from the check is only
                // printed, and the request goes ahead.
                if (!CommonUtils.isNetworkAvailable(MyAskListActivity.this)) {
                    message = getString(R.string.connection_error);

                    msg = new Message();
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
                // Reset on each fetch so that a previous success does not hide this fetch's error.
                success = false;
                ApiClient.getMySuqiuList("YOUR_APP_KEY", username, password, type, zt, "" + page, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                // A status of "1" counts as success even when showlist is empty or
                                // "null". Such a response raises no toast and leaves page
                                // unchanged.
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                    success = true;
                                    String showList = response.optString("showlist");
                                    // The literal text "null" is treated like an absent list.
                                    if (!TextUtils.isEmpty(showList) && !"null".equalsIgnoreCase(showList)) {
                                        List<Ask> asks = JSON.parseArray(showList, Ask.class);
                                        // An empty array skips the append, so the next pull-up
                                        // asks for the same page again.
                                        if (asks != null && asks.size() > 0) {
                                            // The rows, the page and the adapter change together
                                            // on the main thread, which lays the list out.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mListAnswer.addAll(asks);
                                                    // Advanced only together with a non-empty append.
                                                    // For example, after the first page returns rows,
                                                    // page is DEFAULT_PAGE_START + 1.
                                                    page++;
                                                    // A null adapter here means pull-down detached it;
                                                    // the next REFRESH_VIEW attaches a new one over the
                                                    // same list.
                                                    if (myAdapter != null) {
                                                        myAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    // Any other status keeps the server's message for the toast
                                    // sent after the request.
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

                        // A transport or parse failure replaces any server text with the generic
                        // error_unknow string.
                        message = getString(R.string.error_unknow);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Covers exceptions raised while building or sending the request.
                message = getString(R.string.error_code_message_unknown);
            }

            // The toast is sent only when no response set success. It carries whichever message
            // the failure path left.
            if (!success) {
                msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = message;
                myHandler.sendMessage(msg);
            }

            // Always sent last, so the list refresh and the dismissal follow any toast queued
            // above.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Plain bundle of the six row TextViews. getView fills a new one on every call rather than
     * storing it on the row view.
     */
    private class ViewHolder {
        private TextView tvId;
        private TextView tvTime;
        private TextView tvQuestion;
        private TextView tvAnswer;
        private TextView tvType;
        private TextView tvState;
    }

    /**
     * Draws rows from the list it was given. Because it keeps that reference, rows appended to
     * mListAnswer appear after notifyDataSetChanged.
     */
    private class AskAdapter extends BaseAdapter {

        private List<Ask> asks;

        public AskAdapter(List<Ask> asks) {
            this.asks = asks;
        }

        @Override
        public int getCount() {
            return asks == null ? 0 : asks.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed as an Integer, rather than the Ask; row data is
            // read straight from asks.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no view to recycle; recycled rows are refilled
            // below.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_my_ask, null);
            }

            ViewHolder holder = new ViewHolder();
            holder.tvId = (TextView) convertView.findViewById(R.id.textview_item_id);
            holder.tvTime = (TextView) convertView.findViewById(R.id.textview_item_time);
            holder.tvQuestion = (TextView) convertView.findViewById(R.id.textview_item_question);
            holder.tvAnswer = (TextView) convertView.findViewById(R.id.textview_item_answer);
            holder.tvType = (TextView) convertView.findViewById(R.id.textview_item_type);
            holder.tvState = (TextView) convertView.findViewById(R.id.textview_item_state);

            try {
                Ask ask = asks.get(position);
                holder.tvId.setText(ask.getTranid());
                String time = ask.getTjdate();
                // Empty text and the literal "null" both blank the time; the question and answer
                // below follow the same rule.
                if (!TextUtils.isEmpty(time) && !"null".equalsIgnoreCase(time))
                    holder.tvTime.setText(time);
                else
                    holder.tvTime.setText("");

                String question = ask.getTjcontent();
                if (!TextUtils.isEmpty(question) && !"null".equalsIgnoreCase(question))
                    holder.tvQuestion.setText(question);
                else
                    holder.tvQuestion.setText("");

                String answer = ask.getDfcontent();
                if (!TextUtils.isEmpty(answer) && !"null".equalsIgnoreCase(answer))
                    holder.tvAnswer.setText(answer);
                else
                    holder.tvAnswer.setText("");
                // Type and state are blanked only when empty, so a "null" text is shown as it is.
                holder.tvType.setText(TextUtils.isEmpty(ask.getType()) ? "" : ask.getType());
                holder.tvState.setText(TextUtils.isEmpty(ask.getZt()) ? "" : ask.getZt());

                // A new listener on every bind captures this position, so a recycled view opens
                // the Ask now shown in it. The Ask goes to the detail screen as a Serializable,
                // with INTENT_KEY_IS_MY set to true.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            intent.setClass(MyAskListActivity.this, MyAskDetailActivity.class);
                            intent.putExtra(MyAskDetailActivity.INTENT_KEY_ASK, (Serializable) asks.get(position));
                            intent.putExtra(MyAskDetailActivity.INTENT_KEY_IS_MY, true);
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
}
