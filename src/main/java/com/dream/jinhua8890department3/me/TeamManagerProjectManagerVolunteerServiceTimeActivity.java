/*
 * Records a volunteer's service time on one project: the user picks a service type from a grid
 * loaded from the server, then scans a QR code to sign the volunteer in or out. The background
 * threads LoadServerTypesTask, StartServiceTask and EndServiceTask make the ApiClient calls. They
 * post message codes to myHandler, which owns the progress dialog, the toasts and every view
 * update on the main thread. The shared fields connect the steps: click is set before the scanner
 * opens and decides which task runs on its result; choosePosition picks the service-type code sent
 * to the server; message and success carry each request's outcome back to the thread that posts
 * it.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.ServerType2;
import com.dream.jinhua8890department3.model.TeamManagerProject;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.view.ExpandGridView;
import com.google.zxing.CaptureActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 志愿服务计时
 */
public class TeamManagerProjectManagerVolunteerServiceTimeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which the caller puts the project as a Serializable. If it is absent,
     * teamManagerProject stays null. The title is then skipped, and each task's getId() call
     * throws inside its try, which turns into the unknown-error message.
     */
    public static String INTENT_KEY_TEAM_MANAGER_PROJECT = "team_manager_project";

    /**
     * Codes for myHandler. Worker threads never touch views directly; they send one of these codes
     * and the handler does the work on the main thread.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int QD_SUCCESS = 5;
    /**
     * Rebuilds or refreshes the service-type grid after LoadServerTypesTask finishes.
     */
    private static final int REFRESH_DEP = 10;

    @BindView(R.id.textview_back)
    TextView mTextViewBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.linearlayout_detail)
    LinearLayout llDetail;
    @BindView(R.id.textview_name)
    TextView tvName;
    @BindView(R.id.textview_start_time)
    TextView tvStartTime;
    @BindView(R.id.textview_end_time)
    TextView tvEndTime;
    @BindView(R.id.textview_volunteer_name)
    TextView tvVolunteerName;
    @BindView(R.id.textview_volunteer_nums)
    TextView tvVolunteerNums;
    @BindView(R.id.edittext_remark)
    EditText etRemark;
    @BindView(R.id.textview_service_start)
    TextView tvServiceStart;
    @BindView(R.id.textview_service_end)
    TextView tvServiceEnd;
    @BindView(R.id.gridview_dep)
    ExpandGridView gvDep;

    /**
     * The next four strings are written by the sign-in and sign-out response callbacks and shown
     * together by QD_SUCCESS.
     */
    private TeamManagerProject teamManagerProject;
    private String qdTime = "";
    private String jsTime = "";
    private String volName = "";
    private String volCode = "";
    /**
     * Taken from etRemark when "end" is tapped and sent only with signOut.
     */
    private String remark = "";

    /**
     * Text returned by the last successful scan, sent as the volunteer identifier to signIn or
     * signOut.
     */
    private String qrCode = "";
    /**
     * Set in onClick before the scanner opens; onActivityResult reads it to choose between
     * StartServiceTask and EndServiceTask.
     */
    private int click = 1;// 1：开始 2：结束

    /**
     * Index into mListServerType of the selected service type. It starts at 0, so the first loaded
     * type is preselected; the adapter highlights it and the tasks read its code.
     */
    private int choosePosition = 0;
    private ServerTypeAdapter adapter;
    private List<ServerType2> mListServerType;

    /**
     * Holds at most one dialog; SHOW_PROGRESS_DIALOG dismisses and replaces any existing one.
     */
    private ProgressDialog mProgressDialog;
    private Resources resources;
    /**
     * Shared by the worker threads and their response callbacks. Each task clears message (or
     * resets success) before its request and reads both afterwards to decide what to post.
     */
    String message = null;
    boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_manager_project_manager_volunteer_service_time_activity);
        // Views must be bound before initViews and the handler touch them.
        ButterKnife.bind(this);

        resources = this.getResources();
        mListServerType = new ArrayList<ServerType2>();

        try {
            // A missing extra gives null; a wrong type throws ClassCastException, which is caught,
            // leaving teamManagerProject null.
            teamManagerProject = (TeamManagerProject) getIntent().getSerializableExtra(INTENT_KEY_TEAM_MANAGER_PROJECT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();
        // The title is set through the handler, the same path later background updates use.
        myHandler.sendEmptyMessage(REFRESH_VIEW);
        // Types are loaded once per onCreate and appended to mListServerType; the grid adapter is
        // created when this task posts REFRESH_DEP.
        new LoadServerTypesTask().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only the three clickable views get listeners here; the grid cells get theirs in
     * ServerTypeAdapter.getView.
     */
    private void initViews() {
        tvTitle.setText("志愿服务计时");
        mTextViewBack.setOnClickListener(this);
        tvServiceStart.setOnClickListener(this);
        tvServiceEnd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.textview_back:
                    finish();
                    break;

                // Starting service needs no remark, so the scanner opens immediately.
                case R.id.textview_service_start:
                    click = 1;
                    intent = new Intent(this, CaptureActivity.class);
                    // Request code 1 matches the only case handled in onActivityResult.
                    startActivityForResult(intent, 1);
                    break;

                // Ending service requires a remark. It is trimmed, so input of only spaces counts
                // as empty and the scanner is not opened. The stored remark is what EndServiceTask
                // sends.
                case R.id.textview_service_end:
                    click = 2;
                    remark = etRemark.getText().toString().trim();
                    if (TextUtils.isEmpty(remark)) {
                        CommonUtils.showToast(this, "请输入备注");
                        return;
                    }
                    intent = new Intent(this, CaptureActivity.class);
                    startActivityForResult(intent, 1);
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

        // A cancelled scan (any result other than RESULT_OK) does nothing, leaving qrCode and the
        // shown fields unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:// 扫码结果
                    try {
                        // The scanner returns its text under the "result" extra. A null data
                        // intent throws here and is caught, so no task starts.
                        String result = data.getExtras().getString("result");
                        if (TextUtils.isEmpty(result)) {
                            CommonUtils.showToast(this, resources.getString(R.string.scan_retry));
                            return;
                        } else {
                            PrintLog.printLine("****scanner result=" + result);
                            qrCode = result;
                            if (!TextUtils.isEmpty(qrCode)) {
                                PrintLog.printLine("**scanner result=" + result);

                                // The same scan path serves both actions; only click, set when the
                                // button was tapped, tells them apart.
                                if (1 == click) { // start
                                    new StartServiceTask().start();

                                } else {// end
                                    new EndServiceTask().start();
                                }

                            } else {
                                CommonUtils.showToast(this, "二维码不对，请重新扫描");
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    /**
     * Sign-out thread: sends the project id, scanned code, selected service-type code and remark,
     * then shows the server's message and, on success, the returned times and volunteer details.
     */
    private class EndServiceTask extends Thread {
        public EndServiceTask() {
        }

        @Override
        public void run() {
            super.run();
            // The dialog is requested before the network check, so the offline branch must dismiss
            // it itself.
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);

            TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = null;
            try {
                // Offline: posts the connection-error toast, closes the dialog and returns without
                // calling the server, leaving success and the shown fields untouched.
                if (!CommonUtils.isNetworkAvailable(TeamManagerProjectManagerVolunteerServiceTimeActivity.this)) {
                    TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = resources.getString(R.string.connection_error);
                    Message messageToast = new Message();
                    messageToast.what = SHOW_TOAST_MESSAGE;
                    messageToast.obj = TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message;
                    myHandler.sendMessage(messageToast);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                success = false;
                String code = "";
                // The code of the currently highlighted type; with no types loaded an empty code
                // is sent.
                if (mListServerType != null && mListServerType.size() > 0) {
                    code = mListServerType.get(choosePosition).getCode();
                }
                ApiClient.signOut(username, password, teamManagerProject.getId(), qrCode, code, remark, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (null != response) {
                                String status = response.optString("status");
                                // Only a status of "1" counts as success. Keys missing from the
                                // reply keep their earlier values. For example, a reply without
                                // "volname" leaves the name from a previous sign-in on screen.
                                if ("1".equalsIgnoreCase(status)) {
                                    success = true;
                                    TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = response.optString("message");
                                    if (response.has("qdtime")) {
                                        qdTime = response.getString("qdtime");
                                    }
                                    if (response.has("jstime")) {
                                        jsTime = response.getString("jstime");
                                    }
                                    if (response.has("volname")) {
                                        volName = response.getString("volname");
                                    }
                                    if (response.has("volcode")) {
                                        volCode = response.getString("volcode");
                                    }
                                } else {
                                    TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = response.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String message, Throwable error) {
                        PrintLog.printLine("*****onFaile=" + message);
                        TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = message;
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = resources.getString(R.string.error_code_message_unknown);
            }

            // The toast is posted whatever the outcome. QD_SUCCESS is queued after it, and the
            // handler processes them in that order before the dismiss.
            Message messageToast = new Message();
            messageToast.what = SHOW_TOAST_MESSAGE;
            messageToast.obj = TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message;
            myHandler.sendMessage(messageToast);
            if (success) {
                myHandler.sendEmptyMessage(QD_SUCCESS);
            }

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

        }
    }

    /**
     * Sign-in thread, with the same flow as EndServiceTask. It calls signIn without a remark, and
     * a successful reply also clears jsTime so the end-time field goes blank.
     */
    private class StartServiceTask extends Thread {
        public StartServiceTask() {
        }

        @Override
        public void run() {
            super.run();
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);

            TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = null;
            try {
                // Offline handling matches EndServiceTask: toast, dismiss, return with no request
                // made.
                if (!CommonUtils.isNetworkAvailable(TeamManagerProjectManagerVolunteerServiceTimeActivity.this)) {
                    TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = resources.getString(R.string.connection_error);
                    Message messageToast = new Message();
                    messageToast.what = SHOW_TOAST_MESSAGE;
                    messageToast.obj = TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message;
                    myHandler.sendMessage(messageToast);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                success = false;
                String code = "";
                // Reads choosePosition at request time, so a selection changed after scanning
                // still applies if made before this line runs.
                if (mListServerType != null && mListServerType.size() > 0) {
                    code = mListServerType.get(choosePosition).getCode();
                }
                ApiClient.signIn(username, password, teamManagerProject.getId(), qrCode, code, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (null != response) {
                                String status = response.optString("status");
                                if ("1".equalsIgnoreCase(status)) {
                                    success = true;
                                    TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = response.optString("message");
                                    // A new sign-in has no end time yet.
                                    jsTime = "";
                                    if (response.has("qdtime")) {
                                        qdTime = response.getString("qdtime");
                                    }
                                    if (response.has("volname")) {
                                        volName = response.getString("volname");
                                    }
                                    if (response.has("volcode")) {
                                        volCode = response.getString("volcode");
                                    }
                                } else {
                                    TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = response.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String message, Throwable error) {
                        PrintLog.printLine("*****onFaile=" + message);
                        TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = message;
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = resources.getString(R.string.error_code_message_unknown);
            }

            Message messageToast = new Message();
            messageToast.what = SHOW_TOAST_MESSAGE;
            messageToast.obj = TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message;
            myHandler.sendMessage(messageToast);
            if (success) {
                myHandler.sendEmptyMessage(QD_SUCCESS);
            }

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

        }
    }

    /**
     * Fetches the project's service types into mListServerType and asks the handler to show them
     * in gvDep.
     */
    private class LoadServerTypesTask extends Thread {
        public LoadServerTypesTask() {
        }

        @Override
        public void run() {
            super.run();
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);

            TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = null;
            try {
                if (!CommonUtils.isNetworkAvailable(TeamManagerProjectManagerVolunteerServiceTimeActivity.this)) {
                    TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = resources.getString(R.string.connection_error);
                    Message messageToast = new Message();
                    messageToast.what = SHOW_TOAST_MESSAGE;
                    messageToast.obj = TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message;
                    myHandler.sendMessage(messageToast);
                    // Offline, the title is refreshed but REFRESH_DEP is never sent, so the grid
                    // adapter is not created on this path.
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Here success only decides whether a toast is shown; QD_SUCCESS is never sent by
                // this task.
                success = false;

                ApiClient.getGwList(teamManagerProject.getId(), new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (null != response) {
                                String status = response.optString("status");
                                if ("1".equalsIgnoreCase(status)) {
                                    success = true;
                                    String showlist = response.optString("showlist");
                                    // "showlist" holds a JSON array as text; an empty value or the
                                    // literal text "null" is skipped, leaving the list empty.
                                    if (!TextUtils.isEmpty(showlist) && !"null".equalsIgnoreCase(showlist)) {
                                        // fastjson maps each array element onto a ServerType2,
                                        // whose getCode and getValue the tasks and adapter read.
                                        List<ServerType2> list = JSON.parseArray(showlist, ServerType2.class);
                                        if (null != list && list.size() > 0) {
                                            // Types are appended, not replaced, so the list grows
                                            // with each load.
                                            mListServerType.addAll(list);
                                        }
                                    }
                                } else {
                                    TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = response.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = getString(R.string.error_code_message_unknown);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String message, Throwable error) {
                        PrintLog.printLine("*****onFaile=" + message);
                        TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = message;
                        TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = getString(R.string.error_code_message_unknown);
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message = resources.getString(R.string.error_code_message_unknown);
            }

            // A successful load shows no toast; any failure shows message, which may be the
            // server's message or the unknown-error text.
            if (!success) {
                Message messageToast = new Message();
                messageToast.what = SHOW_TOAST_MESSAGE;
                messageToast.obj = TeamManagerProjectManagerVolunteerServiceTimeActivity.this.message;
                myHandler.sendMessage(messageToast);
            }

            // Sent on success and failure alike, so the grid is attached even when empty.
            myHandler.sendEmptyMessage(REFRESH_DEP);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

        }
    }

    /**
     * Holds the single label of a grid cell; a new one is built on every getView call.
     */
    private class ServerTypeViewHolder {
        private TextView tvDep;
    }

    /**
     * Grid adapter reading mListServerType and choosePosition directly, so changes to either show
     * after notifyDataSetChanged.
     */
    private class ServerTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return mListServerType == null ? 0 : mListServerType.size();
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
            if (null == convertView) {
                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated only when there is no recycled cell to reuse.
                convertView = mInflater.inflate(R.layout.list_item_volunteer_project_apply, null);
            }

            ServerTypeViewHolder viewHolder = new ServerTypeViewHolder();
            viewHolder.tvDep = (TextView) convertView.findViewById(R.id.textview_item_dep);

            try {
                ServerType2 type = (ServerType2) mListServerType.get(position);
                viewHolder.tvDep.setText(type.getValue());
                // Only the selected cell gets the yellow background with white text; all others
                // get the gray style, so exactly one cell looks selected while the list is
                // non-empty.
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
                            // Tapping a cell only moves the selection and redraws the grid;
                            // nothing is sent to the server until a scan completes.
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

    /**
     * Created on the main thread with the activity, so every message sent from the worker threads
     * is handled there.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // The previous dialog is closed and dropped first, so overlapping tasks
                        // never stack dialogs. Any task's DISMISS closes whichever dialog is
                        // current.
                        if (null != mProgressDialog) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        // The text comes from msg.obj, which each task sets to the get-data
                        // progress string.
                        mProgressDialog = CommonUtils.createProgressDialog(TeamManagerProjectManagerVolunteerServiceTimeActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (null != mProgressDialog && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Shows msg.obj as text; if a task posted a null message, toString() throws inside
                // this try and no toast appears.
                case SHOW_TOAST_MESSAGE:
                    try {
                        CommonUtils.showToast(TeamManagerProjectManagerVolunteerServiceTimeActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REFRESH_VIEW:
                    try {
                        // Without a project, the name field is left as the layout had it.
                        if (null != teamManagerProject) {
                            String title = teamManagerProject.getTitle();
                            // A title that is empty or the literal text "null" is shown as blank.
                            if (TextUtils.isEmpty(title) || "null".equalsIgnoreCase(title)) {
                                title = "";
                            }
                            tvName.setText(title);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case QD_SUCCESS:
                    try {
                        // Writes all four fields from the latest reply. After a sign-in, the end
                        // time is blank because StartServiceTask cleared jsTime.
                        tvStartTime.setText(qdTime);
                        tvEndTime.setText(jsTime);
                        tvVolunteerName.setText(volName);
                        tvVolunteerNums.setText(volCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REFRESH_DEP:
                    try {
                        // The adapter is created lazily on the first REFRESH_DEP and reused
                        // afterwards; later loads only refresh it.
                        if (null == adapter) {
                            adapter = new ServerTypeAdapter();
                            gvDep.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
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

}
