/*
 * Walks each step a store takes on an order through the real screens under Robolectric, then
 * checks the order's fields on the test server. The steps are confirming, accepting with a visit
 * time, confirming arrival, completing with a time, price and description, and giving the order
 * back with a reason. Each step test opens the store list on the right tab and clicks the button
 * in the order's row. It then fills in any form screen, hands that screen's result back to the
 * store list and waits for the order to leave the tab. One test shows the server refusing a
 * completion for an order in the wrong state, and the last one follows an order placed from a life
 * service to both the citizen's list and the store's tab.
 */
package com.dream.jinhua8890department3.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.home.LiveServiceServiceItemActivity;
import com.dream.jinhua8890department3.model.Company;
import com.dream.jinhua8890department3.model.CompanyServerItem;
import com.dream.jinhua8890department3.wheel.FullTimePickerCustomActivity;
import com.dream.jinhua8890department3.wheel.OrderTimePickerCustomActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.OrderHandlers;

/** The store's steps on an order and an order placed from life services reaching both sides. */
@RunWith(RobolectricTestRunner.class)
public class MyStoreStepsTest extends OrderScreensTestCase {

	/**
	 * The store list opened by openTab; clickOrder and finishInto both act on it, so each test
	 * must call openTab before them.
	 */
	private MyStoreListActivity store;

	/** Logs in as the store's owner and opens the store list on a tab, once it shows the order. */
	private PullToRefreshListView openTab(int tab, int listId, final String sn) {
		logIn("zhangsan");
		store = Robolectric.buildActivity(MyStoreListActivity.class).setup().get();
		final PullToRefreshListView all = store.findViewById(R.id.pull_refresh_list_all);
		// The all tab is awaited first so the store has loaded before the tab switch; the chosen
		// tab's list is then polled until its adapter exists and a row shows the order number.
		waitUntil(() -> rows(all) > 0);
		store.findViewById(tab).performClick();
		final PullToRefreshListView list = store.findViewById(listId);
		waitUntil(() -> adapter(list) != null && rowShowing(list, R.id.textview_item_id, sn) >= 0);
		return list;
	}

	/**
	 * Returns the intent the click started, using the row that shows the given order number.
	 */
	private Intent clickOrder(PullToRefreshListView list, String sn, int button) {
		return clickInRow(store, list, rowShowing(list, R.id.textview_item_id, sn), button);
	}

	/** Waits until the tab has been loaded again without the order. */
	private static void waitUntilGone(final PullToRefreshListView list, final String sn) {
		waitUntil(() -> adapter(list) != null && rowShowing(list, R.id.textview_item_id, sn) < 0);
	}

	/** Runs the picker the screen started, confirms its choice and hands the result back. */
	private static void pickTime(Activity screen, Class<? extends Activity> picker) {
		// The picker must be the next activity the screen started, and it is built from that same
		// intent so it sees the extras the screen sent.
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(picker.getName(), started.getComponent().getClassName());
		Activity pickerScreen = Robolectric.buildActivity(picker, started).setup().get();
		// Clicking next confirms the picker's current choice; the result code and intent it sets
		// are then delivered to the screen as if the picker had finished.
		pickerScreen.findViewById(R.id.textview_next).performClick();
		shadowOf(screen).receiveResult(started, shadowOf(pickerScreen).getResultCode(), shadowOf(pickerScreen).getResultIntent());
	}


	private void finishInto(Intent started, Activity screen) {
		// Waits for the form screen to finish itself with RESULT_OK, then delivers that result to
		// the store list for the intent that opened the form, as a real return would; the tests
		// then wait for the order to drop off the tab.
		waitUntil(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		shadowOf(store).receiveResult(started, Activity.RESULT_OK, null);
	}

	@Test
	public void confirmingMovesTheOrderOn() {
		PullToRefreshListView toConfirm = openTab(R.id.textview_tab_dqr, R.id.pull_refresh_list_dqr, "202406020010");
		clickOrder(toConfirm, "202406020010", R.id.textview_item_qrdd);
		waitForToast("确认成功");
		waitUntilGone(toConfirm, "202406020010");
		// The server's stored record is checked, not only the screen, after each step.
		assertEquals("2", order("202406020010").getString("casestatus"));
		assertEquals("1", order("202406020010").getString("sjqrbj"));
	}

	@Test
	public void acceptingNeedsAVisitTime() {
		PullToRefreshListView toAccept = openTab(R.id.textview_tab_djd, R.id.pull_refresh_list_djd, "202406010009");
		Intent started = clickOrder(toAccept, "202406010009", R.id.textview_item_jsdd);
		MyStoreOrderRecieveActivity accept = Robolectric.buildActivity(MyStoreOrderRecieveActivity.class, started).setup().get();
		accept.findViewById(R.id.textview_submit).performClick();
		// Submitting with no time is refused with a toast and the screen stays open, so the same
		// screen is reused for the real submit.
		waitForToast("请选择预计上门时间");

		accept.findViewById(R.id.tv_time).performClick();
		pickTime(accept, FullTimePickerCustomActivity.class);
		String time = text(accept.getWindow().getDecorView(), R.id.tv_time);
		// The accept picker gives a time with seconds, while the completion picker below gives
		// only minutes.
		assertTrue(time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		accept.findViewById(R.id.textview_submit).performClick();
		finishInto(started, accept);
		waitForToast("接单成功");
		waitUntilGone(toAccept, "202406010009");
		assertEquals("3", order("202406010009").getString("casestatus"));
		// The exact text shown on the screen is what the server stores as the expected visit time.
		assertEquals(time, order("202406010009").getString("sjyjsmsj"));
	}

	@Test
	public void arrivalIsConfirmedFirst() {
		PullToRefreshListView toVisit = openTab(R.id.textview_tab_dsm, R.id.pull_refresh_list_dsm, "202405300008");
		clickOrder(toVisit, "202405300008", R.id.textview_item_ysm);
		// The arrival button opens a confirmation dialog, and nothing is sent until its positive
		// button is clicked.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("请确认已到达服务地址，否则可能会导致用户投诉？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("已确认到达服务地址");
		waitUntilGone(toVisit, "202405300008");
		assertEquals("4", order("202405300008").getString("casestatus"));
	}

	@Test
	public void completingAsksForTimePriceAndDescription() {
		PullToRefreshListView toServe = openTab(R.id.textview_tab_dfw, R.id.pull_refresh_list_dfw, "202405280007");
		Intent started = clickOrder(toServe, "202405280007", R.id.textview_item_wcfw);
		MyOrderDealActivity deal = Robolectric.buildActivity(MyOrderDealActivity.class, started).setup().get();
		// The form checks its fields in order (time, then price, then description), so each submit
		// reports only the first missing one.
		deal.findViewById(R.id.textview_submit).performClick();
		waitForToast("请输入服务时间");
		deal.findViewById(R.id.textview_fwsj).performClick();
		pickTime(deal, OrderTimePickerCustomActivity.class);
		String time = text(deal.getWindow().getDecorView(), R.id.textview_fwsj);
		assertTrue(time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		deal.findViewById(R.id.textview_submit).performClick();
		waitForToast("请输入最终价格");
		EditText price = deal.findViewById(R.id.edittext_zzjg);
		price.setText("135.50");
		price.append("9"); // two decimals at most
		assertEquals("135.50", price.getText().toString());
		deal.findViewById(R.id.textview_submit).performClick();
		waitForToast("请输入服务情况描述");

		text(deal, R.id.edittext_fwqkms, "厨房卫生间深度保洁完成");
		deal.findViewById(R.id.textview_submit).performClick();
		finishInto(started, deal);
		waitForToast("订单处理成功");
		waitUntilGone(toServe, "202405280007");
		JSONObject order = order("202405280007");
		assertEquals("5", order.getString("casestatus"));
		assertEquals(time, order.getString("fwsjms"));
		// The price is stored as entered, trailing zero included.
		assertEquals("135.50", order.getString("zzsfqk"));
	}

	@Test
	public void returningAnOrderNeedsAReason() {
		PullToRefreshListView toAccept = openTab(R.id.textview_tab_djd, R.id.pull_refresh_list_djd, "202405310012");
		Intent started = clickOrder(toAccept, "202405310012", R.id.textview_item_qxdd);
		MyOrderChargebackActivity giveBack = Robolectric.buildActivity(MyOrderChargebackActivity.class, started).setup().get();
		giveBack.findViewById(R.id.textview_submit).performClick();
		// An empty reason is refused before anything is sent.
		waitForToast("请输入取消订单原因");
		text(giveBack, R.id.edittext_reason, "维修师傅本周已排满");
		giveBack.findViewById(R.id.textview_submit).performClick();
		finishInto(started, giveBack);
		waitForToast("退单成功");
		waitUntilGone(toAccept, "202405310012");
		// Giving an order back leaves it cancelled on the server, with the cancel type and marker
		// below.
		assertEquals("-1", order("202405310012").getString("casestatus"));
		assertEquals("商家退单", order("202405310012").getString("qxlx"));
		assertEquals("3", order("202405310012").getString("qxbj"));
	}

	@Test
	public void theServerRefusesAStepTheOrderIsNotAt() {
		PullToRefreshListView toConfirm = openTab(R.id.textview_tab_dqr, R.id.pull_refresh_list_dqr, "202406030011");
		// a completion screen opened on an order the store has not even confirmed
		Intent started = clickOrder(toConfirm, "202406030011", 0);
		// The intent from the row click is pointed at the completion screen and keeps its order
		// extras, so a complete form reaches the server and only the server's state check can
		// refuse it.
		started.setClass(store, MyOrderDealActivity.class);
		MyOrderDealActivity deal = Robolectric.buildActivity(MyOrderDealActivity.class, started).setup().get();
		deal.findViewById(R.id.textview_fwsj).performClick();
		pickTime(deal, OrderTimePickerCustomActivity.class);
		text(deal, R.id.edittext_zzjg, "50");
		text(deal, R.id.edittext_fwqkms, "已完成");
		deal.findViewById(R.id.textview_submit).performClick();
		waitForToast("订单当前状态不能完成服务");
		// A refused step leaves the form open and the order's status still at 1.
		assertFalse(deal.isFinishing());
		assertEquals("1", order("202406030011").getString("casestatus"));
	}

	@Test
	public void anOrderPlacedFromAServiceReachesTheCitizenAndTheStore() {
		logIn("13800000002");
		// Camera and storage permissions are granted before the placing screen is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Only the ids and names the placing screen sends are set on the company and the service
		// item.
		Company company = new Company();
		company.setId("1");
		company.setName("金华市安心家政服务有限公司");
		CompanyServerItem item = new CompanyServerItem();
		item.setBm("0102");
		item.setMc("空调清洗");
		Intent intent = new Intent().putExtra(LiveServiceServiceItemActivity.INTENT_KEY_COMPANY, company)
				.putExtra(LiveServiceServiceItemActivity.INTENT_KEY_COMPANY_SERVER_ITEM, item);
		final LiveServiceServiceItemActivity place = Robolectric.buildActivity(LiveServiceServiceItemActivity.class, intent)
				.setup().get();
		text(place, R.id.edittext_name, "李红");
		text(place, R.id.edittext_phone, "13800000002");
		text(place, R.id.edittext_address, "金华市金东区多湖街道光南路88号");
		text(place, R.id.edittext_request, "客厅挂机一台");
		place.findViewById(R.id.textview_submit).performClick();
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the started intent while the wait polls for
		// it.
		waitUntil(() -> (next[0] = shadowOf(place).getNextStartedActivity()) != null);
		assertEquals(MyOrderListActivity.class.getName(), next[0].getComponent().getClassName());
		// The test takes the first entry in the server's order list as the order just placed; its
		// number is only known after placing.
		final String sn = server.area(OrderHandlers.class).orders().get(0).getString("sn");

		MyOrderListActivity mine = Robolectric.buildActivity(MyOrderListActivity.class, next[0]).setup().get();
		final PullToRefreshListView myOrders = mine.findViewById(R.id.pull_refresh_list_all);
		// The citizen's all tab shows a full first page whose top row is the new order, still
		// waiting for confirmation.
		waitUntil(() -> rows(myOrders) == 10);
		assertEquals("空调清洗", text(row(myOrders, 0), R.id.textview_item_name));
		assertEquals("待确认", text(row(myOrders, 0), R.id.textview_item_state));

		// openTab logs in again as the store owner, so the same order is then looked up from the
		// store's side.
		PullToRefreshListView toConfirm = openTab(R.id.textview_tab_dqr, R.id.pull_refresh_list_dqr, sn);
		assertEquals("空调清洗", text(row(toConfirm, rowShowing(toConfirm, R.id.textview_item_id, sn)), R.id.textview_item_name));
	}
}
