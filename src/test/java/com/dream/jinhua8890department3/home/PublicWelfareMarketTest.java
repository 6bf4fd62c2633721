/*
 * Tests the public-welfare market's list, detail and buy screens against the volunteer and home
 * areas of the test server. openList waits until the list has its first ten rows and both filter
 * spinners have options. openBuy waits for the buy screen's loading dialog to close. The tests
 * check that a refresh without options stops posting work, filter and page the list, compare the
 * detail screen with the server's company record, and enroll twice to see the repeat refused.
 */
package com.dream.jinhua8890department3.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.model.Company;
import com.dream.jinhua8890department3.model.SearchActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.HomeHandlers;
import standin.server.VolunteerHandlers;

/** The public-welfare market's three screens; nothing in the app starts them, so they are started directly. */
@RunWith(RobolectricTestRunner.class)
public class PublicWelfareMarketTest extends VolunteerTestCase {

	private static PublicWelfareMarketListActivity openList() {
		PublicWelfareMarketListActivity activity = Robolectric.buildActivity(PublicWelfareMarketListActivity.class).setup().get();
		// Four state and six target options are what the loaded code tables give; waiting for them
		// keeps later select calls off an empty spinner.
		waitForRows(list(activity), 10);
		waitForOptions((Spinner) activity.findViewById(R.id.spinner_state_1), 4);
		waitForOptions((Spinner) activity.findViewById(R.id.spinner_target), 6);
		return activity;
	}

	private static PullToRefreshListView list(Activity activity) {
		return (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list_appeals);
	}

	/** The buy screen, once its options (the item's positions) have loaded. */
	private static PublicWelfareMarketBuyActivity openBuy(Intent intent) {
		// Clearing the recorded dialogs makes getLatestDialog refer to this buy screen's own
		// dialog rather than one left from an earlier screen.
		ShadowDialog.reset();
		PublicWelfareMarketBuyActivity buy = Robolectric.buildActivity(PublicWelfareMarketBuyActivity.class, intent).setup().get();
		// The dialog having been created and no longer showing is taken as the end of the options
		// load.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		return buy;
	}

	@Test
	public void offlineAListRefreshRetriesNoOptions() throws InterruptedException {
		// The options fail to load (their code tables are gone for the while), so each list refresh retries them.
		JSONObject codes = ReflectionHelpers.getField(server.area(VolunteerHandlers.class), "codes");
		// The removed tables are held here so the finally block can put them back.
		Object states;
		Object targets;
		synchronized (server) {
			states = codes.remove("01");
			targets = codes.remove("02");
		}
		PublicWelfareMarketListActivity activity;
		try {
			activity = Robolectric.buildActivity(PublicWelfareMarketListActivity.class).setup().get();
			waitUntil(() -> true);
		} finally {
			synchronized (server) {
				codes.put("01", states);
				codes.put("02", targets);
			}
		}
		// With the network gone, the options retry fails again, so the refresh must stop posting
		// work instead of looping.
		TabHomeActivityTest.offline();
		pull(list(activity), false);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int task = 0; task < 100 && !looper.isIdle(); task++) { // far more than one offline load posts
			letWorkersFinish();
			looper.runOneTask();
		}
		// If each failed options load posted another task, the looper would still be busy after
		// 100 tasks and this check would fail.
		assertTrue(looper.isIdle());
	}

	@Test
	public void listFiltersPagesAndOpensAnItem() {
		PublicWelfareMarketListActivity activity = openList();
		View first = row(list(activity), 0);
		assertEquals("冬日暖心·独居老人上门探访", text(first, R.id.item_textview_name));
		assertEquals("13800000001", text(first, R.id.item_textview_phone));
		assertEquals("婺城区城北街道五一社区", text(first, R.id.item_textview_address));
		// The pull-up brings the second page, so the list grows from 10 rows to 12.
		pullUpLaidOut(list(activity));
		assertEquals(12, rows(list(activity)));

		select((Spinner) activity.findViewById(R.id.spinner_state_1), 2); // 进行中
		select((Spinner) activity.findViewById(R.id.spinner_target), 1); // 老年人
		activity.findViewById(R.id.textview_search).performClick();
		// Only one item matches both filters. Opening it passes its SearchActivity, id "8", to
		// VolunteerProjectDetailActivity.
		waitForRows(list(activity), 1);
		row(list(activity), 0).performClick();
		Intent intent = nextStarted(activity);
		assertEquals(VolunteerProjectDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("8", ((SearchActivity) intent.getSerializableExtra(VolunteerProjectDetailActivity.INTENT_KEY_SEARCH_ACTIVITY)).getId());
	}

	@Test
	public void detailShowsTheBannerAndSwitchesTabs() {
		JSONObject expected = server.area(HomeHandlers.class).company("1");
		Company company = new Company();
		company.setId("1");
		Intent intent = new Intent().putExtra(PublicWelfareMarketDetailActivity.INTENT_KEY_COMPANY, company);
		final PublicWelfareMarketDetailActivity activity =
				Robolectric.buildActivity(PublicWelfareMarketDetailActivity.class, intent).setup().get();
		final View root = activity.getWindow().getDecorView();
		// The test waits for the name to be filled, then reads every field against the server's
		// record for company "1".
		waitUntil(() -> !text(root, R.id.textview_name).isEmpty());
		assertEquals(expected.getString("name"), text(root, R.id.textview_name));
		assertEquals(expected.getString("address"), text(root, R.id.textview_address));
		assertEquals(expected.getString("phone"), text(root, R.id.textview_phone));
		assertEquals(expected.getString("linkname"), text(root, R.id.textview_contact));
		assertEquals(expected.getString("qyjs"), text(root, R.id.textview_store_intro));
		ViewPager banner = (ViewPager) activity.findViewById(R.id.viewpage_top_ad);
		int pictures = expected.getJSONArray("urllist").size();
		// The banner has one page, and the point row one dot, for each entry in the company's
		// urllist.
		assertEquals(pictures, banner.getAdapter().getCount());
		assertEquals(pictures, ((LinearLayout) activity.findViewById(R.id.linearylayout_point)).getChildCount());

		int[] tabs = {R.id.textview_tab_store, R.id.textview_tab_use, R.id.textview_tab_team};
		int[] intros = {R.id.textview_store_intro, R.id.textview_use_intro, R.id.textview_team_intro};
		// Each tab click must leave only its own intro VISIBLE and the other two GONE; three tabs
		// by three intros gives nine checks.
		for (int tab = 0; tab < tabs.length; tab++) {
			activity.findViewById(tabs[tab]).performClick();
			for (int intro = 0; intro < intros.length; intro++) {
				assertEquals(intro == tab ? View.VISIBLE : View.GONE, activity.findViewById(intros[intro]).getVisibility());
			}
		}
	}

	@Test
	public void buyingChecksTheContactAndCountsTheQuantity() {
		logIn("zhangsan");
		PublicWelfareMarketListActivity market = openList();
		row(list(market), 3).performClick();
		SearchActivity item = (SearchActivity) nextStarted(market).getSerializableExtra(VolunteerProjectDetailActivity.INTENT_KEY_SEARCH_ACTIVITY);
		Intent intent = new Intent().putExtra(PublicWelfareMarketBuyActivity.INTENT_KEY_VOLUNTEER, item);
		PublicWelfareMarketBuyActivity buy = openBuy(intent);
		View root = buy.getWindow().getDecorView();

		// The quantity never drops below 1: minus at 1 leaves 1, then plus, plus, minus gives 2,
		// 3, 2.
		buy.findViewById(R.id.textview_min).performClick();
		assertEquals("1", text(root, R.id.textview_num));
		buy.findViewById(R.id.textview_add).performClick();
		buy.findViewById(R.id.textview_add).performClick();
		buy.findViewById(R.id.textview_min).performClick();
		assertEquals("2", text(root, R.id.textview_num));

		// Apply checks the name before the phone; each missing field gets its own toast and the
		// screen stays open.
		buy.findViewById(R.id.textview_apply).performClick();
		assertEquals("请输入联系姓名！", ShadowToast.getTextOfLatestToast());
		((EditText) buy.findViewById(R.id.edittext_name)).setText("张三");
		buy.findViewById(R.id.textview_apply).performClick();
		assertEquals("请输入联系电话！", ShadowToast.getTextOfLatestToast());
		((EditText) buy.findViewById(R.id.edittext_phone)).setText("13800000001");
		buy.findViewById(R.id.textview_apply).performClick();
		waitUntil(buy::isFinishing);
		assertEquals("报名成功，请按时参加活动", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
		// The newest enrollment is the last in the server list. The row at index 3 is project "4",
		// and that is the id the buy screen sends.
		JSONObject enrollment = volunteering().enrollments().get(volunteering().enrollments().size() - 1);
		assertEquals("zhangsan", enrollment.getString("user"));
		assertEquals("4", enrollment.getString("projectid"));

		// The same intent builds a second buy screen. The server refuses a second enrollment by
		// the same user in the same project, so the screen stays open.
		PublicWelfareMarketBuyActivity again = openBuy(intent);
		((EditText) again.findViewById(R.id.edittext_name)).setText("张三");
		((EditText) again.findViewById(R.id.edittext_phone)).setText("13800000001");
		again.findViewById(R.id.textview_apply).performClick();
		waitForToast("您已报名该项目，请勿重复报名");
		assertFalse(again.isFinishing());
	}
}
