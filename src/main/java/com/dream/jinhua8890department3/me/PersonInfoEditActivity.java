/*
 * Lets the user edit one profile value (nickname, name, sex or address, chosen by an integer type
 * from the launching intent) and send it to the server. onCreate reads the type and old value,
 * then sets the title, length filter, hint and notice text, and pre-fills the field. The OK button
 * trims the input and starts an UpdateThread. That thread posts messages to myHandler for the
 * progress dialog and toasts, and calls the ApiClient method that matches the type, passing a
 * SetCallBack that writes the shared message and success fields. On success the handler returns
 * the new value to the caller through setResult and finishes.
 */
package com.dream.jinhua8890department3.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class PersonInfoEditActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.edittext_content)
    EditText etContent;
    @BindView(R.id.textview_notice)
    TextView tvNotice;
    @BindView(R.id.textview_ok)
    TextView tvOk;

    /**
     * Extra keys shared with the launching activity: the old value and the edit type come in, and
     * the saved value goes back under INTENT_KEY_RESULT.
     */
    public static String INTENT_KEY_OLD_VALUE = "old_value";
    public static String INTENT_KEY_EDIT_TYPE = "edit_type";
    public static String INTENT_KEY_RESULT = "result";

    /**
     * Holds the old value after onCreate and the trimmed input after OK is pressed; the trimmed
     * input is what gets sent and returned.
     */
    private String content = "";
    /**
     * Drives both the screen setup in onCreate and the ApiClient call in UpdateThread; a value
     * other than 1, 2, 3 or 6 leaves the title empty and makes no server call.
     */
    private int type = 1;//1:nickname;2:name;3:sex;6:address

    private ProgressDialog mProgressDialog;
    /**
     * Values for msg.what that myHandler understands; the worker thread posts these instead of
     * touching views itself.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int SUBMIT_FEEDBACK_SUCCESS = 5;

    /**
     * Built with the no-argument Handler constructor on the thread that creates the activity, so
     * every message is handled on the UI thread. Each branch catches its own exceptions, so a
     * failed UI action is only logged.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_TOAST_MESSAGE:
                    try {
                        // The toast text comes from msg.obj, so the sender must set it; a null obj
                        // throws in toString and is only logged.
                        CommonUtils.showToast(PersonInfoEditActivity.this, msg.obj.toString());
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
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any existing dialog is dismissed and dropped first, so mProgressDialog
                        // holds at most one dialog and a later DISMISS closes the one on screen.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(PersonInfoEditActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SUBMIT_FEEDBACK_SUCCESS:
                    try {
                        // Hides the keyboard and clears the field, then returns the last submitted
                        // content with RESULT_OK so the caller receives the new value.
                        com.dream.jinhua8890department3.KeyboardUtils.hideKeyboard(PersonInfoEditActivity.this, etContent);
                        etContent.setText("");
                        Intent intent = new Intent();
                        intent.putExtra(INTENT_KEY_RESULT, content);
                        setResult(RESULT_OK, intent);
                        finish();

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
        setContentView(R.layout.person_info_edit_activity);
        ButterKnife.bind(this);

        try {
            // Defaults to type 1 (nickname) when the extra is missing; a missing old value leaves
            // content null, which is handled below.
            type = getIntent().getIntExtra(INTENT_KEY_EDIT_TYPE, 1);
            content = getIntent().getStringExtra(INTENT_KEY_OLD_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();

        // Each case sets the title, hint and notice text for its field; for example, type 1 caps
        // input at 10 characters with a LengthFilter.
        switch (type) {
            case 1:
                tvTitle.setText("昵称");
                InputFilter[] filters = {new InputFilter.LengthFilter(10)};
                etContent.setFilters(filters);
                etContent.setHint("请输入您的昵称");
                tvNotice.setText("2-10个字符，可由中英文组合");
                break;
            case 2:
                tvTitle.setText("姓名");
                InputFilter[] filters_2 = {new InputFilter.LengthFilter(11)};
                etContent.setFilters(filters_2);
                etContent.setHint("请输入您的姓名");
                tvNotice.setText("5/20");
                break;
            case 3:
                tvTitle.setText("性别");
                InputFilter[] filters_3 = {new InputFilter.LengthFilter(20)};
                etContent.setHint("请输入您的地址");
                tvNotice.setText("5/20");
                break;
            case 6:
                tvTitle.setText("地址");
                InputFilter[] filters_6 = {new InputFilter.LengthFilter(20)};
                etContent.setFilters(filters_6);
                etContent.setHint("请输入您的地址");
                tvNotice.setText("5/20");
                break;
        }
        // Treats null, empty or the literal text "null" in any case as no old value, so an old
        // value of "NULL" shows an empty field rather than that text.
        if (TextUtils.isEmpty(content) || "null".equalsIgnoreCase(content)) {
            content = "";
        }
        etContent.setText(content);
    }

    private void initViews() {
        // Clears the title text; onCreate sets it again for the known types.
        tvTitle.setText("");
        tvBack.setOnClickListener(this);
        tvOk.setOnClickListener(this);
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
                    // Hides the keyboard and leaves without calling setResult.
                    com.dream.jinhua8890department3.KeyboardUtils.hideKeyboard(this, etContent);
                    finish();
                    break;
                case R.id.textview_ok:
                    // Trimming makes input of only spaces count as empty: "  " becomes "", so a
                    // toast is shown and no request starts.
                    content = etContent.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        CommonUtils.showToast(PersonInfoEditActivity.this, "请输入内容");
                        return;
                    }
                    new UpdateThread().start();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared between UpdateThread and SetCallBack: the callback fills them from the server reply,
     * and run() reads them to choose the toast text and whether to return a result.
     */
    String message = null;
    boolean success = false;

    /**
     * Runs the update off the UI thread and reports back only through myHandler messages.
     */
    private class UpdateThread extends Thread {
        public UpdateThread() {
        }

        @Override
        public void run() {
            super.run();
            // Posts the progress dialog first, so it goes up before the network check or the
            // request.
            Message msg_1 = new Message();
            msg_1.what = SHOW_PROGRESS_DIALOG;
            msg_1.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(msg_1);

            // Generic text for the final toast, used when nothing more specific replaces it.
            message = getString(R.string.error_code_message_unknown);
            try {
                // When offline, posts the connection error toast, closes the dialog and returns
                // without sending any request.
                if (!CommonUtils.isNetworkAvailable(PersonInfoEditActivity.this)) {
                    message = getString(R.string.connection_error);
                    Message msg = new Message();
                    msg.what = SHOW_TOAST_MESSAGE;
                    msg.obj = message;
                    myHandler.sendMessage(msg);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Reset so that a success from an earlier submit is not reused for this one.
                success = false;
                switch (type) {
                    case 1:
                        // Sends username and password together with the trimmed content;
                        // SetCallBack receives the reply.
                        ApiClient.changeNickname("YOUR_APP_KEY", username, password, content, new SetCallBack());
                        break;
                    case 2:
                        ApiClient.changeName("YOUR_APP_KEY", username, password, content, new SetCallBack());
                        break;
                    case 3:
                        ApiClient.changeSex("YOUR_APP_KEY", username, password, content, new SetCallBack());
                        break;
                    case 6:
                        ApiClient.changeAddress("YOUR_APP_KEY", username, password, content, new SetCallBack());
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The toast is queued first, then the success message, then DISMISS, so on success the
            // activity finishes before the dialog is closed.
            Message msg = new Message();
            msg.what = SHOW_TOAST_MESSAGE;
            msg.obj = message;
            myHandler.sendMessage(msg);

            if (success) {
                myHandler.sendEmptyMessage(SUBMIT_FEEDBACK_SUCCESS);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }

    }

    /**
     * Turns the server reply into message and success: status "1" sets success, and in either case
     * the reply's message text becomes the toast text.
     */
    class SetCallBack extends JsonHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                PrintLog.printLine("*****onSuccess=" + response.toString());
                if (response != null) {
                    // optString returns "" for a missing key, so a reply without status counts as
                    // a failure, and one without message gives an empty toast.
                    String status = response.optString("status");
                    if ("1".equals(status)) {
                        success = true;
                        message = response.optString("message");

                    } else {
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
            // This failure callback leaves success false and replaces message with a generic error
            // string.
            message = getString(R.string.error_unknow);
        }
    }

}
