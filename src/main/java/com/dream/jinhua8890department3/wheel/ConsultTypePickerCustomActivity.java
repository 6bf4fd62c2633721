/*
 * Shows a full-width bottom picker that lets the user choose one consult type from a list cached
 * in shared preferences. A background thread reads and parses the cached JSON into mListYear,
 * which is shared state, and posts messages to a main-thread Handler. That Handler shows or hides
 * the progress dialog, shows toasts and, once the list is filled, builds the wheel adapter.
 * Choosing Next returns the selected entry to the caller as "name|value"; Cancel closes the picker
 * without setting a result.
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
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.model.UserType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConsultTypePickerCustomActivity extends Activity implements
		View.OnClickListener {

	private AbstractWheel country;
	private static final int GET_CITY_SUCCESS = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private boolean scrolling = false;
	public static String INTENT_KEY_EXTRA = "extra";
	/**
	 * Wheel index selected when the list is shown; being static, its value is shared by every
	 * instance of this picker.
	 */
	public static int mActiveCountry = 0;
	private TextView tvCancel, tvNext;
	private ProgressDialog mProgressDialog;
	private List<UserType> mListYear = new ArrayList<UserType>();
	private String countryName;
	private boolean addAll = false;
	private SharedPrefsHelper preferencesSettings;
	public static String INTENT_KEY_ADD_ALL = "add_all";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_type_picker_custom_activity);
		final Window win = getWindow();
		win.setGravity(Gravity.BOTTOM);
		Display display = getWindowManager().getDefaultDisplay();
		getWindow().getAttributes().width = display.getWidth();

		// Writing the width into the attributes alone does not resize the window; setAttributes
		// applies it, so the picker spans the full display width.
		WindowManager.LayoutParams wl = win.getAttributes();
		wl.width = display.getWidth();
		win.setAttributes(wl);

		tvCancel = (TextView) findViewById(R.id.textview_cancel);
		tvNext = (TextView) findViewById(R.id.textview_next);
		tvCancel.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		preferencesSettings = new SharedPrefsHelper(this);
		try {
			// When true, parseRegion puts an extra leading "全部" entry with value "0" at index 0.
			addAll = getIntent().getBooleanExtra(INTENT_KEY_ADD_ALL, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Loading runs off the main thread; all UI work goes back through myHandler.
		new ConsultTypeLoadThread().start();
	}

	/**
	 * Loads the consult types from the cached preferences and parses them.
	 */
	private class ConsultTypeLoadThread extends Thread {

		@Override
		public void run() {
			super.run();
			Message msgShowDialog = new Message();
			msgShowDialog.what = SHOW_PROGRESS_DIALOG;
			msgShowDialog.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msgShowDialog);
			String errorMessage = getString(R.string.error_code_message_unknown);

			String region;
			region = preferencesSettings.getString(
					SharedPrefsHelper.CONSULT_TYPE, "");
			try {
				// An empty cache skips parsing and falls through to the network check below.
				if (TextUtils.isEmpty(region)) {

				} else {
					// A successful parse has already posted the success and dismiss messages, so
					// the thread can stop here.
					if (parseRegion(region)) {
						return;
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				errorMessage = e1.getMessage();
			}

			try {
				// With no network a toast is shown and the dialog dismissed; the wheel is never
				// built.
				if (!CommonUtils.isNetworkAvailable(ConsultTypePickerCustomActivity.this)) {
					errorMessage = getString(R.string.connection_error);
					Message message = new Message();
					message.what = SHOW_TOAST_MESSAGE;
					message.obj = errorMessage;
					myHandler.sendMessage(message);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				// The cache is reset to an empty string, and that same value is then passed to
				// parseRegion.
				region = "";
				preferencesSettings.putString(SharedPrefsHelper.CONSULT_TYPE,
						region);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			parseRegion(region);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_cancel:
				finish();
				break;
			case R.id.textview_next:
				Intent intent = new Intent();
				// The result has the form "name|value", for example "全部|0" when the added entry is
				// selected. If the wheel has not been built yet, getCurrentItem throws; the catch
				// swallows it and the activity stays open.
				intent.putExtra(INTENT_KEY_EXTRA,
						mListYear.get(country.getCurrentItem()).getName() + "|"
								+ mListYear.get(country.getCurrentItem())
										.getValue());
				setResult(RESULT_OK, intent);
				finish();
				break;

			default:
				break;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Runs on the loader thread. It replaces mListYear with the array under "consult_type" and
	 * returns true only if the JSON parsed. An empty or missing array leaves the list empty but
	 * still counts as success. The list is filled before GET_CITY_SUCCESS is posted, so the
	 * adapter sees every entry.
	 */
	private boolean parseRegion(String data) {
		boolean ret = false;
		String errorMessage = getString(R.string.error_code_message_unknown);
		String countryCode;
		mListYear.clear();
		try {
			JSONObject jsonObject = new JSONObject(data);

			countryCode = jsonObject.optString("consult_type");
			if (!TextUtils.isEmpty(countryCode)) {
				List<UserType> tempCityList = JSON.parseArray(countryCode,
						UserType.class);
				if (tempCityList != null) {
					if (tempCityList.size() > 0) {
						mListYear.addAll(tempCityList);
					}
				}
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.getMessage();
		}
		
		// Added whether or not parsing succeeded. With two cached types the list becomes three
		// items, with the new entry first.
		if (addAll) {
			UserType userType = new UserType();
			userType.setName("全部");
			userType.setValue("0");
			mListYear.add(0, userType);
		}
		
		if (ret) {
			myHandler.sendEmptyMessage(GET_CITY_SUCCESS);
		} else {
			Message message = new Message();
			message.what = SHOW_TOAST_MESSAGE;
			message.obj = errorMessage;
			myHandler.sendMessage(message);
		}
		// Sent on both paths, so the dialog opened by the loader is always closed.
		myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		return ret;
	}

	/**
	 * Built when the activity is created, so it is bound to the main looper and its messages run
	 * on the UI thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CITY_SUCCESS:
				try {
					country = (AbstractWheel) findViewById(R.id.country);
					country.setVisibleItems(3);

					ConsultTypeAdapter adapter = new ConsultTypeAdapter(
							ConsultTypePickerCustomActivity.this);
					country.setViewAdapter(adapter);
					PrintLog.printLine("***country--select--" + mActiveCountry);
					// If mActiveCountry is outside the list, the get below throws and is caught;
					// the adapter has already been set by then.
					country.setCurrentItem(mActiveCountry);
					countryName = mListYear.get(mActiveCountry)
							.getName();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SHOW_PROGRESS_DIALOG:
				try {
					// Any dialog still open is closed first, so at most one progress dialog exists
					// at a time.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = CommonUtils
							.createProgressDialog(
									ConsultTypePickerCustomActivity.this,
									(String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case DISMISS_PROGRESS_DIALOG:
				try {
					// 隐藏对话框
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SHOW_TOAST_MESSAGE:
				try {
					CommonUtils.showToast(
							ConsultTypePickerCustomActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Wheel adapter for the consult types
	 */
	private class ConsultTypeAdapter extends AbstractWheelTextAdapter {

		/**
		 * Each row inflates country_item and shows its text in the country_name view.
		 */
		protected ConsultTypeAdapter(Context context) {
			super(context, R.layout.country_item, 0);

			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// Returns 0 for a null list, giving an empty wheel.
			return mListYear == null ? 0 : mListYear.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// The wheel shows only the name; the value is read in onClick.
			return mListYear.get(index).getName();
		}

	}
}
