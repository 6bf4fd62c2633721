/*
 * Complaint prompt for one order, which arrives as a Serializable intent extra. onCreate binds the
 * views with Butter Knife, reads the order and wires click listeners. From there the user either
 * opens MyOrderComplaintActivity with the same order or dials a fixed number. When the complaint
 * screen returns RESULT_OK, this activity also sets RESULT_OK and finishes, so success travels
 * back to whichever screen opened it.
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
import com.dream.jinhua8890department3.model.Order;
import com.dream.jinhua8890department3.util.CommonUtils;

public class MyOrderEvaluateComplainActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.textview_complain_app)
    TextView tvComplainApp;
    @BindView(R.id.textview_complain_phone)
    TextView tvComplainPhone;

    /**
     * Used as the startActivityForResult request code and matched in onActivityResult; the next
     * three values are Handler message codes.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    /**
     * Kept across messages so a later show or dismiss acts on the dialog created earlier.
     */
    private ProgressDialog mProgressDialog;

    public static String INTENT_KEY_ORDER = "order";
    /**
     * Stays null if the extra is absent or the cast fails, and is then passed on as null to the
     * complaint screen.
     */
    private Order order;

    /**
     * Created without a Looper argument, so it handles messages on the thread that builds the
     * activity, which is the UI thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Dismisses and drops any existing dialog first so at most one progress
                        // dialog is shown at a time.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        // msg.obj must be a String here; any other type throws ClassCastException,
                        // which the catch only logs.
                        mProgressDialog = CommonUtils.createProgressDialog(MyOrderEvaluateComplainActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // The dialog reference is not cleared here; the next SHOW_PROGRESS_DIALOG
                        // replaces it.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // A null msg.obj throws a NullPointerException that is caught and only
                        // logged, so no toast appears.
                        CommonUtils.showToast(MyOrderEvaluateComplainActivity.this, msg.obj.toString());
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
        setContentView(R.layout.my_order_evaluate_complain_activity);
        // Must follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);

        try {
            order = (Order) getIntent().getSerializableExtra(INTENT_KEY_ORDER);
        } catch(Exception e){
            e.printStackTrace();
        }

        initViews();

    }

    private void initViews(){
        tvTitle.setText("\u6e29\u99a8\u63d0\u793a");
        // This activity handles every click itself and dispatches on view id in onClick.
        tvBack.setOnClickListener(this);
        tvComplainApp.setOnClickListener(this);
        tvComplainPhone.setOnClickListener(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Any exception while handling a click is only logged, so the user sees no error.
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_complain_app:
                    Intent intent = new Intent();
                    intent.setClass(this, MyOrderComplaintActivity.class);
                    intent.putExtra(MyOrderComplaintActivity.INTENT_KEY_ORDER, order);
                    // REFRESH_VIEW lets onActivityResult recognize the return from this specific
                    // screen.
                    startActivityForResult(intent, REFRESH_VIEW);
                    break;
                case R.id.textview_complain_phone:
                    CommonUtils.callPhone(this, "0000-00000000");
                    break;
                default:
                    break;
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as the user backing out of the complaint screen, leaves this
        // activity open.
        if(RESULT_OK == resultCode) {
            switch (requestCode) {
                case REFRESH_VIEW:
                    try {
                        // Propagates success to the caller before closing so it can react to the
                        // filed complaint.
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
    }
}
