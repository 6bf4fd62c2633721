package com.dream.jinhua8890department3.convenience;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.jinhua8890department3.BackendTestCase;
import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.MyBrowserAcitivty;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.smartqa.TabSmartQAActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The convenience tab, started directly (it sits behind MainActivity's licence check). */
@RunWith(RobolectricTestRunner.class)
public class TabConvenienceActivityTest extends BackendTestCase {

	@Test
	public void functionsShowInPagesOfEightAndOpenInTheBrowser() {
		TabConvenienceActivity activity = start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpage_function);
		waitUntil(dots(activity, 2));
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linearylayout_point_function).getVisibility());

		// Item 1 is the second page. Idling the looper lets the pager create that page before its
		// grid is read.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) pager.getChildAt(1).findViewById(R.id.gridview_item_func);
		assertEquals(8, grid.getChildCount());
		View cell = grid.getChildAt(0);
		assertEquals("快递查询", ((TextView) cell.findViewById(R.id.textview_item_label)).getText().toString());
		cell.performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyBrowserAcitivty.class.getName(), browser.getComponent().getClassName());
		assertEquals("快递查询", browser.getStringExtra(MyBrowserAcitivty.INTENT_KEY_TITLE));
		assertEquals(server.fileUrl("bim/func_9.html"), browser.getStringExtra(MyBrowserAcitivty.INTENT_KEY_URL));
	}

	@Test
	public void offlineTheFunctionsComeFromTheCacheAndTheNewsStayEmpty() {
		// The first, online start fills the cache that the offline start below reads its functions
		// from.
		waitUntil(dots(start(), 2));

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen see itself as offline. ShadowToast.reset clears
		// toasts from the first start, so the check below sees only the offline one.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ShadowToast.reset();
		TabConvenienceActivity offline = start();
		waitUntil(dots(offline, 2));
		assertEquals(2, ((ViewPager) offline.findViewById(R.id.viewpage_function)).getAdapter().getCount());
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
		// The news list waits for zero rows: offline it gets no items, unlike the functions.
		waitUntil(rows(news(offline, R.id.pull_refresh_list_zxfw), 0));
	}

	@Test
	public void newsTabsLoadTheirOwnCategoryAndOpenAnItem() {
		TabConvenienceActivity activity = start();
		final ListView consult = news(activity, R.id.pull_refresh_list_zxfw);
		waitUntil(rows(consult, 10));
		View first = consult.getAdapter().getView(0, null, consult);
		assertEquals("婺城区开展“最多跑一次”改革咨询日活动", text(first, R.id.textview_item_title));
		assertEquals("2018-06-28 09:00", text(first, R.id.textview_item_time));
		assertEquals("关注10", text(first, R.id.textview_item_follow));
		assertEquals(View.VISIBLE, first.findViewById(R.id.imageview_item_hot).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.imageview_item_left).getVisibility());

		TextView tax = (TextView) activity.findViewById(R.id.textview_tab_swxn);
		// Switching to the tax tab loads its own category into a second list, hides the consult
		// list and turns the tab blue.
		tax.performClick();
		final ListView taxList = news(activity, R.id.pull_refresh_list_swxn);
		waitUntil(rows(taxList, 3));
		assertEquals(View.GONE, consult.getVisibility());
		assertEquals(View.VISIBLE, taxList.getVisibility());
		assertEquals(activity.getResources().getColor(R.color.color_blue), tax.getCurrentTextColor());

		View row = taxList.getAdapter().getView(1, null, taxList);
		assertEquals("小规模纳税人增值税减免政策", text(row, R.id.textview_item_title));
		row.performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyBrowserAcitivty.class.getName(), browser.getComponent().getClassName());
		assertEquals("小规模纳税人增值税减免政策", browser.getStringExtra(MyBrowserAcitivty.INTENT_KEY_TITLE));
		assertEquals(server.fileUrl("bim/news_7002.html"), browser.getStringExtra(MyBrowserAcitivty.INTENT_KEY_URL));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void pullUpPagesOnUntilTheEndAndPullDownStartsAgain() {
		TabConvenienceActivity activity = start();
		final ListView consult = news(activity, R.id.pull_refresh_list_zxfw);
		waitUntil(rows(consult, 10));
		PullToRefreshBase<View> scroll = (PullToRefreshBase<View>) activity.findViewById(R.id.scrollview);
		// The listener is read from the widget's private field by reflection, so the test can call
		// the pull callbacks directly without simulating a drag.
		PullToRefreshBase.OnRefreshListener2<View> listener = ReflectionHelpers.getField(scroll, "mOnRefreshListener2");

		// The first pull up adds a page of two, taking 10 rows to 12. The second pull finds
		// nothing more, shows the toast and leaves 12 rows.
		listener.onPullUpToRefresh(scroll);
		layOutOnceWorkersEnd(consult);
		waitUntil(rows(consult, 12));
		listener.onPullUpToRefresh(scroll);
		waitUntil(new Condition() {
			public boolean holds() {
				return "没有更多数据".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(12, consult.getAdapter().getCount());

		// Pulling down drops the extra page and reloads the first ten rows, starting again with
		// the same first item.
		listener.onPullDownToRefresh(scroll);
		waitUntil(rows(consult, 10));
		assertEquals("婺城区开展“最多跑一次”改革咨询日活动",
				text(consult.getAdapter().getView(0, null, consult), R.id.textview_item_title));
	}

	@Test
	public void phoneButtonOpensTheDialer() {
		TabConvenienceActivity activity = start();
		activity.findViewById(R.id.imageview_dhzx).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0000-00000000", dial.getDataString());
	}

	@Test
	public void chatAsksForLoginFirstThenOpensTheCustomerService() {
		// Without a logged-in user the chat icon opens LoginActivity. After logIn, the same click
		// opens TabSmartQAActivity addressed to the account kefu8890.
		TabConvenienceActivity activity = start();
		activity.findViewById(R.id.imageview_rgwd).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		logIn("wangwu");
		activity.findViewById(R.id.imageview_rgwd).performClick();
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(TabSmartQAActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("kefu8890", chat.getStringExtra("userId"));
	}

	/**
	 * setup runs create, start, post-create, resume and visible, so the views are attached before
	 * the first lookup.
	 */
	private static TabConvenienceActivity start() {
		return Robolectric.buildActivity(TabConvenienceActivity.class).setup().get();
	}

	private static ListView news(TabConvenienceActivity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** The pager's dots are built once its pages are. */
	private static Condition dots(TabConvenienceActivity activity, final int count) {
		// The dots container is looked up once, when the condition is made; after that only its
		// child count is polled.
		final ViewGroup dots = (ViewGroup) activity.findViewById(R.id.linearylayout_point_function);
		return new Condition() {
			public boolean holds() {
				return dots.getChildCount() == count;
			}
		};
	}

	private static Condition rows(final ListView list, final int count) {
		return new Condition() {
			public boolean holds() {
				// A null adapter means the list has not been loaded yet, so the condition reports
				// false instead of throwing.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		};
	}

}
