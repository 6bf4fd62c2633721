/*
 * Checks the app update path while the server reports version 2.0. From the About screen the
 * update is queued with DownloadManager; the test writes the file itself and broadcasts the
 * completion, and the app installs it from a file URI when it is signed with the app's key. From
 * MainActivity's start, the forced update downloads the apk with a progress dialog and installs it
 * through the FileProvider, or deletes it when the signer or the package name differs. The setup
 * serves the apk, gives the installed app its signature and resets storage and FileProvider state,
 * and two shadows give DownloadManager the behaviour the app expects.
 */
package com.dream.jinhua8890department3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.jinhua8890department3.me.AboutActivity;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;

/** A newer version on the server: the apk is downloaded and installed only when signed like the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppUpdateTest.ShadowLegacyDownloadManager.class, AppUpdateTest.ShadowLegacyRequest.class})
public class AppUpdateTest extends BackendTestCase {

	// APP_KEY becomes the installed app's signature in setup; OTHER_KEY differs from it, so an
	// archive signed with it must be refused.
	private static final Signature APP_KEY = new Signature("3082019ea00302010202044e2b");
	private static final Signature OTHER_KEY = new Signature("30820122300d06092a864886f7");
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private final Application app = RuntimeEnvironment.getApplication();
	// The bytes the server serves as the apk, compared with what ends up on disk.
	private byte[] apk;

	@Before
	public void newerVersionOnTheServer() {
		// The tests take this as newer than the installed app, so both About's check and
		// MainActivity's offer an update.
		server.accounts().setAppVersion("2.0");
		apk = new byte[20000];
		for (int i = 0; i < apk.length; i++) {
			// Byte i holds i modulo 256, so any lost, doubled or reordered chunk in the download
			// changes the content.
			apk[i] = (byte) i;
		}
		// About's download request must point at this file's URL on the server.
		server.putFile("jinhua8890.apk", apk, APK_TYPE);
		// The installed package's signatures, which the app compares with each downloaded
		// archive's.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[]{APP_KEY};
		// MainActivity asks for these at start; here the user has granted them before.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// CommonUtils.DOWNLOAD_PATH and FileProvider's roots are fixed once per process, as in the
		// app; Robolectric gives each test a new external storage directory, so it keeps that one.
		ShadowEnvironment.setExternalStorageDirectory(new File(CommonUtils.DOWNLOAD_PATH).getParentFile().getParentFile().toPath());
		// FileProvider caches its path roots per authority in this static map; clearing it makes
		// the next content URI resolve against the storage directory just set.
		ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
	}

	@Test
	public void aboutDownloadIsInstalledWhenSignedLikeTheApp() throws Exception {
		File apkFile = downloadFromAbout(APP_KEY);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apkFile), install.getData());
		assertEquals(APK_TYPE, install.getType());
		assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
	}

	@Test
	public void anotherDownloadIsIgnoredAndAnotherSignerGetsTheFailureToast() throws Exception {
		// With another signer the app starts nothing and shows the failure toast instead.
		File apkFile = downloadFromAbout(OTHER_KEY);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("APP下载失败，请重试！", ShadowToast.getTextOfLatestToast());

		// Another app's download completing: not the stored id, nothing happens.
		int toasts = ShadowToast.shownToastCount();
		long stored = new SharedPrefsHelper(app).getLong(SharedPrefsHelper.APK_DOWNLOAD_ID, -1L);
		// The file is now signed like the app, so only the download id can keep the app from
		// installing it.
		signed(apkFile.getPath(), APP_KEY, app.getPackageName());
		// One more than the stored id, so it belongs to some other download.
		complete(stored + 1);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void forcedUpdateDownloadsWithProgressAndInstalls() throws Exception {
		// The forced update saves to this fixed name; its archive info is registered by path ahead
		// of the download.
		String apkPath = CommonUtils.DOWNLOAD_PATH + "zhousan.apk";
		signed(apkPath, APP_KEY, app.getPackageName());
		MainActivity main = confirmForcedUpdate();
		// The download runs off the main thread, so the test waits for the install intent rather
		// than checking at once.
		waitUntil(new Condition() {
			public boolean holds() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(APK_TYPE, install.getType());
		// A content URI under the app's FileProvider authority, ending in the saved file name,
		// where About's path used a file URI.
		assertTrue(install.getData().toString().startsWith("content://com.dream.jinhua8890department3.fileProvider/"));
		assertTrue(install.getData().toString().endsWith("/zhousan.apk"));
		assertArrayEquals(apk, Files.readAllBytes(new File(apkPath).toPath()));

		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		// The last progress text is awaited on its own rather than assumed to be set when the
		// install starts.
		waitUntil(new Condition() {
			public boolean holds() {
				return "100%".equals(((TextView) progress.findViewById(R.id.textview_download)).getText().toString());
			}
		});
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressbar_download)).getProgress());
		assertEquals("数据下载中...", shadowOf(progress).getTitle().toString());
		assertFalse(progress.isShowing());
		// The version the server reported is kept in preferences.
		assertEquals("2.0", new SharedPrefsHelper(main).getString(SharedPrefsHelper.SERVER_APP_VERSION, ""));
	}

	@Test
	public void forcedUpdateFromAnotherSignerOrPackageIsDeleted() throws Exception {
		String apkPath = CommonUtils.DOWNLOAD_PATH + "zhousan.apk";
		signed(apkPath, OTHER_KEY, app.getPackageName());
		confirmForcedUpdate();
		waitDownloadEnded(apkPath);
		assertNull(shadowOf(app).getNextStartedActivity());

		// Right key but another package name: refused and deleted just the same.
		signed(apkPath, APP_KEY, "com.example.other");
		confirmForcedUpdate();
		waitDownloadEnded(apkPath);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Until the download dialog is gone and the refused apk deleted. */
	private static void waitDownloadEnded(final String apkPath) {
		waitUntil(new Condition() {
			public boolean holds() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return "数据下载中...".equals(String.valueOf(shadowOf(dialog).getTitle())) && !dialog.isShowing()
						&& !new File(apkPath).exists();
			}
		});
	}

	/** About's check, its update dialog's OK, then the system's download; returns the apk file. */
	private File downloadFromAbout(Signature signer) throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.linearlayout_check_update).performClick();
		// The check talks to the server on a worker, so the wait runs until the update dialog with
		// its OK button is showing.
		waitUntil(new Condition() {
			public boolean holds() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.textview_ok_update) != null;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.textview_ok_update).performClick();

		// The app keeps the queued download's id in preferences; -1 is only the default for a
		// missing key.
		long id = new SharedPrefsHelper(about).getLong(SharedPrefsHelper.APK_DOWNLOAD_ID, -1L);
		DownloadManager.Request request = downloads().getRequest(id);
		ShadowDownloadManager.ShadowRequest shadowRequest = Shadow.extract(request);
		assertEquals(server.fileUrl("jinhua8890.apk"), shadowRequest.getUri().toString());
		assertEquals(APK_TYPE, shadowRequest.getMimeType().toString());

		// The system downloads the file, then tells the app.
		File file = new File(shadowRequest.getDestination().getPath());
		// The destination's folders need not exist in the fresh external storage.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(fetch(shadowRequest.getUri().toString()));
		out.close();
		// Signed before the completion broadcast, so the archive info is in place when the app
		// checks it.
		signed(file.getPath(), signer, app.getPackageName());
		complete(id);
		return file;
	}

	/** MainActivity's start: the version check finds 2.0, the user confirms the update dialog. */
	private MainActivity confirmForcedUpdate() {
		// Kept so the wait accepts only a new update dialog; a test that confirms twice would
		// otherwise match the first one at once.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(new Condition() {
			public boolean holds() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog != before && "更新提醒".equals(String.valueOf(shadowOf(dialog).getTitle()));
			}
		});
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1. 修复已知问题\n2. 优化使用体验", shadowOf(update).getMessage().toString());
		// A forced update's dialog cannot be dismissed with back.
		assertFalse(shadowOf(update).isCancelable());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return main;
	}

	private void complete(long id) {
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// The receiver runs on the main looper, so it is idled before the caller checks the
		// outcome.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** What the package manager reads from the archive's certificates. */
	private void signed(String path, Signature signer, String packageName) {
		// Keyed by path, so it may be set before or after the file is written.
		PackageInfo archive = new PackageInfo();
		archive.packageName = packageName;
		archive.signatures = new Signature[]{signer};
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, archive);
	}

	private ShadowDownloadManager downloads() {
		// With this class's Config, the extracted shadow is ShadowLegacyDownloadManager, which
		// holds the requests the app enqueued.
		return Shadow.extract(app.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	private static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// Reads until end of stream, when read returns -1.
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	/**
	 * Host glue: DownloadManager as the platform runs it for this app (targetSdk 23, so legacy
	 * storage): Robolectric's shadow refuses a public directory that is not a standard one, and
	 * its cursor has no local file name.
	 */
	@Implements(DownloadManager.Request.class)
	public static class ShadowLegacyRequest extends ShadowDownloadManager.ShadowRequest {

		/**
		 * The real request, returned so the app can keep chaining setters on it.
		 */
		@RealObject
		private DownloadManager.Request request;

		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// Any dirType is resolved against external storage instead of being checked against
			// the standard names; the base then sets the destination URI the test reads later.
			setDestinationFromBase(Environment.getExternalStoragePublicDirectory(dirType), subPath);
			return request;
		}
	}

	@Implements(DownloadManager.class)
	public static class ShadowLegacyDownloadManager extends ShadowDownloadManager {

		@Implementation
		protected Cursor query(DownloadManager.Query query) {
			// A cursor with the id and both local location columns, built anew for each query.
			MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID,
					DownloadManager.COLUMN_LOCAL_FILENAME, DownloadManager.COLUMN_LOCAL_URI});
			for (long id : ((ShadowDownloadManager.ShadowQuery) Shadow.extract(query)).getIds()) {
				DownloadManager.Request request = getRequest(id);
				// Ids with no enqueued request are left out rather than given an empty row.
				if (request != null) {
					Uri destination = ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).getDestination();
					// The file path serves as the local file name and the full URI string as the
					// local URI.
					cursor.addRow(new Object[]{id, destination.getPath(), destination.toString()});
				}
			}
			return cursor;
		}
	}
}
