/*
 * Checks that the show list pages, refreshes and opens an entry in the in-app browser. It also
 * checks that the ranking screen fills its month list first and its year list on switching tabs,
 * with only one of the two lists visible at a time.
 */
package com.dream.jinhua8890department3.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dream.jinhua8890department3.MyBrowserAcitivty;
import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The volunteer shows (志愿秀) and the service rankings (志愿服务榜). */
@RunWith(RobolectricTestRunner.class)
public class VolunteerShowAndRankingTest extends VolunteerTestCase {

	@Test
	public void showsPageAndOpenInTheBrowser() {
		VolunteerShowListActivity activity = Robolectric.buildActivity(VolunteerShowListActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list_appeals);
		waitForRows(list, 10);
		// There are 11 shows: paging adds 1 row, a second pull with true adds none, and a pull
		// with false reloads the first 10.
		pullUpLaidOut(list);
		assertEquals(11, rows(list));
		pullAndWait(list, true);
		assertEquals(11, rows(list));
		pullAndWait(list, false);
		assertEquals(10, rows(list));

		View first = row(list, 0);
		assertEquals("8890红十字志愿服务队开展冬季应急救护培训", text(first, R.id.item_textview_name));
		assertEquals("2026-12-15", text(first, R.id.item_textview_time));
		// Tapping an entry passes its title and its page address from the server to the browser
		// screen, with the show-next flag set to true.
		first.performClick();
		Intent intent = nextStarted(activity);
		assertEquals(MyBrowserAcitivty.class.getName(), intent.getComponent().getClassName());
		assertEquals("8890红十字志愿服务队开展冬季应急救护培训", intent.getStringExtra(MyBrowserAcitivty.INTENT_KEY_TITLE));
		assertEquals(server.fileUrl("zyx_1.html"), intent.getStringExtra(MyBrowserAcitivty.INTENT_KEY_URL));
		assertTrue(intent.getBooleanExtra(MyBrowserAcitivty.INTENT_KEY_SHOW_NEXT, false));
	}

	@Test
	public void monthAndYearRankingsByServiceHours() {
		VolunteerRankingListActivity activity = Robolectric.buildActivity(VolunteerRankingListActivity.class).setup().get();
		PullToRefreshListView month = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list_month);
		PullToRefreshListView year = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list_year);
		waitForRows(month, 4);
		assertEquals(View.GONE, year.getVisibility());
		// Each row holds a rank counted from 1, a name, and hours with a 小时 suffix, sorted from
		// most hours to least. The value 4.5 shows that fractional hours are kept as they are.
		String[][] expected = {{"1", "刘芳", "6小时"}, {"2", "李红", "4.5小时"}, {"3", "张三", "3小时"}, {"4", "陈晓明", "2小时"}};
		for (int i = 0; i < expected.length; i++) {
			View row = row(month, i);
			assertEquals(expected[i][0], text(row, R.id.item_tv_sort));
			assertEquals(expected[i][1], text(row, R.id.item_textview_name));
			assertEquals(expected[i][2], text(row, R.id.item_textview_total));
		}

		activity.findViewById(R.id.textview_tab_year).performClick();
		assertEquals(View.GONE, month.getVisibility());
		assertEquals(View.VISIBLE, year.getVisibility());
		// The year list starts hidden, so it is laid out here, after the tab shows it, before its
		// rows are counted.
		layOutOnceWorkersEnd(year.getRefreshableView());
		waitForRows(year, 4); // this year's hours; last year's 8 hours of 吴丽娟 do not count
		assertEquals("刘芳", text(row(year, 0), R.id.item_textview_name));

		// Refreshing the year list keeps its 4 rows, and switching back shows the month list still
		// holding its own 4.
		pullAndWait(year, false);
		assertEquals(4, rows(year));
		activity.findViewById(R.id.textview_tab_month).performClick();
		assertEquals(View.VISIBLE, month.getVisibility());
		assertEquals(View.GONE, year.getVisibility());
		assertEquals(4, rows(month));
	}
}
