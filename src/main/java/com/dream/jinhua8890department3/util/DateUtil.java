/*
 * Formats epoch milliseconds with a pattern and counts a month's days; each call builds its own
 * formatter or Calendar, so calls share no state.
 */
package com.dream.jinhua8890department3.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * @param millis  epoch milliseconds
	 * @param pattern SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm"
	 */
	public static String formatMillis(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * @param month 1 to 12
	 */
	public static int getDaysInMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		// Calendar months count from 0: month 2 of 2024 becomes FEBRUARY, which gives 29.
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
