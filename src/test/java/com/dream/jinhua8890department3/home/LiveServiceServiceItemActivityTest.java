/*
 * Drives the service-item screen against the test server. start builds the screen from a Company
 * and a CompanyServerItem and waits for its evaluation list. attach walks the photo path from a
 * slot tap, through ChangeIconActivity, to the camera result. item reads the server's current
 * record for a service code, so counters can be compared before and after an order. The tests
 * cover item details and evaluation paging, contact-field checks, a logged-out refusal, an upload
 * that fails after its order is placed, and a full order that then appears in MyOrderListActivity.
 */
package com.dream.jinhua8890department3.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dream.jinhua8890department3.BackendTestCase;
import com.dream.jinhua8890department3.BaseChoosePictureActivity;
import com.dream.jinhua8890department3.ChangeIconActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.me.MyOrderListActivity;
import com.dream.jinhua8890department3.model.Company;
import com.dream.jinhua8890department3.model.CompanyServerItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.HomeHandlers;
import standin.server.OrderHandlers;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceServiceItemActivityTest extends BackendTestCase {

	/**
	 * Builds the screen for service code bm of company "1". The item's mc is copied from the
	 * server record, so the intent matches what the server holds. The method returns only once the
	 * evaluation list has an adapter, which the tests take as the end of the first evaluation
	 * load.
	 */
	private static LiveServiceServiceItemActivity start(String bm) {
		Company company = new Company();
		company.setId("1");
		company.setName("金华市安心家政服务有限公司");
		CompanyServerItem item = new CompanyServerItem();
		item.setBm(bm);
		item.setMc(item(bm).getString("mc"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveServiceServiceItemActivity.class)
				.putExtra(LiveServiceServiceItemActivity.INTENT_KEY_COMPANY_SERVER_ITEM, item)
				.putExtra(LiveServiceServiceItemActivity.INTENT_KEY_COMPANY, company);
		LiveServiceServiceItemActivity activity = Robolectric.buildActivity(LiveServiceServiceItemActivity.class, intent).setup().get();
		ListView evaluations = activity.findViewById(R.id.pull_refresh_list);
		waitUntil(() -> evaluations.getAdapter() != null);
		return activity;
	}

	/** A tap on an empty photo slot, the camera chosen in ChangeIconActivity, then the picture it takes. */
	private static void attach(LiveServiceServiceItemActivity activity, int slot) throws Exception {
		// Tapping an empty slot must open ChangeIconActivity for a result; the assertion stops the
		// test if the tap started anything else.
		activity.findViewById(slot).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ChangeIconActivity.class.getName(), chooser.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("changeicon", 2));
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera result carries no data, only a null intent, so the picture must already be in
		// the shared BaseChoosePictureActivity.mCurrentPhotoFile when receiveResult runs; a blank
		// 64 by 48 JPEG is written there first.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", BaseChoosePictureActivity.mCurrentPhotoFile);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/**
	 * Reads the record for code bm under company "1" afresh on each call, so values read before
	 * and after an order show the server's change.
	 */
	private static JSONObject item(String bm) {
		return server.area(HomeHandlers.class).serviceItem("1", bm);
	}

	@Test
	public void itemDetailAndItsEvaluationsWithPaging() {
		LiveServiceServiceItemActivity activity = start("0101");
		// The detail fields load apart from the evaluations that start waited for, so the test
		// waits for the fwsj text before reading any field.
		waitUntil(() -> !text(activity, R.id.textview_fwsj).isEmpty());
		assertEquals("金华市安心家政服务有限公司", text(activity, R.id.textview_company_name));
		assertEquals("日常保洁", text(activity, R.id.textview_fwlx));
		assertEquals("每天08:00-18:00", text(activity, R.id.textview_fwsj));
		assertEquals("40元/小时，2小时起", text(activity, R.id.textview_mark));
		assertEquals(item("0101").getString("ljdds"), text(activity, R.id.textview_total_orders));
		ListView evaluations = activity.findViewById(R.id.pull_refresh_list);
		// Code 0101 has two evaluations on the server, so the first page already holds every row.
		assertEquals(2, evaluations.getAdapter().getCount());
		View first = evaluations.getAdapter().getView(0, null, evaluations);
		assertEquals("李红", text(first, R.id.textview_item_name));

		View scroll = activity.findViewById(R.id.scrollview);
		// A pull-up asks for the next page; with both rows already shown, the screen answers with
		// the no-more toast and the count stays at 2.
		pull(scroll, true);
		waitUntil(() -> "没有更多评价了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, evaluations.getAdapter().getCount());
		// The toast count is saved to show that the pull-down refresh reloads the same two rows
		// without posting the no-more toast again.
		int toasts = ShadowToast.shownToastCount();
		awaitLoad(() -> pull(scroll, false));
		assertEquals(2, evaluations.getAdapter().getCount());
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void aSecondPageOfEvaluationsJoinsTheList() {
		// With ten extra evaluations for code 0101 in the rows, the first load stops at 10 and the
		// pull-up brings the rest, so the list grows from 10 to 12.
		withRows(LiveServiceCompanyDetailActivityTest.evaluations(), LiveServiceCompanyDetailActivityTest.evaluationCopies("0101", 10), () -> {
			LiveServiceServiceItemActivity activity = start("0101");
			ListView evaluations = activity.findViewById(R.id.pull_refresh_list);
			waitUntil(() -> evaluations.getAdapter().getCount() == 10);
			pull(activity.findViewById(R.id.scrollview), true);
			layOutOnceWorkersEnd(evaluations);
			waitUntil(() -> evaluations.getAdapter().getCount() == 12);
		});
	}

	@Test
	public void contactFieldsAreCheckedInOrderAndARefusalKeepsTheForm() {
		LiveServiceServiceItemActivity activity = start("0102");
		// Submit checks the name, then the phone, then the address, and reports only the first
		// field still missing, so the three toasts come in that order as the fields are filled.
		activity.findViewById(R.id.textview_submit).performClick();
		assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
		text(activity, R.id.edittext_name, "王五");
		activity.findViewById(R.id.textview_submit).performClick();
		assertEquals("请输入联系人电话", ShadowToast.getTextOfLatestToast());
		text(activity, R.id.edittext_phone, "13800000003");
		activity.findViewById(R.id.textview_submit).performClick();
		assertEquals("请输入服务地址", ShadowToast.getTextOfLatestToast());

		// Not logged in: the server refuses the order and the form stays.
		int orders = server.area(OrderHandlers.class).orders().size();
		text(activity, R.id.edittext_address, "金华市婺城区城中街道");
		activity.findViewById(R.id.textview_submit).performClick();
		waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals("王五", text(activity, R.id.edittext_name));
		// The count equals the one read before the final submit, so the refused request stored no
		// order.
		assertEquals(orders, server.area(OrderHandlers.class).orders().size());
	}

	@Test
	public void aSubmitAfterAFailedUploadSendsThePhotoToTheOrderPlacedBefore() throws Exception {
		logIn("zhangsan");
		LiveServiceServiceItemActivity activity = start("0101");
		attach(activity, R.id.imageview_attachment_1);
		// The count is taken before either submit, so the last check shows that both submits
		// together added only one order.
		int orders = server.area(OrderHandlers.class).orders().size();
		activity.findViewById(R.id.textview_submit).performClick();
		letWorkersFinish(); // the order is placed, and the network goes before its photo is sent
		NetworkInfo network = TabHomeActivityTest.offline();
		// The connection-error toast marks the failed photo step, and the open screen keeps the
		// form for a second submit.
		waitUntil(() -> activity.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());

		TabHomeActivityTest.online(network);
		// The second submit must not place another order. The count rises by one only, and that
		// order, read at index 0, ends with one photo in urllistXd.
		activity.findViewById(R.id.textview_submit).performClick();
		waitUntil(activity::isFinishing);
		assertEquals(orders + 1, server.area(OrderHandlers.class).orders().size());
		assertEquals(1, server.area(OrderHandlers.class).orders().get(0).getJSONArray("urllistXd").size());
	}

	@Test
	public void orderWithPhotosIsPlacedAndListedInMyOrders() throws Exception {
		logIn("zhangsan");
		LiveServiceServiceItemActivity activity = start("0101");
		assertEquals("张三", text(activity, R.id.edittext_name));
		assertEquals("金华市婺城区城北街道", text(activity, R.id.edittext_address));
		attach(activity, R.id.imageview_attachment_1);
		attach(activity, R.id.imageview_attachment_2);
		// Tapping a slot that already holds a photo asks for confirmation. The positive button
		// removes the second photo and leaves one, which is why the order carries a single
		// urllistXd entry.
		activity.findViewById(R.id.imageview_attachment_2).performClick();
		AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要删除图片？", shadowOf(remove).getMessage().toString());
		remove.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Both server counters are read before the submit; each must rise by exactly one once the
		// order is placed.
		int placed = item("0101").getIntValue("ljdds");
		int thisMonth = item("0101").getIntValue("bydds");
		text(activity, R.id.edittext_request, "周六上午打扫三室一厅");
		activity.findViewById(R.id.textview_submit).performClick();
		waitUntil(activity::isFinishing);
		assertEquals(MyOrderListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Index 0 is read as the order just placed; its user, service code and request text must
		// match the session and the form.
		JSONObject order = server.area(OrderHandlers.class).orders().get(0);
		assertEquals("zhangsan", order.getString("user"));
		assertEquals("0101", order.getString("fwbm"));
		assertEquals("周六上午打扫三室一厅", order.getString("fwyq"));
		assertEquals(1, order.getJSONArray("urllistXd").size());
		assertEquals(placed + 1, item("0101").getIntValue("ljdds"));
		assertEquals(thisMonth + 1, item("0101").getIntValue("bydds"));

		MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
		PullToRefreshListView list = orders.findViewById(R.id.pull_refresh_list_all);
		// The row is read at adapter position 1, so the test waits for more than two entries. That
		// row must show the new order's xdsj and the company name.
		waitUntil(() -> list.getRefreshableView().getAdapter() != null && list.getRefreshableView().getAdapter().getCount() > 2);
		View first = list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView());
		assertEquals(order.getString("xdsj"), text(first, R.id.textview_item_time));
		assertEquals("金华市安心家政服务有限公司", text(first, R.id.textview_item_company));
	}
}
