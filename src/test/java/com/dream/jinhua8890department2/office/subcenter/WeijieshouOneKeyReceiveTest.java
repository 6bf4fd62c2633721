/*
 * Checks one-key receive on the unaccepted list: every case of the unit goes from state W to D
 * while another unit's case keeps W, the list empties, a second press reports nothing to receive,
 * and the pending list then holds eighteen rows over two pages.
 */
package com.dream.jinhua8890department2.office.subcenter;

import static org.junit.Assert.assertEquals;

import com.dream.jinhua8890department3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 一键接收 moves every case of the unit, so it has a server of its own. */
@RunWith(RobolectricTestRunner.class)
public class WeijieshouOneKeyReceiveTest extends SubCenterTestCase {

	@Test
	public void receivesEveryCaseOnceThenHasNothingLeft() {
		WeijieshouCaseListActivity list = start(WeijieshouCaseListActivity.class, null);
		clickAndWait(list, R.id.textview_search);
		assertEquals(10, rowCount(list));

		clickAndWait(list, R.id.textview_one_key_receive);
		assertEquals("接收成功！", ShadowToast.getTextOfLatestToast());
		// The list empties without a new search; the search after it shows the server has none
		// left either.
		assertEquals(0, rowCount(list));
		assertEquals("D", office().findCase("JH100112").getString("state"));
		assertEquals("W", office().findCase("JH100502").getString("state")); // another unit's
		clickAndWait(list, R.id.textview_search);
		assertEquals(0, rowCount(list));

		clickAndWait(list, R.id.textview_one_key_receive);
		assertEquals("没有需要接收的工单", ShadowToast.getTextOfLatestToast());

		DaibanCaseListActivity pending = start(DaibanCaseListActivity.class, null);
		clickAndWait(pending, R.id.textview_search);
		pullAndWait(pending, true);
		assertEquals(18, rowCount(pending));
	}
}
