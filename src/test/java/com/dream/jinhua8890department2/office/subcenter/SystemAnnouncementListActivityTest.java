/*
 * Checks the announcement list. Its first load shows ten rows with read and unread icons, a pull
 * with true grows it to twelve, and another such pull adds nothing. Opening the first notice shows
 * its text and marks it read for zhangsan. A pull with false then gives ten rows with that notice
 * shown as read, and the main screen's unread count drops from "(6)" to "(5)".
 */
package com.dream.jinhua8890department2.office.subcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.dream.jinhua8890department3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemAnnouncementListActivityTest extends SubCenterTestCase {

	private static int stateIcon(Activity list, int position) {
		ImageView icon = (ImageView) row(list, position).findViewById(R.id.item_imageview_state);
		// The two icons are told apart by the drawable resource each was created from.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsPageByPageAndReadingOneMarksItRead() {
		final SystemAnnouncementListActivity list = start(SystemAnnouncementListActivity.class, null);
		waitUntil(() -> rowCount(list) == 10);
		assertEquals("系统公告", text(list, R.id.textview_title));
		assertEquals("关于做好汛期安全隐患排查工作的通知", text(row(list, 0), R.id.item_textview_title));
		assertEquals(R.drawable.system_announcement_state_unread, stateIcon(list, 0));
		assertEquals(R.drawable.system_announcement_state_read, stateIcon(list, 2));
		pullAndWait(list, true);
		// Two more notices come in on top of the first ten; the second pull finds none left, so
		// the count stays twelve.
		assertEquals(12, rowCount(list));
		pullAndWait(list, true);
		assertEquals(12, rowCount(list));

		row(list, 0).performClick();
		Intent opened = nextStarted(list);
		// For notices the "tranid" extra carries the notice id.
		assertEquals("1", opened.getStringExtra("tranid"));
		final SystemAnnouncementDetailActivity detail = Robolectric.buildActivity(SystemAnnouncementDetailActivity.class, opened).setup().get();
		waitUntil(() -> "关于做好汛期安全隐患排查工作的通知".equals(text(detail, R.id.textview_system_title)));
		assertTrue(text(detail, R.id.textview_content).startsWith("各联动部门"));
		assertFalse(text(detail, R.id.textview_fssj).isEmpty());
		// Opening the detail is what records the notice as read in the office.
		assertTrue(office().hasRead("zhangsan", "1"));

		pullAndWait(list, false);
		// A pull with false reloads only the first ten, now showing the first notice as read.
		assertEquals(10, rowCount(list));
		assertEquals(R.drawable.system_announcement_state_read, stateIcon(list, 0));
		final SubCenterMainActivity main = Robolectric.buildActivity(SubCenterMainActivity.class).setup().get();
		waitUntil(() -> "(5)".equals(text(main, R.id.textview_func_6_num)));
	}
}
