/*
 * Shows one company's detail screen with two tabs: an info tab (an ad pager, fields of the Company
 * and a grid of its service items) and an order tab holding a pull-to-refresh list of Evaluate
 * rows. Worker threads (CompanyDetailLoadThread, EvaluateLoadThread) make the ApiClient requests.
 * Their response handlers write the shared fields company, mListService, mListUrl, mListEvaluate,
 * page, message and success. The threads then post message codes to myHandler, which runs on the
 * main thread and creates or notifies the adapters. Both requests read company.getId(), so the
 * Company from the launching Intent must be present.
 */
package com.dream.jinhua8890department3.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.BaseAdPagerAdapter;
import com.dream.jinhua8890department3.ListBaseAdapter;
import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.LoginUtils;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.PictureViewActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.Company;
import com.dream.jinhua8890department3.model.CompanyServerItem;
import com.dream.jinhua8890department3.model.Evaluate;
import com.dream.jinhua8890department3.model.Url;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.ImageOptions;
import com.dream.jinhua8890department3.util.ImageOptionsFactory;
import com.dream.jinhua8890department3.util.PrintLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back button and both tab headers; onClick dispatches on the
 * view id.
 */
public class LiveServiceCompanyDetailActivity extends BaseActivity implements View.OnClickListener {

	// 传递Intent Key
	public static String INTENT_KEY_COMPANY = "company";
	/**
	 * Only one dialog is kept at a time: SHOW_PROGRESS_DIALOG dismisses and drops any existing
	 * dialog before creating a new one, so overlapping load threads do not stack dialogs.
	 */
	private ProgressDialog mProgressDialog; // 获取数据进度框
	/**
	 * Message codes handled by myHandler; they only need to be distinct from one another inside
	 * that handler.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_QUERY_VIEW = 5;
	private static final int REFRESH_TOP_BAR = 10;
	private static final int SHOW_NEXT = 11;
	private static final int REFRESH_EVA_VIEW = 12;
	/**
	 * Starts as the Intent extra and is replaced by each parsed detail response, which keeps the
	 * id from the earlier object.
	 */
	private Company company;

	// 控件
	@BindView(R.id.textview_back)
	TextView tvBack;
	@BindView(R.id.textview_title)
	TextView tvTitle;
	@BindView(R.id.textview_tab_info)
	TextView tvTabInfo;
	@BindView(R.id.textview_tab_order)
	TextView tvTabOrder;
	@BindView(R.id.scrollview_info)
	ScrollView svInfo;
	@BindView(R.id.viewpage_top_ad)
	ViewPager vpTopAd;
	@BindView(R.id.linearylayout_point)
	LinearLayout llPoint;
	@BindView(R.id.textview_name)
	TextView tvName;
	@BindView(R.id.ratingbar_xj)
	RatingBar rbXj;
	@BindView(R.id.textview_open_time)
	TextView tvOpenTime;
	@BindView(R.id.textview_address)
	TextView tvAddress;
	@BindView(R.id.textview_order_total)
	TextView tvOrderTotal;
	@BindView(R.id.textview_order_total_month)
	TextView tvOrderTotalMonth;
	@BindView(R.id.textview_company_intro)
	TextView tvCompanyIntro;
	@BindView(R.id.textview_service_intro)
	TextView tvServiceIntro;
	@BindView(R.id.gridview_service)
	GridView gvService;
	/**
	 * Order tab list; it stays hidden until that tab is chosen.
	 */
	@BindView(R.id.pull_refresh_list_order)
	PullToRefreshListView mPullRefreshListView; // 可以滚动的列表
	/**
	 * Built lazily by REFRESH_VIEW over mListService. It is set to null when a detail load swaps
	 * in a new list, so the next REFRESH_VIEW binds a fresh adapter to the new list.
	 */
	private ServiceAdapter adapterService;
	/**
	 * Replaced as a whole by each successful detail load rather than filled in place.
	 */
	private List<CompanyServerItem> mListService = new ArrayList<CompanyServerItem>();
	/**
	 * Ad image URLs for the top pager; REFRESH_TOP_BAR builds one indicator dot per entry.
	 */
	private List<Url> mListUrl = new ArrayList<Url>();
	// viewpage
	public static int PIC_WIDTH_BIG = 720;
	/**
	 * Together with PIC_WIDTH_BIG this fixes the 720:405 ratio for the pager and each ad image. On
	 * a 1080-pixel-wide screen the height is 1080 * 405 / 720 = 607, because integer division
	 * drops the .5.
	 */
	public static int PIC_HEIGHT_BIG = 405;
	/**
	 * Rebuilt by REFRESH_TOP_BAR whenever it is null, either at the first load or after a detail
	 * load clears it.
	 */
	private AdPagerAdapter adAdapterDynamic; // 动态广告适配器
	// 评价
	private int page = MyApplication.DEFAULT_PAGE_START; // 当前页
	/**
	 * Filled in place: pull-up appends to it, pull-down clears it. The EvaluateAdapter holds this
	 * same list object.
	 */
	private List<Evaluate> mListEvaluate = new ArrayList<Evaluate>(); // 评价列表
	/**
	 * Created by REFRESH_EVA_VIEW over mListEvaluate; a pull-down sets it to null so that a new
	 * adapter is bound.
	 */
	private EvaluateAdapter myAdapter; // 评论适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_service_company_detail_activity);
		ButterKnife.bind(this);
		// A missing or wrong-typed extra leaves company null. Later calls to company.getId() then
		// throw inside their own try blocks, and the request is not sent.
		try {
			company = (Company) getIntent().getSerializableExtra(INTENT_KEY_COMPANY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initViews();
		// screenWidth must be set before the pager is sized below and before AdPagerAdapter sizes
		// its pages; the field's default of 720 is used only if this line is never reached.
		screenWidth = CommonUtils.getScreenSize(this)[1];
		// 大的广告图片大小,使用屏幕宽度，高度按比例缩放
		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
				vpTopAd.getLayoutParams());
		// Copies the pager's current margins into new FrameLayout params, then overrides the width
		// and height.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(marginParams);
		layoutParams.width = screenWidth;
		// Keeps the ad's aspect ratio at the full screen width, as worked through at
		// PIC_HEIGHT_BIG.
		layoutParams.height = screenWidth * PIC_HEIGHT_BIG / PIC_WIDTH_BIG;
		vpTopAd.setLayoutParams(layoutParams);

		// 黙认展现基本信息
		mPullRefreshListView.setVisibility(View.GONE);
		// 获取企业详情
		Thread thread = new CompanyDetailLoadThread();
		// The info tab shows first, so only the detail load starts here. Evaluations load when the
		// order tab is first opened.
		thread.start();

	}

	private void initViews() {
		tvTitle.setText("生活服务");
		tvBack.setOnClickListener(this);
		tvTabInfo.setOnClickListener(this);
		tvTabOrder.setOnClickListener(this);

		// list view 相关
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉
				PrintLog.printLine("*******pull down to refresh---clear");
				// The rows and page are reset first. The adapter is then notified of the now-empty
				// list and detached, so the next REFRESH_EVA_VIEW builds a new EvaluateAdapter.
				mListEvaluate.clear();
				page = MyApplication.DEFAULT_PAGE_START;
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
					myAdapter = null;
					mPullRefreshListView.setAdapter(null);
				}
				Thread thread = new EvaluateLoadThread();
				thread.start();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载
				PrintLog.printLine("*******pull down to refresh---add");
				// Requests the page number held in page and appends the result; existing rows are
				// kept.
				Thread thread = new EvaluateLoadThread();
				thread.start();

			}
		});

	}

	/**
	 * Caches the single picture view of a grid cell in the cell's tag.
	 */
	public class ImageViewHolder {
		private ImageView imageView;
	}

	/**
	 * Fills the picture grid of one evaluation row. Tapping a picture opens PictureViewActivity
	 * with that picture's URL.
	 */
	private class UrlGridAdapter extends ListBaseAdapter<Url> {
		private List<Url> urls;

		public UrlGridAdapter(Context context, List<Url> urls) {
			super(context, urls);
			this.urls = urls;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ImageViewHolder holder;
			View view = null;
			// A new cell is inflated only when nothing can be recycled; otherwise the recycled
			// view and its holder are reused.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.list_item_live_service_service_item_eva_gridview,
						null);
				holder = new ImageViewHolder();
				holder.imageView = (ImageView) view.findViewById(R.id.imageview_item_icon);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ImageViewHolder) convertView.getTag();
			}
			try {
				String currentPicUrl = urls.get(position).getUrl();
				// An empty string or the literal text "null" counts as missing, the same check
				// applied to every server string in this class, and shows the default icon
				// instead.
				if (!TextUtils.isEmpty(currentPicUrl) && !"null".equalsIgnoreCase(currentPicUrl)) {
					ImageLoader.getInstance().displayImage(currentPicUrl, holder.imageView,
							ImageOptionsFactory.getOptions(R.drawable.icon_default),
							ImageOptions.getLoadingListener());
				} else {
					// 黙认小图片
					holder.imageView.setImageResource(R.drawable.icon_default);
				}
				// 单击事件
				holder.imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.setClass(LiveServiceCompanyDetailActivity.this,
									PictureViewActivity.class);
							// The URL is read again when the tap happens, using the position
							// captured when the cell was bound.
							intent.putExtra(PictureViewActivity.INTENT_KEY_PIC_URL,
									urls.get(position).getUrl());
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * The handler is created during construction on the main thread, so every case below runs
	 * there. The load threads only post codes to it.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// 更新View
					if (adapterService == null) {
						// The first render binds a new adapter; later renders over the same list
						// only notify it.
						adapterService = new ServiceAdapter(LiveServiceCompanyDetailActivity.this,
								mListService);
						gvService.setAdapter(adapterService);
					} else {
						adapterService.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					// msg.obj carries the dialog text as a String.
					mProgressDialog = CommonUtils.createProgressDialog(
							LiveServiceCompanyDetailActivity.this, (String) msg.obj);
					mProgressDialog.show();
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
			case SHOW_TOAST_MESSAGE:
				try {
					// If msg.obj is null, toString throws, the catch swallows it, and no toast
					// appears.
					CommonUtils.showToast(LiveServiceCompanyDetailActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_QUERY_VIEW:

				try {
					// Each server string falls back to "" for text or "0" for counts. The fields
					// are filled in the order shown, all inside one try block.
					if (company != null) {
						String address = company.getAddress();
						if (TextUtils.isEmpty(address) || "null".equalsIgnoreCase(address)) {
							address = "";
						}
						tvAddress.setText(address);
						String name = company.getName();
						if (TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name)) {
							name = "";
						}
						tvName.setText(name);
						String openTime = company.getYysj();
						if (TextUtils.isEmpty(openTime) || "null".equalsIgnoreCase(openTime)) {
							openTime = "";
						}
						tvOpenTime.setText(openTime);
						String xj = company.getXj();
						if (TextUtils.isEmpty(xj) || "null".equalsIgnoreCase(xj)) {
							xj = "0";
						}
						// A getXj value that is not a number makes parseFloat throw. The catch
						// swallows it, and the order totals and both intros are then left unset.
						rbXj.setRating(Float.parseFloat(xj));
						String orderTotal = company.getLjdds();
						if (TextUtils.isEmpty(orderTotal) || "null".equalsIgnoreCase(orderTotal)) {
							orderTotal = "0";
						}
						tvOrderTotal.setText(orderTotal);
						String orderTotalMonth = company.getBydds();
						if (TextUtils.isEmpty(orderTotalMonth)
								|| "null".equalsIgnoreCase(orderTotalMonth)) {
							orderTotalMonth = "0";
						}
						tvOrderTotalMonth.setText(orderTotalMonth);
						String companyIntro = company.getQyjs();
						if (TextUtils.isEmpty(companyIntro) || "null".equalsIgnoreCase(companyIntro)) {
							companyIntro = "";
						}
						tvCompanyIntro.setText(companyIntro);
						String serviceIntro = company.getFwjs();
						if (TextUtils.isEmpty(serviceIntro)
								|| "null".equalsIgnoreCase(serviceIntro)) {
							serviceIntro = "";
						}
						tvServiceIntro.setText(serviceIntro);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case REFRESH_TOP_BAR:
				try {
					// A null or empty URL list hides the pager entirely.
					if (mListUrl != null && mListUrl.size() > 0) {
						vpTopAd.setVisibility(View.VISIBLE);
						// The adapter, page listener and dots are set up when no adapter is
						// left, at the first load or after a later load dropped it. Other
						// refreshes only notify the existing adapter.
						if (adAdapterDynamic == null) {
							adAdapterDynamic = new AdPagerAdapter(LiveServiceCompanyDetailActivity.this, mListUrl);
							vpTopAd.setAdapter(adAdapterDynamic);
							vpTopAd.setOnPageChangeListener(new PageChangeListener());
							vpTopAd.setCurrentItem(0);
							llPoint.removeAllViews();
							// One dot per URL, with the dot at currentViewPosition drawn pressed
							// and the rest normal.
							for (int i = 0; i < mListUrl.size(); i++) {
								View point = new ImageView(LiveServiceCompanyDetailActivity.this);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								// The margins are in pixels, 10 on each side of every dot.
								params.leftMargin = 10;
								params.rightMargin = 10;
								if (i != currentViewPosition) {
									point.setBackgroundResource(R.drawable.point_normal);
								} else {
									point.setBackgroundResource(R.drawable.point_press);
								}
								llPoint.addView(point, params);
							}
						} else {
							adAdapterDynamic.notifyDataSetChanged();
						}
					} else {
						// 企业广告为空
						vpTopAd.setVisibility(View.GONE);
					}
					// isAdLoop makes sure only one SHOW_NEXT chain starts, however many times the
					// top bar refreshes. It is never reset, and each SHOW_NEXT then schedules the
					// next one itself.
					if (!isAdLoop) {
						// 启动轮播
						isAdLoop = true;
						// 延迟发送下一页消息，广告切换
						this.sendEmptyMessageDelayed(SHOW_NEXT, PAGE_DURATION);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_NEXT:
				// 展现下一页
				try {
					if (vpTopAd != null) {
						if (mListUrl.size() > 1) {
							// Example: with 3 URLs and page 2 showing, next is 3, which is not
							// below 3, so the pager wraps back to page 0 with animation. With 0 or
							// 1 URLs nothing moves.
							int next = vpTopAd.getCurrentItem() + 1;
							if (next < mListUrl.size()) {
								// 切换到下一页
								vpTopAd.setCurrentItem(next, true);
							} else {
								// 切换到第一页,同时动画效果为真
								vpTopAd.setCurrentItem(0, true);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Rescheduled every time, so the 6-second cycle runs until onDestroy removes all
				// pending messages.
				this.sendEmptyMessageDelayed(SHOW_NEXT, PAGE_DURATION);
				break;
			case REFRESH_EVA_VIEW:
				try {
					// Recreated after a pull-down clears it; otherwise the existing adapter is
					// notified of rows appended in place.
					if (myAdapter == null) {
						myAdapter = new EvaluateAdapter(LiveServiceCompanyDetailActivity.this,
								mListEvaluate);
						mPullRefreshListView.setAdapter(myAdapter);
					} else {
						myAdapter.notifyDataSetChanged();
					}
					mPullRefreshListView.onRefreshComplete();// 此处不要遗漏,否则不能释放锁
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		// Passing null removes every pending message and callback, including the self-rescheduling
		// SHOW_NEXT, so none runs against a destroyed activity.
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_tab_info:
				try {
					resetTab();
					tvTabInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue));
					tvTabInfo.setTextColor(getResources().getColor(R.color.black));
					svInfo.setVisibility(View.VISIBLE);
					//判断是否已经获取过企业详情信息信息
					String orderTotal = company.getLjdds();
					if (TextUtils.isEmpty(orderTotal) || "null".equalsIgnoreCase(orderTotal)) {
						Thread thread = new CompanyDetailLoadThread();
						thread.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.textview_tab_order:
				resetTab();
				tvTabOrder.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue));
				tvTabOrder.setTextColor(getResources().getColor(R.color.black));
				mPullRefreshListView.setVisibility(View.VISIBLE);
				//判断是否已经获取过数据
				if (mListEvaluate == null || mListEvaluate.size() < 1) {
					Thread thread = new EvaluateLoadThread();
					thread.start();
				}
				break;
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

	/**
	 * Greys both headers, removes both underlines and hides both panels. The caller then
	 * highlights one tab and shows its panel.
	 */
	private void resetTab() {
		tvTabInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTabOrder.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTabInfo.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvTabOrder.setTextColor(getResources().getColor(R.color.left_menu_gray));
		mPullRefreshListView.setVisibility(View.GONE);
		svInfo.setVisibility(View.GONE);

	}

	/**
	 * Runs the detail request off the main thread. It then posts, in this order, an optional
	 * failure toast, REFRESH_TOP_BAR, REFRESH_QUERY_VIEW, REFRESH_VIEW and
	 * DISMISS_PROGRESS_DIALOG, and the handler processes them in that order.
	 */
	private class CompanyDetailLoadThread extends Thread {

		public void run() {
			super.run();
			Message message1 = new Message();
			message1.what = SHOW_PROGRESS_DIALOG;
			message1.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(message1);
			try {
				// Without a network, the thread posts the connection error toast, re-renders the
				// current service list, closes the dialog and returns before any request.
				if (!CommonUtils.isNetworkAvailable(LiveServiceCompanyDetailActivity.this)) {
					// 没有网络
					message = getString(R.string.connection_error);
					Message message2 = new Message();
					message2.what = SHOW_TOAST_MESSAGE;
					message2.obj = message;
					myHandler.sendMessage(message2);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				// success and message are activity fields shared with EvaluateLoadThread and the
				// response handlers. success is cleared before each request and set only by a
				// response whose status is "1".
				success = false;
				// A null company throws here, and the catch below sets the generic unknown-error
				// message.
				ApiClient.deleteEnterprise("0416F81929341E19", company.getId(),
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								try {
									PrintLog.printLine("*****onSuccess=" + response.toString());
									if (response != null) {
										// Only status "1" counts as success. Any other status
										// copies the server's message field for the failure toast.
										String result = response.optString("status");
										if ("1".equalsIgnoreCase(result)) {
											// 获取数据成功，解析结果列表
											success = true;
											String detail = response.optString("detail");
											if (!TextUtils.isEmpty(detail)
													&& !"null".equalsIgnoreCase(detail)) {
												// 解析企业信息
												Company companyTemp = JSON.parseObject(detail,
														Company.class);
												if (companyTemp != null) {
													// 每次获取的企业信息都是一样的，只更新为最新信息,但有一项例外，就是CompanyId，需要保留
													String id = company.getId();
													company = companyTemp;
													company.setId(id);
													// These fields are replaced with the parsed lists,
													// and REFRESH_VIEW and REFRESH_TOP_BAR then render
													// them. The adapters of an earlier load hold the
													// old lists, so they are dropped for new ones.
													adapterService = null;
													adAdapterDynamic = null;
													mListService = companyTemp.getFwxmlist();// 服务集合
													mListUrl = companyTemp.getUrllist();// 广告详情页
												}
											}
										} else {
											// result=0
											message = response.optString("message");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									String responseString, Throwable throwable) {
								PrintLog.printLine("*****onFaile=" + responseString);
								// Only the message is set here; success stays false, so the
								// failure toast uses this text.
								message = getString(R.string.error_code_message_unknown);
							}

						});
			} catch (Exception e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_unknown);
			}

			if (!success) {
				// 获取数据失败
				Message message = new Message();
				message.what = SHOW_TOAST_MESSAGE;
				// The toast text comes from the shared message field, not from the local Message
				// variable declared just above.
				message.obj = LiveServiceCompanyDetailActivity.this.message;
				myHandler.sendMessage(message);
			}
			// 更新适配器-------------------------------------------
			myHandler.sendEmptyMessage(REFRESH_TOP_BAR);

			// Renders company's fields; if company is still null, the REFRESH_QUERY_VIEW case
			// leaves the views as they are.
			myHandler.sendEmptyMessage(REFRESH_QUERY_VIEW);
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Renders each service item as a named button. Its background and tap action depend on
	 * getIfxd.
	 */
	private class ServiceAdapter extends ListBaseAdapter<CompanyServerItem> {
		private List<CompanyServerItem> services;

		public ServiceAdapter(Context context, List<CompanyServerItem> services) {
			super(context, services);
			this.services = services;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 一个Item
			View view = null;
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(
						R.layout.list_item_livelihood_supermarket_company_detail_service, null);

			} else {
				view = convertView;
			}
			// A new holder is created on every bind and never stored as a tag, so findViewById
			// runs each time.
			ServiceViewHolder holder = new ServiceViewHolder();
			holder.serviceView = (TextView) view.findViewById(R.id.textview_item_name);
			try {
				CompanyServerItem service = services.get(position);
				holder.serviceView.setText(service.getMc());
				String ifxd = service.getIfxd();
				if (TextUtils.isEmpty(ifxd) || "null".equalsIgnoreCase(ifxd)) {
					ifxd = "";
				}
				// getIfxd equal to "1" gives the yellow background; empty, "null" or any other
				// value gives the gray one.
				if ("1".equalsIgnoreCase(ifxd)) {
					// 设置可以下单的背景
					holder.serviceView.setBackgroundResource(R.drawable.btn_yellow_corner);
				} else {
					holder.serviceView.setBackgroundResource(R.drawable.btn_gray_corner);
				}
				holder.serviceView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						// Login is checked first, when the item is tapped. A logged-out user is
						// sent to LoginActivity whatever the getIfxd value is.
						if (!LoginUtils.isLoggedIn(LiveServiceCompanyDetailActivity.this)) {
							// 未登录
							Intent intent = new Intent();
							intent.setClass(LiveServiceCompanyDetailActivity.this,
									LoginActivity.class);
							startActivity(intent);
							return;
						}
						String ifxd = services.get(position).getIfxd();
						// Only getIfxd "1" opens LiveServiceServiceItemActivity. It passes the
						// tapped item and the current company, which has the most recent detail
						// fields and the original id.
						if (ifxd != null && "1".equalsIgnoreCase(ifxd)) {
							// 可以下单,服务明细展现
							Intent intent = new Intent();
							intent.setClass(LiveServiceCompanyDetailActivity.this,
									LiveServiceServiceItemActivity.class);
							intent.putExtra(LiveServiceServiceItemActivity.INTENT_KEY_COMPANY_SERVER_ITEM,
									(Serializable) services.get(position));
							intent.putExtra(LiveServiceServiceItemActivity.INTENT_KEY_COMPANY,
									company);
							startActivity(intent);
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	private class ServiceViewHolder {
		private TextView serviceView;
	}

	/**
	 * 滑动式广告栏
	 */
	private class AdPagerAdapter extends BaseAdPagerAdapter<Url> {

		private List<Url> urls;

		/**
		 * Keeps its own reference to the list it is given, so a later load that replaces mListUrl
		 * needs a new adapter.
		 */
		public AdPagerAdapter(Context mContext, List<Url> list) {
			super(mContext, list);
			this.urls = list;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			PrintLog.printLine("*****pager adapter instantiateItem->" + position);
			View view = null;
			try {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.list_item_home_top_ad, null);
				AdImageHolder holder = new AdImageHolder();
				holder.imageView = (ImageView) view.findViewById(R.id.imageview_item_guide);
				// 使用屏幕宽度，高度按比例缩放
				ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
						holder.imageView.getLayoutParams());
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(marginParams);
				// Sized the same way as the pager in onCreate, so each image fills the pager's
				// width and height.
				layoutParams.width = screenWidth;
				layoutParams.height = screenWidth * PIC_HEIGHT_BIG / PIC_WIDTH_BIG;
				holder.imageView.setLayoutParams(layoutParams);
				String currentPicUrl = urls.get(position).getUrl();
				if (!TextUtils.isEmpty(currentPicUrl) && !"null".equalsIgnoreCase(currentPicUrl)) {
					// Missing URLs, empty or "null", fall back to the banner drawable used as the
					// placeholder.
					ImageLoader.getInstance().displayImage(currentPicUrl, holder.imageView,
							ImageOptionsFactory.getOptions(R.drawable.home_banner_1),
							ImageOptions.getLoadingListener());
				} else {
					// 黙认小图片
					holder.imageView.setImageResource(R.drawable.home_banner_1);
				}
				((ViewPager) container).addView(view);
			} catch (Exception e) {
				e.printStackTrace();
				view = null;
			}
			return view;
		}
	}

	/**
	 * 广告栏图片
	 */
	private class AdImageHolder {
		private ImageView imageView;
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int pos) {
			// 页面滚动事件处理
		}

		@Override
		public void onPageScrolled(int pos, float arg1, int arg2) {
			// 页面滚动事件处理
		}

		@Override
		public void onPageSelected(int pos) {
			// 页面切换事件处理
			try {
				// Stored so that a later rebuild of the dots in REFRESH_TOP_BAR highlights the
				// page being shown.
				currentViewPosition = pos;
				// 改变黑点指向
				for (int i = 0; i < llPoint.getChildCount(); i++) {
					// 所以点恢复背景，除当前点外
					llPoint.getChildAt(i).setBackgroundResource(R.drawable.point_normal);
				}
				// If there are fewer dots than pages, getChildAt returns null, and the catch
				// swallows the resulting exception.
				llPoint.getChildAt(currentViewPosition).setBackgroundResource(R.drawable.point_press);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private int currentViewPosition = 0; // 当前动态广告位置
	/**
	 * In milliseconds; each SHOW_NEXT waits this long before moving the pager.
	 */
	private int PAGE_DURATION = 6000; // 动态广告页面切换时间6秒
	private int screenWidth = 720; // 屏幕宽度
	/**
	 * Set to true by the first REFRESH_TOP_BAR and never set back to false.
	 */
	private boolean isAdLoop = false; // 动态广告是否已经启动轮播


	/**
	 * Same flow as the detail thread. Every path, including the no-network path, posts
	 * REFRESH_EVA_VIEW, so onRefreshComplete always runs and a pull gesture never stays stuck.
	 */
	private class EvaluateLoadThread extends Thread {

		public void run() {
			super.run();
			Message message1 = new Message();
			message1.what = SHOW_PROGRESS_DIALOG;
			message1.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(message1);
			try {
				if (!CommonUtils.isNetworkAvailable(LiveServiceCompanyDetailActivity.this)) {
					// 没有网络
					message = getString(R.string.connection_error);
					Message message2 = new Message();
					message2.what = SHOW_TOAST_MESSAGE;
					message2.obj = message;
					myHandler.sendMessage(message2);
					myHandler.sendEmptyMessage(REFRESH_EVA_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				success = false;
				getEvas();
			} catch (Exception e) {
				e.printStackTrace();
				message = getString(R.string.error_unknow);
			}

			if (!success) {
				// 获取数据失败
				Message message = new Message();
				message.what = SHOW_TOAST_MESSAGE;
				message.obj = LiveServiceCompanyDetailActivity.this.message;
				myHandler.sendMessage(message);
			}
			// 更新适配器
			myHandler.sendEmptyMessage(REFRESH_EVA_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * The last error text, read by whichever load thread posts the failure toast.
	 */
	String message = null;
	/**
	 * Set to true only by a response whose status is "1"; each load thread clears it before its
	 * request.
	 */
	boolean success = false;

	private void getEvas() throws ConnectTimeoutException, JSONException {
		// Requests the page held in page for company.getId(). The response handler fills
		// mListEvaluate; getEvas itself returns nothing.
		ApiClient.submitServiceReview("0416F81929341E19", company.getId(), "", page, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					PrintLog.printLine("*****onSuccess=" + response.toString());
					if (response != null) {
						String result = response.optString("status");
						if ("1".equalsIgnoreCase(result)) {
							// 获取数据成功，解析结果列表
							success = true;
							// The rows come in the showlist field as a JSON array string, which is
							// parsed into Evaluate objects.
							String list = response.optString("showlist");
							if (!TextUtils.isEmpty(list) && !"null".equalsIgnoreCase(list)) {
								// 解析数据
								List<Evaluate> temp = JSON.parseArray(list, Evaluate.class);
								// An empty page leaves page unchanged, so the next pull-up asks
								// for the same page again.
								if (temp != null && temp.size() > 0) {
									// The rows, the page and the adapter change together on the
									// main thread, which lays the list out.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mListEvaluate.addAll(temp);
											page++;
											if (myAdapter != null) {
												myAdapter.notifyDataSetChanged();
											}
										}
									});
								} else {
									// 获取数据为空
									message = response.optString("message");
								}
							}
						} else {
							// result=0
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
				message = getString(R.string.error_unknow);
			}
		});
	}

	/**
	 * Binds one evaluation per row, including a nested grid of its pictures.
	 */
	private class EvaluateAdapter extends ListBaseAdapter<Evaluate> {

		private List<Evaluate> evaluates;

		public EvaluateAdapter(Context context, List<Evaluate> evaluates) {
			super(context, evaluates);
			this.evaluates = evaluates;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EvaluateViewHolder holder = null;
			View view = null;
			try {
				if (convertView == null) {
					LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = mInflater.inflate(R.layout.list_item_live_service_company_detail_eva, null);
					holder = new EvaluateViewHolder();
					holder.nameView = (TextView) view.findViewById(R.id.textview_item_name);
					holder.flagView = (ImageView) view.findViewById(R.id.imageview_item_myd);
					holder.timeView = (TextView) view.findViewById(R.id.textview_item_time);
					holder.contentView = (TextView) view.findViewById(R.id.textview_item_content);
					holder.picsGrid = (GridView) view.findViewById(R.id.gridview_item_func);
					holder.typeView = (TextView) view.findViewById(R.id.textview_item_type_name);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (EvaluateViewHolder) convertView.getTag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// If the holder stayed null because inflation failed, the first setText throws,
				// and the catch returns the view unfilled.
				Evaluate evaluate = evaluates.get(position);
				String name = evaluate.getUser();
				if (TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name)) {
					name = "";
				}
				holder.nameView.setText(name);
				String time = evaluate.getPjsj();
				if (TextUtils.isEmpty(time) || "null".equalsIgnoreCase(time)) {
					time = "";
				}
				holder.timeView.setText(time);
				String content = evaluate.getPy();
				if (TextUtils.isEmpty(content) || "null".equalsIgnoreCase(content)) {
					content = "";
				}
				holder.contentView.setText(content);
				String type = evaluate.getFwm();
				if (TextUtils.isEmpty(type) || "null".equalsIgnoreCase(type)) {
					type = "";
				}
				holder.typeView.setText(type);
				String myd = evaluate.getMyd();
				if (TextUtils.isEmpty(myd) || "null".equalsIgnoreCase(myd)) {
					myd = "";
				}
				// getMyd equal to "1" selects icon_my; empty, "null" or anything else selects
				// icon_bmy.
				if ("1".equalsIgnoreCase(myd)) {
					holder.flagView.setImageResource(R.drawable.icon_my);
				} else {
					holder.flagView.setImageResource(R.drawable.icon_bmy);
				}
				// A new grid adapter is set on every bind, because a recycled row must show this
				// evaluation's pictures rather than the previous row's.
				holder.picsGrid.setAdapter(new UrlGridAdapter(LiveServiceCompanyDetailActivity.this, evaluate.getUrllist()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Stored in the row's tag so that a recycled row skips all of its findViewById calls.
	 */
	private class EvaluateViewHolder {
		private TextView nameView;
		private ImageView flagView;
		private TextView timeView;
		private TextView contentView;
		private TextView typeView;
		private GridView picsGrid;
	}
}
