/*
 * Exercises NetworkAskListActivity as the all-asks list, the user's own asks and the photo slot of
 * the ask form, against a seed of 12 asks. The all list is paged ten at a time, grows to 12 on a
 * pull up and returns to its first page on a pull down. Its rows open MyAskDetailActivity marked
 * as not the user's own. The own list is filtered by the type and state spinners, each change
 * followed by a pull down to reload, and it is empty for a user with no asks.
 */
package com.dream.jinhua8890department3.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Seed: 12 asks, 6 of zhangsan's (2 of them 投诉, one of those 已办结), none of wangwu's. */
@RunWith(RobolectricTestRunner.class)
public class NetworkAskListActivityTest extends AccountTestCase {

	/** As its callers start it: TabHomeActivity and MainActivity on tab 2, TabMyActivity on tab 3. */
	static NetworkAskListActivity start(int tab, String title) {
		// Tab and title go in as extras: tab 2 shows the ask form's scroll view first, while tab 3
		// loads the user's own list without further taps.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkAskListActivity.class)
				.putExtra(NetworkAskListActivity.INTENT_KEY_TAB, tab)
				.putExtra(NetworkAskListActivity.INTENT_KEY_TITLE, title);
		return Robolectric.buildActivity(NetworkAskListActivity.class, intent).setup().get();
	}

	@Test
	public void allAsksArePagedTenAtATime() {
		logIn("wangwu");
		NetworkAskListActivity screen = start(2, "咨询服务");
		assertEquals("咨询服务", text(screen, R.id.textview_title));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollview_ask).getVisibility());

		PullToRefreshListView all = screen.findViewById(R.id.pull_refresh_list_all);
		awaitLoad(() -> screen.findViewById(R.id.textview_tab_all_ask).performClick());
		assertEquals(View.VISIBLE, all.getVisibility());
		// First page of ten from the seed's twelve.
		assertEquals(10, rows(all));
		View first = row(all, 0);
		assertEquals("2026120012", text(first, R.id.textview_item_id));
		assertEquals("咨询", text(first, R.id.textview_item_type));
		assertEquals("处理中", text(first, R.id.textview_item_state));

		pullUpLaidOut(all);
		assertEquals(12, rows(all));
		// A second pull up finds no third page and keeps all 12; the pull down then reloads from
		// page one.
		pullAndWait(all, true);
		assertEquals(12, rows(all));
		pullAndWait(all, false);
		assertEquals(10, rows(all));

		row(all, 0).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyAskDetailActivity.class.getName(), className(detail));
		// The default here is true, so false proves the list put the flag and put it as false.
		assertFalse(detail.getBooleanExtra(MyAskDetailActivity.INTENT_KEY_IS_MY, true));
	}

	@Test
	public void myAsksAreFilteredByTypeAndStateAndEmptyForANewUser() {
		logIn("zhangsan");
		NetworkAskListActivity screen = start(3, "我的诉求");
		PullToRefreshListView mine = screen.findViewById(R.id.pull_refresh_list_my);
		// Six of the seed's asks are zhangsan's.
		waitUntil(() -> rows(mine) == 6);
		assertEquals("我的诉求", text(screen, R.id.textview_title));

		select(screen, R.id.spinner_type, 2);
		assertEquals("投诉", text(screen, R.id.textview_type));
		pullAndWait(mine, false);
		// Type position 2 is 投诉, and two of zhangsan's asks have it.
		assertEquals(2, rows(mine));
		assertEquals("投诉", text(row(mine, 1), R.id.textview_item_type));
		select(screen, R.id.spinner_state, 2);
		pullAndWait(mine, false);
		// State position 2 then narrows the list to the one 投诉 ask that is 已办结.
		assertEquals(1, rows(mine));
		assertEquals("2026120004", text(row(mine, 0), R.id.textview_item_id));
		assertEquals("已办结", text(row(mine, 0), R.id.textview_item_state));

		row(mine, 0).performClick();
		// Here the default is false, so true shows the own list marks its detail as the user's.
		assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra(MyAskDetailActivity.INTENT_KEY_IS_MY, false));

		logIn("wangwu");
		NetworkAskListActivity other = start(3, "我的诉求");
		PullToRefreshListView none = other.findViewById(R.id.pull_refresh_list_my);
		// The test waits on the adapter rather than on a row count, because zero rows would
		// already hold before the load.
		waitUntil(() -> adapter(none) != null);
		assertEquals(0, rows(none));
	}

	@Test
	public void aFullSizePhotoIsDecodedSmallerForItsThumbnail() throws Exception {
		logIn("zhangsan");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		NetworkAskListActivity screen = start(2, "创建文明城市");
		ImageView slot = screen.findViewById(R.id.imageview_attachment_1);
		slot.performClick();
		Intent camera = choose(screen, 2);
		// The screen reads the photo back from the file named by the camera request's output Uri,
		// so the test writes it there.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// ImageIO does not create missing folders.
		photo.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// 500 is an eighth of the 4000-pixel width written.
		assertEquals(500, ((BitmapDrawable) slot.getDrawable()).getBitmap().getWidth());
	}

	/**
	 * Sets the filter only; callers pull the list down afterwards to reload with it.
	 */
	private static void select(NetworkAskListActivity screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		waitUntil(() -> true);
	}
}
