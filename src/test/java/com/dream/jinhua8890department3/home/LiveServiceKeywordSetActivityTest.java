/*
 * Tests the keyword screen: typed keywords, the local history kept in SharedPrefsHelper, and hot
 * keywords from the server or the offline cache. Each search ends with the company list started
 * and the keyword screen finishing. search checks both before handing back the intent for its
 * extras.
 */
package com.dream.jinhua8890department3.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.jinhua8890department3.BackendTestCase;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceKeywordSetActivityTest extends BackendTestCase {

	private LiveServiceKeywordSetActivity start() {
		LiveServiceKeywordSetActivity activity = Robolectric.buildActivity(LiveServiceKeywordSetActivity.class).setup().get();
		GridView hot = activity.findViewById(R.id.gridview);
		// The hot grid's adapter is set after its load, whether online or from the cache.
		waitUntil(() -> hot.getAdapter() != null);
		return activity;
	}

	private static String text(AdapterView<?> list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textview_item_name)).getText().toString();
	}

	private static Intent search(LiveServiceKeywordSetActivity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LiveServiceCompanyListActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		return intent;
	}

	/**
	 * The history is one string in preferences; an empty string means no keywords are kept.
	 */
	private static String history() {
		return new SharedPrefsHelper(RuntimeEnvironment.getApplication()).getString(SharedPrefsHelper.CONVENIENCE_KEYWORD_LOCAL, "");
	}

	@Test
	public void typedKeywordsAreCheckedKeptNewestFirstAndSearched() {
		LiveServiceKeywordSetActivity activity = start();
		// With no history yet, the history list is invisible.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.listview).getVisibility());
		// An empty field shows a toast and keeps the screen open.
		activity.findViewById(R.id.imageview_search).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.edittext_keyword)).setText(" 保洁 ");
		// The typed text is trimmed before the search, so " 保洁 " searches for 保洁.
		activity.findViewById(R.id.imageview_search).performClick();
		assertEquals("保洁", search(activity).getStringExtra(LiveServiceCompanyListActivity.INTENT_KEY_KEYWORD));

		activity = start();
		EditText keyword = activity.findViewById(R.id.edittext_keyword);
		keyword.setText("月嫂");
		keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("月嫂", search(activity).getStringExtra(LiveServiceCompanyListActivity.INTENT_KEY_KEYWORD));
		// History keeps keywords newest first, joined by commas: 月嫂, then 保洁.
		assertEquals("月嫂,保洁", history());

		activity = start();
		ListView local = activity.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, local.getVisibility());
		assertEquals("月嫂", text(local, 0));
		assertEquals("保洁", text(local, 1));
		// A history row searches its keyword with category position 0.
		local.getAdapter().getView(1, null, local).performClick();
		Intent intent = search(activity);
		assertEquals("保洁", intent.getStringExtra(LiveServiceCompanyListActivity.INTENT_KEY_KEYWORD));
		assertEquals(0, intent.getIntExtra(LiveServiceCompanyListActivity.INTENT_KEY_SELECT_TYPE_POSITION, -1));

		activity = start();
		// Clearing empties the stored string and hides the history list.
		activity.findViewById(R.id.textview_clear).performClick();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.listview).getVisibility());
		assertEquals("", history());
	}

	@Test
	public void hotKeywordsComeFromTheServerOrOfflineFromTheCache() {
		LiveServiceKeywordSetActivity activity = start();
		GridView hot = activity.findViewById(R.id.gridview);
		// The server's hot list has six keywords, with 保洁 first.
		assertEquals(6, hot.getAdapter().getCount());
		assertEquals("保洁", text(hot, 0));
		hot.getAdapter().getView(2, null, hot).performClick();
		Intent intent = search(activity);
		assertEquals("家电维修", intent.getStringExtra(LiveServiceCompanyListActivity.INTENT_KEY_KEYWORD));
		assertEquals(0, intent.getIntExtra(LiveServiceCompanyListActivity.INTENT_KEY_SELECT_TYPE_POSITION, -1));
		// A hot keyword is searched but not added to the history.
		assertEquals("", history());

		// After the first, online start, going offline still shows six hot keywords, together with
		// the connection error toast.
		TabHomeActivityTest.offline();
		activity = start();
		assertEquals(6, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
	}
}
