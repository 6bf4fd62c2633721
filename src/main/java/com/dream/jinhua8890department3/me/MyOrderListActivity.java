/*
 * Shows a list of orders in five tabs, each with its own pull-to-refresh list view, backing list,
 * adapter and page counter, and only the selected tab's list visible. Tapping a tab, or onCreate
 * simulating that tap, sets tabSelected and the status filter zt, clears that tab's list and
 * starts a FetchOrdersThread. The thread posts messages to myHandler, which shows a progress
 * dialog and toasts, rebinds or notifies all five adapters, and dismisses the dialog. The response
 * callback appends parsed orders to the list of the tab that was selected when the request was
 * made, and advances that tab's page counter. Row buttons open the evaluate, complaint and cancel
 * screens for a result, and a RESULT_OK return reloads the current tab from its first page.
 */
package com.dream.jinhua8890department3.me;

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
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.home.LiveServiceCompanyDetailActivity;
import com.dream.jinhua8890department3.model.Company;
import com.dream.jinhua8890department3.model.Order;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @function 我的订单列表，按订单状态分页签显示
 */
public class MyOrderListActivity extends BaseActivity implements OnClickListener {

	/**
	 * Values 1 to 5 select the All, Djd, Dcl, Dpj and Ytd tabs in that order. Any other value
	 * leaves every tab unclicked, so nothing is fetched until the user taps a tab.
	 */
	public static String INTENT_KEY_TAB = "tab";// 初始选中的页签
	
	/**
	 * An absent, empty or literal "null" value keeps the default heading set in initViews.
	 */
	public static String INTENT_KEY_TITLE = "title";// 页面标题

	@BindView(R.id.textview_title)
	TextView tvTitle;
	@BindView(R.id.textview_back)
	TextView tvBack;
	
	/**
	 * Five tab labels. onClick gives the tapped one a blue underline drawable and blue text, and
	 * resetTab returns all of them to gray with no drawable.
	 */
	@BindView(R.id.textview_tab_all)
	TextView tvTabAll;
	
	@BindView(R.id.textview_tab_djd)
	TextView tvTabDjd;
	
	@BindView(R.id.textview_tab_dcl)
	TextView tvTabDcl;
	
	@BindView(R.id.textview_tab_dpj)
	TextView tvTabDpj;
	
	@BindView(R.id.textview_tab_ytd)
	TextView tvTabYtd;
	
	/**
	 * One list view per tab. resetTab hides all five and the tab handler shows only the selected
	 * one, so a hidden tab keeps its loaded rows.
	 */
	@BindView(R.id.pull_refresh_list_all)
	PullToRefreshListView mPullRefreshListViewAll;
	
	@BindView(R.id.pull_refresh_list_djd)
	PullToRefreshListView mPullRefreshListViewDjd;
	
	@BindView(R.id.pull_refresh_list_dcl)
	PullToRefreshListView mPullRefreshListViewDcl;
	
	@BindView(R.id.pull_refresh_list_dpj)
	PullToRefreshListView mPullRefreshListViewDpj;
	
	@BindView(R.id.pull_refresh_list_ytd)
	PullToRefreshListView mPullRefreshListViewYtd;
	
	/**
	 * Created by REFRESH_VIEW and set back to null on every reset. A non-null adapter is therefore
	 * always the one attached to its list view.
	 */
	private OrderAdapter myAdapterAll;
	
	private OrderAdapter myAdapterDjd;
	
	private OrderAdapter myAdapterDcl;
	
	private OrderAdapter myAdapterDpj;
	
	private OrderAdapter myAdapterYtd;
	
	/**
	 * Each adapter keeps a reference to the same list object it was built with, so clear() and
	 * addAll() on these lists show up after notifyDataSetChanged.
	 */
	private List<Order> mListAll = new ArrayList<Order>();
	private List<Order> mListDjd = new ArrayList<Order>();
	private List<Order> mListDcl = new ArrayList<Order>();
	private List<Order> mListDpj = new ArrayList<Order>();
	private List<Order> mListYtd = new ArrayList<Order>();
	
	/**
	 * Replaced rather than reused each time a dialog is requested, as SHOW_PROGRESS_DIALOG does.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * Next page to request for each tab. Pull-down and reload reset it to DEFAULT_PAGE_START, and
	 * it is incremented only when a non-empty page arrives. After an empty page the next pull-up
	 * asks for the same page again. Starting from P, two non-empty pages leave it at P+2.
	 */
	private int pageAll = MyApplication.DEFAULT_PAGE_START;
	/*待继单*/	
	private int pageDjd = MyApplication.DEFAULT_PAGE_START;
	/*待处理*/	
	private int pageDcl = MyApplication.DEFAULT_PAGE_START;
	/*待评价*/	
	private int pageDpj = MyApplication.DEFAULT_PAGE_START;
	/*已退订*/	
	private int pageytd = MyApplication.DEFAULT_PAGE_START;
	
	/**
	 * 1 to 5 in tab order All, Djd, Dcl, Dpj, Ytd. The list, page and callback lookups treat any
	 * value outside 2 to 5 as the All tab. refreashDataAfterDeal does nothing for a value outside
	 * 1 to 5.
	 */
	private int tabSelected = 1;
	
	/**
	 * Holds the intent title, which may be null.
	 */
	private String title = "";
	
	/**
	 * Status filter sent with each request. onClick replaces this starting value with "" for All,
	 * "1" for Djd, "2" for Dcl, "3" for Dpj and "-1" for Ytd. It is read at request time, not
	 * stored per tab.
	 */
	private String zt = "0";
	
	/**
	 * Row index, in the current tab's list, of the order last sent to the evaluate, complaint or
	 * cancel screen. setCurrentListOrderItem writes back to this index.
	 */
	private int choosePosition = 0;
	
	/* value for handle message */
	private final static int REFRESH_VIEW = 0x01;
	private final static int SHOW_PROGRESS_DIALOG = 0x02;
	private final static int DISMISS_PROGRESS_DIALOG = 0x03;
	private final static int SHOW_TOAST_MESSAGE = 0x04;
	
	/* internal handler, handle message send from other thread */
	private Handler myHandler = new Handler() {

		// Runs on the thread that created this handler, which is the main thread for an activity
		// field, so the fetch thread touches views only through these messages. Each case catches
		// its own exceptions, so one failing message does not block later ones.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// Handles all five tabs, not just the selected one. A null adapter (first load or
			// after a reset) is created over its list and attached; otherwise it is notified.
			// onRefreshComplete then ends any pull spinner on each view.
			case REFRESH_VIEW:
				try {
					// update the view, inform the list adapter to notify data
					// have been changed.
					if (myAdapterAll == null) {						
						myAdapterAll = new OrderAdapter(MyOrderListActivity.this, mListAll);
						mPullRefreshListViewAll.setAdapter(myAdapterAll);
					} else {
						myAdapterAll.notifyDataSetChanged();
					}
					mPullRefreshListViewAll.onRefreshComplete();
					
					if (myAdapterDjd == null) {						
						myAdapterDjd = new OrderAdapter(MyOrderListActivity.this, mListDjd);
						mPullRefreshListViewDjd.setAdapter(myAdapterDjd);
					} else {
						myAdapterDjd.notifyDataSetChanged();
					}
					mPullRefreshListViewDjd.onRefreshComplete();
					
					if (myAdapterDcl == null) {						
						myAdapterDcl = new OrderAdapter(MyOrderListActivity.this, mListDcl);
						mPullRefreshListViewDcl.setAdapter(myAdapterDcl);
					} else {
						myAdapterDcl.notifyDataSetChanged();
					}
					mPullRefreshListViewDcl.onRefreshComplete();
					
					if (myAdapterDpj == null) {						
						myAdapterDpj = new OrderAdapter(MyOrderListActivity.this, mListDpj);
						mPullRefreshListViewDpj.setAdapter(myAdapterDpj);
					} else {
						myAdapterDpj.notifyDataSetChanged();
					}
					mPullRefreshListViewDpj.onRefreshComplete();
					
					if (myAdapterYtd == null) {						
						myAdapterYtd = new OrderAdapter(MyOrderListActivity.this, mListYtd);
						mPullRefreshListViewYtd.setAdapter(myAdapterYtd);
					} else {
						myAdapterYtd.notifyDataSetChanged();
					}
					mPullRefreshListViewYtd.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Any earlier dialog is dismissed and dropped first, so overlapping fetches leave one
			// dialog on screen instead of stacking them. msg.obj must be the String text.
			case SHOW_PROGRESS_DIALOG: {
				try {
					// create and show a time consuming progress dialog
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = CommonUtils.createProgressDialog(
							MyOrderListActivity.this,
							(String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			// Only dismisses. The dialog object stays referenced until the next
			// SHOW_PROGRESS_DIALOG replaces it.
			case DISMISS_PROGRESS_DIALOG:
				try {
					// dismiss the time consuming dialog
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// A null msg.obj throws in toString(), and the catch then skips the toast.
			case SHOW_TOAST_MESSAGE:
				try {
					// display toast message
					CommonUtils.showToast(
							MyOrderListActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};

	/**
	 * Views must be bound before initViews uses them. The simulated tab click then selects the
	 * starting tab and starts the first fetch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_list_activity);
		ButterKnife.bind(this);
		try {
			// A missing tab extra gives tab 1. A missing title gives null, which the check below
			// treats as no title.
			tabSelected = getIntent().getIntExtra(INTENT_KEY_TAB, 1);
			title = getIntent().getStringExtra(INTENT_KEY_TITLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initViews();
		// The All list keeps its layout visibility here. The simulated click below calls resetTab,
		// which hides all five lists before showing the chosen one.
		mPullRefreshListViewDjd.setVisibility(View.GONE);
		mPullRefreshListViewDcl.setVisibility(View.GONE);
		mPullRefreshListViewDpj.setVisibility(View.GONE);
		mPullRefreshListViewYtd.setVisibility(View.GONE);
		// performClick goes through onClick, so the starting tab gets the same highlight, zt value
		// and fresh fetch as a user tap. Example: tab 3 sets zt to "2", shows the Dcl list and
		// loads its first page.
		switch (tabSelected) {
		case 1:			
			tvTabAll.performClick();
			break;
		case 2:			
			tvTabDjd.performClick();
			break;
		case 3:			
			tvTabDcl.performClick();
			break;
		case 4:			
			tvTabDpj.performClick();
			break;	
		case 5:			
			tvTabYtd.performClick();
			break;	
		}
		// Runs after initViews, so a supplied title wins over the default heading set there.
		if (!TextUtils.isEmpty(title) && !"null".equalsIgnoreCase(title)) {
			tvTitle.setText(title);
		}
	}

	/**
	 * Wires the back label and tab labels to onClick and gives each list view a two-way refresh
	 * listener. The five listeners differ only in the list, adapter and page counter they touch.
	 */
	private void initViews() {
		tvTitle.setText("我的订单");
		tvBack.setOnClickListener(this);
		tvTabAll.setOnClickListener(this);
		tvTabDjd.setOnClickListener(this);
		tvTabDcl.setOnClickListener(this);
		tvTabDpj.setOnClickListener(this);
		tvTabYtd.setOnClickListener(this);
		mPullRefreshListViewAll
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					// Pull-down restarts the tab. The list is cleared, and the adapter is notified
					// so the view sees the empty list. The adapter is then detached and nulled so
					// REFRESH_VIEW builds a new one, and the page counter returns to its start.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// to clear list and use new list when user pull down
						// to refresh LisView
						PrintLog.printLine("*******pull down to refresh---clear");
						mListAll.clear();
						if (myAdapterAll != null) {
							myAdapterAll.notifyDataSetChanged();
							myAdapterAll = null;
							mPullRefreshListViewAll.setAdapter(null);
						}
						pageAll = MyApplication.DEFAULT_PAGE_START;
						// The fetch reads tabSelected rather than this list. They match because
						// only the selected tab's list is visible to pull.
						new FetchOrdersThread().start();
					}

					// Pull-up keeps the list and the counter, so the fetch requests the next page
					// and appends it.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// add items to current list when user pull up to
						// refresh
						PrintLog.printLine("*******pull down to refresh---add");
						new FetchOrdersThread().start();
					}
				});
		// Same pattern as the All listener, applied to mListDjd, myAdapterDjd and pageDjd.
		mPullRefreshListViewDjd
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// to clear list and use new list when user pull down
						// to refresh LisView
						PrintLog.printLine("*******pull down to refresh---clear");
						mListDjd.clear();
						if (myAdapterDjd != null) {
							myAdapterDjd.notifyDataSetChanged();
							myAdapterDjd = null;
							mPullRefreshListViewDjd.setAdapter(null);
						}
						pageDjd = MyApplication.DEFAULT_PAGE_START;
						new FetchOrdersThread().start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// add items to current list when user pull up to
						// refresh
						PrintLog.printLine("*******pull down to refresh---add");
						new FetchOrdersThread().start();
					}
				});
		mPullRefreshListViewDcl
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// to clear list and use new list when user pull down
						// to refresh LisView
						PrintLog.printLine("*******pull down to refresh---clear");
						mListDcl.clear();
						if (myAdapterDcl != null) {
							myAdapterDcl.notifyDataSetChanged();
							myAdapterDcl = null;
							mPullRefreshListViewDcl.setAdapter(null);
						}
						pageDcl = MyApplication.DEFAULT_PAGE_START;
						new FetchOrdersThread().start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// add items to current list when user pull up to
						// refresh
						PrintLog.printLine("*******pull down to refresh---add");
						new FetchOrdersThread().start();
					}
				});
		mPullRefreshListViewDpj
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// to clear list and use new list when user pull down
						// to refresh LisView
						PrintLog.printLine("*******pull down to refresh---clear");
						mListDpj.clear();
						if (myAdapterDpj != null) {
							myAdapterDpj.notifyDataSetChanged();
							myAdapterDpj = null;
							mPullRefreshListViewDpj.setAdapter(null);
						}
						pageDpj = MyApplication.DEFAULT_PAGE_START;
						new FetchOrdersThread().start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// add items to current list when user pull up to
						// refresh
						PrintLog.printLine("*******pull down to refresh---add");
						new FetchOrdersThread().start();
					}
				});
		// Same pattern again for the Ytd list, adapter and pageytd.
		mPullRefreshListViewYtd
		.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// to clear list and use new list when user pull down
				// to refresh LisView
				PrintLog.printLine("*******pull down to refresh---clear");
				mListYtd.clear();
				if (myAdapterYtd != null) {
					myAdapterYtd.notifyDataSetChanged();
					myAdapterYtd = null;
					mPullRefreshListViewYtd.setAdapter(null);
				}
				pageytd = MyApplication.DEFAULT_PAGE_START;
				new FetchOrdersThread().start();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// add items to current list when user pull up to
				// refresh
				PrintLog.printLine("*******pull down to refresh---add");
				new FetchOrdersThread().start();
			}
		});
	}

	/**
	 * Only calls super. Nothing is reloaded on resume; the list refreshes on pull, on a tab tap,
	 * or on a RESULT_OK return.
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
	 * Every tab branch follows the same order. resetTab clears every highlight and hides every
	 * list, then the tapped tab is highlighted and shown, tabSelected and zt are set, and
	 * refreashDataAfterDeal reloads it. tabSelected must be set before that call, because the
	 * reload chooses the list by it.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.textview_tab_all:
				resetTab();				
				tvTabAll.setCompoundDrawablesWithIntrinsicBounds(null, null, null, 
						getResources().getDrawable(R.drawable.line_blue));
				tvTabAll.setTextColor(getResources().getColor(R.color.color_blue));
				mPullRefreshListViewAll.setVisibility(View.VISIBLE);
				tabSelected = 1;
				zt = "";	
				refreashDataAfterDeal();
				break;
			// Case order here is not tab order. Dcl is tab 3 with zt "2", while Djd below is tab 2
			// with zt "1".
			case R.id.textview_tab_dcl:	
				resetTab();			
				tvTabDcl.setCompoundDrawablesWithIntrinsicBounds(null, null, null, 
						getResources().getDrawable(R.drawable.line_blue));
				tvTabDcl.setTextColor(getResources().getColor(R.color.color_blue));
				tabSelected = 3;
				zt = "2";
				mPullRefreshListViewDcl.setVisibility(View.VISIBLE);
				refreashDataAfterDeal();
				break;
			case R.id.textview_tab_djd:	
				resetTab();			
				tvTabDjd.setCompoundDrawablesWithIntrinsicBounds(null, null, null, 
						getResources().getDrawable(R.drawable.line_blue));
				tvTabDjd.setTextColor(getResources().getColor(R.color.color_blue));
				tabSelected = 2;
				zt = "1";
				mPullRefreshListViewDjd.setVisibility(View.VISIBLE);
				refreashDataAfterDeal();
				break;
			case R.id.textview_tab_dpj:	
				resetTab();			
				tvTabDpj.setCompoundDrawablesWithIntrinsicBounds(null, null, null, 
						getResources().getDrawable(R.drawable.line_blue));
				tvTabDpj.setTextColor(getResources().getColor(R.color.color_blue));
				tabSelected = 4;
				zt = "3";
				mPullRefreshListViewDpj.setVisibility(View.VISIBLE);
				refreashDataAfterDeal();
				break;
			case R.id.textview_tab_ytd:	
				resetTab();			
				tvTabYtd.setCompoundDrawablesWithIntrinsicBounds(null, null, null, 
						getResources().getDrawable(R.drawable.line_blue));
				tvTabYtd.setTextColor(getResources().getColor(R.color.color_blue));
				tabSelected = 5;
				zt = "-1";
				mPullRefreshListViewYtd.setVisibility(View.VISIBLE);
				refreashDataAfterDeal();
				break;	
			// Any other view id, which only the back and tab labels can send here, is ignored.
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns every tab label to gray with no underline and hides all five lists. Callers then
	 * highlight and show exactly one.
	 */
	private void resetTab() {
		tvTabAll.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTabDjd.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTabDcl.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTabDpj.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTabYtd.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTabAll.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvTabDjd.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvTabDcl.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvTabDpj.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvTabYtd.setTextColor(getResources().getColor(R.color.left_menu_gray));
		mPullRefreshListViewAll.setVisibility(View.GONE);
		mPullRefreshListViewDjd.setVisibility(View.GONE);
		mPullRefreshListViewDcl.setVisibility(View.GONE);
		mPullRefreshListViewDpj.setVisibility(View.GONE);
		mPullRefreshListViewYtd.setVisibility(View.GONE);
	}
	
	/**
	 * Request codes 1, 2 and 3 are the evaluate, complaint and cancel screens started from a row.
	 * On RESULT_OK any of them reloads the current tab from its first page. Other codes and
	 * results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1:
				try {
					refreashDataAfterDeal();
				} catch (Exception e) {
					e.printStackTrace();
				}				
				break;
			case 2:
				try {
					refreashDataAfterDeal();
				} catch (Exception e) {
					e.printStackTrace();
				}				
				break;
			case 3:
				try {
					refreashDataAfterDeal();
				} catch (Exception e) {
					e.printStackTrace();
				}				
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Restarts the current tab the same way pull-down does: clear the list, detach and null the
	 * adapter so REFRESH_VIEW rebuilds it, reset the page counter, then fetch.
	 */
	private void refreashDataAfterDeal() {
		switch (tabSelected) {
		case 1:
			mListAll.clear();
			if (myAdapterAll != null) {
				myAdapterAll.notifyDataSetChanged();
				myAdapterAll = null;
				mPullRefreshListViewAll.setAdapter(null);
			}
			pageAll = MyApplication.DEFAULT_PAGE_START;
			new FetchOrdersThread().start();
			break;
		case 2:
			mListDjd.clear();
			if (myAdapterDjd != null) {
				myAdapterDjd.notifyDataSetChanged();
				myAdapterDjd = null;
				mPullRefreshListViewDjd.setAdapter(null);
			}
			pageDjd = MyApplication.DEFAULT_PAGE_START;
			new FetchOrdersThread().start();
			break;
		case 3:
			mListDcl.clear();
			if (myAdapterDcl != null) {
				myAdapterDcl.notifyDataSetChanged();
				myAdapterDcl = null;
				mPullRefreshListViewDcl.setAdapter(null);
			}
			pageDcl = MyApplication.DEFAULT_PAGE_START;
			new FetchOrdersThread().start();
			break;
		case 4:
			mListDpj.clear();
			if (myAdapterDpj != null) {
				myAdapterDpj.notifyDataSetChanged();
				myAdapterDpj = null;
				mPullRefreshListViewDpj.setAdapter(null);
			}
			pageDpj = MyApplication.DEFAULT_PAGE_START;
			new FetchOrdersThread().start();
			break;
		case 5:
			mListYtd.clear();
			if (myAdapterYtd != null) {
				myAdapterYtd.notifyDataSetChanged();
				myAdapterYtd = null;
				mPullRefreshListViewYtd.setAdapter(null);
			}
			pageytd = MyApplication.DEFAULT_PAGE_START;
			new FetchOrdersThread().start();
			break;
		}
	}
	
	/**
	 * Maps tabSelected to its backing list, falling back to the All list for 1 or any value
	 * outside 2 to 5.
	 */
	private List<Order> getCurrentListOrder() {
		return 2 == tabSelected ? mListDjd : 
			(3 == tabSelected ? mListDcl : 
			(4 == tabSelected ? mListDpj : 
				(5 == tabSelected ? mListYtd : mListAll))) ;
	}
	
	/**
	 * Replaces the order at choosePosition in the current tab's list, using the same mapping.
	 * choosePosition must still be below that list's size, or List.set throws
	 * IndexOutOfBoundsException. The row redraws only after a later REFRESH_VIEW.
	 */
	private void setCurrentListOrderItem(Order order) {
		if (2 == tabSelected) {
			mListDjd.set(choosePosition, order);
		} else if (3 == tabSelected) {
			mListDcl.set(choosePosition, order);
		} else if (4 == tabSelected) {
			mListDpj.set(choosePosition, order);
		} else if (5 == tabSelected) {
			mListYtd.set(choosePosition, order);
		}else {
			mListAll.set(choosePosition, order);
		}
	}

	/**
	 * a thread support fetch orders from server
	 */
	private class FetchOrdersThread extends Thread {

		/**
		 * Every path ends by posting REFRESH_VIEW and then DISMISS_PROGRESS_DIALOG. This stops
		 * pull spinners and closes the dialog whatever the outcome.
		 */
		@Override
		public void run() {
			super.run();
			// send a message to show a time consuming progress dialog
			Message msgToShowDialog = new Message();
			// obj carries the dialog text, which SHOW_PROGRESS_DIALOG casts to String.
			msgToShowDialog.what = SHOW_PROGRESS_DIALOG;
			msgToShowDialog.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msgToShowDialog);

			// message and success are activity fields shared with the response callback. Each run
			// resets them before its request and reads them after getOrderList returns.
			message = "";
			// An exception from the network check is printed, and the fetch goes ahead as if
			// connected.
			try {
				// check the network connection, if have no connection ,show the
				// toast to display..
				if (!CommonUtils.isNetworkAvailable(MyOrderListActivity.this)) {
					message = getString(R.string.connection_error);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					// Posts the same closing messages as the normal path, then returns before any
					// request is made.
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {				
				// Cleared before the request so that an earlier run's true value cannot suppress
				// this run's toast.
				success = false;	
				// The tab is captured now so the callback appends to the tab that made the
				// request, even if the user switches tabs before the reply arrives. The page
				// counter is chosen by the same mapping, falling back to pageAll.
				final int tab = tabSelected;
				int page = pageAll;
				if (2 == tabSelected) {
					page = pageDjd;
				} else if (3 == tabSelected) {
					page = pageDcl;
				} else if (4 == tabSelected) {
					page = pageDpj;
				} else if (5 == tabSelected) {
					page = pageytd;
				}
				// zt is read at call time, so it matches whichever tab last set it.
				ApiClient.getOrderList("YOUR_APP_KEY", username, password, zt, page,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								try {
									PrintLog.printLine("*****onSuccess=" + response.toString());
									if (null != response) {										
										// Only status "1" counts as success. Any other status
										// leaves success false and keeps the server's message for
										// the toast.
										if ("1".equalsIgnoreCase(response.optString("status"))) {
											success = true;
											String orderList = response.optString("showlist");
											// A missing, empty or literal "null" showlist still
											// counts as success with no rows and no message, so no
											// toast appears.
											if (!TextUtils.isEmpty(orderList) && !"null".equalsIgnoreCase(orderList)) {
												// fastjson maps each element of the JSON array onto
												// an Order.
												List<Order> listOrder = JSON.parseArray(orderList, Order.class);
												// check the result data
												if (null != listOrder
														&& listOrder.size() > 0) {
													// The target list and counter follow the tab that was
													// selected when the request was sent.
													if (2 == tab) {
														// Rows are appended and the counter advanced only
														// here, so a page that returns orders moves the tab
														// forward by exactly one. Example: pageDjd at P plus
														// a non-empty reply gives P+1, and the next pull-up
														// asks for P+1.
														mListDjd.addAll(listOrder);
														pageDjd++;
													} else if (3 == tab) {
														mListDcl.addAll(listOrder);
														pageDcl++;
													} else if (4 == tab) {
														mListDpj.addAll(listOrder);
														pageDpj++;
													} else if (5 == tab) {
														mListYtd.addAll(listOrder);
														pageytd++;
													}else {
														mListAll.addAll(listOrder);
														pageAll++;
													}												
												} else {
													// A successful but empty page keeps the counter and
													// takes the server's message, which is toasted only
													// if it is non-empty.
													message = response.optString("message");
												}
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
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								// Sets a generic error text for the toast, leaving success false.
								PrintLog.printLine("*****onFaile=" + responseString);
								message = getString(R.string.error_unknow);
							}
						});				
			} catch (Exception e) {
				e.printStackTrace();
				// A request that throws before any callback uses a separate unknown-error text.
				message = getString(R.string.error_code_message_unknown);
			}
			// Toasts when the request did not succeed or left a message. A successful reply with
			// rows has an empty message and shows nothing. Example: status "1" with an empty array
			// and message "x" gives success true and message "x", so "x" is toasted.
			if (!success || !TextUtils.isEmpty(message)) {
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			// send message to refresh list view and dismiss the progress dialog
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			// Posted after the refresh. Handler messages run in order, so the dialog stays up
			// until the lists are updated.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}

	/**
	 * Shared by every FetchOrdersThread and its callback. Each run resets both at its start.
	 */
	String message = null;
	boolean success = false;

	/**
	 * Binds one Order per row and wires the row's action buttons. It keeps the very list the
	 * activity fills, so after a notify it shows that list's current contents.
	 */
	private class OrderAdapter extends ListBaseAdapter<Order> {
		
		private List<Order> orders ;

		public OrderAdapter(Context context, List<Order> orders) {
			super(context, orders);
			this.orders = orders;
		}

		/**
		 * A recycled convertView is reused, but its child views are looked up again on each call
		 * and the holder is not stored. Every call therefore sets text, visibility and listeners
		 * from scratch.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// init convert view
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) MyOrderListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_my_order, null);
			}
			// fetch view from convert view
			final OrderItemViewHolder mHolder = new OrderItemViewHolder();
			mHolder.timeText = (TextView) convertView.findViewById(R.id.textview_item_time);
			mHolder.nameText = (TextView) convertView.findViewById(R.id.textview_item_name);
			mHolder.companyText = (TextView) convertView.findViewById(R.id.textview_item_company);
			mHolder.stateText = (TextView) convertView.findViewById(R.id.textview_item_state);
			mHolder.gzddText = (TextView) convertView.findViewById(R.id.textview_item_gzdd);
			mHolder.ddxqText = (TextView) convertView.findViewById(R.id.textview_item_ddxq);
			mHolder.qxddText = (TextView) convertView.findViewById(R.id.textview_item_qxdd);
			mHolder.pjText = (TextView) convertView.findViewById(R.id.textview_item_pj);
			mHolder.tsText = (TextView) convertView.findViewById(R.id.textview_item_ts);
		
			mHolder.gzddLine = (View) convertView.findViewById(R.id.view_item_gzdd);
			mHolder.ddxqLine = (View) convertView.findViewById(R.id.view_item_ddxq);
			mHolder.qxddLine = (View) convertView.findViewById(R.id.view_item_qxdd);
			mHolder.pjLine = (View) convertView.findViewById(R.id.view_item_pj);
			mHolder.tsLine = (View) convertView.findViewById(R.id.view_item_ts);
			try {			
				// Any exception while binding, such as a position past the list's end, is printed,
				// and the row is returned showing whatever it held before.
				Order order = orders.get(position);
				// show order time
				String orderTime = order.getXdsj();
				// Server fields may be null, empty or the literal text "null". Each of these is
				// shown as an empty string.
				if (TextUtils.isEmpty(orderTime) || "null".equalsIgnoreCase(orderTime)) {
					orderTime = "";
				}
				mHolder.timeText.setText(orderTime);
				// show order title
				String orderTitle = order.getFwxm();
				if (TextUtils.isEmpty(orderTitle) || "null".equalsIgnoreCase(orderTitle)) {
					orderTitle = "";
				}
				mHolder.nameText.setText(orderTitle);
				// show company name
				String companyName = order.getFwqy();
				if (TextUtils.isEmpty(companyName)|| "null".equalsIgnoreCase(companyName)) {
					companyName = "";
				}
				mHolder.companyText.setText(companyName);
				// show order state name
				String orderStateName = order.getZt();
				if (TextUtils.isEmpty(orderStateName)|| "null".equalsIgnoreCase(orderStateName)) {
					orderStateName = "";
				}
				mHolder.stateText.setText(orderStateName);
				// The background follows casestatus, not the displayed zt text. "2" to "5" use the
				// drawable with the same number, "0" uses 6, "-1" uses 7, and anything else, null
				// included, uses 1.
				String orderState = order.getCasestatus();	
				if ("2".equalsIgnoreCase(orderState)) {
					mHolder.stateText.setBackgroundResource(R.drawable.btn_order_state_2_corner);
				} else if ("3".equalsIgnoreCase(orderState)) {
					mHolder.stateText.setBackgroundResource(R.drawable.btn_order_state_3_corner);
				} else if ("4".equalsIgnoreCase(orderState)) {
					mHolder.stateText.setBackgroundResource(R.drawable.btn_order_state_4_corner);
				} else if ("5".equalsIgnoreCase(orderState)) {
					mHolder.stateText.setBackgroundResource(R.drawable.btn_order_state_5_corner);
				} else if ("0".equalsIgnoreCase(orderState)) {
					mHolder.stateText.setBackgroundResource(R.drawable.btn_order_state_6_corner);
				} else if ("-1".equalsIgnoreCase(orderState)) {
					mHolder.stateText.setBackgroundResource(R.drawable.btn_order_state_7_corner);
				} else {
					mHolder.stateText.setBackgroundResource(R.drawable.btn_order_state_1_corner);
				}
				// The four flag fields all work the same way: exactly "1" shows the button and its
				// divider line, and null, empty, "null" or any other value hides both. The else
				// branches matter because a recycled row may arrive with those views visible.
				String pingjiakz = order.getPjkz();
				if (TextUtils.isEmpty(pingjiakz) || "null".equalsIgnoreCase(pingjiakz)) {
					pingjiakz = "0";
				}
				if ("1".equalsIgnoreCase(pingjiakz)) {
					mHolder.pjText.setVisibility(View.VISIBLE);
					mHolder.pjLine.setVisibility(View.VISIBLE);
				} else {
					mHolder.pjText.setVisibility(View.GONE);
					mHolder.pjLine.setVisibility(View.GONE);
				}
				String tousukz = order.getTskz();
				if (TextUtils.isEmpty(tousukz) || "null".equalsIgnoreCase(tousukz)) {
					tousukz = "0";
				}
				if ("1".equalsIgnoreCase(tousukz)) {
					mHolder.tsText.setVisibility(View.VISIBLE);
					mHolder.tsLine.setVisibility(View.VISIBLE);
				} else {
					mHolder.tsText.setVisibility(View.GONE);
					mHolder.tsLine.setVisibility(View.GONE);
				}
				String gzddkz = order.getGzddkz();
				if (TextUtils.isEmpty(gzddkz) || "null".equalsIgnoreCase(gzddkz)) {
					gzddkz = "0";
				}
				if ("1".equalsIgnoreCase(gzddkz)) {
					mHolder.gzddText.setVisibility(View.VISIBLE);
					mHolder.gzddLine.setVisibility(View.VISIBLE);
				} else {
					mHolder.gzddText.setVisibility(View.GONE);
					mHolder.gzddLine.setVisibility(View.GONE);
				}
				String yhqxkz = order.getYhqxkz();
				if (TextUtils.isEmpty(yhqxkz) || "null".equalsIgnoreCase(yhqxkz)) {
					yhqxkz = "0";
				}
				if ("1".equalsIgnoreCase(yhqxkz)) {
					mHolder.qxddText.setVisibility(View.VISIBLE);
					mHolder.qxddLine.setVisibility(View.VISIBLE);
				} else {
					mHolder.qxddText.setVisibility(View.GONE);
					mHolder.qxddLine.setVisibility(View.GONE);
				}
				// Listeners are set on every bind, replacing those left by the row's previous
				// order. Each captures the final position and reads orders.get(position) at click
				// time.
				mHolder.pjText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// choosePosition is recorded only for the three screens started for a
							// result (1 evaluate, 2 complaint, 3 cancel), whose RESULT_OK reloads
							// the tab.
							choosePosition = position;
							Intent intentToOrderDetails = new Intent();
							intentToOrderDetails.setClass(MyOrderListActivity.this, MyOrderEvaluateActivity.class);
							// The cast throws ClassCastException at run time unless Order
							// implements Serializable. The catch would then skip opening the
							// screen.
							intentToOrderDetails.putExtra(MyOrderEvaluateActivity.INTENT_KEY_ORDER, (Serializable) orders.get(position));
							startActivityForResult(intentToOrderDetails, 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				mHolder.tsText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							choosePosition = position;
							Intent intentToOrderDetails = new Intent();
							intentToOrderDetails.setClass(MyOrderListActivity.this, MyOrderComplaintActivity.class);
							intentToOrderDetails.putExtra(MyOrderComplaintActivity.INTENT_KEY_ORDER, (Serializable) orders.get(position));
							startActivityForResult(intentToOrderDetails, 2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
				});
				// The details, company and gzdd screens open without a result, so returning from
				// them does not reload the list. ddxqText's visibility is never changed here, so
				// it follows the layout.
				mHolder.ddxqText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intentToOrderDetails = new Intent();
							intentToOrderDetails.setClass(MyOrderListActivity.this, MyOrderDetailActivity.class);
							intentToOrderDetails.putExtra(MyOrderDetailActivity.INTENT_KEY_ORDER, (Serializable) orders.get(position));
							intentToOrderDetails.putExtra(MyOrderDetailActivity.INTENT_KEY_IS_MY_ORDER, true);
							startActivity(intentToOrderDetails);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
				});
				mHolder.companyText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Builds a Company that carries only the id and the name taken from
							// this order.
							Order order = orders.get(position);
							Company company = new Company();
							company.setId(order.getQyid());
							company.setName(order.getFwqy());
							Intent intentToOrderDetails = new Intent();
							intentToOrderDetails.setClass(MyOrderListActivity.this, LiveServiceCompanyDetailActivity.class);
							intentToOrderDetails.putExtra(LiveServiceCompanyDetailActivity.INTENT_KEY_COMPANY, company);
							startActivity(intentToOrderDetails);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
				});
				mHolder.gzddText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intentToOrderDetails = new Intent();
							intentToOrderDetails.setClass(MyOrderListActivity.this, MyOrderStatusListActivity.class);
							intentToOrderDetails.putExtra(MyOrderStatusListActivity.INTENT_KEY_ORDER, (Serializable) orders.get(position));
							startActivity(intentToOrderDetails);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
				});
				mHolder.qxddText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							choosePosition = position;
							Intent intentToOrderDetails = new Intent();
							intentToOrderDetails.setClass(MyOrderListActivity.this, MyOrderCancelActivity.class);
							intentToOrderDetails.putExtra(MyOrderCancelActivity.INTENT_KEY_ORDER, (Serializable) orders.get(position));
							startActivityForResult(intentToOrderDetails, 3);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
				});
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		
			// convertView is returned even when binding failed, so the list always gets a non-null
			// row.
			return convertView;
		}
	}

	/**
	 * Plain field holder, filled fresh on each getView. The gzdd, qxdd, pj and ts Line views
	 * follow their buttons' visibility.
	 */
	private class OrderItemViewHolder {
		private TextView timeText;
		private TextView nameText; 					
		private TextView companyText;
		private TextView stateText;	
		private TextView gzddText;
		private TextView ddxqText;	
		private TextView qxddText;	
		private TextView pjText;
		private TextView tsText;	
	
		private View gzddLine;
		private View ddxqLine;	
		private View qxddLine;	
		private View pjLine;
		private View tsLine;	
	}
}
