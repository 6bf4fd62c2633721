/*
 * Shows the logged-in user's push notifications in a pull-to-refresh list. onCreate either starts
 * a LoadNotificationsTask background thread or, when no user id is stored, opens the login screen
 * and waits in onActivityResult. The thread never touches views itself: it posts message codes to
 * myHandler, which runs on the main thread and shows or dismisses the progress dialog, shows
 * toasts and creates or refreshes the adapter. mListNotification is shared state: the thread
 * appends parsed items to it, the pull-down handler and onActivityResult clear it before
 * reloading, and the adapter reads the same list object.
 */
package com.dream.jinhua8890department3.me;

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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseRequestLoginActivity;
import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.DateUtil;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.model.PushNotification;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PushNotificationListActivity extends BaseRequestLoginActivity implements View.OnClickListener {
    private TextView tvBack, tvTitle;

    private PullToRefreshListView mPullToRefreshListViewMyCircle;
    private NotificationAdapter storeAdapter;
    /**
     * The adapter keeps this same list reference, so clearing or appending here is what the rows
     * show after the next notifyDataSetChanged.
     */
    private List<PushNotification> mListNotification = new ArrayList<>();

    private ProgressBar progressBar;

    private Resources resources;

    private long lastTime = System.currentTimeMillis();

    private ProgressDialog mProgressDialog;

    /**
     * Message codes for myHandler; background threads send these instead of calling view methods
     * directly.
     */
    private static final int REFRESH_VIEW = 1;

    private static final int SHOW_PROGRESS_DIALOG = 2;

    private static final int DISMISS_PROGRESS_DIALOG = 3;

    private static final int SHOW_TOAST_MESSAGE = 4;

    /**
     * Created as a field during construction on the main thread, so handleMessage runs there and
     * may safely update views for the worker thread.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any earlier dialog is dismissed and dropped first, so two loads in a row
                        // do not leave an orphaned dialog on screen.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }

                            mProgressDialog = null;
                        }

                        mProgressDialog = CommonUtils.createProgressDialog(PushNotificationListActivity.this, (String) msg.obj);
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
                case REFRESH_VIEW:
                    try {
                        // A null adapter means first load or a reset by pull-down or
                        // onActivityResult, so a fresh adapter is built over the current list;
                        // otherwise the existing one is just notified.
                        if (storeAdapter == null) {
                            storeAdapter = new NotificationAdapter(mListNotification);
                            mPullToRefreshListViewMyCircle.setAdapter(storeAdapter);

                        } else {
                            storeAdapter.notifyDataSetChanged();

                        }
                        // Runs on success and failure alike, because the worker sends REFRESH_VIEW
                        // in both cases, so the pull header always collapses after a parse
                        // attempt.
                        mPullToRefreshListViewMyCircle.onRefreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case SHOW_TOAST_MESSAGE:
                    try {
                        CommonUtils.showToast(PushNotificationListActivity.this, msg.obj.toString());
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

        this.setContentView(R.layout.push_notification_list_activity);

        resources = getResources();

        initViews();

        // A user with a non-empty id can load at once; otherwise loading waits until the login
        // activity returns a result.
        if (MyApplication.user != null && !TextUtils.isEmpty(MyApplication.user.getId())) {
            new LoadNotificationsTask().start();
        } else {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUESTCODE_LOGIN);
        }
    }

    private void initViews() {
        tvBack = (TextView) findViewById(R.id.textview_back);
        tvTitle = (TextView) findViewById(R.id.textview_title);

        tvBack.setOnClickListener(this);
        tvTitle.setText("消息盒子");

        mPullToRefreshListViewMyCircle = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // With PULL_FROM_START only the pull-down gesture is enabled on the list.
        mPullToRefreshListViewMyCircle.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mPullToRefreshListViewMyCircle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                PrintLog.printLine("****onPullDownToRefresh");

                // The task appends rather than replaces, so the list must be emptied first or
                // every refresh would duplicate the old items.
                mListNotification.clear();
                lastTime = System.currentTimeMillis();

                // Detaching and nulling the adapter makes the next REFRESH_VIEW build a new one
                // over the emptied list.
                if (storeAdapter != null) {
                    storeAdapter.notifyDataSetChanged();
                    storeAdapter = null;

                    mPullToRefreshListViewMyCircle.setAdapter(null);
                }

                new LoadNotificationsTask().start();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                PrintLog.printLine("****onPullUpToRefresh");

                // Unlike pull-down, nothing is cleared here, so new results are appended after the
                // existing items.
                new LoadNotificationsTask().start();
            }

        });

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    this.finish();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    // Request code 1 reloads from an empty list, exactly as a pull-down does.
                    case 1:
                        mListNotification.clear();
                        if (storeAdapter != null) {
                            storeAdapter.notifyDataSetChanged();
                            storeAdapter = null;

                            mPullToRefreshListViewMyCircle.setAdapter(null);
                        }

                        new LoadNotificationsTask().start();
                        break;

                    // Request code 4369 loads without clearing on success; any other result for
                    // this code closes the screen.
                    case 4369:
                        new LoadNotificationsTask().start();
                        break;
                }
            } else {
                switch (requestCode) {
                    case 4369:
                        this.finish();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each run posts SHOW_PROGRESS_DIALOG, checks the network, parses a response string, then
     * posts an optional failure toast, REFRESH_VIEW and DISMISS_PROGRESS_DIALOG in that order.
     */
    private class LoadNotificationsTask extends Thread {
        @Override
        public void run() {
            super.run();

            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);

            String errorMessage = null;
            boolean isSuccess = false;

            try {
                // When offline the thread toasts, dismisses the dialog and returns, so no
                // REFRESH_VIEW is posted on this path.
                if (!CommonUtils.isNetworkAvailable(PushNotificationListActivity.this)) {
                    errorMessage = resources.getString(R.string.connection_error);
                    Message httpFailureMessage = new Message();
                    httpFailureMessage.what = SHOW_TOAST_MESSAGE;
                    httpFailureMessage.obj = errorMessage;
                    myHandler.sendMessage(httpFailureMessage);

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String dataString = "";

                // An empty response skips parsing entirely, leaving isSuccess false.
                if (!TextUtils.isEmpty(dataString)) {
                    JSONObject jsonObject = new JSONObject(dataString);

                    // status 0 means success; a missing or non-integer status makes getInt throw,
                    // which lands in the catch and sets the generic error text.
                    if (jsonObject.getInt("status") == 0) {
                        isSuccess = true;
                        String jsonStoreObject = jsonObject.optString("result");

                        // The literal text "null" is treated like an empty result, so no parse is
                        // attempted and the list is left unchanged.
                        if (!TextUtils.isEmpty(jsonStoreObject) && !"null".equalsIgnoreCase(jsonStoreObject)) {
                            List<PushNotification> listNotification = JSON.parseArray(jsonStoreObject, PushNotification.class);

                            if (listNotification != null && listNotification.size() > 0) {
                                mListNotification.addAll(listNotification);
                            }
                        }

                        isSuccess = true;
                    } else {
                        // Any nonzero status takes the server's "error" field as the toast text;
                        // getString throws if it is absent.
                        errorMessage = jsonObject.getString("error");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = resources.getString(R.string.error_unknow);
            }

            // The failure toast is queued before REFRESH_VIEW, and the handler processes messages
            // in send order.
            if (!isSuccess) {
                Message httpFailureMessage = new Message();
                httpFailureMessage.what = SHOW_TOAST_MESSAGE;
                httpFailureMessage.obj = errorMessage;
                myHandler.sendMessage(httpFailureMessage);
            }

            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Renders rows straight from the shared list it was given; it holds no copy.
     */
    private class NotificationAdapter extends BaseAdapter {

        private List<PushNotification> notifications;

        public NotificationAdapter(List<PushNotification> notifications) {
            super();

            this.notifications = notifications;
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows instead of throwing.
            return notifications == null ? 0 : notifications.size();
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
            // Recycled rows are reused, and a new row is inflated only when none is offered.
            if (null == convertView) {
                convertView = ((LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.list_item_push_notification, null);
            }

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.textview_item_title);
            viewHolder.content = (TextView) convertView
                    .findViewById(R.id.textview_item_content);
            viewHolder.pic = (ImageView) convertView
                    .findViewById(R.id.imageview_item_pic);
            viewHolder.time = (TextView) convertView
                    .findViewById(R.id.textview_item_time);
            viewHolder.office = (TextView) convertView
                    .findViewById(R.id.textview_item_office);

            try {
                // add_time is parsed as a long and scaled by 1000, e.g. "1500000000" becomes
                // 1500000000000 ms; a non-numeric value throws NumberFormatException, caught
                // below, leaving the row with whatever text it held before.
                PushNotification item = notifications.get(position);
                viewHolder.content.setText(item.getContent());
                // add_time is in seconds
                viewHolder.time.setText(DateUtil.formatMillis(Long.parseLong(item.getAdd_time()) * 1000L, "yyyy-MM-dd"));

                if ("0".equalsIgnoreCase(item.getFrom_id())) {
                    viewHolder.office.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.office.setVisibility(View.VISIBLE);
                }

                item.getType();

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
     * Holds the row's subviews; getView creates a new holder and looks them up on every call.
     */
    private class ViewHolder {
        private TextView title;
        private TextView content;
        private ImageView pic;
        private TextView time;
        private TextView office;
    }
}
