package com.dream.jinhua8890department3;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void emptyFieldsAreRefusedInOrder() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.textview_login).performClick();
		assertEquals("请输入用户名/手机", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.edittext_account)).setText("13800000000");
		activity.findViewById(R.id.textview_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}
}
