/*
 * A pop-up for choosing one of six fixed regions. onCreate inflates the layout and initViews wires
 * each region label to onClick. onClick builds a Region with that label's fixed id and name,
 * passes it to the registered OnRegionSelectedListener, then closes the dialog. setSelectPosition
 * shows the current choice by turning every label gray and the matching one blue; it reads the
 * labels found in initViews, so call it only after the dialog has been shown once. myHandler shows
 * or hides a progress dialog and shows toasts in response to messages posted to it.
 */
package com.dream.jinhua8890department3.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.model.Region;
import com.dream.jinhua8890department3.util.CommonUtils;

/**
 * 区域筛选对话框
 */
public class LiveServiceAreaDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Owner of the progress dialog that myHandler creates; it comes only from setActivity, so set
     * it before posting SHOW_PROGRESS_DIALOG.
     */
    private Activity activity;
    // 组件
    private TextView tvQc; // 全城
    private TextView tvWcq; // 婺城
    private TextView tvJdq;// 金东区
    private TextView tvJjjskfq;// 经济技术开发区
    private TextView tvJydsxq; // 金义都市新区
    private TextView tvJhslyjjq; // 金华山旅游经济区
    private ProgressBar progressBar;
    LinearLayout mainLayout = null;
    private Context context;
    private ProgressDialog mProgressDialog;
    /**
     * Values of Message.what that myHandler acts on; REFRESH_VIEW is accepted but does nothing.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    // 外部接口
    private OnRegionSelectedListener mIItemClickInterface;

    /**
     * 定义公用接口
     **/
    public interface OnRegionSelectedListener {
        public void onRegionSelected(Region region);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so posted
     * messages touch dialogs and toasts on that thread.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // An earlier progress dialog is dismissed and dropped first, so at most
                        // one from this handler is on screen; msg.obj must be a String, and a cast
                        // failure is caught and printed.
                        if (null != mProgressDialog) {
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(activity, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // Dismissing keeps the reference; the next SHOW_PROGRESS_DIALOG replaces
                        // it.
                        if (null != mProgressDialog && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // A null msg.obj throws here, is caught, and no toast appears.
                        CommonUtils.showToast(context, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    /**
     * Both constructors keep the context, which is later used for toasts.
     */
    public LiveServiceAreaDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LiveServiceAreaDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Inflating with no parent drops the layout params of the root view, so setContentView
        // supplies full width and content height instead.
        mainLayout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.live_service_area_filter_dialog, null);
        setContentView(mainLayout,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        // Must follow setContentView, because findViewById searches the content view just set.
        initViews();
    }

    private void initViews() {
        tvQc = (TextView) findViewById(R.id.textview_qc);
        tvWcq = (TextView) findViewById(R.id.textview_wcq);
        tvJdq = (TextView) findViewById(R.id.textview_jdq);
        tvJjjskfq = (TextView) findViewById(R.id.textview_jjjskfq);
        tvJydsxq = (TextView) findViewById(R.id.textview_jydsxq);
        tvJhslyjjq = (TextView) findViewById(R.id.textview_jhslyjjq);
        tvQc.setOnClickListener(this);
        tvWcq.setOnClickListener(this);
        tvJdq.setOnClickListener(this);
        tvJjjskfq.setOnClickListener(this);
        tvJydsxq.setOnClickListener(this);
        tvJhslyjjq.setOnClickListener(this);
    }

    /**
     * 设置选中的文字颜色
     *
     * @param regionId
     */
    public void setSelectPosition(String regionId) {
        // All six labels are reset to gray first, so at most one ends up blue. Ids are compared
        // ignoring case; null or an unknown id leaves all six gray. For example, "86" turns only
        // the economic and technological development zone label blue.
        tvQc.setTextColor(getContext().getResources()
                .getColor(R.color.left_menu_gray));
        tvWcq.setTextColor(getContext().getResources()
                .getColor(R.color.left_menu_gray));
        tvJdq.setTextColor(getContext().getResources()
                .getColor(R.color.left_menu_gray));
        tvJjjskfq.setTextColor(getContext().getResources()
                .getColor(R.color.left_menu_gray));
        tvJydsxq.setTextColor(getContext().getResources()
                .getColor(R.color.left_menu_gray));
        tvJhslyjjq.setTextColor(getContext().getResources()
                .getColor(R.color.left_menu_gray));
        if ("00".equalsIgnoreCase(regionId)) {
            tvQc.setTextColor(getContext().getResources().getColor(
                    R.color.color_blue));
        } else if ("02".equalsIgnoreCase(regionId)) {
            tvWcq.setTextColor(getContext().getResources().getColor(
                    R.color.color_blue));
        } else if ("03".equalsIgnoreCase(regionId)) {
            tvJdq.setTextColor(getContext().getResources().getColor(
                    R.color.color_blue));
        } else if ("86".equalsIgnoreCase(regionId)) {
            tvJjjskfq.setTextColor(getContext().getResources().getColor(
                    R.color.color_blue));
        } else if ("85".equalsIgnoreCase(regionId)) {
            tvJydsxq.setTextColor(getContext().getResources().getColor(
                    R.color.color_blue));
        } else if ("87".equalsIgnoreCase(regionId)) {
            tvJhslyjjq.setTextColor(getContext().getResources().getColor(
                    R.color.color_blue));
        }
    }

    @Override
    public void onClick(View v) {
        // Each label yields the same id that setSelectPosition recognises. If the listener throws,
        // the exception is caught and dismiss() is skipped, so the dialog stays open.
        try {
            switch (v.getId()) {
                case R.id.textview_qc:
                    if (null != mIItemClickInterface) {
                        // A fresh Region is built on each tap, so the listener may keep it.
                        Region region = new Region();
                        region.setRegion_name("金华");
                        region.setRegion_id("00");
                        mIItemClickInterface.onRegionSelected(region);
                    }
                    // The dialog closes even when no listener is set.
                    dismiss();
                    break;
                case R.id.textview_wcq:
                    if (null != mIItemClickInterface) {
                        Region region = new Region();
                        region.setRegion_name("婺城区");
                        region.setRegion_id("02");
                        mIItemClickInterface.onRegionSelected(region);
                    }
                    dismiss();
                    break;
                case R.id.textview_jdq:
                    if (null != mIItemClickInterface) {
                        Region region = new Region();
                        region.setRegion_name("金东区");
                        region.setRegion_id("03");
                        mIItemClickInterface.onRegionSelected(region);
                    }
                    dismiss();
                    break;
                case R.id.textview_jjjskfq:
                    if (null != mIItemClickInterface) {
                        Region region = new Region();
                        region.setRegion_name("经济技术开发区");
                        region.setRegion_id("86");
                        mIItemClickInterface.onRegionSelected(region);
                    }
                    dismiss();
                    break;
                case R.id.textview_jydsxq:
                    if (null != mIItemClickInterface) {
                        Region region = new Region();
                        region.setRegion_name("金义都市新区");
                        region.setRegion_id("85");
                        mIItemClickInterface.onRegionSelected(region);
                    }
                    dismiss();
                    break;
                case R.id.textview_jhslyjjq:
                    if (null != mIItemClickInterface) {
                        Region region = new Region();
                        region.setRegion_name("金华山旅游经济区");
                        region.setRegion_id("87");
                        mIItemClickInterface.onRegionSelected(region);
                    }
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置区域选择的监听器
     */
    public void setItemClickListener(
            OnRegionSelectedListener selectedListener) {
        // May be set at any time before a tap; null turns off the callback, but taps still close
        // the dialog.
        this.mIItemClickInterface = selectedListener;
    }
}
