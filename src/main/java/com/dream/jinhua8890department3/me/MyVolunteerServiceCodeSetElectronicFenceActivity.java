/*
 * Collects a four-digit activity code through a hidden EditText mirrored into four digit boxes,
 * tracks the device position with the AMap location client, and on submit sends the code and
 * coordinates to the server from a worker thread. The "from" extra picks the request: 1 uploads
 * the location and on success opens the job-choice screen, while any other value checks out and on
 * success finishes with RESULT_OK. On a non-success reply the server's fence data and message go
 * to the electronic fence map screen. The worker threads share builder, lat/lng, message and
 * success with the UI and drive it only through myHandler messages.
 */
package com.dream.jinhua8890department3.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.GpsUtils;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.model.ServerType2;
import com.dream.jinhua8890department3.KeyboardUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的志愿服务，输入活动编码(设置电子围栏)
 */
public class MyVolunteerServiceCodeSetElectronicFenceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key read in onCreate; 1 selects the job-list upload, any other value selects
	 * check-out.
	 */
	public static String INTENT_KEY_FROM = "from";

	@BindView(R.id.textview_title)
	TextView tvTitle;
	@BindView(R.id.textview_back)
	TextView tvBack;
	@BindView(R.id.textview_num_1)
	TextView tvNum1;
	@BindView(R.id.textview_num_2)
	TextView tvNum2;
	@BindView(R.id.textview_num_3)
	TextView tvNum3;
	@BindView(R.id.textview_num_4)
	TextView tvNum4;
	@BindView(R.id.edittext_num)
	EditText etNum;
	@BindView(R.id.textview_submit)
	TextView tvSubmit;

	/**
	 * Code length required by onClick and the input loop; setTextValue and delTextValue hard-code
	 * the same four boxes, so changing this also needs those switches changed.
	 */
	private final int COUNT = 4; // 输入的数字位数
	private ProgressDialog mProgressDialog;
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_JOB_LIST_SUCCESS = 10;
	private static final int SIGN_END_SUCCESS = 11;
	private static final int GET_JOB_LIST_FAIL = 12;
	private static final int SIGN_END_FAIL = 13;
	/**
	 * Holds the digits typed so far, at most COUNT of them; it is the code sent to the server and
	 * passed to the next screens.
	 */
	private StringBuilder builder;
	private int from = 1; // 从哪个Activity发起
	/**
	 * Set only from a scan result in onActivityResult and forwarded to the job-choice screen;
	 * stays empty otherwise.
	 */
	private String qrcode = "";

	/**
	 * Fence values copied as strings from a failed server reply and handed to the map screen by
	 * the failure handlers.
	 */
	private String lngF, latF, range, cycle;
	/**
	 * Latest fix from locationListener; both stay 0.0 until the first fix arrives, and that value
	 * is what gets sent.
	 */
	double lng, lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_volunteer_service_code_set_electronic_fence_activity);
		ButterKnife.bind(this);

		try {
			// Defaults to 1 when the extra is absent.
			from = getIntent().getIntExtra(INTENT_KEY_FROM, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The listeners set up here use builder only when input arrives, so creating builder right
		// after is enough.
		initViews();
		builder = new StringBuilder();

		// 启动定位
		initLocation();
		// 检查GPS是否开启
		if (!GpsUtils.isGpsEnabled(this)) {
			CommonUtils.showToast(this, "请开启GPS定位!");
			GpsUtils.openLocationSettings(this);
		}
	}

	private void initViews() {
		// top bar
		tvTitle.setText("活动编码");
		tvBack.setOnClickListener(this);

		tvSubmit.setOnClickListener(this);

		// edittext num
		etNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int i, int j, int k) {
			}

			@Override
			public void beforeTextChanged(CharSequence cs, int i, int j, int k) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				try {
					// Clearing the editable below fires this callback again with empty text, which
					// this branch ignores.
					if (0 == editable.toString().length()) {
					} else {
						String input = editable.toString();
						// Copies typed characters into builder until it holds COUNT; extra
						// characters, such as a paste of "123456" when builder is empty, are
						// dropped after "1234".
						for (int n = 0; n < input.length() && builder.length() < COUNT; n++) {
							builder.append(input.charAt(n));
							setTextValue();
						}
						// The EditText is always emptied so it acts only as a key sink while
						// builder keeps the real value.
						editable.delete(0, editable.length());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 为了实现删除键
		etNum.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int i, KeyEvent event) {
				try {
					// Because the EditText stays empty, the delete key would otherwise do nothing;
					// the key-up event is consumed and routed to builder instead.
					if (KeyEvent.KEYCODE_DEL == i) {
						if (event.getAction() == KeyEvent.ACTION_UP) {
							delTextValue();
							return true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Other keys and the key-down of delete are left to the default handling.
				return false;
			}
		});
	}

	/**
	 * 设置textview
	 */
	private void setTextValue() {
		String str = builder.toString();
		int len = str.length();

		// Shows the newest digit in the box matching the builder length, e.g. builder "12" puts
		// "2" in the second box.
		switch (len) {
		case 1:
			tvNum1.setText(str.substring(len - 1, len));
			break;
		case 2:
			tvNum2.setText(str.substring(len - 1, len));
			break;
		case 3:
			tvNum3.setText(str.substring(len - 1, len));
			break;
		case 4:
			tvNum4.setText(str.substring(len - 1, len));
			break;
		}

		// Hides the keyboard once the code is complete.
		if (len == 4) {
			// 输入了4个数字，则隐藏键盘
			KeyboardUtils.hideKeyboard(this, etNum);
		}
	}

	/**
	 * 删除
	 */
	private void delTextValue() {
		String str = builder.toString();
		int len = str.length();

		if (0 == len) {
			return;
		}

		// Drops the last digit; the switch below uses the old length, so "123" becomes "12" and
		// the third box is cleared.
		if (len > 0 && len <= 4) {
			builder.delete(len - 1, len);
		}

		switch (len) {
		case 1:
			tvNum1.setText("");
			break;
		case 2:
			tvNum2.setText("");
			break;
		case 3:
			tvNum3.setText("");
			break;
		case 4:
			tvNum4.setText("");
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 定位
		startLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 停止定位
		stopLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁定位
		destroyLocation();
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.textview_submit:
				// 操作判断
				if (builder.toString().length() < COUNT) {
					CommonUtils.showToast(this, "请输入完整活动编码");
				} else {
					// The request runs on a worker thread; its outcome comes back through
					// myHandler.
					if (1 == from) {
						// 获取活动列表
						new GetJobListThread().start();
					} else {
						// 发起签退
						new SignEndThread().start();
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			// 扫描结果
			case 1:
				try {
					// Request code 1 carries a scan result in the "result" extra; an empty value
					// or the text "null" starts no request.
					qrcode = data.getExtras().getString("result");
					PrintLog.printLine("***scanner result=" + qrcode);
					if (!TextUtils.isEmpty(qrcode) && !"null".equals(qrcode)) {
						if (1 == from) {
							new GetJobListThread().start();
						} else {
							new SignEndThread().start();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					// Request code 2 is the job-choice or map screen launched by myHandler; when
					// it returns OK this screen passes OK on and closes.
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

	/**
	 * Built with the no-argument constructor on the UI thread during activity construction, so
	 * handleMessage runs there and the worker threads can post UI changes safely through it.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any dialog still open is dismissed before a new one replaces it, so only one
					// is shown.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = CommonUtils.createProgressDialog(MyVolunteerServiceCodeSetElectronicFenceActivity.this, (String) msg.obj);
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
					CommonUtils.showToast(MyVolunteerServiceCodeSetElectronicFenceActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 获取活动列表
			case GET_JOB_LIST_SUCCESS:
				try {
					Intent intent = new Intent();
					intent.setClass(MyVolunteerServiceCodeSetElectronicFenceActivity.this, MyVolunteerServiceJobChooseActivity.class);
					intent.putExtra(MyVolunteerServiceJobChooseActivity.INTENT_KEY_CODE, builder.toString());
					intent.putExtra(MyVolunteerServiceJobChooseActivity.INTENT_KEY_QRCODE, qrcode);
					// The job-choice screen is told it comes from this screen with value 2, and
					// receives the code, scan text and the current coordinates.
					intent.putExtra(MyVolunteerServiceJobChooseActivity.INTENT_KEY_FROM, 2);
					intent.putExtra(MyVolunteerServiceJobChooseActivity.INTENT_KEY_LAT, lat);
					intent.putExtra(MyVolunteerServiceJobChooseActivity.INTENT_KEY_LNG, lng);
					// Request code 2 lets onActivityResult close this screen when the chosen job
					// is confirmed.
					startActivityForResult(intent, 2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 签退成功
			case SIGN_END_SUCCESS:
				try {
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_JOB_LIST_FAIL:
				try {
					Intent intent = new Intent();
					// The map screen receives the fence values and error message saved from the
					// failed reply; from is 1 here and 2 in the check-out failure case.
					intent.setClass(MyVolunteerServiceCodeSetElectronicFenceActivity.this, MyVolunteerServiceElectronicFenceMapActivity.class);
					intent.putExtra(MyVolunteerServiceElectronicFenceMapActivity.INTENT_KEY_RADIU, range);
					intent.putExtra(MyVolunteerServiceElectronicFenceMapActivity.INTENT_KEY_REFRESH, cycle);
					intent.putExtra(MyVolunteerServiceElectronicFenceMapActivity.INTENT_KEY_LAT, latF);
					intent.putExtra(MyVolunteerServiceElectronicFenceMapActivity.INTENT_KEY_LNG, lngF);
					intent.putExtra(MyVolunteerServiceElectronicFenceMapActivity.INTENT_KEY_CODE, builder.toString());
					intent.putExtra(MyVolunteerServiceElectronicFenceMapActivity.INTENT_KEY_FROM, 1);
					intent.putExtra(MyVolunteerServiceElectronicFenceMapActivity.INTENT_KEY_ERROR_MSG, message);
					startActivityForResult(intent, 2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case SIGN_END_FAIL:
				try {
					Intent intent = new Intent();
					intent.setClass(MyVolunteerServiceCodeSetElectronicFenceActivity.this, MyVolunteerServiceElectronicFenceMapActivity.class);
					intent.putExtra(MyVolunteerServiceElectronicFenceMapActivity.INTENT_KEY_RADIU, range);
					intent.putExtra(MyVolunteerServiceElectronicFenceMapActivity.INTENT_KEY_REFRESH, cycle);
					intent.putExtra(MyVolunteerServiceElectronicFenceMapActivity.INTENT_KEY_LAT, latF);
					intent.putExtra(MyVolunteerServiceElectronicFenceMapActivity.INTENT_KEY_LNG, lngF);
					intent.putExtra(MyVolunteerServiceElectronicFenceMapActivity.INTENT_KEY_CODE, builder.toString());
					intent.putExtra(MyVolunteerServiceElectronicFenceMapActivity.INTENT_KEY_FROM, 2);
					intent.putExtra(MyVolunteerServiceElectronicFenceMapActivity.INTENT_KEY_ERROR_MSG, message);
					startActivityForResult(intent, 2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
		};
	};

	/**
	 * Shared with the worker threads: starts as the unknown-error text and is replaced by the
	 * network error, the server message or the failure body before the handler reads it.
	 */
	String message = null;
	/**
	 * Reset to false before each request and set true only by a status "1" reply.
	 */
	boolean success = false;

	// 获取活动列表
	private class GetJobListThread extends Thread {

		@Override
		public void run() {
			super.run();

			// 显示进度框
			android.os.Message message = new android.os.Message();
			// The local Message named message hides the field of the same name, which is why the
			// field is always written with the activity qualifier.
			message.what = SHOW_PROGRESS_DIALOG;
			message.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(message);

			// 发起请求
			MyVolunteerServiceCodeSetElectronicFenceActivity.this.message =
					MyVolunteerServiceCodeSetElectronicFenceActivity.this.getString(R.string.error_code_message_unknown);
			// 判断网络是否可用
			try {
				// With no network the thread shows a toast, closes the dialog and returns without
				// a request or a success/failure screen.
				if (!CommonUtils.isNetworkAvailable(MyVolunteerServiceCodeSetElectronicFenceActivity.this)) {
					MyVolunteerServiceCodeSetElectronicFenceActivity.this.message = MyVolunteerServiceCodeSetElectronicFenceActivity.this.getString(R.string.connection_error);
					message = new android.os.Message();
					message.what = SHOW_TOAST_MESSAGE;
					message.obj = MyVolunteerServiceCodeSetElectronicFenceActivity.this.message;
					myHandler.sendMessage(message);
					// 隐藏刷新页面
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				success = false;
				// Sends the stored account and password, the typed code and the current
				// coordinates.
				ApiClient.uploadLocation(account, password, builder.toString(), lng, lat, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess=" + response.toString());
							if (null != response) {
								// 1成功
								String str = response.optString("status");
								// Status "1" counts as success; any other status is treated as a
								// fence failure.
								if ("1".equalsIgnoreCase(str)) {
									success = true;
									String showlist = response.optString("showlist");
									if (!TextUtils.isEmpty(showlist) && !"null".equalsIgnoreCase(showlist)) {
										List<ServerType2> list = JSON.parseArray(showlist, ServerType2.class);
										if (null != list && list.size() > 0) {
											// The shared static job list is replaced only when the
											// reply has a non-empty list, so an empty list keeps
											// the previous entries.
											MyVolunteerServiceJobChooseActivity.mListServerType.clear();
											MyVolunteerServiceJobChooseActivity.mListServerType.addAll(list);
										}
									}
								} else {
									// 默认的错误信息
									MyVolunteerServiceCodeSetElectronicFenceActivity.this.message = response.optString("message");
									
									// Missing keys become empty strings through optString.
									latF = response.optString("lat");
									lngF = response.optString("lng");
									range = response.optString("range");
									cycle = response.optString("cycle");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// The raw failure body becomes the error text shown on the map screen.
						PrintLog.printLine("*****onFaile=" + responseString);
						// 默认的错误信息
						MyVolunteerServiceCodeSetElectronicFenceActivity.this.message = responseString;
					}

				});

			} catch (Exception e) {
				e.printStackTrace();
			}

			// 处理请求结果
			if (success) {
				// The result screen is posted before DISMISS_PROGRESS_DIALOG, so the dialog is
				// closed after the next screen is started.
				myHandler.sendEmptyMessage(GET_JOB_LIST_SUCCESS);
			} else {
				myHandler.sendEmptyMessage(GET_JOB_LIST_FAIL);
			}
			// 隐藏刷新页面
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	// 签退线程
	private class SignEndThread extends Thread {

		@Override
		public void run() {
			super.run();

			// 显示进度框
			android.os.Message message = new android.os.Message();
			message.what = SHOW_PROGRESS_DIALOG;
			message.obj = getString(R.string.progress_message_set_data);
			myHandler.sendMessage(message);

			// 发起请求
			MyVolunteerServiceCodeSetElectronicFenceActivity.this.message = MyVolunteerServiceCodeSetElectronicFenceActivity.this.getString(R.string.error_code_message_unknown);
			// 判断网络是否可用
			try {
				if (!CommonUtils.isNetworkAvailable(MyVolunteerServiceCodeSetElectronicFenceActivity.this)) {
					MyVolunteerServiceCodeSetElectronicFenceActivity.this.message = MyVolunteerServiceCodeSetElectronicFenceActivity.this.getString(R.string.connection_error);
					message = new android.os.Message();
					message.what = SHOW_TOAST_MESSAGE;
					message.obj = MyVolunteerServiceCodeSetElectronicFenceActivity.this.message;
					myHandler.sendMessage(message);
					// 隐藏刷新页面
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				success = false;
				ApiClient.checkOutLocation(account, password, builder.toString(), lng, lat, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						PrintLog.printLine("*****onSuccess=" + response.toString());
						if (null != response) {
							// 1成功
							String str = response.optString("status");
							// On success the server message is kept so it can be shown as a toast
							// before the screen finishes.
							if ("1".equalsIgnoreCase(str)) {
								success = true;
								MyVolunteerServiceCodeSetElectronicFenceActivity.this.message = response.optString("message");
							} else {
								// 默认的错误信息
								MyVolunteerServiceCodeSetElectronicFenceActivity.this.message = response.optString("message");

								latF = response.optString("lat");
								lngF = response.optString("lng");
								range = response.optString("range");
								cycle = response.optString("cycle");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					PrintLog.printLine("*****onFaile=" + responseString);
					// 默认的错误信息
					MyVolunteerServiceCodeSetElectronicFenceActivity.this.message = responseString;
				}

			});

			} catch (Exception e) {
				e.printStackTrace();
			}

			// 处理请求结果
			if (success) {
				// A new Message is built because the earlier one was already handed to the
				// handler.
				message = new android.os.Message();
				message.what = SHOW_TOAST_MESSAGE;
				message.obj = MyVolunteerServiceCodeSetElectronicFenceActivity.this.message;
				myHandler.sendMessage(message);
				myHandler.sendEmptyMessage(SIGN_END_SUCCESS);
			} else {
				myHandler.sendEmptyMessage(SIGN_END_FAIL);
			}
			// 隐藏刷新页面
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * Created in initLocation and released in destroyLocation; startLocation and stopLocation
	 * assume it is not null.
	 */
	private AMapLocationClient locationClient = null;
	/**
	 * Options applied on each start, replacing the default options set in initLocation.
	 */
	private AMapLocationClientOption locationOption = new AMapLocationClientOption();

	// 定位监听
	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation location) {
			// Only non-null fixes update the coordinates; no error code is checked here.
			if (null != location) {
				lng = location.getLongitude();
				lat = location.getLatitude();
				PrintLog.printLine("****lat=" + lat + ",lng=" + lng);
			}
		}
	};

	private void initLocation() {
		locationClient = new AMapLocationClient(getApplicationContext());
		locationClient.setLocationOption(getDefaultOption());
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
	}

	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 设置定位模式为高精度
		mOption.setGpsFirst(true); // 设置gps优先
		// 30000 ms network timeout and a fix every 2000 ms while continuous location is on.
		mOption.setHttpTimeOut(30000); // 设置网络请求超时时间
		mOption.setInterval(2000); // 设置定位间隔
		mOption.setNeedAddress(true); // 设置返回逆地理地址信息
		mOption.setOnceLocation(false); // 设置不使用单次定位
		mOption.setOnceLocationLatest(false); // 设置不等待wifi刷新
		// Called through the class as a static setter, so it is not stored in mOption.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP); // 设置网络请求的协议
		mOption.setSensorEnable(false); // 设置不使用传感器
		mOption.setWifiScan(true); // 设置开启wifi扫描
		return mOption;
	}

	// 重置option
	private void resetOption() {
		// 设置是否需要显示地址信息
		locationOption.setNeedAddress(true);
		// 设置是否gps优先
		locationOption.setGpsFirst(true);
		// 设置发送定位请求的时间间隔，单位为毫秒
		try {
			// Interval is 2000 ms, matching the default option.
			locationOption.setInterval(Long.valueOf(2000));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// 启动定位
	private void startLocation() {
		// Runs on every onResume, re-applying the option before starting updates that stop again
		// in onPause.
		resetOption();
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}

	// 停止定位
	private void stopLocation() {
		// 停止定位
		locationClient.stopLocation();
	}

	// 销毁定位
	private void destroyLocation() {
		// Both references are cleared after release, so a later start or stop call would meet a
		// null client.
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

}
