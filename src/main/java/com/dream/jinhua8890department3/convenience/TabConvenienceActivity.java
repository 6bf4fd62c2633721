/*
 * Shows a convenience screen: a banner area sized to the screen width, a swipeable pager whose
 * pages are grids of up to PAGE_SIZE function entries, and four tabbed news lists keyed by the
 * type codes "68" to "71", each with its own rows, adapter and page counter. Loading runs on
 * background threads: FunctionLoadThread fills the grid pages and NewsLoadThread fills the current
 * tab's news. Both call ApiClient and post messages to myHandler, which shows or dismisses the
 * progress dialog, shows toasts and rebinds adapters on the main thread. The fields type, message
 * and success are shared between the click and pull handlers, the threads and the HTTP callbacks.
 * When the network is unavailable, the function grid is rebuilt from the last successful response
 * stored in preferences.
 */
package com.dream.jinhua8890department3.convenience;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.ArrayBaseAdapter;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.ListBaseAdapter;
import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.LoginUtils;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.MyBrowserAcitivty;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.DensityUtils;
import com.dream.jinhua8890department3.util.ImageOptions;
import com.dream.jinhua8890department3.util.ImageOptionsFactory;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.model.ConvenienceFunc;
import com.dream.jinhua8890department3.model.NewsModel;
import com.dream.jinhua8890department3.smartqa.TabSmartQAActivity;
import com.dream.jinhua8890department3.view.ExpandListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class TabConvenienceActivity extends BaseActivity implements
		View.OnClickListener {

	// 广告图片 -----大的背景图宽高
	public static int PIC_WIDTH_BIG = 720;
	public static int PIC_HEIGHT_BIG = 306;

	// 广告图片 -----手机广告部分广告图片宽高
	public static int PIC_WIDTH_AD_PHONE = 720;
	public static int PIC_HEIGHT_AD_PHONE = 120;

	// 新闻列表图片的宽高
	public static int PIC_WIDTH_SMALL = 220;
	public static int PIC_HEIGHT_SMALL = 150;

	private static final int ITEM_TYPE_HEAD = 0;
	private static final int ITEM_TYPE_CONTENT = 1;

	/**
	 * Flat list of the function entries from the current load; both load paths clear it first and
	 * then split it into pages of PAGE_SIZE.
	 */
	private List<ConvenienceFunc> mListFunc = new ArrayList<ConvenienceFunc>();

	/**
	 * Number of function entries per pager page, so each page's grid holds at most eight cells.
	 */
	private int PAGE_SIZE = 8;
	/**
	 * Pages currently shown by the pager: one row per page, each row PAGE_SIZE long, with the
	 * trailing slots of the last page left null. Only the main-thread handler assigns it, and
	 * FunctionPagerAdapter.getCount reads its length.
	 */
	private ConvenienceFunc[][] mFuncs = null;
	/**
	 * The pages FunctionLoadThread builds. It sends them with REFRESH_VIEWPAGE_FUNCTION, which sets
	 * mFuncs on the main thread, so the pager never sees its count change before it is notified.
	 */
	private ConvenienceFunc[][] loadedFuncs = null;

	@BindView(R.id.scrollview)
	PullToRefreshScrollView mPullToRefreshScrollViewDynamic;

	@BindView(R.id.imageview_dhzx)
	ImageView ivDhzx;
	@BindView(R.id.imageview_rgwd)
	ImageView ivRgwd;

	@BindView(R.id.linearlayout_top)
	LinearLayout llTop; // 头部广告列表

	@BindView(R.id.linearylayout_point_function)
	LinearLayout llPointFunction; // 广告栏目下的点容器
	@BindView(R.id.viewpage_function)
	ViewPager vpFunction;// 广告栏目
	private FunctionPagerAdapter funcADAdapter; // 便民广告页面的adapter

	/**
	 * One list per tab; only the selected tab's list is visible and the others are GONE.
	 */
	@BindView(R.id.pull_refresh_list_zxfw)
	ExpandListView elvZxfw;
	@BindView(R.id.pull_refresh_list_shfw)
	ExpandListView elvShfw;
	@BindView(R.id.pull_refresh_list_swxn)
	ExpandListView elvSwxn;
	@BindView(R.id.pull_refresh_list_byts)
	ExpandListView elvByts;

	@BindView(R.id.textview_tab_zxfw)
	TextView tvTabZxfw;
	@BindView(R.id.textview_tab_shfw)
	TextView tvTabShfw;
	@BindView(R.id.textview_tab_swxn)
	TextView tvTabSwxn;
	@BindView(R.id.textview_tab_byts)
	TextView tvTabByts;

	/**
	 * Created lazily by REFRESH_VIEW and set back to null by a pull-down, so the next REFRESH_VIEW
	 * binds a fresh adapter to the emptied list.
	 */
	private NewsListAdapter myAdapterZxfw;
	private NewsListAdapter myAdapterShfw;
	private NewsListAdapter myAdapterSwxn;
	private NewsListAdapter myAdapterByts;

	/**
	 * Rows for each tab. The adapters hold these same list objects, so addAll and clear on them
	 * appear after notifyDataSetChanged.
	 */
	private List<NewsModel> mListZxfw = new ArrayList<NewsModel>();
	private List<NewsModel> mListShfw = new ArrayList<NewsModel>();
	private List<NewsModel> mListSwxn = new ArrayList<NewsModel>();
	private List<NewsModel> mListByts = new ArrayList<NewsModel>();

	/**
	 * Selects the tab that a load, pull-down or next-page request works on; onClick sets it, and
	 * NewsLoadThread copies it when it starts.
	 */
	private String type = "68"; // 当前栏目：68、69、70、71

	/**
	 * Next page number to request for each tab. It starts at DEFAULT_PAGE_START and grows by one
	 * only when a request returns at least one row.
	 */
	private int pageZxfw = MyApplication.DEFAULT_PAGE_START;
	private int pageShfw = MyApplication.DEFAULT_PAGE_START;
	private int pageSwxn = MyApplication.DEFAULT_PAGE_START;
	private int pageByts = MyApplication.DEFAULT_PAGE_START;

	/**
	 * Used for layout math in pixels; 720 holds until onCreate reads the real screen size.
	 */
	private int screenWidth = 720;

	/**
	 * The dialog created by SHOW_PROGRESS_DIALOG; only one is referenced at a time, so
	 * DISMISS_PROGRESS_DIALOG closes the latest one.
	 */
	private Dialog dialog;
	private ProgressDialog mProgressDialog;

	/**
	 * Index of the selected pager page, kept so that a rebuilt dot row highlights the same page.
	 */
	private int currentViewPositionFucn = 0;

	/**
	 * 等待对话框
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	/**
	 * 取消等待对话框
	 */
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	/**
	 * 显示Toast消息
	 */
	private static final int SHOW_TOAST_MESSAGE = 4;
	/**
	 * 更新新闻视图
	 */
	private static final int REFRESH_VIEW = 1;
	/**
	 * 更新便民功能广告
	 */
	private static final int REFRESH_VIEWPAGE_FUNCTION = 12;

	/**
	 * Created on the main thread with the activity, so every message is handled there; this is the
	 * only place the background threads reach the views. Each case catches its exceptions, so a
	 * failed update is logged instead of being thrown out of handleMessage.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			// Binds each of the four lists: a missing adapter is created over that tab's list, and
			// an existing one is notified. It also ends any pull-to-refresh animation, which is
			// why the loaders send it even when loading fails.
			case REFRESH_VIEW:
				try {
					if (myAdapterZxfw == null) {
						myAdapterZxfw = new NewsListAdapter(
								TabConvenienceActivity.this, mListZxfw);
						elvZxfw.setAdapter(myAdapterZxfw);
					} else {
						myAdapterZxfw.notifyDataSetChanged();
					}

					if (myAdapterShfw == null) {
						myAdapterShfw = new NewsListAdapter(
								TabConvenienceActivity.this, mListShfw);
						elvShfw.setAdapter(myAdapterShfw);
					} else {
						myAdapterShfw.notifyDataSetChanged();
					}

					if (myAdapterSwxn == null) {
						myAdapterSwxn = new NewsListAdapter(
								TabConvenienceActivity.this, mListSwxn);
						elvSwxn.setAdapter(myAdapterSwxn);
					} else {
						myAdapterSwxn.notifyDataSetChanged();
					}

					if (myAdapterByts == null) {
						myAdapterByts = new NewsListAdapter(
								TabConvenienceActivity.this, mListByts);
						elvByts.setAdapter(myAdapterByts);
					} else {
						myAdapterByts.notifyDataSetChanged();
					}

					mPullToRefreshScrollViewDynamic.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			// Any earlier dialog is dismissed and dropped before a new one is built with the text
			// in msg.obj. Two loaders starting together therefore leave a single dialog, and the
			// first DISMISS_PROGRESS_DIALOG closes it.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}

						dialog = null;
					}
					dialog = CommonUtils.createProgressDialog(
							TabConvenienceActivity.this, (String) msg.obj);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Only dismisses the dialog; the reference is kept until the next SHOW_PROGRESS_DIALOG
			// replaces it.
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// msg.obj is turned into text with toString.
			case SHOW_TOAST_MESSAGE:
				try {
					CommonUtils.showToast(TabConvenienceActivity.this, msg.obj
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_VIEWPAGE_FUNCTION:
				try {
					// The pager adapter is created once. Later loads only notify it, because
					// getCount reads mFuncs directly. onCreate's message carries no pages.
					if (msg.obj != null) {
						mFuncs = (ConvenienceFunc[][]) msg.obj;
					}
					if (funcADAdapter == null) {
						funcADAdapter = new FunctionPagerAdapter();
						vpFunction.setAdapter(funcADAdapter);
						vpFunction
								.setOnPageChangeListener(new PagePointListener());
						vpFunction.setCurrentItem(0);
					} else {
						funcADAdapter.notifyDataSetChanged();
					}

					// The dot row is rebuilt on every message, with one dot per page and the dot
					// at currentViewPositionFucn pressed; 19 entries make 3 pages and so 3 dots.
					llPointFunction.removeAllViews();
					for (int i = 0; i < mFuncs.length; i++) {
						ImageView point = new ImageView(
								TabConvenienceActivity.this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.leftMargin = 10;
						params.rightMargin = 10;

						if (i != currentViewPositionFucn) {
							point.setBackgroundResource(R.drawable.point_normal);
						} else {
							point.setBackgroundResource(R.drawable.point_press);
						}
						llPointFunction.addView(point, params);
					}

					// A single page gets no dots, since there is nothing to swipe to.
					if (mFuncs != null && mFuncs.length >= 2) {
						llPointFunction.setVisibility(View.VISIBLE);
					} else {
						llPointFunction.setVisibility(View.GONE);
					}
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
		setContentView(R.layout.tab_convenience_activity);
		ButterKnife.bind(this);

		// Index 1 of the returned array is used as the screen width, as the trailing comment says.
		screenWidth = CommonUtils.getScreenSize(this)[1]; // 屏幕宽度

		initViews();

		// The banner keeps the 720 by 306 ratio at full width: on a 1080 px screen its height is
		// 1080 * 306 / 720 = 459 px.
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
				llTop.getLayoutParams());
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				params);
		params2.width = screenWidth;
		params2.height = screenWidth * PIC_HEIGHT_BIG / PIC_WIDTH_BIG; // 高度等比例
		llTop.setLayoutParams(params2);
		
		// Only the first tab's list starts visible, matching the initial type value "68".
		elvShfw.setVisibility(View.GONE);
		elvSwxn.setVisibility(View.GONE);
		elvByts.setVisibility(View.GONE);

		// Grid pages and news load on two separate threads, and each one shows and dismisses the
		// shared progress dialog.
		new FunctionLoadThread().start();
		// Sets up the pager straight away. FunctionLoadThread posts the same message again with
		// the pages it has built.
		myHandler.sendEmptyMessage(REFRESH_VIEWPAGE_FUNCTION);

		new NewsLoadThread().start();
	}

	/**
	 * Wires the four tab labels and the two image buttons to onClick, and the scroll view's pull
	 * gestures to reloads of the current tab.
	 */
	private void initViews() {

		tvTabZxfw.setOnClickListener(this);
		tvTabShfw.setOnClickListener(this);
		tvTabSwxn.setOnClickListener(this);
		tvTabByts.setOnClickListener(this);

		ivRgwd.setOnClickListener(this);
		ivDhzx.setOnClickListener(this);

		// 上拉刷新和下拉更多
		mPullToRefreshScrollViewDynamic
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 下拉刷新
						PrintLog.printLine("*******pull down to refresh---clear");
						// A pull-down resets only the current tab. Its rows are cleared, its
						// adapter is notified of the empty list and then detached and nulled so
						// that REFRESH_VIEW binds a new one, and its page goes back to the start.
						if ("68".equalsIgnoreCase(type)) {
							mListZxfw.clear();
							if (myAdapterZxfw != null) {
								myAdapterZxfw.notifyDataSetChanged();
								myAdapterZxfw = null;
								elvZxfw.setAdapter(null);
							}
							pageZxfw = MyApplication.DEFAULT_PAGE_START;
						} else if ("69".equalsIgnoreCase(type)) {
							mListShfw.clear();
							if (myAdapterShfw != null) {
								myAdapterShfw.notifyDataSetChanged();
								myAdapterShfw = null;
								elvShfw.setAdapter(null);
							}
							pageShfw = MyApplication.DEFAULT_PAGE_START;
						} else if ("70".equalsIgnoreCase(type)) {
							mListSwxn.clear();
							if (myAdapterSwxn != null) {
								myAdapterSwxn.notifyDataSetChanged();
								myAdapterSwxn = null;
								elvSwxn.setAdapter(null);
							}
							pageSwxn = MyApplication.DEFAULT_PAGE_START;
						} else {
							mListByts.clear();
							if (myAdapterByts != null) {
								myAdapterByts.notifyDataSetChanged();
								myAdapterByts = null;
								elvByts.setAdapter(null);
							}
							pageByts = MyApplication.DEFAULT_PAGE_START;
						}

						
						// Reloads from the reset page number, so the first page is fetched again.
						new NewsLoadThread().start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 上拉更多
						PrintLog.printLine("*******pull down to refresh---add");

						// Nothing is reset here, so the thread asks for the tab's stored page,
						// which is the one after the last page that returned rows.
						new NewsLoadThread().start();
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handles the phone and assistant buttons and the four tab labels. A tab click restyles all
	 * tabs through resetTab, highlights and shows one list, and sets type. It loads only if that
	 * tab has no rows yet, so switching back to a loaded tab keeps its rows and its page.
	 */
	@Override
	public void onClick(View v) {

		try {
			switch (v.getId()) {

			// Dials the fixed number given here through CommonUtils.callPhone.
			case R.id.imageview_dhzx:
				CommonUtils.callPhone(this, "0000-00000000");
				break;

			// Without a login the user is sent to LoginActivity; otherwise TabSmartQAActivity
			// opens, with the customer-service account from the string resources as userId.
			case R.id.imageview_rgwd:
				if (!LoginUtils.isLoggedIn(this)) {
					Intent intent = new Intent();
					intent.setClass(TabConvenienceActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(this, TabSmartQAActivity.class);
					intent.putExtra("userId",
							getString(R.string.easemob_account_customer_service));
					startActivity(intent);
				}

				break;
			case R.id.textview_tab_zxfw:
				resetTab();
				tvTabZxfw.setTextColor(this.getResources().getColor(
						R.color.color_blue));
				tvTabZxfw.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, this.getResources().getDrawable(
								R.drawable.line_blue));
				elvZxfw.setVisibility(View.VISIBLE);

				type = "68";
				// An empty tab restarts at the first page; a tab that already has rows is only
				// shown.
				if (mListZxfw == null || mListZxfw.size() < 1) {
					pageZxfw = MyApplication.DEFAULT_PAGE_START;
					new NewsLoadThread().start();
				}

				break;

			case R.id.textview_tab_shfw:
				resetTab();
				tvTabShfw.setTextColor(this.getResources().getColor(
						R.color.color_blue));
				tvTabShfw.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, this.getResources().getDrawable(
								R.drawable.line_blue));
				elvShfw.setVisibility(View.VISIBLE);

				type = "69";
				if (mListShfw == null || mListShfw.size() < 1) {
					pageShfw = MyApplication.DEFAULT_PAGE_START;
					new NewsLoadThread().start();
				}

				break;

			case R.id.textview_tab_swxn:
				resetTab();
				tvTabSwxn.setTextColor(this.getResources().getColor(
						R.color.color_blue));
				tvTabSwxn.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, this.getResources().getDrawable(
								R.drawable.line_blue));
				elvSwxn.setVisibility(View.VISIBLE);

				type = "70";
				if (mListSwxn == null || mListSwxn.size() < 1) {
					pageSwxn = MyApplication.DEFAULT_PAGE_START;
					new NewsLoadThread().start();
				}
				break;

			case R.id.textview_tab_byts:
				resetTab();
				tvTabByts.setTextColor(this.getResources().getColor(
						R.color.color_blue));
				tvTabByts.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, this.getResources().getDrawable(
								R.drawable.line_blue));
				elvByts.setVisibility(View.VISIBLE);

				type = "71";
				if (mListByts == null || mListByts.size() < 1) {
					pageByts = MyApplication.DEFAULT_PAGE_START;
					new NewsLoadThread().start();
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the dot row in step with swiping; only onPageSelected does any work.
	 */
	private class PagePointListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			try {
			// The index is saved so the next rebuild of the dot row highlights the same page. All
			// dots are reset first and then the selected one is pressed.
			currentViewPositionFucn = arg0;
			for (int i = 0; i < llPointFunction.getChildCount(); i++) {

				llPointFunction.getChildAt(i).setBackgroundResource(
						R.drawable.point_normal);
			}
			llPointFunction.getChildAt(currentViewPositionFucn)
					.setBackgroundResource(R.drawable.point_press);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Caches a news row's child views in the row's tag, so a recycled row skips findViewById.
	 */
	private class NewsViewHolder {
		private ImageView leftImage;
		private TextView title;
		private ImageView hotIcon;
		private TextView follow;
		private TextView time;

		private LinearLayout picsLayout;
		private ImageView pic1;
		private ImageView pic2;
		private ImageView pic3;
	}
	
	/**
	 * Renders one tab's news rows over the same list object the activity fills, choosing the image
	 * layout from imgcount and sfdt.
	 */
	private class NewsListAdapter extends ListBaseAdapter<NewsModel> {
		
		private List<NewsModel> newsList;
		
		public NewsListAdapter(Context context, List<NewsModel> list) {
			super(context, list);
			this.newsList = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NewsViewHolder holder = null;
			try {
			// A new row is inflated and its holder stored as the tag; a recycled row brings its
			// holder back.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) TabConvenienceActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.list_item_tab_news_content, null);

				holder = new NewsViewHolder();
				holder.leftImage = (ImageView) convertView
						.findViewById(R.id.imageview_item_left);
				holder.title = (TextView) convertView
						.findViewById(R.id.textview_item_title);
				holder.hotIcon = (ImageView) convertView
						.findViewById(R.id.imageview_item_hot);
				holder.follow = (TextView) convertView
						.findViewById(R.id.textview_item_follow);
				holder.time = (TextView) convertView
						.findViewById(R.id.textview_item_time);
				holder.picsLayout = (LinearLayout) convertView
						.findViewById(R.id.linearlayout_item_pics);
				holder.pic1 = (ImageView) convertView
						.findViewById(R.id.imageview_item_pic1);
				holder.pic2 = (ImageView) convertView
						.findViewById(R.id.imageview_item_pic2);
				holder.pic3 = (ImageView) convertView
						.findViewById(R.id.imageview_item_pic3);
				convertView.setTag(holder);
			} else {
				holder = (NewsViewHolder) convertView.getTag();
			}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				final NewsModel news = newsList.get(position);

				holder.title.setText(news.getTitle());
				holder.time.setText(news.getUpdate());
				holder.follow.setText("关注" + news.getGzs());

				// An sfrd value of "1" shows the hot icon.
				if ("1".equalsIgnoreCase(news.getSfrd())) {
					holder.hotIcon.setVisibility(View.VISIBLE);
				} else {
					holder.hotIcon.setVisibility(View.GONE);
				}

				// Both image areas start hidden because rows are reused, and then one layout is
				// chosen. imgcount "1" with sfdt "1" gives one wide picture, and imgcount "1"
				// otherwise gives the left thumbnail. "2" gives two half-width pictures, "3" shows
				// three pictures at the layout's own sizes, and any other value shows none.
				String imgcount = news.getImgcount();
				holder.leftImage.setVisibility(View.GONE);
				holder.picsLayout.setVisibility(View.GONE);

				if ("1".equalsIgnoreCase(imgcount)) {
					if ("1".equalsIgnoreCase(news.getSfdt())) {
						holder.picsLayout.setVisibility(View.VISIBLE);
						holder.pic1.setVisibility(View.VISIBLE);
						holder.pic2.setVisibility(View.GONE);
						holder.pic3.setVisibility(View.GONE);

						ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(
								holder.pic1.getLayoutParams());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								param);
						// The wide picture spans the screen less 30 dp and keeps the 220 by 150
						// ratio: on a 1080 px screen at 3x density it is 1080 - 90 = 990 px wide
						// and 990 * 150 / 220 = 675 px high.
						params.width = screenWidth
								- DensityUtils.dipToPx(TabConvenienceActivity.this, 30.0F);
						params.height = params.width * PIC_HEIGHT_SMALL
								/ PIC_WIDTH_SMALL;
						holder.pic1.setLayoutParams(params);
					} else {
						holder.leftImage.setVisibility(View.VISIBLE);
					}
				} else if ("2".equalsIgnoreCase(imgcount)) {
					holder.picsLayout.setVisibility(View.VISIBLE);
					holder.pic1.setVisibility(View.VISIBLE);
					holder.pic2.setVisibility(View.VISIBLE);
					holder.pic3.setVisibility(View.GONE);

					ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(
							holder.pic1.getLayoutParams());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							param);
					// Each picture gets half of that width: (1080 - 90) / 2 = 495 px wide and,
					// with integer division, 495 * 150 / 220 = 337 px high. One params object is
					// shared by both views.
					params.width = (screenWidth - DensityUtils.dipToPx(TabConvenienceActivity.this, 30.0F)) / 2;
					params.height = params.width * PIC_HEIGHT_SMALL
							/ PIC_WIDTH_SMALL;
					holder.pic1.setLayoutParams(params);
					holder.pic2.setLayoutParams(params);
				} else if ("3".equalsIgnoreCase(imgcount)) {
					holder.picsLayout.setVisibility(View.VISIBLE);
					holder.pic1.setVisibility(View.VISIBLE);
					holder.pic2.setVisibility(View.VISIBLE);
					holder.pic3.setVisibility(View.VISIBLE);
				}

				// Every picture is loaded whether it is visible or not; a URL that is empty or the
				// text "null" gives the avatar placeholder instead.
				String imgurl1 = news.getImgurl1();
				if (!TextUtils.isEmpty(imgurl1) && !"null".equalsIgnoreCase(imgurl1)) {
					ImageLoader.getInstance().displayImage(
							imgurl1, // 图片url地址
							holder.pic1, // 显示图片的ImageView
							ImageOptionsFactory
									.getOptions(R.drawable.avatar), // 使用在ImageOptionsFactory中设置好的显示配置
							ImageOptions.getLoadingListener());
				} else {
					holder.pic1.setImageResource(R.drawable.avatar);
				}

				// The left thumbnail shows the same first image URL as pic1.
				String imgurl11 = news.getImgurl1();
				if (!TextUtils.isEmpty(imgurl11) && !"null".equalsIgnoreCase(imgurl11)) {
					ImageLoader.getInstance().displayImage(
							imgurl11, // 图片url地址
							holder.leftImage, // 显示图片的ImageView
							ImageOptionsFactory
									.getOptions(R.drawable.avatar), // 使用在ImageOptionsFactory中设置好的显示配置
							ImageOptions.getLoadingListener());
				} else {
					holder.leftImage.setImageResource(R.drawable.avatar);
				}

				String imgurl2 = news.getImgurl2();
				if (!TextUtils.isEmpty(imgurl2) && !"null".equalsIgnoreCase(imgurl2)) {
					ImageLoader.getInstance().displayImage(
							imgurl2, // 图片url地址
							holder.pic2, // 显示图片的ImageView
							ImageOptionsFactory
									.getOptions(R.drawable.avatar), // 使用在ImageOptionsFactory中设置好的显示配置
							ImageOptions.getLoadingListener());
				} else {
					holder.pic2.setImageResource(R.drawable.avatar);
				}

				String imgurl3 = news.getImgurl3();
				if (!TextUtils.isEmpty(imgurl3) && !"null".equalsIgnoreCase(imgurl3)) {
					ImageLoader.getInstance().displayImage(
							imgurl3, // 图片url地址
							holder.pic3, // 显示图片的ImageView
							ImageOptionsFactory
									.getOptions(R.drawable.avatar), // 使用在ImageOptionsFactory中设置好的显示配置
							ImageOptions.getLoadingListener());
				} else {
					holder.pic3.setImageResource(R.drawable.avatar);
				}
				
				// A tap opens MyBrowserAcitivty with the row's title, passing msgid as the URL
				// extra.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
						Intent intent = new Intent();
						intent.setClass(TabConvenienceActivity.this, MyBrowserAcitivty.class);
						intent.putExtra(MyBrowserAcitivty.INTENT_KEY_TITLE, news.getTitle());
						intent.putExtra(MyBrowserAcitivty.INTENT_KEY_URL, news.getMsgid());
						TabConvenienceActivity.this.startActivity(intent);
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
	 * 刷新新闻
	 */
	private class NewsLoadThread extends Thread {

		/**
		 * Loads one page of news for the tab in type. When offline it shows a toast, sends
		 * REFRESH_VIEW and a dismiss, and returns. Otherwise it requests the tab's stored page
		 * through ApiClient.getBimList; on a non-empty result the callback appends the rows and
		 * advances that tab's page.
		 */
		public void run() {
			super.run();

			Message msg1 = new Message();
			msg1.what = SHOW_PROGRESS_DIALOG;
			msg1.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg1);

			try {
				if (!CommonUtils
						.isNetworkAvailable(TabConvenienceActivity.this)) {
					message = getString(R.string.connection_error);

					Message msgToast = new Message();
					msgToast.what = SHOW_TOAST_MESSAGE;
					msgToast.obj = message;
					myHandler.sendMessage(msgToast);

					myHandler.sendEmptyMessage(REFRESH_VIEW);

					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The shared message and success fields are reset here before the request, and the
				// callbacks write them.
				message = "";
				success = false;

				// type is copied once, so the page read here and the list updated in the callback
				// belong to the same tab even if the user switches tabs meanwhile.
				final String reqType = type;
				// An unknown type falls back to the first page.
				int newsCurrentPage = MyApplication.DEFAULT_PAGE_START;
				if ("68".equalsIgnoreCase(reqType)) {
					newsCurrentPage = pageZxfw;
				} else if ("69".equalsIgnoreCase(reqType)) {
					newsCurrentPage = pageShfw;
				} else if ("70".equalsIgnoreCase(reqType)) {
					newsCurrentPage = pageSwxn;
				} else if ("71".equalsIgnoreCase(reqType)) {
					newsCurrentPage = pageByts;
				}

				ApiClient.getBimList("YOUR_APP_KEY", reqType,
						newsCurrentPage, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1,
									JSONObject arg2) {

								try {
									PrintLog.printLine("*****onSuccess="
											+ arg2.toString());
									// Only status "1" counts as success. Any other status, or an
									// empty parsed list, puts the server's message text into
									// message.
									if (arg2 != null) {
										if ("1".equalsIgnoreCase(arg2.optString("status"))) {
											success = true;

											String news = arg2
													.optString("showlist");

											// A missing showlist, or the text "null", leaves the
											// lists and message unchanged.
											if (!TextUtils.isEmpty(news) && !"null".equalsIgnoreCase(news)) {
												List<NewsModel> tempList = JSON
														.parseArray(
																news,
																NewsModel.class);

												if (tempList != null
														&& tempList.size() > 0) {
													// The rows, the page and the adapter change together on the main
													// thread, which lays the list out.
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															if ("68".equalsIgnoreCase(reqType)) {
																pageZxfw++;
																mListZxfw.addAll(tempList);
																if (myAdapterZxfw != null) {
																	myAdapterZxfw.notifyDataSetChanged();
																}
															} else if ("69".equalsIgnoreCase(reqType)) {
																pageShfw++;
																mListShfw.addAll(tempList);
																if (myAdapterShfw != null) {
																	myAdapterShfw.notifyDataSetChanged();
																}
															} else if ("70".equalsIgnoreCase(reqType)) {
																pageSwxn++;
																mListSwxn.addAll(tempList);
																if (myAdapterSwxn != null) {
																	myAdapterSwxn.notifyDataSetChanged();
																}
															} else if ("71".equalsIgnoreCase(reqType)) {
																pageByts++;
																mListByts.addAll(tempList);
																if (myAdapterByts != null) {
																	myAdapterByts.notifyDataSetChanged();
																}
															}
														}
													});
												} else {
													message = arg2
															.optString("message");
												}
											}
										} else {
											message = arg2
													.optString("message");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {

								// A failed request stores the generic unknown-error text.
								PrintLog.printLine("*****onFaile=" + arg2);
								message = getString(R.string.error_unknow);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}

			// These lines run right after getBimList returns and use message as it stands at that
			// point; REFRESH_VIEW then rebinds the lists and ends the pull animation.
			if (!TextUtils.isEmpty(message)) {
				Message msgToast = new Message();
				msgToast.what = SHOW_TOAST_MESSAGE;
				msgToast.obj = message;
				myHandler.sendMessage(msgToast);
			}

			myHandler.sendEmptyMessage(REFRESH_VIEW);

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * 刷新便民
	 */
	private class FunctionLoadThread extends Thread {

		/**
		 * Loads the pager's function entries and splits them into pages of PAGE_SIZE. When offline
		 * it rebuilds the pages from the cached response. When online it calls
		 * ApiClient.getBimInfo, and a status "1" response is both paged and cached. Both branches
		 * send the pages in a REFRESH_VIEWPAGE_FUNCTION message, followed by a dismiss.
		 */
		public void run() {
			super.run();

			Message msg1 = new Message();
			msg1.what = SHOW_PROGRESS_DIALOG;
			msg1.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg1);

			// The old entries are dropped first so a reload replaces the pages instead of
			// appending to them.
			mListFunc.clear();
			loadedFuncs = null;

			try {
				if (!CommonUtils
						.isNetworkAvailable(TabConvenienceActivity.this)) {
					message = getString(R.string.connection_error);

					Message msgToast = new Message();
					msgToast.what = SHOW_TOAST_MESSAGE;
					msgToast.obj = message;
					myHandler.sendMessage(msgToast);

					// 从缓存中读取信息
					String cacheStr = preferencesSettings.getString(
							SharedPrefsHelper.CONVENIENCE_HOME_FUNCS, "");
					if (!TextUtils.isEmpty(cacheStr) && !"null".equalsIgnoreCase(cacheStr)) {
						JSONObject json = new JSONObject(cacheStr);
						String list = json.optString("showlist");
						if (!TextUtils.isEmpty(list) && !"null".equalsIgnoreCase(list)) {
							List<ConvenienceFunc> tempList = JSON.parseArray(
									list, ConvenienceFunc.class);
							if (tempList != null && tempList.size() > 0) {
								mListFunc.addAll(tempList);

								// The page count is the entry count divided by PAGE_SIZE, rounded
								// up: 19 entries give 19 / 8 = 2 with remainder 3, so 3 pages, the
								// last holding three entries and five null slots.
								int pageCount = mListFunc.size() / PAGE_SIZE;
								if (mListFunc.size() % PAGE_SIZE > 0) {
									pageCount = pageCount + 1;
								}

								// Entry k goes to page k / PAGE_SIZE, slot k % PAGE_SIZE; the
								// bound check leaves the trailing slots of the last page null.
								loadedFuncs = new ConvenienceFunc[pageCount][PAGE_SIZE];
								for (int i = 0; i < pageCount; i++) {
									for (int j = 0; j < PAGE_SIZE; j++) {
										if (i * PAGE_SIZE + j < mListFunc
												.size()) {
											loadedFuncs[i][j] = mListFunc.get(i
													* PAGE_SIZE + j);
										}
									}
								}
							}
						}
					}

					// loadedFuncs is null when the cache was empty or unreadable; the handler then
					// keeps the pages it already had.
					myHandler.obtainMessage(REFRESH_VIEWPAGE_FUNCTION, loadedFuncs).sendToTarget();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Only status "1" sets success; anything else leads to the toast below.
				success = false;
				ApiClient.getBimInfo("YOUR_APP_KEY",
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1,
									JSONObject arg2) {

								try {
									PrintLog.printLine("*****onSuccess="
											+ arg2.toString());
									if (arg2 != null) {
										if ("1".equals(arg2
												.optString("status"))) {
											success = true;

											String list = arg2
													.optString("showlist");

											if (!TextUtils.isEmpty(list) && !"null".equalsIgnoreCase(list)) {
												List<ConvenienceFunc> tempList = JSON
														.parseArray(
																list,
																ConvenienceFunc.class);

												if (tempList != null
														&& tempList.size() > 0) {
													mListFunc.addAll(tempList);

													// Uses the same rounding-up paging as the offline
													// branch.
													int pageCount = mListFunc
															.size() / PAGE_SIZE;
													if (mListFunc.size()
															% PAGE_SIZE > 0) {
														pageCount = pageCount + 1;
													}

													loadedFuncs = new ConvenienceFunc[pageCount][PAGE_SIZE];
													for (int i = 0; i < pageCount; i++) {
														for (int j = 0; j < PAGE_SIZE; j++) {
															if (i * PAGE_SIZE
																	+ j < mListFunc
																	.size()) {
																loadedFuncs[i][j] = mListFunc
																		.get(i
																				* PAGE_SIZE
																				+ j);
															}
														}
													}
												} else {
													message = arg2
															.optString("message");
												}
											}

											// The full response text is stored even when showlist
											// is empty, and the offline branch reads it back.
											preferencesSettings
													.putString(
															SharedPrefsHelper.CONVENIENCE_HOME_FUNCS,
															arg2.toString());
										} else {
											message = arg2.optString("message");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {

								PrintLog.printLine("*****onFaile=" + arg2);
								message = getString(R.string.error_unknow);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				// An exception thrown while starting the request also leaves success false, so
				// this text is shown as a toast.
				message = getString(R.string.error_unknow);
			}

			// The toast and the page message run right after getBimInfo returns, using success,
			// message and loadedFuncs as they stand then.
			if (!success) {
				Message msgToast = new Message();
				msgToast.what = SHOW_TOAST_MESSAGE;
				msgToast.obj = message;
				myHandler.sendMessage(msgToast);
			}

			myHandler.obtainMessage(REFRESH_VIEWPAGE_FUNCTION, loadedFuncs).sendToTarget();

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * 当前版广告的adapter
	 */
	private class FunctionPagerAdapter extends PagerAdapter {

		/**
		 * Removes the page view that instantiateItem added; arg2 is that view itself.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public int getCount() {
			// Reads mFuncs live, so the pager must be notified whenever the handler replaces it.
			return mFuncs == null ? 0 : mFuncs.length;
		}

		/**
		 * Inflates one page holding a GridView over that page's row of mFuncs, adds it to the
		 * pager and returns the view as the page's key. If inflation or binding fails, null is
		 * returned.
		 */
		@Override
		public Object instantiateItem(View arg0, final int arg1) {
			PrintLog.printLine("*****pager adapter instantiateItem->" + arg1);
			View layout = null;

			try {
				layout = ((LayoutInflater) TabConvenienceActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.list_item_convenience_function, null);
				FunctionPageHolder holder = new FunctionPageHolder();
				holder.gridView = (GridView) layout.findViewById(R.id.gridview_item_func);
				holder.gridView.setAdapter(new FunctionGridAdapter(TabConvenienceActivity.this, mFuncs[arg1]));

				((ViewPager) arg0).addView(layout);
			} catch (Exception e) {
				e.printStackTrace();
				layout = null;
			}

			return layout;
		}

		/**
		 * instantiateItem returns the page view itself as the key, so an identity comparison is
		 * enough.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	
	/**
	 * Caches a grid cell's label and icon in the cell's tag.
	 */
	public class FunctionViewHolder {
		private TextView label;
		private ImageView icon;
	}
	
	private class FunctionPageHolder {
		private GridView gridView; // 一个widget
	}
	
	/**
	 * Shows one page's entries as grid cells over that page's array, which on the last page may
	 * end in null slots.
	 */
	private class FunctionGridAdapter extends ArrayBaseAdapter<ConvenienceFunc> {

		private ConvenienceFunc[] functions;

		public FunctionGridAdapter(Context context, ConvenienceFunc[] objects) {
			super(context, objects);
			functions = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			FunctionViewHolder holder = null;
			// New cells are inflated and tagged with a holder; recycled cells reuse theirs.
			if (convertView == null) {
				convertView = ((LayoutInflater) TabConvenienceActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.list_item_convenience_function_gridview, null);

				holder = new FunctionViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.textview_item_label);
				holder.icon = (ImageView) convertView.findViewById(R.id.imageview_item_icon);
				convertView.setTag(holder);
			} else {
				holder = (FunctionViewHolder) convertView.getTag();
			}

			try {
				final ConvenienceFunc func = functions[position];
				holder.label.setText(func.getName());
				
				// An empty logo, or the text "null", shows icon_default.
				String imgUrl = func.getLogo();
				if (!TextUtils.isEmpty(imgUrl) && !"null".equalsIgnoreCase(imgUrl)) {
					ImageLoader.getInstance().displayImage(
							imgUrl, // 图片url地址
							holder.icon, // 显示图片的ImageView
							ImageOptionsFactory.getOptions(R.drawable.icon_default), // 使用在ImageOptionsFactory中设置好的显示配置
							ImageOptions.getLoadingListener());
				} else {
					holder.icon.setImageResource(R.drawable.icon_default);
				}
				
				// A tap opens MyBrowserAcitivty with the entry's name as the title and its url as
				// the address.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
						Intent intent = new Intent();
						intent.setClass(TabConvenienceActivity.this, MyBrowserAcitivty.class);
						intent.putExtra(MyBrowserAcitivty.INTENT_KEY_TITLE, func.getName());
						intent.putExtra(MyBrowserAcitivty.INTENT_KEY_URL, func.getUrl());
						TabConvenienceActivity.this.startActivity(intent);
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
	 * Puts all four tabs in the unselected state: black text, a transparent underline and a hidden
	 * list. The caller then restyles and shows the chosen tab.
	 */
	private void resetTab() {
		tvTabZxfw.setTextColor(this.getResources().getColor(R.color.black));
		tvTabShfw.setTextColor(this.getResources().getColor(R.color.black));
		tvTabSwxn.setTextColor(this.getResources().getColor(R.color.black));
		tvTabByts.setTextColor(this.getResources().getColor(R.color.black));
		
		elvZxfw.setVisibility(View.GONE);
		elvShfw.setVisibility(View.GONE);
		elvSwxn.setVisibility(View.GONE);
		elvByts.setVisibility(View.GONE);
		
		tvTabZxfw.setCompoundDrawablesWithIntrinsicBounds(null, null, null, this.getResources().getDrawable(R.drawable.line_blue_tra));
		tvTabShfw.setCompoundDrawablesWithIntrinsicBounds(null, null, null, this.getResources().getDrawable(R.drawable.line_blue_tra));
		tvTabSwxn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, this.getResources().getDrawable(R.drawable.line_blue_tra));
		tvTabByts.setCompoundDrawablesWithIntrinsicBounds(null, null, null, this.getResources().getDrawable(R.drawable.line_blue_tra));
	}
	
	/**
	 * Shared by the loader threads and their HTTP callbacks: message holds the text to show as a
	 * toast, and success tells whether the last request got status "1".
	 */
	String message = null;
	boolean success = false;
}
