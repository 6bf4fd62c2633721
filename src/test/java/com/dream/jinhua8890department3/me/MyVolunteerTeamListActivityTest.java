/*
 * Drives the my-teams list and the team detail screen through Robolectric against the test server,
 * where zhangsan's one membership is team 1. The list tests check the drawn row, a keyword search
 * that a pull-down reload keeps, and a second page that appears once there are more than ten rows.
 * The detail tests follow a row click into the intent it started, confirm the leave dialog, and
 * check the server's leave requests. A sent request hides the leave button, also in a freshly
 * opened detail, and a logged-out detail sends that button to the login screen.
 */
package com.dream.jinhua8890department3.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.model.Team;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.VolunteerHandlers;

/** My teams: the list, a team's detail and the request to leave it (zhangsan belongs to team 1). */
@RunWith(RobolectricTestRunner.class)
public class MyVolunteerTeamListActivityTest extends MyVolunteerTestCase {

	/**
	 * Waits for the list's first load before returning, so the row counts below read loaded data
	 * rather than an empty adapter.
	 */
	private MyVolunteerTeamListActivity openList() {
		return openLoaded(MyVolunteerTeamListActivity.class, new Intent());
	}

	private static MyVolunteerTeamDetailActivity openDetail(Intent intent) {
		return openLoaded(MyVolunteerTeamDetailActivity.class, intent);
	}

	@Test
	public void listShowsMyTeamsAndSearches() {
		logIn("zhangsan");
		MyVolunteerTeamListActivity list = openList();
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_list_appeals);
		assertEquals("我的志愿团队", text(list, R.id.textview_title));
		// One row: zhangsan's single membership in the seed.
		assertEquals(1, rows(rows));
		View row = row(rows, 0);
		assertEquals("8890红十字志愿服务队", text(row, R.id.item_textview_name));
		assertEquals("婺城区", text(row, R.id.item_textview_adress));
		assertEquals("3人", text(row, R.id.item_textview_member));

		// No team name here contains this keyword, so the search must empty the list.
		text(list, R.id.edittext_keywords, "环保");
		click(list, R.id.textview_search);
		assertEquals(0, rows(rows));
		pullAndWait(rows, false); // pulling down keeps the search
		assertEquals(0, rows(rows));
	}

	@Test
	public void aSecondPageJoinsTheList() {
		List<JSONObject> memberships = server.area(VolunteerHandlers.class).memberships();
		List<JSONObject> copies = new ArrayList<>();
		for (JSONObject membership : memberships) {
			// The while fills all ten copies from the first zhangsan membership it meets; with the
			// seed's one membership the body below sees 1 + 10 = 11 rows.
			while ("zhangsan".equals(membership.getString("user")) && copies.size() < 10) {
				copies.add((JSONObject) membership.clone());
			}
		}
		withRows(memberships, copies, () -> {
			logIn("zhangsan");
			PullToRefreshListView rows = (PullToRefreshListView) openList().findViewById(R.id.pull_refresh_list_appeals);
			// Ten is a full first page; pulling up then loads the eleventh row.
			assertEquals(10, rows(rows));
			pullUpLaidOut(rows);
			assertEquals(11, rows(rows));
		});
	}

	@Test
	public void detailShowsTheTeamAndLeavingIsAskedOnce() {
		logIn("zhangsan");
		MyVolunteerTeamListActivity list = openList();
		row((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list_appeals), 0).performClick();
		Intent intent = started(list, MyVolunteerTeamDetailActivity.class);
		// The row hands the whole Team object to the detail as a serializable extra.
		assertEquals("1", ((Team) intent.getSerializableExtra("team")).getId());

		MyVolunteerTeamDetailActivity detail = openDetail(intent);
		assertEquals("团队详情", text(detail, R.id.textview_title));
		assertEquals("8890红十字志愿服务队", text(detail, R.id.textview_team_name));
		// The same member count that the list row showed as 3人.
		assertEquals("3", text(detail, R.id.textview_nums));
		assertEquals("13800000001", text(detail, R.id.textview_linkphone));
		assertEquals("市级", text(detail, R.id.textview_level));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.textview_join).getVisibility());

		detail.findViewById(R.id.textview_join).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您确定要申请退出该团队吗？", shadowOf(confirm).getMessage().toString());
		// Only the positive button sends the request, so the wait wraps that click.
		awaitLoad(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertEquals("退出申请已提交，请等待团队审核", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.textview_join).getVisibility());
		// Exactly one request is stored on the server, so the dialog sent it once.
		assertEquals(1, myVolunteer().leaveRequests().size());

		// Asked already: the detail no longer offers it.
		MyVolunteerTeamDetailActivity again = openDetail(intent);
		assertEquals(View.INVISIBLE, again.findViewById(R.id.textview_join).getVisibility());
	}

	@Test
	public void leavingWhenLoggedOutOpensLogin() {
		Team team = new Team();
		team.setId("2");
		// There is no logIn here, so the detail's load fails with the login-error toast and the
		// leave button stays hidden.
		MyVolunteerTeamDetailActivity detail = openDetail(new Intent().putExtra("team", team));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.textview_join).getVisibility());
		detail.findViewById(R.id.textview_join).performClick();
		// performClick still runs the listener of an invisible view, and for a user without a
		// login it starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// No leave request for team 2 was stored.
		for (JSONObject request : myVolunteer().leaveRequests()) {
			assertNotEquals("2", request.getString("teamid"));
		}
	}
}
