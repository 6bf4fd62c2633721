/*
 * Exercises the volunteer project list and the screens it opens: paging and refresh, the combined
 * state, target and keyword filters, the project detail page and the apply screen. Applying is
 * checked both ways. A logged-in volunteer enrolls, and the list then shows the new count.
 * Anonymous users are sent to login, and three accounts meet server refusals that leave the
 * enrollment list unchanged. Each list is read only after waiting for its row or option counts,
 * because it fills from the server in the background.
 */
package com.dream.jinhua8890department3.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VolunteerProjectListActivityTest extends VolunteerTestCase {

	private static VolunteerProjectListActivity openList() {
		VolunteerProjectListActivity activity = Robolectric.buildActivity(VolunteerProjectListActivity.class).setup().get();
		waitForRows(list(activity), 10);
		// The two filter spinners use at-least waits because a repeated options load may append a
		// second copy, which an exact count would never match.
		waitForOptions((Spinner) activity.findViewById(R.id.spinner_state_1), 4);
		waitForOptions((Spinner) activity.findViewById(R.id.spinner_target), 6);
		return activity;
	}

	private static PullToRefreshListView list(Activity activity) {
		return (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list_appeals);
	}

	/** The detail screen as the list's row opens it. */
	private static VolunteerProjectDetailActivity openDetail(VolunteerProjectListActivity list, int row) {
		row(list(list), row).performClick();
		Intent intent = nextStarted(list);
		assertEquals(VolunteerProjectDetailActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(VolunteerProjectDetailActivity.class, intent).setup().get();
	}

	@Test
	public void listPagesAndRefreshes() {
		VolunteerProjectListActivity activity = openList();
		View first = row(list(activity), 0);
		assertEquals("冬日暖心·独居老人上门探访", text(first, R.id.item_textview_name));
		assertEquals("婺城区城北街道五一社区", text(first, R.id.item_textview_address));
		assertEquals("2/20", text(first, R.id.item_textview_member));
		assertEquals("项目状态", ((Spinner) activity.findViewById(R.id.spinner_state_1)).getItemAtPosition(0));

		// Pulling with true grows the list from 10 to 12 rows and a second such pull adds none.
		// Pulling with false brings the list back to the first 10.
		pull(list(activity), true);
		layOutOnceWorkersEnd(list(activity).getRefreshableView());
		waitForRows(list(activity), 12);
		pullAndWait(list(activity), true);
		assertEquals(12, rows(list(activity)));

		pull(list(activity), false);
		waitForRows(list(activity), 10);
	}

	@Test
	public void filtersAndKeywordsNarrowTheList() {
		VolunteerProjectListActivity activity = openList();
		// Filters apply only on search, and they combine: state position 3 leaves 4 projects, and
		// adding target position 2 leaves 1.
		select((Spinner) activity.findViewById(R.id.spinner_state_1), 3); // 已结束
		activity.findViewById(R.id.textview_search).performClick();
		waitForRows(list(activity), 4);
		assertEquals("心理健康公益讲座", text(row(list(activity), 0), R.id.item_textview_name));

		select((Spinner) activity.findViewById(R.id.spinner_target), 2); // 青少年
		activity.findViewById(R.id.textview_search).performClick();
		waitForRows(list(activity), 1);
		assertEquals("非遗剪纸进校园", text(row(list(activity), 0), R.id.item_textview_name));

		select((Spinner) activity.findViewById(R.id.spinner_state_1), 0);
		select((Spinner) activity.findViewById(R.id.spinner_target), 0);
		((EditText) activity.findViewById(R.id.edittext_keywords)).setText(" 河道 ");
		activity.findViewById(R.id.textview_search).performClick();
		waitForRows(list(activity), 1);
		assertEquals("婺江河道清洁行动", text(row(list(activity), 0), R.id.item_textview_name));

		((EditText) activity.findViewById(R.id.edittext_keywords)).setText("没有这个项目");
		activity.findViewById(R.id.textview_search).performClick();
		// An empty result shows a toast and leaves no rows, rather than keeping the previous ones.
		waitForToast("暂无相关志愿项目");
		assertEquals(0, rows(list(activity)));
	}

	@Test
	public void detailShowsThePageAndApplyOnlyWhileRecruiting() {
		VolunteerProjectListActivity list = openList();
		// Row 2 holds project 3, and the detail WebView loads the url stored for that project.
		VolunteerProjectDetailActivity open = openDetail(list, 2);
		assertEquals(volunteering().project("3").getString("url"),
				shadowOf((WebView) open.findViewById(R.id.webView)).getLastLoadedUrl());
		// The apply button shows only for a project still taking people; the full project and the
		// running project below hide it with GONE.
		assertEquals(View.VISIBLE, open.findViewById(R.id.textview_submit).getVisibility());

		VolunteerProjectDetailActivity full = openDetail(list, 5); // 1 of 1 places taken
		assertEquals(View.GONE, full.findViewById(R.id.textview_submit).getVisibility());
		VolunteerProjectDetailActivity running = openDetail(list, 6);
		assertEquals(View.GONE, running.findViewById(R.id.textview_submit).getVisibility());
	}

	@Test
	public void applyingEnrollsAndTheProjectShowsAsApplied() {
		logIn("13800000002");
		VolunteerProjectListActivity list = openList();
		VolunteerProjectDetailActivity detail = openDetail(list, 2);
		detail.findViewById(R.id.textview_submit).performClick();
		Intent applyIntent = nextStarted(detail);
		assertEquals(VolunteerProjectApplyActivity.class.getName(), applyIntent.getComponent().getClassName());

		VolunteerProjectApplyActivity apply = Robolectric.buildActivity(VolunteerProjectApplyActivity.class, applyIntent).setup().get();
		// The grid lists the project's positions; the second one, picked here, is stored in the
		// enrollment as "02".
		GridView positions = (GridView) apply.findViewById(R.id.gridview_dep);
		waitForItems(positions, 2);
		View second = positions.getAdapter().getView(1, null, positions);
		assertEquals("宣传劝导", text(second, R.id.textview_item_dep));
		second.performClick();
		apply.findViewById(R.id.textview_apply).performClick();
		waitUntil(apply::isFinishing);
		assertEquals("报名成功，请按时参加活动", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());

		// The newest enrollment is the last entry in the server's list.
		JSONObject enrollment = volunteering().enrollments().get(volunteering().enrollments().size() - 1);
		assertEquals("13800000002", enrollment.getString("user"));
		assertEquals("3", enrollment.getString("projectid"));
		assertEquals("02", enrollment.getString("position"));

		// Once the apply screen reports RESULT_OK, the detail hides its button with INVISIBLE,
		// unlike the GONE used for projects that cannot be joined.
		shadowOf(detail).receiveResult(applyIntent, Activity.RESULT_OK, null);
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.textview_submit).getVisibility());

		// From the list's own button; the list reloads and shows the new count.
		row(list(list), 2).findViewById(R.id.item_tv_apply).performClick();
		Intent fromList = nextStarted(list);
		assertEquals(VolunteerProjectApplyActivity.class.getName(), fromList.getComponent().getClassName());
		// A RESULT_OK back at the list reloads it. Waiting for both 10 rows and the 1/30 count on
		// row 2 shows that the reload has finished.
		shadowOf(list).receiveResult(fromList, Activity.RESULT_OK, null);
		waitUntil(() -> rows(list(list)) == 10 && "1/30".equals(text(row(list(list), 2), R.id.item_textview_member)));
	}

	@Test
	public void applyNeedsLoginAndTheServerRefusesWhatItMust() {
		VolunteerProjectListActivity list = openList();
		// Without a login, the list's apply button and the detail's submit both start
		// LoginActivity instead of the apply screen.
		row(list(list), 0).findViewById(R.id.item_tv_apply).performClick();
		assertEquals(LoginActivity.class.getName(), nextStartedClass(list));
		VolunteerProjectDetailActivity detail = openDetail(list, 0);
		detail.findViewById(R.id.textview_submit).performClick();
		assertEquals(LoginActivity.class.getName(), nextStartedClass(detail));

		int enrolled = volunteering().enrollments().size();
		// wangwu is not yet a volunteer, zhangsan has already enrolled in the row 0 project, and
		// the row 5 project is full; none of these adds an enrollment.
		assertRefused("wangwu", 0, "您还不是志愿者，请先注册成为志愿者");
		assertRefused("zhangsan", 0, "您已报名该项目，请勿重复报名");
		assertRefused("zhangsan", 5, "该项目报名人数已满");
		assertEquals(enrolled, volunteering().enrollments().size());
	}

	/**
	 * Opens the apply screen from a fresh list as the given account and submits without picking a
	 * position. It waits only for the positions to load, expects the refusal as a toast, and
	 * checks that the screen stays open.
	 */
	private void assertRefused(String account, int row, String message) {
		logIn(account);
		VolunteerProjectListActivity list = openList();
		row(list(list), row).findViewById(R.id.item_tv_apply).performClick();
		ActivityController<VolunteerProjectApplyActivity> controller =
				Robolectric.buildActivity(VolunteerProjectApplyActivity.class, nextStarted(list)).setup();
		final GridView positions = (GridView) controller.get().findViewById(R.id.gridview_dep);
		waitUntil(() -> positions.getAdapter() != null && positions.getAdapter().getCount() > 0);
		controller.get().findViewById(R.id.textview_apply).performClick();
		waitForToast(message);
		assertFalse(controller.get().isFinishing());
	}
}
