/*
 * Follows a volunteer signing in to and out of activities through the screens under Robolectric.
 * The path runs through a type choice, an activity code keypad, a QR scan and a job choice; the
 * fence route adds a map that rechecks the location on a timer. Each screen is opened from the
 * intent the previous one started, and results are handed back by hand to close the chain. The
 * tests check that the server record gains the sign-in way, the position and the times. They also
 * check the refusals for a short code, an empty or mismatched scan, a repeat sign-in, an
 * unenrolled activity and a sign-out before any sign-in.
 */
package com.dream.jinhua8890department3.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.dream.jinhua8890department3.R;
import com.google.zxing.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signing in and out of an activity, by its code and QR code or inside its electronic fence. */
@RunWith(RobolectricTestRunner.class)
public class MyVolunteerServiceSignInTest extends MyVolunteerTestCase {

	@Before
	public void logInAsZhangsan() {
		logIn("zhangsan");
	}

	@Test
	public void qrSignInFromTheListCreatesTheService() {
		enroll("zhangsan", "4", "01");
		MyVolunteerServiceListActivity list = openLoaded(MyVolunteerServiceListActivity.class, new Intent());
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_list_appeals);
		// The row count is taken before the sign-in so the new service can be seen as exactly one
		// extra row.
		int before = rows(rows);

		list.findViewById(R.id.textview_qd_scanner).performClick();
		Intent typeIntent = started(list, MyVolunteerServiceSignInTypeChooseActivity.class);
		MyVolunteerServiceSignInTypeChooseActivity type = open(MyVolunteerServiceSignInTypeChooseActivity.class, typeIntent);
		assertEquals("服务签到", text(type, R.id.textview_title));
		type.findViewById(R.id.iv_qrcode).performClick();
		Intent codeIntent = started(type, MyVolunteerServiceCodeSetActivity.class);
		MyVolunteerServiceCodeSetActivity code = open(MyVolunteerServiceCodeSetActivity.class, codeIntent);
		typeCode(code, "4228");
		assertEquals("8", text(code, R.id.textview_num_4));
		code.findViewById(R.id.textview_submit).performClick();
		// Submitting starts the scanner; scan hands back the given QR text, and the code screen
		// checks it and loads before it starts the job choice.
		awaitLoad(() -> scan(code, "JH8890-QD-4228"));
		Intent jobIntent = started(code, MyVolunteerServiceJobChooseActivity.class);
		// The job choice receives both the typed code and the scanned QR text.
		assertEquals("4228", jobIntent.getStringExtra("code"));
		assertEquals("JH8890-QD-4228", jobIntent.getStringExtra("qrcode"));

		MyVolunteerServiceJobChooseActivity job = open(MyVolunteerServiceJobChooseActivity.class, jobIntent);
		GridView jobs = (GridView) job.findViewById(R.id.gridview_dep);
		assertEquals(2, adapter(jobs).getCount());
		assertEquals("现场签到", text(row(jobs, 1), R.id.textview_item_dep));
		// Picking the second job and submitting signs in, after which the job screen finishes with
		// RESULT_OK.
		row(jobs, 1).performClick();
		click(job, R.id.textview_submit);
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertTrue(job.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(job).getResultCode());

		// Results are handed back from job to code to type to list, in the order the screens were
		// opened; each screen finishes on RESULT_OK, and the list reloads with the new row.
		shadowOf(code).receiveResult(jobIntent, Activity.RESULT_OK, null);
		assertTrue(code.isFinishing());
		shadowOf(type).receiveResult(codeIntent, Activity.RESULT_OK, null);
		assertTrue(type.isFinishing());
		awaitLoad(() -> shadowOf(list).receiveResult(typeIntent, Activity.RESULT_OK, null));
		assertEquals(before + 1, rows(rows));
		View signedIn = row(rows, rowShowing(rows, R.id.item_textview_name, "应急救护知识进社区"));
		assertEquals(service("zhangsan", "4").getString("qdtime"), text(signedIn, R.id.item_textview_start_time));
		// A fresh sign-in has no end time yet, so the end column is empty.
		assertEquals("", text(signedIn, R.id.item_textview_end_time));
		assertEquals("02", record("zhangsan", "4").getString("position"));
		assertEquals("qrcode", record("zhangsan", "4").getString("way"));
	}

	@Test
	public void qrSignOutEndsTheService() {
		enroll("zhangsan", "5", "01");
		MyVolunteerServiceListActivity list = openLoaded(MyVolunteerServiceListActivity.class, new Intent());
		list.findViewById(R.id.textview_end_scanner).performClick();
		MyVolunteerServiceSignInTypeChooseActivity type = open(MyVolunteerServiceSignInTypeChooseActivity.class,
				started(list, MyVolunteerServiceSignInTypeChooseActivity.class));
		assertEquals("服务结束", text(type, R.id.textview_title));
		type.findViewById(R.id.iv_qrcode).performClick();
		MyVolunteerServiceCodeSetActivity code = open(MyVolunteerServiceCodeSetActivity.class,
				started(type, MyVolunteerServiceCodeSetActivity.class));
		typeCode(code, "5230");

		// Before a sign-in there is nothing to end.
		code.findViewById(R.id.textview_submit).performClick();
		awaitLoad(() -> scan(code, "JH8890-QD-5230"));
		assertEquals("还未签到，不能结束服务", ShadowToast.getTextOfLatestToast());
		assertFalse(code.isFinishing());

		// Moving the sign-in time two hours back makes the sign-out valid and gives it a positive
		// duration.
		service("zhangsan", "5").put("qdtime", hoursAgo(2));
		code.findViewById(R.id.textview_submit).performClick();
		awaitLoad(() -> scan(code, "JH8890-QD-5230"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("服务结束，本次服务时长"));
		assertTrue(code.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
		assertFalse(service("zhangsan", "5").getString("jstime").isEmpty());
		assertTrue(service("zhangsan", "5").getDoubleValue("fwsc") > 0);
	}

	@Test
	public void codeAndScanAreCheckedBeforeSigningIn() {
		MyVolunteerServiceCodeSetActivity code = open(MyVolunteerServiceCodeSetActivity.class, new Intent());
		assertEquals("活动编码", text(code, R.id.textview_title));
		typeCode(code, "123");
		// A key-up delete removes the last of the three digits, leaving 12, so typing 01 later
		// completes 1201.
		code.findViewById(R.id.edittext_num).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		assertEquals("", text(code, R.id.textview_num_3));
		code.findViewById(R.id.textview_submit).performClick();
		assertEquals("请输入完整活动编码", ShadowToast.getTextOfLatestToast());
		// With fewer than four digits nothing is started.
		assertNull(shadowOf(code).getNextStartedActivity());

		typeCode(code, "01"); // 1201, project 1, where zhangsan is enrolled
		code.findViewById(R.id.textview_submit).performClick();
		Intent request = started(code, CaptureActivity.class);
		// An empty scan result is handed back directly.
		shadowOf(code).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("result", ""));
		assertNull(shadowOf(code).getNextStartedActivity()); // an empty scan asks nothing

		code.findViewById(R.id.textview_submit).performClick();
		awaitLoad(() -> scan(code, "JH8890-QD-7215"));
		// A QR text for another code is refused, and nothing starts.
		assertEquals("二维码与活动编码不符，请扫描本活动的签到二维码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(code).getNextStartedActivity());

		// Signed in already (today, 09:00).
		Intent twice = new Intent().putExtra("code", "1201").putExtra("qrcode", "JH8890-QD-1201");
		// The job screen is opened directly with the extras the code screen would pass on.
		MyVolunteerServiceJobChooseActivity job = open(MyVolunteerServiceJobChooseActivity.class, twice);
		click(job, R.id.textview_submit);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("签到，请勿重复签到"));
		assertFalse(job.isFinishing());

		// Not enrolled in project 7.
		Intent stranger = new Intent().putExtra("code", "7215").putExtra("qrcode", "JH8890-QD-7215");
		job = open(MyVolunteerServiceJobChooseActivity.class, stranger);
		click(job, R.id.textview_submit);
		assertEquals("未报名该活动，不能签到", ShadowToast.getTextOfLatestToast());
		// No service record is created for a project the volunteer is not enrolled in.
		assertNull(service("zhangsan", "7"));
	}

	@Test
	public void fenceSignInShowsTheFenceAndRetriesUntilInside() {
		enroll("zhangsan", "3", "02");
		locate(29.0700, 119.6000); // about 5 km from the riverside (29.0790, 119.6555)
		MyVolunteerServiceSignInTypeChooseActivity type = open(MyVolunteerServiceSignInTypeChooseActivity.class, new Intent());
		type.findViewById(R.id.iv_dzwl).performClick();
		MyVolunteerServiceCodeSetElectronicFenceActivity fence = open(MyVolunteerServiceCodeSetElectronicFenceActivity.class,
				started(type, MyVolunteerServiceCodeSetElectronicFenceActivity.class));
		typeCode(fence, "3226");
		click(fence, R.id.textview_submit);
		Intent mapIntent = started(fence, MyVolunteerServiceElectronicFenceMapActivity.class);
		// The map gets the fence radius as "0.5" and the refresh period as "5", which matches the
		// five-second looper advances below.
		assertEquals("0.5", mapIntent.getStringExtra("radiu"));
		assertEquals("5", mapIntent.getStringExtra("refresh"));
		assertEquals(1, mapIntent.getIntExtra("from", 0));
		assertTrue(mapIntent.getStringExtra("error_msg").startsWith("您不在活动签到范围内"));

		MyVolunteerServiceElectronicFenceMapActivity map = open(MyVolunteerServiceElectronicFenceMapActivity.class, mapIntent);
		assertEquals("电子围栏", text(map, R.id.textview_title));
		assertEquals(mapIntent.getStringExtra("error_msg"), text(map, R.id.tv_info));
		Circle circle = ((MapView) map.findViewById(R.id.map)).getMap().getCircles().get(0);
		// The circle's radius is 500, matching the 0.5 passed to the map, and it is centred on the
		// activity's latitude.
		assertEquals(500, circle.getOptions().getRadius(), 0);
		assertEquals(29.0790, circle.getOptions().getCenter().latitude, 1e-9);
		assertEquals(1, ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers().size());

		// Still outside, nearer: the next cycle says so.
		locate(29.0790, 119.6400);
		String before = text(map, R.id.tv_info);
		// Advancing the main looper by the refresh period triggers the next location check, and
		// the message is polled until it changes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitUntil(() -> !before.equals(text(map, R.id.tv_info)));
		assertTrue(text(map, R.id.tv_info).startsWith("您不在活动签到范围内"));
		assertNull(shadowOf(map).getNextStartedActivity());

		// Inside: the next cycle opens the job list with the position.
		locate(29.0795, 119.6550);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Once the location is inside the fence, the map starts the job choice instead of updating
		// its message.
		waitUntil(() -> shadowOf(map).peekNextStartedActivity() != null);
		Intent jobIntent = started(map, MyVolunteerServiceJobChooseActivity.class);
		assertEquals(2, jobIntent.getIntExtra("from", 0));
		assertEquals(29.0795, jobIntent.getDoubleExtra("lat", 0), 1e-9);

		MyVolunteerServiceJobChooseActivity job = open(MyVolunteerServiceJobChooseActivity.class, jobIntent);
		assertEquals("岸线清洁", text(row((GridView) job.findViewById(R.id.gridview_dep), 0), R.id.textview_item_dep));
		click(job, R.id.textview_submit);
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(job).getResultCode());
		shadowOf(map).receiveResult(jobIntent, Activity.RESULT_OK, null);
		assertTrue(map.isFinishing());
		assertFalse(service("zhangsan", "3").getString("qdtime").isEmpty());
		// A fence sign-in records way "fence" and the position of the first job row.
		assertEquals("fence", record("zhangsan", "3").getString("way"));
		assertEquals("01", record("zhangsan", "3").getString("position"));
	}

	@Test
	public void fenceSignOutInsideEndsTheService() {
		enroll("zhangsan", "2", "01");
		service("zhangsan", "2").put("qdtime", hoursAgo(2));
		locate(29.0986, 119.7079);
		MyVolunteerServiceCodeSetElectronicFenceActivity fence = open(MyVolunteerServiceCodeSetElectronicFenceActivity.class,
				new Intent().putExtra("from", 2));
		typeCode(fence, "2202");
		click(fence, R.id.textview_submit);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("服务结束，本次服务时长"));
		assertTrue(fence.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(fence).getResultCode());
		assertFalse(service("zhangsan", "2").getString("jstime").isEmpty());
	}
}
