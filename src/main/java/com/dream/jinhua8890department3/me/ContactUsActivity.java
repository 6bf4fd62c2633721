/*
 * Shows a contact screen with a blue title and clickable rows, and turns taps into outside
 * actions: dialling the number shown on the phone row, opening a link taken from a string
 * resource, or starting an SMS with a resource text, while back closes the screen. onCreate
 * inflates the layout, binds the views and then wires the listeners, so the view fields are usable
 * only after bind returns. A main-thread Handler reacts to message codes by closing the screen,
 * swapping in a progress dialog, dismissing it, or showing a toast.
 */
package com.dream.jinhua8890department3.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.util.CommonUtils;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes read from msg.what in myHandler; the payload in msg.obj is the dialog text for
     * SHOW_PROGRESS_DIALOG and the toast text for SHOW_TOAST_MESSAGE.
     */
    private final static int REGISTER_SUCCESS = 0x001;
    private final static int SHOW_PROGRESS_DIALOG = 0x002;
    private final static int DISMISS_PROGRESS_DIALOG = 0x003;
    private final static int SHOW_TOAST_MESSAGE = 0x004;
    private final static int GET_VERIFY_CODE_SUCCESS = 0x005;

    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;

    @BindView(R.id.textview_phone)
    TextView tvPhone;
    @BindView(R.id.textview_wechat)
    TextView tvWechat;
    @BindView(R.id.textview_weibo)
    TextView tvWeibo;
    @BindView(R.id.textview_sms)
    TextView tvSms;

    private SharedPrefsHelper preferencesSettings;

    /**
     * Holds the dialog most recently shown by the handler; it stays referenced after dismissal
     * until the next show replaces it.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** 初始化布局 */
        setContentView(R.layout.contact_us_activity);
        // Must follow setContentView so the bound views exist, and must precede initViews, which
        // dereferences them.
        ButterKnife.bind(this);

        /** 获取SharedPreferences */
        preferencesSettings = new SharedPrefsHelper(this);
        initViews();
    }

    /**
     * @describe 初始化控件
     **/
    private void initViews() {
        tvBack.setOnClickListener(this);
        tvTitle.setText("联系我们");
        tvTitle.setTextColor(getResources().getColor(R.color.color_blue));

        tvPhone.setOnClickListener(this);
        tvWechat.setOnClickListener(this);
        tvWeibo.setOnClickListener(this);
        tvSms.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View view) {
        // Any exception from the launched action is printed and swallowed, so a failed call, link
        // or SMS leaves the screen open and unchanged.
        try {
            switch (view.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_phone:
                    // The dialled number is the row's current text with surrounding whitespace
                    // trimmed, not a resource value.
                    CommonUtils.callPhone(this, tvPhone.getText().toString().trim());
                    break;
                case R.id.textview_weibo:
                    CommonUtils.openUrl(this, getString(R.string.contact_us_weibo_value));
                    break;
                case R.id.textview_sms:
                    CommonUtils.sendSms(this, getString(R.string.contact_us_sms));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created through the no-argument constructor while the activity is being built, it runs on
     * the main thread's looper, so its cases may touch views and dialogs directly.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REGISTER_SUCCESS:
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // An existing dialog is dismissed and dropped first, so at most one is on
                        // screen; msg.obj must be a String or the cast throws and nothing is
                        // shown.
                        if (null != mProgressDialog) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }

                        mProgressDialog = CommonUtils.createProgressDialog(ContactUsActivity.this,
                                (String) msg.obj);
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
                case SHOW_TOAST_MESSAGE:
                    try {
                        // A null msg.obj throws here and is only printed, so no toast appears.
                        CommonUtils.showToast(ContactUsActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
