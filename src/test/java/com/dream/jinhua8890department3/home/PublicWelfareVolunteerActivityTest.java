/*
 * Checks the public-welfare hub: each of its six grid tiles and two shortcut rows starts its own
 * screen, while volunteer registration and the love-bridge page send a logged-out user to
 * LoginActivity first.
 */
package com.dream.jinhua8890department3.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.MyBrowserAcitivty;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.me.MyVolunteerServiceSignInTypeChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicWelfareVolunteerActivityTest extends VolunteerTestCase {

	@Test
	public void sixFunctionsAndTheShortcutsOpenTheirScreens() {
		PublicWelfareVolunteerActivity hub = Robolectric.buildActivity(PublicWelfareVolunteerActivity.class).setup().get();
		assertEquals("公益志愿", text(hub.getWindow().getDecorView(), R.id.textview_title));
		GridView grid = (GridView) hub.findViewById(R.id.gridview);
		String[] titles = {"志愿者注册", "加入团队", "活动招募", "志愿秀", "志愿服务榜", "活动签到"};
		Class<?>[] screens = {VolunteerApplyActivity.class, VolunteerTeamListActivity.class, VolunteerProjectListActivity.class,
				VolunteerShowListActivity.class, VolunteerRankingListActivity.class, MyVolunteerServiceSignInTypeChooseActivity.class};
		assertEquals(6, grid.getAdapter().getCount());
		// titles and screens are parallel arrays, so tile i must show titles[i] and start
		// screens[i]; each click is checked right after it.
		for (int i = 0; i < 6; i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			assertEquals(titles[i], text(tile, R.id.textview_item_name));
			tile.performClick();
			assertEquals(screens[i].getName(), nextStartedClass(hub));
		}

		// The two shortcut rows open the same screens as the project and team tiles.
		hub.findViewById(R.id.linearlayout_volunteer_project).performClick();
		assertEquals(VolunteerProjectListActivity.class.getName(), nextStartedClass(hub));
		hub.findViewById(R.id.linearlayout_volunteer_team).performClick();
		assertEquals(VolunteerTeamListActivity.class.getName(), nextStartedClass(hub));
	}

	@Test
	public void registrationAndTheLoveBridgeNeedLogin() {
		PublicWelfareVolunteerActivity hub = Robolectric.buildActivity(PublicWelfareVolunteerActivity.class).setup().get();
		// Without a login, both rows start LoginActivity instead of their targets.
		hub.findViewById(R.id.linearlayout_volunteer_apply).performClick();
		assertEquals(LoginActivity.class.getName(), nextStartedClass(hub));
		hub.findViewById(R.id.linearlayout_love_bridge).performClick();
		assertEquals(LoginActivity.class.getName(), nextStartedClass(hub));

		logIn("zhangsan");
		hub.findViewById(R.id.linearlayout_volunteer_apply).performClick();
		assertEquals(VolunteerApplyActivity.class.getName(), nextStartedClass(hub));
		hub.findViewById(R.id.linearlayout_love_bridge).performClick();
		// Logged in, the love bridge opens MyBrowserAcitivty. Its URL sets both userId and
		// username to the account's URL-encoded display name, then adds the phone and the encoded
		// headurl from the account record.
		Intent bridge = nextStarted(hub);
		assertEquals(MyBrowserAcitivty.class.getName(), bridge.getComponent().getClassName());
		assertEquals("8890红十字爱心桥", bridge.getStringExtra(MyBrowserAcitivty.INTENT_KEY_TITLE));
		assertEquals("http://api.service.example:8080/dist/channel/activity/charity_jinhua/views/index.html?userId=" + Uri.encode("张三")
						+ "&username=" + Uri.encode("张三") + "&phone=13800000001&img=" + Uri.encode(server.accounts().find("zhangsan").getString("headurl")),
				bridge.getStringExtra(MyBrowserAcitivty.INTENT_KEY_URL));
	}
}
