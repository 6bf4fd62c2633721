/*
 * Drives the first-run guide under Robolectric. The test checks that the guide's pager holds three
 * pages and shows no start button at first. It then moves to the last page and clicks whichever
 * start button has become visible. Finally it checks that MainActivity is started, the first-start
 * flag is stored as false and the guide is finishing.
 */
package com.dream.jinhua8890department2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dream.jinhua8890department3.MainActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OperationGuideActivityTest {

	/** The start buttons the pager's pages show. */
	private static int visibleStartButtons(ViewPager pager) {
		// Counts over the pager's attached child views, not over the adapter's pages, so a page
		// the pager has not created adds nothing to the total.
		int visible = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.button_item_start).getVisibility() == View.VISIBLE) {
				visible++;
			}
		}
		return visible;
	}

	@Test
	public void pagesThroughTheGuideAndStartsTheApp() {
		OperationGuideActivity guide = Robolectric.buildActivity(OperationGuideActivity.class).setup().get();
		// Sets the flag to true first, so the false read at the end can only have been written by
		// the start click and not left over from earlier state.
		new SharedPrefsHelper(guide).putBoolean(SharedPrefsHelper.IS_FIRST_START, true);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpage_guide);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(0, visibleStartButtons(pager));

		pager.setCurrentItem(2);
		// Idling the main looper lets the page change and whatever reacts to it run before the
		// buttons are counted again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, visibleStartButtons(pager));
		// Searches every attached child for the visible button, because the child index need not
		// match the page index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View start = pager.getChildAt(i).findViewById(R.id.button_item_start);
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertFalse(new SharedPrefsHelper(guide).getBoolean(SharedPrefsHelper.IS_FIRST_START, true));
		assertTrue(guide.isFinishing());
	}
}
