package com.dream.jinhua8890department3.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;
import com.dream.jinhua8890department3.BackendTestCase;
import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.PictureViewActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.model.Company;
import com.dream.jinhua8890department3.model.CompanyServerItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.HomeHandlers;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceCompanyDetailActivityTest extends BackendTestCase {

	/**
	 * Only the id travels in the extra; the name and the other fields shown come from the load, as
	 * the name checks below prove.
	 */
	static LiveServiceCompanyDetailActivity start(String id) {
		Company company = new Company();
		company.setId(id);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveServiceCompanyDetailActivity.class)
				.putExtra(LiveServiceCompanyDetailActivity.INTENT_KEY_COMPANY, company);
		LiveServiceCompanyDetailActivity activity = Robolectric.buildActivity(LiveServiceCompanyDetailActivity.class, intent).setup().get();
		GridView services = activity.findViewById(R.id.gridview_service);
		// The grid's adapter is set once the first load has finished, including offline, where it
		// stays empty.
		waitUntil(() -> services.getAdapter() != null);
		return activity;
	}

	/** The stand-in's evaluations, a live list. */
	static List<JSONObject> evaluations() {
		return ReflectionHelpers.getField(server.area(HomeHandlers.class), "evaluations");
	}

	/** Copies of the seeded evaluation of company 1's item, for withRows. */
	static List<JSONObject> evaluationCopies(String bm, int copies) {
		List<JSONObject> added = new ArrayList<>();
		for (JSONObject evaluation : evaluations()) {
			// The while loop clones the same matching evaluation until the list holds the
			// requested number of copies. For bm 0101 and 10 copies, the first matching row is
			// cloned ten times; with no match the result is empty.
			while ("1".equals(evaluation.getString("qyid")) && bm.equals(evaluation.getString("bm")) && added.size() < copies) {
				added.add((JSONObject) evaluation.clone());
			}
		}
		return added;
	}

	@Test
	public void servicesOfAScreenOpenedOfflineComeWithTheInfoTabOnceOnline() {
		NetworkInfo network = TabHomeActivityTest.offline();
		LiveServiceCompanyDetailActivity activity = start("1");
		GridView services = activity.findViewById(R.id.gridview_service);
		assertEquals(0, services.getAdapter().getCount());
		TabHomeActivityTest.online(network);
		// Back online, clicking the info tab reloads the screen and fills in the six services.
		awaitLoad(() -> activity.findViewById(R.id.textview_tab_info).performClick());
		assertEquals(6, services.getAdapter().getCount());
	}

	@Test
	public void aSecondPageOfEvaluationsJoinsTheList() {
		// Four seeded evaluations plus ten copies make 14. The first page shows 10, and pulling up
		// adds the other 4.
		withRows(evaluations(), evaluationCopies("0101", 10), () -> {
			LiveServiceCompanyDetailActivity activity = start("1");
			activity.findViewById(R.id.textview_tab_order).performClick();
			PullToRefreshListView view = activity.findViewById(R.id.pull_refresh_list_order);
			waitUntil(() -> rows(view) == 10);
			pull(view, true);
			layOutOnceWorkersEnd(view.getRefreshableView());
			waitUntil(() -> rows(view) == 14);
		});
	}

	@Test
	public void infoServicesAndEvaluationsOfTheCompany() {
		LiveServiceCompanyDetailActivity activity = start("1");
		assertEquals("金华市安心家政服务有限公司", text(activity, R.id.textview_name));
		assertEquals("08:00-20:00", text(activity, R.id.textview_open_time));
		assertEquals("12", text(activity, R.id.textview_order_total));
		assertEquals(5f, ((RatingBar) activity.findViewById(R.id.ratingbar_xj)).getRating(), 0);
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpage_top_ad)).getAdapter().getCount());
		GridView services = activity.findViewById(R.id.gridview_service);
		assertEquals(6, services.getAdapter().getCount());
		assertEquals("油烟机清洗", text(services.getAdapter().getView(2, null, services), R.id.textview_item_name));

		activity.findViewById(R.id.textview_tab_order).performClick();
		PullToRefreshListView view = activity.findViewById(R.id.pull_refresh_list_order);
		assertEquals(View.VISIBLE, view.getVisibility());
		ListView list = view.getRefreshableView();
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Two adapter positions hold no evaluation. The header comes first, so the first
		// evaluation sits at position 1.
		int rows = list.getAdapter().getCount() - 2;
		assertEquals(4, rows);
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("李红", text(first, R.id.textview_item_name));
		assertEquals("日常保洁", text(first, R.id.textview_item_type_name));
		assertEquals("阿姨很细心，就是窗户没擦干净", text(first, R.id.textview_item_content));
		GridView pictures = first.findViewById(R.id.gridview_item_func);
		pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.imageview_item_icon).performClick();
		Intent picture = shadowOf(activity).getNextStartedActivity();
		assertEquals(PictureViewActivity.class.getName(), picture.getComponent().getClassName());
		assertEquals(server.url("files/review_202405180004_1.jpg"), picture.getStringExtra(PictureViewActivity.INTENT_KEY_PIC_URL));

		// All four evaluations fit on the first page, so pulling up again adds no rows.
		awaitLoad(() -> pull(view, true));
		assertEquals(rows + 2, list.getAdapter().getCount());
	}

	@Test
	public void orderingAskForLoginFirstAndOpensOnlyOrderableItems() {
		LiveServiceCompanyDetailActivity activity = start("1");
		GridView services = activity.findViewById(R.id.gridview_service);
		services.getAdapter().getView(0, null, services).findViewById(R.id.textview_item_name).performClick();
		// Before login, tapping any service's name opens LoginActivity instead of the order
		// screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		logIn("13800000002");
		// The screen is started again after logIn, and the checks below use this new activity.
		activity = start("1");
		GridView grid = activity.findViewById(R.id.gridview_service);
		// Item 5 is not orderable, so clicking it starts nothing, while item 1 opens the order
		// screen.
		grid.getAdapter().getView(5, null, grid).findViewById(R.id.textview_item_name).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.textview_item_name).performClick();
		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(LiveServiceServiceItemActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("0102", ((CompanyServerItem) order.getSerializableExtra(LiveServiceServiceItemActivity.INTENT_KEY_COMPANY_SERVER_ITEM)).getBm());
		// The company in the order intent carries the loaded name, not just the id that start
		// passed in.
		assertEquals("金华市安心家政服务有限公司", ((Company) order.getSerializableExtra(LiveServiceServiceItemActivity.INTENT_KEY_COMPANY)).getName());
	}

	@Test
	public void companyNamedByTheMapLoadsAndAnUnknownOneIsRefused() {
		// The id may also be a company name, as the map passes it. This company has no ads, so the
		// ad pager is gone.
		LiveServiceCompanyDetailActivity activity = start("浙江金婺律师事务所");
		assertEquals("浙江金婺律师事务所", text(activity, R.id.textview_name));
		assertEquals(View.GONE, activity.findViewById(R.id.viewpage_top_ad).getVisibility());

		start("999");
		// An unknown id ends in the 商家不存在 toast, which the test polls for.
		waitUntil(() -> "商家不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
