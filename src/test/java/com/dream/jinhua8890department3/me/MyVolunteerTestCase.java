package com.dream.jinhua8890department3.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.dream.jinhua8890department3.BackendTestCase;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.google.zxing.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.MyVolunteerHandlers;
import standin.server.VolunteerHandlers;

/** What the tests of my volunteer service, my teams and the team manager share. */
abstract class MyVolunteerTestCase extends BackendTestCase {

	static MyVolunteerHandlers myVolunteer() {
		return server.area(MyVolunteerHandlers.class);
	}

	/** The enrolment (the service) of a user in a project, as the server holds it. */
	static JSONObject service(String user, String projectId) {
		for (JSONObject enrollment : server.area(VolunteerHandlers.class).enrollments()) {
			if (user.equals(enrollment.getString("user")) && projectId.equals(enrollment.getString("projectid"))) {
				return enrollment;
			}
		}
		return null;
	}

	/** This area's record of a service (evaluations, job, remark). */
	static JSONObject record(String user, String projectId) {
		String id = service(user, projectId).getString("id");
		for (JSONObject record : myVolunteer().records()) {
			if (id.equals(record.getString("id"))) {
				return record;
			}
		}
		return new JSONObject();
	}

	/** A sign-in time some hours ago, as the server writes it. */
	static String hoursAgo(int hours) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hours * 3600000L));
	}

	/** Enrols a volunteer in a project as the project screens do (ZYZBM). */
	static void enroll(String account, String projectId, String position) {
		final String[] status = {null};
		ApiClient.registerZyz(account, PASSWORD, projectId, position, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
				status[0] = response.optString("status") + " " + response.optString("message");
			}
		});
		assertEquals("1 报名成功，请按时参加活动", status[0]);
	}

	// ---- lists

	static Adapter adapter(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}



	/** Row i as the screen's adapter draws it. */
	static View row(AdapterView<?> list, int i) {
		return adapter(list).getView(i, null, list);
	}


	/** The first row showing this text at this id. */
	static int rowShowing(PullToRefreshListView list, int id, String text) {
		for (int i = 0; i < rows(list); i++) {
			if (text.equals(text(row(list, i), id))) {
				return i;
			}
		}
		throw new AssertionError("no row shows " + text);
	}



	static void click(final Activity activity, final int id) {
		awaitLoad(() -> activity.findViewById(id).performClick());
	}

	/** Gives every item of an evaluation list this many stars, as the user taps them. */
	static void rate(AdapterView<?> list, float stars) {
		for (int i = 0; i < adapter(list).getCount(); i++) {
			((RatingBar) row(list, i).findViewById(R.id.item_ratingbar_value)).setRating(stars);
		}
	}

	static void waitForToast(final String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- screens started by others

	/** The screen an activity started, checked to be of this class. */
	static Intent started(Activity activity, Class<?> type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens a screen that loads as it starts, and waits for the load. */
	static <T extends Activity> T openLoaded(Class<T> type, Intent intent) {
		Object[] activity = new Object[1];
		awaitLoad(() -> activity[0] = open(type, intent));
		return type.cast(activity[0]);
	}

	/** The scanner stand-in: the code is typed in and returned with OK, as the caller receives it. */
	static void scan(Activity caller, String code) {
		Intent request = started(caller, CaptureActivity.class);
		CaptureActivity capture = open(CaptureActivity.class, request);
		text(capture, android.R.id.edit, code);
		capture.findViewById(android.R.id.button1).performClick();
		shadowOf(caller).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	/** Types a 4-digit activity code into the hidden field, one key at a time. */
	static void typeCode(Activity activity, String code) {
		for (char c : code.toCharArray()) {
			text(activity, R.id.edittext_num, String.valueOf(c));
		}
	}

	// ---- the device's position, which the location stand-in reads

	static void locate(double lat, double lng) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(manager).simulateLocation(location);
	}
}
