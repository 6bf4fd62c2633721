/*
 * Shows the details of one case whose id string, tranid, comes in the launching Intent. onCreate
 * binds the views, reads the id and starts a background thread. That thread posts messages to
 * myHandler to show a progress dialog and checks the network. It then calls
 * ApiClient.deleteBgTransfer and, depending on the shared success flag, posts either a refresh or
 * a toast carrying the shared message string, followed by a dismiss. myHandler is created with the
 * activity on the main thread and does all view and dialog work. The response callback writes
 * appeal, success and message, and the thread and myHandler read them.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.Appeal;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/*
 * 退办工单详细信息
 */
public class TuibanCaseDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller puts the case id that onCreate reads.
     */
    public static String INTENT_KEY_TRANID = "tranid";
    /**
     * Message codes understood by myHandler; each what value selects one branch of its switch.
     */
    private static final int REFEASH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;

    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.textview_tranid)
    TextView mTextViewTranId;
    @BindView(R.id.textview_name)
    TextView mTextViewName;
    @BindView(R.id.textview_lxdh)
    TextView mTextViewLXDH;
    @BindView(R.id.textview_address)
    TextView mTextViewAddress;
    @BindView(R.id.textview_area)
    TextView mTextViewArea;
    @BindView(R.id.textview_cbdw)
    TextView mTextViewCBDW;
    @BindView(R.id.textview_bjsj)
    TextView mTextViewBJSJ;
    @BindView(R.id.textview_bjsj2)
    TextView mTextViewBJSJ2;
    @BindView(R.id.textview_tbsj)
    TextView mTextViewTBSJ;
    @BindView(R.id.textview_content)
    TextView mTextViewContent;

    /**
     * Never null after onCreate: a missing extra becomes the empty string, which is still passed
     * to the API call and shown in the id field.
     */
    private String tranid = "";
    private Resources resources;
    private ProgressDialog mProgressDialog;
    /**
     * Starts as an empty Appeal, so the refresh branch always has an object even when the response
     * carries no usable detail; it is replaced only when detail parses.
     */
    private Appeal appeal = new Appeal();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuiban_case_detail_activity);
        ButterKnife.bind(this);
        try {
            // getStringExtra returns null when the extra is absent, and the check below turns that
            // into an empty string.
            tranid = getIntent().getStringExtra(INTENT_KEY_TRANID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (tranid == null) tranid = "";
        //从资源文件获取字串
        resources = getResources();
        // Binding happens before this call because initViews writes into tvTitle and tvBack, and
        // the thread's messages later make myHandler write into the other bound views.
        initViews();
        //加载工单数据
        new DetailLoadThread().start();
    }

    /**
     * Sets the fixed title text and routes clicks on the back view to onClick.
     */
    private void initViews() {
        tvTitle.setText(getString(R.string.main_func_5_label));
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            Intent newIntent = new Intent();
            // Only the back view is registered as a click source, so this single case finishes the
            // activity and any other id does nothing.
            switch (v.getId()) {
                case R.id.textview_back:
                    this.finish();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the request off the main thread and reports every outcome through myHandler instead of
     * touching views directly.
     */
    private class DetailLoadThread extends Thread {
        @Override
        public void run() {
            super.run();
            //显示进度条
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            // The generic unknown-error text is preset so the failure toast has something to show
            // unless a later step overwrites it.
            message = resources.getString(R.string.error_code_message_unknown);
            //获取网络状态信息
            try {
                // With no network the thread shows the connection error, closes the dialog and
                // returns without calling the API. An exception from the check itself is only
                // logged, and the call still proceeds.
                if (!CommonUtils.isNetworkAvailable(TuibanCaseDetailActivity.this)) {
                    message = resources.getString(R.string.connection_error);
                    Message message = new Message();
                    message.what = SHOW_TOAST_MESSAGE;
                    message.obj = TuibanCaseDetailActivity.this.message;
                    myHandler.sendMessage(message);
                    //取消进度条
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            //调用服务接口
            try {
                // Reset before the call so that a true value left from an earlier run cannot
                // trigger a refresh.
                success = false;
                ApiClient.deleteBgTransfer("0499A22A116885B9", username, password, tranid, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                // Only a status of "1" counts as success. Any other status copies
                                // the server's message field into message for the toast.
                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                    success = true;
                                    String detailString = response.optString("detail");
                                    // An empty detail or the literal text null leaves the empty
                                    // Appeal in place; otherwise fastjson builds a new Appeal from
                                    // the JSON string.
                                    if (!TextUtils.isEmpty(detailString) && !"null".equalsIgnoreCase(detailString)) {
                                        appeal = JSON.parseObject(detailString, Appeal.class);
                                    }
                                } else {
                                    message = response.optString("message");
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        // Replaces the toast text with the generic unknown-error string and leaves
                        // success false.
                        message = getString(R.string.error_unknow);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                // An exception while issuing the call puts its own message into the toast text.
                message = ex.getMessage();
            }
            // The shared flag decides the branch: true refreshes the views, false shows message as
            // a toast. The dismiss follows in both cases.
            if (success) {
                myHandler.sendEmptyMessage(REFEASH_VIEW);
            } else {
                Message message = new Message();
                message.what = SHOW_TOAST_MESSAGE;
                message.obj = TuibanCaseDetailActivity.this.message;
                myHandler.sendMessage(message);
            }
            //取消进度条
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Shared by the thread and the response callback, which write them, and read when the thread
     * chooses which message to post.
     */
    String message = null;
    boolean success = false;

    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFEASH_VIEW:
                    try {
                        // The id shown comes from the Intent, not from the response; the other
                        // fields come from appeal.
                        if (appeal != null) {
                            mTextViewTranId.setText(tranid);
                            mTextViewName.setText(appeal.getName());
                            mTextViewLXDH.setText(appeal.getPhones());
                            mTextViewAddress.setText(appeal.getAddress());
                            mTextViewArea.setText(appeal.getArea());
                            String xbdw = appeal.getXbdw();
                            // The value of xbdw goes into the field bound to cbdw, and an empty
                            // value or the literal text null shows as blank.
                            if(!TextUtils.isEmpty(xbdw) && !"null".equalsIgnoreCase(xbdw)){
                                mTextViewCBDW.setText(xbdw);
                            }else{
                                mTextViewCBDW.setText("");
                            }
                            mTextViewContent.setText(appeal.getHcontent());
                            mTextViewTBSJ.setText(appeal.getTbsj());

                            // bjsx holds up to three parts joined by &. The first part goes to
                            // mTextViewBJSJ and the rest go to mTextViewBJSJ2, so "a&b&c" shows a,
                            // then b, a newline, a space and c. With four or more parts the second
                            // field keeps its earlier text. An empty value or null clears both
                            // fields.
                            String bjsx = appeal.getBjsx();
                            if(!TextUtils.isEmpty(bjsx) && !"null".equalsIgnoreCase(bjsx)){
                                String[] ss = bjsx.split("&");
                                if(ss != null){
                                    mTextViewBJSJ.setText(ss[0]);
                                    if(ss.length == 1){
                                        mTextViewBJSJ2.setText("");
                                    } else if(ss.length == 2){
                                        mTextViewBJSJ2.setText(ss[1]);
                                    } else if(ss.length == 3){
                                        mTextViewBJSJ2.setText(ss[1] + "\n "+ss[2]);
                                    }
                                }
                            }else{
                                mTextViewBJSJ.setText("");
                                mTextViewBJSJ2.setText("");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any dialog still showing is closed and dropped before a new one is
                        // built, so repeated show messages leave only one dialog on screen.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(TuibanCaseDetailActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // Dismisses only a dialog that exists and is showing; the reference itself
                        // is kept.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // msg.obj must not be null here, because toString on a null obj throws and
                        // that exception is only logged.
                        CommonUtils.showToast(TuibanCaseDetailActivity.this, msg.obj.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    };
}
