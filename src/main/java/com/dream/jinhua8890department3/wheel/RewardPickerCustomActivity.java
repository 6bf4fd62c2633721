/*
 * Shows a single-wheel picker of reward amounts, anchored to the bottom and as wide as the
 * display, and returns the chosen entry as "name|value". The entries live in the static mListYear,
 * so once it is filled it lasts across instances and onCreate skips loading. Otherwise
 * RewardDataLoader fills five fixed entries on a worker thread. View work goes through myHandler,
 * driven by message codes: show progress, fill the wheel, show a toast, dismiss progress. The
 * wheel opens at the static index mActiveCountry.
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
import com.dream.jinhua8890department3.model.GoodAt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RewardPickerCustomActivity extends Activity implements
		View.OnClickListener {
	public static String INTENT_KEY_EXTRA = "extra";

	private boolean scrolling = false;
	private static final int GET_CITY_SUCCESS = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;

	private ProgressDialog mProgressDialog;
	private AbstractWheel country;

	private String countryName;

	/**
	 * Static and shared by every instance; CountryWheelAdapter, the handler and onClick all read
	 * it by index.
	 */
	public static List<GoodAt> mListYear = new ArrayList<GoodAt>();

	/**
	 * Static start index for the wheel. It must be a valid index into mListYear, or the handler's
	 * lookup throws and is only logged.
	 */
	public static int mActiveCountry = 0;
	private SharedPrefsHelper preferencesSettings;

	private TextView tvCancel;
	private TextView tvNext;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_type_picker_custom_activity);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);

		Display display = getWindowManager().getDefaultDisplay();
		getWindow().getAttributes().width = display.getWidth();

		WindowManager.LayoutParams lp = window.getAttributes();
		// The window gets the display width so the picker spans the screen while the gravity keeps
		// it at the bottom; setAttributes applies the change.
		lp.width = display.getWidth();

		window.setAttributes(lp);

		tvCancel = (TextView) findViewById(R.id.textview_cancel);
		tvNext = (TextView) findViewById(R.id.textview_next);

		tvCancel.setOnClickListener(this);
		tvNext.setOnClickListener(this);

		preferencesSettings = new SharedPrefsHelper(this);

		// A non-empty list from an earlier instance is reused as is, so the wheel is built at once
		// with no progress dialog.
		if (null != mListYear && mListYear.size() >= 1)
			myHandler.sendEmptyMessage(GET_CITY_SUCCESS);
		else
			new RewardDataLoader().start();
	}

	private class RewardDataLoader extends Thread {
		@Override
		public void run() {
			super.run();

			// Work is posted to myHandler because this runs off the main thread, and views may
			// only be touched on the main thread.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			try {
				// Cleared first so that running again gives the same five entries instead of
				// duplicates.
				mListYear.clear();

				GoodAt country = new GoodAt();
				country.setName("10个大学币");
				country.setValue("10");
				GoodAt country2 = new GoodAt();
				country2.setName("20个大学币");
				country2.setValue("20");
				GoodAt country3 = new GoodAt();
				country3.setName("30个大学币");
				country3.setValue("30");
				GoodAt country4 = new GoodAt();
				country4.setName("50个大学币");
				country4.setValue("50");
				GoodAt country5 = new GoodAt();
				country5.setName("100个大学币");
				country5.setValue("100");
				mListYear.add(country);
				mListYear.add(country2);
				mListYear.add(country3);
				mListYear.add(country4);
				mListYear.add(country5);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Posted in this order, so the wheel is filled before the progress dialog is
			// dismissed.
			myHandler.sendEmptyMessage(GET_CITY_SUCCESS);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and handles
	 * messages in the order they were sent.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case SHOW_PROGRESS_DIALOG:
					// Any earlier dialog is dismissed and dropped first, so a second show does not
					// stack another dialog.
					if (null != mProgressDialog) {
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					mProgressDialog = CommonUtils.createProgressDialog(
							RewardPickerCustomActivity.this,
							(String) msg.obj);
					mProgressDialog.show();
					break;
				case SHOW_TOAST_MESSAGE:
					String errorMessagetip = (String) msg.obj.toString();
					CommonUtils.showToast(
							RewardPickerCustomActivity.this,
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
					country.setViewAdapter(new CountryWheelAdapter(
							RewardPickerCustomActivity.this));
					PrintLog.printLine("***country--select--" + mActiveCountry);
					country.setCurrentItem(mActiveCountry);
					// Throws if the list is empty or mActiveCountry is out of range, and the catch
					// below logs it.
					countryName = mListYear.get(mActiveCountry).getName();
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		};

	};

	private class CountryWheelAdapter extends AbstractWheelTextAdapter {

		protected CountryWheelAdapter(Context context) {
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
			return mListYear.get(index).getName();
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

				// Joins name and value with a bar, so choosing the first fixed entry gives
				// "10个大学币|10"; the caller splits on the bar.
				intent.putExtra(
						INTENT_KEY_EXTRA,
						mListYear.get(country.getCurrentItem()).getName()
								+ "|"
								+ mListYear.get(country.getCurrentItem())
										.getValue());
				setResult(RESULT_OK, intent);
				finish();

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces mListYear from a JSON object whose "good_at" field holds a GoodAt array. It then
	 * posts either the wheel refresh or a toast, followed by a dismiss in both cases. A missing or
	 * empty "good_at" still counts as success and leaves the list empty. Only a parse exception
	 * fails, and its message becomes the toast text.
	 */
	private boolean parseRegion(String result) {
		boolean isSuccess = false;
		String errorCodeMessage = this
				.getString(R.string.error_code_message_unknown);
		// reset list
		mListYear.clear();

		try {
			JSONObject jsonObject = new JSONObject(result);
			String countryJsonString = jsonObject.optString("good_at");
			if (!TextUtils.isEmpty(countryJsonString)) {
				List<GoodAt> countryList = JSON.parseArray(
						countryJsonString, GoodAt.class);
				if (null != countryList && countryList.size() > 0) {
					mListYear.addAll(countryList);
				}
			}

			isSuccess = true;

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

		myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		return isSuccess;
	}
}
