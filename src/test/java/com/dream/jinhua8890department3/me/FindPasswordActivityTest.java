/*
 * Walks the three-step password recovery screen (account, SMS code, new password), then checks
 * through a fresh login screen that the new password works and the old one is refused. The code is
 * read from the server's record of the last SMS sent to the account's phone. The screen's replies
 * come after the click, so most checks poll a Condition instead of asserting at once; the second
 * test covers the refusals of an empty or unknown account and a wrong code.
 */
package com.dream.jinhua8890department3.me;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dream.jinhua8890department3.BackendTestCase;
import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.LoginUtils;
import com.dream.jinhua8890department3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest extends BackendTestCase {

	@Test
	public void newPasswordLogsInAndTheOldOneNoLonger() {
		final FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		text(activity, R.id.edittext_phone, "zhangsan");
		activity.findViewById(R.id.textview_next_1).performClick();
		waitUntilVisible(activity, R.id.linearlayout_step_2);
		// The code exists only once the server has sent it, so the test waits before reading it.
		waitUntil(new Condition() {
			public boolean holds() {
				return server.lastSmsCode("13800000001") != null;
			}
		});

		stopCountdown(activity);
		text(activity, R.id.edittext_verify_code, server.lastSmsCode("13800000001"));
		activity.findViewById(R.id.textview_next_2).performClick();
		waitUntilVisible(activity, R.id.linearlayout_step_3);
		activity.findViewById(R.id.textview_next_3).performClick();
		// An empty new password is refused straight away, so this toast is checked without
		// waiting.
		assertEquals("请输入新的登录密码", ShadowToast.getTextOfLatestToast());
		text(activity, R.id.edittext_password, "abcdef");
		activity.findViewById(R.id.textview_next_3).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		});

		// PASSWORD is the account's password before the reset; now it must fail with the
		// wrong-credentials toast, while the new one logs in.
		assertEquals("用户名或密码错误", logInWith(PASSWORD));
		assertEquals(null, logInWith("abcdef"));
	}

	@Test
	public void unknownAccountAndWrongCodeAreRefused() {
		final FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		activity.findViewById(R.id.textview_next_1).performClick();
		// An empty account field is refused on the spot, so no wait is needed.
		assertEquals("请输入手机/用户名", ShadowToast.getTextOfLatestToast());
		text(activity, R.id.edittext_phone, "nobody");
		activity.findViewById(R.id.textview_next_1).performClick();
		// Any toast other than the empty-field one counts as the refusal of the unknown account;
		// its wording is not checked.
		waitUntil(new Condition() {
			public boolean holds() {
				return ShadowToast.getTextOfLatestToast() != null && !"请输入手机/用户名".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		text(activity, R.id.edittext_phone, "wangwu");
		activity.findViewById(R.id.textview_next_1).performClick();
		waitUntilVisible(activity, R.id.linearlayout_step_2);
		// A fixed code the server did not send, so the second step answers with the wrong-code
		// toast.
		text(activity, R.id.edittext_verify_code, "000000");
		activity.findViewById(R.id.textview_next_2).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		stopCountdown(activity);
	}

	/** Logs in as zhangsan with the password; null when it worked, else the toast shown. */
	private static String logInWith(String password) {
		// Clearing the toast record first means any toast seen below belongs to this login
		// attempt.
		ShadowToast.reset();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_account)).setText("zhangsan");
		((EditText) login.findViewById(R.id.edittext_password)).setText(password);
		login.findViewById(R.id.textview_login).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return login.isFinishing() || ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// Success needs both a logged-in state and a finishing screen; otherwise the latest toast
		// is returned, which can be null if the screen finished without one.
		return LoginUtils.isLoggedIn(login) && login.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
	}
}
