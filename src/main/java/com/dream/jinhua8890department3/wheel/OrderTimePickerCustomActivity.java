/*
 * Shows a full-screen picker with three wheels and returns the chosen moment to the caller: a day
 * within 183 days either side of the creation instant, plus an hour and a minute. onCreate
 * captures that base instant in calendar, fills the day wheel from DayWheelAdapter and starts the
 * hour and minute wheels at the current time. onClick rebuilds the moment from the three wheel
 * positions against the same base and returns it under INTENT_KEY_EXTRA with RESULT_OK. Cancel
 * finishes without setting a result.
 */
package com.dream.jinhua8890department3.wheel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.dream.jinhua8890department3.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class OrderTimePickerCustomActivity extends Activity implements View.OnClickListener {
	public static String INTENT_KEY_EXTRA = "extra";
	/**
	 * Captured once at creation, and both the day labels and the returned moment are offsets from
	 * this one instant.
	 */
	private Calendar calendar = Calendar.getInstance(Locale.US);;

	private AbstractWheel day;
	private AbstractWheel hours;
	private AbstractWheel mins;

	private TextView tvCancel;
	private TextView tvNext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_time_picker_custom);

		Window dialogWindow = getWindow();

		dialogWindow.setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		tvCancel = (TextView) findViewById(R.id.textview_cancel);
		tvNext = (TextView) findViewById(R.id.textview_next);

		tvCancel.setOnClickListener(this);
		tvNext.setOnClickListener(this);

		day = (AbstractWheel) findViewById(R.id.day);
		DayWheelAdapter dayAdapter = new DayWheelAdapter(this, calendar);
		day.setViewAdapter(dayAdapter);
		// Starts on the centre row, which the adapter renders as today.
		day.setCurrentItem(dayAdapter.getTodayPosition());

		// hours
		hours = (AbstractWheel) findViewById(R.id.hour);
		hours.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
		hours.setCyclic(true);

		// mins
		mins = (AbstractWheel) findViewById(R.id.mins);
		// The "%02d" format pads minutes to two digits, so 5 shows as 05.
		mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
		mins.setCyclic(true);

		// set current time
		Calendar c =calendar;
		int curHours = c.get(Calendar.HOUR_OF_DAY);
		int curMinutes = c.get(Calendar.MINUTE);

		hours.setCurrentItem(curHours);
		mins.setCurrentItem(curMinutes);
	}

	/**
	 * Adapter for wheel
	 */
	public class DayWheelAdapter extends AbstractWheelTextAdapter {
		/**
		 * Holds the activity's own calendar reference, so getItem clones it before shifting it.
		 */
		Calendar baseCalendar;

		protected DayWheelAdapter(Context context, Calendar today) {
			super(context, R.layout.time_picker_custom_day, 0);
			baseCalendar = today;
			setItemTextResource(R.id.time2_monthday);
		}

		public int getTodayPosition() {
			// Centre of the 367 rows, so offsets run from -183 at index 0 to +183 at index 366.
			return 183;
		}

		public int getItemsCount() {
			return 367;
		} 

		@Override
		protected CharSequence getItemText(int index) {
			// Both labels are set directly in getItem, so the base text is left blank.
			return "";
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// Offset in days from today: index 185 gives +2 and index 180 gives -3.
			int day = index - getTodayPosition();

			Calendar offsetDay = (Calendar) baseCalendar.clone();
			// Adding to DAY_OF_YEAR carries over month and year boundaries.
			offsetDay.add(Calendar.DAY_OF_YEAR, day);

			View view = super.getItem(index, convertView, parent);

			TextView weekday = (TextView) view.findViewById(R.id.time2_weekday);
			if (day == 0)
				weekday.setText("");
			else
				weekday.setText(new SimpleDateFormat("EEE").format(offsetDay
						.getTime()));

			TextView monthday = (TextView) view
					.findViewById(R.id.time2_monthday);
			// Today's row shows the fixed label in its own colour; other rows show month and day
			// in the default locale, such as "Mar 5".
			if (day == 0) {
				monthday.setText("今天");
				monthday.setTextColor(0xFF0000F0);
			} else {
				monthday.setText(new SimpleDateFormat("MMM d").format(offsetDay
						.getTime()));
				monthday.setTextColor(0xFF111111);
			}

			// The tag always holds the "MMM d" date, even on the today row, whose visible text is
			// "今天".
			view.setTag(new SimpleDateFormat("MMM d").format(offsetDay
					.getTime()));
			return view;
		}
	}

	/**
	 * Adds a changing listener to the wheel; the listener does nothing.
	 * 
	 * @param wheel
	 *            the wheel
	 * @param label
	 *            the wheel label
	 */
	private void addChangingListener(final AbstractWheel wheel,
			final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_cancel:
				finish();
				break;
			case R.id.textview_next:
				// Uses the same centre index as getTodayPosition, so row 183 gives a 0-day offset.
				int days = day.getCurrentItem() - 183;
				Calendar time = (Calendar) calendar.clone();
				time.add(Calendar.DAY_OF_YEAR, days);
				// Only the hour and minute are replaced, so the seconds and milliseconds of the
				// creation instant stay in the returned value.
				time.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem());
				time.set(Calendar.MINUTE, mins.getCurrentItem());

				Intent intent = new Intent();
				// The caller receives the epoch milliseconds as a decimal string, not as a long.
				intent.putExtra(INTENT_KEY_EXTRA, "" + time.getTimeInMillis());
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		} catch (Exception e) {
			// Any failure here is only logged, and the activity stays open.
			e.printStackTrace();
		}
	}
}
