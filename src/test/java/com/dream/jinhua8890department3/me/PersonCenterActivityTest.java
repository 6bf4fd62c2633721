/*
 * Walks the profile screen and the edit screens it starts for a result, checking each change
 * against the test server's accounts. A test starts an edit screen from the intent
 * PersonCenterActivity recorded and drives it until it finishes. It then hands the edit's result
 * back to the center with receiveResult and checks the refreshed field and MyApplication.user.
 * Edits cover the nickname, which also reaches the me tab, an address refused under a changed
 * stored password, sex, a three-step phone change with SMS codes, and a checked password change
 * that the me tab and avatar upload then use.
 */
package com.dream.jinhua8890department3.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dream.jinhua8890department3.ChangeIconActivity;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.LogUtil;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** zhangsan edits names, 13800000002 the password and avatar, wangwu sex, phone, avatar and nickname. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest extends AccountTestCase {

	@Test
	public void profileShowsTheUserAndANicknameEditReachesTheServerAndTheMeTab() {
		logIn("zhangsan");
		ActivityController<TabMyActivity> tab = Robolectric.buildActivity(TabMyActivity.class).setup();
		tab.get().findViewById(R.id.textview_nickname).performClick();
		// The me tab opens the profile for a result; the recorded intent starts the center here.
		Intent toCenter = shadowOf(tab.get()).getNextStartedActivityForResult().intent;
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class, toCenter).setup().get();
		assertEquals("zhangsan", text(center, R.id.textview_account));
		assertEquals("张三", text(center, R.id.textview_name));
		// 13800000001 shows its first three and last three digits with *** between them.
		assertEquals("138***001", text(center, R.id.textview_phone));
		assertEquals("男", text(center, R.id.textview_sex));
		assertEquals("金华市婺城区城北街道", text(center, R.id.textview_address));
		assertEquals("V1.0", text(center, R.id.textview_about));

		center.findViewById(R.id.textview_nickname).performClick();
		ShadowActivity.IntentForResult toEdit = shadowOf(center).getNextStartedActivityForResult();
		// The nickname edit is started with request code 1.
		assertEquals(1, toEdit.requestCode);
		PersonInfoEditActivity edit = Robolectric.buildActivity(PersonInfoEditActivity.class, toEdit.intent).setup().get();
		assertEquals("张三", text(edit, R.id.edittext_content));
		((EditText) edit.findViewById(R.id.edittext_content)).setText(" 老张 ");
		edit.findViewById(R.id.textview_ok).performClick();
		waitFinished(edit);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The server holds 老张 without the spaces typed around it.
		assertEquals("老张", server.accounts().find("zhangsan").getString("nickname"));

		// The center receives the edit's result intent here, as the system would deliver it on
		// return.
		shadowOf(center).receiveResult(toEdit.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals("老张", text(center, R.id.textview_nickname));
		// Pausing and resuming the tab makes it show the new nickname; the wait covers a reload on
		// resume.
		tab.pause().resume();
		waitUntil(() -> "老张".equals(text(tab.get(), R.id.textview_nickname)));
	}

	@Test
	public void editRefusesEmptyInputAndAStaleLogin() {
		logIn("zhangsan");
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		center.findViewById(R.id.textview_address).performClick();
		Intent toEdit = shadowOf(center).getNextStartedActivityForResult().intent;
		// The password was changed on another device since this login.
		new SharedPrefsHelper(center).putString(SharedPrefsHelper.PASSWORD, "654321");
		PersonInfoEditActivity edit = Robolectric.buildActivity(PersonInfoEditActivity.class, toEdit).setup().get();
		// The address row opens the same edit screen, titled 地址.
		assertEquals("地址", text(edit, R.id.textview_title));
		((EditText) edit.findViewById(R.id.edittext_content)).setText("  ");
		// Two spaces count as empty input.
		edit.findViewById(R.id.textview_ok).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.edittext_content)).setText("金华市婺城区城北街道金华市婺城区城北街道金华市");
		// 23 characters typed and 20 kept: the field caps its length at 20.
		assertEquals("金华市婺城区城北街道金华市婺城区城北街道", text(edit, R.id.edittext_content));

		((EditText) edit.findViewById(R.id.edittext_content)).setText("金华市婺城区新狮街道");
		// The saved password no longer matches the server's, so the save is refused with the
		// login-error toast.
		clickForToast(edit, R.id.textview_ok, "用户名或密码错误");
		// A refused save leaves the screen open.
		assertFalse(edit.isFinishing());
		assertEquals("金华市婺城区城北街道", server.accounts().find("zhangsan").getString("address"));
	}

	@Test
	public void sexIsChosenAndSaved() {
		logIn("wangwu");
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		center.findViewById(R.id.textview_sex).performClick();
		Intent toSex = shadowOf(center).getNextStartedActivityForResult().intent;
		PersonInfoEditSexActivity sex = Robolectric.buildActivity(PersonInfoEditSexActivity.class, toSex).setup().get();
		sex.findViewById(R.id.textview_sex_female).performClick();
		sex.findViewById(R.id.textview_ok).performClick();
		waitFinished(sex);
		// Female was chosen and confirmed, and the server holds it before the screen finishes.
		assertEquals("女", server.accounts().find("wangwu").getString("sex"));

		shadowOf(center).receiveResult(toSex, Activity.RESULT_OK, shadowOf(sex).getResultIntent());
		assertEquals("女", text(center, R.id.textview_sex));
		// The shared user object is updated as well as the screen.
		assertEquals("女", MyApplication.user.getSex());
	}

	@Test
	public void phoneIsChangedInThreeStepsWithSmsCodes() {
		logIn("wangwu");
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		center.findViewById(R.id.textview_phone).performClick();
		Intent toChange = shadowOf(center).getNextStartedActivityForResult().intent;
		ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class, toChange).setup().get();
		change.findViewById(R.id.textview_next_1).performClick();
		// Once loaded, step 1 shows wangwu's current phone, 13800000003.
		waitUntil(() -> "13800000003".equals(text(change, R.id.textview_phone)));

		clickForToast(change, R.id.textview_get_verify_code, "验证码已发送");
		// The send button turns into a countdown that starts at 60.
		assertEquals("重新发送(60)", text(change, R.id.textview_get_verify_code));
		// Pressing next with no code typed is refused by the screen itself.
		change.findViewById(R.id.textview_next_2).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		((EditText) change.findViewById(R.id.edittext_verify_code)).setText(server.lastSmsCode("13800000003") + "0");
		// The real code with a 0 appended is wrong, and the server answers with the code error
		// toast.
		clickForToast(change, R.id.textview_next_2, "验证码错误");
		((EditText) change.findViewById(R.id.edittext_verify_code)).setText(server.lastSmsCode("13800000003"));
		// The right code moves the screen to step 3.
		awaitLoad(() -> change.findViewById(R.id.textview_next_2).performClick());
		assertTrue(change.findViewById(R.id.linearlayout_step_3).isShown());

		((EditText) change.findViewById(R.id.edittext_phone)).setText("13900000009");
		// A second code is sent to the new number, 13900000009.
		clickForToast(change, R.id.textview_get_verify_code_new, "验证码已发送");
		((EditText) change.findViewById(R.id.edittext_verify_code_new)).setText(server.lastSmsCode("13900000009"));
		change.findViewById(R.id.textview_next_3).performClick();
		waitFinished(change);
		stopCountdown(change);
		assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13900000009", server.accounts().find("wangwu").getString("phone"));

		shadowOf(center).receiveResult(toChange, Activity.RESULT_OK, shadowOf(change).getResultIntent());
		// The new number is masked the same way, as 139***009.
		assertEquals("139***009", text(center, R.id.textview_phone));
		assertEquals("13900000009", MyApplication.user.getPhone());
	}

	@Test
	public void passwordChangeIsCheckedAndTheMeTabAndAvatarUploadUseTheNewOne() {
		logIn("13800000002");
		ActivityController<TabMyActivity> tab = Robolectric.buildActivity(TabMyActivity.class).setup();
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		center.findViewById(R.id.textview_password).performClick();
		Intent toChange = shadowOf(center).getNextStartedActivityForResult().intent;
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, toChange).setup().get();
		// Each entry holds the current, new and confirm passwords and the expected toast. They
		// fail in order on an empty current password, an empty new one, an empty confirm, a
		// mismatch, 5 characters, and 1234567, which is long enough but all digits.
		String[][] refused = {
				{"", "", "", "请输入当前密码"}, {PASSWORD, "", "", "请输入新密码"}, {PASSWORD, "abc123", "", "请输入确认密码"},
				{PASSWORD, "abc123", "abc124", "两次输入的新密码不一致"}, {PASSWORD, "abc12", "abc12", "密码最少6个字符"},
				{PASSWORD, "1234567", "1234567", "密码不能是纯数字"}};
		for (String[] entry : refused) {
			fill(change, entry[0], entry[1], entry[2]);
			change.findViewById(R.id.textview_ok).performClick();
			assertEquals(entry[3], ShadowToast.getTextOfLatestToast());
		}
		// Valid new passwords with a wrong current one reach the server, which refuses them.
		fill(change, "000000", "abc123", "abc123");
		clickForToast(change, R.id.textview_ok, "原密码错误");

		fill(change, PASSWORD, "abc123", "abc123");
		change.findViewById(R.id.textview_ok).performClick();
		waitFinished(change);
		// The server keeps the md5 of the new password, while the app's prefs keep it as typed.
		assertEquals(LogUtil.md5("abc123"), server.accounts().find("13800000002").getString("pw"));
		assertEquals("abc123", new SharedPrefsHelper(change).getString(SharedPrefsHelper.PASSWORD, ""));

		// The me tab's permission check and the profile's avatar upload (camera, crop) then log in with it.
		shadowOf(center).receiveResult(toChange, Activity.RESULT_OK, shadowOf(change).getResultIntent());
		tab.pause().resume();
		// Clearing earlier starts means the wait below sees only the start caused by the click.
		shadowOf(tab.get()).clearNextStartedActivities();
		tab.get().findViewById(R.id.textview_my_volunteer_service).performClick();
		waitUntil(() -> shadowOf(tab.get()).peekNextStartedActivity() != null);
		// Reaching the volunteer service list means the tab's check passed with the new password.
		assertEquals(MyVolunteerServiceListActivity.class.getName(), className(shadowOf(tab.get()).getNextStartedActivity()));
		String before = server.accounts().find("13800000002").getString("headurl");
		changeAvatar(center);
		String after = server.accounts().find("13800000002").getString("headurl");
		// A different headurl shows that the upload went through with the new password, and the
		// user object follows it.
		assertNotEquals(before, after);
		assertEquals(after, MyApplication.user.getHeadurl());
	}

	/** PersonInfoAvatarNicknameEditActivity: started by nothing, joined by the manifest; it uploads the chosen picture. */
	@Test
	public void avatarAndNicknameScreenUploadsThePicture() throws Exception {
		logIn("wangwu");
		// Built directly, since no screen starts it.
		PersonInfoAvatarNicknameEditActivity edit = Robolectric.buildActivity(PersonInfoAvatarNicknameEditActivity.class).setup().get();
		assertEquals("王五", text(edit, R.id.edittext_nickname));
		((EditText) edit.findViewById(R.id.edittext_nickname)).setText("");
		edit.findViewById(R.id.textview_submit).performClick();
		// An empty nickname is refused before any upload.
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

		edit.findViewById(R.id.imageview_avatar).performClick();
		// The inner call answers the camera request and returns the crop request that follows,
		// which the outer call answers.
		answerWithOutput(edit, answerWithOutput(edit, choose(edit, 2)));
		((EditText) edit.findViewById(R.id.edittext_nickname)).setText("老王");
		edit.findViewById(R.id.textview_submit).performClick();
		waitFinished(edit);
		// After the picture and the nickname are submitted, the screen finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
	}

	/** Avatar tap, camera, crop; the upload then runs. */
	private static void changeAvatar(PersonCenterActivity center) {
		// answerWithOutput throws checked exceptions; rethrowing them as AssertionError lets
		// callers use this helper without a throws clause.
		try {
			center.findViewById(R.id.imageview_avatar).performClick();
			// peek, unlike get, leaves the request queued for the calls below.
			assertEquals(ChangeIconActivity.class.getName(), className(shadowOf(center).peekNextStartedActivityForResult().intent));
			answerWithOutput(center, answerWithOutput(center, choose(center, 2)));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// The upload runs after the crop, and its toast marks it done.
		waitUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Sets all three fields each time, so a value from an earlier entry never carries over.
	 */
	private static void fill(ChangePasswordActivity change, String old, String new1, String new2) {
		((EditText) change.findViewById(R.id.edittext_password_old)).setText(old);
		((EditText) change.findViewById(R.id.edittext_password1)).setText(new1);
		((EditText) change.findViewById(R.id.edittext_password2)).setText(new2);
	}
}
