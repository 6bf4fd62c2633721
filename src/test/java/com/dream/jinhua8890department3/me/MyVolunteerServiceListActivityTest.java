/*
 * Tests the volunteer's own service list and the service detail with its evaluation form, as a
 * logged-in volunteer whose single service record the test server already holds. The setup opens
 * the list and waits for its first load. The tests then check the row fields, paging past the end,
 * keyword search, a second page built from ten cloned records and opening the detail. The last
 * test covers an evaluation that refuses unrated items, then shows the evaluated view and marks
 * the row once every item is rated.
 */
package com.dream.jinhua8890department3.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.model.Project;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.VolunteerHandlers;

/** My services: the list, a service's detail and its evaluation (zhangsan served today in project 1). */
@RunWith(RobolectricTestRunner.class)
public class MyVolunteerServiceListActivityTest extends MyVolunteerTestCase {

	private MyVolunteerServiceListActivity list;
	private PullToRefreshListView rows;

	@Before
	public void openList() {
		logIn("zhangsan");
		// awaitLoad wraps the open so the list's first request has finished before any test reads
		// rows.
		awaitLoad(() -> list = open(MyVolunteerServiceListActivity.class, new Intent()));
		rows = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_list_appeals);
	}

	@Test
	public void listShowsMyServicesSearchesAndPages() {
		assertEquals("我的志愿服务", text(list, R.id.textview_title));
		assertEquals(1, rows(rows));
		View row = row(rows, 0);
		assertEquals("冬日暖心·独居老人上门探访", text(row, R.id.item_textview_name));
		assertEquals("3小时", text(row, R.id.item_textview_server_time));
		// The expected label follows the server record: a record with no volpj entry reads as not
		// evaluated.
		assertEquals(record("zhangsan", "1").get("volpj") == null ? "未评价" : "已评价", text(row, R.id.item_textview_pj));
		assertEquals(service("zhangsan", "1").getString("qdtime"), text(row, R.id.item_textview_start_time));

		pullAndWait(rows, true); // a page past the end adds nothing
		assertEquals(1, rows(rows));

		// A keyword with surrounding spaces that matches nothing empties the list, while a word
		// from the project name brings the one row back.
		text(list, R.id.edittext_keywords, " 河道 ");
		click(list, R.id.textview_search);
		assertEquals(0, rows(rows));
		text(list, R.id.edittext_keywords, "独居老人");
		click(list, R.id.textview_search);
		assertEquals(1, rows(rows));
	}

	@Test
	public void aSecondPageJoinsTheList() {
		List<JSONObject> copies = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			// Each copy is a clone of the real record with a new id, so ten copies plus the
			// original make eleven rows.
			copies.add(((JSONObject) service("zhangsan", "1").clone()).fluentPut("id", "copy" + i));
		}
		withRows(server.area(VolunteerHandlers.class).enrollments(), copies, () -> {
			// A refresh shows a full first page of ten, and a pull-up laid out at the list end
			// brings in the eleventh row.
			pullAndWait(rows, false);
			assertEquals(10, rows(rows));
			pullUpLaidOut(rows);
			assertEquals(11, rows(rows));
		});
	}

	@Test
	public void rowOpensTheServiceDetail() {
		row(rows, 0).performClick();
		Intent intent = started(list, MyVolunteerServiceDetailActivity.class);
		// The started intent carries the project as a Serializable extra under "project", and its
		// id must match the service's project.
		assertEquals("1", ((Project) intent.getSerializableExtra("project")).getId());
		MyVolunteerServiceDetailActivity detail = openLoaded(MyVolunteerServiceDetailActivity.class, intent);
		assertEquals("冬日暖心·独居老人上门探访", text(detail, R.id.textview_project_name));
		assertEquals("婺城区城北街道五一社区", text(detail, R.id.textview_address));
		assertEquals("入户探访", text(detail, R.id.textview_position));
		assertEquals("3小时", text(detail, R.id.textview_server_time));
		assertEquals("已计入服务时长", text(detail, R.id.textview_time_state));
		// The evaluation block stays hidden until the evaluation tab is chosen.
		assertEquals(View.GONE, detail.findViewById(R.id.linearlayout_eva).getVisibility());
	}

	@Test
	public void evaluationNeedsEveryStarThenShowsAsEvaluated() {
		row(rows, 0).performClick();
		MyVolunteerServiceDetailActivity detail = openLoaded(MyVolunteerServiceDetailActivity.class,
				started(list, MyVolunteerServiceDetailActivity.class));
		detail.findViewById(R.id.textview_tab_eva).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.linearlayout_eva_vol_no).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.linearlayout_eva_team_no).getVisibility());
		ListView form = (ListView) detail.findViewById(R.id.listview_eva_no);
		assertEquals(3, adapter(form).getCount());
		assertEquals("活动组织", text(row(form, 0), R.id.item_textview_name));

		// Unrated items are refused, and the form stays.
		text(detail, R.id.edittext_eva_team, "组织有序，物资准备充分");
		click(detail, R.id.textview_eva);
		assertEquals("请为每一项评价打分", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.linearlayout_eva_vol_no).getVisibility());
		// The refused submit must not reach the server, so the record still has no volpj.
		assertNull(record("zhangsan", "1").get("volpj"));

		// Rates the form's items with four stars, after which the third row's label shows the word
		// for that rating.
		rate(form, 4);
		assertEquals("很好", text(row(form, 2), R.id.item_textview_value));
		click(detail, R.id.textview_eva);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.linearlayout_eva_vol_had).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.linearlayout_eva_vol_no).getVisibility());
		assertEquals("组织有序，物资准备充分", text(detail, R.id.textview_eva_team));
		ListView had = (ListView) detail.findViewById(R.id.listview_eva_had);
		assertEquals(4f, ((RatingBar) row(had, 0).findViewById(R.id.item_ratingbar_value)).getRating(), 0);
		// Ratings are stored in volpj keyed by item code, here "02" holding 4.
		assertEquals("4", record("zhangsan", "1").getJSONObject("volpj").getString("02"));

		// Refreshing the list reloads the row, which now reads as evaluated.
		pullAndWait(rows, false);
		assertEquals("已评价", text(row(rows, 0), R.id.item_textview_pj));
		assertTrue(record("zhangsan", "1").getString("volpjcontent").startsWith("组织有序"));
	}
}
