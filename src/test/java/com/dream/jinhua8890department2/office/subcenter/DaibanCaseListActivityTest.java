/*
 * Checks the pending-case list. An unfiltered search gives six rows, and a pull leaves six rows.
 * Each deadline filter narrows the rows to the office's matching cases, and going back to position
 * 0 restores all six. A phone-number keyword finds one case, and clicking its row starts the
 * detail with that case number.
 */
package com.dream.jinhua8890department2.office.subcenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.dream.jinhua8890department3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaibanCaseListActivityTest extends SubCenterTestCase {

	@Test
	public void queriesByDeadlineAndFieldAndOpensACase() {
		DaibanCaseListActivity list = start(DaibanCaseListActivity.class, null);
		searchAndWait(list);
		// Six matches the main screen's pending count.
		assertEquals(6, rowCount(list));
		View first = row(list, 0);
		assertEquals("JH100201", text(first, R.id.item_textview_id));
		// co-handled shows in state2, urged in state1 here
		assertEquals(View.VISIBLE, first.findViewById(R.id.item_imageview_state2).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.item_imageview_state1).getVisibility());
		// Pulling with true leaves the count at six.
		pullAndWait(list, true);
		assertEquals(6, rowCount(list));

		assertEquals("JH100202", select(list, R.id.spinner_csqk, 2, 1)); // 即将超时
		// The helper returns the last row, so JH100206 is the second of the two overdue cases
		// listed.
		assertEquals("JH100206", select(list, R.id.spinner_csqk, 3, 2)); // 已超时: JH100203, JH100206
		// Position 0 must bring all six rows back, showing the previous filter no longer applies.
		select(list, R.id.spinner_csqk, 0, 6);
		assertEquals("JH100202", select(list, R.id.spinner_bjsysj, 2, 2)); // 3天内: JH100201, JH100202
		assertEquals("JH100204", select(list, R.id.spinner_bjsysj, 4, 1)); // 7天以上
		select(list, R.id.spinner_bjsysj, 0, 6);

		choose(list, R.id.spinner_type, 2); // 电话
		type(list, R.id.edittext_keyword, "13605791357");
		searchAndWait(list);
		assertEquals(1, rowCount(list));
		assertEquals("沈雅琴", text(row(list, 0), R.id.item_textview_name));

		row(list, 0).performClick();
		Intent opened = nextStarted(list);
		assertEquals(DaibanCaseDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("JH100204", opened.getStringExtra("tranid"));
	}

	/** Picks a filter, searches, checks the number of rows and gives the last row's case number. */
	private static String select(DaibanCaseListActivity list, int spinner, int position, int rows) {
		choose(list, spinner, position);
		searchAndWait(list);
		assertEquals(rows, rowCount(list));
		// Reading the last row ties each expected case number to the list's order, for example
		// JH100202 after JH100201 in the three-day filter.
		return text(row(list, rows - 1), R.id.item_textview_id);
	}
}
