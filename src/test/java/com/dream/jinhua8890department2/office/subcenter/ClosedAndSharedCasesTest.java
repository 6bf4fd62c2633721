/*
 * Tests the finished, co-handled and returned case lists through the shared SubCenterTestCase
 * helpers. Each test starts a list screen with no case number and searches it under spinner,
 * checkbox and keyword filters, asserting the number of rows each time. It then clicks a row and
 * builds the detail screen from the intent the click started, so the detail opens exactly as the
 * list opens it. Row counts and case numbers follow from the cases the office holds for zhangsan's
 * unit.
 */
package com.dream.jinhua8890department2.office.subcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.dream.jinhua8890department3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The finished (办结), co-handled (协办) and returned (退办) cases: query and detail. */
@RunWith(RobolectricTestRunner.class)
public class ClosedAndSharedCasesTest extends SubCenterTestCase {

	@Test
	public void finishedCasesFilterByTimelinessVisitAndFlags() {
		BanjieCaseListActivity list = start(BanjieCaseListActivity.class, null);
		assertEquals("办结工单", text(list, R.id.textview_title));
		searchAndWait(list);
		// The unfiltered finished list holds three cases; the second row is the late one, with a
		// finish time and the state1 marker shown.
		assertEquals(3, rowCount(list));
		View late = row(list, 1);
		assertEquals("JH100302", text(late, R.id.item_textview_id));
		assertEquals("超时办结", text(late, R.id.item_textview_bjsx2));
		assertFalse(text(late, R.id.item_textview_bjtime).isEmpty());
		assertEquals(View.VISIBLE, late.findViewById(R.id.item_imageview_state1).getVisibility());

		// The local search helper selects one filter position, searches, asserts the row count and
		// returns row 0's case number; each filter is put back to position 0 before the next, so
		// filters do not combine.
		assertEquals("JH100302", search(list, R.id.spinner_csqk, 2, 1)); // 超时办结
		choose(list, R.id.spinner_csqk, 0);
		// The visit-result spinner is clickable only while "visited" is chosen; choosing "not
		// visited" makes it unclickable again.
		choose(list, R.id.spinner_sfhf, 1); // 已回访 unlocks 回访情况
		assertTrue(list.findViewById(R.id.spinner_hfqk).isClickable());
		assertEquals("JH100302", search(list, R.id.spinner_hfqk, 3, 1)); // 不满意
		assertEquals("JH100303", search(list, R.id.spinner_sfhf, 2, 1)); // 未回访
		assertFalse(list.findViewById(R.id.spinner_hfqk).isClickable());
		choose(list, R.id.spinner_sfhf, 0);
		((CheckBox) list.findViewById(R.id.checkbox_cftbj)).setChecked(true);
		// With the checkbox ticked only one of the three cases matches; it is unticked before the
		// keyword search so it does not narrow that search too.
		searchAndWait(list);
		assertEquals(1, rowCount(list));
		((CheckBox) list.findViewById(R.id.checkbox_cftbj)).setChecked(false);
		choose(list, R.id.spinner_type, 3); // 内容
		type(list, R.id.edittext_keyword, "红绿灯");
		searchAndWait(list);
		assertEquals(1, rowCount(list));

		// The click starts the detail with the case number under extra "tranid"; here it is
		// JH100301, the only case whose content matches the keyword.
		row(list, 0).performClick();
		Intent opened = nextStarted(list);
		assertEquals("JH100301", opened.getStringExtra("tranid"));
		final BanjieCaseDetailActivity detail = Robolectric.buildActivity(BanjieCaseDetailActivity.class, opened).setup().get();
		// The detail's fields fill in after its load, so the handler's name is awaited before any
		// other field is read.
		waitUntil(() -> "周敏".equals(text(detail, R.id.textview_jbr_name)));
		assertEquals("朱建明", text(detail, R.id.textview_name));
		assertEquals("5", text(detail, R.id.textview_blls));
		assertTrue(text(detail, R.id.textview_bjqk).startsWith("已联系交警部门"));
		assertEquals("按时办结", text(detail, R.id.textview_bjsj2));
	}

	@Test
	public void coHandledCasesShowTheLeadUnit() {
		XiebanCaseListActivity list = start(XiebanCaseListActivity.class, null);
		searchAndWait(list);
		assertEquals(2, rowCount(list));
		assertEquals("JH100502", text(row(list, 0), R.id.item_textview_id));
		choose(list, R.id.spinner_type, 1); // 姓名
		type(list, R.id.edittext_keyword, "罗文");
		searchAndWait(list);
		assertEquals(1, rowCount(list));

		row(list, 0).performClick();
		final XiebanCaseDetailActivity detail = Robolectric.buildActivity(XiebanCaseDetailActivity.class, nextStarted(list)).setup().get();
		waitUntil(() -> "罗文".equals(text(detail, R.id.textview_name)));
		assertEquals("市城市管理行政执法局", text(detail, R.id.textview_cbdw));
		assertEquals("人民西路一家烧烤店占道经营至凌晨。", text(detail, R.id.textview_content));
	}

	@Test
	public void returnedCasesAndAnEmptyQuery() {
		TuibanCaseListActivity list = start(TuibanCaseListActivity.class, null);
		searchAndWait(list);
		assertEquals(1, rowCount(list));
		// A window that leaves out the only returned case must give 0 rows, not keep the previous
		// result; widening to seven days brings the case back.
		choose(list, R.id.spinner_tbsj, 2); // 3天内: the case was returned 4 days ago
		searchAndWait(list);
		assertEquals(0, rowCount(list));
		choose(list, R.id.spinner_tbsj, 3); // 7天内
		searchAndWait(list);
		assertEquals(1, rowCount(list));
		View returned = row(list, 0);
		assertFalse(text(returned, R.id.item_textview_tbsj).isEmpty());

		returned.performClick();
		final TuibanCaseDetailActivity detail = Robolectric.buildActivity(TuibanCaseDetailActivity.class, nextStarted(list)).setup().get();
		waitUntil(() -> "黄晓峰".equals(text(detail, R.id.textview_name)));
		assertEquals("婺城区城北街道办事处", text(detail, R.id.textview_cbdw));
		// The return time shown on the list row and on the detail must be the same text.
		assertEquals(text(returned, R.id.item_textview_tbsj), text(detail, R.id.textview_tbsj));
		assertEquals("已退回", text(detail, R.id.textview_bjsj2));

		// A keyword matching no case gives an empty list and shows no toast, so an empty result is
		// silent.
		type(list, R.id.edittext_keyword, "JH9");
		searchAndWait(list);
		assertEquals(0, rowCount(list));
		assertNull(ShadowToast.getLatestToast());
	}

	/**
	 * Unlike the pending list's helper, this one returns row 0's case number rather than the last
	 * row's.
	 */
	private static String search(BanjieCaseListActivity list, int spinner, int position, int rows) {
		choose(list, spinner, position);
		searchAndWait(list);
		assertEquals(rows, rowCount(list));
		return text(row(list, 0), R.id.item_textview_id);
	}
}
