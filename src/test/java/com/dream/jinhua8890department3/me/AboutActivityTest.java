/*
 * Drives the About, Settings and Contact us screens under Robolectric against the shared test
 * server, checking titles, the version text, the update check and the three contact intents. The
 * tests that change the server's app version put 1.0 back in a finally block, so later tests still
 * see a server version equal to the installed one and get the newest-version dialog. Dialogs are
 * found through ShadowDialog.getLatestDialog, so each wait names a view id that only the expected
 * dialog holds.
 */
package com.dream.jinhua8890department3.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** About, Settings and Contact us; the server's app version is 1.0, the installed one too. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends AccountTestCase {

	@Test
	public void aboutShowsTheQrCodeAndVersionAndOpensPhoneSmsAndWeibo() {
		// about() already waited for the QR code load, so the QR code URL is in the shared
		// preferences by the time it is read here.
		AboutActivity about = about();
		assertEquals(server.url("files/app_qrcode.png"),
				new SharedPrefsHelper(about).getString(SharedPrefsHelper.APP_QRCODE_URL, ""));
		assertEquals("关于", text(about, R.id.textview_title));
		assertEquals("V1.0", text(about, R.id.textview_version));
		contactActions(about);
	}

	@Test
	public void updateCheckShowsNewestOrTheNewVersionsNotes() {
		AboutActivity about = about();
		about.findViewById(R.id.linearlayout_check_update).performClick();
		// With the server at the installed version, the dialog shown has a close button and no
		// OK-update button; that missing id is what tells it apart from the update dialog.
		Dialog newest = waitForDialog(R.id.imageview_close);
		assertNull(newest.findViewById(R.id.textview_ok_update));
		newest.findViewById(R.id.imageview_close).performClick();
		assertFalse(newest.isShowing());

		// Raising the server to 1.1 makes the next check find a newer version; the finally
		// restores 1.0 even when an assertion fails, since later tests share this server.
		server.accounts().setAppVersion("1.1");
		try {
			about.findViewById(R.id.linearlayout_check_update).performClick();
			Dialog update = waitForDialog(R.id.textview_ok_update);
			assertEquals("1. 修复已知问题\n2. 优化使用体验", ((TextView) update.findViewById(R.id.textview_update_content)).getText().toString());
			// The check also keeps the server's version in the preferences under its own key.
			assertEquals("1.1", new SharedPrefsHelper(about).getString(SharedPrefsHelper.SERVER_APP_VERSION, ""));
			// Its OK downloads the apk (AppUpdateTest); cancel just closes it.
			update.findViewById(R.id.textview_cancle_update).performClick();
			assertFalse(update.isShowing());
		} finally {
			server.accounts().setAppVersion("1.0");
		}
	}

	@Test
	public void aTwoDigitVersionPartIsNewerThanAOneDigitOne() {
		Application app = RuntimeEnvironment.getApplication();
		// Sets the installed versionName through the shadow package manager so the check compares
		// 1.9 with 1.10: as numbers 10 > 9 gives an update, while a plain String compare would
		// rank "1.10" lower because '1' < '9'.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		server.accounts().setAppVersion("1.10");
		try {
			about().findViewById(R.id.linearlayout_check_update).performClick();
			// Reaching the dialog that holds the OK-update button is the whole check here.
			waitForDialog(R.id.textview_ok_update);
		} finally {
			server.accounts().setAppVersion("1.0");
		}
	}

	@Test
	public void settingsShowTheVersionAndWhyAnUpdateCheckFailed() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("系统设置", text(settings, R.id.textview_title));
		assertEquals("V1.0", text(settings, R.id.textview_version));

		// Port 0 lets the OS pick a free port; closing the socket leaves a port nothing listens
		// on, so the request made below cannot connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// Points the API base property at the closed port for this one click; the finally puts the
		// shared server's base back.
		System.setProperty("jinhua8890.url_base", "http://127.0.0.1:" + closed.getLocalPort() + "/Api/");
		try {
			awaitLoad(() -> settings.findViewById(R.id.linearlayout_check_update).performClick());
		} finally {
			System.setProperty("jinhua8890.url_base", server.baseUrl());
		}
		// A failed connection ends in the generic error toast.
		assertEquals("未知错误，请稍后重试", ShadowToast.getTextOfLatestToast());

		// With the base restored, the same screen's next check reaches the server and shows the
		// newest-version dialog, so the failure left nothing behind.
		settings.findViewById(R.id.linearlayout_check_update).performClick();
		waitForDialog(R.id.imageview_close);
	}

	/** ContactUsActivity: started by nothing, joined by the manifest. */
	@Test
	public void contactUsOpensPhoneSmsAndWeibo() {
		ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
		assertEquals("联系我们", text(contact, R.id.textview_title));
		contactActions(contact);
	}

	/**
	 * Shared by About and Contact us; getNextStartedActivity removes the intent it returns, so the
	 * three clicks must be read back in this order.
	 */
	private static void contactActions(Activity screen) {
		screen.findViewById(R.id.textview_phone).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0579-8890", dial.getDataString());
		screen.findViewById(R.id.textview_sms).performClick();
		assertEquals("smsto:00000000000", shadowOf(screen).getNextStartedActivity().getDataString());
		screen.findViewById(R.id.textview_weibo).performClick();
		Intent weibo = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, weibo.getAction());
		assertEquals("https://weibo.com/", weibo.getDataString());
	}

	/** Starts About and waits for the QR code it loads on its own. */
	private static AboutActivity about() {
		// A one-element array lets the lambda hand the activity out, since a lambda can only
		// capture effectively final locals.
		AboutActivity[] about = new AboutActivity[1];
		awaitLoad(() -> about[0] = Robolectric.buildActivity(AboutActivity.class).setup().get());
		return about[0];
	}

	/** The dialog shown last, once it is one holding this view. */
	private static Dialog waitForDialog(int id) {
		// All three parts must hold: a dialog exists, it is showing, and it holds the view, so an
		// earlier dialog that was closed does not satisfy the wait.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}
}
