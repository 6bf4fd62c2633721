/*
 * Tests the volunteer team list and team detail screens: the list's paging, area filter and
 * keyword search, the detail fields, and joining a team through a confirmation dialog from either
 * screen. Joining first requires a login, and then the server decides. A success adds a
 * membership, raises the team's volcount and shows a toast. A non-volunteer or an existing member
 * gets a refusal toast instead. openList returns its controller so that a test can stop and
 * restart the screen after logging in, and member reads the server's memberships directly.
 */
package com.dream.jinhua8890department3.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VolunteerTeamListActivityTest extends VolunteerTestCase {

	private static PullToRefreshListView list(Activity activity) {
		return (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list_appeals);
	}

	private static ActivityController<VolunteerTeamListActivity> openList() {
		ActivityController<VolunteerTeamListActivity> controller = Robolectric.buildActivity(VolunteerTeamListActivity.class).setup();
		waitForRows(list(controller.get()), 10);
		waitForItems((Spinner) controller.get().findViewById(R.id.spinner_area), 5);
		return controller;
	}

	private static VolunteerTeamDetailActivity openDetail(VolunteerTeamListActivity list, int row) {
		row(list(list), row).performClick();
		Intent intent = nextStarted(list);
		assertEquals(VolunteerTeamDetailActivity.class.getName(), intent.getComponent().getClassName());
		VolunteerTeamDetailActivity detail = Robolectric.buildActivity(VolunteerTeamDetailActivity.class, intent).setup().get();
		// The detail fills its fields after the screen starts, so an empty contact name means the
		// team data has not arrived yet.
		waitUntil(() -> !text(detail.getWindow().getDecorView(), R.id.textview_linkman).isEmpty());
		return detail;
	}

	/**
	 * Returns true when any membership pairs this account with this team id.
	 */
	private static boolean member(String account, String teamId) {
		for (JSONObject membership : volunteering().memberships()) {
			if (membership.getString("user").equals(account) && membership.getString("teamid").equals(teamId)) {
				return true;
			}
		}
		return false;
	}

	/** Confirms (or cancels) the join dialog and waits for the answer's toast. */
	private static void answerJoinDialog(boolean confirm, String toast) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要申请加入该团队吗？", shadowOf(dialog).getMessage());
		// Clearing toasts first means the wait below can match only a toast raised by this answer.
		// A null toast skips the wait, as when cancelling.
		ShadowToast.reset();
		dialog.getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		if (toast != null) {
			waitForToast(toast);
		}
	}

	@Test
	public void listPagesFiltersByAreaAndSearches() {
		VolunteerTeamListActivity activity = openList().get();
		View first = row(list(activity), 0);
		assertEquals("8890红十字志愿服务队", text(first, R.id.item_textview_name));
		assertEquals("婺城区", text(first, R.id.item_textview_adress));
		assertEquals("3人", text(first, R.id.item_textview_member));
		assertEquals("全市", ((Spinner) activity.findViewById(R.id.spinner_area)).getItemAtPosition(0));

		// Paging brings the 10 teams to 12, and refreshing with true keeps 12.
		pullUpLaidOut(list(activity));
		assertEquals(12, rows(list(activity)));
		pullAndWait(list(activity), true);
		assertEquals(12, rows(list(activity)));

		// Area position 3 leaves 2 teams and the padded keyword narrows them to 1. The later
		// refresh keeps the single filtered row.
		select((Spinner) activity.findViewById(R.id.spinner_area), 3); // 兰溪市
		activity.findViewById(R.id.textview_search).performClick();
		waitForRows(list(activity), 2);
		((EditText) activity.findViewById(R.id.edittext_keywords)).setText(" 助残 ");
		activity.findViewById(R.id.textview_search).performClick();
		waitForRows(list(activity), 1);
		assertEquals("兰溪市阳光助残服务队", text(row(list(activity), 0), R.id.item_textview_name));

		pullAndWait(list(activity), false);
		assertEquals(1, rows(list(activity)));
	}

	@Test
	public void detailShowsTheTeam() {
		VolunteerTeamDetailActivity detail = openDetail(openList().get(), 0);
		View root = detail.getWindow().getDecorView();
		assertEquals("8890红十字志愿服务队", text(root, R.id.textview_team_name));
		assertEquals("婺城区", text(root, R.id.textview_area));
		assertEquals("3", text(root, R.id.textview_nums));
		assertEquals("张三", text(root, R.id.textview_linkman));
		assertEquals("13800000001", text(root, R.id.textview_linkphone));
		assertEquals("综合服务", text(root, R.id.textview_type));
		assertEquals("市级", text(root, R.id.textview_level));
		assertTrue(text(root, R.id.textview_intro).startsWith("依托8890便民服务平台组建"));
	}

	@Test
	public void joiningFromTheListAsksForLoginThenConfirmation() {
		ActivityController<VolunteerTeamListActivity> controller = openList();
		VolunteerTeamListActivity activity = controller.get();
		row(list(activity), 2).findViewById(R.id.item_tv_join).performClick();
		assertEquals(LoginActivity.class.getName(), nextStartedClass(activity));

		// The account is logged in while the screen is stopped, and the screen is then restarted,
		// so its start and resume steps run with the account in place before the join button is
		// tried again.
		controller.pause().stop();
		logIn("13800000002");
		controller.restart().start().resume();
		row(list(activity), 2).findViewById(R.id.item_tv_join).performClick();
		// Cancelling adds no membership. Confirming joins team 3, whose volcount then reads 2, and
		// a third attempt is refused because the account is already a member.
		answerJoinDialog(false, null);
		assertFalse(member("13800000002", "3"));

		row(list(activity), 2).findViewById(R.id.item_tv_join).performClick();
		answerJoinDialog(true, "申请成功，您已加入婺城区夕阳红助老服务队");
		assertTrue(member("13800000002", "3"));
		assertEquals("2", volunteering().team("3").getString("volcount"));

		row(list(activity), 2).findViewById(R.id.item_tv_join).performClick();
		answerJoinDialog(true, "您已是该团队成员");
	}

	@Test
	public void joiningFromTheDetailHidesTheButton() {
		logIn("wangwu");
		VolunteerTeamDetailActivity refused = openDetail(openList().get(), 1);
		refused.findViewById(R.id.textview_join).performClick();
		// The refusal leaves the join button VISIBLE; a successful join hides it with INVISIBLE.
		answerJoinDialog(true, "您还不是志愿者，请先注册成为志愿者");
		assertEquals(View.VISIBLE, refused.findViewById(R.id.textview_join).getVisibility());

		logIn("zhangsan");
		// Row 1 is team 2, which zhangsan joins here.
		VolunteerTeamDetailActivity detail = openDetail(openList().get(), 1);
		detail.findViewById(R.id.textview_join).performClick();
		answerJoinDialog(true, "申请成功，您已加入多湖街道青年志愿者服务队");
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.textview_join).getVisibility());
		assertTrue(member("zhangsan", "2"));
	}
}
