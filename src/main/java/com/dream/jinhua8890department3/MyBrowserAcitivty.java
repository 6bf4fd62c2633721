/*
 * Shows a web page in a WebView with a title bar, a share button and a loading spinner, and links
 * the page to native features. The URL, title and share-button flag come from the launching
 * Intent, with defaults when they are absent or the text "null". The WebView client keeps http(s)
 * navigation inside the view and hands payment-app links to an external app. The chrome client
 * drives the progress indicators and answers the page's file inputs: the pending callback is held
 * until the user picks camera or gallery, and then onActivityResult or cancelFileChooser hands
 * back a result or null. A connectivity receiver, registered in onResume and removed in onPause,
 * keeps the WebView's network flag current.
 */
package com.dream.jinhua8890department3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.jinhua8890department3.home.VolunteerApplyActivity;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.ImageFileUtils;
import com.dream.jinhua8890department3.util.PrintLog;

import java.io.File;

public class MyBrowserAcitivty extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request codes that let onActivityResult tell camera results from gallery results.
	 */
	private static final int REQ_CAMERA = 100;

	private static final int REQ_CHOOSE = 101;

	protected static final String TAG = "ZHMS";

	public static String INTENT_KEY_URL = "url";
	public static String INTENT_KEY_TITLE = "title";
	public static String INTENT_KEY_SHOW_NEXT = "show_next";
	/**
	 * Set by openCarcme and handed back to the page after a REQ_CAMERA result, because the camera
	 * writes to this Uri instead of returning data.
	 */
	Uri cameraUri;
	/**
	 * Full path of the file the camera writes to; afterOpenCamera reads it.
	 */
	String imagePaths;

	/**
	 * True from page start until progress reaches 100.
	 */
	private boolean mInLoad;

	private String DEFAULTURL = "http://www.sdaxue.com/";

	private String title = "浏览器";
	private ProgressDialog mProgressDialog = null;

	private volatile boolean need_Break = false;
	private volatile boolean should_Goback = false;

	private WebView webView;
	private ProgressBar mProgressBarCircle;
	public BrowserWebViewClient mWebViewClient;
	public BrowserChromeClient mWebChromeClient;
	/**
	 * Pending file-input callback for the multi-Uri API; mUploadMessage is the single-Uri form,
	 * and onShowFileChooser clears it so the two are not both set.
	 */
	public ValueCallback<Uri[]> mUploadMessageAbove;
	private ValueCallback<Uri> mUploadMessage;
	private boolean showNext = false;
	private TextView tvNext;

	private TextView tvBack;
	private TextView tvTitle;
	private BroadcastReceiver mNetworkStateIntentReceiver;
	private IntentFilter mNetworkStateChangedFilter;
	/**
	 * Treated as up until a connectivity broadcast reports otherwise; onPageStarted reads it.
	 */
	private volatile boolean mIsNetworkUp = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which throws otherwise.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.my_browser_activity);

		// getStringExtra returns null for a missing extra, which the checks below replace with
		// defaults.
		try {
			DEFAULTURL = getIntent().getStringExtra(INTENT_KEY_URL);
			title = getIntent().getStringExtra(INTENT_KEY_TITLE);
			showNext = getIntent().getBooleanExtra(INTENT_KEY_SHOW_NEXT, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The "null" test ignores case, so "NULL" also falls back to the default page.
		if (TextUtils.isEmpty(DEFAULTURL) || "null".equalsIgnoreCase(DEFAULTURL)) {
			DEFAULTURL = "http://www.sdaxue.com/";
		}

		if (TextUtils.isEmpty(title) || "null".equalsIgnoreCase(title)) {
			title = "浏览器";
		}

		mNetworkStateChangedFilter = new IntentFilter();
		mNetworkStateChangedFilter
				.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A broadcast without EXTRA_NO_CONNECTIVITY reads as false, so the network counts as up;
		// setNetworkAvailable lets page scripts see the change through navigator.onLine.
		mNetworkStateIntentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out
						.println(" dream--->mNetworkStateIntentReceiver Action=="
								+ intent.getAction().toString());
				if (intent.getAction().equals(
						ConnectivityManager.CONNECTIVITY_ACTION)) {
					boolean noConnectivity = intent.getBooleanExtra(
							ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
					System.out
							.println("dream--->mNetworkStateIntentReceiver down== "
									+ noConnectivity);
					mIsNetworkUp = !noConnectivity;
					if (webView != null) {
						webView.setNetworkAvailable(mIsNetworkUp);
					}
				}

			}
		};
		// Runs after the extras are read because it shows title and loads DEFAULTURL.
		initalView();

		if (showNext) {
			tvNext.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, unlike GONE, keeps the share button's space in the layout.
			tvNext.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.textview_next:
				Intent intent = new Intent();
				intent.setClass(MyBrowserAcitivty.this, ShareActivity.class);
				intent.putExtra(ShareActivity.INTENT_KEY_TITLE, title);
				// Shares the starting URL from the Intent, not whatever page the user has since
				// navigated to, with a fixed description.
				intent.putExtra(ShareActivity.INTENT_KEY_URL, DEFAULTURL);
				intent.putExtra(ShareActivity.INTENT_KEY_DES, "description");
				startActivity(intent);

				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void initalView() {
		tvBack = (TextView) findViewById(R.id.textview_back);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		tvNext = (TextView) findViewById(R.id.textview_next);
		tvBack.setOnClickListener(this);
		tvTitle.setText(title);
		// Text is cleared so the button shows only the share icon set on its left.
		tvNext.setText("");
		tvNext.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.share_icon), null, null, null);
		tvNext.setOnClickListener(this);
		mProgressDialog = new ProgressDialog(MyBrowserAcitivty.this);
		mProgressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				System.out.println("mProgressDialog happen key ");
				// Returning false leaves the key unconsumed, so the dialog still handles back
				// itself after the flag is set.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					System.out.println("mProgressDialog key back ");
					need_Break = true;
				}
				return false;
			}
		});

		webView = (WebView) findViewById(R.id.webView);

		WebSettings settings = webView.getSettings();
		// Page scripts get JavaScript, content and file access, a database stored in the app's
		// private "database" directory, DOM storage and geolocation.
		settings.setJavaScriptEnabled(true);
		settings.setAllowContentAccess(true);
		settings.setAllowFileAccess(true);
		settings.setDatabaseEnabled(true);
		settings.setDatabasePath(getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath());
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		// Page scripts reach the bridge as window.app8890; only its @JavascriptInterface methods
		// are callable.
		webView.addJavascriptInterface(new JavaScriptLoveBridge(), "app8890");

		// 滚动条样式: SCROLLBARS_OUTSIDE_OVERLAY
		webView.setScrollBarStyle(0x2000000);

		mWebViewClient = new BrowserWebViewClient();
		mWebChromeClient = new BrowserChromeClient();
		webView.setWebViewClient(mWebViewClient);
		webView.setWebChromeClient(mWebChromeClient);
		// WebView callbacks arrive on the UI thread after this method returns, so
		// mProgressBarCircle is assigned before onProgressChanged can use it.
		webView.loadUrl(DEFAULTURL);

		mProgressBarCircle = ((ProgressBar) findViewById(R.id.circleProgressBar));

	}

	@Override
	protected void onResume() {
		System.out.println("dream--->GoldJinYuActivity onResmue");
		super.onResume();
		// Paired with unregisterReceiver in onPause so each resume/pause cycle registers the
		// receiver exactly once.
		registerReceiver(mNetworkStateIntentReceiver,
				mNetworkStateChangedFilter);
		// createInstance must precede getInstance, which the page and progress callbacks also
		// call.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		if (webView != null) {
			webView.resumeTimers();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mNetworkStateIntentReceiver);
		System.out.println("my browser onPause");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("dream---->onKeyDown");

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("dream--->back button pressed");
			// Back first walks the WebView's history; only with no history left does the default
			// handling finish the activity.
			if (webView.canGoBack()) {
				System.out.println("webView goBack");
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/*****************************************************
	 * WebViewClients and WebChromeClients **************************************************
	 ******/

	private class BrowserWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			System.out.println("onPageStarted ");
			System.out.println("url:=" + url);
			// Restarts the cookie sync timer for the new page; onProgressChanged forces a sync at
			// 100%.
			CookieSyncManager.getInstance().resetSync();
			mInLoad = true;
			System.out.println("onPageStarted mIsNetworkUp=" + mIsNetworkUp);
			// With the network down, the view is told so and no redirect is attempted.
			if (!mIsNetworkUp) {
				if (view != null) {
					view.setNetworkAvailable(false);
				}
			} else {
				System.out
						.println("onPageStarted show Loading and disable webView ");
				// Cancels the new load and steps back one page, then clears the flag so this
				// happens only once.
				if (should_Goback && mIsNetworkUp) {
					System.out.println(" onPageStarted should_Goback");
					webView.stopLoading();
					webView.goBack();
					should_Goback = false;
				} else {
					System.out
							.println(" onPageStarted should_Goback="
									+ should_Goback);
				}

			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.d("dream", "***on page finished");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returns true for every URL, so the WebView never navigates on its own: http and
			// https links are reloaded here, payment-app schemes go to another app, and any other
			// scheme is dropped.
			final Activity context = MyBrowserAcitivty.this;
			if (url.startsWith("alipays:") || url.startsWith("alipay")) {
				// If no installed app handles the scheme, startActivity throws and a dialog offers
				// to open the install page in a browser instead.
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(url)));
				} catch (Exception e) {
					new AlertDialog.Builder(context)
							.setMessage("未检测到支付宝客户端，请安装后重试。")
							.setPositiveButton("立即安装",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											Uri alipayUrl = Uri
													.parse("https://d.alipay.com");
											context.startActivity(new Intent(
													Intent.ACTION_VIEW,
													alipayUrl));
										}
									}).setNegativeButton("取消", null).show();
				}
			} else if (url.startsWith("http") || url.startsWith("https")) {

				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Logs the failing URL, then leaves the default handling in place, which cancels the
			// load.
			PrintLog.printLine("*******onReceivedSslError-->" + error.getUrl());
			super.onReceivedSslError(view, handler, error);
		}
	}

	private class BrowserChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			System.out.println("dream------>onProgressChanged progress=="
					+ newProgress);

			// The window progress feature expects 0 to 10000, so the WebView's 0 to 100 is scaled:
			// 45 becomes 4500.
			MyBrowserAcitivty.this.setProgress(newProgress * 100);

			// At 100 the page is done: cookies are flushed and the spinner hidden; any lower value
			// marks loading and shows it.
			if (newProgress == 100) {
				if (mInLoad) {
					mInLoad = false;
				}
				CookieSyncManager.getInstance().sync();
				mProgressBarCircle.setVisibility(View.GONE);
			} else {
				if (!mInLoad) {
					mInLoad = true;
				}
				mProgressBarCircle.setVisibility(View.VISIBLE);
			}
		}

		// For Android 5.0+
		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {

			boolean retValue = true;

			// Cancel any pending chooser before keeping the new callback
			if (mUploadMessageAbove != null) {

				mUploadMessageAbove.onReceiveValue(null);
				mUploadMessageAbove = null;
			}
			mUploadMessageAbove = filePathCallback;
			// With only the array callback set, cancelFileChooser and onActivityResult answer this
			// request.
			mUploadMessage = null;
			try {
				// Only shows a dialog and returns; the file reaches the page later via
				// onActivityResult, which is why true tells the WebView a callback will follow.
				selectImage();

			} catch (Exception e) {
				mUploadMessageAbove = null;
				Toast.makeText(getBaseContext(), "Cannot Open File Chooser",
						Toast.LENGTH_LONG).show();
				retValue = false;
			}
			return retValue;
		}

	}

	public final boolean checkSDcard() {

		// True only when external storage is MEDIA_MOUNTED; a toast explains a false result.
		boolean flag = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);

		if (!flag) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT)
					.show();
		}
		return flag;
	}

	protected final void selectImage() {

		// Without storage the pending request is answered with null at once so the page's file
		// input is not left waiting.
		if (!checkSDcard()) {
			cancelFileChooser();
			return;
		}

		String[] items = new String[] { "拍照", "相册" };
		new AlertDialog.Builder(this)
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera, 1 the gallery, matching the order of items.
						switch (which) {
						case 0:
							// Take from camera
							openCarcme();
							break;
						case 1:
							// Take from photo_sdcard_album
							chosePic();
							break;
						default:
							break;
						}
						// 压缩图片保存路径
						compressPath = Environment.getExternalStorageDirectory()
								.getPath() + "/temp";
						// Runs after the camera or gallery Intent starts but before its result
						// comes back, so afterOpenCamera sees the new compressPath, e.g.
						// "<external>/temp/compress.jpg"; chosePic still sees the previous value.
						new File(compressPath).mkdirs();
						compressPath += File.separator + "compress.jpg";
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					// Dismissing the dialog without a choice releases the page's callback with
					// null.
					@Override
					public void onCancel(DialogInterface dialog) {
						try {
							cancelFileChooser();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}).show();
	}

	/** Tells the page's file input that no file was chosen. */
	private void cancelFileChooser() {
		// Only one callback is pending at a time, so clearing the first one found is enough.
		if (mUploadMessageAbove != null) {
			mUploadMessageAbove.onReceiveValue(null);
			mUploadMessageAbove = null;
		} else if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
	}

	private void openCarcme() {
		PrintLog.printLine("##############openCarcme-->");
		Intent intentImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);

		// Each shot gets its own file named by the current millisecond count, under
		// "<external>/temp/".
		imagePaths = Environment.getExternalStorageDirectory().getPath()
				+ "/temp/" + System.currentTimeMillis() + ".jpg";
		File saveFile = new File(imagePaths);

		if (!saveFile.getParentFile().exists()) {
			saveFile.getParentFile().mkdirs();
		}

		if (saveFile.exists())
			saveFile.delete();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			cameraUri = FileProvider.getUriForFile(MyBrowserAcitivty.this,
					MyApplication.PACKAGE_NAME + ".fileProvider", saveFile);
		} else {
			cameraUri = Uri.fromFile(saveFile);
		}

		// The camera writes the full image to this Uri and may return no data, so onActivityResult
		// hands back cameraUri itself.
		intentImage.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

		startActivityForResult(intentImage, REQ_CAMERA);
		PrintLog.printLine("##############openCarcme-->" + cameraUri.getPath());
	}

	/**
	 * Methods here run on a WebView background thread, not the UI thread; the page calls
	 * app8890.goOuterVolunteer() to open the volunteer form.
	 */
	public class JavaScriptLoveBridge {

		@JavascriptInterface
		public void goOuterVolunteer() {

			Intent intent = new Intent();
			intent.setClass(MyBrowserAcitivty.this,
					VolunteerApplyActivity.class);
			startActivity(intent);
		}

	}

	String compressPath = "";

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// With RESULT_OK, a request code other than the two handled here drops out of the switch
		// without any action.
		Uri result = null;
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQ_CAMERA:
				try {
					PrintLog.printLine("##############onActivityResult-->REQ_CAMERA");
					if (mUploadMessageAbove != null) {
						PrintLog.printLine("##############onActivityResult-->REQ_CAMERA-->mUploadMessageAbove");
						{
							// Adds the photo to the media store and writes a compressed copy, but
							// the page gets the original cameraUri, not the compressed file.
							afterOpenCamera();
							result = cameraUri;
						}

						// The array form wraps the single Uri.
						mUploadMessageAbove.onReceiveValue(new Uri[] { result });
						mUploadMessageAbove = null;
					} else if (mUploadMessage != null) {
						PrintLog.printLine("##############onActivityResult-->REQ_CAMERA-->mUploadMessage");
						{
							afterOpenCamera();
							result = cameraUri;
						}

						mUploadMessage.onReceiveValue(result);
						mUploadMessage = null;
					}
					PrintLog.printLine("##############onActivityResult-->REQ_CAMERA-->end");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			case REQ_CHOOSE:
				try {
					if (mUploadMessageAbove != null) {

						// Gallery picks arrive as intent.getData(); a null intent gives null.
						result = intent == null || resultCode != RESULT_OK ? null
								: intent.getData();
						mUploadMessageAbove.onReceiveValue(new Uri[] { result });
						mUploadMessageAbove = null;
					} else if (mUploadMessage != null) {
						result = intent == null || resultCode != RESULT_OK ? null
								: intent.getData();
						mUploadMessage.onReceiveValue(result);
						mUploadMessage = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
		} else {
			// Cancelled or failed camera and gallery results both release the pending callback
			// with null.
			try {
				switch (requestCode) {
				case REQ_CAMERA:
				case REQ_CHOOSE:
					cancelFileChooser();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	private void afterOpenCamera() {
		File f = new File(imagePaths);
		// Registers the photo with the media store before writing a compressed copy to
		// compressPath.
		addImageGallery(f);
		ImageFileUtils.compressImage(f.getPath(), compressPath);

	}

	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		// Stores the absolute path and JPEG MIME type so gallery apps list the new photo.
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private void chosePic() {
		// Removes the compressed file left by an earlier camera shot.
		ImageFileUtils.deleteFile(compressPath);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");

		// A null title lets the system show its default chooser text.
		startActivityForResult(Intent.createChooser(intent, null), REQ_CHOOSE);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		// false drops only the in-memory cache and keeps the cached disk files.
		if (webView != null)
			webView.clearCache(false);
		System.gc();
	}

	private void startAlipayActivity(String url) {
		PrintLog.printLine("alipay", "&&&&&&&&&startUp");

		Intent intent;
		try {
			// Builds an Intent from an "intent:" URI, then adds BROWSABLE and clears the component
			// so only activities that accept browsable Intents can receive it instead of a named
			// one; any failure is logged.
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);

			startActivity(intent);
			PrintLog.printLine("alipay", "&&&&&&&&&&start intent = "
					+ intent.toString());
		} catch (Exception e) {
			e.printStackTrace();
			PrintLog.printLine("alipay", "&&&&&&&&&&error " + e.getMessage());
		}
	}

}
