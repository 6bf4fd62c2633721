/*
 * Drives MainActivity under Robolectric against the test backend. It checks the tab bar switching
 * the activity hosted in its LocalActivityManager, the login gate on the service tab, what its
 * start reports to the server and to push, the version check's dialog, and the double back press
 * that exits. Tests that only look at views use create(), while setup() takes the activity through
 * its full start. waitUntil with a Condition covers results that arrive later, such as a server
 * record, a dialog or the activity finishing.
 */
package com.dream.jinhua8890department3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.dream.jinhua8890department3.convenience.TabConvenienceActivity;
import com.dream.jinhua8890department3.home.TabHomeActivity;
import com.dream.jinhua8890department3.me.NetworkAskListActivity;
import com.dream.jinhua8890department3.me.TabMyActivity;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * MainActivity closes itself once the licence check's refusal arrives on the main looper; the tests
 * of what it does before that create it and don't run the looper until they are done.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTestCase {

	@Test
	public void licenceCheckClosesMain() {
		// setup() runs the full start, so the licence refusal is allowed to arrive; the test
		// passes only once isFinishing() turns true.
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(new Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		});
	}

	@Test
	public void tabsSwitchAndTheServiceTabAsksForLoginFirst() {
		// create() alone, with the looper not run: the home activity is the one hosted at start.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		assertTrue(activity.getLocalActivityManager().getCurrentActivity() instanceof TabHomeActivity);

		activity.findViewById(R.id.imageview_tab_live).performClick();
		assertTrue(activity.getLocalActivityManager().getCurrentActivity() instanceof TabConvenienceActivity);
		activity.findViewById(R.id.imageview_tab_my).performClick();
		assertTrue(activity.getLocalActivityManager().getCurrentActivity() instanceof TabMyActivity);

		// Not logged in, the service tab starts LoginActivity instead and leaves the My tab
		// hosted.
		activity.findViewById(R.id.imageview_tab_service).performClick();
		assertEquals(LoginActivity.class.getName(), SplashActivityTest.nextStarted(activity));
		assertTrue(activity.getLocalActivityManager().getCurrentActivity() instanceof TabMyActivity);

		// A fresh MainActivity is built after logIn. On it, the service tab hosts
		// NetworkAskListActivity with the given title extra.
		logIn("zhangsan");
		activity = Robolectric.buildActivity(MainActivity.class).create().get();
		activity.findViewById(R.id.imageview_tab_service).performClick();
		NetworkAskListActivity asks = (NetworkAskListActivity) activity.getLocalActivityManager().getCurrentActivity();
		assertEquals("创建文明城市", asks.getIntent().getStringExtra(NetworkAskListActivity.INTENT_KEY_TITLE));
		activity.findViewById(R.id.imageview_tab_news).performClick();
		assertTrue(activity.getLocalActivityManager().getCurrentActivity() instanceof TabHomeActivity);
	}

	@Test
	public void startReportsTheDeviceAndSetsPushAliasAndTags() {
		logIn("zhangsan");
		// The count is taken first so the wait looks for exactly one new report at index reports;
		// with 2 earlier reports, the new one is at index 2 once the size reaches 3.
		final int reports = server.accounts().deviceReports().size();
		Robolectric.buildActivity(MainActivity.class).create();
		waitUntil(new Condition() {
			public boolean holds() {
				return server.accounts().deviceReports().size() == reports + 1;
			}
		});
		// The new report carries a wlqk key, the push alias is the logged-in account name, and the
		// tags are exactly these two, in any order.
		assertTrue(server.accounts().deviceReports().get(reports).containsKey("wlqk"));
		assertEquals("zhangsan", JPushInterface.alias);
		assertEquals(new HashSet<String>(Arrays.asList("wucheng", "staff")), JPushInterface.tags);
	}

	@Test
	public void higherServerVersionShowsTheUpdateDialog() {
		// The server's version is raised to 1.1, which the test expects to trigger the update
		// dialog.
		server.accounts().setAppVersion("1.1");
		Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(new Condition() {
			public boolean holds() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新提醒", shadowOf(dialog).getTitle().toString());
		// The dialog must not be dismissible by back or an outside tap.
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void sameVersionShowsNoDialog() {
		// The server keeps its default version; waiting for the activity to finish lets the start
		// run through before the shown dialogs are inspected.
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(new Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		});
		// No shown AlertDialog may carry the update title; other dialogs are allowed.
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof AlertDialog && "更新提醒".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())));
		}
	}

	@Test
	public void secondBackPressWithinTwoSecondsExits() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		// The same ACTION_DOWN event is sent twice with no time advanced between the two, so the
		// second falls inside the exit window.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.dispatchKeyEvent(back);
		// The first press only shows the toast and keeps the activity open.
		assertEquals("再按一次退出金华8890", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(back);
		assertTrue(activity.isFinishing());
	}
}
