/*
 * Tests the company list: opening it on a category, filtering by area, star, sub-type and keyword,
 * and paging with pull-to-refresh. start builds the screen from an intent and waits until the type
 * spinner holds its 21 entries and the list holds the expected number of companies. rows, name and
 * select then read and drive the shared activity and list fields. The static
 * LiveServiceTypeListActivity.areaId picks the starting area.
 */
package com.dream.jinhua8890department3.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dream.jinhua8890department3.BackendTestCase;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.model.Company;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceCompanyListActivityTest extends BackendTestCase {

	private LiveServiceCompanyListActivity activity;
	private ListView list;

	@Before
	public void allAreas() {
		// areaId is static and the first test sets it to 03, so it is reset to 00, all areas,
		// before each test.
		LiveServiceTypeListActivity.areaId = "00";
	}

	private void start(Intent intent, int companies) {
		activity = Robolectric.buildActivity(LiveServiceCompanyListActivity.class, intent).setup().get();
		list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		Spinner types = activity.findViewById(R.id.spinner_type_d);
		// Waiting on both the spinner and the row count keeps a test from reading a list the first
		// load has not filled yet.
		waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 21 && rows() == companies);
	}

	private static Intent open(int category) {
		return new Intent(RuntimeEnvironment.getApplication(), LiveServiceCompanyListActivity.class)
				.putExtra(LiveServiceCompanyListActivity.INTENT_KEY_SELECT_TYPE_POSITION, category);
	}

	/** Rows of companies (the list view adds the pull-to-refresh header and footer). */
	private int rows() {
		// Returns -1 before an adapter exists, so a wait for zero rows is not met before the load
		// finishes.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private String name(int row) {
		// Row 0 is the first company, found just after the header positions.
		View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) view.findViewById(R.id.textview_item_name)).getText().toString();
	}

	private void select(int spinner, int position) {
		Spinner view = activity.findViewById(spinner);
		view.setSelection(position);
		// The selection listener is called directly, with the position as both position and id and
		// a null view, so the filter handler runs now.
		view.getOnItemSelectedListener().onItemSelected(view, null, position, position);
	}

	@Test
	public void categoryListShowsItsCompaniesAndOpensOne() {
		start(open(1), 5);
		Spinner types = activity.findViewById(R.id.spinner_type_d);
		assertEquals("家政服务", types.getSelectedItem());
		Spinner subTypes = activity.findViewById(R.id.spinner_type_x);
		waitUntil(() -> subTypes.getAdapter().getCount() == 4);
		assertEquals("金华市安心家政服务有限公司", name(0));
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals(5f, ((RatingBar) row.findViewById(R.id.ratingbar_item_xj)).getRating(), 0);
		// The opening hours are shown in the view that has the phone id.
		assertEquals("08:00-20:00", ((TextView) row.findViewById(R.id.textview_item_phone)).getText().toString());

		row.performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(LiveServiceCompanyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", ((Company) detail.getSerializableExtra(LiveServiceCompanyDetailActivity.INTENT_KEY_COMPANY)).getId());

		// Code 19 (出国(境)) is the major type "28", last in the spinner.
		start(open(19), 0);
		assertEquals("出国(境)", ((Spinner) activity.findViewById(R.id.spinner_type_d)).getSelectedItem());
		waitUntil(() -> "没有找到符合条件的商家".equals(ShadowToast.getTextOfLatestToast()));

		// The area picked on the categories screen (金东区) filters the first page.
		LiveServiceTypeListActivity.areaId = "03";
		start(open(1), 2);
		assertEquals("金东区", ((Spinner) activity.findViewById(R.id.spinner_area)).getSelectedItem());
		assertEquals("金东区康宁家政", name(1));
	}

	@Test
	public void filtersAndPagingNarrowAndExtendTheList() {
		start(open(0), 10);
		PullToRefreshListView view = activity.findViewById(R.id.pull_refresh_list);
		// Pulling up adds the second page, taking 10 rows to 14. The next pull finds no more and
		// leaves 14.
		pull(view, true);
		layOutOnceWorkersEnd(list);
		waitUntil(() -> rows() == 14);
		awaitLoad(() -> pull(view, true));
		assertEquals(14, rows());

		// Area 1 narrows the list to 7 companies, star position 5 narrows it further to 2, and the
		// keyword 律师 to 1.
		select(R.id.spinner_area, 1);
		waitUntil(() -> rows() == 7);
		select(R.id.spinner_star, 5);
		waitUntil(() -> rows() == 2);
		assertEquals("浙江金婺律师事务所", name(1));

		EditText keyword = activity.findViewById(R.id.edittext_keyword);
		keyword.setText("律师");
		keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitUntil(() -> rows() == 1);
		// The search icon runs the same search as the keyboard's done action. 搬家 matches nothing
		// and brings up the not-found toast.
		keyword.setText("搬家");
		activity.findViewById(R.id.imageview_search).performClick();
		waitUntil(() -> rows() == 0 && "没有找到符合条件的商家".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void subTypeNarrowsAndANewMajorTypeDropsIt() {
		start(open(1), 5);
		Spinner subTypes = activity.findViewById(R.id.spinner_type_x);
		waitUntil(() -> subTypes.getAdapter().getCount() == 4);
		select(R.id.spinner_type_x, 1);
		waitUntil(() -> rows() == 3);

		// A new major type clears the sub-type filter. The list shows that type's 2 companies, the
		// sub-type spinner shows its 3 entries, and no not-found toast appears.
		select(R.id.spinner_type_d, 2);
		waitUntil(() -> rows() == 2 && subTypes.getAdapter().getCount() == 3);
		assertEquals("金华市快修家电维修有限公司", name(0));
		assertFalse(ShadowToast.showedToast("没有找到符合条件的商家"));
	}
}
