/*
 * Checks three web-backed screens: the train browser, the credit screen with two pages, and the
 * two point pickers. Each test reads the title and the loaded page address from the screen's
 * views, and calls the JavaScript bridges directly through the WebView shadow. It then checks
 * which activity was started or which result the screen finished with.
 */
package com.dream.jinhua8890department3.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dream.jinhua8890department3.BackendTestCase;
import com.dream.jinhua8890department3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest extends BackendTestCase {

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.textview_title)).getText().toString();
	}

	@Test
	public void trainPageLoadsAndItsBridgeOpensVolunteerRegistration() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainBrowserAcitivty.class)
				.putExtra(TrainBrowserAcitivty.INTENT_KEY_TITLE, "金华高铁智行")
				.putExtra(TrainBrowserAcitivty.INTENT_KEY_URL, "http://www.cityservice.example/GT8890/index.aspx");
		// The title and page address are taken from the intent extras.
		TrainBrowserAcitivty activity = Robolectric.buildActivity(TrainBrowserAcitivty.class, intent).setup().get();
		assertEquals("金华高铁智行", title(activity));
		WebView web = activity.findViewById(R.id.webView);
		assertEquals("http://www.cityservice.example/GT8890/index.aspx", shadowOf(web).getLastLoadedUrl());

		((TrainBrowserAcitivty.VolunteerBridge) shadowOf(web).getJavascriptInterface("app8890")).goOuterVolunteer();
		assertEquals(VolunteerApplyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.textview_close).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void creditShowsOneOfItsTwoPagesAtATime() {
		CreditAcitivty activity = Robolectric.buildActivity(CreditAcitivty.class).setup().get();
		assertEquals("征信诚信", title(activity));
		WebView query = activity.findViewById(R.id.webView_query);
		WebView credit = activity.findViewById(R.id.webView_credit);
		assertEquals("http://credit-portal.example/pages/company.html", shadowOf(query).getLastLoadedUrl());
		// The query page shows first, with the credit page GONE. The credit tab swaps which page
		// is visible and loads its own page.
		assertEquals(View.GONE, credit.getVisibility());

		activity.findViewById(R.id.textview_tab_credit).performClick();
		assertEquals(View.VISIBLE, credit.getVisibility());
		assertEquals(View.GONE, query.getVisibility());
		assertTrue(shadowOf(credit).getLastLoadedUrl().endsWith("/companyGredit.html"));
	}

	@Test
	public void pointPickersReturnThePickedPointOrNone() {
		GeographicInformationAcitivty picker = Robolectric.buildActivity(GeographicInformationAcitivty.class).setup().get();
		assertEquals("地理信息", title(picker));
		WebView web = picker.findViewById(R.id.webView);
		assertEquals("http://pickpoint-map.example:9090/h5/index.html?mode=pickpoint", shadowOf(web).getLastLoadedUrl());
		((GeographicInformationAcitivty.JsBridge) shadowOf(web).getJavascriptInterface("JSBridge")).getLatLng("(29.11, 119.64)");
		shadowOf(picker.getMainLooper()).idle();
		assertEquals("当前坐标获取成功", ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("119.64-29.11", shadowOf(picker).getResultIntent().getStringExtra(GeographicInformationAcitivty.INTENT_RESULT));

		picker = Robolectric.buildActivity(GeographicInformationAcitivty.class).setup().get();
		// When no point is picked, the result holds just "-". This applies to the back key here
		// and to the other picker's back button.
		picker.onBackPressed();
		assertEquals("-", shadowOf(picker).getResultIntent().getStringExtra(GeographicInformationAcitivty.INTENT_RESULT));

		GeographicInformationBaiduAcitivty baidu = Robolectric.buildActivity(GeographicInformationBaiduAcitivty.class).setup().get();
		assertTrue(shadowOf((WebView) baidu.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("http://map.baidu.com/mobile/"));
		baidu.findViewById(R.id.textview_back).performClick();
		assertTrue(baidu.isFinishing());
		assertEquals("-", shadowOf(baidu).getResultIntent().getStringExtra(GeographicInformationBaiduAcitivty.INTENT_RESULT));
	}
}
