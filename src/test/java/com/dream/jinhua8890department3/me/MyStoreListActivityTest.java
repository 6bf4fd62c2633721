/*
 * Drives the store order list screen with Robolectric against the test server, logged in as a
 * store owner. The first test checks the first page of ten rows on the all tab, a pull-up that
 * brings the total to twelve, a further pull that only toasts, and the lists on two other tabs.
 * The other tests check a tab chosen through an intent extra, a user with no store, and a row
 * click that opens the order detail as the store sees it.
 */
package com.dream.jinhua8890department3.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The store's order list and its view of an order. */
@RunWith(RobolectricTestRunner.class)
public class MyStoreListActivityTest extends OrderScreensTestCase {

	@Test
	public void listsTheStoresOrdersByTabPageByPage() {
		logIn("zhangsan");
		MyStoreListActivity activity = Robolectric.buildActivity(MyStoreListActivity.class).setup().get();
		assertEquals("我的店铺", text(activity.getWindow().getDecorView(), R.id.textview_title));
		final PullToRefreshListView all = activity.findViewById(R.id.pull_refresh_list_all);
		// Loading runs in the background, so every row count is polled with waitUntil rather than
		// read at once; ten rows is the first page.
		waitUntil(() -> rows(all) == 10);
		View newest = row(all, 0);
		assertEquals("202406030011", text(newest, R.id.textview_item_id));
		assertEquals("李红", text(newest, R.id.textview_item_xdr));
		assertEquals("13800000002", text(newest, R.id.textview_item_xdrdh));
		assertEquals("待确认", text(newest, R.id.textview_item_state));
		// A row waiting for confirmation shows the confirm button and hides the accept one; on the
		// djd tab below, a row shows accept and cancel instead.
		assertEquals(View.VISIBLE, newest.findViewById(R.id.textview_item_qrdd).getVisibility());
		assertEquals(View.GONE, newest.findViewById(R.id.textview_item_jsdd).getVisibility());
		pull(all, true);
		layOutOnceWorkersEnd(all.getRefreshableView());
		// Twelve rows means the second page added two rows to the first ten.
		waitUntil(() -> rows(all) == 12);
		pull(all, true);
		// A pull past the last page only raises a toast, so the count stays at 12.
		waitForToast("没有更多订单了");
		assertEquals(12, rows(all));

		activity.findViewById(R.id.textview_tab_djd).performClick();
		final PullToRefreshListView toAccept = activity.findViewById(R.id.pull_refresh_list_djd);
		waitUntil(() -> rows(toAccept) == 2);
		View row = row(toAccept, 0);
		assertEquals("待接单", text(row, R.id.textview_item_state));
		assertEquals(View.VISIBLE, row.findViewById(R.id.textview_item_jsdd).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.textview_item_qxdd).getVisibility());
		activity.findViewById(R.id.textview_tab_yqx).performClick();
		final PullToRefreshListView cancelled = activity.findViewById(R.id.pull_refresh_list_yqx);
		waitUntil(() -> rows(cancelled) == 2);
	}

	@Test
	public void aTabGivenAtTheStartShowsItsList() {
		logIn("zhangsan");
		// Tab index 3 selects the djd list, as the assertions below show: that list is visible and
		// the all list is hidden.
		Intent intent = new Intent().putExtra(MyStoreListActivity.INTENT_KEY_TAB, 3);
		MyStoreListActivity activity = Robolectric.buildActivity(MyStoreListActivity.class, intent).setup().get();
		final PullToRefreshListView toAccept = activity.findViewById(R.id.pull_refresh_list_djd);
		waitUntil(() -> rows(toAccept) == 2);
		assertEquals(View.VISIBLE, toAccept.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.pull_refresh_list_all).getVisibility());
	}

	@Test
	public void aUserWithoutAStoreIsTold() {
		logIn("13800000002");
		MyStoreListActivity activity = Robolectric.buildActivity(MyStoreListActivity.class).setup().get();
		// This account has no store, so after the toast the all list holds no rows.
		waitForToast("您还没有开通店铺");
		assertEquals(0, rows((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list_all)));
	}

	@Test
	public void aRowOpensTheOrderAsTheStoreSeesIt() {
		logIn("zhangsan");
		MyStoreListActivity activity = Robolectric.buildActivity(MyStoreListActivity.class).setup().get();
		final PullToRefreshListView all = activity.findViewById(R.id.pull_refresh_list_all);
		waitUntil(() -> rows(all) == 10);
		// The row is found by the order number it shows, and the returned intent is the one the
		// click started, which must target the order detail screen.
		Intent intent = clickInRow(activity, all, rowShowing(all, R.id.textview_item_id, "202406030011"), 0);
		assertEquals(MyOrderDetailActivity.class.getName(), intent.getComponent().getClassName());

		final MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
		final GridView orderPictures = detail.findViewById(R.id.gridview_pic_xd);
		// Waits for the picture grid to hold one item, which shows the detail has loaded before
		// its text fields are read.
		waitUntil(() -> orderPictures.getAdapter() != null && orderPictures.getAdapter().getCount() == 1);
		View screen = detail.getWindow().getDecorView();
		assertEquals("202406030011", text(screen, R.id.textview_ddh));
		assertEquals("两室一厅全屋保洁", text(screen, R.id.textview_fwyq));
		assertEquals("家里有猫，请注意关门", text(screen, R.id.textview_fwbz));
		assertEquals(View.GONE, screen.findViewById(R.id.linearlayout_clxx_1).getVisibility());
	}
}
