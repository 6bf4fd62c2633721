/*
 * Collects a volunteer application (name, certificate type and number, a district, street and
 * community, workplace and an optional team) and posts it to the server. Worker threads fetch the
 * certificate types and each region level, then post codes to myHandler. myHandler is created on
 * the main thread and builds or refreshes the spinner adapters, shows and hides the progress
 * dialog, and shows toasts and result dialogs. Each spinner list holds a placeholder with an empty
 * code, so an empty type, area1, area2 or area3 means nothing is chosen yet. Picking a district
 * loads its streets, and picking a street loads its communities. Submit checks each field in form
 * order before starting the submit thread.
 */
package com.dream.jinhua8890department3.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.model.ServerType2;
import com.dream.jinhua8890department3.model.Team;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class VolunteerApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Codes for the messages the worker threads and listeners send to myHandler. Codes 2 to 6
     * drive the progress dialog, toasts and submit result, and 10 to 13 each build or refresh one
     * spinner.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int SUBMIT_SUCCESS = 5;
    private static final int SUBMIT_FAIL = 6;
    private static final int REFRESH_AREA_1_VIEW = 10;
    private static final int REFRESH_AREA_2_VIEW = 11;
    private static final int REFRESH_AREA_3_VIEW = 12;
    private static final int REFRESH_TYPE_VIEW = 13;

    /**
     * One progress dialog shared by all loaders. SHOW_PROGRESS_DIALOG closes any current dialog
     * and makes a new one, and DISMISS_PROGRESS_DIALOG hides whichever one is current.
     */
    private ProgressDialog mProgressDialog;
    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.textview_submit)
    TextView tvSubmit;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_idcard)
    EditText etIdcard;
    @BindView(R.id.et_workplace)
    EditText etWorkplace;
    @BindView(R.id.spinner_area_1)
    Spinner spinnerArea1;
    @BindView(R.id.spinner_area_2)
    Spinner spinnerArea2;
    @BindView(R.id.spinner_area_3)
    Spinner spinnerArea3;
    @BindView(R.id.spinner_type)
    Spinner spinnerType;
    @BindView(R.id.tv_team)
    TextView tvTeam;
    /**
     * Team returned by the team list screen. It stays null until one is picked, and while it is
     * null the submit request carries no teamcode.
     */
    private Team team;
    /**
     * Holds the chosen type's code, not its label. It is empty while the placeholder is selected,
     * and the submit check relies on that.
     */
    private String type = "";//证件类型
    /**
     * Codes of the chosen district, street and community. Each is empty while its spinner shows
     * the placeholder, and only area3 is sent on submit.
     */
    private String area1 = "";
    private String area2 = "";
    private String area3 = "";
    /**
     * Trimmed copies of the three text fields, refreshed on each submit tap and then read by
     * SubmitApplyThread from another thread.
     */
    private String name = "";
    private String idcard = "";
    private String workplace = "";

    /**
     * Created once by the matching REFRESH_* case, each adapter wraps one of the String lists
     * below directly. Editing that list and calling notifyDataSetChanged is therefore enough to
     * update its spinner.
     */
    private ArrayAdapter<String> adapterType;
    private ArrayAdapter<String> adapterArea1;
    private ArrayAdapter<String> adapterArea2;
    private ArrayAdapter<String> adapterArea3;
    /**
     * Saved spinner positions for street and community, restored after their lists reload.
     * Changing a parent level sets them back to 0, the placeholder.
     */
    private int area2Select = 0;
    private int area3Select = 0;
    /**
     * Lists come in pairs: the ServerType2 list holds code and label, and its Str twin holds only
     * the labels the adapter shows. Both lists of a pair are cleared and appended together, so one
     * index names the same entry in both. Index 0 is the placeholder once a list is filled.
     */
    private List<ServerType2> mListServerType1 = new ArrayList<ServerType2>();
    private List<String> mListServerTypeStr1 = new ArrayList<String>();
    private List<ServerType2> mListArea1 = new ArrayList<ServerType2>();
    private List<String> mListArea1Str = new ArrayList<String>();
    private List<ServerType2> mListArea2 = new ArrayList<ServerType2>();
    private List<String> mListArea2Str = new ArrayList<String>();
    private List<ServerType2> mListArea3 = new ArrayList<ServerType2>();
    private List<String> mListArea3Str = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volunteer_apply_activity);
        ButterKnife.bind(this);

        initViews();

        // Both loads run at the same time on their own threads and share one progress dialog, so
        // the first to finish hides it.
        new CertTypeLoadThread().start();
        // Level "1" with an empty parent code asks for the district list. Its placeholder is added
        // inside getType.
        new AreaLoadThread("1", "").start();

        // The street adapter is built around this one-item list. When it attaches it selects
        // position 0, and because area2 is still "" and equals the placeholder's code, no
        // community load starts.
        mListArea2.clear();
        mListArea2Str.clear();
        ServerType2 noResultType2 = new ServerType2();
        noResultType2.setCode("");
        noResultType2.setValue("请选择街道");
        mListArea2.add(noResultType2);
        mListArea2Str.add(noResultType2.getValue());
        myHandler.sendEmptyMessage(REFRESH_AREA_2_VIEW);

        // Same seeding for communities, so the community spinner shows its prompt until a street
        // is chosen.
        mListArea3.clear();
        mListArea3Str.clear();
        ServerType2 noResultType3 = new ServerType2();
        noResultType3.setCode("");
        noResultType3.setValue("请选择社区");
        mListArea3.add(noResultType3);
        mListArea3Str.add(noResultType3.getValue());
        myHandler.sendEmptyMessage(REFRESH_AREA_3_VIEW);
    }

    /**
     * Sets the title and routes the back, team and submit taps to onClick. The spinners get their
     * listeners later, when myHandler builds their adapters.
     */
    private void initViews() {
        tvTitle.setText("申请成为志愿者");
        tvBack.setOnClickListener(this);
        tvTeam.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_submit:
                    // The fields are read fresh and trimmed on each tap, so text made only of
                    // spaces counts as empty.
                    name = etName.getText().toString().trim();
                    idcard = etIdcard.getText().toString().trim();
                    workplace = etWorkplace.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        CommonUtils.showToast(this, "请输入姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(type)) {
                        CommonUtils.showToast(this, "请选择证件类型");
                        // Size 1 means only the placeholder is present, and size 0 means the list
                        // was never filled. Either case triggers a new load, while a full list
                        // just waits for the user to choose.
                        if (mListServerType1.size() < 2) {
                            new CertTypeLoadThread().start();
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(idcard)) {
                        CommonUtils.showToast(this, "请输入证件号码");
                        return;
                    }
                    if (TextUtils.isEmpty(area1)) {
                        CommonUtils.showToast(this, "请选择区县");
                        if (mListArea1.size() < 2) {
                            // The district reload uses the same level "1" with an empty parent as
                            // onCreate.
                            new AreaLoadThread("1", "").start();
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(area2)) {
                        CommonUtils.showToast(this, "请选择街道");
                        if (mListArea2.size() < 2) {
                            // Streets are reloaded under the chosen district's code, and
                            // communities below under the chosen street's code.
                            new AreaLoadThread("2", area1).start();
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(area3)) {
                        CommonUtils.showToast(this, "请选择社区");
                        if (mListArea3.size() < 2) {
                            new AreaLoadThread("3", area2).start();
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(workplace)) {
                        CommonUtils.showToast(this, "请输入工作单位");
                        return;
                    }
                    // Every required field passed. The team is optional and is not checked.
                    new SubmitApplyThread().start();
                    break;
                case R.id.tv_team: {
                    Intent toListActivityIntent = new Intent();
                    toListActivityIntent.setClass(this, VolunteerApplyChooseTeamListActivity.class);
                    // Request code 1 is the one onActivityResult matches to read the chosen team.
                    startActivityForResult(toListActivityIntent, 1);
                }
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
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1: {
                    try {
                        // If data itself is null the call throws, the catch only prints, and team
                        // keeps its previous value.
                        team = (Team) data.getSerializableExtra(VolunteerApplyChooseTeamListActivity.INTENT_KEY_RESULT);
                        if (team != null) {
                            tvTeam.setText(team.getTeamname());
                        } else {
                            tvTeam.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    /**
     * Sends the application built from the activity's fields. It reports a SUBMIT_SUCCESS or
     * SUBMIT_FAIL dialog carrying the server's message, then hides the progress dialog.
     */
    private class SubmitApplyThread extends Thread {
        // This thread's own result, so a load running beside it cannot overwrite it.
        String message = null;
        /**
         * Set true only in onSuccess when the status is "1". It is read after applyZyz returns to
         * choose between the success and failure messages.
         */
        boolean success = false;

        public SubmitApplyThread() {
        }

        @Override
        public void run() {
            super.run();

            // The dialog is shown first, so both exits (the offline return and the normal end)
            // send the matching dismiss.
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(message);

            // Clears the text so an earlier submit's message is not reused.
            SubmitApplyThread.this.message = null;
            try {
                // When offline, the thread shows a toast, hides the dialog and returns before any
                // request. No result dialog appears and the form stays as filled.
                if (!CommonUtils.isNetworkAvailable(VolunteerApplyActivity.this)) {
                    SubmitApplyThread.this.message = getString(R.string.connection_error);

                    Message message2 = new Message();
                    message2.what = SHOW_TOAST_MESSAGE;
                    message2.obj = SubmitApplyThread.this.message;
                    myHandler.sendMessage(message2);

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Reset before the request, so only this request's onSuccess can mark the submit
                // as done.
                success = false;
                // Field names follow the server's keys: zjlx is the certificate type code and zjhm
                // the number typed into etIdcard. For the region only area3, the community code,
                // is sent, as areacode.
                JSONObject param = new JSONObject();
                param.put("name", VolunteerApplyActivity.this.name);
                param.put("zjlx", VolunteerApplyActivity.this.type);
                param.put("zjhm", VolunteerApplyActivity.this.idcard);
                param.put("areacode", VolunteerApplyActivity.this.area3);
                if (team != null) {
                    param.put("teamcode", team.getTeamcode());
                }
                param.put("workplace", VolunteerApplyActivity.this.workplace);
                // account and password are not declared in this class. They come from the
                // superclass and are passed with the JSON text of param.
                ApiClient.applyZyz(account, password, param.toString(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                // A status of "1", compared ignoring case, marks success. Both
                                // branches keep the server's message so the result dialog can show
                                // it.
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                    success = true;
                                    SubmitApplyThread.this.message = response.optString("message");
                                } else {
                                    SubmitApplyThread.this.message = response.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            // If handling the response throws, a generic error text replaces
                            // whatever message was set.
                            e.printStackTrace();
                            SubmitApplyThread.this.message = getString(R.string.error_code_message_unknown);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        SubmitApplyThread.this.message = responseString;
                        SubmitApplyThread.this.message = getString(R.string.error_code_message_unknown);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                SubmitApplyThread.this.message = getString(R.string.error_code_message_unknown);
            }

            // The message travels as msg.obj. handleMessage calls toString on it inside a try, so
            // a null message there shows no dialog.
            if (!success) {
                Message msg = new Message();
                msg.what = SUBMIT_FAIL;
                msg.obj = SubmitApplyThread.this.message;
                myHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = SUBMIT_SUCCESS;
                msg.obj = SubmitApplyThread.this.message;
                myHandler.sendMessage(msg);
            }

            // Sent after the result message, so the progress dialog hides once the result dialog
            // is queued.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Loads one region level under a parent code: "1" gives districts under an empty parent, "2"
     * streets under a district code, "3" communities under a street code. It uses the
     * activity-wide message and success fields, then asks myHandler to refresh that level's
     * spinner and hide the dialog.
     */
    private class AreaLoadThread extends Thread {
        String level;
        String parentCode;

        public AreaLoadThread(String level, String parentCode) {
            this.level = level;
            this.parentCode = parentCode;
        }

        @Override
        public void run() {
            super.run();

            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);

            // Cleared so the failure toast carries only text set during this load.
            VolunteerApplyActivity.this.message = null;
            try {
                // When offline, the thread shows a toast and returns before getType, so the
                // level's list and spinner keep their previous contents.
                if (!CommonUtils.isNetworkAvailable(VolunteerApplyActivity.this)) {
                    VolunteerApplyActivity.this.message = getString(R.string.connection_error);

                    Message message2 = new Message();
                    message2.what = SHOW_TOAST_MESSAGE;
                    message2.obj = VolunteerApplyActivity.this.message;
                    myHandler.sendMessage(message2);

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Reset here and set to true only by getType's callback when the status is "1".
                success = false;
                // getType posts the reset to the placeholder before making the request, so the
                // reset is queued before the posted append of the response.
                getType(level, parentCode);
            } catch (Exception e) {
                e.printStackTrace();
                VolunteerApplyActivity.this.message = getString(R.string.error_code_message_unknown);
            }

            // A failed load shows a toast with the server text or the generic error. The refresh
            // below still runs, so the spinner shows at least the placeholder.
            if (!success) {
                Message msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = VolunteerApplyActivity.this.message;
                myHandler.sendMessage(msg);
            }

            // The level chooses the spinner to refresh, and any other value refreshes none. The
            // dialog is hidden in every case.
            if ("1".equalsIgnoreCase(level)) {
                myHandler.sendEmptyMessage(REFRESH_AREA_1_VIEW);
            } else if ("2".equalsIgnoreCase(level)) {
                myHandler.sendEmptyMessage(REFRESH_AREA_2_VIEW);
            } else if ("3".equalsIgnoreCase(level)) {
                myHandler.sendEmptyMessage(REFRESH_AREA_3_VIEW);
            }

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Resets the level's list to its placeholder, then requests that level's regions. When the
     * status is "1" and showlist is not empty, it parses the items and appends them with their
     * labels on the main thread. It sets the activity's success on status "1", and otherwise sets
     * message to the server text, or to a generic error when the request fails.
     */
    private void getType(final String level, String parentCode) throws ConnectTimeoutException, JSONException {
        // The lists change on the main thread, which lays the spinners out, together with their
        // adapter's notice.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("1".equalsIgnoreCase(level)) {
                    mListArea1.clear();
                    mListArea1Str.clear();
                    ServerType2 noResultType = new ServerType2();
                    noResultType.setCode("");
                    noResultType.setValue("请选择区县");
                    mListArea1.add(noResultType);
                    mListArea1Str.add(noResultType.getValue());
                    if (adapterArea1 != null) {
                        adapterArea1.notifyDataSetChanged();
                    }
                } else if ("2".equalsIgnoreCase(level)) {
                    mListArea2.clear();
                    mListArea2Str.clear();
                    ServerType2 noResultType = new ServerType2();
                    noResultType.setCode("");
                    noResultType.setValue("请选择街道");
                    mListArea2.add(noResultType);
                    mListArea2Str.add(noResultType.getValue());
                    if (adapterArea2 != null) {
                        adapterArea2.notifyDataSetChanged();
                    }
                } else if ("3".equalsIgnoreCase(level)) {
                    mListArea3.clear();
                    mListArea3Str.clear();
                    ServerType2 noResultType = new ServerType2();
                    noResultType.setCode("");
                    noResultType.setValue("请选择社区");
                    mListArea3.add(noResultType);
                    mListArea3Str.add(noResultType.getValue());
                    if (adapterArea3 != null) {
                        adapterArea3.notifyDataSetChanged();
                    }
                }
            }
        });
        // level and parentCode go to ApiClient.getRegionList unchanged. The handler below only
        // writes the activity's fields and posts list changes to the main thread.
        ApiClient.getRegionList(level, parentCode, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    PrintLog.printLine("*****onSuccess=" + response.toString());
                    if (response != null) {
                        if ("1".equalsIgnoreCase(response.optString("status"))) {
                            success = true;
                            // showlist is a JSON array in string form. An empty value or the text
                            // "null" is skipped, which leaves only the placeholder while success
                            // stays true, so no toast appears.
                            String listStr = response.optString("showlist");
                            if (!TextUtils.isEmpty(listStr) && !"null".equalsIgnoreCase(listStr)) {
                                // fastjson maps each array element onto a ServerType2. typeList is
                                // used inside the Runnable below, so it must stay effectively
                                // final.
                                List<ServerType2> typeList = JSON.parseArray(listStr, ServerType2.class);
                                if (typeList != null && typeList.size() > 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if ("1".equalsIgnoreCase(level)) {
                                                // Items are appended after the placeholder, so
                                                // positions in the spinner match positions in
                                                // mListArea1 for the code lookups in the listeners.
                                                mListArea1.addAll(typeList);
                                                for (ServerType2 type2 : typeList) {
                                                    mListArea1Str.add(type2.getValue());
                                                }
                                                if (adapterArea1 != null) {
                                                    adapterArea1.notifyDataSetChanged();
                                                }
                                            } else if ("2".equalsIgnoreCase(level)) {
                                                mListArea2.addAll(typeList);
                                                for (ServerType2 type2 : typeList) {
                                                    mListArea2Str.add(type2.getValue());
                                                }
                                                if (adapterArea2 != null) {
                                                    adapterArea2.notifyDataSetChanged();
                                                }
                                            } else if ("3".equalsIgnoreCase(level)) {
                                                mListArea3.addAll(typeList);
                                                for (ServerType2 type2 : typeList) {
                                                    mListArea3Str.add(type2.getValue());
                                                }
                                                if (adapterArea3 != null) {
                                                    adapterArea3.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            // A status other than "1" stores the server's text in the activity
                            // field, which AreaLoadThread shows as a toast.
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
                // A failed request stores only the generic error text, and the raw response string
                // is just logged.
                message = getString(R.string.error_code_message_unknown);
            }
        });
    }

    /**
     * Fetches the certificate types with applyZyzJoin("03", ...) into mListServerType1 and its
     * labels, behind the placeholder at index 0. It keeps its result in its own fields and ends by
     * building or refreshing the type spinner and hiding the dialog.
     */
    private class CertTypeLoadThread extends Thread {
        // This thread's own result, so a load running beside it cannot overwrite it.
        String message = null;
        /**
         * Set true only by onSuccess on status "1", and checked after the request to decide on the
         * failure toast.
         */
        boolean success = false;

        public CertTypeLoadThread() {
        }

        @Override
        public void run() {
            super.run();

            // The dialog is requested first, and both the offline return and the normal end send
            // the dismiss.
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);

            CertTypeLoadThread.this.message = null;
            try {
                if (!CommonUtils.isNetworkAvailable(VolunteerApplyActivity.this)) {
                    CertTypeLoadThread.this.message = getString(R.string.connection_error);

                    Message message2 = new Message();
                    message2.what = SHOW_TOAST_MESSAGE;
                    message2.obj = CertTypeLoadThread.this.message;
                    myHandler.sendMessage(message2);

                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The placeholder is rebuilt only after the network check passes, so when offline the
            // list keeps its previous contents. The lists change on the main thread, which lays
            // the spinner out, together with the adapter's notice.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListServerType1.clear();
                    mListServerTypeStr1.clear();
                    ServerType2 noResultType = new ServerType2();
                    noResultType.setValue("证件类型");
                    noResultType.setCode("");
                    mListServerType1.add(noResultType);
                    mListServerTypeStr1.add(noResultType.getValue());
                    if (adapterType != null) {
                        adapterType.notifyDataSetChanged();
                    }
                }
            });

            try {
                success = false;
                // "03" is passed to applyZyzJoin as given. A status of "1" with a non-empty
                // showlist fills the list on the main thread.
                ApiClient.applyZyzJoin("03", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                    // Status "1" counts as success even when showlist is empty.
                                    // The spinner then offers only the placeholder, and submit
                                    // keeps asking for a type.
                                    success = true;
                                    String listStr = response.optString("showlist");
                                    if (!TextUtils.isEmpty(listStr) && !"null".equalsIgnoreCase(listStr)) {
                                        List<ServerType2> typeList = JSON.parseArray(listStr, ServerType2.class);
                                        if (typeList != null && typeList.size() > 0) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Appended after the placeholder, so a spinner
                                                    // position indexes the same entry in
                                                    // mListServerType1 when the listener looks up its
                                                    // code.
                                                    mListServerType1.addAll(typeList);
                                                    for (ServerType2 type : typeList) {
                                                        mListServerTypeStr1.add(type.getValue());
                                                    }
                                                    if (adapterType != null) {
                                                        adapterType.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    // A status other than "1" keeps the server's text for the
                                    // failure toast below.
                                    CertTypeLoadThread.this.message = response.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CertTypeLoadThread.this.message = getString(R.string.error_code_message_unknown);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        // The generic error text replaces the raw response string, which is only
                        // logged.
                        CertTypeLoadThread.this.message = responseString;
                        CertTypeLoadThread.this.message = getString(R.string.error_code_message_unknown);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                CertTypeLoadThread.this.message = getString(R.string.error_code_message_unknown);
            }

            // Only a failed load shows a toast. The spinner refresh below still runs either way.
            if (!success) {
                Message msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = CertTypeLoadThread.this.message;
                myHandler.sendMessage(msg);
            }

            // Sent on both success and failure, so the type spinner is created even when its list
            // holds only the placeholder.
            myHandler.sendEmptyMessage(REFRESH_TYPE_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Runs on the main thread because it is created as a field of the activity. It is the only
     * path by which the worker threads touch the dialog, toasts, result dialogs and spinner
     * adapters. Each case catches its own exceptions, so one failing message does not affect later
     * ones.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any dialog still shown is dismissed and dropped before a new one is
                        // made, so at most one is alive. With loads overlapping, the first DISMISS
                        // hides the dialog for all of them.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }

                        // The dialog text is the string the sending thread placed in obj.
                        mProgressDialog = CommonUtils.createProgressDialog(VolunteerApplyActivity.this, (String) message.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // Only hides the dialog. The reference is kept until the next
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
                        // obj carries the text. A null obj throws inside the try, and no toast
                        // appears.
                        CommonUtils.showToast(VolunteerApplyActivity.this, message.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case SUBMIT_SUCCESS: {
                    try {
                        String msg = message.obj.toString();
                        // An empty message still opens the dialog, just with an empty body.
                        if (TextUtils.isEmpty(msg)) {
                            msg = "";
                        }
                        // Not cancelable, so only the button closes it. The button returns
                        // RESULT_OK to the calling screen and closes this form.
                        new AlertDialog.Builder(VolunteerApplyActivity.this)
                                .setTitle("提示")
                                .setMessage(msg)
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        try {
                                            setResult(RESULT_OK);
                                            finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                case SUBMIT_FAIL: {
                    try {
                        String msg = message.obj.toString();
                        if (TextUtils.isEmpty(msg)) {
                            msg = "";
                        }
                        // The failure dialog only closes itself, so the form stays filled for
                        // another submit.
                        new AlertDialog.Builder(VolunteerApplyActivity.this)
                                .setTitle("提示")
                                .setMessage(msg)
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                case REFRESH_AREA_1_VIEW:
                    try {
                        if (adapterArea1 == null) {
                            // Built once around mListArea1Str, and later messages only notify it.
                            // Attaching the adapter selects position 0, which fires onItemSelected
                            // with the placeholder.
                            adapterArea1 = new ArrayAdapter<String>(VolunteerApplyActivity.this, android.R.layout.simple_spinner_item, mListArea1Str);
                            adapterArea1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerArea1.setAdapter(adapterArea1);
                            spinnerArea1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                    // A load runs only when the district actually changes. The
                                    // placeholder chosen when the adapter is first attached has
                                    // code "", equal to the initial area1, so no street load
                                    // starts then. Choosing a new district clears area2 and area3,
                                    // puts both spinners back on their placeholders and empties the
                                    // community list, so that a street or community from the old
                                    // district cannot be submitted.
                                    if (!area1.equalsIgnoreCase(mListArea1.get(position).getCode())) {
                                        area1 = mListArea1.get(position).getCode();
                                        area2 = "";
                                        area3 = "";
                                        area2Select = 0;
                                        area3Select = 0;
                                        // subList(1, size).clear() removes every entry but the
                                        // placeholder from both lists in place. The community
                                        // adapter keeps the same list object and only needs a
                                        // notify.
                                        mListArea3.subList(1, mListArea3.size()).clear();
                                        mListArea3Str.subList(1, mListArea3Str.size()).clear();
                                        myHandler.sendEmptyMessage(REFRESH_AREA_3_VIEW);
                                        // The street load resets the street list, and its refresh
                                        // restores area2Select, now 0. For example, a new district
                                        // leaves area2 as the placeholder's empty code until a
                                        // street is picked.
                                        new AreaLoadThread("2", area1).start();
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        } else {
                            adapterArea1.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REFRESH_AREA_2_VIEW:
                    try {
                        if (adapterArea2 == null) {
                            adapterArea2 = new ArrayAdapter<String>(VolunteerApplyActivity.this, android.R.layout.simple_spinner_item, mListArea2Str);
                            adapterArea2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerArea2.setAdapter(adapterArea2);
                            spinnerArea2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                    // Saved before the code check, so a later refresh can put the
                                    // spinner back on this position.
                                    area2Select = position;
                                    // A different street clears the community, puts its spinner
                                    // back on the placeholder and loads the communities under the
                                    // new street code. Reselecting the same street does nothing.
                                    if (!area2.equalsIgnoreCase(mListArea2.get(position).getCode())) {
                                        area2 = mListArea2.get(position).getCode();
                                        area3 = "";
                                        area3Select = 0;
                                        // The community refresh that follows restores area3Select,
                                        // now 0, so area3 stays the placeholder's empty code until
                                        // a community is picked.
                                        new AreaLoadThread("3", area2).start();
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        } else {
                            // After the street list changes, the spinner is put back at
                            // area2Select without animation, and area2 is set to the code now at
                            // that position. For example, after a district change area2Select is
                            // 0, so area2 becomes "".
                            adapterArea2.notifyDataSetChanged();

                            area2 = "";
                            spinnerArea2.setSelection(area2Select, false);
                            area2 = mListArea2.get(area2Select).getCode();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REFRESH_AREA_3_VIEW:
                    try {
                        if (adapterArea3 == null) {
                            adapterArea3 = new ArrayAdapter<String>(VolunteerApplyActivity.this, android.R.layout.simple_spinner_item, mListArea3Str);
                            adapterArea3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerArea3.setAdapter(adapterArea3);
                            spinnerArea3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                    // Records both position and code. No lower level exists, so
                                    // nothing is loaded.
                                    area3Select = position;
                                    area3 = mListArea3.get(position).getCode();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        } else {
                            // Same restore as for streets: the spinner goes back to area3Select,
                            // and area3 takes the code at that position, "" for the placeholder at
                            // 0.
                            adapterArea3.notifyDataSetChanged();

                            area3 = "";
                            spinnerArea3.setSelection(area3Select, false);
                            area3 = mListArea3.get(area3Select).getCode();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REFRESH_TYPE_VIEW:
                    try {
                        if (adapterType == null) {
                            adapterType = new ArrayAdapter<String>(VolunteerApplyActivity.this, android.R.layout.simple_spinner_item, mListServerTypeStr1);
                            adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerType.setAdapter(adapterType);
                            // Selecting position 0 without animation and reading its code makes
                            // type start as the placeholder's empty code, so submit asks for a
                            // type until the user picks one.
                            spinnerType.setSelection(0, false);
                            type = mListServerType1.get(0).getCode();
                            spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                    // The position indexes mListServerType1, which is kept in step
                                    // with the labels the adapter shows.
                                    type = mListServerType1.get(position).getCode();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        } else {
                            // Later loads only notify. The listener above keeps looking codes up
                            // by position in the same list.
                            adapterType.notifyDataSetChanged();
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
     * The region loads' result (AreaLoadThread and getType's callback); the submit thread and the
     * certificate-type loader keep their own.
     */
    String message = null;
    /**
     * Set true by getType's callback on status "1" and reset by AreaLoadThread before each
     * request. AreaLoadThread reads it afterwards to decide whether to show its toast.
     */
    boolean success = false;
}
