/*
 * Checks the ask detail screen for the account's own answered ask, the rating screen it opens and
 * the rating the detail shows after reloading. It also checks that a rated ask cannot be rated
 * again, that another user's ask opened with the is-my flag false hides the rate button, and that
 * the account's ask list opens details and loads a second page. The counts rest on the seed: six
 * asks for this account, one answer file on the unrated one. Asks handed in by intent carry only
 * an id, and each screen loads the rest.
 */
package com.dream.jinhua8890department3.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.dream.jinhua8890department3.PictureViewActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.model.Ask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Seed: zhangsan's 2026120010 is answered and not yet rated, his 2026120008 rated; 2026120012 is 13800000002's. */
@RunWith(RobolectricTestRunner.class)
public class MyAskDetailActivityTest extends AccountTestCase {

	@Test
	public void myAnsweredAskIsShownRatedAndThenShowsItsRating() {
		logIn("zhangsan");
		// Opens the network ask list on tab index 3 with that title, through the other test
		// class's helper.
		NetworkAskListActivity list = NetworkAskListActivityTest.start(3, "我的诉求");
		PullToRefreshListView mine = list.findViewById(R.id.pull_refresh_list_my);
		// Six rows is this account's seeded ask count; row 1 holds the answered, unrated ask
		// 2026120010.
		waitUntil(() -> rows(mine) == 6);
		row(mine, 1).performClick();
		MyAskDetailActivity detail = Robolectric.buildActivity(MyAskDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// The detail reloads the ask by id, so the answering department showing marks the end of
		// that load; the other fields are read after it.
		waitUntil(() -> "市医疗保障局".equals(text(detail, R.id.textview_answer_depart)));
		assertEquals("诉求详情", text(detail, R.id.textview_title));
		assertEquals("2026120010", text(detail, R.id.textview_id));
		assertEquals("已办结", text(detail, R.id.textview_state));
		assertEquals("咨询", text(detail, R.id.textview_ask_type));
		assertEquals("新生儿医保在哪里办理？线上可以办吗？", text(detail, R.id.textview_question));
		// An unrated ask keeps the rating block hidden and shows the rate button instead.
		assertEquals(View.GONE, detail.findViewById(R.id.linearlayout_eva).getVisibility());
		GridView answerFiles = detail.findViewById(R.id.gridView_answoer);
		assertEquals(1, answerFiles.getAdapter().getCount());
		// getView builds the one cell directly, so its click can be driven without laying out the
		// grid; the click opens the picture viewer with the file's full URL.
		answerFiles.getAdapter().getView(0, null, answerFiles).performClick();
		assertEquals(server.url("files/ask_2026120010_df1.png"),
				shadowOf(detail).getNextStartedActivity().getStringExtra(PictureViewActivity.INTENT_KEY_PIC_URL));

		assertEquals(View.VISIBLE, detail.findViewById(R.id.textview_eva).getVisibility());
		detail.findViewById(R.id.textview_eva).performClick();
		ShadowActivity.IntentForResult toRate = shadowOf(detail).getNextStartedActivityForResult();
		MyAskEvaluationActivity rate = Robolectric.buildActivity(MyAskEvaluationActivity.class, toRate.intent).setup().get();
		((RatingBar) rate.findViewById(R.id.ratingbar_score)).setRating(4);
		rate.findViewById(R.id.textview_progress_bmy).performClick();
		((EditText) rate.findViewById(R.id.edittext_eva_progress)).setText("答复有点慢");
		((EditText) rate.findViewById(R.id.edittext_eva_result)).setText("问题已解决");
		rate.findViewById(R.id.textview_submit).performClick();
		waitFinished(rate);
		assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
		JSONObject stored = asks().ask("2026120010");
		assertEquals("4.0", stored.getString("xj"));
		assertEquals("1", stored.getString("gcmyd"));
		assertEquals("0", stored.getString("jgmyd"));
		assertEquals("问题已解决", stored.getString("jgpj"));

		// Hands the rating screen's own result code back to the detail, which then reloads and
		// swaps the rate button for the rating block.
		shadowOf(detail).receiveResult(toRate.intent, shadowOf(rate).getResultCode(), null);
		waitUntil(() -> detail.findViewById(R.id.linearlayout_eva).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.textview_eva).getVisibility());
		assertEquals(4f, ((RatingBar) detail.findViewById(R.id.ratingbar_eva)).getRating(), 0f);
		assertEquals("不满意", text(detail, R.id.textview_progress_myd));
		assertEquals("答复有点慢", text(detail, R.id.textview_progress_eva));
		assertEquals("满意", text(detail, R.id.textview_result_myd));
	}

	@Test
	public void aRatedAskIsRefusedAndOthersAsksShowWithoutRating() {
		logIn("zhangsan");
		// 2026120008 is already rated, so the server refuses the submit and the screen shows the
		// toast and stays open.
		MyAskEvaluationActivity rate = Robolectric.buildActivity(MyAskEvaluationActivity.class,
				new Intent().putExtra(MyAskEvaluationActivity.INTENT_KEY_ASK, ask("2026120008"))).setup().get();
		clickForToast(rate, R.id.textview_submit, "该诉求已评价");
		assertFalse(rate.isFinishing());

		// From the list of all asks: the public view, someone else's ask.
		MyAskDetailActivity detail = Robolectric.buildActivity(MyAskDetailActivity.class,
				new Intent().putExtra(MyAskDetailActivity.INTENT_KEY_ASK, ask("2026120012"))
						.putExtra(MyAskDetailActivity.INTENT_KEY_IS_MY, false)).setup().get();
		// Another user's ask loads by id like any other, but with the is-my flag false the rate
		// button stays hidden.
		waitUntil(() -> "请问居住证到期后续签需要带哪些材料？".equals(text(detail, R.id.textview_question)));
		assertEquals("处理中", text(detail, R.id.textview_state));
		assertEquals(View.GONE, detail.findViewById(R.id.textview_eva).getVisibility());
	}

	/** MyAskListActivity: started by nothing, joined by the manifest. */
	@Test
	public void myAskListShowsMyAsksAndOpensThem() {
		logIn("zhangsan");
		MyAskListActivity list = Robolectric.buildActivity(MyAskListActivity.class).setup().get();
		PullToRefreshListView rows = list.findViewById(R.id.pull_refresh_list);
		waitUntil(() -> rows(rows) == 6);
		assertEquals("我的问政", text(list, R.id.textview_title));
		assertEquals("投诉", text(row(rows, 0), R.id.textview_item_type));
		assertEquals("处理中", text(row(rows, 0), R.id.textview_item_state));
		row(rows, 0).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		// The list marks the opened detail as the account's own through the is-my extra.
		assertEquals("2026120011", ((Ask) detail.getSerializableExtra(MyAskDetailActivity.INTENT_KEY_ASK)).getTranid());
		assertTrue(detail.getBooleanExtra(MyAskDetailActivity.INTENT_KEY_IS_MY, false));
	}

	@Test
	public void aSecondPageOfMyAsksJoinsTheList() {
		List<JSONObject> copies = new ArrayList<>();
		// Five rows from one of the account's asks, given tranids copy0 to copy4, raise the count
		// to 6 + 5 = 11: ten fill the first page and a pull-up adds the last.
		for (int i = 0; i < 5; i++) {
			copies.add(asks().ask("2026120011").fluentPut("tranid", "copy" + i));
		}
		// The handler's asks field is read by reflection and passed to withRows along with the
		// extra rows and the steps that rely on them.
		withRows(ReflectionHelpers.getField(asks(), "asks"), copies, () -> {
			logIn("zhangsan");
			PullToRefreshListView rows = Robolectric.buildActivity(MyAskListActivity.class).setup().get().findViewById(R.id.pull_refresh_list);
			waitUntil(() -> rows(rows) == 10);
			// 10 + 1 = 11 rows shows the second page was added to the first, not put in its place.
			pullUpLaidOut(rows);
			assertEquals(11, rows(rows));
		});
	}

	/** An ask as a list row hands it on: only its id matters to the screens that reload it. */
	private static Ask ask(String tranid) {
		Ask ask = new Ask();
		ask.setTranid(tranid);
		return ask;
	}
}
