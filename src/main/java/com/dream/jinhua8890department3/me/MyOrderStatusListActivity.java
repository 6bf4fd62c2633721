/*
 * Shows the tracking history of one order as a vertical timeline and lets the user call a phone
 * number returned with it. onCreate reads the Order from the intent, then starts
 * LoadOrderStatusThread, which checks the network, asks ApiClient.followOrder for the order's
 * entries and appends them to mListTeam while recording phone, message and success. The thread
 * never touches views itself; it posts what codes to myHandler, which runs on the main thread and
 * shows or hides the progress dialog, toasts errors and refreshes the adapter. OrderStatusAdapter
 * draws each entry from mListTeam, and tvNext is shown only once a usable phone value has arrived.
 */
package com.dream.jinhua8890department3.me;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.Order;
import com.dream.jinhua8890department3.model.OrderStatus;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyOrderStatusListActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.textview_back)
    TextView mTextViewBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.textview_next)
    TextView tvNext;
    @BindView(R.id.pull_refresh_list_appeals)
    PullToRefreshListView mPullRefreshListViewAppeals;

    private OrderStatusAdapter adapter;

    /**
     * Backing list for OrderStatusAdapter; the load callback appends to it and a pull-down clears
     * it in place, so the adapter always reads this same instance.
     */
    private List<OrderStatus> mListTeam = new ArrayList<>();

    /**
     * Page counter: reset to MyApplication.DEFAULT_PAGE_START on pull-down and advanced by one
     * each time a load adds at least one entry.
     */
    private int page = MyApplication.DEFAULT_PAGE_START;
    private ProgressDialog mProgressDialog;
    private Resources resources;

    /**
     * Codes understood by myHandler; each load sends them in the order progress, optional toast,
     * REFRESH_VIEW, DISMISS_PROGRESS_DIALOG.
     */
    private static final int REFRESH_VIEW = 1; //刷新界面
    private static final int SHOW_PROGRESS_DIALOG = 2; //显示进度条对话框
    private static final int DISMISS_PROGRESS_DIALOG = 3; //隐藏进度条对话框
    private static final int SHOW_TOAST_MESSAGE = 4; //显示消息

    /**
     * Intent extra key under which callers put the Serializable Order to display.
     */
    public static String INTENT_KEY_ORDER = "order";
    private Order order;
    /**
     * Contact number from the last successful response; empty or the text "null" means no number,
     * which keeps the call button hidden and inert.
     */
    private String phone = "";

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs there and may touch views even though the messages come from
     * LoadOrderStatusThread.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        // The first refresh creates and attaches the adapter; later ones only
                        // notify it. A pull-down sets adapter back to null so the next refresh
                        // attaches a fresh one.
                        if (adapter == null) {
                            adapter = new OrderStatusAdapter();
                            mPullRefreshListViewAppeals.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Ends any pull-to-refresh animation whether or not the load added rows.
                        mPullRefreshListViewAppeals.onRefreshComplete();
                        if (!TextUtils.isEmpty(phone) && !"null".equalsIgnoreCase(phone)) {
                            tvNext.setVisibility(View.VISIBLE);
                        } else {
                            tvNext.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        CommonUtils.showToast(MyOrderStatusListActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any earlier dialog is dismissed and dropped before a new one is built,
                        // so only the newest dialog stays referenced and shown.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        // msg.obj carries the prompt text, which the worker thread takes from
                        // R.string.progress_message_get_data.
                        mProgressDialog = CommonUtils.createProgressDialog(MyOrderStatusListActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // The dialog object is kept after dismissal; the next SHOW_PROGRESS_DIALOG
                        // replaces it.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_status_list_activity);
        ButterKnife.bind(this);

        // If the extra is absent, order stays null and the later order.getSn() call throws inside
        // the thread's try block, which ends in an unknown-error toast.
        try {
            order = (Order) getIntent().getSerializableExtra(INTENT_KEY_ORDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // LoadOrderStatusThread reads its progress and error strings from this field, so it must
        // be set before the thread starts.
        resources = getResources();
        initViews();
        new LoadOrderStatusThread().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        tvTitle.setText("订单状态");
        tvNext.setText("");
        // The call button shows only a phone icon; whether it is visible is decided in
        // REFRESH_VIEW.
        tvNext.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_phone), null, null, null);

        mTextViewBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        // With the mode DISABLED, pull gestures do not trigger the refresh listeners registered
        // below.
        mPullRefreshListViewAppeals.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshListViewAppeals.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PrintLog.printLine("*******pull down to refresh---clear");
                // Pull-down restarts from the first page: it clears the rows, detaches the adapter
                // so REFRESH_VIEW builds a new one, and resets the page counter.
                mListTeam.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    adapter = null;
                    mPullRefreshListViewAppeals.setAdapter(null);
                }
                page = MyApplication.DEFAULT_PAGE_START;
                new LoadOrderStatusThread().start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PrintLog.printLine("*******pull down to refresh---add");
                // Pull-up keeps the current rows and lets the next load append to them.
                new LoadOrderStatusThread().start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_next:
                    // Same check as in REFRESH_VIEW, so a tap before a number is known does
                    // nothing.
                    if (!TextUtils.isEmpty(phone) && !"null".equalsIgnoreCase(phone)) {
                        CommonUtils.callPhone(this, phone);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one row's views; getView builds a new holder on every call rather than storing it on
     * the row.
     */
    private class ViewHolder {
        TextView nameView, timeView, detailView;
        ImageView picView;
        View line1, line2;
    }

    // 自定义适配器
    private class OrderStatusAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view is inflated only when there is none to reuse, so every
            // visible attribute below must be set on each call.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_my_order_status, null);
            }
            ViewHolder holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.item_textview_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_textview_time);
            holder.detailView = (TextView) convertView.findViewById(R.id.item_textview_detail);
            holder.line1 = (View) convertView.findViewById(R.id.item_view_line_1);
            holder.line2 = (View) convertView.findViewById(R.id.item_view_line_2);
            holder.picView = (ImageView) convertView.findViewById(R.id.item_imageview_pic);
            try {
                OrderStatus status = mListTeam.get(position);
                holder.nameView.setText(status.getTitle());
                holder.timeView.setText(status.getTime());
                holder.detailView.setText(status.getSubtitle());
                // Both connector lines are reset first because a recycled row may have had one
                // hidden.
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.VISIBLE);
                // hide the connector line above the first item and below the last one
                if (position == 0) {
                    holder.line1.setVisibility(View.INVISIBLE);
                }
                // With three entries, position 0 hides line1, position 2 hides line2 and position
                // 1 keeps both; a single entry hides both.
                if ((mListTeam.size() - 1) == position) {
                    holder.line2.setVisibility(View.INVISIBLE);
                }
                String s = status.getType();
                // A missing type or the text "null" counts as type 0.
                if (TextUtils.isEmpty(s) || "null".equalsIgnoreCase(s)) {
                    s = "0";
                }
                // A type that is not a number throws here and is caught below, leaving this row's
                // icon as it was.
                int i = Integer.parseInt(s);
                // Types 0 to 6 pick the matching icon, so "4" shows icon_order_status_4; any other
                // number, such as 9 or -1, falls back to the type 0 icon.
                switch (i) {
                    case 0:
                        holder.picView.setImageResource(R.drawable.icon_order_status_0);
                        break;
                    case 1:
                        holder.picView.setImageResource(R.drawable.icon_order_status_1);
                        break;
                    case 2:
                        holder.picView.setImageResource(R.drawable.icon_order_status_2);
                        break;
                    case 3:
                        holder.picView.setImageResource(R.drawable.icon_order_status_3);
                        break;
                    case 4:
                        holder.picView.setImageResource(R.drawable.icon_order_status_4);
                        break;
                    case 5:
                        holder.picView.setImageResource(R.drawable.icon_order_status_5);
                        break;
                    case 6:
                        holder.picView.setImageResource(R.drawable.icon_order_status_6);
                        break;
                    default:
                        holder.picView.setImageResource(R.drawable.icon_order_status_0);
                        break;
                }

                // Rows get an empty click listener, so tapping an entry does nothing.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Shared between LoadOrderStatusThread and its response callbacks: message holds the text to
     * toast and success records whether the server answered with status 1.
     */
    String message = null;
    boolean success = false;

    private class LoadOrderStatusThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The progress dialog goes up before the network check, so every exit path below also
            // sends DISMISS_PROGRESS_DIALOG.
            Message splashMessage = new Message();
            splashMessage.what = SHOW_PROGRESS_DIALOG;
            splashMessage.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(splashMessage);
            // Cleared for each run so a message from an earlier load is not shown again.
            message = null; //initial
            try {
                // Offline: toast the connection error, refresh with whatever rows are already
                // loaded and close the dialog without calling the server.
                if (!CommonUtils.isNetworkAvailable(MyOrderStatusListActivity.this)) {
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
                // Reset before the request so a success from a previous load cannot suppress this
                // run's error toast.
                success = false;
                ApiClient.followOrder("0499A22A116885B9", BaseActivity.username, password, order.getSn(), new JsonHttpResponseHandler() {
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + jsonObject.toString());
                            if (jsonObject != null) {
                                // Only status "1" counts as success; it supplies phone and the
                                // gzlist JSON array, which fastjson turns into OrderStatus objects
                                // appended to mListTeam. Any other status leaves the server's
                                // message for the toast.
                                if ("1".equalsIgnoreCase(jsonObject.optString("status"))) {
                                    success = true;
                                    phone = jsonObject.optString("phone");
                                    String gzlist = jsonObject.optString("gzlist");
                                    if (!TextUtils.isEmpty(gzlist) && !"null".equalsIgnoreCase(gzlist)) {
                                        List<OrderStatus> list = JSON.parseArray(gzlist, OrderStatus.class);
                                        // An empty or absent gzlist still counts as success but
                                        // adds no rows and leaves page unchanged.
                                        if (list != null && list.size() > 0) {
                                            mListTeam.addAll(list);
                                            page++;
                                        }
                                    }
                                } else {
                                    message = jsonObject.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(int statusCode, Header[] headers, String errorMessage, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + errorMessage);
                        // The transport error text becomes the toast message.
                        message = errorMessage;
                    }
                });
            } catch (Exception e) {
                // Any exception while starting the request, such as one from a null order, is
                // reported with the generic unknown-error text.
                e.printStackTrace();
                message = resources.getString(R.string.error_code_message_unknown);
            }

            // A toast is sent whenever success is still false at this point, carrying whatever
            // message holds.
            if (!success) {
                Message msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = message;
                myHandler.sendMessage(msg);
            }
            // Refresh is queued before dismiss, so the list is redrawn while the dialog is still
            // up, on both the success and failure paths.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
}
