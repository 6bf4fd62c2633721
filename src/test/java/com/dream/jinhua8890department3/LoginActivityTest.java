/*
 * Runs the login screen against the server's seeded user zhangsan. A correct password finishes the
 * screen with RESULT_OK and stores the account, password, permission and user info in preferences
 * and the user in MyApplication; a wrong one leaves the screen open with the server's message.
 * Empty fields are refused with the account checked before the password, and the two links start
 * the register and find-password screens.
 */
package com.dream.jinhua8890department3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dream.jinhua8890department3.me.FindPasswordActivity;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendTestCase {

	@Test
	public void loginStoresTheSessionAndReturnsOk() throws Exception {
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edittext_account)).setText("zhangsan");
		((EditText) activity.findViewById(R.id.edittext_password)).setText(PASSWORD);
		activity.findViewById(R.id.textview_login).performClick();
		// Login talks to the server off the main thread; waitUntil joins it and idles the looper
		// until the screen finishes.
		waitUntil(new Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		});

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		SharedPrefsHelper prefs = new SharedPrefsHelper(activity);
		assertEquals("zhangsan", prefs.getString(SharedPrefsHelper.ACCOUNT, ""));
		assertEquals(PASSWORD, prefs.getString(SharedPrefsHelper.PASSWORD, ""));
		assertEquals(1, prefs.getInt(SharedPrefsHelper.USER_PERMISSION, 0));
		// The user info is kept as a JSON string whose detail holds the seeded phone number.
		assertEquals("13800000001", new JSONObject(prefs.getString(SharedPrefsHelper.USER_INFO, ""))
				.getJSONObject("detail").getString("phone"));
		// The static session was reset before the test, so this name comes from this login.
		assertEquals("zhangsan", MyApplication.user.getUser());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edittext_account)).setText("zhangsan");
		((EditText) activity.findViewById(R.id.edittext_password)).setText("654321");
		activity.findViewById(R.id.textview_login).performClick();
		// A failed login does not finish the screen, so the wait is on the toast instead.
		waitUntil(new Condition() {
			public boolean holds() {
				return "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(activity.isFinishing());
		assertFalse(LoginUtils.isLoggedIn(activity));
	}

	@Test
	public void emptyFieldsAreRefusedInOrder() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.textview_login).performClick();
		// No wait is needed: the empty-field check shows its toast during the click.
		assertEquals("请输入用户名/手机", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.edittext_account)).setText("13800000000");
		activity.findViewById(R.id.textview_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linksOpenRegisterAndFindPassword() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.textview_next).performClick();
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.textview_find_password).performClick();
		// Each getNextStartedActivity takes the intent off the queue, so this check sees only the
		// second click's.
		assertEquals(FindPasswordActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
