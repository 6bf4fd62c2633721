/*
 * Walks RegisterActivity's three steps (phone, SMS code, password) against the test backend. It
 * then checks that the account the screen saved lets a later SplashActivity start log in by
 * itself. The other two tests check the local validation toasts each step shows before any
 * request, and the server's refusals of a registered phone and a wrong code, each time confirming
 * that the next step stays hidden. Steps open their layouts only after the server answers, so the
 * tests wait for visibility or toasts rather than asserting at once.
 */
package com.dream.jinhua8890department3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.jinhua8890department3.util.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends BackendTestCase {

	/**
	 * Must not be registered yet, or step 1 would stop with the refusal that phoneChecks expects.
	 */
	private static final String PHONE = "13900000009";

	@Test
	public void registerInThreeStepsThenALaterStartLogsIn() {
		final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		text(activity, R.id.edittext_phone, PHONE);
		activity.findViewById(R.id.textview_next_1).performClick();
		waitUntilVisible(activity, R.id.linearlayout_step_2);
		assertEquals("请输入" + PHONE + "收到的短信验证码", ((TextView) activity.findViewById(R.id.textview_phone)).getText().toString());

		activity.findViewById(R.id.textview_get_verify_code).performClick();
		// The get-code button first shows a dialog, and here the negative button is the one that
		// sends the SMS.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return ((TextView) activity.findViewById(R.id.textview_get_verify_code)).getText().toString().startsWith("重新发送(");
			}
		});
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		// The countdown started by the send is stopped before going on.
		stopCountdown(activity);

		// The code is read back from what the backend sent to this phone.
		text(activity, R.id.edittext_verify_code, server.lastSmsCode(PHONE));
		activity.findViewById(R.id.textview_next_2).performClick();
		waitUntilVisible(activity, R.id.linearlayout_step_3);

		text(activity, R.id.edittext_password, PASSWORD);
		activity.findViewById(R.id.textview_next_3).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		});
		// Registration ends with RESULT_OK, the new user set as the current one and the phone
		// saved under ACCOUNT.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(PHONE, MyApplication.user.getPhone());
		assertEquals(PHONE, new SharedPrefsHelper(activity).getString(SharedPrefsHelper.ACCOUNT, ""));

		// With the session cleared, SplashActivity has only what was saved to log the phone back
		// in.
		clearSession();
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitUntil(new Condition() {
			public boolean holds() {
				return PHONE.equals(MyApplication.user.getPhone());
			}
		});
	}

	@Test
	public void phoneChecks() {
		final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		activity.findViewById(R.id.textview_next_1).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// An 11-digit number that the screen rejects locally, so no wait is needed.
		text(activity, R.id.edittext_phone, "12345678901");
		activity.findViewById(R.id.textview_next_1).performClick();
		assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
		// A number the backend already has; its refusal arrives later, so the toast is waited for.
		text(activity, R.id.edittext_phone, "13800000001");
		activity.findViewById(R.id.textview_next_1).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return "该手机号已注册".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_step_2).getVisibility());
	}

	@Test
	public void codeAndPasswordChecks() {
		final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		text(activity, R.id.edittext_phone, "13900000008");
		activity.findViewById(R.id.textview_next_1).performClick();
		waitUntilVisible(activity, R.id.linearlayout_step_2);
		// An empty code is refused at once, while a wrong six-digit one is refused only after the
		// server answers.
		activity.findViewById(R.id.textview_next_2).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		text(activity, R.id.edittext_verify_code, "000000");
		activity.findViewById(R.id.textview_next_2).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_step_3).getVisibility());

		// Step 3's button is clicked while its layout is hidden, and the local checks still run:
		// first empty, then a 5-character password against the minimum of 6.
		activity.findViewById(R.id.textview_next_3).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		text(activity, R.id.edittext_password, "12345");
		activity.findViewById(R.id.textview_next_3).performClick();
		assertEquals("密码最少6个字符", ShadowToast.getTextOfLatestToast());
	}
}
