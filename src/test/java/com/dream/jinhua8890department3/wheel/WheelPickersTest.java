/*
 * Runs each wheel picker and reads its result as a caller would: tap rows, press confirm, then
 * check the result code and extra. Pickers opened with start() return one string extra, with
 * several values joined by |. The two time pickers return a moment instead, one as a Long and one
 * as decimal text, compared after formatting to minutes. Pickers that take data read tables cached
 * in shared preferences, so cache must run before start, and start waits until the first wheel has
 * rows.
 */
package com.dream.jinhua8890department3.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.dream.jinhua8890department3.BackendTestCase;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The wheel pickers on the spinnerwheel stand-in. Full/OrderTime are started as their callers
 * (MyStoreOrderRecieveActivity, MyOrderDealActivity) start them; the others, which nothing starts,
 * with the extras and the cached tables their code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelPickersTest extends BackendTestCase {

	@Test
	public void fullTimeReturnsTheChosenMomentAsLong() {
		Calendar today = Calendar.getInstance();
		Activity picker = Robolectric.buildActivity(FullTimePickerCustomActivity.class, new Intent()).setup().get();
		AbstractWheel day = wheel(picker, R.id.day);
		// The day wheel's children are its visible rows with today at child 2, so child 3 is
		// tomorrow and child 1 yesterday.
		assertEquals("今天", selected(day));
		day.getChildAt(3).performClick(); // tomorrow
		AbstractWheel hour = wheel(picker, R.id.hour);
		hour.getChildAt(1).performClick(); // an hour earlier
		// Only day and hour were changed; hhmm reads both time wheels afterwards, so whatever
		// minute is selected must appear in the result.
		picker.findViewById(R.id.textview_next).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The extra is read untyped and cast to Long, so a result of another type fails the cast.
		Object extra = shadowOf(picker).getResultIntent().getExtras().get(FullTimePickerCustomActivity.INTENT_KEY_EXTRA);
		today.add(Calendar.DAY_OF_YEAR, 1);
		// Expected: tomorrow's date plus the wheels' hour and minute; format drops seconds, so
		// only the minute must match.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()) + " " + hhmm(picker), format((Long) extra));
	}

	@Test
	public void orderTimeReturnsTheChosenMomentAsTextAndCancelReturnsNothing() {
		Calendar today = Calendar.getInstance();
		Activity picker = Robolectric.buildActivity(OrderTimePickerCustomActivity.class, new Intent()).setup().get();
		AbstractWheel day = wheel(picker, R.id.day);
		assertEquals("今天", selected(day));
		day.getChildAt(1).performClick(); // yesterday
		AbstractWheel mins = wheel(picker, R.id.mins);
		mins.getChildAt(4).performClick();
		picker.findViewById(R.id.textview_next).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		String extra = shadowOf(picker).getResultIntent().getStringExtra(OrderTimePickerCustomActivity.INTENT_KEY_EXTRA);
		today.add(Calendar.DAY_OF_YEAR, -1);
		// This picker returns the millisecond value as decimal text, parsed before formatting.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()) + " " + hhmm(picker), format(Long.parseLong(extra)));

		Activity cancelled = Robolectric.buildActivity(OrderTimePickerCustomActivity.class, new Intent()).setup().get();
		cancelled.findViewById(R.id.textview_cancel).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}

	@Test
	public void ageStartsAt25AndReturnsTheChosenAge() {
		Activity picker = start(AgePickerCustomActivity.class, new Intent());
		AbstractWheel age = wheel(picker, R.id.country);
		assertEquals("25", selected(age));
		tap(age, "26");
		assertEquals("26", confirm(picker));
	}

	@Test
	public void birthdayDaysFollowTheMonthAndLeapYearAndTheChoiceIsKept() {
		Activity picker = start(BirthdayPickerCustomActivity.class, new Intent());
		AbstractWheel year = wheel(picker, R.id.country);
		AbstractWheel month = wheel(picker, R.id.city);
		assertEquals("1980", selected(year));
		// mListDay is static, so the day count is read from the class; 31 days means the starting
		// month has 31.
		assertEquals(31, BirthdayPickerCustomActivity.mListDay.size());

		tap(month, "2");
		// February of 1980, a leap year, has 29 days.
		assertEquals(29, BirthdayPickerCustomActivity.mListDay.size());
		tap(year, "1981");
		assertEquals(28, BirthdayPickerCustomActivity.mListDay.size());
		year.setCurrentItem(40); // 2000, set without a fling
		// Index 40 is 2000, so the wheel begins at 1960; 2000 divides by 400 and is a leap year,
		// and setting the item directly must still recount the days.
		assertEquals(29, BirthdayPickerCustomActivity.mListDay.size());
		tap(wheel(picker, R.id.area), "3");
		assertEquals("2000|2|3", confirm(picker));

		Activity again = start(BirthdayPickerCustomActivity.class, new Intent());
		// A second picker confirmed at once returns the earlier choice, so the choice outlives the
		// first screen.
		assertEquals("2000|2|3", confirm(again));
	}

	@Test
	public void consultTypeComesFromItsCachedTableWithAllFirstWhenAsked() {
		cache(SharedPrefsHelper.CONSULT_TYPE, "{\"consult_type\":[{\"name\":\"政策咨询\",\"value\":\"1\"},"
				+ "{\"name\":\"投诉举报\",\"value\":\"2\"},{\"name\":\"意见建议\",\"value\":\"3\"}]}");
		Activity picker = start(ConsultTypePickerCustomActivity.class,
				new Intent().putExtra(ConsultTypePickerCustomActivity.INTENT_KEY_ADD_ALL, true));
		AbstractWheel types = wheel(picker, R.id.country);
		assertEquals("全部", selected(types));
		tap(types, "政策咨询");
		assertEquals("政策咨询|1", confirm(picker));
	}

	@Test
	public void countryStartsAtNanchangAndReturnsProvinceCityAreaAndIds() {
		// The region table is flat: each entry names its parent, so provinces point at 1, cities
		// at a province and districts at a city, and the wheels follow these links.
		cache(SharedPrefsHelper.REGION, "{\"app_return_flag\":\"success\",\"error_msg\":\"\",\"region\":["
				+ region("1", "0", "中国") + region("2", "1", "北京") + region("3", "1", "浙江") + region("4", "1", "江西")
				+ region("10", "2", "北京市") + region("11", "3", "杭州") + region("12", "3", "金华")
				+ region("13", "4", "九江") + region("14", "4", "南昌") + region("100", "10", "东城区")
				+ region("101", "11", "西湖区") + region("102", "12", "婺城区") + region("103", "12", "金东区")
				+ region("105", "14", "东湖区") + region("106", "14", "青山湖区")
				+ "]}");
		Activity picker = start(CountryPickerCustomActivity.class, new Intent());
		// With no extras the picker starts on 江西, 南昌 and 东湖区; the result is province, city,
		// district, then district id 105 and city id 14.
		assertEquals("江西|南昌|东湖区|105|14", confirm(picker));

		picker = start(CountryPickerCustomActivity.class,
				new Intent().putExtra(CountryPickerCustomActivity.INTENT_KEY_IS_SHOW_AREA, false));
		// Hiding the district wheel does not stop a district tapped on it from being returned.
		assertEquals(View.GONE, wheel(picker, R.id.area).getVisibility());
		assertEquals("南昌", selected(wheel(picker, R.id.city)));
		tap(wheel(picker, R.id.country), "浙江");
		tap(wheel(picker, R.id.city), "金华");
		tap(wheel(picker, R.id.area), "金东区");
		assertEquals("浙江|金华|金东区|103|12", confirm(picker));

		picker = start(CountryPickerCustomActivity.class, new Intent());
		tap(wheel(picker, R.id.country), "江西");
		tap(wheel(picker, R.id.city), "九江"); // a city without districts
		// 九江 has no children, so the district wheel is empty and both district fields are blank,
		// giving || before city id 13.
		assertEquals(0, wheel(picker, R.id.area).getChildCount());
		assertEquals("江西|九江|||13", confirm(picker));
	}

	@Test
	public void evaluationScoreReturnsTheChosenScore() {
		Activity picker = start(EvaluationScorePickerCustomActivity.class, new Intent());
		tap(wheel(picker, R.id.country), "2分");
		assertEquals("2分|2", confirm(picker));
	}

	@Test
	public void goodAtComesFromItsCachedTable() {
		cache(SharedPrefsHelper.GOOD_AT, "{\"good_at\":[{\"name\":\"法律咨询\",\"value\":\"1\"},"
				+ "{\"name\":\"心理辅导\",\"value\":\"2\"},{\"name\":\"医疗保健\",\"value\":\"3\"}]}");
		Activity picker = start(GoodAtPickerCustomActivity.class, new Intent());
		tap(wheel(picker, R.id.country), "心理辅导");
		assertEquals("心理辅导|2", confirm(picker));
	}

	@Test
	public void rewardReturnsTheChosenAmount() {
		Activity picker = start(RewardPickerCustomActivity.class, new Intent());
		tap(wheel(picker, R.id.country), "20个大学币");
		assertEquals("20个大学币|20", confirm(picker));
	}

	@Test
	public void userTypeComesFromItsCachedTable() {
		cache(SharedPrefsHelper.USER_TYPE, "{\"user_type\":[{\"name\":\"居民\",\"value\":\"1\"},"
				+ "{\"name\":\"企业\",\"value\":\"2\"},{\"name\":\"社会组织\",\"value\":\"3\"}]}");
		Activity picker = start(UserTypePickerCustomActivity.class, new Intent());
		tap(wheel(picker, R.id.country), "企业");
		assertEquals("企业|2", confirm(picker));
	}

	/** Their data step is gone (they parse ""): an error toast, an empty wheel, no result. */
	@Test
	public void pickersWithoutDataShowAnErrorAndReturnNothing() {
		Activity consult = Robolectric.buildActivity(ConsultTypePickerCustomActivity.class, new Intent()).setup().get();
		// The wait ends on any toast, since these pickers report the failure only that way.
		waitUntil(toast());
		assertEquals(0, wheel(consult, R.id.country).getChildCount());
		// With no rows to choose from, confirm leaves the screen open.
		consult.findViewById(R.id.textview_next).performClick();
		assertFalse(consult.isFinishing());

		// Clearing toasts keeps the first picker's toast from ending the second wait.
		ShadowToast.reset();
		Activity school = Robolectric.buildActivity(SchoolPickerCustomActivity.class,
				new Intent().putExtra(SchoolPickerCustomActivity.INTENT_KEY_REGION_ID, "102")).setup().get();
		waitUntil(toast());
		assertEquals("未知错误，请稍后重试", ShadowToast.getTextOfLatestToast());
		school.findViewById(R.id.textview_next).performClick();
		assertFalse(school.isFinishing());
	}

	// ---- helpers

	private static Activity start(Class<? extends Activity> type, Intent intent) {
		final Activity picker = Robolectric.buildActivity(type, intent).setup().get();
		waitUntil(new Condition() {
			public boolean holds() {
				// Ready once the first wheel has a row, which pickers that load after create only
				// reach later.
				return wheel(picker, R.id.country).getChildCount() > 0;
			}
		});
		return picker;
	}

	private static String confirm(Activity picker) {
		picker.findViewById(R.id.textview_next).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent().getStringExtra("extra");
	}

	private static void cache(String key, String json) {
		new SharedPrefsHelper(RuntimeEnvironment.getApplication()).putString(key, json);
	}

	private static String region(String id, String parent, String name) {
		// Only id 1 is written without a leading comma, so the fragments form a valid JSON array
		// when id 1 comes first.
		return (id.equals("1") ? "" : ",") + "{\"region_id\":\"" + id + "\",\"parent_id\":\"" + parent
				+ "\",\"region_name\":\"" + name + "\"}";
	}

	private static Condition toast() {
		return new Condition() {
			public boolean holds() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		};
	}

	private static AbstractWheel wheel(Activity picker, int id) {
		return (AbstractWheel) picker.findViewById(id);
	}

	/** The text of the wheel's current row. */
	private static String selected(AbstractWheel wheel) {
		for (int i = 0; i < wheel.getChildCount(); i++) {
			if (wheel.getChildAt(i).isSelected()) {
				return text(wheel.getChildAt(i));
			}
		}
		// Null when no shown row is selected.
		return null;
	}

	/** Taps the shown row with this text, as a user turns the wheel to it. */
	private static void tap(AbstractWheel wheel, String text) {
		for (int i = 0; i < wheel.getChildCount(); i++) {
			if (text.equals(text(wheel.getChildAt(i)))) {
				wheel.getChildAt(i).performClick();
				return;
			}
		}
		// Only rows built as children can be tapped; a value outside the visible rows fails here.
		fail("no row " + text);
	}

	private static String text(View row) {
		// Rows are either plain TextViews or layouts whose text sits under country_name or, for
		// day rows of the time pickers, time2_monthday.
		View text = row instanceof TextView ? row : row.findViewById(R.id.country_name);
		if (text == null) {
			text = row.findViewById(R.id.time2_monthday);
		}
		assertNotNull(text);
		return ((TextView) text).getText().toString();
	}

	/** The hour and minute wheels' choice as HH:mm. */
	private static String hhmm(Activity picker) {
		// The hour text is zero-padded, so 9 becomes 09; the minute text is used as shown.
		return String.format("%02d:%s", Integer.parseInt(selected(wheel(picker, R.id.hour))), selected(wheel(picker, R.id.mins)));
	}

	private static String format(long millis) {
		// Formatting to minutes drops seconds and milliseconds, so a moment rebuilt from the
		// wheels compares equal.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(millis);
	}
}
