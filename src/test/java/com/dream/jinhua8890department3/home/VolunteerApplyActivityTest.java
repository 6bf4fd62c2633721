/*
 * Drives the volunteer registration form against the test server. One test fills every field,
 * picks a team through the team chooser screen, submits, and then checks the record the server
 * stored. The other test submits after each field in turn, to show that the form names the first
 * missing input. The cascading area spinners are the delicate part: each lower list fills only
 * after a choice above it, so the helpers wait for an item count before they select.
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
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VolunteerApplyActivityTest extends VolunteerTestCase {

	/**
	 * Waits until the ID type and district spinners hold 5 items each, so tests can select from
	 * them. The prompt toasts in the second test show that position 0 counts as no choice.
	 */
	private static VolunteerApplyActivity open() {
		VolunteerApplyActivity activity = Robolectric.buildActivity(VolunteerApplyActivity.class).setup().get();
		waitForItems(spinner(activity, R.id.spinner_type), 5);
		waitForItems(spinner(activity, R.id.spinner_area_1), 5);
		return activity;
	}

	private static Spinner spinner(Activity activity, int id) {
		return (Spinner) activity.findViewById(id);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Picks district, street and community by position, each list loading under the one before. */
	private static void chooseArea(VolunteerApplyActivity activity, int district, int streets, int street, int communities, int community) {
		// Waiting for the exact count before each select keeps the choice from landing on a list
		// that has not reloaded yet. For example, chooseArea(activity, 1, 3, 2, 3, 1) picks
		// district 1, waits for 3 streets, picks street 2, waits for 3 communities and picks
		// community 1.
		select(spinner(activity, R.id.spinner_area_1), district);
		waitForItems(spinner(activity, R.id.spinner_area_2), streets);
		select(spinner(activity, R.id.spinner_area_2), street);
		waitForItems(spinner(activity, R.id.spinner_area_3), communities);
		select(spinner(activity, R.id.spinner_area_3), community);
	}

	private static String submitAndReadDialog(VolunteerApplyActivity activity) {
		// Clearing the recorded dialogs first makes the wait below stop at this submit's dialog,
		// not at one left over from an earlier step.
		ShadowAlertDialog.reset();
		activity.findViewById(R.id.textview_submit).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void registeringWithATeamMakesAVolunteer() {
		logIn("wangwu");
		VolunteerApplyActivity activity = open();
		type(activity, R.id.et_name, "王五");
		select(spinner(activity, R.id.spinner_type), 1); // 居民身份证
		type(activity, R.id.et_idcard, "33070219900101001X");
		chooseArea(activity, 1, 3, 2, 3, 1); // 婺城区 / 城北街道 / 五一社区
		type(activity, R.id.et_workplace, "金华市第一医院");

		activity.findViewById(R.id.tv_team).performClick();
		// The team field opens the chooser instead of taking text, and the started intent is later
		// passed back as the request in receiveResult.
		Intent pick = nextStarted(activity);
		assertEquals(VolunteerApplyChooseTeamListActivity.class.getName(), pick.getComponent().getClassName());
		VolunteerApplyChooseTeamListActivity chooser = Robolectric.buildActivity(VolunteerApplyChooseTeamListActivity.class, pick).setup().get();
		PullToRefreshListView teams = (PullToRefreshListView) chooser.findViewById(R.id.pull_refresh_list_appeals);
		// The first page shows 10 teams and paging brings the total to 12. The area filter at
		// position 2 then leaves 3 rows, and searching by keyword with the area cleared leaves 1.
		waitForRows(teams, 10);
		pullUpLaidOut(teams);
		assertEquals(12, rows(teams));
		select(spinner(chooser, R.id.spinner_area), 2); // 金东区
		chooser.findViewById(R.id.textview_search).performClick();
		waitForRows(teams, 3);
		assertEquals("金东区", text(row(teams, 2), R.id.item_textview_adress));
		select(spinner(chooser, R.id.spinner_area), 0);
		type(chooser, R.id.edittext_keywords, "助老");
		chooser.findViewById(R.id.textview_search).performClick();
		waitForRows(teams, 1);
		row(teams, 0).performClick();
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// Each screen is built on its own, so the chooser's result intent is handed to the form by
		// hand; it fills the team field with the team's name.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		assertEquals("婺城区夕阳红助老服务队", text(activity.getWindow().getDecorView(), R.id.tv_team));

		// The success dialog must be confirmed before the form finishes with RESULT_OK.
		assertEquals("注册成功，您已成为志愿者", submitAndReadDialog(activity));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		// On the server, zjlx holds the ID type spinner position (1), team 3 reports a volcount of
		// 2, and the account's rights include "3".
		JSONObject volunteer = volunteering().volunteer("wangwu");
		assertEquals("王五", volunteer.getString("name"));
		assertEquals("1", volunteer.getString("zjlx"));
		assertEquals("330702003001", volunteer.getString("areacode"));
		assertEquals("ZYTD003", volunteer.getString("teamcode"));
		assertEquals("金华市第一医院", volunteer.getString("workplace"));
		assertEquals("2", volunteering().team("3").getString("volcount"));
		assertTrue(server.accounts().find("wangwu").getJSONArray("rights").contains("3"));
	}

	@Test
	public void inputsAreCheckedInOrderAndTheServerChecksTheNumber() {
		// Each submit shows a toast for the first empty input, in this order: name, ID type, ID
		// number, district, street, community, workplace. The short number typed below passes the
		// form and is rejected only by the server.
		logIn("13800000002");
		VolunteerApplyActivity activity = open();
		activity.findViewById(R.id.textview_submit).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.et_name, "王五");
		activity.findViewById(R.id.textview_submit).performClick();
		assertEquals("请选择证件类型", ShadowToast.getTextOfLatestToast());
		select(spinner(activity, R.id.spinner_type), 1);
		activity.findViewById(R.id.textview_submit).performClick();
		assertEquals("请输入证件号码", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.et_idcard, "3307021990");
		activity.findViewById(R.id.textview_submit).performClick();
		assertEquals("请选择区县", ShadowToast.getTextOfLatestToast());
		select(spinner(activity, R.id.spinner_area_1), 2); // 金东区
		waitForItems(spinner(activity, R.id.spinner_area_2), 3);
		activity.findViewById(R.id.textview_submit).performClick();
		assertEquals("请选择街道", ShadowToast.getTextOfLatestToast());
		select(spinner(activity, R.id.spinner_area_2), 1); // 多湖街道
		waitForItems(spinner(activity, R.id.spinner_area_3), 3);
		activity.findViewById(R.id.textview_submit).performClick();
		assertEquals("请选择社区", ShadowToast.getTextOfLatestToast());
		select(spinner(activity, R.id.spinner_area_3), 2);
		activity.findViewById(R.id.textview_submit).performClick();
		assertEquals("请输入工作单位", ShadowToast.getTextOfLatestToast());

		// Another district: its streets load, and no community of the old street stays on offer.
		select(spinner(activity, R.id.spinner_area_1), 1); // 婺城区
		// Switching district must both load its streets (3 items, with 城东街道 at position 1) and cut
		// the community list down to its single no-choice item. Waiting on all three conditions
		// avoids submitting against a half-updated form.
		waitUntil(() -> spinner(activity, R.id.spinner_area_2).getCount() == 3
				&& "城东街道".equals(spinner(activity, R.id.spinner_area_2).getItemAtPosition(1))
				&& spinner(activity, R.id.spinner_area_3).getCount() == 1);
		// Lets pending selection callbacks run so that the submit sees the street choice reset to
		// none.
		settle();
		activity.findViewById(R.id.textview_submit).performClick();
		assertEquals("请选择街道", ShadowToast.getTextOfLatestToast());
		select(spinner(activity, R.id.spinner_area_2), 1);
		waitUntil(() -> spinner(activity, R.id.spinner_area_3).getCount() == 3
				&& "八一北街社区".equals(spinner(activity, R.id.spinner_area_3).getItemAtPosition(1)));
		select(spinner(activity, R.id.spinner_area_3), 2);
		// Another street of the same district: no community is picked for the user.
		select(spinner(activity, R.id.spinner_area_2), 2);
		// Only the item at position 1 shows the new street's list, because both streets have 3
		// communities and a count check alone would pass on the old list.
		waitUntil(() -> "五一社区".equals(spinner(activity, R.id.spinner_area_3).getItemAtPosition(1)));
		settle();
		activity.findViewById(R.id.textview_submit).performClick();
		assertEquals("请选择社区", ShadowToast.getTextOfLatestToast());
		select(spinner(activity, R.id.spinner_area_3), 2);

		type(activity, R.id.et_workplace, "自由职业");
		// The server answers the bad ID number with a dialog rather than a toast, and confirming
		// the dialog leaves the form open.
		assertEquals("证件号码格式不正确", submitAndReadDialog(activity));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !dialog.isShowing());
		assertFalse(activity.isFinishing());
		// The account's stored number is unchanged, so the refused submit wrote nothing.
		assertEquals("330703199203150022", volunteering().volunteer("13800000002").getString("zjhm"));
	}
}
