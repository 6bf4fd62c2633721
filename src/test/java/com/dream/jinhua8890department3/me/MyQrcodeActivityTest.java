/*
 * Checks that opening the QR code screen for a logged-in volunteer stores the picture URL under a
 * per-account preference key. It also checks that a later open with no active network shows the
 * connection error toast and leaves the stored URL as it was, and that an account that is not a
 * volunteer gets a toast and has nothing stored.
 */
package com.dream.jinhua8890department3.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My QR code: its picture's URL, kept for when there is no network. */
@RunWith(RobolectricTestRunner.class)
public class MyQrcodeActivityTest extends MyVolunteerTestCase {

	private static MyQrcodeActivity openQrcode() {
		return openLoaded(MyQrcodeActivity.class, new Intent());
	}

	/**
	 * Reads the value the screen stored under the prefix plus the account name, falling back to an
	 * empty string when no entry exists so the last test can assert that nothing was stored.
	 */
	private static String cachedUrl(String account) {
		return new SharedPrefsHelper(RuntimeEnvironment.getApplication()).getString(SharedPrefsHelper.MY_QRCODE_URL_PREFIX + account, "");
	}

	@Test
	public void showsMyQrCodeAndKeepsItForOffline() {
		logIn("zhangsan");
		MyQrcodeActivity activity = openQrcode();
		assertEquals("我的二维码", text(activity, R.id.textview_title));
		// The expected URL joins the server root, a files/qrcode_ prefix, the qrcode field of the
		// volunteer's card and .png, so this line must change if the server's file layout does.
		assertEquals(server.rootUrl() + "files/qrcode_" + myVolunteer().card("zhangsan").getString("qrcode") + ".png",
				cachedUrl("zhangsan"));

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the second open take the offline branch; the URL is
		// read first so the assertion shows the offline open neither overwrote nor cleared it.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		String kept = cachedUrl("zhangsan");
		openQrcode();
		assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
		assertEquals(kept, cachedUrl("zhangsan"));
	}

	@Test
	public void someoneWhoIsNoVolunteerHasNone() {
		logIn("wangwu");
		openQrcode();
		assertEquals("您还不是志愿者，请先申请成为志愿者", ShadowToast.getTextOfLatestToast());
		assertEquals("", cachedUrl("wangwu"));
	}
}
