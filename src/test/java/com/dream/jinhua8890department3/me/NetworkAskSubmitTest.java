/*
 * Fills in the ask form as zhangsan and submits it, first checking that a blank name and then
 * empty content are refused with toasts. The accepted ask carries a complaint type, a female sex,
 * the phone option, a simulated GPS fix and one camera photo. After submission the own list grows
 * from the seed's six asks to seven and the detail field is cleared. The stored ask is then read
 * back from the server by the id shown in the new first row.
 */
package com.dream.jinhua8890department3.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** A new ask (its own server, as it adds to the seed's lists). */
@RunWith(RobolectricTestRunner.class)
public class NetworkAskSubmitTest extends AccountTestCase {

	@Test
	public void newAskIsCheckedThenSubmittedWithLocationAndPhoto() throws Exception {
		logIn("zhangsan");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		NetworkAskListActivity screen = NetworkAskListActivityTest.start(2, "创建文明城市");
		// Name and phone come prefilled from the logged-in account.
		assertEquals("张三", text(screen, R.id.edittext_name));
		assertEquals("13800000001", text(screen, R.id.textview_phone));

		((EditText) screen.findViewById(R.id.edittext_name)).setText(" ");
		// The name is a single space, which the check treats as empty.
		screen.findViewById(R.id.textview_submit).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.edittext_name)).setText("张三");
		screen.findViewById(R.id.textview_submit).performClick();
		// The name now passes, so the next check, empty content, is the one refused.
		assertEquals("请输入诉求内容", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.textview_type_ts).performClick();
		screen.findViewById(R.id.textview_sex_female).performClick();
		screen.findViewById(R.id.textview_phone_bm).performClick();
		((EditText) screen.findViewById(R.id.edittext_phone_offen)).setText("0579-82000001");
		((EditText) screen.findViewById(R.id.edittext_detail)).setText("菜市场门口占道经营严重，早高峰通行困难。");

		ShadowLocationManager locations = shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(119.6495);
		here.setLatitude(29.0895);
		here.setTime(System.currentTimeMillis());
		locations.simulateLocation(here);
		// The location tap uses the fix simulated just above, so the provider is enabled and the
		// fix set before the tap.
		screen.findViewById(R.id.imageview_location).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the location client hands its fix over on the main thread

		screen.findViewById(R.id.imageview_attachment_1).performClick();
		assertNull(answerWithOutput(screen, choose(screen, 2)));

		PullToRefreshListView mine = screen.findViewById(R.id.pull_refresh_list_my);
		screen.findViewById(R.id.textview_submit).performClick();
		waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// Six seeded asks of zhangsan plus this one.
		waitUntil(() -> rows(mine) == 7);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.linearlayout_my_ask).getVisibility());
		assertEquals("", text(screen, R.id.edittext_detail));
		String id = text(row(mine, 0), R.id.textview_item_id);
		assertEquals("投诉", text(row(mine, 0), R.id.textview_item_type));

		JSONObject ask = asks().ask(id);
		assertEquals("2", ask.getString("type"));
		assertEquals("女", ask.getString("sex"));
		// sfbm is 1 after the textview_phone_bm tap.
		assertEquals("1", ask.getString("sfbm"));
		// jd holds the longitude 119.6495 and wd the latitude 29.0895 set on the simulated fix.
		assertEquals("119.6495", ask.getString("jd"));
		assertEquals("29.0895", ask.getString("wd"));
		assertEquals(1, ask.getJSONArray("cfjlist").size());
		// The single photo is stored with a url under the test server's file url for "up".
		assertTrue(ask.getJSONArray("cfjlist").getJSONObject(0).getString("fjurl").startsWith(server.fileUrl("up")));
	}
}
