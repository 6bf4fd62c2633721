/*
 * Shows a picker with one wheel of entries read from a JSON cache in shared preferences, at the
 * bottom of the screen and full width, and returns the chosen entry's name and value. onCreate
 * reads the add_all flag and always starts the load thread. The thread tries the cached string
 * first; if it is empty or fails to parse, it checks the network, clears the cache and parses
 * again. parseRegion fills the list, may prepend an entry, and reports through messages to a
 * handler running on the UI thread.
 */
package com.dream.jinhua8890department3.wheel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.model.GoodAt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoodAtPickerCustomActivity extends Activity  implements View.OnClickListener {
	public static String INTENT_KEY_EXTRA = "extra";
	/**
	 * Boolean intent extra. When true, parseRegion puts a "全部" entry with value "0" at index 0.
	 */
	public static String INTENT_KEY_ADD_ALL = "add_all";

	private AbstractWheel country;
	private boolean scrolling = false;
	private TextView tvCancel;
	private TextView tvNext;
	private String countryName;

	/**
	 * Static, so the starting index is shared across instances. It must be below the list size, or
	 * the setup in the handler throws and the error is only logged.
	 */
	public static int mActiveCountry = 0;

	/**
	 * Written by the load thread through parseRegion and read by the adapter, so it must be filled
	 * before GET_CITY_SUCCESS is handled.
	 */
	private List<GoodAt> mListYear = new ArrayList<GoodAt>();

	private ProgressDialog mProgressDialog;
	private static final int GET_CITY_SUCCESS = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private SharedPrefsHelper preferencesSettings;
	private boolean addAll = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_type_picker_custom_activity);

		final Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		final Display display = getWindowManager().getDefaultDisplay();
		getWindow().getAttributes().width = display.getWidth();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = display.getWidth();
		window.setAttributes(wl);

		tvCancel = (TextView) findViewById(R.id.textview_cancel);
		tvNext = (TextView) findViewById(R.id.textview_next);
		tvCancel.setOnClickListener(this);
		tvNext.setOnClickListener(this);

		preferencesSettings = new SharedPrefsHelper(this);
		try {
			addAll = getIntent().getBooleanExtra(INTENT_KEY_ADD_ALL, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		new GoodAtLoadThread().start();
	}

	@Override
	public void onClick(View arg0) {
		try {
			switch (arg0.getId()) {
			case R.id.textview_cancel:
				finish();
				break;
			case R.id.textview_next:
				Intent intent = new Intent();
				// Builds "name|value" from the selected entry; for example, the prepended entry
				// gives "全部|0". If the wheel was never set up, the caught exception leaves the
				// activity open with no result.
				intent.putExtra(INTENT_KEY_EXTRA, mListYear.get(country.getCurrentItem()).getName()+"|"+mListYear.get(country.getCurrentItem()).getValue());
				setResult(RESULT_OK,intent);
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
	 * Bound to the main looper as an instance field, so all UI changes posted by the load thread
	 * run on the UI thread in the order they were posted.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CITY_SUCCESS:
				try {
					country = (AbstractWheel) findViewById(R.id.country);

					country.setVisibleItems(3);
					country.setViewAdapter(new GoodAtAdapter(
							GoodAtPickerCustomActivity.this));

					PrintLog.printLine("***country--select--" + mActiveCountry);
					country.setCurrentItem(mActiveCountry);
					// Throws when mActiveCountry is not below the list size, for example on an
					// empty list with addAll false; the catch only logs it.
					countryName = mListYear.get(mActiveCountry).getName();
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

					mProgressDialog = CommonUtils.createProgressDialog(
							GoodAtPickerCustomActivity.this, (String) msg.obj);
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
					CommonUtils.showToast(GoodAtPickerCustomActivity.this, msg.obj
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};

	private class GoodAtAdapter extends AbstractWheelTextAdapter {

		protected GoodAtAdapter(Context context) {
			super(context, R.layout.country_item, 0);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View view = super.getItem(index, convertView, parent);

			return view;
		}

		@Override
		public int getItemsCount() {
			return mListYear == null ? 0 : mListYear.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mListYear.get(index).getName();
		}
	}

	private class GoodAtLoadThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = GoodAtPickerCustomActivity.this
					.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			String errMsg = getString(R.string.error_code_message_unknown);

			String regionData = preferencesSettings.getString(
					SharedPrefsHelper.GOOD_AT, "");
			try {
				if (!TextUtils.isEmpty(regionData)) {
					// 从本地缓存获取数据
					boolean parseRegin = parseRegion(regionData);
					// parseRegion has already posted wheel setup and the dismiss, so the thread
					// has nothing left to do.
					if (parseRegin) {
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				errMsg = e.getMessage();
			}

			try {
				// Without a network, the thread posts the connection-error toast and the dismiss,
				// then stops, leaving the wheel unbound.
				if (!CommonUtils
						.isNetworkAvailable(GoodAtPickerCustomActivity.this)) {
					// 网络不可用
					errMsg = getString(R.string.connection_error);
					Message toastMsg = new Message();
					toastMsg.what = SHOW_TOAST_MESSAGE;
					toastMsg.obj = errMsg;
					myHandler.sendMessage(toastMsg);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 清空本地缓存
			regionData = "";
			try {
				preferencesSettings.putString(SharedPrefsHelper.GOOD_AT, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			parseRegion(regionData);
		}
	}

	private boolean parseRegion(String res) {
		boolean flag = false;
		String errMsg = getString(R.string.error_code_message_unknown);

		// Clearing first makes each call replace the list rather than append to it, so a fallback
		// parse after a failed cached one starts empty.
		mListYear.clear();
		try {
			JSONObject jo = new JSONObject(res);

			// optString gives an empty string when "good_at" is missing; the list then stays
			// empty, yet the parse still counts as success.
			String cityData = jo.optString("good_at");

			if (!TextUtils.isEmpty(cityData)) {
				List<GoodAt> countryList = JSON.parseArray(cityData,
						GoodAt.class);
				if (countryList != null && countryList.size() > 0) {
					mListYear.addAll(countryList);
				}
			}

			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			errMsg = e.getMessage();
		}

		// Added whether or not parsing succeeded. It moves every parsed entry down one index; for
		// example, the first parsed entry ends up at index 1.
		if(addAll){
			GoodAt g = new GoodAt();
			g.setName("全部");
			g.setValue("0");
			mListYear.add(0, g);
		}
		
		// Only a successful parse builds the wheel; a failure shows the error message as a toast
		// instead. The dismiss follows in both cases.
		if (flag) {
			myHandler.sendEmptyMessage(GET_CITY_SUCCESS);
		} else {
			Message msg = new Message();
			msg.what = SHOW_TOAST_MESSAGE;
			msg.obj = errMsg;
			myHandler.sendMessage(msg);
		}

		myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		return flag;
	}

}
