/*
 * Shows a grid of life-service categories and routes a tap either to a company list or to a map
 * screen, depending on the current display type. DataLoadThread builds the fixed category list off
 * the main thread, then talks to the UI only by posting messages to myHandler, which shows and
 * dismisses the progress dialog, shows toasts and attaches or refreshes the adapter. The static
 * areaId and typeId are written by the two selection dialogs' listeners and read when an item is
 * tapped. A map screen started for a result can send back a company name, which opens that
 * company's detail screen. A location client is configured and registered in onCreate and released
 * in onDestroy.
 */
package com.dream.jinhua8890department3.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.DensityUtils;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.model.App;
import com.dream.jinhua8890department3.model.Company;
import com.dream.jinhua8890department3.model.Region;
import com.dream.jinhua8890department3.view.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务类型列表
 */
public class LiveServiceTypeListActivity extends BaseActivity implements
		View.OnClickListener{
	/**刷新界面*/
	private static final int REFRESH_VIEW = 1;
	/**显示对话框*/
	private static final int SHOW_PROGRESS_DIALOG = 2;
	/**取消对话框*/
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	/**显示toast消息*/
	private static final int SHOW_TOAST_MESSAGE = 4;
	/**地区id*/
	public static String areaId = "00";
	/**列表显示类型*/
	public static String typeId = "1";

	// 返回Button
	@BindView(R.id.textview_back)
	TextView tvBack;
	// 标题
	@BindView(R.id.textview_title)
	TextView tvTitle;
	/**列表*/
	@BindView(R.id.gridview)
	ExpandGridView gridView;
	/**当前位置*/
	@BindView(R.id.textview_location)
	TextView tvLocation;
	/**搜索*/
	@BindView(R.id.imageview_search)
	ImageView ivSearch;
	// 筛选:当前为排列方式，如果点击,弹出菜单
	@BindView(R.id.textview_filter_type)
	TextView tvFilterType;
	/**
	 * Created anew for every SHOW_PROGRESS_DIALOG message and dismissed by
	 * DISMISS_PROGRESS_DIALOG; it is only touched inside handleMessage.
	 */
	private ProgressDialog mProgressDialog;
	/**应用列表*/
	private List<App> mListApp = new ArrayList<App>();
	/**
	 * Created lazily on the first REFRESH_VIEW; it holds mListApp itself, so later changes to that
	 * list appear after notifyDataSetChanged.
	 */
	private AppAdapter myAdapter;
	/**
	 * Also stored on MyApplication by initLocation; onDestroy checks it for null before releasing
	 * it.
	 */
	public LocationClient mLocationClient = null;
	private LocationReceiver myListener = new LocationReceiver();

	/**
	 * Views must be bound before initViews uses them; the loader thread starts last, and myHandler
	 * already exists because it is a field initialiser.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_service_type_list_activity);
		ButterKnife.bind(this);
		initViews();
		initLocation();
		new DataLoadThread().start();
	}

	/**
	 * All four clickable views send their clicks to this activity's onClick, which switches on the
	 * view id.
	 */
	private void initViews() {
		tvTitle.setText("生活服务");
		tvBack.setOnClickListener(this);
		tvLocation.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		tvFilterType.setOnClickListener(this);
	}

	/**
	 * Unregisters the same listener instance that initLocation registered, then stops the client.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.disableAssistantLocation();
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
	}

	/**列表item对应的布局*/
	private class ViewHolder {
		/**图标*/
		private ImageView iconView;
		/**文字*/
		private TextView nameView;
	}

	/**项目列表*/
	private class AppAdapter extends BaseAdapter {
		/**项目列表*/
		private List<App> apps;

		/**
		 * Keeps a reference to the caller's list rather than a copy, so it sees the items the
		 * loader thread adds later.
		 */
		public AppAdapter(List<App> apps) {
			this.apps = apps;
		}

		@Override
		public int getCount() {
			// A null list shows as an empty grid instead of throwing.
			return apps == null ? 0 : apps.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the App at that position.
			return position;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		/* 创建视图 */
		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			// A recycled view is reused as it is; only a null view is inflated fresh.
			if (view == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.list_item_live_service_type,
						null);
			}
			// The holder is rebuilt on every call and never stored on the view, so both child
			// lookups run again each time.
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) view
					.findViewById(R.id.textview_item_name);
			viewHolder.iconView = (ImageView) view
					.findViewById(R.id.imageview_item_icon);
			try {
				App app = apps.get(position);
				viewHolder.nameView.setText(app.getTitle());
				viewHolder.iconView.setImageResource(app.getIconResource());

				// The listener is replaced on each bind and reads typeId when clicked, so a type
				// chosen in the filter dialog takes effect without rebinding.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// With typeId "1" the tap opens the company list; any other value, for
							// example "2", opens the map screen for a result.
							if ("1".equalsIgnoreCase(typeId)) {
								Intent intent = new Intent();
								intent.setClass(LiveServiceTypeListActivity.this, LiveServiceCompanyListActivity.class);
								// The item's code, for example 17 for the finance entry, is passed
								// as the selected type.
								intent.putExtra(LiveServiceCompanyListActivity.INTENT_KEY_SELECT_TYPE_POSITION, apps.get(position).getCode());
								startActivity(intent);
							} else {
								Intent intent = new Intent();
								intent.setClass(LiveServiceTypeListActivity.this, LiveServiceTypeMapAcitivty.class);
								intent.putExtra(LiveServiceTypeMapAcitivty.INTENT_KEY_DCODE, apps.get(position).getCode());
								// Request code 1 is the case that onActivityResult handles.
								startActivityForResult(intent, 1);
							}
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

	@Override
	public void onClick(View view){
		try {
			// Any exception raised while building or showing a dialog is caught below and only
			// printed, so a failed click leaves the screen unchanged.
			switch (view.getId()) {
				case R.id.textview_back:
					finish();
					break;
				case R.id.textview_filter_type:
					// The type filter dialog is placed at the top right and fixed at 120dp wide.
					LiveServiceFilterTypeAreaDialog regionFilterTypeDialog = new LiveServiceFilterTypeAreaDialog(this);
					// 在当前的界面弹出一个对话框窗
					regionFilterTypeDialog.setItemClickListener(typeItemClick);
					Window regionFilterTypeWindow = regionFilterTypeDialog.getWindow();
					WindowManager.LayoutParams regionFilterTypeParams = new WindowManager.LayoutParams();
					regionFilterTypeParams.gravity = Gravity.TOP | Gravity.RIGHT;
					// Places the dialog's top at the top edge of the scroll view instead of at the
					// top of the window.
					regionFilterTypeParams.y = findViewById(R.id.scrollview).getTop();
					regionFilterTypeWindow.setAttributes(regionFilterTypeParams);
					regionFilterTypeDialog.setCanceledOnTouchOutside(true);
					regionFilterTypeDialog.setActivity(this);
					regionFilterTypeDialog.show();
					regionFilterTypeDialog.getWindow().setLayout(DensityUtils.dipToPx(120.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
					// 更新当前位置索引,到时候好找出来
					regionFilterTypeDialog.setSelectPosition(typeId);
					break;
				case R.id.textview_location:
					// The area dialog is placed at the top left and stretched to the full width.
					LiveServiceAreaDialog regionDialog = new LiveServiceAreaDialog(this);
					// 在当前的界面弹出一个对话框窗
					regionDialog.setItemClickListener(areaItemClick);
					Window regionWindow = regionDialog.getWindow();
					WindowManager.LayoutParams regionParams = new WindowManager.LayoutParams();
					regionParams.gravity = Gravity.TOP | Gravity.LEFT;
					regionParams.y = findViewById(R.id.scrollview).getTop();
					regionWindow.setAttributes(regionParams);
					regionDialog.setCanceledOnTouchOutside(true);
					regionDialog.setActivity(this);
					regionDialog.show();
					regionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// 更新当前位置索引,到时候好找出来
					regionDialog.setSelectPosition(areaId);
					break;
				case R.id.imageview_search:
					Intent searchIntent = new Intent();
					searchIntent.setClass(LiveServiceTypeListActivity.this, LiveServiceKeywordSetActivity.class);
					startActivity(searchIntent);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**加载界面数据类型线程*/
	private class DataLoadThread extends Thread {
		/**
		 * Posts the dialog request first, then either a toast and a dismiss when offline, or a
		 * refresh and a dismiss after filling the list.
		 */
		@Override
		public void run() {
			super.run();

			// Sent before any work, so the progress dialog appears before the grid is filled.
			Message myMessage = new Message();
			myMessage.what = SHOW_PROGRESS_DIALOG;
			myMessage.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(myMessage);

			getString(R.string.error_code_message_unknown);
			try {
				// When there is no network, it toasts, dismisses and returns, leaving mListApp
				// unfilled; an exception in the check itself falls through to loading.
				if (!CommonUtils.isNetworkAvailable(LiveServiceTypeListActivity.this)) {
					String errorMessage = getString(R.string.connection_error);
					Message connectErrorMessage = new Message();
					connectErrorMessage.what = SHOW_TOAST_MESSAGE;
					connectErrorMessage.obj = errorMessage;
					myHandler.sendMessage(connectErrorMessage);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {

				// Clearing first keeps a second run from doubling the entries.
				mListApp.clear();
				// Adds 20 entries with codes 1 to 20, each used once; the display order is not
				// numeric, with 17 placed after 12 and 13 second to last.
				App app_1 = new App();
				app_1.setTitle("家政服务");
				app_1.setIconResource(R.drawable.msfwcs_func_1);
				app_1.setCode(1);
				mListApp.add(app_1);
				App app_2 = new App();
				app_2.setTitle("设备维修");
				app_2.setIconResource(R.drawable.msfwcs_func_2);
				app_2.setCode(2);
				mListApp.add(app_2);
				App app_3 = new App();
				app_3.setTitle("房屋工程");
				app_3.setIconResource(R.drawable.msfwcs_func_3);
				app_3.setCode(3);
				mListApp.add(app_3);
				App app_4 = new App();
				app_4.setTitle("水电维修");
				app_4.setIconResource(R.drawable.msfwcs_func_4);
				app_4.setCode(4);
				mListApp.add(app_4);
				App app_5 = new App();
				app_5.setTitle("医疗保健");
				app_5.setIconResource(R.drawable.msfwcs_func_5);
				app_5.setCode(5);
				mListApp.add(app_5);
				App app_6 = new App();
				app_6.setTitle("交通旅游");
				app_6.setIconResource(R.drawable.msfwcs_func_6);
				app_6.setCode(6);
				mListApp.add(app_6);
				App app_7 = new App();
				app_7.setTitle("购物消费");
				app_7.setIconResource(R.drawable.msfwcs_func_7);
				app_7.setCode(7);
				mListApp.add(app_7);
				App app_8 = new App();
				app_8.setTitle("教育培训");
				app_8.setIconResource(R.drawable.msfwcs_func_8);
				app_8.setCode(8);
				mListApp.add(app_8);
				App app_9 = new App();
				app_9.setTitle("住宿餐饮");
				app_9.setIconResource(R.drawable.msfwcs_func_9);
				app_9.setCode(9);
				mListApp.add(app_9);
				App app_10 = new App();
				app_10.setTitle("企政服务");
				app_10.setIconResource(R.drawable.msfwcs_func_10);
				app_10.setCode(10);
				mListApp.add(app_10);
				App app_11 = new App();
				app_11.setTitle("婚典礼仪");
				app_11.setIconResource(R.drawable.msfwcs_func_11);
				app_11.setCode(11);
				mListApp.add(app_11);
				App app_12 = new App();
				app_12.setTitle("中介服务");
				app_12.setIconResource(R.drawable.msfwcs_func_12);
				app_12.setCode(12);
				mListApp.add(app_12);
				App app_17 = new App();
				app_17.setTitle("金融保险");
				app_17.setIconResource(R.drawable.msfwcs_func_17);
				app_17.setCode(17);
				mListApp.add(app_17);
				App app_14 = new App();
				app_14.setTitle("机票订购");
				app_14.setIconResource(R.drawable.msfwcs_func_14);
				app_14.setCode(14);
				mListApp.add(app_14);
				App app_15 = new App();
				app_15.setTitle("美容保健");
				app_15.setIconResource(R.drawable.msfwcs_func_15);
				app_15.setCode(15);
				mListApp.add(app_15);
				App app_16 = new App();
				app_16.setTitle("法律服务");
				app_16.setIconResource(R.drawable.msfwcs_func_16);
				app_16.setCode(16);
				mListApp.add(app_16);
				App app_18 = new App();
				app_18.setTitle("企业服务");
				app_18.setIconResource(R.drawable.msfwcs_func_18);
				app_18.setCode(18);
				mListApp.add(app_18);
				App app_19 = new App();
				app_19.setTitle("出国(境)");
				app_19.setIconResource(R.drawable.msfwcs_func_19);
				app_19.setCode(19);
				mListApp.add(app_19);
				App app_13 = new App();
				app_13.setTitle("丧葬服务");
				app_13.setIconResource(R.drawable.msfwcs_func_13);
				app_13.setCode(13);
				mListApp.add(app_13);
				App app_20 = new App();
				app_20.setTitle("其他服务");
				app_20.setIconResource(R.drawable.msfwcs_func_20);
				app_20.setCode(20);
				mListApp.add(app_20);
			} catch (Exception e) {
				e.printStackTrace();
				e.getMessage();
			}

			// The handler processes these in order, so the grid is refreshed before the dialog is
			// dismissed.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**消息处理*/
	private Handler myHandler = new Handler() {
		// Runs on the thread that created myHandler, which is the activity's main thread, so it
		// can touch views for the worker thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH_VIEW:
					try {
						// The first refresh attaches a new adapter; later refreshes only notify
						// the one already attached.
						if (myAdapter == null) {
							myAdapter = new AppAdapter(mListApp);
							gridView.setAdapter(myAdapter);
						} else {
							myAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SHOW_PROGRESS_DIALOG:
					try {
						// Any earlier dialog is dismissed and dropped first, so a second SHOW
						// leaves only one dialog on screen.
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing())
								mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						// Assumes obj is a String, as set at the SHOW_PROGRESS_DIALOG send site.
						mProgressDialog = CommonUtils.createProgressDialog(LiveServiceTypeListActivity.this, (String) msg.obj);
						mProgressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case DISMISS_PROGRESS_DIALOG:
					try {
						// Safe to receive with no dialog or a hidden one; then nothing happens.
						if (null != mProgressDialog && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SHOW_TOAST_MESSAGE:
					try {
						// msg.obj must be non-null; a null value throws here and is only printed.
						CommonUtils.showToast(LiveServiceTypeListActivity.this, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Acts only on RESULT_OK from request 1, the map screen; other results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (Activity.RESULT_OK == resultCode) {
				switch (requestCode) {
					case 1:
						// A missing extras bundle throws and is caught below; an empty name or the
						// literal text "null" opens nothing.
						String companyName = data.getExtras().getString("companyname");
						PrintLog.printLine("****company name=" + companyName);
						if (!TextUtils.isEmpty(companyName) && !"null".equalsIgnoreCase(companyName)) {
							Company company = new Company();
							// The returned company name is used as the Company id.
							company.setId(companyName);
							Intent intent = new Intent();
							intent.setClass(LiveServiceTypeListActivity.this, LiveServiceCompanyDetailActivity.class);
							intent.putExtra(LiveServiceCompanyDetailActivity.INTENT_KEY_COMPANY, company);
							startActivity(intent);
						}
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/* 初始化百度位置 */
	private void initLocation() {
		// Uses the application context; the client is shared through MyApplication so other code
		// can reach it.
		mLocationClient = new LocationClient(getApplicationContext());
		((MyApplication) getApplication()).mLocationClient = mLocationClient;
		// The listener is registered before the options are set.
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
		option.setScanSpan(1000);// 设置发起定位请求的间隔(ms)
		option.setOpenGps(true);// 设置使用gps
		option.setLocationNotify(true);// 设置当gps有效时输出GPS结果
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);// 设置是否需要过滤gps仿真结果
		mLocationClient.setLocOption(option);
	}

	/**接收位置信息*/
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			float accuracy = location.getRadius();
			String locationInfo = latitude + "," + longitude;
			location.getCoorType();
			location.getLocType();
		}
	}

	/**
	 * Stores the chosen region's id in the static areaId, which the next area dialog receives as
	 * its preselection.
	 */
	private LiveServiceAreaDialog.OnRegionSelectedListener areaItemClick = new LiveServiceAreaDialog.OnRegionSelectedListener() {

		@Override
		public void onRegionSelected(Region region) {
			try {
				areaId = region.getRegion_id();
				tvLocation.setText(region.getRegion_name());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**服务类型筛选选择*/
	private LiveServiceFilterTypeAreaDialog.OnRegionSelectedListener typeItemClick = new LiveServiceFilterTypeAreaDialog.OnRegionSelectedListener() {

		// Stores the chosen id in the static typeId, which decides where a tapped grid item leads;
		// choosing id "1" sends taps to the company list.
		@Override
		public void onRegionSelected(Region region) {
			try {
				typeId = region.getRegion_id();
				tvFilterType.setText(region.getRegion_name());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
}
