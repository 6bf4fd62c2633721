/*
 * Tests MyBrowserAcitivty by opening it with the intent extras its callers use. It then calls the
 * screen's WebViewClient, WebChromeClient and JavaScript bridge directly through Robolectric's
 * WebView shadow, and checks loaded URLs, started intents, dialogs and toasts. It covers link
 * handling and back navigation, the volunteer bridge method, alipays links with and without an app
 * that opens them, and the page's file chooser through album, camera, cancel and missing storage.
 * It also covers sharing through ShareActivity and the ShareSDK platform classes, and
 * WXEntryActivity. The helpers build the opening intent, register apps in the package manager,
 * supply a media store provider and capture the file chooser's answer.
 */
package com.dream.jinhua8890department3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.dream.jinhua8890department3.home.VolunteerApplyActivity;
import com.dream.jinhua8890department3.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

/**
 * The in-app browser as TabHomeActivity and the news list open it. Pages do not load under
 * Robolectric: the WebView's clients and the JS bridge are called as the page would call them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBrowserAcitivtyTest extends BackendTestCase {

	@Test
	public void pageOpensWithItsTitleLinksStayInsideAndBackWalksTheHistory() {
		String page = server.url("files/cwmcs/index.html");
		MyBrowserAcitivty browser = open(page, "创建文明城市", false);
		WebView web = (WebView) browser.findViewById(R.id.webView);
		assertEquals("创建文明城市", text(browser, R.id.textview_title));
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// Without show_next the share button is INVISIBLE, not GONE, so the title bar keeps its
		// layout.
		assertEquals(View.INVISIBLE, browser.findViewById(R.id.textview_next).getVisibility());

		String link = server.url("files/cwmcs/news_1.html");
		// A true return with the link as the last loaded URL means the browser loads links in its
		// own WebView rather than handing them to another app.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		// Progress below 100 shows the spinner and 100 hides it as GONE; 40 is just a value in
		// between.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, browser.findViewById(R.id.circleProgressBar).getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, browser.findViewById(R.id.circleProgressBar).getVisibility());

		// Back: a page with history goes back in the page, at its first page the screen closes.
		shadowOf(web).setCanGoBack(true);
		// The WebView reports history, so the press calls goBack once and the screen stays open.
		pressBack(browser);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(browser.isFinishing());
		shadowOf(web).setCanGoBack(false);
		pressBack(browser);
		// The count stays at 1: with no history the press closes the screen instead.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(browser.isFinishing());
		// A separate instance is used because the first is already finishing; it checks that the
		// title bar's back button also closes the screen.
		MyBrowserAcitivty other = open(page, "创建文明城市", false);
		other.findViewById(R.id.textview_back).performClick();
		assertTrue(other.isFinishing());

		// No title and no url: the defaults.
		MyBrowserAcitivty blank = open("", "", false);
		assertEquals("浏览器", text(blank, R.id.textview_title));
		assertEquals("http://www.sdaxue.com/", shadowOf((WebView) blank.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void pageBridgeOpensVolunteerRegistration() throws Exception {
		MyBrowserAcitivty browser = open(server.url("files/volunteer.html"), "志愿者", false);
		// The bridge is registered under the name app8890. Its method must carry
		// @JavascriptInterface, or pages on API 17 and later could not call it.
		Object bridge = shadowOf((WebView) browser.findViewById(R.id.webView)).getJavascriptInterface("app8890");
		assertTrue(bridge.getClass().getMethod("goOuterVolunteer").isAnnotationPresent(JavascriptInterface.class));
		((MyBrowserAcitivty.JavaScriptLoveBridge) bridge).goOuterVolunteer();
		assertEquals(VolunteerApplyActivity.class.getName(),
				shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alipayLinksGoToTheAlipayAppOrOfferToInstallIt() {
		MyBrowserAcitivty browser = open(server.url("files/pay.html"), "缴费", false);
		WebView web = (WebView) browser.findViewById(R.id.webView);
		String pay = "alipays://platformapi/startapp?appId=20000067";
		// checkActivities(true) makes startActivity throw when no installed activity can handle
		// the intent, so a missing app is noticed rather than silently ignored.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		// No Alipay client: the dialog, whose button opens Alipay's download page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pay));
		// Even with no app for alipays the override returns true, and the screen shows a message
		// dialog instead of loading the link.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未检测到支付宝客户端，请安装后重试。", shadowOf(dialog).getMessage().toString());
		// A browser for https must be present before the click, because with checkActivities on,
		// starting the download page would otherwise fail.
		installApp("com.example.browser", "https");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is idled so anything the click posted runs before the started intent is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("https://d.alipay.com", shadowOf(browser).getNextStartedActivity().getDataString());

		// With the client: the link goes to it, the page stays.
		installApp("com.eg.android.AlipayGphone", "alipays");
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pay));
		Intent alipay = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, alipay.getAction());
		assertEquals(pay, alipay.getDataString());
		assertEquals(server.url("files/pay.html"), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void pageFileUploadTakesAPhotoOrAnAlbumPicture() throws Exception {
		// Mounted storage lets the chooser offer its dialog; the last part of the test removes it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// FileProvider keeps the roots it read once per process; this test has a new external directory.
		ReflectionHelpers.<HashMap<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		MediaStoreOfALegacyApp gallery = new MediaStoreOfALegacyApp();
		// Registering the provider under the media authority makes the camera branch's insert land
		// in gallery.added.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
		MyBrowserAcitivty browser = open(server.url("files/upload.html"), "上传", false);
		WebView web = (WebView) browser.findViewById(R.id.webView);

		// Album
		Uri[][] got = new Uri[1][];
		// A true return means the screen takes over the chooser and will answer the callback
		// itself.
		assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback(got), null));
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[]{"拍照", "相册"}, shadowOf(choice).getItems());
		// Item 1 is the album. Its request is wrapped in a chooser, so the real intent is the
		// EXTRA_INTENT.
		shadowOf(choice).clickOnItem(1);
		Intent chooser = shadowOf(browser).getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri picked = Uri.parse("content://media/external/images/media/27");
		// The result is delivered against the chooser, which is the intent started for result, and
		// the picked content Uri reaches the callback as a one-element array.
		shadowOf(browser).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		assertArrayEquals(new Uri[]{picked}, got[0]);

		// Camera: the photo is written where the screen asked, then handed to the page.
		Uri[][] photo = new Uri[1][];
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback(photo), null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(browser).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is told to write to a Uri of the app's FileProvider authority; the test finds
		// the real file under temp on external storage by the Uri's last segment.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.dream.jinhua8890department3.fileProvider", output.getAuthority());
		File file = new File(Environment.getExternalStorageDirectory(), "temp/" + output.getLastPathSegment());
		FileOutputStream out = new FileOutputStream(file);
		// An 8x8 JPEG is written so a real photo file exists when the camera's result arrives.
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The camera answers RESULT_OK with no data Intent. The screen hands the page the output
		// Uri it chose and inserts the file into the media store by path with the JPEG type.
		shadowOf(browser).receiveResult(camera, Activity.RESULT_OK, null);
		assertArrayEquals(new Uri[]{output}, photo[0]);
		assertEquals(file.getAbsolutePath(), gallery.added.getAsString(MediaStore.Images.Media.DATA));
		assertEquals("image/jpeg", gallery.added.getAsString(MediaStore.Images.Media.MIME_TYPE));

		// Cancelling the choice tells the page that no file was chosen.
		Uri[][] none = {new Uri[0]};
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback(none), null);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// A dialog's cancel reaches its listener through a message, so the main looper is idled
		// before the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(none[0]);

		// No storage card: only the toast, and the page is told that no file was chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Keeping the last dialog lets the identity check prove that no new choice dialog was
		// shown.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		Uri[][] noCard = {new Uri[0]};
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback(noCard), null);
		assertEquals("请插入手机存储卡再使用本功能", ShadowToast.getTextOfLatestToast());
		assertTrue(last == ShadowAlertDialog.getLatestAlertDialog());
		assertNull(noCard[0]);
	}

	@Test
	public void sharingThePageToWechatMomentsAndQq() {
		String page = server.url("files/news/35.html");
		// show_next makes the share button visible, and the button starts ShareActivity with the
		// page's title and URL.
		MyBrowserAcitivty browser = open(page, "志愿服务进社区", true);
		assertEquals(View.VISIBLE, browser.findViewById(R.id.textview_next).getVisibility());
		browser.findViewById(R.id.textview_next).performClick();
		Intent intent = shadowOf(browser).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

		// The platform's client takes each share and completes it.
		int[] targets = {R.id.textview_share_to_wechat, R.id.textview_share_to_wechat_circle, R.id.textview_share_to_qq};
		String[] platforms = {Wechat.NAME, WechatMoments.NAME, QQ.NAME};
		// Each button must add exactly one toast, the success one, and leave that platform's name
		// in Platform.sharedTo.
		for (int i = 0; i < targets.length; i++) {
			int shown = ShadowToast.shownToastCount();
			share.findViewById(targets[i]).performClick();
			assertEquals(shown + 1, ShadowToast.shownToastCount());
			assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
			assertEquals(platforms[i], Platform.sharedTo);
		}
		// After the loop, Platform.shared holds the last share's parameters, QQ's, whose title and
		// link are the ones the browser was opened with.
		assertEquals("志愿服务进社区", ReflectionHelpers.getField(Platform.shared, "title"));
		assertEquals(page, ReflectionHelpers.getField(Platform.shared, "titleUrl"));

		// What the SDK reports when the user cancels.
		PlatformActionListener listener = ReflectionHelpers.getField(share, "callBack");
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		int shown = ShadowToast.shownToastCount();
		listener.onCancel(wechat, Platform.ACTION_SHARE);
		// Cancelling shows no toast and keeps the sheet open; only the cancel button closes it.
		assertEquals(shown, ShadowToast.shownToastCount());
		assertFalse(share.isFinishing());
		share.findViewById(R.id.textview_cancel).performClick();
		assertTrue(share.isFinishing());

		// A share without a title or link is refused by the platform.
		share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// sharedTo is cleared so the final null check shows that no platform recorded this share.
		Platform.sharedTo = null;
		share.findViewById(R.id.textview_share_to_wechat).performClick();
		assertEquals("分享失败，请重试！", ShadowToast.getTextOfLatestToast());
		assertNull(Platform.sharedTo);
	}

	@Test
	public void wechatEntryOpensTheAppAndShowsItsMessage() {
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		WXMediaMessage message = new WXMediaMessage();
		WXAppExtendObject extend = new WXAppExtendObject();
		extend.extInfo = "来自金华8890的分享";
		message.mediaObject = extend;

		// A message with a media object opens SplashActivity; showing one toasts its extInfo.
		entry.onGetMessageFromWXReq(message);
		assertEquals(SplashActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		entry.onShowMessageFromWXReq(message);
		assertEquals("来自金华8890的分享", ShadowToast.getTextOfLatestToast());

		int shown = ShadowToast.shownToastCount();
		// A null message starts nothing, and a message without a media object shows no toast.
		entry.onGetMessageFromWXReq(null);
		entry.onShowMessageFromWXReq(new WXMediaMessage());
		assertNull(shadowOf(entry).getNextStartedActivity());
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	/**
	 * Sends a full press, down then up, so the screen sees the back key whichever of the two
	 * events it reacts to.
	 */
	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** As its callers start it: url, title, and show_next for shareable pages. */
	private static MyBrowserAcitivty open(String url, String title, boolean showNext) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyBrowserAcitivty.class)
				.putExtra(MyBrowserAcitivty.INTENT_KEY_URL, url)
				.putExtra(MyBrowserAcitivty.INTENT_KEY_TITLE, title);
		// show_next is put only when true, so the false case leaves the extra missing.
		if (showNext) {
			intent.putExtra(MyBrowserAcitivty.INTENT_KEY_SHOW_NEXT, true);
		}
		return Robolectric.buildActivity(MyBrowserAcitivty.class, intent).setup().get();
	}

	/** An app on the phone that opens links of this scheme. */
	private static void installApp(String packageName, String scheme) {
		// The component name only has to be unique. Its ACTION_VIEW filter needs CATEGORY_DEFAULT
		// because startActivity resolves implicit intents with that category.
		ComponentName component = new ComponentName(packageName, packageName + ".ViewActivity");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	/**
	 * Host glue: the media store as the platform gives it to a targetSdk-23 app, which may insert a
	 * picture by its path (Robolectric's fake refuses _data as for current apps).
	 */
	private static class MediaStoreOfALegacyApp extends ContentProvider {
		/**
		 * The values of the most recent insert, kept for the test to read.
		 */
		ContentValues added;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			added = values;
			// Returns a Uri under the one given so the insert looks successful; the other methods
			// return empty answers.
			return Uri.withAppendedPath(uri, "1");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Copies the value the chooser delivers into into[0], overwriting it on each call.
	 */
	private static ValueCallback<Uri[]> callback(final Uri[][] into) {
		return new ValueCallback<Uri[]>() {
			public void onReceiveValue(Uri[] value) {
				into[0] = value;
			}
		};
	}

}
