/*
 * Tests the service-category grid, its area and list-or-map dialogs, and the map screen with its
 * web page and JSBridge callbacks. Both screens read the static areaId and typeId of
 * LiveServiceTypeListActivity, so the @Before resets them and a test sets them before it builds a
 * screen. The map's result flows back into the grid screen, which turns a returned company name
 * into a Company for the detail screen.
 */
package com.dream.jinhua8890department3.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.dream.jinhua8890department3.BackendTestCase;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.model.Company;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceTypeListActivityTest extends BackendTestCase {

	@Before
	public void defaults() {
		// Both fields are static and the first test changes them to "02" and "2". Without this
		// reset a later test would start in map mode in another area.
		LiveServiceTypeListActivity.areaId = "00";
		LiveServiceTypeListActivity.typeId = "1";
	}

	/**
	 * Builds a fresh cell view through the grid's adapter and returns its label text.
	 */
	private static String label(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.textview_item_name)).getText().toString();
	}

	@Test
	public void categoriesOpenAsListOrMapAndTheMapsChoiceOpensTheCompany() {
		LiveServiceTypeListActivity activity = Robolectric.buildActivity(LiveServiceTypeListActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.gridview);
		waitUntil(() -> grid.getAdapter() != null);
		assertEquals(20, grid.getAdapter().getCount());
		assertEquals("金融保险", label(grid, 12));

		// In list mode a tap opens the company list. The expected extra (17) differs from the
		// tapped position (12), so the screen sends its own category index rather than the grid
		// position.
		grid.getAdapter().getView(12, null, grid).performClick();
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(LiveServiceCompanyListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(17, list.getIntExtra(LiveServiceCompanyListActivity.INTENT_KEY_SELECT_TYPE_POSITION, 0));

		activity.findViewById(R.id.textview_location).performClick();
		Dialog areas = ShadowDialog.getLatestDialog();
		// Choosing an area closes the dialog, stores the area's code in areaId and shows the
		// area's name in the location text.
		areas.findViewById(R.id.textview_wcq).performClick();
		assertFalse(areas.isShowing());
		assertEquals("02", LiveServiceTypeListActivity.areaId);
		assertEquals("婺城区", ((TextView) activity.findViewById(R.id.textview_location)).getText().toString());

		activity.findViewById(R.id.textview_filter_type).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.textview_map).performClick();
		assertEquals("2", LiveServiceTypeListActivity.typeId);
		assertEquals("地图", ((TextView) activity.findViewById(R.id.textview_filter_type)).getText().toString());

		// In map mode a tap opens the map for a result instead of the list, and again the extra
		// (19) is not the position (17).
		grid.getAdapter().getView(17, null, grid).performClick();
		ShadowActivity.IntentForResult map = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LiveServiceTypeMapAcitivty.class.getName(), map.intent.getComponent().getClassName());
		assertEquals(19, map.intent.getIntExtra(LiveServiceTypeMapAcitivty.INTENT_KEY_DCODE, 0));
		// The returned companyname becomes the company id: the value "1" comes back as a Company
		// with id "1" in the detail intent.
		shadowOf(activity).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("companyname", "1"));
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(LiveServiceCompanyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", ((Company) detail.getSerializableExtra(LiveServiceCompanyDetailActivity.INTENT_KEY_COMPANY)).getId());

		activity.findViewById(R.id.imageview_search).performClick();
		assertEquals(LiveServiceKeywordSetActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mapShowsTheCategoryAndReturnsThePickedCompanyOrPoint() {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is turned off, so the map shows its enable-GPS toast at start.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		LiveServiceTypeListActivity.areaId = "02";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveServiceTypeMapAcitivty.class)
				.putExtra(LiveServiceTypeMapAcitivty.INTENT_KEY_DCODE, 19);
		LiveServiceTypeMapAcitivty map = Robolectric.buildActivity(LiveServiceTypeMapAcitivty.class, intent).setup().get();
		WebView web = map.findViewById(R.id.webView);
		// The URL takes dq from the static areaId set above ("02") and carries dcode 28 for an
		// intent extra of 19, so the page does not get the raw extra.
		assertEquals("http://jhssp.jhmap.gov.cn:9090/h5/index.html?mode=jmqy&dcode=28&dq=02&key=&page=1",
				shadowOf(web).getLastLoadedUrl());
		assertEquals("请开启GPS定位!", ShadowToast.getTextOfLatestToast());

		LiveServiceTypeMapAcitivty.JsBridge bridge = (LiveServiceTypeMapAcitivty.JsBridge) shadowOf(web).getJavascriptInterface("JSBridge");
		bridge.getLatLng("(29.08, 119.65)");
		// getLatLng hands its work to the main thread, so the looper is idled before the toast
		// with the raw string can be read.
		shadowOf(map.getMainLooper()).idle();
		assertEquals("(29.08, 119.65)", ShadowToast.getTextOfLatestToast());
		map.findViewById(R.id.textview_back).performClick();
		assertTrue(map.isFinishing());
		// The pair is reordered: "(29.08, 119.65)" comes back as "119.65-29.08", with the second
		// number first and a dash between the two.
		assertEquals("119.65-29.08", shadowOf(map).getResultIntent().getStringExtra(LiveServiceTypeMapAcitivty.INTENT_RESULT));

		map = Robolectric.buildActivity(LiveServiceTypeMapAcitivty.class, intent).setup().get();
		web = map.findViewById(R.id.webView);
		((LiveServiceTypeMapAcitivty.JsBridge) shadowOf(web).getJavascriptInterface("JSBridge")).startOrder("金华市安心家政服务有限公司");
		// startOrder finishes the map at once with RESULT_OK and puts the name under
		// "companyname", the key the category screen turns into a Company.
		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals("金华市安心家政服务有限公司", shadowOf(map).getResultIntent().getStringExtra("companyname"));
	}
}
