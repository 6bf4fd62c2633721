/*
 * Drives two screens under Robolectric. The notification box, opened with nothing but a new-task
 * flag, must start the login screen for a result and finish when that result comes back cancelled.
 * The smart Q&A screen, started for a service account, must finish on its back control. Each
 * activity is built through setup(), so create, start and resume have all run before any check.
 */
package com.dream.jinhua8890department3.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.smartqa.TabSmartQAActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationListActivityTest extends AccountTestCase {

	/** As JpushCustomerReceiver opens it from a notification, with no login stored. */
	@Test
	public void withoutALoginTheBoxAsksForOneAndClosesIfRefused() {
		// The new-task flag is what a start from outside an activity needs; the intent carries no
		// extras, so only stored state decides whether the box asks for a login.
		Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), PushNotificationListActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PushNotificationListActivity box = Robolectric.buildActivity(PushNotificationListActivity.class, fromNotification).setup().get();
		ShadowActivity.IntentForResult login = shadowOf(box).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), className(login.intent));
		assertEquals(PushNotificationListActivity.REQUESTCODE_LOGIN, login.requestCode);
		// The cancel is handed back with the same request code the box used, so it reaches the
		// box's result handling; a refused login must end the screen.
		shadowOf(box).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertTrue(box.isFinishing());
	}

	/** What its callers use: TabConvenienceActivity's 人工问答 with the service account, MainActivity's back key. */
	@Test
	public void smartQaScreenOpensForTheServiceAccount() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabSmartQAActivity.class)
				.putExtra(TabSmartQAActivity.INTENT_KEY_USER_ID, "kefu8890");
		TabSmartQAActivity qa = Robolectric.buildActivity(TabSmartQAActivity.class, intent).setup().get();
		assertEquals("人工问答", text(qa, R.id.textview_title));
		// canBack() is a static check made before the tap; even while it reports false, the back
		// control still finishes the screen.
		assertFalse(TabSmartQAActivity.canBack());
		qa.findViewById(R.id.textview_back).performClick();
		assertTrue(qa.isFinishing());
	}
}
