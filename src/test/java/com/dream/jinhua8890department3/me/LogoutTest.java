/*
 * Logs in, follows the me tab's avatar to the person centre, logs out there and checks that the
 * stored password, the user info and the login state are all cleared. The centre's result is then
 * handed back to the me tab by hand, as Android would on finish, and the tab must fall back to its
 * log-in prompt.
 */
package com.dream.jinhua8890department3.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dream.jinhua8890department3.BackendTestCase;
import com.dream.jinhua8890department3.LoginUtils;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends BackendTestCase {

	@Test
	public void logoutClearsTheSessionAndTheMeTabAsksToLogIn() {
		logIn("zhangsan");
		final TabMyActivity me = Robolectric.buildActivity(TabMyActivity.class).setup().get();
		me.findViewById(R.id.imageview_avatar).performClick();
		// The avatar starts the centre for a result, so the intent comes from the for-result queue
		// and is reused both to build the centre and to return its result.
		Intent toCenter = shadowOf(me).getNextStartedActivityForResult().intent;
		assertEquals(PersonCenterActivity.class.getName(), toCenter.getComponent().getClassName());

		final PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class, toCenter).setup().get();
		center.findViewById(R.id.textview_logout).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return center.isFinishing();
			}
		});
		SharedPrefsHelper prefs = new SharedPrefsHelper(center);
		assertEquals("", prefs.getString(SharedPrefsHelper.PASSWORD, ""));
		assertEquals("", prefs.getString(SharedPrefsHelper.USER_INFO, ""));
		assertFalse(LoginUtils.isLoggedIn(center));

		// The tab is given the result only here, and the nickname prompt is waited for after this
		// call.
		shadowOf(me).receiveResult(toCenter, Activity.RESULT_OK, null);
		waitUntil(new Condition() {
			public boolean holds() {
				return "请点击登录".equals(((TextView) me.findViewById(R.id.textview_nickname)).getText().toString());
			}
		});
	}
}
