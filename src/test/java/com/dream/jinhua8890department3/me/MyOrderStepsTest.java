/*
 * Takes one seeded order per test through a citizen's step: cancelling, evaluating with camera
 * photos, reporting the service as not done and going on to a complaint, filing a complaint, and
 * trying steps the server refuses because the order has moved on. Each step screen is built from
 * the intent the list started. Its result is then passed back to the list by returnToList, as
 * Android would, and the list must refresh to show the order's new state. After each submit,
 * order(...) reads the stored order back from the server to check what was saved.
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
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.dream.jinhua8890department3.BaseChoosePictureActivity;
import com.dream.jinhua8890department3.ChangeIconActivity;
import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

import standin.server.OrderHandlers;

/** The citizen's steps on an order: cancel, evaluate (with photos), complain. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderStepsTest extends OrderScreensTestCase {

	/**
	 * The list of the current test, set by openTab; returnToList delivers results to it, so
	 * openTab must run first.
	 */
	private MyOrderListActivity list;

	/** Logs in as the seeded citizen and opens the list on a tab (0: all), once it shows the order placed at that time. */
	private PullToRefreshListView openTab(int tab, int listId, final String time) {
		logIn("13800000002");
		// granted earlier, so the picture screens ask nothing
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
		final PullToRefreshListView all = list.findViewById(R.id.pull_refresh_list_all);
		// Waits for the all tab's first page before another tab is clicked.
		waitUntil(() -> rows(all) > 0);
		if (tab != 0) {
			list.findViewById(tab).performClick();
		}
		final PullToRefreshListView view = list.findViewById(listId);
		// A tab's adapter is null until its first load, so that is checked before searching for
		// the row with the given time.
		waitUntil(() -> adapter(view) != null && rowShowing(view, R.id.textview_item_time, time) >= 0);
		return view;
	}

	/** Returns a screen's result to the list, as Android does when the screen finishes. */
	private void returnToList(Intent started, Activity screen) {
		// Copies the finished screen's result code and data onto the list, the way the system
		// delivers onActivityResult.
		shadowOf(list).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}


	@Test
	public void cancellingAskForAReasonAndMovesTheOrder() {
		final PullToRefreshListView all = openTab(0, R.id.pull_refresh_list_all, "2024-06-02 15:30:05");
		Intent started = clickInRow(list, all, rowShowing(all, R.id.textview_item_time, "2024-06-02 15:30:05"),
				R.id.textview_item_qxdd);
		final MyOrderCancelActivity cancel = Robolectric.buildActivity(MyOrderCancelActivity.class, started).setup().get();
		assertEquals("退单", text(cancel.getWindow().getDecorView(), R.id.textview_title));
		cancel.findViewById(R.id.textview_submit).performClick();
		// An empty reason is refused first, before the reason is typed.
		waitForToast("请输入退单理由");

		text(cancel, R.id.edittext_tsnr, "临时出差，改天再约");
		cancel.findViewById(R.id.textview_submit).performClick();
		waitUntil(cancel::isFinishing);
		waitForToast("退单成功");
		// Cancelling answers OK to the list and stores casestatus -1 with the reason text on the
		// order.
		assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
		assertEquals("-1", order("202406020010").getString("casestatus"));
		assertEquals("临时出差，改天再约", order("202406020010").getString("qxyy"));

		returnToList(started, cancel);
		// After the refresh the list still has ten rows, and the same order's row now shows the
		// cancelled state.
		waitUntil(() -> rows(all) == 10
				&& "已取消".equals(text(row(all, rowShowing(all, R.id.textview_item_time, "2024-06-02 15:30:05")),
						R.id.textview_item_state)));
	}

	@Test
	public void evaluatingAServedOrderSendsTheKeptPhotos() throws Exception {
		final PullToRefreshListView toReview = openTab(R.id.textview_tab_dpj, R.id.pull_refresh_list_dpj, "2024-05-25 16:22:09");
		Intent started = clickInRow(list, toReview, rowShowing(toReview, R.id.textview_item_time, "2024-05-25 16:22:09"),
				R.id.textview_item_pj);
		final MyOrderEvaluateActivity evaluate = Robolectric.buildActivity(MyOrderEvaluateActivity.class, started).setup().get();
		evaluate.findViewById(R.id.textview_submit).performClick();
		// An empty evaluation text is refused before any photo is taken.
		waitForToast("请输入评价");

		takePhoto(evaluate, R.id.imageview_attachment_1);
		takePhoto(evaluate, R.id.imageview_attachment_2);
		// a filled slot asks before it drops its photo
		evaluate.findViewById(R.id.imageview_attachment_1).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您确定要删除图片？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Service attitude good and result average, stored on the order as fwtd and fwjg.
		evaluate.findViewById(R.id.textview_fwtd_h).performClick();
		evaluate.findViewById(R.id.textview_fwjg_yb).performClick();
		text(evaluate, R.id.edittext_evaluate, "师傅很专业，清洗得很干净");
		evaluate.findViewById(R.id.textview_submit).performClick();
		waitUntil(evaluate::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());
		// A submitted evaluation moves the order to casestatus 0.
		assertEquals("0", order("202405250006").getString("casestatus"));
		assertEquals("好", order("202405250006").getString("fwtd"));
		assertEquals("一般", order("202405250006").getString("fwjg"));
		assertEquals(1, order("202405250006").getJSONArray("urllist").size());

		returnToList(started, evaluate);
		// Once the list refreshes, the evaluated order is gone from the to-review tab.
		waitUntil(() -> adapter(toReview) != null && rowShowing(toReview, R.id.textview_item_time, "2024-05-25 16:22:09") < 0);
	}

	/** Picks the camera for an empty slot and returns the picture it took. */
	private static void takePhoto(MyOrderEvaluateActivity evaluate, int slot) throws Exception {
		evaluate.findViewById(slot).performClick();
		// The slot starts ChangeIconActivity with a plain startActivity, so the intent comes from
		// getNextStartedActivity; choice 2 picks the camera.
		Intent chooser = shadowOf(evaluate).getNextStartedActivity();
		assertEquals(ChangeIconActivity.class.getName(), chooser.getComponent().getClassName());
		shadowOf(evaluate).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("changeicon", 2));
		Intent camera = shadowOf(evaluate).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// No camera runs: the test writes a 40x30 JPEG to the static file the screen chose for the
		// capture, then answers OK with no data so the screen reads that file.
		FileOutputStream out = new FileOutputStream(BaseChoosePictureActivity.mCurrentPhotoFile);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(evaluate).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void anUnservedReviewOffersAComplaint() {
		final PullToRefreshListView toReview = openTab(R.id.textview_tab_dpj, R.id.pull_refresh_list_dpj, "2024-05-22 19:05:33");
		Intent started = clickInRow(list, toReview, rowShowing(toReview, R.id.textview_item_time, "2024-05-22 19:05:33"),
				R.id.textview_item_pj);
		final MyOrderEvaluateActivity evaluate = Robolectric.buildActivity(MyOrderEvaluateActivity.class, started).setup().get();
		// Marks the order as not served with the price reason; submitting stores sffw "02" and the
		// reason text yy before the complaint chooser opens.
		evaluate.findViewById(R.id.textview_tab_wfw).performClick();
		evaluate.findViewById(R.id.textview_yy_jgyy).performClick();
		text(evaluate, R.id.edittext_evaluate_2, "报价太高，没让师傅修");
		evaluate.findViewById(R.id.textview_submit_2).performClick();
		final Intent[] next = new Intent[1];
		// The chooser starts only after the server replies, so the test polls for a started intent
		// and keeps it in the array for the steps below.
		waitUntil(() -> (next[0] = shadowOf(evaluate).getNextStartedActivity()) != null);
		assertEquals(MyOrderEvaluateComplainActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("02", order("202405220005").getString("sffw"));
		assertEquals("嫌价格高", order("202405220005").getString("yy"));

		MyOrderEvaluateComplainActivity choose = Robolectric.buildActivity(MyOrderEvaluateComplainActivity.class, next[0])
				.setup().get();
		choose.findViewById(R.id.textview_complain_phone).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(choose).getNextStartedActivity().getAction());
		choose.findViewById(R.id.textview_complain_app).performClick();
		Intent complaint = shadowOf(choose).getNextStartedActivity();
		assertEquals(MyOrderComplaintActivity.class.getName(), complaint.getComponent().getClassName());

		// a filed complaint closes the chooser and the review screen
		shadowOf(choose).receiveResult(complaint, Activity.RESULT_OK, null);
		assertTrue(choose.isFinishing());
		// The chooser's own result code goes back to the evaluation screen, which then finishes
		// with OK as well.
		shadowOf(evaluate).receiveResult(next[0], shadowOf(choose).getResultCode(), null);
		assertTrue(evaluate.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());
	}

	@Test
	public void complainingChecksTheFormAndRecordsTheComplaint() {
		final PullToRefreshListView all = openTab(0, R.id.pull_refresh_list_all, "2024-05-18 08:30:00");
		Intent started = clickInRow(list, all, rowShowing(all, R.id.textview_item_time, "2024-05-18 08:30:00"),
				R.id.textview_item_ts);
		final MyOrderComplaintActivity complain = Robolectric.buildActivity(MyOrderComplaintActivity.class, started).setup().get();
		// The form opens with the order number and contact name filled in; the phone is cleared so
		// its check is the first to fail.
		assertEquals("202405180004", text(complain.getWindow().getDecorView(), R.id.textview_ddbh));
		assertEquals("李红", text(complain.getWindow().getDecorView(), R.id.edittext_name));
		text(complain, R.id.edittext_phone, "");
		// The checks run phone first, then content, and each failing submit shows its own toast.
		complain.findViewById(R.id.textview_submit).performClick();
		waitForToast("请输入联系电话");
		text(complain, R.id.edittext_phone, "13800000002");
		complain.findViewById(R.id.textview_submit).performClick();
		waitForToast("请输入投诉内容");

		text(complain, R.id.edittext_tsnr, "窗户没有擦，阿姨提前离开");
		complain.findViewById(R.id.textview_submit).performClick();
		waitUntil(complain::isFinishing);
		waitForToast("投诉已提交，我们会尽快处理");
		// Complaints are kept as a list on the order handlers, and exactly one exists after this
		// submit.
		assertEquals(1, server.area(OrderHandlers.class).complaints().size());
		assertEquals("窗户没有擦，阿姨提前离开", server.area(OrderHandlers.class).complaints().get(0).getString("tsnr"));

		returnToList(started, complain);
		waitUntil(() -> rows(all) == 10);
		// An order that has been complained about no longer offers the complain button.
		assertEquals(android.view.View.GONE, row(all, rowShowing(all, R.id.textview_item_time, "2024-05-18 08:30:00"))
				.findViewById(R.id.textview_item_ts).getVisibility());
	}

	@Test
	public void theServerRefusesStepsAnOrderIsPast() {
		// This order has already been evaluated and stands at casestatus 0.
		final PullToRefreshListView all = openTab(0, R.id.pull_refresh_list_all, "2024-05-15 07:50:26");
		// screens opened on an order that has already moved on
		Intent details = clickInRow(list, all, rowShowing(all, R.id.textview_item_time, "2024-05-15 07:50:26"),
				R.id.textview_item_ddxq);
		// The order the detail intent carries opens the evaluation screen directly rather than
		// from the list, so the refusal can only come from the server.
		Intent stale = new Intent(list, MyOrderEvaluateActivity.class)
				.putExtra(MyOrderEvaluateActivity.INTENT_KEY_ORDER, details.getSerializableExtra(MyOrderDetailActivity.INTENT_KEY_ORDER));
		MyOrderEvaluateActivity evaluate = Robolectric.buildActivity(MyOrderEvaluateActivity.class, stale).setup().get();
		text(evaluate, R.id.edittext_evaluate, "再评一次");
		evaluate.findViewById(R.id.textview_submit).performClick();
		waitForToast("该订单已评价");
		assertFalse(evaluate.isFinishing());

		// The same intent, aimed at the cancel screen; the server refuses it too and the order
		// stays at casestatus 0.
		stale.setClass(list, MyOrderCancelActivity.class);
		MyOrderCancelActivity cancel = Robolectric.buildActivity(MyOrderCancelActivity.class, stale).setup().get();
		text(cancel, R.id.edittext_tsnr, "不需要了");
		cancel.findViewById(R.id.textview_submit).performClick();
		waitForToast("订单当前状态不能退单");
		assertFalse(cancel.isFinishing());
		assertEquals("0", order("202405150003").getString("casestatus"));
	}
}
