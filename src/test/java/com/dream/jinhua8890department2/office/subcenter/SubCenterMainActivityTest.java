/*
 * Checks the sub-centre main screen. For zhangsan it shows the unit's title and six counts, each
 * tile starts its own list activity, and back finishes the screen. For a user outside the units it
 * shows a refusal toast and leaves the counts at "(0)".
 */
package com.dream.jinhua8890department2.office.subcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dream.jinhua8890department3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubCenterMainActivityTest extends SubCenterTestCase {

	@Test
	public void showsTheUnitsCountsAndOpensEachList() {
		final SubCenterMainActivity main = Robolectric.buildActivity(SubCenterMainActivity.class).setup().get();
		// Waits on the first count, since the counts fill in after a load; the others are read
		// once it shows.
		waitUntil(() -> "(12)".equals(text(main, R.id.textview_func_1_num)));
		assertEquals("联动部门", text(main, R.id.textview_title));
		// pending, finished, co-handled, returned, unread announcements
		assertEquals("(6)", text(main, R.id.textview_func_2_num));
		assertEquals("(3)", text(main, R.id.textview_func_3_num));
		assertEquals("(2)", text(main, R.id.textview_func_4_num));
		assertEquals("(1)", text(main, R.id.textview_func_5_num));
		assertEquals("(6)", text(main, R.id.textview_func_6_num));

		// The tiles and the list classes are parallel arrays in the same order; nextStarted takes
		// each started intent, so each check sees only its own tile's.
		int[] tiles = {R.id.linearlayout_func_1, R.id.linearlayout_func_2, R.id.linearlayout_func_3,
				R.id.linearlayout_func_4, R.id.linearlayout_func_5, R.id.linearlayout_func_6};
		Class<?>[] lists = {WeijieshouCaseListActivity.class, DaibanCaseListActivity.class, BanjieCaseListActivity.class,
				XiebanCaseListActivity.class, TuibanCaseListActivity.class, SystemAnnouncementListActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			click(main, tiles[i]);
			assertEquals(lists[i].getName(), nextStarted(main).getComponent().getClassName());
		}
		click(main, R.id.textview_back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void refusesSomeoneOutsideTheUnits() {
		// Logs in wangwu after the base class has logged in zhangsan, before the screen is built.
		logIn("wangwu");
		final SubCenterMainActivity main = Robolectric.buildActivity(SubCenterMainActivity.class).setup().get();
		waitUntil(() -> "您不是联动部门工作人员，无权访问".equals(ShadowToast.getTextOfLatestToast()));
		// The refused user's counts stay at "(0)".
		assertEquals("(0)", text(main, R.id.textview_func_1_num));
	}
}
