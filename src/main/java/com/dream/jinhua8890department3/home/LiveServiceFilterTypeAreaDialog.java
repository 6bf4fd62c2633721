/*
 * A pop-up for choosing how results are shown, as a list or on a map. It reuses Region as the
 * carrier: onClick sends id "1" with name "列表" for the list or id "2" with name "地图" for the map
 * to the OnRegionSelectedListener, then closes the dialog. setSelectPosition colors the current
 * mode blue and the other gray; it depends on the views that initViews finds during onCreate, so
 * it must follow the first show. myHandler shows or hides a progress dialog and shows toasts in
 * response to posted messages.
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
 * 显示方式（列表/地图）选择对话框
 */
public class LiveServiceFilterTypeAreaDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Owner of any progress dialog built in myHandler; it is set only through setActivity.
     */
    private Activity activity;
    // 组件
    private TextView tvList;// 列表
    private TextView tvMap; // 地图
    private ProgressBar progressBar;
    LinearLayout mainLayout = null;
    private Context context;
    private ProgressDialog mProgressDialog;
    /**
     * Message.what codes for myHandler; REFRESH_VIEW does nothing.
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
     * The handler runs on the looper of the thread that created the dialog, so background code can
     * post UI work to it.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any previous progress dialog is closed and dropped before a new one is
                        // made from the String in msg.obj; failures are caught and printed.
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
                        if (null != mProgressDialog && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // msg.obj must not be null; if it is, the exception is caught and no toast
                        // is shown.
                        CommonUtils.showToast(context, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    /**
     * The context is kept for toasts; the theme variant passes its style id on to AlertDialog.
     */
    public LiveServiceFilterTypeAreaDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LiveServiceFilterTypeAreaDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Inflating without a parent drops the root view's XML layout params, so explicit
        // full-width, content-height params are given.
        mainLayout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.live_service_type_filter_dialog, null);
        setContentView(mainLayout,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        // Runs after setContentView, because the lookups search that content view.
        initViews();
    }

    private void initViews() {
        tvList = (TextView) findViewById(R.id.textview_list);
        tvMap = (TextView) findViewById(R.id.textview_map);
        tvList.setOnClickListener(this);
        tvMap.setOnClickListener(this);
    }

    /**
     * 设置选中的文字颜色
     *
     * @param regionId
     */
    public void setSelectPosition(String regionId) {
        // Both labels are reset to gray first. Only "1" (ignoring case) highlights the list; any
        // other value, including "2", null or an unknown id, highlights the map, so exactly one
        // label is always blue.
        tvList.setTextColor(getContext().getResources()
                .getColor(R.color.left_menu_gray));
        tvMap.setTextColor(getContext().getResources()
                .getColor(R.color.left_menu_gray));
        if ("1".equalsIgnoreCase(regionId)) {
            tvList.setTextColor(getContext().getResources().getColor(
                    R.color.color_blue));
        } else {
            tvMap.setTextColor(getContext().getResources().getColor(
                    R.color.color_blue));
        }
    }

    @Override
    public void onClick(View v) {
        // If the listener throws, the exception is caught and printed, and dismiss() is not
        // reached.
        try {
            switch (v.getId()) {
                case R.id.textview_list:
                    if (null != mIItemClickInterface) {
                        // The ids "1" and "2" match what setSelectPosition checks, so the value a
                        // caller receives can be fed back to mark the current mode.
                        Region region = new Region();
                        region.setRegion_name("列表");
                        region.setRegion_id("1");
                        mIItemClickInterface.onRegionSelected(region);
                    }
                    // The dialog closes even when no listener is registered.
                    dismiss();
                    break;
                case R.id.textview_map:
                    if (null != mIItemClickInterface) {
                        Region region = new Region();
                        region.setRegion_name("地图");
                        region.setRegion_id("2");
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
     * 设置选择的监听器
     */
    public void setItemClickListener(
            OnRegionSelectedListener selectedListener) {
        // Replaces any earlier listener; passing null stops callbacks, but taps still close the
        // dialog.
        this.mIItemClickInterface = selectedListener;
    }
}
