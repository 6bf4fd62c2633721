/*
 * Shows a map with a circular fence taken from the launching intent, tracks the device position
 * through the AMap location client, and polls the server every refresh seconds until the user is
 * accepted. Polling is driven by the CYCLE_REQUEST message on myHandler, which starts
 * LoadJobListThread when from is 1 and SignFenceThread for any other value; both send the last fix
 * held in latC and lngC. The worker threads share lat, lng, radiu, refresh, info, message and
 * success with the main thread, and they reach the UI only by posting message codes to myHandler.
 * A rejected response redraws the fence from the returned values, while acceptance either opens
 * the job chooser with request code 2 or finishes with RESULT_OK.
 */
package com.dream.jinhua8890department3.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.GpsUtils;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.CompassListener;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.model.ServerType2;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 志愿服务电子围栏地图界面
 * */
public class MyVolunteerServiceElectronicFenceMapActivity extends BaseActivity implements AMapLocationListener,AMap.OnMapLoadedListener, LocationSource {

	/**
	 * All extras except from are read with getStringExtra, so the caller must put them as strings;
	 * from is read as an int and defaults to 1.
	 */
	public static String INTENT_KEY_LAT = "lat";// 围栏点纬度
	public static String INTENT_KEY_LNG = "lng";// 围栏点经度
	public static String INTENT_KEY_RADIU = "radiu";// 围栏半径
	public static String INTENT_KEY_REFRESH = "refresh";// 围栏刷新间隔
	public static String INTENT_KEY_CODE = "code";
	public static String INTENT_KEY_FROM = "from";// 1-获取岗位列表，其他-上传当前位置签到
	public static String INTENT_KEY_ERROR_MSG = "error_msg";// 错误信息
	
	private MapView mapView;
	private ProgressDialog mProgressDialog;
	private TextView tvBack;//返回按钮
	private TextView tvTitle;//标题

	private AMap aMap;
	/**自定义定位小蓝点的Marker*/
	private Marker mLocMarker;
	/**声明AMapLocationClient类对象**/
    private AMapLocationClient mlocationClient;
    /**声明AMapLocationClientOption对象**/
    private AMapLocationClientOption mLocationOption;
	/**定位监听*/
    private LocationSource.OnLocationChangedListener mListener;
    /**方向传感器，用于旋转定位图标*/
    private CompassListener mSensorHelper;
    /**是否已完成第一次定位*/
    private boolean mFirstFix = false;
    
	/**
	 * Codes handled by myHandler on the main thread; the worker threads post these instead of
	 * touching views or dialogs themselves.
	 */
	private final static int REFRESH_VIEW = 1;// 更新提示语
	private final static int SHOW_PROGRESS_DIALOG = 2;// 弹出进度对话框
	private final static int DISMISS_PROGRESS_DIALOG = 3;// 关闭进度对话框
	private final static int SHOW_TOAST_MESSAGE = 4;// 显示系统提示消息
	private final static int REFRESAH_INFO = 5;// 更新提示语
	private final static int GET_JOB_LIST_SUCCESS = 10;// 获取工作列表成功
	private final static int SIGN_END_SUCCESS = 11;// 签到结束成功
	private final static int CYCLE_REQUEST = 12;// 重复请求服务器
	private final static int SHOW_CYCLE = 13;// 显示电子围栏
	/**
	 * Fence centre, radius and poll interval in seconds, kept as text. They start from the intent
	 * extras and are replaced by the server's lat, lng, range and cycle values after a rejected
	 * request.
	 */
	private String lat;
	private String lng;
	private String radiu;
	private String refresh;
	private String code;
	private String errorMsg = "";// 错误信息
	private int from = 1;// 1-获取岗位列表，其他-上传当前位置签到
	private Circle circle;
	private TextView tvInfo;
	
	private String info = "";// 展示到界面的信息
	/**
	 * Last successful fix from onLocationChanged; both stay 0 until the first fix arrives, and 0,0
	 * is what the threads upload before then.
	 */
	private double latC;// 当前位置纬度
	private double lngC;// 当前位置经度
	
	/**
	 * Created as a field on the main thread, so every case below runs on the UI thread and may
	 * touch views and dialogs.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SIGN_END_SUCCESS:// 签到结束成功
				try{
					// Stops the polling loop before finishing, so no further check-out request
					// starts after the result is set.
					myHandler.removeMessages(CYCLE_REQUEST);
					setResult(RESULT_OK);
					finish();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:// 弹出进度对话框

				try {
					// Any dialog already showing is dismissed and dropped first, so overlapping
					// requests leave only the newest dialog; msg.obj carries its text.
					if (null != mProgressDialog) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = CommonUtils.createProgressDialog(MyVolunteerServiceElectronicFenceMapActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:// 隐藏进度对话框

				try {
					if (null != mProgressDialog && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:// 显示系统提示消息

				try {
					CommonUtils.showToast(MyVolunteerServiceElectronicFenceMapActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESAH_INFO:// 更新提示语

				try {
					// info is written by a worker thread from a rejected response's message and
					// displayed here.
					tvInfo.setText(info);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_JOB_LIST_SUCCESS:// 获取工作列表成功

				try {
					// Polling stops while the chooser is open; onActivityResult restarts it if the
					// user comes back without RESULT_OK.
					myHandler.removeMessages(CYCLE_REQUEST);
					Intent intent = new Intent();
					intent.setClass(MyVolunteerServiceElectronicFenceMapActivity.this, MyVolunteerServiceJobChooseActivity.class);
					intent.putExtra(MyVolunteerServiceJobChooseActivity.INTENT_KEY_CODE, code);
					intent.putExtra(MyVolunteerServiceJobChooseActivity.INTENT_KEY_QRCODE, "");
					// The chooser gets the code, an empty QR code, from value 2 and the current
					// fix; request code 2 is the one onActivityResult checks.
					intent.putExtra(MyVolunteerServiceJobChooseActivity.INTENT_KEY_FROM, 2);
					intent.putExtra(MyVolunteerServiceJobChooseActivity.INTENT_KEY_LAT, latC);
					intent.putExtra(MyVolunteerServiceJobChooseActivity.INTENT_KEY_LNG, lngC);
					startActivityForResult(intent, 2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CYCLE_REQUEST:// 重复请求服务器
				try {
					// Each tick starts a new request thread and then schedules the next tick with
					// the current refresh, which a rejected response may have changed; refresh "5"
					// gives 5 * 1000 = 5000 ms.
					if (1 == from) {
						// 获取岗位列表
						new LoadJobListThread().start();
					} else {
						// 上传当前位置
						new SignFenceThread().start();
					}
					// 一直循环
					myHandler.sendEmptyMessageDelayed(CYCLE_REQUEST, Integer.parseInt(refresh) * 1000);
				} catch (Exception e) {
					// Reached when refresh does not parse as an integer, for example an empty
					// cycle value from a response; no next tick is scheduled then, so polling
					// stops.
					e.printStackTrace();
				}
				
				break;
			case SHOW_CYCLE:// 显示电子围栏
				
				try {
					// The old circle is removed before a new one is drawn, so this handler keeps
					// at most one fence on the map; if lat, lng or radiu then fail to parse, the
					// exception is caught and no circle remains.
					if (null != circle) {
						circle.remove();
					}
					double dLat = Double.parseDouble(lat);
					double dLng = Double.parseDouble(lng);
					LatLng coord = new LatLng(dLat, dLng);
					// 画图
					int radiuLength = (int) (Float.parseFloat(radiu) * 1000);
					// Opaque red outline of width 3 with a fill at alpha 89 of 255, roughly 35
					// percent opacity.
					circle = aMap.addCircle(new CircleOptions().center(coord).radius(radiuLength).strokeColor(Color.argb(255, 255, 51, 51))
							.fillColor(Color.argb(89, 238, 34, 0)).strokeWidth(3));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_volunteer_service_electronic_fence_map_activity);

		try {
			// A missing string extra leaves its field null; refresh and errorMsg are normalised
			// below, while a null lat, lng or radiu makes the SHOW_CYCLE parse fail inside its
			// catch.
			from = getIntent().getIntExtra(INTENT_KEY_FROM, 1);
			lat = getIntent().getStringExtra(INTENT_KEY_LAT);
			lng = getIntent().getStringExtra(INTENT_KEY_LNG);
			radiu = getIntent().getStringExtra(INTENT_KEY_RADIU);
			refresh = getIntent().getStringExtra(INTENT_KEY_REFRESH);
			code = getIntent().getStringExtra(INTENT_KEY_CODE);
			errorMsg = getIntent().getStringExtra(INTENT_KEY_ERROR_MSG);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing or literal "null" interval falls back to 5 seconds, because the first poll is
		// scheduled below with parseInt on this value.
		if (TextUtils.isEmpty(refresh) || "null".equalsIgnoreCase(refresh)) {
			refresh = "5";
		}

		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.map);
		// 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
		mapView.onCreate(savedInstanceState);

		// init needs mapView, so it must follow mapView.onCreate; it also creates aMap, which the
		// SHOW_CYCLE message posted below uses.
		init();
		
		tvBack = (TextView) findViewById(R.id.textview_back);
		tvTitle = (TextView) findViewById(R.id.textview_title);

		// 返回到上一个页面
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					myHandler.removeMessages(CYCLE_REQUEST);
					myHandler.removeCallbacksAndMessages(null);
				}catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});
		tvTitle.setText("电子围栏");
		
		tvInfo = (TextView) findViewById(R.id.tv_info);
		
		// Posted rather than drawn directly, so the fence is drawn after onCreate returns; the
		// first poll then waits one full refresh interval.
		myHandler.sendEmptyMessage(SHOW_CYCLE);

		// 开始轮询
		// 重复请求服务器
		myHandler.sendEmptyMessageDelayed(CYCLE_REQUEST, Integer.parseInt(refresh) * 1000);
		
		// A missing or literal "null" message is shown as empty text.
		if (TextUtils.isEmpty(errorMsg) || "null".equalsIgnoreCase(errorMsg)) {
			errorMsg = "";
		}
		tvInfo.setText(errorMsg);
		
		//判断是否已开启GPS
		if (!GpsUtils.isGpsEnabled(this)) {
			// Only a hint: the activity keeps running and polling whether or not GPS gets enabled.
			CommonUtils.showToast(this, "请开启GPS定位!");
			//引导到设置页
			GpsUtils.openLocationSettings(this);
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// aMap and its listeners are set up once per activity instance, even if init were to run
		// again.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		//定位图片朝向
		mSensorHelper = new CompassListener(this);
		// The compass helper starts without a marker; onLocationChanged attaches mLocMarker on the
		// first fix so the icon follows the device heading.
		if (mSensorHelper != null) {
			mSensorHelper.register();
		}
	}
	
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// onMapLoaded uses this callback to frame the fence and the first fix together.
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		
		// With this activity as location source, enabling the location layer just below makes the
		// map call activate, which starts the location client.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);//定位随着地图移动
		
		// Zoom 10 is only a starting view; the first fix zooms to 12 and onMapLoaded may fit both
		// points.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(10));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 方法必须重写
		 */
		mapView.onResume();
		// onPause discards the helper, so after a pause a new one is made here and, if the marker
		// already exists, bound to it.
		if (mSensorHelper != null) {
			mSensorHelper.register();
		}else{
			// 定位图片朝向
			mSensorHelper = new CompassListener(this);
			if (mSensorHelper != null) {
				mSensorHelper.register();
				if(mSensorHelper.getMarker() == null && mLocMarker != null){
					mSensorHelper.setMarker(mLocMarker);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The helper is unbound from the marker and discarded, so no heading updates run while
		// paused.
		if (mSensorHelper != null) {
			mSensorHelper.unregister();
			mSensorHelper.setMarker(null);
			mSensorHelper = null;
		}
		/**
		 * 方法必须重写
		 */
		mapView.onPause();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		/**
		 * 方法必须重写
		 */
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**
		 * 方法必须重写
		 */
		mapView.onDestroy();
		// deactivate stops and destroys the location client, and the handler is cleared so no
		// poll, dialog or navigation message arrives after destruction.
		deactivate();
		try{
			myHandler.removeMessages(CYCLE_REQUEST);
			myHandler.removeCallbacksAndMessages(null);
			if (null != mProgressDialog && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 关闭页面
	public void onBackPressed() {
		try{
			myHandler.removeMessages(CYCLE_REQUEST);
			myHandler.removeCallbacksAndMessages(null);
		}catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the job chooser; its RESULT_OK is passed back to this activity's
		// caller.
		if (RESULT_OK == resultCode) {// 成功之后关闭本页面
			switch (requestCode) {

			case 2:
				try {
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		} else if (2 == requestCode) {// 未选择岗位返回，恢复轮询
			try {
				myHandler.removeMessages(CYCLE_REQUEST);
				myHandler.sendEmptyMessageDelayed(CYCLE_REQUEST, Integer.parseInt(refresh) * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		PrintLog.printLine("*******map onLocationChanged");
		// Fixes that arrive after deactivate has cleared mListener are ignored, and only error
		// code 0 counts as a fix; failed fixes are just logged.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				PrintLog.printLine("*******map onLocationChanged-->" + amapLocation.getLatitude() + "," + amapLocation.getLongitude());
				// The saved coordinates feed the next upload thread and the chooser intent; they
				// change only on a successful fix, so after errors the last good position stays.
				LatLng location = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
				// The first fix creates the marker, binds it to the compass helper and zooms to
				// 12; later fixes only move the marker.
				if (!mFirstFix) {// 第一次定位
					mFirstFix = true;// 设置定位小图标
					addMarker(location);
					//设置方向传感器
					if (mSensorHelper != null) {
						mSensorHelper.setMarker(mLocMarker);
					}
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 12));
				} else {
					mLocMarker.setPosition(location);
				}
				//保存下来当前位置
				latC = amapLocation.getLatitude();
				lngC = amapLocation.getLongitude();
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		PrintLog.printLine("*********mapview activate");
		// Resetting mFirstFix makes the next fix recentre the camera and zoom again.
		mFirstFix = false;
		mListener = listener;
		// The client is built only when none exists; deactivate nulls it, so a later activate
		// builds a fresh one.
		if (mlocationClient == null) {
			PrintLog.printLine("*********mapview activate init location client");
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mlocationClient.setLocationListener(this);
			//设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置是否只定位一次,默认为false
			mLocationOption.setOnceLocation(false);
			//设置自定义定位间隔时间，默认2秒
			mLocationOption.setInterval(2000);
			// Fixes are requested every 2000 ms in high accuracy mode with GPS preferred, and a
			// network lookup may take up to 30000 ms.
			mLocationOption.setHttpTimeOut(30000);
			mLocationOption.setGpsFirst(true);
			//给定位客户端对象设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			//启动定位
			mlocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}
	
	/**
	 * 往地图上添加marker
	 */
	private void addMarker(LatLng latlng) {
		// Only one marker is created; the 0.5,0.5 anchor puts the centre of the icon on the fix.
		if (mLocMarker == null) {
			BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.navi_map_gps_locked));
			MarkerOptions options = new MarkerOptions();
			options.icon(des);
			options.anchor(0.5f, 0.5f);
			options.position(latlng);
			mLocMarker = aMap.addMarker(options);
			mLocMarker.setTitle("mylocation");
		}
	}

	@Override
	public void onMapLoaded() {
		PrintLog.printLine("*****onMap Loaded");
		try {
			// The bounds fit runs at most once, and only if the map finishes loading after the
			// first fix and the fence centre is known; otherwise the camera stays where the fix or
			// setUpMap left it.
			if (!hasSetViewAll && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) && mFirstFix) {// 设置所有范围
				hasSetViewAll = true;
				
				double dLat = Double.parseDouble(lat);
				double dLng = Double.parseDouble(lng);
				LatLng coord = new LatLng(dLat, dLng);
				LatLng coordNow = new LatLng(latC, lngC);

				// The bounds cover the fence centre and the current position, shown with 50 pixels
				// of padding.
				LatLngBounds bounds = new LatLngBounds.Builder().include(coord).include(coordNow).build();
				//左，右，上，下 padding
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
				
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Set once the map has been framed to both points, so later loads do not move the camera
	 * again.
	 */
	boolean hasSetViewAll = false;
	
	int count = 0;
	/**
	 * Shared by both worker threads and their response callbacks: message holds the toast text and
	 * success records whether the last response had status "1"; each thread reads both after the
	 * API call returns.
	 */
	String message = null;
	boolean success = false;
	/**
	 * Sends the current fix for the code and finishes the activity once the server accepts it; a
	 * rejection updates the fence and the info text.
	 */
	private class SignFenceThread extends Thread {
		@Override
		public void run() {
			super.run();
			// 显示数据加载框
			Message msg1 = new Message();
			msg1.what = SHOW_PROGRESS_DIALOG;
			msg1.obj = getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg1);

			// Starts as the unknown-error text, which stays in place if no callback replaces it.
			message = getString(R.string.error_code_message_unknown);
			try {
				// Without a network a toast is shown, the dialog is closed and the thread ends;
				// the polling loop still schedules the next try.
				if (!CommonUtils.isNetworkAvailable(MyVolunteerServiceElectronicFenceMapActivity.this)) {
					message = getString(R.string.connection_error);

					// 显示系统提示消息
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);

					// 隐藏数据加载框
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				success = false;
				// Longitude is passed before latitude here.
				ApiClient.checkOutLocation(account, password, code, lngC, latC, new JsonHttpResponseHandler() {
	
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess=" + response.toString());
							if (null != response) {
								// Status "1" means accepted; any other status carries the fence
								// the server expects, and its lat, lng, range and cycle overwrite
								// the fields used by SHOW_CYCLE and the next poll delay.
								if ("1".equalsIgnoreCase(response.optString("status"))) {
									success = true;
									message = response.optString("message");
								}else{
									message = response.optString("message");
									info = message;
									lat = response.optString("lat");
									lng = response.optString("lng");
									radiu = response.optString("range");
									refresh = response.optString("cycle");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
	
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						PrintLog.printLine("*****onFaile=" + responseString);
						message = responseString;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The branches read success as the callbacks have left it when this line runs; with
			// success still false, the info text and the fence are refreshed from the shared
			// fields.
			if (!success) {// 刷新信息
				myHandler.sendEmptyMessage(REFRESAH_INFO);
				myHandler.sendEmptyMessage(SHOW_CYCLE);
			}
			
			// Acceptance shows the server's message and then finishes through SIGN_END_SUCCESS,
			// which also stops polling.
			if (success) {

				// 显示系统提示消息
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
				//成功之后直接关闭本页面
				myHandler.sendEmptyMessage(SIGN_END_SUCCESS);
			}

			// 隐藏数据加载框
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

		}

	}

	/**
	 * Same flow as SignFenceThread but sends the fix with uploadLocation; acceptance fills the
	 * chooser's static job list and opens the chooser.
	 */
	private class LoadJobListThread extends Thread {
		@Override
		public void run() {
			super.run();

			// 显示数据加载框
			Message msg1 = new Message();
			msg1.what = SHOW_PROGRESS_DIALOG;
			msg1.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg1);

			message = getString(R.string.error_code_message_unknown);
			try {
				if (!CommonUtils.isNetworkAvailable(MyVolunteerServiceElectronicFenceMapActivity.this)) {
					message = getString(R.string.connection_error);

					// 显示系统提示消息
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);

					// 隐藏数据加载框
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				success = false;
				ApiClient.uploadLocation(account, password, code, lngC, latC, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess=" + response.toString());
							if (null != response) {
								if ("1".equalsIgnoreCase(response.optString("status"))) {
									success = true;

									String showlist = response.optString("showlist");
									// showlist is JSON array text parsed with fastjson into
									// ServerType2 items; an empty or literal "null" value leaves
									// the list unchanged.
									if (!TextUtils.isEmpty(showlist) && !"null".equalsIgnoreCase(showlist)) {
										List<ServerType2> list = JSON.parseArray(showlist, ServerType2.class);
										// The static list is replaced only when at least one job
										// came back, so an empty array keeps the previous jobs.
										if (list != null && list.size() > 0) {
											MyVolunteerServiceJobChooseActivity.mListServerType.clear();
											MyVolunteerServiceJobChooseActivity.mListServerType.addAll(list);
										}
									}
								} else {
									message = response.optString("message");
									info = message;
									lat = response.optString("lat");
									lng = response.optString("lng");
									radiu = response.optString("range");
									refresh = response.optString("cycle");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						PrintLog.printLine("*****onFaile=" + responseString);
						message = responseString;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!success) {// 刷新信息
				myHandler.sendEmptyMessage(REFRESAH_INFO);	
				myHandler.sendEmptyMessage(SHOW_CYCLE);
			}
			// GET_JOB_LIST_SUCCESS stops polling and opens the chooser; no toast is shown on this
			// path.
			if (success) {
				myHandler.sendEmptyMessage(GET_JOB_LIST_SUCCESS);
			}

			// 隐藏数据加载框
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
}
