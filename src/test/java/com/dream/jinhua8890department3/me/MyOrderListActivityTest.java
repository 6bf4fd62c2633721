/*
 * Opens the citizen's order list as a seeded account and checks the rows of the all tab, paging by
 * pull-up and refresh by pull-down, the to-review tab chosen by click or by intent extra, and the
 * toast for an account without orders. It also follows the three screens a row opens: company,
 * order detail and status timeline. Each test first waits for the row count, since the list fills
 * only after its request returns, and rows whose position could vary are found by the order time
 * they show.
 */
package com.dream.jinhua8890department3.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.home.LiveServiceCompanyDetailActivity;
import com.dream.jinhua8890department3.model.Company;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The citizen's order list and what it opens without changing an order. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderListActivityTest extends OrderScreensTestCase {

	/**
	 * Logging in must come before the screen is built, because the list starts loading on setup.
	 */
	private MyOrderListActivity openList(String account) {
		logIn(account);
		return Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
	}

	@Test
	public void listsMyOrdersByTabPageByPage() {
		MyOrderListActivity activity = openList("13800000002");
		final PullToRefreshListView all = activity.findViewById(R.id.pull_refresh_list_all);
		// Ten rows is one page; this account has twelve orders in all.
		waitUntil(() -> rows(all) == 10);
		View newest = row(all, 0);
		assertEquals("日常保洁", text(newest, R.id.textview_item_name));
		assertEquals("金华市安心家政服务有限公司", text(newest, R.id.textview_item_company));
		assertEquals("待确认", text(newest, R.id.textview_item_state));
		// An order still waiting for confirmation offers cancel and hides review.
		assertEquals(View.VISIBLE, newest.findViewById(R.id.textview_item_qxdd).getVisibility());
		assertEquals(View.GONE, newest.findViewById(R.id.textview_item_pj).getVisibility());

		// pull(list, true) pulls up for the next page, 10 + 2 = 12; a second pull-up finds
		// nothing, shows the toast and keeps 12 rows; pull(list, false) refreshes back to a first
		// page of 10.
		pull(all, true);
		waitUntil(() -> rows(all) == 12);
		pull(all, true);
		waitForToast("没有更多订单了");
		assertEquals(12, rows(all));
		pull(all, false);
		waitUntil(() -> rows(all) == 10);

		// Switching tab shows the to-review list and hides the all list; that tab holds two
		// orders, each offering review.
		activity.findViewById(R.id.textview_tab_dpj).performClick();
		final PullToRefreshListView toReview = activity.findViewById(R.id.pull_refresh_list_dpj);
		waitUntil(() -> rows(toReview) == 2);
		assertEquals(View.VISIBLE, toReview.getVisibility());
		assertEquals(View.GONE, all.getVisibility());
		assertEquals("待评价", text(row(toReview, 0), R.id.textview_item_state));
		assertEquals(View.VISIBLE, row(toReview, 0).findViewById(R.id.textview_item_pj).getVisibility());
	}

	@Test
	public void aTabGivenByTheCallerShowsItsList() {
		logIn("13800000002");
		// Extra value 4 selects the to-review tab straight away, with no click.
		MyOrderListActivity activity = Robolectric.buildActivity(MyOrderListActivity.class,
				new Intent().putExtra(MyOrderListActivity.INTENT_KEY_TAB, 4)).setup().get();
		final PullToRefreshListView toReview = activity.findViewById(R.id.pull_refresh_list_dpj);
		waitUntil(() -> rows(toReview) == 2);
		assertEquals(View.VISIBLE, toReview.getVisibility());
	}

	@Test
	public void withoutOrdersTheListSaysSo() {
		MyOrderListActivity activity = openList("wangwu");
		// This account has no orders, so the first load already ends with the no-more toast and
		// zero rows.
		waitForToast("没有更多订单了");
		assertEquals(0, rows((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list_all)));
	}

	@Test
	public void companyNameOpensTheCompany() {
		MyOrderListActivity activity = openList("13800000002");
		final PullToRefreshListView all = activity.findViewById(R.id.pull_refresh_list_all);
		waitUntil(() -> rows(all) == 10);
		// The company name in row 0 opens the company screen with a Company whose id and name come
		// from the order.
		Intent intent = clickInRow(activity, all, 0, R.id.textview_item_company);
		assertEquals(LiveServiceCompanyDetailActivity.class.getName(), intent.getComponent().getClassName());
		Company company = (Company) intent.getSerializableExtra(LiveServiceCompanyDetailActivity.INTENT_KEY_COMPANY);
		assertEquals("1", company.getId());
		assertEquals("金华市安心家政服务有限公司", company.getName());
	}

	@Test
	public void detailShowsEveryStepOfAReviewedOrder() {
		MyOrderListActivity activity = openList("13800000002");
		final PullToRefreshListView all = activity.findViewById(R.id.pull_refresh_list_all);
		waitUntil(() -> rows(all) == 10);
		// The row is picked by the order time it shows, so the check does not depend on where that
		// order sorts.
		Intent intent = clickInRow(activity, all, rowShowing(all, R.id.textview_item_time, "2024-05-18 08:30:00"),
				R.id.textview_item_ddxq);
		assertEquals(MyOrderDetailActivity.class.getName(), intent.getComponent().getClassName());

		final MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
		// The detail reloads the order; its service-state text showing marks the end of that load,
		// and every field is then read from the decor view.
		waitUntil(() -> "已服务".equals(text(detail.getWindow().getDecorView(), R.id.textview_fwqk)));
		View screen = detail.getWindow().getDecorView();
		assertEquals("订单详情", text(screen, R.id.textview_title));
		assertEquals("202405180004", text(screen, R.id.textview_ddh));
		assertEquals("日常保洁", text(screen, R.id.textview_fwxm));
		assertEquals("2024-05-18 13:30:00", text(screen, R.id.textview_yjsmsj));
		assertEquals("150.00", text(screen, R.id.textview_zzsfqk));
		assertEquals("好", text(screen, R.id.textview_fwtd));
		assertEquals("准时", text(screen, R.id.textview_sfzs));
		// A served, reviewed order shows its review block and hides the cancellation block; its
		// review had one picture attached.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_pjxx_yfw).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.ll_ddqx).getVisibility());
		assertEquals(1, ((GridView) screen.findViewById(R.id.gridview_pic)).getAdapter().getCount());
	}

	@Test
	public void timelineShowsTheStepsAndDialsTheStore() {
		MyOrderListActivity activity = openList("13800000002");
		final PullToRefreshListView all = activity.findViewById(R.id.pull_refresh_list_all);
		waitUntil(() -> rows(all) == 10);
		Intent intent = clickInRow(activity, all, rowShowing(all, R.id.textview_item_time, "2024-05-18 08:30:00"),
				R.id.textview_item_gzdd);
		assertEquals(MyOrderStatusListActivity.class.getName(), intent.getComponent().getClassName());

		MyOrderStatusListActivity timeline = Robolectric.buildActivity(MyOrderStatusListActivity.class, intent).setup().get();
		final PullToRefreshListView steps = timeline.findViewById(R.id.pull_refresh_list_appeals);
		// Six steps, latest first: row 0 is the review step and row 5 the submission, whose time
		// matches the one shown in the list.
		waitUntil(() -> rows(steps) == 6);
		assertEquals("已评价", text(row(steps, 0), R.id.item_textview_name));
		assertEquals("订单已提交", text(row(steps, 5), R.id.item_textview_name));
		assertEquals("2024-05-18 08:30:00", text(row(steps, 5), R.id.item_textview_time));

		View call = timeline.findViewById(R.id.textview_next);
		assertEquals(View.VISIBLE, call.getVisibility());
		// The button under the timeline dials the store's phone.
		call.performClick();
		Intent dial = shadowOf(timeline).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0579-82138890", dial.getDataString());
	}
}
