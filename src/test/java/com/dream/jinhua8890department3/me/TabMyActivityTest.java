/*
 * Checks the personal tab in three login states: logged in, logged out, and only an account and
 * password kept in shared preferences. In the last case the screen logs in by itself against the
 * test server and stores the returned profile. Entries that need a login send a logged-out user to
 * the login screen for a result. Entries gated by rights are settled by the server, so the last
 * test changes the account's rights mid-test and taps the same entries again on the same open
 * screen.
 */
package com.dream.jinhua8890department3.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dream.jinhua8890department2.office.subcenter.SubCenterMainActivity;
import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabMyActivityTest extends AccountTestCase {

	@Test
	public void headerShowsTheUserAndOpensAsksAndOrders() {
		logIn("zhangsan");
		TabMyActivity me = Robolectric.buildActivity(TabMyActivity.class).setup().get();
		// The nickname is the name held for the account, not the login id passed to logIn.
		assertEquals("张三", text(me, R.id.textview_nickname));
		assertEquals(View.VISIBLE, me.findViewById(R.id.imageview_level).getVisibility());

		me.findViewById(R.id.textview_my_appeal).performClick();
		Intent asks = shadowOf(me).getNextStartedActivity();
		assertEquals(NetworkAskListActivity.class.getName(), className(asks));
		// Tab index 3 and the title are what the ask list reads to open on the user's own asks; a
		// missing tab extra would read back as the default 0 and fail here.
		assertEquals(3, asks.getIntExtra(NetworkAskListActivity.INTENT_KEY_TAB, 0));
		assertEquals("我的诉求", asks.getStringExtra(NetworkAskListActivity.INTENT_KEY_TITLE));

		me.findViewById(R.id.textview_my_order).performClick();
		assertEquals(MyOrderListActivity.class.getName(), className(shadowOf(me).getNextStartedActivity()));
	}

	@Test
	public void loggedOutEntriesOpenTheLogin() {
		TabMyActivity me = Robolectric.buildActivity(TabMyActivity.class).setup().get();
		assertEquals("请点击登录", text(me, R.id.textview_nickname));
		for (int id : new int[]{R.id.imageview_avatar, R.id.textview_my_appeal, R.id.textview_my_order, R.id.textview_my_store}) {
			me.findViewById(id).performClick();
			ShadowActivity.IntentForResult login = shadowOf(me).getNextStartedActivityForResult();
			assertEquals(LoginActivity.class.getName(), className(login.intent));
			// All four entries must use request code 2; a different code from any one of them
			// fails the loop.
			assertEquals(2, login.requestCode);
		}
	}

	@Test
	public void profileIsLoadedWhenOnlyTheLoginIsStored() throws Exception {
		SharedPrefsHelper prefs = new SharedPrefsHelper(org.robolectric.RuntimeEnvironment.getApplication());
		prefs.putString(SharedPrefsHelper.ACCOUNT, "13800000001");
		prefs.putString(SharedPrefsHelper.PASSWORD, "654321");
		// Only the credentials are stored, with no user info, so building the screen starts a
		// login; the wrong password makes the server refuse it, and the toast is the only sign.
		TabMyActivity me = Robolectric.buildActivity(TabMyActivity.class).setup().get();
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("请点击登录", text(me, R.id.textview_nickname));

		prefs.putString(SharedPrefsHelper.PASSWORD, PASSWORD);
		// A fresh activity is needed because the first has already given up; this one logs in,
		// fills the global user and writes the server's profile JSON under USER_INFO.
		TabMyActivity again = Robolectric.buildActivity(TabMyActivity.class).setup().get();
		waitUntil(() -> "张三".equals(text(again, R.id.textview_nickname)));
		assertEquals("zhangsan", MyApplication.user.getUser());
		assertEquals("13800000001", new JSONObject(prefs.getString(SharedPrefsHelper.USER_INFO, ""))
				.getJSONObject("detail").getString("phone"));
	}

	/** 13800000002 has only the volunteer right (3), which 我的二维码 and 我的志愿团队 also need. */
	@Test
	public void serverGrantsOrRefusesEachEntryByTheUsersRights() {
		logIn("13800000002");
		TabMyActivity me = Robolectric.buildActivity(TabMyActivity.class).setup().get();
		assertEquals(MyVolunteerServiceListActivity.class.getName(), open(me, R.id.textview_my_volunteer_service));
		assertEquals(MyQrcodeActivity.class.getName(), open(me, R.id.textview_my_qrcode));
		assertEquals(MyVolunteerTeamListActivity.class.getName(), open(me, R.id.textview_my_volunteer_team));
		assertEquals("您还没有开通店铺", open(me, R.id.textview_my_store));
		assertEquals("您不是团队或项目管理员，无权访问", open(me, R.id.textview_volunteer_team_manager));
		assertEquals("您不是联动部门工作人员，无权访问", open(me, R.id.textview_linkage_dept));

		// Rights are granted on the server while the screen stays open, so the passing taps below
		// show that each entry asks the server at tap time.
		server.accounts().grant("13800000002", "1");
		server.accounts().grant("13800000002", "2");
		server.accounts().grant("13800000002", "4");
		assertEquals(SubCenterMainActivity.class.getName(), open(me, R.id.textview_linkage_dept));
		assertEquals(MyStoreListActivity.class.getName(), open(me, R.id.textview_my_store));
		assertEquals(TeamManagerProjectManagerListActivity.class.getName(), open(me, R.id.textview_volunteer_team_manager));
	}

	/** Taps a permission-gated entry: the screen it opens, or the refusal it shows. */
	private static String open(TabMyActivity me, int id) {
		// The toast count taken before the tap tells a new refusal apart from an older toast that
		// is still reported as the latest.
		int toasts = ShadowToast.shownToastCount();
		me.findViewById(id).performClick();
		// A one-slot array lets the lambda keep the intent it polled, since a lambda may capture
		// only effectively final locals.
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(me).getNextStartedActivity()) != null || ShadowToast.shownToastCount() > toasts);
		// A started screen must come without a new toast; if nothing started, the wait above has
		// already seen one.
		assertTrue(started[0] == null || ShadowToast.shownToastCount() == toasts);
		return started[0] != null ? className(started[0]) : ShadowToast.getTextOfLatestToast();
	}
}
