/*
 * Lets the user pick a day within 365 days on either side of today, plus an hour and a minute, on
 * three wheels, and returns that moment as epoch milliseconds. One Calendar, taken when the
 * activity is created, is the base for both labelling the day wheel and computing the result, so
 * wheel index 365 always means the creation day.
 */
package com.dream.jinhua8890department3.wheel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.dream.jinhua8890department3.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FullTimePickerCustomActivity extends Activity implements View.OnClickListener  {
	public static String INTENT_KEY_EXTRA = "extra";

	private AbstractWheel day, hours, mins;
	/**
	 * Snapshot taken at construction. The day labels and the result are both offsets from it, and
	 * its seconds and milliseconds carry into the returned time.
	 */
	private Calendar calendar = Calendar.getInstance(Locale.US);
	private TextView tvCancel;
	private TextView tvNext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.full_time_picker_custom);
		// Makes the window fill the screen in both directions.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		tvCancel = (TextView) findViewById(R.id.textview_cancel);
		tvNext = (TextView) findViewById(R.id.textview_next);
		tvCancel.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		
		// set current day
		day = (AbstractWheel) findViewById(R.id.day);
		DayAdapter adapter = new DayAdapter(this, calendar);
		day.setViewAdapter(adapter);
		// Starts on the middle item, which is today.
		day.setCurrentItem(adapter.getTodayPosition());

		// set current time
		hours = (AbstractWheel) findViewById(R.id.hour);
		// Hours 0–23 and minutes 0–59 map item index straight to value, so setCurrentItem(hour)
		// selects that hour and getCurrentItem() reads it back. Cyclic wheels wrap, for example
		// from 23 to 0.
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 23);
		hours.setViewAdapter(hourAdapter);
		hours.setCyclic(true);

		mins = (AbstractWheel) findViewById(R.id.mins);
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(this, 0, 59,
				"%02d");
		mins.setViewAdapter(minAdapter);
		mins.setCyclic(true);

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		hours.setCurrentItem(hour);
		mins.setCurrentItem(minute);
		
	}

	/**
	 * Adds an empty changing listener to the wheel
	 * 
	 * @param wheel
	 *            the wheel
	 * @param label
	 *            the wheel label
	 */
	private void addChangingListener(final AbstractWheel wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			}
		});
	}

	/**
	 * Day adapter
	 */
	public class DayAdapter extends AbstractWheelTextAdapter {
		// Days shown before and after today, in total
		final int daysCount = 365 * 2;

		// Calendar of today
		Calendar baseCalendar;

		protected DayAdapter(Context context, Calendar calendar) {
			super(context, R.layout.time_picker_custom_day, NO_RESOURCE);
			this.baseCalendar = calendar;
			setItemTextResource(R.id.time2_monthday);
		}
 
		/**
		 * Gets position for today
		 * 
		 * @return the today position
		 */
		public int getTodayPosition() {
			return daysCount / 2;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Offset from today
			int day = index - daysCount / 2;
			Calendar newCalendar = (Calendar) baseCalendar.clone();
			newCalendar.add(Calendar.DAY_OF_YEAR, day);
			
			View view = super.getItem(index, cachedView, parent);
			TextView weekday = (TextView) view.findViewById(R.id.time2_weekday);
			// Today shows an empty weekday and a "今天" label in a different color. Other days show
			// the short weekday and "MMM d", both formatted in the default locale.
			if (day == 0) {
				weekday.setText("");
			} else {
				weekday.setText(new SimpleDateFormat("EEE").format(newCalendar.getTime()));
			}
			TextView monthday = (TextView) view.findViewById(R.id.time2_monthday);
			if (day == 0) {
				monthday.setText("今天");
				monthday.setTextColor(0xFF0000F0);
			} else {
				monthday.setText(new SimpleDateFormat("MMM d").format(newCalendar.getTime()));
				monthday.setTextColor(0xFF111111);
			}
			view.setTag(new SimpleDateFormat("MMM d").format(newCalendar.getTime()));
			return view;
		}

		@Override
		public int getItemsCount() {
			return daysCount + 1;
		}

		/**
		 * getItem sets both text views itself after calling super, so this empty text is never
		 * what the day label shows.
		 */
		@Override
		protected CharSequence getItemText(int index) {
			return "";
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
				// 365 equals daysCount / 2, so this turns the wheel index back into the same day
				// offset the adapter used.
				int day2=day.getCurrentItem() - 365;
				Calendar newCalendar2 = (Calendar) calendar.clone();
				newCalendar2.add(Calendar.DAY_OF_YEAR, day2);
				newCalendar2.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem());
				newCalendar2.set(Calendar.MINUTE, mins.getCurrentItem());
				Intent intent = new Intent();
				// Returned as a long, in milliseconds since the epoch.
				intent.putExtra(INTENT_KEY_EXTRA,newCalendar2.getTimeInMillis());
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
}
