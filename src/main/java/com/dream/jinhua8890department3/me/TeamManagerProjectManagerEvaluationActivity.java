/*
 * Shows a team evaluation screen for a joiner passed in through the intent. LoadThread fetches the
 * project details, stores them in the shared project field and replaces mListEva, then posts
 * messages to myHandler, which does all view work on the main thread. On REFRESH_VIEW the handler
 * picks one of two panels, a read-only one or one with an input box. Each panel has its own
 * EvaluationAdapter, and both adapters read the same mListEva. Tapping tvEva copies the typed text
 * into volEva and starts SubmitThread, which sends the star ratings and posts either a toast or
 * VOL_EVALUATION_SUBMIT_SUCCESS. Each thread brackets its work with the SHOW and DISMISS progress
 * messages.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.model.EvaluationType;
import com.dream.jinhua8890department3.model.Project;
import com.dream.jinhua8890department3.model.TeamManagerJoiner;
import com.dream.jinhua8890department3.view.ExpandListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评价
 */
public class TeamManagerProjectManagerEvaluationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until then.
     */
    @BindView(R.id.textview_back)
    TextView mTextViewBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    /**
     * Panel shown when the project counts as already evaluated; its list uses the read-only
     * adapter.
     */
    @BindView(R.id.linearlayout_eva_team_had)
    LinearLayout llEvaTeamHad;
    @BindView(R.id.listview_eva_had)
    ExpandListView lvEvaHad;
    /**
     * Panel shown when the project is not yet evaluated; its list uses the editable adapter, next
     * to etEvaTeam and tvEva.
     */
    @BindView(R.id.linearlayout_eva_team_no)
    LinearLayout llEvaTeamNo;
    @BindView(R.id.listview_eva_no)
    ExpandListView lvEvaNo;
    @BindView(R.id.edittext_eva_team)
    EditText etEvaTeam;
    @BindView(R.id.textview_eva)
    TextView tvEva;
    /**
     * Shows the stored team evaluation text, or volEva after a submit succeeds.
     */
    @BindView(R.id.textview_eva_me)
    TextView tvEvaMe;

    /**
     * 改变进度条状态
     */
    private static final int SHOW_PROGRESS_DIALOG = 2;
    /**
     * These codes only have to be distinct across the five cases handled by myHandler.
     */
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    //显示更新界面
    private static final int REFRESH_VIEW = 1;
    private static final int VOL_EVALUATION_SUBMIT_SUCCESS = 5;




    /**
     * The caller must put a Serializable TeamManagerJoiner under this key; onCreate reads it.
     */
    public static String INTENT_KEY_JOINER = "joiner";
    // 从外部Activity接收的数据
    private TeamManagerJoiner joiner;

    private Resources resources;// 资源文件
    private ProgressDialog mProgressDialog;// 进度条
    /**
     * Shared by both adapters and both threads. LoadThread swaps the reference for
     * project.getTeampjlist(), which may be null; getCount treats null as an empty list.
     */
    private List<EvaluationType> mListEva = new ArrayList<>();
    private EvaluationAdapter adapterHad;// 数据适配器
    private EvaluationAdapter adapterNo;// 数据适配器

    /**
     * Stays null until a load succeeds. After a load its id is overwritten with the joiner's id,
     * and SubmitThread sends that id.
     */
    private Project project;

    /**
     * Trimmed text captured on the main thread when tvEva is tapped, so SubmitThread never reads
     * the EditText.
     */
    private String volEva = "";

    /**
     * Created during construction on the main thread, so handleMessage runs there; worker threads
     * only send messages and never touch views directly.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Any existing dialog is dismissed and dropped before a new one is created, so
                // only one is visible at a time. msg.obj must be the String shown in the dialog.
                case SHOW_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(TeamManagerProjectManagerEvaluationActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Only hides the dialog; the reference is kept until the next SHOW message
                // replaces it.
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A null msg.obj throws inside the try, and no toast appears.
                case SHOW_TOAST_MESSAGE:
                    try {
                        CommonUtils.showToast(TeamManagerProjectManagerEvaluationActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case REFRESH_VIEW:
                    try {
                        if (project != null) {
                            String pcontent = project.getTeampjcontent();
                            // The literal text "null" from the server, in any case, is shown as an
                            // empty string.
                            if (TextUtils.isEmpty(pcontent) || "null".equalsIgnoreCase(pcontent)) {
                                pcontent = "";
                            }
                            tvEvaMe.setText(pcontent);

                            String ifpj = project.getIfteampj();
                            // An empty ifteampj counts as evaluated, just like "Y". Any other
                            // value, such as "N", shows the input panel instead.
                            if (TextUtils.isEmpty(ifpj) || "Y".equalsIgnoreCase(ifpj)) {
                                llEvaTeamHad.setVisibility(View.VISIBLE);
                                llEvaTeamNo.setVisibility(View.GONE);
                            } else {
                                llEvaTeamHad.setVisibility(View.GONE);
                                llEvaTeamNo.setVisibility(View.VISIBLE);
                            }

                        }

                        // Adapters are created on the first refresh and only notified after that.
                        // They read the mListEva field on every call, so a list swapped in by
                        // LoadThread is picked up without a new adapter.
                        if (adapterHad == null) {
                            adapterHad = new EvaluationAdapter(true);
                            lvEvaHad.setAdapter(adapterHad);
                        } else {
                            adapterHad.notifyDataSetChanged();
                        }
                        if (adapterNo == null) {
                            adapterNo = new EvaluationAdapter(false);
                            lvEvaNo.setAdapter(adapterNo);
                        } else {
                            adapterNo.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Updates the local project without reloading it: marks it evaluated, stores the
                // submitted text and switches to the read-only panel.
                case VOL_EVALUATION_SUBMIT_SUCCESS:
                    try {
                        project.setIfteampj("Y");
                        project.setTeampjcontent(volEva);
                        tvEvaMe.setText(volEva);

                        llEvaTeamHad.setVisibility(View.VISIBLE);
                        llEvaTeamNo.setVisibility(View.GONE);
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
        // The layout must contain every @BindView ID before ButterKnife.bind runs.
        setContentView(R.layout.team_manager_project_manager_evaluation_activity);

        ButterKnife.bind(this);

        resources = getResources();

        // 得到从外部Activity传递过来的数据
        try {
            // If the extra has the wrong type, the cast throws and is caught here, leaving joiner
            // null.
            joiner = (TeamManagerJoiner) getIntent().getSerializableExtra(INTENT_KEY_JOINER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //加载页面
        initViews();

        // The input panel is shown until REFRESH_VIEW decides from the loaded project.
        llEvaTeamHad.setVisibility(View.GONE);
        llEvaTeamNo.setVisibility(View.VISIBLE);

        // 获取项目详情
        LoadThread loadThread = new LoadThread();
        loadThread.start();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Registers this activity as the click handler for back and submit; onClick dispatches on the
     * view ID.
     */
    private void initViews() {
        tvTitle.setText("评价");

        mTextViewBack.setOnClickListener(this);
        tvEva.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    // 返回键
                    finish();
                    break;
                case R.id.textview_eva:
                    // The text is read here, before the thread starts, because SubmitThread runs
                    // off the main thread.
                    volEva = etEvaTeam.getText().toString().trim();

                    SubmitThread submit = new SubmitThread();
                    submit.start();

                    break;
                case R.id.textview_tab_eva:
                    String ifpj = project.getIfteampj();
                    if (TextUtils.isEmpty(ifpj) || "Y".equalsIgnoreCase(ifpj)) {
                        llEvaTeamHad.setVisibility(View.VISIBLE);
                        llEvaTeamNo.setVisibility(View.GONE);
                    } else {
                        llEvaTeamHad.setVisibility(View.GONE);
                        llEvaTeamNo.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A new holder is made on each getView call and is not stored on the row view.
     */
    private class EvaluationViewHolder {
        // Evaluation item
        private TextView nameText;
        private RatingBar ratingBar;
        private TextView valueText;
    }

    private class EvaluationAdapter extends BaseAdapter {

        /**
         * True gives the read-only list, whose stars come from each item's code. False gives the
         * editable list, whose stars come from each item's star field.
         */
        boolean indicator = false;

        public EvaluationAdapter(boolean indicator) {
            super();
            this.indicator = indicator;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows.
            return mListEva == null ? 0 : mListEva.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the EvaluationType.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call; convertView is replaced, not reused.
            convertView = inflater.inflate(R.layout.list_item_my_project_detail_eva, null);

            EvaluationViewHolder holder = new EvaluationViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.item_textview_name);
            holder.valueText = (TextView) convertView.findViewById(R.id.item_textview_value);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.item_ratingbar_value);
            try {
                final EvaluationType item = mListEva.get(position);

                holder.nameText.setText(item.getValue());
                // In read-only mode the code string is parsed: code "4" gives 4.0 stars. A
                // non-numeric code throws, and the catch below leaves the row partly filled.
                if (indicator)
                    holder.ratingBar.setRating(Float.parseFloat(item.getCode()));
                else
                    holder.ratingBar.setRating(item.getStar());
                // The label comes from star truncated to an int, so 3.5 becomes 3 and shows "较好".
                // A value of 0 or above 5 clears the label.
                switch ((int) item.getStar()) {
                    case 1:
                        holder.valueText.setText("差");
                        break;
                    case 2:
                        holder.valueText.setText("一般");
                        break;
                    case 3:
                        holder.valueText.setText("较好");
                        break;
                    case 4:
                        holder.valueText.setText("很好");
                        break;
                    case 5:
                        holder.valueText.setText("非常好");
                        break;
                    default:
                        holder.valueText.setText("");
                        break;
                }

                // In read-only mode the label is hidden with INVISIBLE, which keeps its space in
                // the row.
                if (indicator) {
                    holder.ratingBar.setIsIndicator(true);
                    holder.valueText.setVisibility(View.INVISIBLE);
                } else {
                    holder.ratingBar.setIsIndicator(false);
                    holder.valueText.setVisibility(View.VISIBLE);
                }


                // A rating of 0 is raised to 1, so an item never drops below one star. The new
                // star is written into the shared list, and the adapter is notified so the row
                // redraws with the matching label.
                holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        try {
                            PrintLog.printLine("****change ratingbar position =" + position);
                            if (0f == rating)
                                rating = 1f;
                            EvaluationType item = mListEva.get(position);
                            item.setStar(rating);
                            EvaluationAdapter.this.notifyDataSetChanged();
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
     * 提交评价
     */
    private class SubmitThread extends Thread {
        /**
         * Set by the response callbacks and read after the request call in run to choose between a
         * toast and the success message.
         */
        String message = null;
        boolean success = false;

        @Override
        public void run() {
            super.run();
            // 开始进度条读
            Message msg = new Message();
            // The progress dialog is requested before any check, so every path below ends with a
            // DISMISS message.
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            message = null;
            // 判断网络是否连接
            try {
                // With no network, the thread posts a toast, a refresh and a dismiss, then returns
                // without sending the request.
                if (!CommonUtils.isNetworkAvailable(TeamManagerProjectManagerEvaluationActivity.this)) {
                    message = resources.getString(R.string.connection_error);
                    // 发送提示消息
                    Message errorMsg = new Message();
                    errorMsg.what = SHOW_TOAST_MESSAGE;
                    errorMsg.obj = message;
                    myHandler.sendMessage(errorMsg);
                    // 更新视图
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    // 关闭进度条
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                //呼出网络请求
                success = false;

                JSONObject params = new JSONObject();
                // The body carries the project id, the typed text and showlist, where each item's
                // value is its star as a whole number: 4.5 is sent as "4".
                params.put("id", project.getId());
                params.put("content", volEva);

                JSONArray jaEva = new JSONArray();
                for (EvaluationType item : mListEva) {
                    JSONObject joItem = new JSONObject();
                    joItem.put("code", item.getCode());
                    joItem.put("value", "" + (int) item.getStar());
                    jaEva.put(joItem);
                }
                params.put("showlist", jaEva);

                ApiClient.submitTaskReview(username, password, params.toString(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                // Status "1" means success. Each item's code is then overwritten
                                // with its star, because the read-only list draws its stars from
                                // code: a star of 3.0 becomes code "3".
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                    success = true;
                                    for (int i = 0; i < mListEva.size(); i++) {
                                        EvaluationType jaEva = mListEva.get(i);
                                        jaEva.setCode("" + (int) jaEva.getStar());
                                        mListEva.set(i, jaEva);
                                    }
                                } else {
                                    // Any other status keeps the server's message for the toast.
                                    message = response.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, org.apache.http.Header[] headers, java.lang.String responseString, java.lang.Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        // On an HTTP failure, the response body text becomes the toast message.
                        message = responseString;
                    }


                });

            } catch (Exception e) {
                e.printStackTrace();
                // An exception while building or sending the request replaces the message with a
                // generic error string.
                message = resources.getString(R.string.error_code_message_unknown);
            }

            // Success switches the screen to the read-only panel; otherwise the stored message is
            // shown as a toast.
            if (!success) {
                // 发送提示消息
                Message errorMsg = new Message();
                errorMsg.what = SHOW_TOAST_MESSAGE;
                errorMsg.obj = message;
                myHandler.sendMessage(errorMsg);
            } else {
                myHandler.sendEmptyMessage(VOL_EVALUATION_SUBMIT_SUCCESS);
            }

            // 关闭进度条
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * 从网络读取数据信息
     */
    private class LoadThread extends Thread {
        /**
         * Written by the response callbacks and read after the request call in run, just as in
         * SubmitThread.
         */
        String message = null;
        boolean success = false;

        @Override
        public void run() {
            super.run();

            // 开始进度条读
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            message = null;
            // 判断网络是否连接
            try {
                if (!CommonUtils.isNetworkAvailable(TeamManagerProjectManagerEvaluationActivity.this)) {
                    message = resources.getString(R.string.connection_error);
                    // 发送提示消息
                    Message errorMsg = new Message();
                    errorMsg.what = SHOW_TOAST_MESSAGE;
                    errorMsg.obj = message;
                    myHandler.sendMessage(errorMsg);
                    // 更新视图
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    // 关闭进度条
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                //呼出网络请求
                success = false;
                // The request uses the joiner's id. A null joiner throws here, and the catch sets
                // the generic error message.
                ApiClient.getMemberDetail(username, password, joiner.getId(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                    success = true;

                                    // The whole response is parsed into a Project. Its id is
                                    // replaced with the joiner's id, which SubmitThread later
                                    // sends.
                                    Project prj = JSON.parseObject(response.toString(), Project.class);
                                    if (prj != null) {
                                        String id = joiner.getId();
                                        project = prj;
                                        project.setId(id);

                                        // This replaces the list reference that both adapters
                                        // read, instead of copying into the existing list.
                                        mListEva = project.getTeampjlist();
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
                    public void onFailure(int statusCode, org.apache.http.Header[] headers, java.lang.String responseString, java.lang.Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        message = responseString;
                    }


                });

            } catch (Exception e) {
                e.printStackTrace();
                message = resources.getString(R.string.error_code_message_unknown);
            }

            // A toast is shown on failure, but REFRESH_VIEW is still sent, so the panels reflect
            // whatever project currently holds.
            if (!success) {
                // 发送提示消息
                Message errorMsg = new Message();
                errorMsg.what = SHOW_TOAST_MESSAGE;
                errorMsg.obj = message;
                myHandler.sendMessage(errorMsg);
            }

            // 更新视图
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            // 关闭进度条
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }


}
