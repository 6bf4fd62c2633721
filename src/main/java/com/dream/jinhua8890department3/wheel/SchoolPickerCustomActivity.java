/*
 * Shows a single-wheel picker of schools, anchored to the bottom and as wide as the display, and
 * returns the chosen one as "school_name|id". Each instance starts SchoolDataLoader, which shows
 * progress, checks connectivity and passes its result string to parseRegion. parseRegion refills
 * the per-instance mListYear, then posts either the wheel refresh or a toast, followed by a
 * dismiss. All view work goes through myHandler on the main thread. The wheel opens at the static
 * mActiveCountry index, which every instance shares.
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
import com.dream.jinhua8890department3.model.School;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SchoolPickerCustomActivity extends Activity implements
		View.OnClickListener {
	public static String INTENT_KEY_EXTRA = "extra";
	public static String INTENT_KEY_REGION_ID = "region_id";

	private boolean scrolling = false;
	private static final int GET_CITY_SUCCESS = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;

	private ProgressDialog mProgressDialog;
	private AbstractWheel country;

	private String countryName;

	/**
	 * Belongs to each instance, so every new activity starts empty and depends on the loader to
	 * fill it.
	 */
	private List<School> mListYear = new ArrayList<School>();

	/**
	 * Shared by all instances and used as the start row, so it must stay below the size of the
	 * loaded list.
	 */
	public static int mActiveCountry = 0;
	private SharedPrefsHelper preferencesSettings;

	private TextView tvCancel;
	private TextView tvNext;

	private String regionId = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.school_picker_custom_activity);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);

		Display display = getWindowManager().getDefaultDisplay();
		getWindow().getAttributes().width = display.getWidth();

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();

		window.setAttributes(lp);

		try {
			// Read from the starting Intent; getStringExtra gives null when the extra is absent.
			regionId = this.getIntent().getStringExtra(INTENT_KEY_REGION_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		tvCancel = (TextView) findViewById(R.id.textview_cancel);
		tvNext = (TextView) findViewById(R.id.textview_next);

		tvCancel.setOnClickListener(this);
		tvNext.setOnClickListener(this);

		preferencesSettings = new SharedPrefsHelper(this);

		// Loading always runs here, because the list is empty in every new instance.
		new SchoolDataLoader().start();
	}

	private class SchoolDataLoader extends Thread {
		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			String callResult = "";
			String errorMessage = SchoolPickerCustomActivity.this
					.getString(R.string.error_code_message_unknown);

			// first step: try the current result
			try {
				// Only a non-empty result that parses with status "1" ends the thread here.
				// parseRegion has then already posted the refresh and the dismiss. A non-empty
				// result that fails still posts its toast and dismiss before the steps below run.
				if (!TextUtils.isEmpty(callResult)
						&& parseRegion(callResult))
					return;
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
			}

			// second step: check network connectivity
			try {
				// With no connection the thread shows the connection-error toast and dismisses the
				// dialog itself, because parseRegion is never reached.
				if (!CommonUtils.isNetworkAvailable(SchoolPickerCustomActivity.this)) {
					errorMessage = SchoolPickerCustomActivity.this
							.getString(R.string.connection_error);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = errorMessage;
					myHandler.sendMessage(msg1);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// parseRegion counts an empty string as failure, so the generic unknown-error text is
			// shown as a toast.
			parseRegion(callResult);
		}
	}

	/**
	 * Created on the main thread with the activity, so these cases run in the order the loader and
	 * parseRegion posted them.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case SHOW_PROGRESS_DIALOG:
					// Any dialog already showing is dismissed and dropped, so at most one progress
					// dialog is created per show message.
					if (null != mProgressDialog) {
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					mProgressDialog = CommonUtils.createProgressDialog(
							SchoolPickerCustomActivity.this,
							(String) msg.obj);
					mProgressDialog.show();
					break;
				case SHOW_TOAST_MESSAGE:
					String errorMessagetip = (String) msg.obj.toString();
					CommonUtils.showToast(
							SchoolPickerCustomActivity.this,
							errorMessagetip);
					break;
				case DISMISS_PROGRESS_DIALOG:
					if (null != mProgressDialog && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					break;
				case GET_CITY_SUCCESS:
					// 国家
					country = (AbstractWheel) findViewById(R.id.country);
					country.setVisibleItems(3);
					// If the list is empty, the wheel gets an empty adapter and the get below
					// throws; the catch logs it and the picker shows no rows.
					country.setViewAdapter(new SchoolWheelAdapter(
							SchoolPickerCustomActivity.this));
					PrintLog.printLine("***country--select--" + mActiveCountry);
					country.setCurrentItem(mActiveCountry);
					countryName = mListYear.get(mActiveCountry)
							.getSchool_name();
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		};

	};

	private class SchoolWheelAdapter extends AbstractWheelTextAdapter {
		protected SchoolWheelAdapter(Context context) {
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
			return null == mListYear ? 0 : mListYear.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mListYear.get(index).getSchool_name();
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

				// The name and id are joined with a bar, so the caller must split on it. If the
				// list is empty, the get throws, the catch logs it, and the activity stays open.
				intent.putExtra(
						INTENT_KEY_EXTRA,
						mListYear.get(country.getCurrentItem())
								.getSchool_name()
								+ "|"
								+ mListYear.get(country.getCurrentItem())
										.getId());

				setResult(RESULT_OK, intent);
				finish();

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the list, then reads result as a JSON object. A status of "1" marks success and fills
	 * the list from "middle_school", so success can still leave the list empty. Any other status
	 * uses the response's "message" as the toast text when present, otherwise the generic unknown
	 * text. A parse exception supplies its own message instead.
	 */
	private boolean parseRegion(String result) {
		boolean isSuccess = false;
		String errorCodeMessage = this
				.getString(R.string.error_code_message_unknown);
		// reset list
		mListYear.clear();

		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				// first step: parse status
				String statusString = jsonObject.optString("status");
				// optString turns a numeric 1 into "1" as well, so either a string or a number
				// passes this check.
				if (!TextUtils.isEmpty(statusString)
						&& "1".equalsIgnoreCase(statusString)) {
					isSuccess = true;

					// second step: Parse list of middle school.
					String middle_school = jsonObject.optString("middle_school");
					// The literal text "null" is treated the same as an absent list.
					if (!TextUtils.isEmpty(middle_school)
							&& !"null".equalsIgnoreCase(middle_school)) {
						List<School> countryList = JSON.parseArray(
								middle_school, School.class);
						if (null != countryList && countryList.size() > 0) {
							mListYear.addAll(countryList);
						}
					}

					isSuccess = true;
				} else if (jsonObject.has("message")) {
					errorCodeMessage = jsonObject.getString("message");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorCodeMessage = e.getMessage();
		}

		if (isSuccess)
			myHandler.sendEmptyMessage(GET_CITY_SUCCESS);
		else {
			Message msg = new Message();
			msg.what = SHOW_TOAST_MESSAGE;
			msg.obj = errorCodeMessage;
			myHandler.sendMessage(msg);
		}

		// Posted on both success and failure, after the refresh or toast, so the dialog closes
		// once the result is shown.
		myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		return isSuccess;
	}
}
