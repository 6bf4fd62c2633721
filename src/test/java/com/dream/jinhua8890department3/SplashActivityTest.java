/*
 * Drives SplashActivity under Robolectric through four exits: a saved account that logs in, a
 * first start with nothing saved, leaving during the splash delay, and a failed login on a later
 * start. Each test seeds SharedPrefsHelper, builds the activity, advances the main looper, and
 * reads the activity it asked to start through nextStarted.
 */
package com.dream.jinhua8890department3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dream.jinhua8890department2.OperationGuideActivity;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends BackendTestCase {

	@Test
	public void savedAccountLogsInThenOpensMain() {
		SharedPrefsHelper prefs = new SharedPrefsHelper(RuntimeEnvironment.getApplication());
		prefs.putString(SharedPrefsHelper.ACCOUNT, "13800000002");
		prefs.putString(SharedPrefsHelper.PASSWORD, PASSWORD);

		final SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Each check idles the main looper by 100 ms and only peeks at the queue, so the intent
		// stays there for nextStarted to take.
		waitUntil(new Condition() {
			public boolean holds() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		assertEquals(MainActivity.class.getName(), nextStarted(activity));
		assertEquals("13800000002", MyApplication.user.getPhone());
		assertEquals(1, prefs.getInt(SharedPrefsHelper.USER_PERMISSION, 0));
	}

	@Test
	public void firstStartWithoutAccountOpensTheGuideAfterItsDelay() {
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Four idle seconds start nothing and one more starts the guide, so the splash delay is
		// above 4 s and at most 5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(OperationGuideActivity.class.getName(), nextStarted(activity));
	}

	@Test
	public void leavingDuringTheDelayOpensNothing() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		// Five seconds reach past the guide's delay, so a timer still pending after destroy would
		// have started something by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(nextStarted(controller.get()));
	}

	@Test
	public void failedAutoLoginAfterTheFirstStartOpensMain() {
		SharedPrefsHelper prefs = new SharedPrefsHelper(RuntimeEnvironment.getApplication());
		// With the first-start flag cleared, a failed login still leads to MainActivity rather
		// than the guide, and the user is left without an id.
		prefs.putBoolean(SharedPrefsHelper.IS_FIRST_START, false);
		prefs.putString(SharedPrefsHelper.ACCOUNT, "zhangsan");
		prefs.putString(SharedPrefsHelper.PASSWORD, "wrong-password");

		final SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitUntil(new Condition() {
			public boolean holds() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		assertEquals(MainActivity.class.getName(), nextStarted(activity));
		assertNull(MyApplication.user.getId());
	}

	/**
	 * Takes the next started intent off the shadow's queue, so a second call sees the one after
	 * it. Returns null when nothing was started.
	 */
	static String nextStarted(android.app.Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
