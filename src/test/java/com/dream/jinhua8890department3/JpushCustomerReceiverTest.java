/*
 * Sends JPush broadcasts straight to the app and checks what its receiver makes of them. A
 * received push becomes a notification whose content intent opens a screen picked by the type in
 * the extras JSON, an opened push starts the message box with the message id, and extras that are
 * not JSON give no notification. push builds the intent as the SDK would and idles the main
 * looper, and waitForNotification repeats that through waitUntil until the id is posted.
 */
package com.dream.jinhua8890department3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dream.jinhua8890department3.me.PersonCenterActivity;
import com.dream.jinhua8890department3.me.PushNotificationListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import cn.jpush.android.api.JPushInterface;

/** Push messages as the JPush SDK broadcasts them to the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class JpushCustomerReceiverTest extends BackendTestCase {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Records each posted notification by its id, which is the id carried in the push.
	 */
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@Test
	public void adIsShownOpensTheBrowserAndOpeningShowsTheMessageBox() {
		// A page the test server serves; the browser must load exactly this URL.
		String url = server.url("files/activity_8890.html");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 501,
				"{\"type\":\"7\",\"url_title\":\"公益集市\",\"url\":\"" + url + "\"}");
		Notification shown = waitForNotification(501);
		assertEquals("金华8890", shown.extras.getString(Notification.EXTRA_TITLE));
		// The title is fixed, while the text is the push's EXTRA_ALERT.
		assertEquals("推送 501", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The intent wrapped in the notification's PendingIntent, as a tap would send it.
		Intent target = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MyBrowserAcitivty.class.getName(), target.getComponent().getClassName());
		// Built from that intent, the browser takes its title from url_title and its page from
		// url.
		MyBrowserAcitivty browser = Robolectric.buildActivity(MyBrowserAcitivty.class, target).setup().get();
		assertEquals("公益集市", ((TextView) browser.findViewById(R.id.textview_title)).getText().toString());
		assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 501, "{\"type\":\"7\"}");
		Intent box = shadowOf(app).getNextStartedActivity();
		assertEquals(PushNotificationListActivity.class.getName(), box.getComponent().getClassName());
		// The message id the push carried is passed on to the message box.
		assertEquals("m501", box.getStringExtra(JPushInterface.EXTRA_MSG_ID));
		PushNotificationListActivity list = Robolectric.buildActivity(PushNotificationListActivity.class, box).setup().get();
		assertEquals("消息盒子", ((TextView) list.findViewById(R.id.textview_title)).getText().toString());
	}

	@Test
	public void eachTypeGetsItsTargetAndABadPushShowsNothing() {
		// Each type and the screen its notification must open; types 1, 2, 3 and 6 all go to the
		// message box.
		String[][] typeTarget = {
				{"4", PersonCenterActivity.class.getName()},
				{"8", MainActivity.class.getName()},
				{"1", PushNotificationListActivity.class.getName()},
				{"2", PushNotificationListActivity.class.getName()},
				{"3", PushNotificationListActivity.class.getName()},
				{"6", PushNotificationListActivity.class.getName()}};
		for (int i = 0; i < typeTarget.length; i++) {
			push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 600 + i,
					"{\"type\":\"" + typeTarget[i][0] + "\",\"question_id\":\"35\"}");
		}
		for (int i = 0; i < typeTarget.length; i++) {
			Intent target = shadowOf(waitForNotification(600 + i).contentIntent).getSavedIntent();
			assertEquals(typeTarget[i][0], typeTarget[i][1], target.getComponent().getClassName());
			// Started from outside an activity, the target needs a new task.
			assertTrue((target.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}

		// Extras that are not JSON: no notification. A marker push after it shows the receiver ran.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 700, "不是JSON");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 701, "{\"type\":\"8\"}");
		waitForNotification(701);
		assertNull(notifications.getNotification(700));
		// NoticeCheckThread has no result to read, so the main screen is never told to refresh.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			assertTrue(!MainActivity.ACTION_UPDATE_NOTICE_NUM.equals(sent.getAction()));
		}
	}

	/** The broadcast the JPush SDK sends for a notification (JPUSH category = the package). */
	private void push(String action, int id, String extras) {
		Intent intent = new Intent(action).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id)
				.putExtra(JPushInterface.EXTRA_MSG_ID, "m" + id)
				.putExtra(JPushInterface.EXTRA_ALERT, "推送 " + id)
				.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		app.sendBroadcast(intent);
		// Idling runs the receiver on the main looper before the caller looks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private Notification waitForNotification(final int id) {
		waitUntil(new Condition() {
			public boolean holds() {
				return notifications.getNotification(id) != null;
			}
		});
		return notifications.getNotification(id);
	}
}
