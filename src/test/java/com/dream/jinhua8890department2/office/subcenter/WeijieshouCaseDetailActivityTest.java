package com.dream.jinhua8890department2.office.subcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dream.jinhua8890department3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeijieshouCaseDetailActivityTest extends SubCenterTestCase {

	/**
	 * Receives an unreceived case and follows the effects.
	 */
	@Test
	public void receivesTheCaseOpenedFromTheList() {
		// Kept as a controller so the screen can be paused and resumed later to reload its counts.
		final ActivityController<SubCenterMainActivity> main = Robolectric.buildActivity(SubCenterMainActivity.class).setup();
		waitUntil(() -> "(12)".equals(text(main.get(), R.id.textview_func_1_num)));
		WeijieshouCaseListActivity list = start(WeijieshouCaseListActivity.class, null);
		clickAndWait(list, R.id.textview_search);
		// The fifth row is JH100105, as the detail's fields confirm.
		row(list, 4).performClick();
		Intent opened = nextStarted(list);
		assertEquals(WeijieshouCaseDetailActivity.class.getName(), opened.getComponent().getClassName());

		final WeijieshouCaseDetailActivity detail = Robolectric.buildActivity(WeijieshouCaseDetailActivity.class, opened).setup().get();
		waitUntil(() -> "赵国平".equals(text(detail, R.id.textview_name)));
		assertEquals("JH100105", text(detail, R.id.textview_tranid));
		assertEquals("13757981122", text(detail, R.id.textview_lxdh));
		assertEquals("回溪街15号", text(detail, R.id.textview_address));
		assertEquals("婺城区城北街道回溪社区", text(detail, R.id.textview_area));
		assertEquals("小区垃圾桶连续三天没有清运，气味很大。", text(detail, R.id.textview_content));
		assertTrue(text(detail, R.id.textview_bjsj2).startsWith("已超时"));

		click(detail, R.id.textview_receiver);
		waitUntil(detail::isFinishing);
		assertEquals("接收成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// A received case's state becomes "D".
		assertEquals("D", office().findCase("JH100105").getString("state"));

		// The list reloads without it, and the office's counts follow.
		shadowOf(list).receiveResult(opened, Activity.RESULT_OK, null);
		// The list still fills ten rows, but its fifth row now holds a different case.
		waitUntil(() -> rowCount(list) == 10 && !"JH100105".equals(text(row(list, 4), R.id.item_textview_id)));
		// Pausing and resuming the main screen reloads its counts: unreceived falls from 12 to 11
		// and pending rises from 6 to 7.
		main.pause().resume();
		waitUntil(() -> "(11)".equals(text(main.get(), R.id.textview_func_1_num)));
		assertEquals("(7)", text(main.get(), R.id.textview_func_2_num));
	}

	/**
	 * JH100601 belongs to another unit.
	 */
	@Test
	public void anotherUnitsCaseIsNeitherShownNorReceived() {
		WeijieshouCaseDetailActivity detail = start(WeijieshouCaseDetailActivity.class, "JH100601");
		waitUntil(() -> "工单不存在或已处理".equals(ShadowToast.getTextOfLatestToast()));
		// Nothing is filled in, so the name stays empty.
		assertEquals("", text(detail, R.id.textview_name));
		// Receiving is refused, the screen stays open and the case keeps state "W".
		clickAndWait(detail, R.id.textview_receiver);
		assertEquals("该工单已接收或不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
		assertEquals("W", office().findCase("JH100601").getString("state"));
	}
}
