/*
 * Shows a picker with one wheel of five scores, anchored to the bottom of the screen at full
 * width, and returns the chosen entry's name and value to the caller. The score list and the
 * starting index are static, so they outlive one instance. onCreate starts the load thread only
 * while the list is empty; otherwise it goes straight to wheel setup. The load thread fills the
 * list and reaches the UI only by posting numbered messages to the handler. The handler shows or
 * dismisses the progress dialog, shows toasts and binds the adapter, which reads the same list.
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

public class EvaluationScorePickerCustomActivity extends Activity  implements View.OnClickListener {
	public static String INTENT_KEY_EXTRA = "extra";

	private AbstractWheel country;
	private boolean scrolling = false;
	private TextView tvCancel;
	private TextView tvNext;
	private String countryName;

	/**
	 * Index selected when the wheel is set up. Being static, it applies to every instance. It must
	 * be below the list size, or the setup in the handler throws and the error is only logged.
	 */
	public static int mActiveCountry = 0;

	/**
	 * Shared by all instances and the load thread. The adapter reads it for both item count and
	 * labels, so it must be filled before GET_CITY_SUCCESS is handled.
	 */
	public static List<GoodAt> mListYear = new ArrayList<GoodAt>();

	private ProgressDialog mProgressDialog;
	/**
	 * Message codes the handler switches on. The load thread posts them in the order show dialog,
	 * build wheel, dismiss dialog.
	 */
	private static final int GET_CITY_SUCCESS = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private SharedPrefsHelper preferencesSettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_type_picker_custom_activity);

		final Window window = getWindow();
		// Gravity BOTTOM together with a width equal to the display width puts the window along
		// the bottom edge across the whole screen.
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
		// Reuses a list already filled by an earlier instance, and sends setup through the handler
		// so it follows the same path as after loading.
		if (mListYear == null || mListYear.size() < 1) {
			new EvaluationScoreLoadThread().start();
		} else {
			myHandler.sendEmptyMessage(GET_CITY_SUCCESS);
		}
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
				// Builds "name|value" from the selected item; for example, the third item gives
				// "3分|3". If the wheel was never set up, the exception is caught and the activity
				// stays open with no result.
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
	 * Created as an instance field, so it is bound to the main thread's looper and every case here
	 * runs on the UI thread, even when the load thread posts it.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CITY_SUCCESS:
				try {
					country = (AbstractWheel) findViewById(R.id.country);

					country.setVisibleItems(3);
					country.setViewAdapter(new EvaluationScoreAdapter(
							EvaluationScorePickerCustomActivity.this));

					PrintLog.printLine("***country--select--" + mActiveCountry);
					country.setCurrentItem(mActiveCountry);
					// Throws when mActiveCountry is not below the list size; the catch only logs
					// it.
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
							EvaluationScorePickerCustomActivity.this, (String) msg.obj);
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
					CommonUtils.showToast(EvaluationScorePickerCustomActivity.this, msg.obj
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};

	private class EvaluationScoreAdapter extends AbstractWheelTextAdapter {

		protected EvaluationScoreAdapter(Context context) {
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

	/**
	 * Posts the progress dialog first, fills the shared list with five fixed entries valued "1" to
	 * "5", then posts wheel setup ahead of the dismiss, so the dialog stays up until the wheel has
	 * its adapter.
	 */
	private class EvaluationScoreLoadThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = EvaluationScorePickerCustomActivity.this
					.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			
			try {
				// Clearing first keeps a repeat run from appending duplicates to the static list.
				mListYear.clear();
				GoodAt goodAt = new GoodAt();
				goodAt.setName("1分");
				goodAt.setValue("1");
	
				GoodAt goodAt1 = new GoodAt();
				goodAt1.setName("2分");
				goodAt1.setValue("2");
				
				GoodAt goodAt2 = new GoodAt();
				goodAt2.setName("3分");
				goodAt2.setValue("3");
	
				GoodAt goodAt3 = new GoodAt();
				goodAt3.setName("4分");
				goodAt3.setValue("4");
				
				GoodAt goodAt4 = new GoodAt();
				goodAt4.setName("5分");
				goodAt4.setValue("5");
	
				mListYear.add(goodAt);
				mListYear.add(goodAt1);
				mListYear.add(goodAt2);
				mListYear.add(goodAt3);
				mListYear.add(goodAt4);
			} catch (Exception e) {
				e.printStackTrace();
			}
			myHandler.sendEmptyMessage(GET_CITY_SUCCESS);

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Replaces the list with the array under "good_at" in res. A JSON error leaves the list empty
	 * and posts the exception message as a toast instead of wheel setup. The dismiss is posted in
	 * both cases.
	 */
	private boolean parseRegion(String res) {
		boolean flag = false;
		String errMsg = getString(R.string.error_code_message_unknown);

		mListYear.clear();
		try {
			JSONObject jo = new JSONObject(res);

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
