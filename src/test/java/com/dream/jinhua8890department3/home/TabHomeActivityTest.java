/*
 * Tests the home tab, where the top and centre banners, the news, announcement and welfare lists,
 * and the function grid are all fed by the test server. start builds the screen and returns once
 * the news list has rows and the top banner has its adapter. The static offline and online helpers
 * are also used by other test classes. They work as a pair: online restores whatever NetworkInfo
 * offline returned.
 */
package com.dream.jinhua8890department3.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dream.jinhua8890department3.BackendTestCase;
import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.MyBrowserAcitivty;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.me.NetworkAskListActivity;
import com.dream.jinhua8890department3.model.SearchActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.VolunteerHandlers;

@RunWith(RobolectricTestRunner.class)
public class TabHomeActivityTest extends BackendTestCase {

	private TabHomeActivity start() {
		TabHomeActivity activity = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
		ListView dynamic = activity.findViewById(R.id.pull_refresh_list_dynamic);
		ViewPager top = activity.findViewById(R.id.viewpage_top_ad);
		waitUntil(() -> count(dynamic) > 0 && top.getAdapter() != null);
		return activity;
	}



	/** Takes the network away, as the screens see it, and returns it for online. */
	static NetworkInfo offline() {
		// The current NetworkInfo is saved before a null active network is set, so the screens see
		// no connection and the saved one can be put back.
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		return network;
	}

	/** Gives back the network that offline took away. */
	static void online(NetworkInfo network) {
		shadowOf(connectivity()).setActiveNetworkInfo(network);
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	static int count(ListView list) {
		// Returns 0 while the adapter is unset, so waits can poll before the first load ends.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static String nextStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// An explicit intent reports its class name, and an implicit one, such as a dial, reports
		// its action.
		return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
	}

	/** The banner page at a position, made by the pager's own adapter. */
	private static View banner(ViewPager pager, int position) {
		// The page is built through the adapter's instantiateItem, so a page the pager has not
		// laid out can still be clicked.
		return ((View) pager.getAdapter().instantiateItem((View) pager, position)).findViewById(R.id.imageview_item_guide);
	}

	@Test
	public void bannersAndDynamicNewsLoadPageAndOpen() {
		TabHomeActivity activity = start();
		ViewPager top = activity.findViewById(R.id.viewpage_top_ad);
		ViewPager centre = activity.findViewById(R.id.viewpage_cen_ad);
		waitUntil(() -> centre.getAdapter() != null);
		assertEquals(3, top.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.linearylayout_point)).getChildCount());
		assertEquals(2, centre.getAdapter().getCount());

		banner(top, 0).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyBrowserAcitivty.class.getName(), page.getComponent().getClassName());
		assertEquals(server.fileUrl("news_2001.html"), page.getStringExtra(MyBrowserAcitivty.INTENT_KEY_URL));
		banner(top, 1).performClick();
		// The three top banners differ: the first opens a web page, the second dials and the third
		// starts nothing.
		assertEquals(Intent.ACTION_DIAL, nextStarted(activity));
		banner(top, 2).performClick();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// Auto-advance every 6 s.
		shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
		// Six seconds of looper time move the top pager from page 0 to page 1.
		assertEquals(1, top.getCurrentItem());

		ListView dynamic = activity.findViewById(R.id.pull_refresh_list_dynamic);
		assertEquals(10, count(dynamic));
		View row = dynamic.getAdapter().getView(1, null, dynamic);
		assertEquals("金华市开展夏季城市环境综合整治", text(row, R.id.textview_item_title));
		assertEquals("关注842", text(row, R.id.textview_item_follow));
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageview_item_pic3).getVisibility());
		row.performClick();
		page = shadowOf(activity).getNextStartedActivity();
		assertEquals(server.fileUrl("news_2002.html"), page.getStringExtra(MyBrowserAcitivty.INTENT_KEY_URL));
		assertEquals("金华市开展夏季城市环境综合整治", page.getStringExtra(MyBrowserAcitivty.INTENT_KEY_TITLE));
		// A news row opens the browser with its own title and the show-next flag set.
		assertTrue(page.getBooleanExtra(MyBrowserAcitivty.INTENT_KEY_SHOW_NEXT, false));

		View scroll = activity.findViewById(R.id.scrollview);
		// Paging: a pull-up takes 10 rows to 12, a second pull-up finds nothing and toasts, and a
		// pull-down refresh goes back to the first 10.
		pull(scroll, true);
		waitUntil(() -> count(dynamic) == 12);
		pull(scroll, true);
		waitUntil(() -> "没有更多资讯了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, count(dynamic));
		pull(scroll, false);
		waitUntil(() -> count(dynamic) == 10);
	}

	@Test
	public void bannersComeFromTheCacheOffline() {
		// The first screen loads the banners while online; the offline screen still shows three
		// and adds the connection-error toast.
		start();
		offline();
		TabHomeActivity offline = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
		ViewPager top = offline.findViewById(R.id.viewpage_top_ad);
		waitUntil(() -> top.getAdapter() != null);
		assertEquals(3, top.getAdapter().getCount());
		assertEquals(offline.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
	}

	/** Taps a cell of the function grid and returns the screen it starts. */
	private static Intent tap(Activity activity, int cell) {
		GridView grid = activity.findViewById(R.id.gridview_item_func);
		grid.getAdapter().getView(cell, null, grid).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void gridCellsOpenTheirScreensAndAskForLoginWhereNeeded() {
		TabHomeActivity activity = start();
		GridView grid = activity.findViewById(R.id.gridview_item_func);
		// Logged out, cells 3 and 5 start LoginActivity and cell 0 opens its page with no phone;
		// the other cells open their screens directly.
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("高铁智行", text(grid.getAdapter().getView(4, null, grid), R.id.textview_item_label));
		assertEquals("http://www.cityservice.example/cwmcs/", tap(activity, 0).getStringExtra(MyBrowserAcitivty.INTENT_KEY_URL));
		assertEquals(LiveServiceTypeListActivity.class.getName(), screen(tap(activity, 1)));
		assertEquals(PublicWelfareVolunteerActivity.class.getName(), screen(tap(activity, 2)));
		assertEquals(LoginActivity.class.getName(), screen(tap(activity, 3)));
		Intent train = tap(activity, 4);
		assertEquals(TrainBrowserAcitivty.class.getName(), screen(train));
		assertEquals("金华高铁智行", train.getStringExtra(TrainBrowserAcitivty.INTENT_KEY_TITLE));
		assertEquals(LoginActivity.class.getName(), screen(tap(activity, 5)));

		logIn("zhangsan");
		// After login a new screen is built. Cell 0 now adds the phone to its URL, cell 3 opens
		// the ask list on tab 2, and cell 5's URL carries the account id, name, phone, head
		// picture and partymember.
		activity = start();
		assertEquals("http://www.cityservice.example/cwmcs/?phone=13800000001",
				tap(activity, 0).getStringExtra(MyBrowserAcitivty.INTENT_KEY_URL));
		Intent asks = tap(activity, 3);
		assertEquals(NetworkAskListActivity.class.getName(), screen(asks));
		assertEquals(2, asks.getIntExtra(NetworkAskListActivity.INTENT_KEY_TAB, 0));
		assertEquals("咨询服务", asks.getStringExtra(NetworkAskListActivity.INTENT_KEY_TITLE));
		String bridge = tap(activity, 5).getStringExtra(MyBrowserAcitivty.INTENT_KEY_URL);
		assertTrue(bridge, bridge.contains("?userId=zhangsan&username=" + Uri.encode("张三") + "&phone=13800000001&img="
				+ Uri.encode(server.url("files/head_1.png")) + "&partymember=1"));
	}

	@Test
	public void announcementTabLoadsItsOwnList() {
		TabHomeActivity activity = start();
		TextView tab = activity.findViewById(R.id.textview_tab_announcement);
		tab.performClick();
		ListView announcements = activity.findViewById(R.id.pull_refresh_list_announcement);
		// Tapping the tab loads the announcement list, hides the news list and turns the tab blue.
		waitUntil(() -> count(announcements) == 3);
		assertEquals(View.VISIBLE, announcements.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.pull_refresh_list_dynamic).getVisibility());
		assertEquals(activity.getResources().getColor(R.color.color_blue), tab.getCurrentTextColor());
		assertEquals("关于端午节期间8890热线服务安排的公告", text(announcements.getAdapter().getView(0, null, announcements), R.id.textview_item_title));
	}

	@Test
	public void welfareTabListsProjectsPagesAndOpensOne() {
		List<JSONObject> projects = server.area(VolunteerHandlers.class).projects();
		TabHomeActivity activity = start();
		activity.findViewById(R.id.textview_tab_welfare).performClick();
		ListView welfare = activity.findViewById(R.id.pull_refresh_list_welfare);
		// A page holds up to 10 projects, so the expected counts are capped by the server's total:
		// with 12 projects the list shows 10, then 12 after the pull-up.
		waitUntil(() -> count(welfare) == Math.min(10, projects.size()));
		pull(activity.findViewById(R.id.scrollview), true);
		waitUntil(() -> count(welfare) == Math.min(20, projects.size()));
		View row = welfare.getAdapter().getView(0, null, welfare);
		String title = text(row, R.id.item_textview_name);
		assertEquals(projects.get(0).getString("title"), title);
		row.performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(VolunteerProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the project whose title the first row shows.
		assertEquals(title, ((SearchActivity) detail.getSerializableExtra(
				VolunteerProjectDetailActivity.INTENT_KEY_SEARCH_ACTIVITY)).getTitle());
	}
}
