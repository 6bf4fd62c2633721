/*
 * Lets the user pick one service type for a volunteer project and submit an application for it.
 * onCreate reads the project from the intent and starts LoadServerTypeThread, which asks
 * ApiClient.getGwList for the types and appends them to mListServerType. DepAdapter draws that
 * list in the grid and stores the tapped cell in choosePosition. Tapping the apply view starts
 * ApplySubmitThread, which sends the project id and the chosen type's code to
 * ApiClient.registerZyz. Both threads touch the UI only by posting what-codes to myHandler, and
 * they share the message and success fields with their response callbacks.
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
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.SearchActivity;
import com.dream.jinhua8890department3.model.ServerType2;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.view.ExpandGridView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class VolunteerProjectApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * What-codes handled by myHandler; the worker threads post these instead of changing views
     * themselves.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;

    /**
     * Posted only when a submit reports success; it closes this screen with RESULT_OK so the
     * launching screen can react.
     */
    private static final int APPLY_SUCCESS = 10;

    /**
     * Extra key for the Serializable SearchActivity; VolunteerProjectDetailActivity uses it when
     * it starts this screen.
     */
    public static String INTENT_KEY_VOLUNTEER = "volunteer";

    @BindView(R.id.textview_back)
    TextView mTextViewBack;

    @BindView(R.id.textview_title)
    TextView tvTitle;

    @BindView(R.id.gridview_dep)
    ExpandGridView gvDep;

    @BindView(R.id.textview_apply)
    TextView tvApply;

    private ProgressDialog mProgressDialog;
    private DepAdapter adapter;
    /**
     * Filled by LoadServerTypeThread's callback; entries are only appended, and both DepAdapter
     * and the submit read them by index.
     */
    private List<ServerType2> mListServerType = new ArrayList<>();

    /**
     * Project taken from the intent; if the extra is missing it stays null, getId then throws
     * inside each thread's try, and the catch sets the unknown-error message.
     */
    private SearchActivity searchActivity;

    /**
     * Index of the selected type in mListServerType; it starts at 0, so the first cell is
     * highlighted and submitted unless another is tapped. With an empty list, get(0) throws during
     * submit and the catch sets the unknown-error message.
     */
    private int choosePosition = 0;
    private Resources resources;

    //程序Handler类，用于同步UI
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is built while the activity is constructed on the main thread, so these
            // cases run on the UI thread even when a worker thread posts them.
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        // The first refresh creates and attaches the adapter; later ones only
                        // redraw it from mListServerType.
                        if (adapter == null) {
                            adapter = new DepAdapter();
                            gvDep.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // A dialog that is still open is closed before it is replaced, so two show
                        // requests in a row leave a single dialog on screen.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(VolunteerProjectApplyActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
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
                        CommonUtils.showToast(VolunteerProjectApplyActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // RESULT_OK reaches the detail screen's onActivityResult, which hides its submit
                // view and reloads the page.
                case APPLY_SUCCESS:
                    try {
                        setResult(RESULT_OK);
                        finish();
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
        setContentView(R.layout.volunteer_project_apply_activity);
        ButterKnife.bind(this);

        resources = getResources();

        try {
            // A missing extra or one of another type leaves searchActivity null instead of
            // crashing here.
            searchActivity = (SearchActivity) getIntent().getSerializableExtra(INTENT_KEY_VOLUNTEER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();

        // The type list is fetched once for each creation; the grid stays empty until that thread
        // posts REFRESH_VIEW.
        new LoadServerTypeThread().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        tvTitle.setText("申请参加");
        mTextViewBack.setOnClickListener(this);
        tvApply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_apply:
                    // Network work runs off the main thread, and its results come back through
                    // myHandler.
                    new ApplySubmitThread().start();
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
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    /**
     * Submits the application for the selected type, shows the server's message as a toast and
     * closes the screen on success.
     */
    private class ApplySubmitThread extends Thread {

        @Override
        public void run() {
            super.run();

            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            // message and success are activity fields that the callback below also writes, so they
            // are reset before each request.
            message = null;

            try {
                // When offline, it shows the connection error, refreshes, dismisses the dialog and
                // returns without calling the server.
                if (!CommonUtils.isNetworkAvailable(VolunteerProjectApplyActivity.this)) {
                    message = resources.getString(R.string.connection_error);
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
                success = false;
                // username and password come from outside this class; the type code comes from the
                // grid cell at choosePosition.
                ApiClient.registerZyz(username, password, searchActivity.getId(), mListServerType.get(choosePosition).getCode(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());

                            if (response != null) {
                                // A status of "1" means accepted; either way the server's message
                                // text is what the toast shows.
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                    success = true;
                                    message = response.optString("message");
                                } else {
                                    message = response.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A null response makes the toString call above throw, so control
                            // lands here and the generic unknown-error text is set.
                            message = getString(R.string.error_code_message_unknown);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        message = responseString;
                        // Every failure shows the generic unknown-error text; the raw response
                        // body reaches only the log.
                        message = getString(R.string.error_code_message_unknown);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                message = resources.getString(R.string.error_code_message_unknown);
            }

            // The toast is posted in every outcome and carries whatever message holds at this
            // point.
            msg = new Message();
            msg.what = SHOW_TOAST_MESSAGE;
            msg.obj = message;
            myHandler.sendMessage(msg);

            // Reads the shared flag that onSuccess sets; APPLY_SUCCESS then closes the screen with
            // RESULT_OK.
            if (success) {
                myHandler.sendEmptyMessage(APPLY_SUCCESS);
            }

            // Messages are handled in the order they are sent, so the dismiss comes after the
            // toast and any finish.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Loads the service types for this project into mListServerType, then asks for a grid refresh
     * whatever the outcome.
     */
    private class LoadServerTypeThread extends Thread {

        @Override
        public void run() {
            super.run();

            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            message = null;

            try {
                if (!CommonUtils.isNetworkAvailable(VolunteerProjectApplyActivity.this)) {
                    message = resources.getString(R.string.connection_error);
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
                success = false;
                // The project id decides which types the server returns.
                ApiClient.getGwList(searchActivity.getId(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());

                            if (response != null) {
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                    success = true;
                                    String list = response.optString("showlist");
                                    // optString returns the text "null" for a JSON null, so that
                                    // text and an empty string both count as no list.
                                    if (!TextUtils.isEmpty(list) && !"null".equalsIgnoreCase(list)) {
                                        List<ServerType2> listServerType2 = JSON.parseArray(list, ServerType2.class);
                                        if (listServerType2 != null && listServerType2.size() > 0) {
                                            // New types are appended, not swapped in, so each
                                            // successful load adds to whatever the list already
                                            // holds.
                                            mListServerType.addAll(listServerType2);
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

            // Only failures produce a toast; a successful load just refreshes the grid.
            if (!success) {
                msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = message;
                myHandler.sendMessage(msg);
            }

            // REFRESH_VIEW is sent in every outcome, so the adapter is created even when the list
            // stays empty.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Grid adapter over mListServerType that highlights the selected cell and moves the selection
     * when a cell is tapped.
     */
    private class DepAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListServerType == null ? 0 : mListServerType.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the ServerType2; getView reads mListServerType
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_volunteer_project_apply, null);
            }

            // The holder is never attached to convertView, so the findViewById lookup runs again
            // each time a view is reused.
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvDep = (TextView) convertView.findViewById(R.id.textview_item_dep);

            try {
                ServerType2 info = mListServerType.get(position);
                viewHolder.tvDep.setText(info.getValue());

                // Both branches set background and text colour, so a recycled view never keeps the
                // look of its previous position.
                if (position == choosePosition) {
                    viewHolder.tvDep.setBackgroundResource(R.drawable.btn_yellow_corner);
                    viewHolder.tvDep.setTextColor(getResources().getColor(R.color.white));
                } else {
                    viewHolder.tvDep.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
                    viewHolder.tvDep.setTextColor(getResources().getColor(R.color.left_menu_gray));
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Redrawing the whole grid moves the highlight, and ApplySubmitThread
                            // submits the type at this new index.
                            choosePosition = position;
                            notifyDataSetChanged();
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

    private class ViewHolder {
        private TextView tvDep;
    }

    /**
     * Carry each request's outcome from the response callbacks back to the worker thread; both
     * threads reset them when they start.
     */
    String message = null;
    boolean success = false;

}
