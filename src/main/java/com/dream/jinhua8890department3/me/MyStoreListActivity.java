/*
 * Shows a store's orders in six tabbed pull-to-refresh lists, one per order-status filter, and
 * lets the user act on each order. A tab click sets tabSelected and the zt filter. Then
 * refreashDataAfterDeal clears that tab's rows, adapter and page and starts LoadOrdersThread,
 * whose server reply appends rows on the main thread. Worker threads reach the UI only through
 * myHandler messages for the progress dialog, toasts and list refreshes, and they share the
 * message and success fields. Row buttons set choosePosition before opening an order screen or
 * starting ConfirmOrderThread or ArrivedOrderThread, and the success results of these lead back to
 * refreashDataAfterDeal.
 */
package com.dream.jinhua8890department3.me;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.ListBaseAdapter;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.Order;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

//我的店铺列表页面
public class MyStoreListActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Extra read in onCreate that picks the starting tab, 1 to 6; it defaults to 1 when absent,
	 * and any value outside 1 to 6 clicks no tab at all.
	 */
	public static String INTENT_KEY_TAB = "tab";
	/**
	 * Extra that replaces the default heading only when it is non-empty and not the literal text
	 * "null".
	 */
	public static String INTENT_KEY_TITLE = "title";
	//用于区分上拉-加载标识消息
	private static final int REFRESH_VIEW = 1;
	//打开提示框（网络连接，数据获取中）
	private static final int SHOW_PROGRESS_DIALOG = 2;
	//关闭提示框
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	//显示获取到数据或异常错误信息
	private static final int SHOW_TOAST_MESSAGE = 4;
	
	//接单成功后通知刷新列表页面
	private static final int RECEIVER_ORDER_SUCCESS = 5;
	//到达服务地址成功后通知刷新列表页面
	private static final int ARRIVED_ORDER_SUCCESS = 6;
	//确认订单成功后通知刷新列表页面
	private static final int CONFIRM_ORDER_SUCCESS = 7;
	
	
	//底部tab
	@BindView(R.id.textview_tab_all)
	TextView tvTabAll;
	/**
	 * The six tabs from All through Yqx map in order to tabSelected 1 to 6 and to the zt filter
	 * values "", "1", "2", "3", "4" and "-1", as set in onClick.
	 */
	@BindView(R.id.textview_tab_dqr)
	TextView tvTabDqr;
	@BindView(R.id.textview_tab_djd)
	TextView tvTabDjd;
	@BindView(R.id.textview_tab_dsm)
	TextView tvTabDsm;
	@BindView(R.id.textview_tab_dfw)
	TextView tvTabDfw;
	@BindView(R.id.textview_tab_yqx)
	TextView tvTabYqx;
	
	//列表
	@BindView(R.id.pull_refresh_list_all)
	PullToRefreshListView mPullRefreshListViewAll;
	/**
	 * Each tab owns one of these lists; resetTab hides all six and the tab's click case then shows
	 * only the chosen one, so the visible list is always the selected tab's list after a click.
	 */
	@BindView(R.id.pull_refresh_list_dqr)
	PullToRefreshListView mPullRefreshListViewDqr;
	@BindView(R.id.pull_refresh_list_djd)
	PullToRefreshListView mPullRefreshListViewDjd;
	@BindView(R.id.pull_refresh_list_dsm)
	PullToRefreshListView mPullRefreshListViewDsm;
	@BindView(R.id.pull_refresh_list_dfw)
	PullToRefreshListView mPullRefreshListViewDfw;
	@BindView(R.id.pull_refresh_list_yqx)
	PullToRefreshListView mPullRefreshListViewYqx;
	
	//列表数据
	private List<Order> mListAll = new ArrayList<Order>();
	/**
	 * Rows are kept per tab, and each adapter wraps the same list object, so these lists are
	 * cleared and appended in place and are never replaced.
	 */
	private List<Order> mListDqr = new ArrayList<Order>();
	private List<Order> mListDjd = new ArrayList<Order>();
	private List<Order> mListDsm = new ArrayList<Order>();
	private List<Order> mListDfw = new ArrayList<Order>();
	private List<Order> mListYqx = new ArrayList<Order>();
	/**
	 * Next page to request for each tab. It starts at DEFAULT_PAGE_START and is reset there on
	 * every refresh. It grows by one only when a reply parses to at least one order, so an empty
	 * reply leaves it unchanged and the next pull-up asks for the same page again.
	 */
	private int pageAll = MyApplication.DEFAULT_PAGE_START;
	private int pageDqr = MyApplication.DEFAULT_PAGE_START;
	private int pageDjd = MyApplication.DEFAULT_PAGE_START;
	private int pageDsm = MyApplication.DEFAULT_PAGE_START;
	private int pageDfw = MyApplication.DEFAULT_PAGE_START;
	private int pageYqx = MyApplication.DEFAULT_PAGE_START;
	
	//顶部标题
	@BindView(R.id.textview_title)
	TextView tvTitle;
	@BindView(R.id.textview_back)
	TextView tvBack;
	
	
	//Adapter
	private OrderAdapter myAdapterAll;
	/**
	 * Adapters pair with lists as follows: myAdapterAll with mListAll, myAdapterDqr with mListDqr,
	 * myAdapterDjd with mListDjd, myAdapterDcl with mListDsm, myAdapterDpj with mListDfw and
	 * myAdapterYtd with mListYqx. A null adapter means the list was detached by a refresh, and the
	 * next REFRESH_VIEW builds a new one.
	 */
	private OrderAdapter myAdapterDcl;
	private OrderAdapter myAdapterDjd;
	private OrderAdapter myAdapterDpj;
	private OrderAdapter myAdapterDqr;
	private OrderAdapter myAdapterYtd;
	
	//表示当前选中的tab
	private int tabSelected = 1;
	//WebService调用返回的信息
	String message = null;
	//WebService调用成功或失败
	boolean success = false;
	//标题
	private String title = "";
	
	/**
	 * One progress dialog at a time: SHOW_PROGRESS_DIALOG closes and replaces it, while
	 * DISMISS_PROGRESS_DIALOG only hides it and keeps the reference.
	 */
	private ProgressDialog mProgressDialog; 
	
	//选中的tab对应的状态参数
	private String zt = "0";
	
	//当前点击的项
	private int choosePosition = 0;
	
	
	/**
	 * Binds the views, reads the starting tab and title, installs the listeners, then clicks the
	 * starting tab in code. That click runs the same onClick path a user tap would, which selects
	 * the tab and loads its first page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_store_list_activity);
		//注解
		ButterKnife.bind(this);
		
		// Extras are read inside try, so a failure keeps the field defaults: tab 1 and an empty
		// title.
		try {
			tabSelected = getIntent().getIntExtra(INTENT_KEY_TAB, 1);
			title = getIntent().getStringExtra(INTENT_KEY_TITLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//初始化控件
		initViews();
		
		//隐藏其它列表
		mPullRefreshListViewDqr.setVisibility(View.GONE);
		// Only the All list stays visible here. Choosing any tab runs resetTab, which hides it
		// again unless All is chosen.
		mPullRefreshListViewDjd.setVisibility(View.GONE);
		mPullRefreshListViewDsm.setVisibility(View.GONE);
		mPullRefreshListViewDfw.setVisibility(View.GONE);
		mPullRefreshListViewYqx.setVisibility(View.GONE);
		
		//Tab
		switch (tabSelected) {
		// performClick calls onClick at once, so the listeners set in initViews must already be in
		// place. For example, a tab extra of 3 clicks tvTabDjd, which gives tabSelected 3, zt "2"
		// and a load into mListDjd. A value such as 7 clicks nothing, so zt stays "0", no load
		// runs and only the empty All list shows.
		case 1:
			tvTabAll.performClick();
			break;
		case 2:
			tvTabDqr.performClick();
			break;
		case 3:
			tvTabDjd.performClick();
			break;
		case 4:
			tvTabDsm.performClick();
			break;
		case 5:
			tvTabDfw.performClick();
			break;
		case 6:
			tvTabYqx.performClick();
			break;
		}
		
		//TITLE
		if (!TextUtils.isEmpty(title) && !"null".equalsIgnoreCase(title)) {
			// Runs after initViews, so a usable intent title overrides the default heading set
			// there.
			tvTitle.setText(title);
		}
	}
	
	//初始化控件
	private void initViews(){
		// Default heading, kept only when the intent brings no usable title.
		tvTitle.setText("我的店铺");
		
		//事件绑定
		tvBack.setOnClickListener(this);
		// Back and all six tabs share this activity's onClick, which dispatches on the view id.
		tvTabAll.setOnClickListener(this);
		tvTabDqr.setOnClickListener(this);
		tvTabDjd.setOnClickListener(this);
		tvTabDsm.setOnClickListener(this);
		tvTabDfw.setOnClickListener(this);
		tvTabYqx.setOnClickListener(this);
		
		// All six refresh listeners follow one pattern. Pulling down discards the tab's rows and
		// adapter and restarts from the first page. Pulling up keeps the rows and page and loads
		// the next page, which LoadOrdersThread appends.
		mPullRefreshListViewAll.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				PrintLog.printLine("*******pull down to refresh---clear");
				//清空数据，从第一页开始刷新
				mListAll.clear();
				//强制通知刷新Adapter
				if (null != myAdapterAll) {
					// The adapter is told the list is empty before it is dropped and detached, so
					// the list view draws no stale rows. REFRESH_VIEW later attaches a fresh
					// adapter over the same list object.
					myAdapterAll.notifyDataSetChanged();
					myAdapterAll = null;
					mPullRefreshListViewAll.setAdapter(null);
				}
				// The page is reset before the thread starts because LoadOrdersThread reads the
				// page counter when it runs.
				pageAll = MyApplication.DEFAULT_PAGE_START;
				//加载数据
				new LoadOrdersThread().start();
			}
			
			// LoadOrdersThread chooses its page and target list from tabSelected, not from this
			// view. That works because the only pullable list is the visible one, which belongs to
			// the selected tab.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉加载
				PrintLog.printLine("*******pull down to refresh---add");
				//加载数据
				new LoadOrdersThread().start();
			}
		});	
		
		// Same refresh pattern for the Dqr tab, with mListDqr, myAdapterDqr and pageDqr.
		mPullRefreshListViewDqr.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				PrintLog.printLine("*******pull down to refresh---clear");
				//清空数据，从第一页开始刷新
				mListDqr.clear();
				//强制通知刷新Adapter
				if (null != myAdapterDqr) {
					myAdapterDqr.notifyDataSetChanged();
					myAdapterDqr = null;
					mPullRefreshListViewDqr.setAdapter(null);
				}
				pageDqr = MyApplication.DEFAULT_PAGE_START;
				//加载数据
				new LoadOrdersThread().start();
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉加载
				PrintLog.printLine("*******pull down to refresh---add");
				//加载数据
				new LoadOrdersThread().start();
			}
		});	
		
		// Same refresh pattern for the Djd tab, with mListDjd, myAdapterDjd and pageDjd.
		mPullRefreshListViewDjd.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				PrintLog.printLine("*******pull down to refresh---clear");
				//清空数据，从第一页开始刷新
				mListDjd.clear();
				//强制通知刷新Adapter
				if (null != myAdapterDjd) {
					myAdapterDjd.notifyDataSetChanged();
					myAdapterDjd = null;
					mPullRefreshListViewDjd.setAdapter(null);
				}
				pageDjd = MyApplication.DEFAULT_PAGE_START;
				//加载数据
				new LoadOrdersThread().start();
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉加载
				PrintLog.printLine("*******pull down to refresh---add");
				//加载数据
				new LoadOrdersThread().start();
			}
		});	
		
		// Same refresh pattern for the Dsm tab, whose rows are shown through myAdapterDcl.
		mPullRefreshListViewDsm.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				PrintLog.printLine("*******pull down to refresh---clear");
				//清空数据，从第一页开始刷新
				mListDsm.clear();
				//强制通知刷新Adapter
				if (null != myAdapterDcl) {
					// myAdapterDcl is the adapter of mListDsm, so this is the one that has to be
					// dropped here.
					myAdapterDcl.notifyDataSetChanged();
					myAdapterDcl = null;
					mPullRefreshListViewDsm.setAdapter(null);
				}
				pageDsm = MyApplication.DEFAULT_PAGE_START;
				//加载数据
				new LoadOrdersThread().start();
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉加载
				PrintLog.printLine("*******pull down to refresh---add");
				//加载数据
				new LoadOrdersThread().start();
			}
		});	
		
		// Same refresh pattern for the Dfw tab, whose rows are shown through myAdapterDpj.
		mPullRefreshListViewDfw.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				PrintLog.printLine("*******pull down to refresh---clear");
				//清空数据，从第一页开始刷新
				mListDfw.clear();
				//强制通知刷新Adapter
				if (null != myAdapterDpj) {
					// myAdapterDpj is the adapter of mListDfw.
					myAdapterDpj.notifyDataSetChanged();
					myAdapterDpj = null;
					mPullRefreshListViewDfw.setAdapter(null);
				}
				pageDfw = MyApplication.DEFAULT_PAGE_START;
				//加载数据
				new LoadOrdersThread().start();
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉加载
				PrintLog.printLine("*******pull down to refresh---add");
				//加载数据
				new LoadOrdersThread().start();
			}
		});	
		
		// Same refresh pattern for the Yqx tab, whose rows are shown through myAdapterYtd.
		mPullRefreshListViewYqx.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				PrintLog.printLine("*******pull down to refresh---clear");
				//清空数据，从第一页开始刷新
				mListYqx.clear();
				//强制通知刷新Adapter
				if (null != myAdapterYtd) {
					// myAdapterYtd is the adapter of mListYqx.
					myAdapterYtd.notifyDataSetChanged();
					myAdapterYtd = null;
					mPullRefreshListViewYqx.setAdapter(null);
				}
				pageYqx = MyApplication.DEFAULT_PAGE_START;
				//加载数据
				new LoadOrdersThread().start();
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉加载
				PrintLog.printLine("*******pull down to refresh---add");
				//加载数据
				new LoadOrdersThread().start();
			}
		});	
	}
	
	/**
	 * The lifecycle hooks only defer to the base class; nothing reloads on resume, so list
	 * contents change only through the refresh and load paths.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Each tab case keeps the same order. resetTab clears every highlight and hides every list,
	 * then the chosen tab gets its underline and blue text and its list is shown. tabSelected and
	 * zt are set next, and refreashDataAfterDeal runs last because it and LoadOrdersThread read
	 * both fields.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.textview_tab_all://全部
				//重置
				resetTab();
				tvTabAll.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue));
				tvTabAll.setTextColor(getResources().getColor(R.color.color_blue));
				mPullRefreshListViewAll.setVisibility(View.VISIBLE);
				tabSelected = 1;
				// Empty zt is the filter sent for the All tab; the field's initial "0" is used
				// only if no tab has been clicked.
				zt = "";
				//刷新
				refreashDataAfterDeal();
				break;
			// Cases are not in tab order. Each case sets the number that getCurrentListOrder and
			// the loaders use for its list: here 5, meaning mListDfw, with zt "4".
			case R.id.textview_tab_dfw:
				//重置
				resetTab();
				tvTabDfw.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue));
				tvTabDfw.setTextColor(getResources().getColor(R.color.color_blue));
				tabSelected = 5;
				zt = "4";
				mPullRefreshListViewDfw.setVisibility(View.VISIBLE);
				//刷新
				refreashDataAfterDeal();
				break;
			case R.id.textview_tab_djd:
				//重置
				resetTab();
				tvTabDjd.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue));
				tvTabDjd.setTextColor(getResources().getColor(R.color.color_blue));
				tabSelected = 3;
				// Tab 3 means mListDjd and the zt filter "2".
				zt = "2";
				mPullRefreshListViewDjd.setVisibility(View.VISIBLE);
				//刷新
				refreashDataAfterDeal();
				break;
			case R.id.textview_tab_dqr:
				//重置
				resetTab();
				tvTabDqr.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue));
				tvTabDqr.setTextColor(getResources().getColor(R.color.color_blue));
				tabSelected = 2;
				// Tab 2 means mListDqr and the zt filter "1".
				zt = "1";
				mPullRefreshListViewDqr.setVisibility(View.VISIBLE);
				//刷新
				refreashDataAfterDeal();
				break;
			case R.id.textview_tab_dsm:
				//重置
				resetTab();
				tvTabDsm.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue));
				tvTabDsm.setTextColor(getResources().getColor(R.color.color_blue));
				tabSelected = 4;
				// Tab 4 means mListDsm and the zt filter "3".
				zt = "3";
				mPullRefreshListViewDsm.setVisibility(View.VISIBLE);
				//刷新
				refreashDataAfterDeal();
				break;
			case R.id.textview_tab_yqx:
				//重置
				resetTab();
				tvTabYqx.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue));
				tvTabYqx.setTextColor(getResources().getColor(R.color.color_blue));
				tabSelected = 6;
				// Tab 6 means mListYqx and the zt filter "-1".
				zt = "-1";
				mPullRefreshListViewYqx.setVisibility(View.VISIBLE);
				//刷新
				refreashDataAfterDeal();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//重置Tab
	private void resetTab(){
		// Puts all six tabs back to the unselected look and hides all six lists. Callers then
		// highlight and show exactly one.
		tvTabAll.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTabDqr.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTabDjd.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTabDsm.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTabDfw.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTabYqx.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		
		tvTabAll.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvTabDqr.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvTabDjd.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvTabDsm.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvTabDfw.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvTabYqx.setTextColor(getResources().getColor(R.color.left_menu_gray));
		
		mPullRefreshListViewAll.setVisibility(View.GONE);
		mPullRefreshListViewDqr.setVisibility(View.GONE);
		mPullRefreshListViewDjd.setVisibility(View.GONE);
		mPullRefreshListViewDsm.setVisibility(View.GONE);
		mPullRefreshListViewDfw.setVisibility(View.GONE);
		mPullRefreshListViewYqx.setVisibility(View.GONE);
	}
	
	/**
	 * Handles results from the screens opened by the row buttons: request 1 is the chargeback
	 * screen, 2 the service-completion screen and 3 the accept-order screen. Only resultCode -1,
	 * which is Activity.RESULT_OK, reloads the current tab from its first page; a cancelled screen
	 * changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		if (-1 == resultCode) {
			switch (requestCode) {
			case 1://退单成功
				try {
					//刷新界面
					refreashDataAfterDeal();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case 2://处理订单成功
				try {
					//刷新界面
					refreashDataAfterDeal();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case 3://接单成功
				try {
					//刷新界面
					refreashDataAfterDeal();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			}
		}
	} 
	
	
	//操作数据后通知刷新列表界面
	private Handler myHandler = new Handler(){
		// The Handler is created while the activity is constructed, on the main thread, so every
		// view change the worker threads ask for runs here.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//获取数据成功
			case REFRESH_VIEW:
				// REFRESH_VIEW touches all six lists, not only the selected one. Any list whose
				// adapter a refresh dropped gets a new adapter over its existing rows, the others
				// are notified, and each pull indicator is stopped so none keeps spinning.
				try {
					if (myAdapterAll == null) {
						myAdapterAll = new OrderAdapter(MyStoreListActivity.this, mListAll);
						mPullRefreshListViewAll.setAdapter(myAdapterAll);
					} else {
						myAdapterAll.notifyDataSetChanged();
					}
					mPullRefreshListViewAll.onRefreshComplete();
					
					if (myAdapterDqr == null) {
						myAdapterDqr = new OrderAdapter(MyStoreListActivity.this, mListDqr);
						mPullRefreshListViewDqr.setAdapter(myAdapterDqr);
					} else {
						myAdapterDqr.notifyDataSetChanged();
					}
					mPullRefreshListViewDqr.onRefreshComplete();
					
					if (myAdapterDjd == null) {
						myAdapterDjd = new OrderAdapter(MyStoreListActivity.this, mListDjd);
						mPullRefreshListViewDjd.setAdapter(myAdapterDjd);
					} else {
						myAdapterDjd.notifyDataSetChanged();
					}
					mPullRefreshListViewDjd.onRefreshComplete();
					
					if (myAdapterDcl == null) {
						myAdapterDcl = new OrderAdapter(MyStoreListActivity.this, mListDsm);
						mPullRefreshListViewDsm.setAdapter(myAdapterDcl);
					} else {
						myAdapterDcl.notifyDataSetChanged();
					}
					mPullRefreshListViewDsm.onRefreshComplete();
					
					if (myAdapterDpj == null) {
						myAdapterDpj = new OrderAdapter(MyStoreListActivity.this, mListDfw);
						mPullRefreshListViewDfw.setAdapter(myAdapterDpj);
					} else {
						myAdapterDpj.notifyDataSetChanged();
					}
					mPullRefreshListViewDfw.onRefreshComplete();
					
					if (myAdapterYtd == null) {
						myAdapterYtd = new OrderAdapter(MyStoreListActivity.this, mListYqx);
						mPullRefreshListViewYqx.setAdapter(myAdapterYtd);
					} else {
						myAdapterYtd.notifyDataSetChanged();
					}
					mPullRefreshListViewYqx.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier dialog is closed and dropped first, so overlapping loads end
					// with a single dialog. msg.obj must be the String to display.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = CommonUtils.createProgressDialog(MyStoreListActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					// Only hides the dialog; the reference stays until the next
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
					// Shows msg.obj as a toast; the worker threads put the shared message text
					// there.
					CommonUtils.showToast(MyStoreListActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case RECEIVER_ORDER_SUCCESS:
				// All three success messages lead to the same full reload of the current tab, so
				// the rows pick up their new status and buttons from the server.
				try {
					//刷新
					refreashDataAfterDeal();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ARRIVED_ORDER_SUCCESS://到达服务地址确认成功
				try {
					//刷新
					refreashDataAfterDeal();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONFIRM_ORDER_SUCCESS://确认订单成功
				try {
					//刷新
					refreashDataAfterDeal();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	//处理完成后刷新数据
	private void refreashDataAfterDeal(){
		// Reloads only the selected tab. It empties that tab's list, notifies, drops and detaches
		// its adapter, resets its page and starts LoadOrdersThread. For example, with tabSelected
		// 4 it clears mListDsm, drops myAdapterDcl and resets pageDsm. A tabSelected outside 1 to
		// 6 matches no case, so nothing reloads.
		switch (tabSelected) {
		case 1://全部
			//清空数据，从第一页开始刷新
			mListAll.clear();
			//强制通知刷新Adapter
			if (null != myAdapterAll) {
				myAdapterAll.notifyDataSetChanged();
				myAdapterAll = null;
				mPullRefreshListViewAll.setAdapter(null);
			}
			pageAll = MyApplication.DEFAULT_PAGE_START;
			//加载数据
			new LoadOrdersThread().start();
			break;
		case 2:
			//清空数据，从第一页开始刷新
			mListDqr.clear();
			//强制通知刷新Adapter
			if (null != myAdapterDqr) {
				myAdapterDqr.notifyDataSetChanged();
				myAdapterDqr = null;
				mPullRefreshListViewDqr.setAdapter(null);
			}
			pageDqr = MyApplication.DEFAULT_PAGE_START;
			//加载数据
			new LoadOrdersThread().start();
			break;
		case 3:
			//清空数据，从第一页开始刷新
			mListDjd.clear();
			//强制通知刷新Adapter
			if (null != myAdapterDjd) {
				myAdapterDjd.notifyDataSetChanged();
				myAdapterDjd = null;
				mPullRefreshListViewDjd.setAdapter(null);
			}
			pageDjd = MyApplication.DEFAULT_PAGE_START;
			//加载数据
			new LoadOrdersThread().start();
			break;
		case 4:
			//清空数据，从第一页开始刷新
			mListDsm.clear();
			//强制通知刷新Adapter
			if (null != myAdapterDcl) {
				myAdapterDcl.notifyDataSetChanged();
				myAdapterDcl = null;
				mPullRefreshListViewDsm.setAdapter(null);
			}
			pageDsm = MyApplication.DEFAULT_PAGE_START;
			//加载数据
			new LoadOrdersThread().start();
			break;
		case 5:
			//清空数据，从第一页开始刷新
			mListDfw.clear();
			//强制通知刷新Adapter
			if (null != myAdapterDpj) {
				myAdapterDpj.notifyDataSetChanged();
				myAdapterDpj = null;
				mPullRefreshListViewDfw.setAdapter(null);
			}
			pageDfw = MyApplication.DEFAULT_PAGE_START;
			//加载数据
			new LoadOrdersThread().start();
			break;
		case 6:
			//清空数据，从第一页开始刷新
			mListYqx.clear();
			//强制通知刷新Adapter
			if (null != myAdapterYtd) {
				myAdapterYtd.notifyDataSetChanged();
				myAdapterYtd = null;
				mPullRefreshListViewYqx.setAdapter(null);
			}
			pageYqx = MyApplication.DEFAULT_PAGE_START;
			//加载数据
			new LoadOrdersThread().start();
			break;
		}
	}
	
	//获取当前选中Tab对应列表的数据列表
	private List<Order> getCurrentListOrder(){
		// Values 2 to 6 give the Dqr, Djd, Dsm, Dfw and Yqx lists, and every other value,
		// including 1, gives mListAll. The confirm and arrived threads index this with
		// choosePosition, so the position must come from the list of the tab selected at that
		// moment.
		return 2 == tabSelected ? mListDqr : (3 == tabSelected ? mListDjd : (4 == tabSelected ? mListDsm : (5 == tabSelected ? mListDfw : (6 == tabSelected ? mListYqx : mListAll))));
	}
	
	//更新当前列表数据
	private void setCurrentListOrderItem(Order order){
		// Replaces the row at choosePosition in the selected tab's list, using the same mapping as
		// getCurrentListOrder. List.set throws IndexOutOfBoundsException when choosePosition is
		// not below the list size, for example after a refresh has emptied the list.
		if (2 == tabSelected) {
			mListDqr.set(choosePosition, order);
		} else if (3 == tabSelected) {
			mListDjd.set(choosePosition, order);
		} else if (4 == tabSelected) {
			mListDsm.set(choosePosition, order);
		} else if (5 == tabSelected) {
			mListDfw.set(choosePosition, order);
		} else if (6 == tabSelected) {
			mListYqx.set(choosePosition, order);
		} else {
			mListAll.set(choosePosition, order);
		}
	}
	
	
	//加载订单列表数据线程
	private class LoadOrdersThread extends Thread{
		/**
		 * Runs off the main thread and reaches the UI only through myHandler. Both the offline
		 * path and the normal path end with REFRESH_VIEW and DISMISS_PROGRESS_DIALOG, which stop
		 * the pull indicators and close the dialog.
		 */
		@Override
		public void run() {
			super.run();
			Message messageProgressDialog = new Message();
			messageProgressDialog.what = SHOW_PROGRESS_DIALOG;
			messageProgressDialog.obj = getString(R.string.progress_message_get_data);
			// Sent first, so the progress dialog is up before any network work begins.
			myHandler.sendMessage(messageProgressDialog);
			
			//调用WebService
			message = "";
			try {
				if (!CommonUtils.isNetworkAvailable(MyStoreListActivity.this)) {
					message = getString(R.string.connection_error);
					Message messageError = new Message();
					messageError.what = SHOW_TOAST_MESSAGE;
					messageError.obj = message;
					myHandler.sendMessage(messageError);
					
					//关闭进度条
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			//调用WebService
			try {
				success = false;
				//获取当前Tab对应的页数
				final int tab = tabSelected;
				// Starts from pageAll and is replaced for tabs 2 to 6. For example, tabSelected 5
				// sends pageDfw, and any value outside 2 to 6 sends pageAll.
				int page = pageAll;
				if (2 == tabSelected) {
					page = pageDqr;
				} else if (3 == tabSelected) {
					page = pageDjd;
				} else if (4 == tabSelected) {
					page = pageDsm;
				} else if (5 == tabSelected) {
					page = pageDfw;
				} else if (6 == tabSelected) {
					page = pageYqx;
				}
				
				// The request carries the username, password, the zt filter of the selected tab
				// and the page number; the JSON reply goes to the handler below.
				ApiClient.getDispatchList("YOUR_APP_KEY", BaseActivity.username, 
						password, zt, page, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess="+response.toString());
							if (null != response) {
								// The server marks success with status "1". Any other status,
								// including a missing one that optString turns into "", takes the
								// failure branch and keeps the reply's message text.
								String status = response.optString("status");
								if ("1".equalsIgnoreCase(status)) {//请求成功
									success = true;
									//订单列表
									String showlist = response.optString("showlist");
									// showlist is JSON array text that fastjson parses into Order
									// objects. An empty or literal "null" showlist leaves success
									// true but adds no rows.
									if (!TextUtils.isEmpty(showlist) && !"null".equalsIgnoreCase(showlist)) {
										List<Order> listOrder = JSON.parseArray(showlist, Order.class);
										if (null != listOrder && listOrder.size() > 0) {
											//刷新UI
											// The rows, the page and the adapter change together on
											// the main thread, which lays the list out.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// Each branch appends to its list, advances its page
													// and notifies its adapter if one is attached. A
													// null adapter means a refresh detached it, and
													// REFRESH_VIEW will attach a new one over the rows
													// already appended.
													if (2 == tab) {
														mListDqr.addAll(listOrder);
														pageDqr++;
														if (myAdapterDqr != null) {
															myAdapterDqr.notifyDataSetChanged();
														}
													} else if (3 == tab) {
														mListDjd.addAll(listOrder);
														pageDjd++;
														if (myAdapterDjd != null) {
															myAdapterDjd.notifyDataSetChanged();
														}
													} else if (4 == tab) {
														mListDsm.addAll(listOrder);
														pageDsm++;
														if (myAdapterDcl != null) {
															myAdapterDcl.notifyDataSetChanged();
														}
													} else if (5 == tab) {
														mListDfw.addAll(listOrder);
														pageDfw++;
														if (myAdapterDpj != null) {
															myAdapterDpj.notifyDataSetChanged();
														}
													} else if (6 == tab) {
														mListYqx.addAll(listOrder);
														pageYqx++;
														if (myAdapterYtd != null) {
															myAdapterYtd.notifyDataSetChanged();
														}
													} else {//全部
														mListAll.addAll(listOrder);
														pageAll++;
														if (myAdapterAll != null) {
															myAdapterAll.notifyDataSetChanged();
														}
													}
												}
											});
										} else {
											// A successful reply that parses to no orders keeps
											// the server's message, so the user is told why
											// nothing was added.
											message = response.optString("message");
										}
									}
								} else {//请求失败
									//获取错误信息message字段
									message = response.optString("message");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A parse or other exception in the reply gives the generic
							// unknown-error text.
							message = getString(R.string.error_unknow);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						PrintLog.printLine("*****onFaile="+responseString);
						// An HTTP-level failure keeps only the generic error text; the response
						// body is logged.
						message = getString(R.string.error_unknow);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_unknown);
			}
			
			// A toast is queued when success is false or message holds text, using both fields as
			// they stand at this point.
			if (!success || !TextUtils.isEmpty(message)) {
				Message messageToast = new Message();
				messageToast.what = SHOW_TOAST_MESSAGE;
				messageToast.obj = message;
				myHandler.sendMessage(messageToast);
			}
			
			// Sent last, so adapters are attached or notified and the pull indicators stopped
			// before the dialog closes.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			//关闭进度条
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	//确认订单操作线程
	private class ConfirmOrderThread extends Thread{
		/**
		 * Confirms the order at choosePosition in the selected tab. It handles the dialog, offline
		 * check and shared fields like LoadOrdersThread but sends no REFRESH_VIEW;
		 * CONFIRM_ORDER_SUCCESS triggers a reload instead when success is true.
		 */
		@Override
		public void run() {
			super.run();
			Message messageProgressDialog = new Message();
			messageProgressDialog.what = SHOW_PROGRESS_DIALOG;
			messageProgressDialog.obj = getString(R.string.progress_message_set_data);
			myHandler.sendMessage(messageProgressDialog);
			
			//调用WebService
			message = "";
			try {
				if (!CommonUtils.isNetworkAvailable(MyStoreListActivity.this)) {
					message = getString(R.string.connection_error);
					Message messageError = new Message();
					messageError.what = SHOW_TOAST_MESSAGE;
					messageError.obj = message;
					myHandler.sendMessage(messageError);
					
					//关闭进度条
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			//调用WebService
			try {
				success = false;
				// The order's sn is read at choosePosition from getCurrentListOrder, a position
				// the row button set just before starting this thread. An out-of-range position
				// throws here and the catch below sets the unknown-code message.
				ApiClient.confirmOrder("YOUR_APP_KEY", BaseActivity.username, 
						password, 
						getCurrentListOrder().get(choosePosition).getSn(), 
						new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess="+response.toString());
							if (null != response) {
								String status = response.optString("status");
								if ("1".equalsIgnoreCase(status)) {//请求成功
									success = true;
									// Success and failure both keep the server's message, so the
									// toast shows whatever text the server sent.
									message = response.optString("message");
								} else {//请求失败
									//获取错误信息message字段
									message = response.optString("message");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							message = getString(R.string.error_unknow);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						PrintLog.printLine("*****onFaile="+responseString);
						message = getString(R.string.error_unknow);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_unknown);
			}
			
			// Unlike the loader, this always sends the toast, even when message is empty.
			Message messageToast = new Message();
			messageToast.what = SHOW_TOAST_MESSAGE;
			messageToast.obj = message;
			myHandler.sendMessage(messageToast);
			
			// The reload follows the toast only when success is true as read here.
			if (success) {
				myHandler.sendEmptyMessage(CONFIRM_ORDER_SUCCESS);
			}
			//关闭进度条
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	//到达服务地址确认操作线程
	private class ArrivedOrderThread extends Thread{
		/**
		 * Mirrors ConfirmOrderThread for marking arrival at the service address. It calls
		 * ApiClient.scheduleOrder with the selected order's sn and sends ARRIVED_ORDER_SUCCESS on
		 * success.
		 */
		@Override
		public void run() {
			super.run();
			Message messageProgressDialog = new Message();
			messageProgressDialog.what = SHOW_PROGRESS_DIALOG;
			messageProgressDialog.obj = getString(R.string.progress_message_set_data);
			myHandler.sendMessage(messageProgressDialog);
			
			//调用WebService
			message = "";
			try {
				if (!CommonUtils.isNetworkAvailable(MyStoreListActivity.this)) {
					message = getString(R.string.connection_error);
					Message messageError = new Message();
					messageError.what = SHOW_TOAST_MESSAGE;
					messageError.obj = message;
					myHandler.sendMessage(messageError);
					
					//关闭进度条
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			//调用WebService
			try {
				success = false;
				// The order is picked the same way as in ConfirmOrderThread, so choosePosition
				// must belong to the selected tab's list.
				ApiClient.scheduleOrder("YOUR_APP_KEY", BaseActivity.username, 
						password, 
						getCurrentListOrder().get(choosePosition).getSn(), 
						new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess="+response.toString());
							if (null != response) {
								String status = response.optString("status");
								if ("1".equalsIgnoreCase(status)) {//请求成功
									success = true;
									message = response.optString("message");
								} else {//请求失败
									//获取错误信息message字段
									message = response.optString("message");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							message = getString(R.string.error_unknow);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						PrintLog.printLine("*****onFaile="+responseString);
						message = getString(R.string.error_unknow);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_unknown);
			}
			
			Message messageToast = new Message();
			messageToast.what = SHOW_TOAST_MESSAGE;
			messageToast.obj = message;
			myHandler.sendMessage(messageToast);
			
			if (success) {
				myHandler.sendEmptyMessage(ARRIVED_ORDER_SUCCESS);
			}
			//关闭进度条
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	//订单列表适配器
	private class OrderAdapter extends ListBaseAdapter<Order>{
		/**
		 * The adapter holds the activity's own list object, so appends and clears made by the
		 * activity show here after notifyDataSetChanged.
		 */
		private List<Order> orders;
		
		public OrderAdapter(Context context, List<Order> listOrder) {
			super(context, listOrder);
			this.orders = listOrder;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Builds or reuses a row, fills its texts, colours the status, shows only the action
			// buttons the order allows and rebinds every click listener for this position.
			ViewHolder viewHolder = null;
			
			// A recycled convertView keeps its inflated layout; its child views are looked up
			// again on every call.
			if (convertView == null) {
				LayoutInflater inflater =(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_my_store, null);
			}
			// The holder is a fresh local on every call and only groups the views found for this
			// row.
			viewHolder = new ViewHolder();
			
			viewHolder.itemId = (TextView) convertView.findViewById(R.id.textview_item_id);
			viewHolder.itemTime = (TextView) convertView.findViewById(R.id.textview_item_time);
			viewHolder.itemName = (TextView) convertView.findViewById(R.id.textview_item_name);
			viewHolder.itemXdr = (TextView) convertView.findViewById(R.id.textview_item_xdr);
			viewHolder.itemXdrPhone = (TextView) convertView.findViewById(R.id.textview_item_xdrdh);
			viewHolder.itemState = (TextView) convertView.findViewById(R.id.textview_item_state);
			viewHolder.itemQrdd = (TextView) convertView.findViewById(R.id.textview_item_qrdd);
			viewHolder.itemQxdd = (TextView) convertView.findViewById(R.id.textview_item_qxdd);
			viewHolder.itemJsdd = (TextView) convertView.findViewById(R.id.textview_item_jsdd);
			viewHolder.itemWcfw = (TextView) convertView.findViewById(R.id.textview_item_wcfw);
			viewHolder.itemYsm = (TextView) convertView.findViewById(R.id.textview_item_ysm);
			
			try {
				// Any exception while binding, such as a position past the end of the list, is
				// caught, and the row is returned as far as it was filled.
				Order order = orders.get(position);
				
				//订单号
				String snStr = order.getSn();
				// Every text field maps null, empty or the literal "null" to an empty string, so
				// missing server values show as blank rather than the word null.
				snStr = TextUtils.isEmpty(snStr) || "null".equalsIgnoreCase(snStr) ? "" : snStr;
				viewHolder.itemId.setText(snStr);
				//下单时间
				String xdsjStr = order.getXdsj();
				xdsjStr = TextUtils.isEmpty(xdsjStr) || "null".equalsIgnoreCase(xdsjStr) ? "" : xdsjStr;
				viewHolder.itemTime.setText(xdsjStr);
				//服务项目
				String fwxmStr = order.getFwxm();
				fwxmStr = TextUtils.isEmpty(fwxmStr) || "null".equalsIgnoreCase(fwxmStr) ? "" : fwxmStr;
				viewHolder.itemName.setText(fwxmStr);
				//下单人
				String xdrStr = order.getXdr();
				xdrStr = TextUtils.isEmpty(xdrStr) || "null".equalsIgnoreCase(xdrStr) ? "" : xdrStr;
				viewHolder.itemXdr.setText(xdrStr);
				//下单电话
				String lxdhStr = order.getLxdh();
				lxdhStr = TextUtils.isEmpty(lxdhStr) || "null".equalsIgnoreCase(lxdhStr) ? "" : lxdhStr;
				viewHolder.itemXdrPhone.setText(lxdhStr);
				//订单状态
				String ztStr = order.getZt();
				ztStr = TextUtils.isEmpty(ztStr) || "null".equalsIgnoreCase(ztStr) ? "" : ztStr;
				viewHolder.itemState.setText(ztStr);
				//按状态设置文字颜色
				String casestatus = order.getCasestatus();
				// The status colour depends on casestatus, not on the zt text shown. Values 2, 3,
				// 4, 5, 0 and -1 each have their own colour, and anything else, including null,
				// gets the default one.
				if ("2".equalsIgnoreCase(casestatus)) {
					viewHolder.itemState.setTextColor(Color.parseColor("#257EB9"));
				} else if ("3".equalsIgnoreCase(casestatus)) {
					viewHolder.itemState.setTextColor(Color.parseColor("#E6941A"));
				} else if ("4".equalsIgnoreCase(casestatus)) {
					viewHolder.itemState.setTextColor(Color.parseColor("#22DDB8"));
				} else if ("5".equalsIgnoreCase(casestatus)) {
					viewHolder.itemState.setTextColor(Color.parseColor("#D52B2B"));
				} else if ("0".equalsIgnoreCase(casestatus)) {
					viewHolder.itemState.setTextColor(Color.parseColor("#AECC33"));
				} else if ("-1".equalsIgnoreCase(casestatus)) {
					viewHolder.itemState.setTextColor(Color.parseColor("#888577"));
				} else {
					viewHolder.itemState.setTextColor(Color.parseColor("#33CC33"));
				}
				
				//确认订单(qrkz 用于判断用户是否显示(1显示，其它隐藏))
				String qrkz = order.getQrkz();
				// Each button flag defaults to "0" when missing, so only an exact "1" shows the
				// button. For example, qrkz "1" shows the confirm button and qrkz "" hides it.
				qrkz = TextUtils.isEmpty(qrkz) || "null".equalsIgnoreCase(qrkz) ? "0" : qrkz;
				if ("1".equalsIgnoreCase(qrkz)) {//显示
					viewHolder.itemQrdd.setVisibility(View.VISIBLE);
				} else {//隐藏
					viewHolder.itemQrdd.setVisibility(View.GONE);
				}
				//接单(jdkz用于判断用户是否显示(1显示，其它隐藏))
				String jdkz = order.getJdkz();
				// jdkz controls two buttons, this accept button and the chargeback button further
				// down, so the two appear and hide together.
				jdkz = TextUtils.isEmpty(jdkz) || "null".equalsIgnoreCase(jdkz) ? "0" : jdkz;
				if ("1".equalsIgnoreCase(jdkz)) {//显示
					viewHolder.itemJsdd.setVisibility(View.VISIBLE);
				} else {//隐藏
					viewHolder.itemJsdd.setVisibility(View.GONE);
				}
				//已上门(ydxckz用于判断用户是否显示(1显示，其它隐藏))
				String ydxckz = order.getYdxckz();
				// ydxckz "1" shows the arrived button; any other value hides it.
				ydxckz = TextUtils.isEmpty(ydxckz) || "null".equalsIgnoreCase(ydxckz) ? "0" : ydxckz;
				if ("1".equalsIgnoreCase(ydxckz)) {//显示
					viewHolder.itemYsm.setVisibility(View.VISIBLE);
				} else {//隐藏
					viewHolder.itemYsm.setVisibility(View.GONE);
				}
				//处理订单(clkz用于判断用户是否显示(1显示，其它隐藏))
				String clkz = order.getClkz();
				// clkz "1" shows the complete-service button; any other value hides it.
				clkz = TextUtils.isEmpty(clkz) || "null".equalsIgnoreCase(clkz) ? "0" : clkz;
				if ("1".equalsIgnoreCase(clkz)) {//显示
					viewHolder.itemWcfw.setVisibility(View.VISIBLE);
				} else {//隐藏
					viewHolder.itemWcfw.setVisibility(View.GONE);
				}
				//退单(同样由jdkz判断是否显示)
				String jdkz_ = order.getJdkz();
				jdkz_ = TextUtils.isEmpty(jdkz_) || "null".equalsIgnoreCase(jdkz_) ? "0" : jdkz_;
				if ("1".equalsIgnoreCase(jdkz_)) {//显示
					viewHolder.itemQxdd.setVisibility(View.VISIBLE);
				} else {//隐藏
					viewHolder.itemQxdd.setVisibility(View.GONE);
				}
				
				
				//接单
				viewHolder.itemJsdd.setOnClickListener(new OnClickListener() {
					// Listeners are set again on every getView, so a recycled row acts on the
					// order at its current position.
					@Override
					public void onClick(View v) {
						try {
							// The accept screen gets the order and request code 3, and a RESULT_OK
							// back reloads the selected tab.
							choosePosition = position;
							//跳转到确认接单页面
							Intent intent = new Intent();
							intent.setClass(MyStoreListActivity.this, MyStoreOrderRecieveActivity.class);
							intent.putExtra(MyStoreOrderRecieveActivity.INTENT_KEY_ORDER, (Serializable)orders.get(position));
							MyStoreListActivity.this.startActivityForResult(intent, 3);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				//确认订单
				viewHolder.itemQrdd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The position must be stored before the thread starts, because
							// ConfirmOrderThread reads it to pick the order's sn.
							choosePosition = position;
							//发起请求
							new ConfirmOrderThread().start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				//已到上门
				viewHolder.itemYsm.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Stored before the dialog opens, so the positive button's
							// ArrivedOrderThread works on this row; the negative button only
							// closes the dialog.
							choosePosition = position;
							//弹出提示框
							new AlertDialog.Builder(MyStoreListActivity.this).setMessage("请确认已到达服务地址，否则可能会导致用户投诉？").setNegativeButton("取消",null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			                    @Override
								public void onClick(DialogInterface dialog, int which) {
			                    	new ArrivedOrderThread().start();
			                    }
			                }).create().show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				//退单
				viewHolder.itemQxdd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The chargeback screen uses request code 1, whose RESULT_OK reloads
							// the selected tab.
							choosePosition = position;
							//跳转到进入退单页面
							Intent intent = new Intent();
							intent.setClass(MyStoreListActivity.this, MyOrderChargebackActivity.class);
							intent.putExtra(MyOrderChargebackActivity.INTENT_KEY_ORDER, (Serializable)orders.get(position));
							MyStoreListActivity.this.startActivityForResult(intent, 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				//完成服务
				viewHolder.itemWcfw.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The service-completion screen uses request code 2, whose RESULT_OK
							// reloads the selected tab.
							choosePosition = position;
							//跳转到进入确认订单服务完成页面
							Intent intent = new Intent();
							intent.setClass(MyStoreListActivity.this, MyOrderDealActivity.class);
							intent.putExtra(MyOrderDealActivity.INTENT_KEY_ORDER, (Serializable)orders.get(position));
							MyStoreListActivity.this.startActivityForResult(intent, 2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				//item点击事件
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the row itself opens the details screen with
						// INTENT_KEY_IS_MY_ORDER false and expects no result; it leaves
						// choosePosition unchanged.
						try {
							//进入订单详情
							Intent intent = new Intent();
							intent.setClass(MyStoreListActivity.this, MyOrderDetailActivity.class);
							intent.putExtra(MyOrderDetailActivity.INTENT_KEY_ORDER, (Serializable)orders.get(position));
							intent.putExtra(MyOrderDetailActivity.INTENT_KEY_IS_MY_ORDER, false);
							MyStoreListActivity.this.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// convertView is returned even when binding failed, because getView must hand the list
			// a view.
			return convertView;
		}
	}
	
	//订单item的ViewHolder
	private class ViewHolder {
		/**
		 * Groups the eleven row views: order id, time, service name, customer, phone, status text
		 * and the five action buttons.
		 */
		private TextView itemId;
		private TextView itemTime;
		private TextView itemName;
		private TextView itemXdr;
		private TextView itemXdrPhone;
		private TextView itemState;
		private TextView itemQrdd;
		private TextView itemQxdd;
		private TextView itemJsdd;
		private TextView itemYsm;
		private TextView itemWcfw;
	}
}
