/*
 * Exercises the team manager's screens against the test backend. These are the project list with
 * paging and keyword search, and a project's detail with its participants tab filtered by keyword,
 * evaluation state and start date. They also cover the service-time screen, which signs volunteers
 * in and out by scanned code, and the evaluation form. Screens are reached as a user reaches them:
 * a tap records the next intent, started() takes it, and open or openLoaded builds the activity
 * from it, the latter also waiting for its first load. Assertions read both the UI and the
 * server's records through service() and record(), so each step checks what is shown against what
 * is stored.
 */
package com.dream.jinhua8890department3.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.model.TeamManagerJoiner;
import com.dream.jinhua8890department3.model.TeamManagerProject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The team manager (zhangsan manages 11 projects): projects, participants, service time, evaluation. */
@RunWith(RobolectricTestRunner.class)
public class TeamManagerProjectManagerTest extends MyVolunteerTestCase {

	@Before
	public void logInAsManager() {
		// Runs before every test, so each screen opens in this manager's session; the projects and
		// participants asserted below belong to this account.
		logIn("zhangsan");
	}

	/**
	 * Builds the smallest project the detail screen accepts from its extra; only id and title are
	 * set, and the id selects the project's data.
	 */
	private static TeamManagerProject project(String id, String title) {
		TeamManagerProject project = new TeamManagerProject();
		project.setId(id);
		project.setTitle(title);
		return project;
	}

	/** Picks a spinner item: the screen's listener hears of it once, as from the drop-down. */
	private static void choose(Spinner spinner, int position) {
		// Calling the listener directly skips the spinner's own selection handling, so the screen
		// reacts exactly once per call; awaitLoad then waits for the reload it starts.
		awaitLoad(() -> spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position));
	}

	/** The project's detail with its participants tab open. */
	private static TeamManagerProjectManagerDetailActivity participants(String id) {
		Intent intent = new Intent().putExtra("team_manager_project", project(id, ""));
		TeamManagerProjectManagerDetailActivity detail = open(TeamManagerProjectManagerDetailActivity.class, intent);
		// The detail opens on its description; this tap switches to the participant list and
		// triggers its first load.
		click(detail, R.id.textview_tab_join);
		return detail;
	}

	@Test
	public void projectListPagesAndSearches() {
		TeamManagerProjectManagerListActivity list = openLoaded(TeamManagerProjectManagerListActivity.class, new Intent());
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_list_appeals);
		assertEquals("项目管理", text(list, R.id.textview_title));
		// The first page holds ten rows, so the manager's eleven projects need a second page.
		assertEquals(10, rows(rows));
		View row = row(rows, 0);
		assertEquals("冬日暖心·独居老人上门探访", text(row, R.id.item_textview_name));
		assertEquals("招募中", text(row, R.id.item_textview_state));
		assertEquals("婺城区夕阳红助老服务队", text(row, R.id.item_textview_areacode));

		// One pull up brings the second page, which holds only the eleventh, finished project.
		pullUpLaidOut(rows);
		assertEquals(11, rows(rows));
		assertEquals("已结束", text(row(rows, 10), R.id.item_textview_state));
		pullAndWait(rows, true); // past the end
		assertEquals(11, rows(rows));

		// The keyword search reloads the list with matches only, from the first page.
		text(list, R.id.edittext_keywords, "河道");
		click(list, R.id.textview_search);
		assertEquals(1, rows(rows));
		assertEquals("婺江河道清洁行动", text(row(rows, 0), R.id.item_textview_name));
	}

	@Test
	public void rowOpensTheProjectDetail() {
		TeamManagerProjectManagerListActivity list = openLoaded(TeamManagerProjectManagerListActivity.class, new Intent());
		row((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list_appeals), 1).performClick();
		TeamManagerProjectManagerDetailActivity detail = open(TeamManagerProjectManagerDetailActivity.class,
				started(list, TeamManagerProjectManagerDetailActivity.class));
		assertEquals("项目详情", text(detail, R.id.textview_title));
		assertEquals("婺江河道清洁行动", text(detail, R.id.textview_name));
		assertEquals("金东区环保志愿服务队", text(detail, R.id.textview_areacode));
		assertEquals("婺城区城东街道婺江沿岸", text(detail, R.id.textview_address));
		assertEquals("30", text(detail, R.id.textview_nums));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.linearlayout_detail).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.linearlayout_join).getVisibility());
	}

	@Test
	public void participantsAreTheEnrolledVolunteersWithFilters() {
		TeamManagerProjectManagerDetailActivity detail = participants("1");
		PullToRefreshListView rows = (PullToRefreshListView) detail.findViewById(R.id.pull_refresh_list_appeals);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.linearlayout_join).getVisibility());
		// Project 1 has two enrolled volunteers; rows are found by name because their order is not
		// asserted.
		assertEquals(2, rows(rows));
		View chen = row(rows, rowShowing(rows, R.id.item_textview_name, "陈晓明"));
		assertEquals("ZYZ33070000003", text(chen, R.id.item_textview_id));
		assertEquals("2小时", text(chen, R.id.item_textview_server_time));
		assertEquals("未评价", text(chen, R.id.item_textview_pj));

		text(detail, R.id.edittext_keywords, "陈");
		click(detail, R.id.textview_search);
		// Only one of the two names contains the keyword.
		assertEquals(1, rows(rows));

		Spinner evaluated = (Spinner) detail.findViewById(R.id.spinner_eva);
		// Position 1 is the yes option and 2 the no option; the keyword filter still applies, so
		// the one matching, unevaluated volunteer vanishes under yes and returns under no.
		assertEquals("是", evaluated.getItemAtPosition(1));
		choose(evaluated, 1);
		assertEquals(0, rows(rows));
		choose(evaluated, 2); // 否
		assertEquals(1, rows(rows));

		// Signed in from tomorrow on: nobody.
		detail.findViewById(R.id.textview_start_time).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		// The date is confirmed through the dialog's positive button, so the screen's own date
		// listener fills the label.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the callbacks the dialog posted before the label is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The label has no zero padding and adds one to Calendar's zero-based month, so month
		// index 2 and day 5 end in -3-5.
		assertEquals(tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH) + 1) + "-" + tomorrow.get(Calendar.DAY_OF_MONTH),
				text(detail, R.id.textview_start_time));
		click(detail, R.id.textview_search);
		assertEquals(0, rows(rows));

		// Without a network the pull still ends.
		ConnectivityManager connectivity = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the pull handler shows the connection error instead of loading.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		rows.setRefreshing(false); // the spinner a user's pull shows, then the pull's listener
		pullAndWait(rows, false);
		assertEquals(detail.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
		// The pull must still end on this early return, or the list would stay in its refreshing
		// state.
		assertFalse(rows.isRefreshing());
	}

	@Test
	public void serviceTimeRecordsStartAndEndOfEachVolunteer() {
		// Both volunteers join project 4 before the screen opens; zhangsan enrolls with 01, yet
		// the record reads 02 after sign-in under the second job, so sign-in overwrites the
		// position.
		enroll("zhangsan", "4", "01");
		enroll("13800000002", "4", "02");
		TeamManagerProjectManagerDetailActivity detail = open(TeamManagerProjectManagerDetailActivity.class,
				new Intent().putExtra("team_manager_project", project("4", "应急救护知识进社区")));
		detail.findViewById(R.id.textview_volunteer_service_time).performClick();
		TeamManagerProjectManagerVolunteerServiceTimeActivity timer = openLoaded(
				TeamManagerProjectManagerVolunteerServiceTimeActivity.class, started(detail, TeamManagerProjectManagerVolunteerServiceTimeActivity.class));
		assertEquals("志愿服务计时", text(timer, R.id.textview_title));
		assertEquals("应急救护知识进社区", text(timer, R.id.textview_name));
		GridView jobs = (GridView) timer.findViewById(R.id.gridview_dep);
		// Project 4 offers two jobs; tapping the second chooses the job the next sign-in records.
		assertEquals(2, adapter(jobs).getCount());
		row(jobs, 1).performClick();

		timer.findViewById(R.id.textview_service_start).performClick();
		// scan hands the decoded text to the screen as if from the scanner; the code ends in the
		// volunteer number the screen then shows.
		awaitLoad(() -> scan(timer, "JHZYZ-ZYZ33070000001"));
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertEquals("张三", text(timer, R.id.textview_volunteer_name));
		assertEquals("ZYZ33070000001", text(timer, R.id.textview_volunteer_nums));
		// The shown start time must equal the qdtime the server stored.
		assertEquals(service("zhangsan", "4").getString("qdtime"), text(timer, R.id.textview_start_time));
		assertEquals("02", record("zhangsan", "4").getString("position"));

		timer.findViewById(R.id.textview_service_end).performClick();
		// Ending a service needs a remark: without one the screen only toasts and starts no
		// scanner.
		assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(timer).getNextStartedActivity());
		text(timer, R.id.edittext_remark, "担任培训助教，表现认真");
		timer.findViewById(R.id.textview_service_end).performClick();
		awaitLoad(() -> scan(timer, "JHZYZ-ZYZ33070000001"));
		// Sign-out scans the same code again; the label must show the server's jstime and the
		// record must keep the remark.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("服务结束，本次服务时长"));
		assertEquals(service("zhangsan", "4").getString("jstime"), text(timer, R.id.textview_end_time));
		assertEquals("担任培训助教，表现认真", record("zhangsan", "4").getString("remark"));

		// The next volunteer starts without the last one's end time.
		timer.findViewById(R.id.textview_service_start).performClick();
		awaitLoad(() -> scan(timer, "JHZYZ-ZYZ33070000002"));
		assertEquals("李红", text(timer, R.id.textview_volunteer_name));
		assertEquals("", text(timer, R.id.textview_end_time));

		// A code that is no volunteer's, and an empty scan.
		timer.findViewById(R.id.textview_service_start).performClick();
		awaitLoad(() -> scan(timer, "JH8890-QD-4228"));
		assertEquals("无效的志愿者二维码", ShadowToast.getTextOfLatestToast());
		timer.findViewById(R.id.textview_service_start).performClick();
		// No awaitLoad here: the retry toast for an empty scan is expected at once.
		scan(timer, "");
		assertEquals(timer.getString(R.string.scan_retry), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void evaluatingAParticipantAfterTheService() {
		TeamManagerProjectManagerDetailActivity detail = participants("1");
		PullToRefreshListView rows = (PullToRefreshListView) detail.findViewById(R.id.pull_refresh_list_appeals);
		// The tapped participant is passed to the evaluation form as the joiner extra.
		row(rows, rowShowing(rows, R.id.item_textview_name, "陈晓明")).performClick();
		Intent intent = started(detail, TeamManagerProjectManagerEvaluationActivity.class);
		TeamManagerProjectManagerEvaluationActivity evaluation = openLoaded(TeamManagerProjectManagerEvaluationActivity.class, intent);
		assertEquals("评价", text(evaluation, R.id.textview_title));
		assertEquals(View.VISIBLE, evaluation.findViewById(R.id.linearlayout_eva_team_no).getVisibility());
		ListView form = (ListView) evaluation.findViewById(R.id.listview_eva_no);
		assertEquals("服务态度", text(row(form, 0), R.id.item_textview_name));

		// The score given here is checked below on the server record under item 03.
		rate(form, 5);
		text(evaluation, R.id.edittext_eva_team, "搬运物资积极主动");
		click(evaluation, R.id.textview_eva);
		assertEquals(View.VISIBLE, evaluation.findViewById(R.id.linearlayout_eva_team_had).getVisibility());
		assertEquals("搬运物资积极主动", text(evaluation, R.id.textview_eva_me));
		String id = ((TeamManagerJoiner) intent.getSerializableExtra("joiner")).getId();
		// The joiner's id is the id of 13900000011's service record on project 1, the row shown as
		// 陈晓明.
		assertEquals(service("13900000011", "1").getString("id"), id);
		assertEquals("5", record("13900000011", "1").getJSONObject("teampj").getString("03"));

		// After a refresh the list's evaluated column comes from the server, not from the form.
		pullAndWait(rows, false);
		assertEquals("已评价", text(row(rows, rowShowing(rows, R.id.item_textview_name, "陈晓明")), R.id.item_textview_pj));
	}

	@Test
	public void evaluationIsRefusedBeforeTheServiceEnds() {
		TeamManagerProjectManagerDetailActivity detail = participants("6");
		PullToRefreshListView rows = (PullToRefreshListView) detail.findViewById(R.id.pull_refresh_list_appeals);
		assertEquals(1, rows(rows));
		// An empty start time marks a volunteer who never signed in; project 6's only participant
		// is in that state.
		assertEquals("", text(row(rows, 0), R.id.item_textview_start_time));
		row(rows, 0).performClick();
		TeamManagerProjectManagerEvaluationActivity evaluation = openLoaded(TeamManagerProjectManagerEvaluationActivity.class,
				started(detail, TeamManagerProjectManagerEvaluationActivity.class));
		rate((ListView) evaluation.findViewById(R.id.listview_eva_no), 3);
		click(evaluation, R.id.textview_eva);
		assertEquals("该志愿者尚未完成服务，暂不能评价", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, evaluation.findViewById(R.id.linearlayout_eva_team_no).getVisibility());
		// The refused evaluation leaves no teampj field on the record.
		assertNull(record("13900000013", "6").get("teampj"));
	}
}
