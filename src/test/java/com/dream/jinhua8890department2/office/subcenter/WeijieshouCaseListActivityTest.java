/*
 * Drives the unaccepted-case list against the seeded server: a search with no filter shows a first
 * page of ten rows, one pull up brings the other two, and a further pull adds nothing and shows no
 * toast. It then narrows the query with the status spinner and the keyword field, which apply
 * together, so a case number outside the chosen state finds no row.
 */
package com.dream.jinhua8890department2.office.subcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dream.jinhua8890department3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeijieshouCaseListActivityTest extends SubCenterTestCase {

	@Test
	public void queriesByStateAndCaseNumberPageByPage() {
		WeijieshouCaseListActivity list = start(WeijieshouCaseListActivity.class, null);
		assertEquals("未接收工单", text(list, R.id.textview_title));
		clickAndWait(list, R.id.textview_search);
		assertEquals(10, rowCount(list));
		View newest = row(list, 0);
		assertEquals("JH100101", text(newest, R.id.item_textview_id));
		assertEquals("李建国", text(newest, R.id.item_textview_name));
		assertTrue(text(newest, R.id.item_textview_bjsx2).startsWith("剩余"));
		View urged = row(list, 2); // co-handled, urged and overdue
		assertEquals("JH100103", text(urged, R.id.item_textview_id));
		// All three state icons of this row are shown, while the first row's third icon is gone,
		// so each icon follows its own case.
		assertEquals(View.VISIBLE, urged.findViewById(R.id.item_imageview_state1).getVisibility());
		assertEquals(View.VISIBLE, urged.findViewById(R.id.item_imageview_state2).getVisibility());
		assertEquals(View.VISIBLE, urged.findViewById(R.id.item_imageview_state3).getVisibility());
		assertEquals(View.GONE, newest.findViewById(R.id.item_imageview_state3).getVisibility());

		pullAndWait(list, true);
		// Ten on the first page and two on the next make twelve unaccepted cases in all.
		assertEquals(12, rowCount(list));
		pullAndWait(list, true); // past the end: nothing more, no message
		assertEquals(12, rowCount(list));
		assertNull(ShadowToast.getLatestToast());

		choose(list, R.id.spinner_status, 2); // 已超时
		searchAndWait(list);
		// Three of the twelve are overdue, and each row's deadline text then begins with 已超时
		// instead of 剩余.
		assertEquals(3, rowCount(list));
		for (int i = 0; i < 3; i++) {
			assertTrue(text(row(list, i), R.id.item_textview_bjsx2).startsWith("已超时"));
		}
		type(list, R.id.edittext_keyword, "JH100109");
		clickAndWait(list, R.id.textview_search);
		assertEquals(1, rowCount(list));
		type(list, R.id.edittext_keyword, "JH100101"); // not overdue
		clickAndWait(list, R.id.textview_search);
		assertEquals(0, rowCount(list));
	}
}
