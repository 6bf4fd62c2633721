/*
 * Shows the details of one request (an Ask) passed in by intent, and reloads a fresh copy from the
 * server on a background thread. It also lets the user open an evaluation screen or view
 * attachment pictures. onCreate reads the Ask and the isMy flag, binds the views, then starts
 * LoadAskThread. The thread never changes views itself: it posts what-codes to myHandler, which
 * runs on the main thread to show or dismiss the progress dialog, show toasts and call setView.
 * The thread, its response callbacks and the handler share the ask, message and success fields,
 * and returning from the evaluation screen with RESULT_OK starts another load.
 */
package com.dream.jinhua8890department3.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.PictureViewActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.ViewFinder;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.Ask;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.ImageOptions;
import com.dream.jinhua8890department3.util.ImageOptionsFactory;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.view.ExpandGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyAskDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The bound fields below are filled by ButterKnife.bind in onCreate through the generated
     * binding class, so they stay null and must not be used before that call.
     */
    @BindView(R.id.textview_back)
    TextView tvBack;

    @BindView(R.id.textview_title)
    TextView tvTitle;

    @BindView(R.id.textview_id)
    TextView tvId;

    @BindView(R.id.textview_state)
    TextView tvState;

    @BindView(R.id.textview_ask_type)
    TextView tvAskType;

    @BindView(R.id.textview_time_ask)
    TextView tvTimeAsk;

    @BindView(R.id.textview_question)
    TextView tvQuestion;

    @BindView(R.id.textview_time_answer)
    TextView tvTimeAnswer;

    @BindView(R.id.textview_answer_depart)
    TextView tvAnswerDepart;

    @BindView(R.id.textview_answer)
    TextView tvAnswer;

    @BindView(R.id.textview_eva)
    TextView tvEva;

    @BindView(R.id.linearlayout_eva)
    LinearLayout llEva;

    @BindView(R.id.textview_time_eva)
    TextView tvTimeEva;

    @BindView(R.id.ratingbar_eva)
    RatingBar rbEva;

    @BindView(R.id.textview_progress_myd)
    TextView tvProgressMyd;

    @BindView(R.id.textview_progress_eva)
    TextView tvProgressEva;

    @BindView(R.id.textview_result_myd)
    TextView tvResultMyd;

    @BindView(R.id.textview_result_eva)
    TextView tvResultEva;

    @BindView(R.id.gridView_ask)
    ExpandGridView gridViewAsk;

    @BindView(R.id.gridView_answoer)
    ExpandGridView gridViewAnswoer;

    /**
     * Each what-code selects one branch of handleMessage; a new code needs a matching case there
     * or its messages are silently ignored.
     */
    private static final int REFRESH_VIEW = 0x001;

    private static final int SHOW_PROGRESS_DIALOG = 0x002;
    private static final int DISMISS_PROGRESS_DIALOG = 0x003;

    private static final int SHOW_TOAST_MESSAGE = 0x004;//显示提示信息

    /**
     * These extra keys are shared with callers: the Ask must be Serializable to travel under
     * INTENT_KEY_ASK, and INTENT_KEY_IS_MY decides whether the load sends the user's credentials.
     */
    public static String INTENT_KEY_ASK = "ask";
    public static String INTENT_KEY_IS_MY = "is_my";

    /**
     * This is the request being shown. It starts as the intent copy and is replaced by the parsed
     * server detail after a successful load; if the extra is missing it stays null and setView
     * draws nothing.
     */
    private Ask ask;
    /**
     * Each adapter is created on the first setView and then kept, so later loads only swap its
     * list.
     */
    private AttachAdapter adapterAsk;
    private AttachAdapter adapterAnswer;

    /**
     * Only one dialog is held; SHOW_PROGRESS_DIALOG replaces any earlier one.
     */
    private ProgressDialog mProgressDialog;

    /**
     * This defaults to false when the extra is absent, which selects the load that sends empty
     * credentials.
     */
    private boolean isMy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_ask_detail_activity);
        ButterKnife.bind(this);

        // The extras are read inside try, so a bad or absent extra leaves ask null and isMy false
        // rather than stopping the screen.
        try {
            ask = (Ask) getIntent().getSerializableExtra(INTENT_KEY_ASK);
            isMy = getIntent().getBooleanExtra(INTENT_KEY_IS_MY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();

        // The views are bound before the thread starts because its messages end in setView and in
        // dialog calls that use them.
        new LoadAskThread().start();
    }

    private void initViews() {
        tvTitle.setText("诉求详情");
        tvBack.setOnClickListener(this);
        tvEva.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Request code 1 ties this launch to the reload branch in onActivityResult.
                case R.id.textview_eva: {
                    Intent intent = new Intent();
                    intent.setClass(this, MyAskEvaluationActivity.class);
                    intent.putExtra(MyAskEvaluationActivity.INTENT_KEY_ASK, ask);
                    startActivityForResult(intent, 1);
                }
                break;
                case R.id.textview_back: {
                    finish();
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only a RESULT_OK answer to request 1, the evaluation screen, reloads; a cancel or
            // any other code leaves the shown data as it is.
            if (RESULT_OK == resultCode) {
                switch (requestCode) {
                    case 1: {
                        new LoadAskThread().start();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each Ask field into its view on the main thread. Every text view is cleared first and
     * filled only when its value is non-empty and is not the text "null" in any case, so a server
     * value of "NULL" shows blank. The evaluation block appears only when an evaluation time
     * exists; otherwise it is hidden and its inner views keep their old text.
     */
    private void setView() {
        try {
            if (ask != null) {
                //单据编号
                String id = ask.getTranid();
                tvId.setText("");
                if (!TextUtils.isEmpty(id) && !"null".equalsIgnoreCase(id)) {
                    tvId.setText(id);
                }

                //状态
                String state = ask.getZt();
                tvState.setText("");
                if (!TextUtils.isEmpty(state) && !"null".equalsIgnoreCase(state)) {
                    tvState.setText(state);
                }

                //诉求类型
                String askType = ask.getType();
                tvAskType.setText("");
                if (!TextUtils.isEmpty(askType) && !"null".equalsIgnoreCase(askType)) {
                    tvAskType.setText(askType);
                }

                //诉求时间
                String askTime = ask.getTjdate();
                tvTimeAsk.setText("");
                if (!TextUtils.isEmpty(askTime) && !"null".equalsIgnoreCase(askTime)) {
                    tvTimeAsk.setText(askTime);
                }

                //问题描述
                String question = ask.getTjcontent();
                tvQuestion.setText("");
                if (!TextUtils.isEmpty(question) && !"null".equalsIgnoreCase(question)) {
                    tvQuestion.setText(question);
                }

                //回复时间
                String replyTime = ask.getDfdate();
                tvTimeAnswer.setText("");
                if (!TextUtils.isEmpty(replyTime) && !"null".equalsIgnoreCase(replyTime)) {
                    tvTimeAnswer.setText(replyTime);
                }

                //回复部门
                String replyDepart = ask.getDfbm();
                tvAnswerDepart.setText("");
                if (!TextUtils.isEmpty(replyDepart) && !"null".equalsIgnoreCase(replyDepart)) {
                    tvAnswerDepart.setText(replyDepart);
                }

                //问题回复
                String answer = ask.getDfcontent();
                tvAnswer.setText("");
                if (!TextUtils.isEmpty(answer) && !"null".equalsIgnoreCase(answer)) {
                    tvAnswer.setText(answer);
                }

                //是否需要评价
                String isEva = ask.getPjkz();
                // The evaluate entry is shown only when pjkz is "1"; null or any other value hides
                // it.
                if ("1".equalsIgnoreCase(isEva)) {
                    tvEva.setVisibility(View.VISIBLE);
                } else {
                    tvEva.setVisibility(View.GONE);
                }

                //评价时间
                String evaTime = ask.getPjtime();
                tvTimeEva.setText("");
                if (!TextUtils.isEmpty(evaTime) && !"null".equalsIgnoreCase(evaTime)) {
                    llEva.setVisibility(View.VISIBLE);
                    tvTimeEva.setText(evaTime);

                    //星级
                    String score = ask.getXj();
                    // The rating defaults to 1 and is overwritten by xj when present, so "4.5"
                    // gives 4.5 stars. A non-numeric xj throws, the outer catch ends setView
                    // there, and the attachment grids are not refreshed.
                    rbEva.setRating(Float.parseFloat("1"));
                    if (!TextUtils.isEmpty(score) && !"null".equalsIgnoreCase(score)) {
                        rbEva.setRating(Float.parseFloat(score));
                    }

                    //过程满意度
                    String progressMyd = ask.getGcmyd();
                    tvProgressMyd.setText("");
                    if (!TextUtils.isEmpty(progressMyd) && !"null".equalsIgnoreCase(progressMyd)) {
                        tvProgressMyd.setText(progressMyd);
                    }

                    //过程满意评价
                    String progressEva = ask.getGcpj();
                    tvProgressEva.setText("");
                    if (!TextUtils.isEmpty(progressEva) && !"null".equalsIgnoreCase(progressEva)) {
                        tvProgressEva.setText(progressEva);
                    }

                    //结果满意度
                    String resultMyd = ask.getJgmyd();
                    tvResultMyd.setText("");
                    if (!TextUtils.isEmpty(resultMyd) && !"null".equalsIgnoreCase(resultMyd)) {
                        tvResultMyd.setText(resultMyd);
                    }

                    //结果满意评价
                    String resultEva = ask.getJgpj();
                    tvResultEva.setText("");
                    if (!TextUtils.isEmpty(resultEva) && !"null".equalsIgnoreCase(resultEva)) {
                        tvResultEva.setText(resultEva);
                    }
                } else {
                    llEva.setVisibility(View.GONE);
                }

                List<Ask.Attach> listAsk = new ArrayList<>();
                listAsk = ask.getCfjlist();
                // The first call creates the adapter and attaches it; later calls swap the list in
                // place and notify, so the grid keeps the same adapter. The list comes straight
                // from the Ask, and AttachAdapter reads its size with no null check, so getCfjlist
                // is expected to return a list.
                if (adapterAsk == null) {
                    adapterAsk = new AttachAdapter(listAsk);
                    gridViewAsk.setAdapter(adapterAsk);
                } else {
                    adapterAsk.attachList = listAsk;
                    adapterAsk.notifyDataSetChanged();
                }

                List<Ask.Attach> listAnwser = new ArrayList<>();
                listAnwser = ask.getDfjlist();
                // This is the same create-or-update step for the reply attachments.
                if (adapterAnswer == null) {
                    adapterAnswer = new AttachAdapter(listAnwser);
                    gridViewAnswoer.setAdapter(adapterAnswer);
                } else {
                    adapterAnswer.attachList = listAnwser;
                    adapterAnswer.notifyDataSetChanged();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler is created on the main thread while the activity is constructed, so the
     * no-argument constructor binds it to the main looper and handleMessage runs where views may
     * be changed.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW: {
                    try {
                        setView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case SHOW_PROGRESS_DIALOG: {
                    // Any previous dialog is dismissed and dropped first, so a second load, for
                    // example after an evaluation, does not leave an older dialog on screen.
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(MyAskDetailActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case DISMISS_PROGRESS_DIALOG: {
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case SHOW_TOAST_MESSAGE: {
                    try {
                        // msg.obj must be non-null here; a null obj throws on toString and the
                        // catch skips the toast.
                        CommonUtils.showToast(MyAskDetailActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    };

    /**
     * These fields are shared by LoadAskThread, its response callbacks and the final toast. They
     * are written off the main thread and read when the thread posts its last messages.
     */
    String message = null;
    boolean success = false;

    private class LoadAskThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Each send uses a fresh Message because a sent message belongs to the queue until it
            // is handled and cannot be reused.
            Message msg = new Message();
            //显示等待提示框
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            try {
                //如果网络不可用
                if (!CommonUtils.isNetworkAvailable(MyAskDetailActivity.this)) {
                    message = getString(R.string.connection_error);
                    //显示检查网络
                    msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    myHandler.sendMessage(msg);

                    //刷新界面
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    //关闭对话框
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //开始连接网络
            try {
                // success is reset before each request so an earlier load cannot mark this one as
                // successful.
                success = false;
                // The two branches differ only in credentials: isMy sends username and password,
                // otherwise empty strings. Both handlers treat the response the same way.
                if (isMy) {
                    ApiClient.deleteSuqiu("YOUR_APP_KEY", username, password, ask.getTranid(), new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                PrintLog.printLine("*****onSuccess=" + response.toString());
                                if (response != null) {
                                    // A status of "1" marks success, and a detail JSON that is
                                    // present and not "null" replaces ask through fastjson. Any
                                    // other status keeps the server's message for the toast.
                                    if ("1".equalsIgnoreCase(response.optString("status"))) {
                                        success = true;

                                        String askString = response.optString("detail");
                                        if (!TextUtils.isEmpty(askString) && !"null".equalsIgnoreCase(askString)) {
                                            ask = JSON.parseObject(askString, Ask.class);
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
                        public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
                            PrintLog.printLine("*****onFaile=" + content);
                            // An HTTP failure sets a generic message whatever the status code or
                            // content.
                            message = getString(R.string.error_unknow);
                        }
                    });

                } else {
                    ApiClient.deleteSuqiu("YOUR_APP_KEY", "", "", ask.getTranid(), new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                PrintLog.printLine("*****onSuccess=" + response.toString());
                                if (response != null) {
                                    if ("1".equalsIgnoreCase(response.optString("status"))) {
                                        success = true;

                                        String askString = response.optString("detail");
                                        if (!TextUtils.isEmpty(askString) && !"null".equalsIgnoreCase(askString)) {
                                            ask = JSON.parseObject(askString, Ask.class);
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
                        public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
                            PrintLog.printLine("*****onFaile=" + content);
                            message = getString(R.string.error_unknow);
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception while issuing the request, such as one from a null ask, sets a
                // different generic message.
                message = getString(R.string.error_code_message_unknown);
            }

            // The toast shows whatever message holds when this check runs. REFRESH_VIEW and
            // DISMISS_PROGRESS_DIALOG are posted in either case, and the queue handles them in
            // send order.
            if (!success) {
                msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = message;
                myHandler.sendMessage(msg);
            }

            //刷新界面
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            //关闭对话框
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

        }
    }

    /**
     * This grid adapter shows attachment thumbnails. It is an inner class so it can use the
     * activity as context and start activities, and setView replaces attachList directly before
     * calling notifyDataSetChanged.
     */
    public class AttachAdapter extends BaseAdapter {

        private List<Ask.Attach> attachList;

        public AttachAdapter(List<Ask.Attach> list) {
            attachList = list;
        }

        @Override
        public int getCount() {
            return attachList.size();
        }

        @Override
        public Object getItem(int position) {
            return attachList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since items have no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            // A recycled row is reused when one is given, and ViewFinder.getCachedView looks up
            // the icon inside it.
            view = convertView != null ? convertView : LayoutInflater.from(MyAskDetailActivity.this).inflate(R.layout.my_ask_detail_attach_item, parent, false);

            try {
                final Ask.Attach attach = attachList.get(position);
                ImageView ivIcon = (ImageView) ViewFinder.getCachedView(view, R.id.item_iv_icon);

                String url = attach.getFjurl();
                // A missing or "null" URL shows the default icon; without that, a recycled row
                // would keep the previous attachment's image.
                if (!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
                    ImageLoader.getInstance().displayImage(url, ivIcon, ImageOptionsFactory.getOptions(R.drawable.icon_default), ImageOptions.getLoadingListener());
                } else {
                    ivIcon.setImageResource(R.drawable.icon_default);
                }

                // The listener is set on every bind so a recycled row opens the current
                // attachment. Its URL is passed unchanged, even when empty, to
                // PictureViewActivity.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            intent.setClass(MyAskDetailActivity.this, PictureViewActivity.class);
                            intent.putExtra(PictureViewActivity.INTENT_KEY_PIC_URL, attach.getFjurl());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
