/*
 * Shows the details of one order, read from the launching intent and then refreshed from the
 * server. onCreate reads the Order and the isMyOrder flag, sets the initial visibility of a few
 * rows, and starts OrderDetailLoader on a background thread. The loader talks to the UI only
 * through myHandler. It posts, in order, a progress dialog, an optional toast, REFRESH_VIEW and a
 * dismiss. Its request callbacks may replace order and the two picture lists, and they set the
 * shared success and message fields. REFRESH_VIEW copies each order field into its TextView, picks
 * the visible timeline rows from the order's flag strings, and fills two picture grids through
 * OrderPicAdapter.
 */
package com.dream.jinhua8890department3.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.ListBaseAdapter;
import com.dream.jinhua8890department3.PictureViewActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.ImageOptions;
import com.dream.jinhua8890department3.util.ImageOptionsFactory;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.model.Order;
import com.dream.jinhua8890department3.model.Url;
import com.dream.jinhua8890department3.view.ExpandGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyOrderDetailActivity extends BaseActivity implements OnClickListener {
    /**
     * Intent extra key under which the caller passes the Serializable Order that onCreate reads.
     * It is public and static but not final, so other code can reassign it.
     */
    public static String INTENT_KEY_ORDER = "order";
    /**
     * Intent extra key for the boolean that picks the request made by the loader (deleteOrder or
     * deleteDispatch) and the first visibility of the yjsmsj row. A missing extra counts as true.
     */
    public static String INTENT_KEY_IS_MY_ORDER = "is_my_order";
    //标题
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.textview_back)
    TextView tvBack;
    /**
     * Only created, shown and dismissed inside myHandler, so it is only touched on the handler's
     * thread.
     */
    private ProgressDialog mProgressDialog;
    @BindView(R.id.textview_ddh)
    TextView tvDdh;// 订单号
    @BindView(R.id.textview_xdsh)
    TextView tvXdsh;
    @BindView(R.id.textview_fwqy)
    TextView tvFwqy;
    @BindView(R.id.linearlayout_fwqy)
    LinearLayout llFwqy;
    @BindView(R.id.view_fwqy)
    View vFwqy;
    @BindView(R.id.textview_fwxm)
    TextView tvFwxm;// 服务项目
    @BindView(R.id.textview_lxr)
    TextView tvLxr;// 联系人
    @BindView(R.id.textview_lxdh)
    TextView tvLxdh;
    @BindView(R.id.textview_lxdz)
    TextView tvLxdz;
    @BindView(R.id.textview_fwyq)
    TextView tvFwyq;
    @BindView(R.id.textview_fwbz)
    TextView tvFwbz;
    @BindView(R.id.gridview_pic)
    ExpandGridView egvPic;
    @BindView(R.id.gridview_pic_xd)
    ExpandGridView egvPicXd;
    @BindView(R.id.linearlayout_pjxx)
    LinearLayout llPjxx;// 评价和审核信息
    @BindView(R.id.ll_pjxx_wfw)
    LinearLayout llPjxxWfw;// 未服务的评价和审核信息
    @BindView(R.id.ll_pjxx_yfw)
    LinearLayout llPjxxYfw;// 已服务的评价和审核信息
    @BindView(R.id.linearlayout_clxx_1)
    LinearLayout llClxx1;
    @BindView(R.id.view_sjqrsj)
    View vSjqrsj;
    @BindView(R.id.ll_sjqrsj)
    LinearLayout llSjqrsj;
    @BindView(R.id.view_sjjdsj)
    View vSjjdsj;
    @BindView(R.id.ll_sjjdsj)
    LinearLayout llSjjdsj;
    @BindView(R.id.view_yjsmsj)
    View vYjsmsj;
    @BindView(R.id.linearlayout_yjsmsj)
    LinearLayout llYjsmsj;
    @BindView(R.id.view_ddxcsj)
    View vDdxcsj;
    @BindView(R.id.ll_ddxcsj)
    LinearLayout llDdxcsj;
    @BindView(R.id.view_ddwcsj)
    View vDdwcsj;
    @BindView(R.id.ll_ddwcsj)
    LinearLayout llDdwcsj;
    @BindView(R.id.view_fwsjms)
    View vFwsjms;
    @BindView(R.id.ll_fwsjms)
    LinearLayout llFwsjms;
    @BindView(R.id.view_zzsfqk)
    View vZzsfqk;
    @BindView(R.id.ll_zzsfqk)
    LinearLayout llZzsfqk;
    @BindView(R.id.view_fwqkms)
    View vFwqkms;
    @BindView(R.id.ll_fwqkms)
    LinearLayout llFwqkms;
    @BindView(R.id.view_ddqx)
    View vDdqx;
    @BindView(R.id.ll_ddqx)
    LinearLayout llDdqx;
    @BindView(R.id.view_qxyy)
    View vQxyy;
    @BindView(R.id.ll_qxyy)
    LinearLayout llQxyy;
    @BindView(R.id.view_ddqxsj)
    View vDdqxsj;
    @BindView(R.id.ll_ddqxsj)
    LinearLayout llDdqxsj;
    @BindView(R.id.linearlayout_shxx)
    LinearLayout llShxx;
    @BindView(R.id.textview_shjg)
    TextView tvShjg;
    @BindView(R.id.textview_shsj)
    TextView tvShsj;
    @BindView(R.id.textview_sjqrsj)// 时间确认时间
            TextView tvSjqrsj;
    @BindView(R.id.textview_sjjdsj)
    TextView tvSjjdsj;
    @BindView(R.id.textview_yjsmsj)
    TextView tvYjsmsj;
    @BindView(R.id.textview_ddxcsj)
    TextView tvDdxcsj;
    @BindView(R.id.textview_ddwcsj)
    TextView tvDdwcsj;
    @BindView(R.id.textview_fwsjms)
    TextView tvFwsjms;
    @BindView(R.id.textview_zzsfqk)
    TextView tvZzsfqk;
    @BindView(R.id.textview_fwqkms)
    TextView tvFwqkms;
    @BindView(R.id.textview_ddqx)
    TextView tvDdqx;
    @BindView(R.id.textview_qxyy)
    TextView tvQxyy;
    @BindView(R.id.textview_ddqxsj)
    TextView tvDdqxsj;
    @BindView(R.id.textview_fwjg)
    TextView tvFwjg;
    @BindView(R.id.textview_fwtd)
    TextView tvFwtd;
    @BindView(R.id.textview_fwzl)
    TextView tvFwzl;
    @BindView(R.id.textview_sfcsld)
    TextView tvSfcsld;
    @BindView(R.id.textview_sfzs)
    TextView tvSfzs;
    @BindView(R.id.textview_pjsj)
    TextView tvPjsj;
    @BindView(R.id.textview_py)
    TextView tvPy;
    @BindView(R.id.textview_fwqk)
    TextView tvFwqk;
    @BindView(R.id.textview_wfwyy)
    TextView tvWfwyy;
    @BindView(R.id.textview_wfwbz)
    TextView tvWfwbz;
    /**
     * Starts as the intent's Order and is replaced by the parsed "detail" object when a response
     * reports status "1". REFRESH_VIEW does nothing while this is null.
     */
    private Order order;
    /**
     * The field value false only survives when reading the intent throws; otherwise
     * getBooleanExtra returns true for a missing extra.
     */
    private boolean isMyOrder = false;
    /**
     * Created on the first REFRESH_VIEW for the egvPic grid; adapterXd does the same for egvPicXd.
     */
    private OrderPicAdapter adapter;
    private OrderPicAdapter adapterXd;
    /**
     * The response callbacks reassign both lists from getUrllist and getUrllistXd. An adapter
     * keeps the list object it was constructed with, and notifyDataSetChanged redraws from that
     * same object.
     */
    private List<Url> mListUrl = new ArrayList<Url>();
    private List<Url> mListUrlXd = new ArrayList<Url>();

    @Override
    protected void onCreate(Bundle arg0) {
        // setContentView must come before ButterKnife.bind, and bind before initViews, because the
        // @BindView fields are null until bind has run.
        super.onCreate(arg0);
        setContentView(R.layout.my_order_detail_activity);
        ButterKnife.bind(this);
        // An exception while reading the extras is only printed, leaving order null and isMyOrder
        // false. The loader still starts, and its request step then fails inside its own try.
        try {
            order = (Order) getIntent().getSerializableExtra(INTENT_KEY_ORDER);
            isMyOrder = getIntent().getBooleanExtra(INTENT_KEY_IS_MY_ORDER, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        // The service-area row and its divider are hidden here, and nothing else in this class
        // makes them visible again.
        llFwqy.setVisibility(View.GONE);
        vFwqy.setVisibility(View.GONE);
        // This visibility is provisional. When order is non-null, REFRESH_VIEW hides the yjsmsj
        // row again and only reshows it from the order's flags.
        if (isMyOrder) {
            llYjsmsj.setVisibility(View.GONE);
            vYjsmsj.setVisibility(View.GONE);
        } else {
            llYjsmsj.setVisibility(View.VISIBLE);
            vYjsmsj.setVisibility(View.VISIBLE);
        }
        // Loading runs off the main thread; every view change comes back through myHandler
        // messages.
        new OrderDetailLoader().start();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // The back TextView sends its clicks to onClick, which finishes the activity.
        tvTitle.setText("订单详情");
        tvBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs once per start on its own thread in a fixed order: show the progress dialog, check the
     * network, issue the request, toast on failure, refresh the views, dismiss the dialog.
     */
    private class OrderDetailLoader extends Thread {

        @Override
        public void run() {
            super.run();
            // SHOW_PROGRESS_DIALOG
            Message message = new Message();
            // The dialog text travels in msg.obj as a String; the handler casts it back.
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(message);
            // 检查网络连接
            MyOrderDetailActivity.this.message = "";
            // The network check has its own try, so an exception from the check itself is only
            // printed and loading goes on to the request.
            try {
                // With no network, it toasts connection_error and still sends REFRESH_VIEW, so the
                // intent's order is rendered. It then dismisses the dialog and returns without
                // making a request.
                if (!CommonUtils.isNetworkAvailable(MyOrderDetailActivity.this)) {
                    MyOrderDetailActivity.this.message = MyOrderDetailActivity.this.getString(R.string.connection_error);
                    // SHOW_TOAST_MESSAGE
                    Message message1 = new Message();
                    message1.what = SHOW_TOAST_MESSAGE;
                    message1.obj = MyOrderDetailActivity.this.message;
                    myHandler.sendMessage(message1);
                    // REFRESH_VIEW
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    // DISMISS_PROGRESS_DIALOG
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 获取数据
            try {
                // Reset before the request; only a response callback with status "1" sets it to
                // true. It is read after the ApiClient call below returns.
                success = false;
                if (isMyOrder) {
                    // The current order's sn is the only order data sent. username and password
                    // are not declared in this class and come from BaseActivity.
                    ApiClient.deleteOrder("", username, password, order.getSn(),
                            new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      JSONObject response) {
                                    try {
                                        PrintLog.printLine("*****onSuccess=" + response.toString());
                                        if (response != null) {
                                            // The status is compared as text ignoring case. Any
                                            // value other than "1" copies the server's "message"
                                            // field into the shared message field for the toast.
                                            if ("1".equalsIgnoreCase(response.optString("status"))) {
                                                success = true;
                                                String detail = response.optString("detail");
                                                // A detail that is empty or the literal "null"
                                                // leaves order and both picture lists unchanged
                                                // while success is already true. Example:
                                                // {"status":"1","detail":"null"} gives no toast, and
                                                // the refresh shows the intent's order.
                                                if (!TextUtils.isEmpty(detail) && !"null".equalsIgnoreCase(detail)) {
                                                    // fastjson maps the detail JSON onto Order. A parse
                                                    // exception is caught below and printed, and success
                                                    // stays true because it was set first.
                                                    Order o = JSON.parseObject(detail, Order.class);
                                                    if (o != null) {
                                                        order = o;
                                                        mListUrl = order.getUrllist();
                                                        mListUrlXd = order.getUrllistXd();
                                                    }
                                                }
                                            } else {
                                                MyOrderDetailActivity.this.message = response.optString("message");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      String errorResponse, Throwable error) {
                                    PrintLog.printLine("*****onFaile=" + errorResponse);
                                    // On an HTTP or transport failure success stays false, so the
                                    // generic error_unknow text is what the loader toasts.
                                    MyOrderDetailActivity.this.message = getString(R.string.error_unknow);
                                }
                            });
                } else {
                    // Same response handling as the branch above; only the ApiClient method
                    // differs.
                    ApiClient.deleteDispatch("", username, password, order.getSn(),
                            new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      JSONObject response) {
                                    try {
                                        PrintLog.printLine("*****onSuccess=" + response.toString());
                                        if (response != null) {
                                            if ("1".equalsIgnoreCase(response.optString("status"))) {
                                                success = true;
                                                String detail = response.optString("detail");
                                                if (!TextUtils.isEmpty(detail) && !"null".equalsIgnoreCase(detail)) {
                                                    Order o = JSON.parseObject(detail, Order.class);
                                                    if (o != null) {
                                                        order = o;
                                                        mListUrl = order.getUrllist();
                                                        mListUrlXd = order.getUrllistXd();
                                                    }
                                                }
                                            } else {
                                                MyOrderDetailActivity.this.message = response.optString("message");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      String errorResponse, Throwable error) {
                                    PrintLog.printLine("*****onFaile=" + errorResponse);
                                    MyOrderDetailActivity.this.message = getString(R.string.error_unknow);
                                }
                            });
                }
            } catch (Exception e) {
                // An exception while issuing the request ends here and sets
                // error_code_message_unknown as the toast text. A null order from the intent is
                // one such case.
                e.printStackTrace();
                MyOrderDetailActivity.this.message = getString(R.string.error_code_message_unknown);
            }
            // The toast carries whatever message holds at this point, which can still be the empty
            // string set before the network check.
            if (!success) {
                // SHOW_TOAST_MESSAGE
                Message message1 = new Message();
                message1.what = SHOW_TOAST_MESSAGE;
                message1.obj = MyOrderDetailActivity.this.message;
                myHandler.sendMessage(message1);
            }
            // REFRESH_VIEW
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            // DISMISS_PROGRESS_DIALOG
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Message codes for myHandler. Messages from one thread are handled in the order sent, so the
     * dialog appears before the refresh and is dismissed last.
     */
    private static final int REFRESH_VIEW = 0x01;
    private static final int SHOW_PROGRESS_DIALOG = 0x02;
    private static final int DISMISS_PROGRESS_DIALOG = 0x03;
    private static final int SHOW_TOAST_MESSAGE = 0x04;
    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, which is
     * the main thread. That is why handleMessage may touch views.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The whole refresh sits in one try. An exception at any step stops all later text
                // and visibility changes for this refresh.
                case REFRESH_VIEW:
                    try {
                        if (order != null) {
                        	
                        	//订单号
                            String ddh = order.getSn();
                            // Each text field follows this pattern: null, empty or the literal
                            // "null" (any case) is shown as a blank string.
                            if (TextUtils.isEmpty(ddh) || "null".equalsIgnoreCase(ddh))
                                ddh = "";
                            tvDdh.setText(ddh);
                            //下单时间
                            String xdsh = order.getXdsj();
                            if (TextUtils.isEmpty(xdsh) || "null".equalsIgnoreCase(xdsh))
                                xdsh = "";
                            tvXdsh.setText(xdsh);
                            //服务区域
                            String fwqy = order.getFwqy();
                            if (TextUtils.isEmpty(fwqy) || "null".equalsIgnoreCase(fwqy))
                                fwqy = "";
                            tvFwqy.setText(fwqy);
                            //服务项目名称
                            String fwxm = order.getFwx();
                            if (TextUtils.isEmpty(fwxm) || "null".equalsIgnoreCase(fwxm))
                                fwxm = "";
                            tvFwxm.setText(fwxm);
                            //联系人
                            String lxr = order.getLxr();
                            if (TextUtils.isEmpty(lxr) || "null".equalsIgnoreCase(lxr))
                                lxr = "";
                            tvLxr.setText(lxr);

                            //联系人
                            lxr = order.getLxr();
                            if (TextUtils.isEmpty(lxr) || "null".equalsIgnoreCase(lxr))
                                lxr = "";
                            tvLxr.setText(lxr);
                            //联系电话
                            String lxdh = order.getLxdh();
                            if (TextUtils.isEmpty(lxdh) || "null".equalsIgnoreCase(lxdh))
                                lxdh = "";
                            tvLxdh.setText(lxdh);
                            //联系地址
                            String lxdz = order.getLxdz();
                            if (TextUtils.isEmpty(lxdz) || "null".equalsIgnoreCase(lxdz))
                                lxdz = "";
                            tvLxdz.setText(lxdz);
                            
                            //服务要求
                            String fwyq = order.getFwyq();
                            if (TextUtils.isEmpty(fwyq) || "null".equalsIgnoreCase(fwyq))
                                fwyq = "";
                            tvFwyq.setText(fwyq);
                            
                            //服务备注
                            String fwbz = order.getFwbz();
                            if (TextUtils.isEmpty(fwbz) || "null".equalsIgnoreCase(fwbz))
                                fwbz = "";
                            tvFwbz.setText(fwbz);

                            // 隐藏未启用的
                            llPjxx.setVisibility(View.GONE);
                            // Every optional row and divider is hidden first, so each refresh
                            // starts from the same state before the flags reopen rows.
                            llPjxxWfw.setVisibility(View.GONE);
                            llPjxxYfw.setVisibility(View.GONE);
                            llClxx1.setVisibility(View.GONE);
                            vSjqrsj.setVisibility(View.GONE);
                            llSjqrsj.setVisibility(View.GONE);
                            vSjjdsj.setVisibility(View.GONE);
                            llSjjdsj.setVisibility(View.GONE);
                            vYjsmsj.setVisibility(View.GONE);
                            llYjsmsj.setVisibility(View.GONE);
                            vDdxcsj.setVisibility(View.GONE);
                            llDdxcsj.setVisibility(View.GONE);
                            vDdwcsj.setVisibility(View.GONE);
                            llDdwcsj.setVisibility(View.GONE);
                            vFwsjms.setVisibility(View.GONE);
                            llFwsjms.setVisibility(View.GONE);
                            vZzsfqk.setVisibility(View.GONE);
                            llZzsfqk.setVisibility(View.GONE);
                            vFwqkms.setVisibility(View.GONE);
                            llFwqkms.setVisibility(View.GONE);
                            vDdqx.setVisibility(View.GONE);
                            llDdqx.setVisibility(View.GONE);
                            vQxyy.setVisibility(View.GONE);
                            llQxyy.setVisibility(View.GONE);
                            vDdqxsj.setVisibility(View.GONE);
                            llDdqxsj.setVisibility(View.GONE);

                            // 显示数据
                            String qxbj = order.getQxbj();
                            // qxbj equal to "0" takes the nested flag chain. Any other value,
                            // including null, takes the else branch with the three ddqx, qxyy and
                            // ddqxsj rows.
                            PrintLog.printLine("" + qxbj);
                            if ("0".equalsIgnoreCase(qxbj)) {

                                String sjqrbj = order.getSjqrbj();
                                PrintLog.printLine("" + sjqrbj);
                                // Each deeper row opens only if every earlier flag is "1".
                                // Example: sjqrbj "1", sjjdbj "1", sjddxcbj "0" shows clxx1,
                                // sjqrsj, sjjdsj and yjsmsj, and stops before ddxcsj.
                                if ("1".equalsIgnoreCase(sjqrbj)) {
                                	//处理信息
                                    llClxx1.setVisibility(View.VISIBLE);
                                    //时间确认时间
                                    vSjqrsj.setVisibility(View.VISIBLE);
                                    llSjqrsj.setVisibility(View.VISIBLE);

                                    // 时间确认完毕
                                    PrintLog.printLine("" + order.getSjjdbj());
                                    if ("1".equalsIgnoreCase(order.getSjjdbj())) {
                                     //时间解读时间
                                        vSjjdsj.setVisibility(View.VISIBLE);
                                        llSjjdsj.setVisibility(View.VISIBLE);
                                        vYjsmsj.setVisibility(View.VISIBLE);
                                        llYjsmsj.setVisibility(View.VISIBLE);

                                        // 时间解读完毕
                                        PrintLog.printLine("" + order.getSjddxcbj());
                                        if ("1".equalsIgnoreCase(order.getSjddxcbj())) {
                                      //订单现场时间
                                            vDdxcsj.setVisibility(View.VISIBLE);
                                            llDdxcsj.setVisibility(View.VISIBLE);

                                            // 现场时间完毕
                                            PrintLog.printLine("" + order.getDdwcbj());
                                            // ddwcbj "1" opens four rows at once: ddwcsj, fwsjms,
                                            // zzsfqk and fwqkms.
                                            if ("1".equalsIgnoreCase(order.getDdwcbj())) {
                                          //订单时间
                                                vDdwcsj.setVisibility(View.VISIBLE);
                                                llDdwcsj.setVisibility(View.VISIBLE);
                                                //服务时间描述
                                                vFwsjms.setVisibility(View.VISIBLE);
                                                llFwsjms.setVisibility(View.VISIBLE);
                                                vZzsfqk.setVisibility(View.VISIBLE);
                                                llZzsfqk.setVisibility(View.VISIBLE);;
                                                //服务情况描述
                                                vFwqkms.setVisibility(View.VISIBLE);
                                                llFwqkms.setVisibility(View.VISIBLE);;

                                                // 订单完成完毕
                                                if ("1".equalsIgnoreCase(order.getPjbj())) {
                                                    // pjbj "1" shows the evaluation block. An sffw of
                                                    // "02" then picks the wfw sub-block, and any other
                                                    // value picks the yfw one.
                                                    llPjxx.setVisibility(View.VISIBLE);
                                                    if ("02".equalsIgnoreCase(order.getSffw())) {
                                                      //未服务的评价信息
                                                        llPjxxWfw.setVisibility(View.VISIBLE);
                                                    } else {
                                                      //已服务的评价信息
                                                        llPjxxYfw.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                            	//处理信息
                                llClxx1.setVisibility(View.VISIBLE);
                             //订单取消类型
                                vDdqx.setVisibility(View.VISIBLE);
                                // Visibility is set before qxbj is parsed, so these cancel rows
                                // stay shown even if the parse below throws.
                                llDdqx.setVisibility(View.VISIBLE);
                             //订单取消原因 
                                vQxyy.setVisibility(View.VISIBLE);
                                llQxyy.setVisibility(View.VISIBLE);
                             //订单取消时间
                                vDdqxsj.setVisibility(View.VISIBLE);
                                llDdqxsj.setVisibility(View.VISIBLE);

                                // parseInt throws NumberFormatException for a null or non-numeric
                                // qxbj. The outer catch then skips every text assignment below, so
                                // all of those fields keep their previous text.
                                switch (Integer.parseInt(qxbj)) {
                                    // qxbj 3 adds only the sjqrsj row.
                                    case 3:
                                         //时间确认时间
                                        vSjqrsj.setVisibility(View.VISIBLE);
                                        llSjqrsj.setVisibility(View.VISIBLE);
                                        break;
                                    // Cases 6, 5 and 4 have no break and fall through. Example:
                                    // qxbj "6" shows ddxcsj (set again by case 5), then sjjdsj,
                                    // yjsmsj and sjqrsj. "5" shows the same set. "4" shows only
                                    // sjjdsj, yjsmsj and sjqrsj.
                                    case 6:
                                    	   //订单现场时间
                                        vDdxcsj.setVisibility(View.VISIBLE);
                                        llDdxcsj.setVisibility(View.VISIBLE);
                                    case 5:
                                    	   //订单现场时间
                                        vDdxcsj.setVisibility(View.VISIBLE);
                                        llDdxcsj.setVisibility(View.VISIBLE);
                                    case 4:
                                    	//时间解读时间
                                        vSjjdsj.setVisibility(View.VISIBLE);
                                        llSjjdsj.setVisibility(View.VISIBLE);
                                        vYjsmsj.setVisibility(View.VISIBLE);
                                        llYjsmsj.setVisibility(View.VISIBLE);
                                    	  //时间确认时间
                                        vSjqrsj.setVisibility(View.VISIBLE);
                                        llSjqrsj.setVisibility(View.VISIBLE);
                                        break;
                                    // Any other non-zero number keeps only the three cancel rows
                                    // and clxx1.
                                    default:
                                        break;
                                }
                            }

                          //时间确认时间
                            String sjqrsj = order.getSjqrsj();
                            // Text is set whether or not the row is visible, so hidden rows still
                            // hold current values.
                            if (TextUtils.isEmpty(sjqrsj) || "null".equalsIgnoreCase(sjqrsj))
                                sjqrsj = "";
                            tvSjqrsj.setText(sjqrsj);

                         //时间解读时间
                            String sjjdsj = order.getSjjdsj();
                            if (TextUtils.isEmpty(sjjdsj) || "null".equalsIgnoreCase(sjjdsj))
                                sjjdsj = "";
                            tvSjjdsj.setText(sjjdsj);

                            // The getter differs from the view name: tvYjsmsj shows getSjyjsmsj.
                            String yjsmsj = order.getSjyjsmsj();
                            if (TextUtils.isEmpty(yjsmsj) || "null".equalsIgnoreCase(yjsmsj))
                                yjsmsj = "";
                            tvYjsmsj.setText(yjsmsj);

                            //订单现场时间
                            String ddxcsj = order.getSjddxcsj();
                            if (TextUtils.isEmpty(ddxcsj) || "null".equalsIgnoreCase(ddxcsj))
                                ddxcsj = "";
                            tvDdxcsj.setText(ddxcsj);

                            //订单时间
                            String ddwcsj = order.getDdwcsj();
                            if (TextUtils.isEmpty(ddwcsj) || "null".equalsIgnoreCase(ddwcsj))
                                ddwcsj = "";
                            tvDdwcsj.setText(ddwcsj);

                            //服务时间描述
                            String fwsjms = order.getFwsjms();
                            if (TextUtils.isEmpty(fwsjms) || "null".equalsIgnoreCase(fwsjms))
                                fwsjms = "";
                            tvFwsjms.setText(fwsjms);

                            // zzsfqk has no label comment; its row is opened together with fwsjms
                            // when ddwcbj is "1".
                            String zzsfqk = order.getZzsfqk();
                            if (TextUtils.isEmpty(zzsfqk) || "null".equalsIgnoreCase(zzsfqk))
                                zzsfqk = "";
                            tvZzsfqk.setText(zzsfqk);

                            //服务情况描述
                            String fwqkms = order.getFwqkms();
                            if (TextUtils.isEmpty(fwqkms) || "null".equalsIgnoreCase(fwqkms))
                                fwqkms = "";
                            tvFwqkms.setText(fwqkms);
                          	
                            //订单取消类型
                            String qxlx = order.getQxlx();
                            if (TextUtils.isEmpty(qxlx) || "null".equalsIgnoreCase(qxlx))
                                qxlx = "";
                            tvDdqx.setText(qxlx);

                            //订单取消原因 
                            String qxyy = order.getQxyy();
                            if (TextUtils.isEmpty(qxyy) || "null".equalsIgnoreCase(qxyy))
                                qxyy = "";
                            tvQxyy.setText(qxyy);
                            
                            //订单取消时间
                            String qxsj = order.getQxsj();
                            if (TextUtils.isEmpty(qxsj) || "null".equalsIgnoreCase(qxsj))
                                qxsj = "";
                            tvDdqxsj.setText(qxsj);

                            //评价时间 
                            String pjsj = order.getPjsj();
                            if (TextUtils.isEmpty(pjsj) || "null".equalsIgnoreCase(pjsj))
                                pjsj = "";
                            tvPjsj.setText(pjsj);

                            //服务团队
                            String fwtd = order.getFwtd();
                            if (TextUtils.isEmpty(fwtd) || "null".equalsIgnoreCase(fwtd))
                                fwtd = "";
                            tvFwtd.setText(fwtd);

                            //服务质量
                            String fwzl = order.getFwzl();
                            if (TextUtils.isEmpty(fwzl) || "null".equalsIgnoreCase(fwzl))
                                fwzl = "";
                            tvFwzl.setText(fwzl);

                            //服务价格
                            String fwjg = order.getFwjg();
                            if (TextUtils.isEmpty(fwjg) || "null".equalsIgnoreCase(fwjg))
                                fwjg = "";
                            tvFwjg.setText(fwjg);

                            // tvSfzs is filled from getFwzs, and tvSfcsld below from getFwsld.
                            String fwzs = order.getFwzs();
                            if (TextUtils.isEmpty(fwzs) || "null".equalsIgnoreCase(fwzs))
                                fwzs = "";
                            tvSfzs.setText(fwzs);


                            String fwsld = order.getFwsld();
                            if (TextUtils.isEmpty(fwsld) || "null".equalsIgnoreCase(fwsld))
                                fwsld = "";
                            tvSfcsld.setText(fwsld);


                            //评语
                            String py = order.getPy();
                            if (TextUtils.isEmpty(py) || "null".equalsIgnoreCase(py))
                                py = "";
                            tvPy.setText(py);

                            //服务情况描述
                            if ("02".equalsIgnoreCase(order.getSffw())) {
                                // An sffw of "02" shows 未服务; any other value, including null,
                                // shows 已服务. This is the same test that picks the evaluation
                                // sub-block.
                                tvFwqk.setText("未服务");
                            } else {
                                tvFwqk.setText("已服务");
                            }


                            //描述
                            py = order.getPy();
                            // tvWfwbz is filled from getPy, the same text shown in tvPy.
                            if (TextUtils.isEmpty(py) || "null".equalsIgnoreCase(py))
                                py = "";
                            tvWfwbz.setText(py);


                            //原因
                            String yy = order.getYy();
                            if (TextUtils.isEmpty(yy) || "null".equalsIgnoreCase(yy))
                                yy = "";
                            tvWfwyy.setText(yy);

                            // 服务图片
                            if (adapter == null) {
                                // Only the first refresh creates the adapter. Later refreshes call
                                // notifyDataSetChanged, and the adapter keeps reading the list
                                // object it received here.
                                adapter = new OrderPicAdapter(MyOrderDetailActivity.this, mListUrl);
                                egvPic.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            // Same lazy setup for the second grid, egvPicXd, backed by mListUrlXd.
                            if (adapterXd == null) {
                                adapterXd = new OrderPicAdapter(MyOrderDetailActivity.this, mListUrlXd);
                                egvPicXd.setAdapter(adapterXd);
                            } else {
                                adapterXd.notifyDataSetChanged();
                            }

                            // 审核结果
                            String shjg = order.getShjg();
                            // The audit block's visibility depends only on shjg. shsj is still
                            // written when the block is hidden.
                            if (TextUtils.isEmpty(shjg) || "null".equalsIgnoreCase(shjg)) {
                                shjg = "";
                                llShxx.setVisibility(View.GONE);
                            } else {
                                llShxx.setVisibility(View.VISIBLE);
                            }
                            tvShjg.setText(shjg);

                            // 审核时间
                            String shsj = order.getShsj();
                            if (TextUtils.isEmpty(shsj) || "null".equalsIgnoreCase(shsj))
                                shsj = "";
                            tvShsj.setText(shsj);
                            
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any earlier dialog is dismissed and dropped first, so repeated SHOW
                        // messages never leave an old dialog on screen.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        // msg.obj is cast to String. Another type throws ClassCastException, which
                        // is caught and printed, and no dialog is shown.
                        mProgressDialog = CommonUtils.createProgressDialog(MyOrderDetailActivity.this,
                                (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // It only dismisses; the reference stays until the next
                        // SHOW_PROGRESS_DIALOG replaces it.
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // The toast shows the text of msg.obj, which the loader takes from the
                        // shared message field.
                        CommonUtils.showToast(MyOrderDetailActivity.this, msg.obj.toString());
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
    public void onClick(View v) {
        try {
            // Only the back TextView has a case here; clicks from other views are ignored.
            switch (v.getId()) {
                case R.id.textview_back:
                    finish();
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
        // No request codes are handled, so any result is ignored. The pictures open
        // PictureViewActivity through startActivity, not for a result.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    /**
     * Holds a single ImageView. A new holder is made on every getView and is not stored on the row
     * view.
     */
    private class PicViewHolder {
        private ImageView icon;
    }

    /**
     * Grid adapter for picture URLs. It keeps its own reference to the list it receives, for
     * position lookups and click handling.
     */
    private class OrderPicAdapter extends ListBaseAdapter<Url> {
        private List<Url> urls;

        public OrderPicAdapter(Context context, List<Url> list) {
            super(context, list);
            urls = list;
        }

        /**
         * Binds the URL at position into the row's ImageView and makes a tap open that URL in
         * PictureViewActivity.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused. Otherwise the row layout is inflated with a null
            // parent.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_order_detail_pic, null);
            }

            PicViewHolder holder = new PicViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.imageview_item_icon);
            try {
                // An empty or literal "null" url shows icon_default. Any other value goes to the
                // shared ImageLoader with options built from icon_default.
                String url = urls.get(position).getUrl();
                if (TextUtils.isEmpty(url) || "null".equalsIgnoreCase(url))
                    holder.icon.setImageResource(R.drawable.icon_default);
                else
                    ImageLoader.getInstance().displayImage(url, holder.icon,
                            ImageOptionsFactory.getOptions(R.drawable.icon_default),
                            ImageOptions.getLoadingListener());

                // The listener is attached even when the default icon is shown, so a tap passes
                // that raw url value on to PictureViewActivity.
                holder.icon.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        try {
                            Intent intent = new Intent();
                            intent.setClass(MyOrderDetailActivity.this,
                                    PictureViewActivity.class);
                            // position is final and captured, and urls is read again at click time
                            // rather than when the row was bound.
                            intent.putExtra(PictureViewActivity.INTENT_KEY_PIC_URL, urls
                                    .get(position).getUrl());
                            startActivity(intent);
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
     * Shared text for the toast. It is written by the loader thread and the HTTP callbacks, and
     * passed to the handler in msg.obj.
     */
    String message = null;
    /**
     * Set to true only by a response callback with status "1". The loader reads it to decide
     * whether to toast.
     */
    boolean success = false;
}
