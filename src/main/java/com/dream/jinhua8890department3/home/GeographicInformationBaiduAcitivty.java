/*
 * Shows the Baidu mobile map web app in a WebView, with the same back, progress, connectivity and
 * geolocation handling as the pick-point activity but without a script bridge or location client.
 * Nothing here assigns wd or jd, so the result sent back by the back key or the back label is
 * always "-" with result code -1. The connectivity receiver is registered in onResume and
 * unregistered in onPause, and the WebView's online flag follows each broadcast. Back steps
 * through WebView history before the activity finishes.
 */
package com.dream.jinhua8890department3.home;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.GpsUtils;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.CommonUtils;

public class GeographicInformationBaiduAcitivty extends BaseActivity implements
		View.OnClickListener {

	LocationBroadcastReceiver lbs;

	private boolean mInLoad;

	/**
	 * Set by the connectivity receiver and read in onPageStarted; it starts true, so a load made
	 * before any broadcast is not treated as offline.
	 */
	private volatile boolean mIsNetworkUp = true;
	private IntentFilter mNetworkStateChangedFilter;
	private BroadcastReceiver mNetworkStateIntentReceiver;

	private WebView webView;
	private TextView tvBack;
	private TextView tvTitle;
	private ProgressBar mProgressBarCircle;
	public BaiduPageViewClient mWebViewClient;
	public BaiduChromeClient mWebChromeClient;

	private String DEFAULTURL ="http://map.baidu.com/mobile/webapp/index/index/foo=bar/vt=map";
	private ProgressDialog mProgressDialog = null;

	private volatile boolean need_Break = false;
	private volatile boolean should_Goback = false;

	/**
	 * Only the initializers ever set these, so jd+"-"+wd is always "-".
	 */
	private String wd = "";
	private String jd = "";

	public static String INTENT_RESULT="result";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must precede setContentView or the framework throws; FEATURE_PROGRESS lets
		// onProgressChanged drive the window progress bar.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.geographic_information_activity);

		mNetworkStateChangedFilter = new IntentFilter();
		mNetworkStateChangedFilter
				.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mNetworkStateIntentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println(" dream--->mNetworkStateIntentReceiver Action=="
						+ intent.getAction().toString());

				if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					boolean noConnectivity = intent.getBooleanExtra(
							ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
					
					// A broadcast with no EXTRA_NO_CONNECTIVITY counts as network up, because the
					// default is false.
					mIsNetworkUp = !noConnectivity;
					if (webView != null) {
						webView.setNetworkAvailable(mIsNetworkUp);
					}
					System.out.println("dream--->mNetworkStateIntentReceiver down== "+noConnectivity);
				}

				
			}
		};

		initalView();
		
		if(!GpsUtils.isGpsEnabled(GeographicInformationBaiduAcitivty.this))
		{
			CommonUtils.showToast(GeographicInformationBaiduAcitivty.this, "请开启GPS定位!");
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent=new Intent();
		// Result code -1 is Activity.RESULT_OK; the extra here is always "-".
		intent.putExtra(INTENT_RESULT, jd+"-"+wd);
		this.setResult(-1, intent);
		GeographicInformationBaiduAcitivty.this.finish();
	}

	@Override
	public void onClick(View v) {

		try {
			switch (v.getId()) {
			case R.id.textview_back:
				Intent intent=new Intent();
				intent.putExtra(INTENT_RESULT, jd+"-"+wd);
				this.setResult(-1, intent);
				GeographicInformationBaiduAcitivty.this.finish();
				break;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	void initalView() {
		tvBack = (TextView) findViewById(R.id.textview_back);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		tvBack.setOnClickListener(this);
		tvTitle.setText("地理信息");

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				System.out.println("mProgressDialog happen key ");
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					System.out.println("mProgressDialog key back ");
					need_Break = true;
				}

				return false;
			}

		});

		webView = (WebView) findViewById(R.id.webView);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setGeolocationDatabasePath(getApplicationContext().getDir(
				"database", 0).getPath());
		webSettings.setGeolocationEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// Set last, so the files directory is the geolocation database path in effect.
		webSettings.setGeolocationDatabasePath(getFilesDir().getPath());
		webSettings.setDomStorageEnabled(true);

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		mWebViewClient = new BaiduPageViewClient();
		mWebChromeClient = new BaiduChromeClient();
		webView.setWebViewClient(mWebViewClient);
		webView.setWebChromeClient(mWebChromeClient);
		webView.loadUrl(DEFAULTURL);
		// Progress callbacks reach this bar only after onCreate returns, so assigning it after
		// loadUrl is safe.
		mProgressBarCircle = (ProgressBar)findViewById(R.id.circleProgressBar);
	}

	@Override
	protected void onResume() {
		System.out.println("dream--->GoldJinYuActivity onResmue");
		super.onResume();
		// Paired with the unregister in onPause; createInstance must come before the getInstance
		// calls made in onPause and in both web clients.
		this.registerReceiver(mNetworkStateIntentReceiver,
				mNetworkStateChangedFilter);
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		if (webView != null) {
			webView.resumeTimers();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("my browser onPause");
		try{
			need_Break = true;
			webView.stopLoading();
			webView.pauseTimers();
			CookieSyncManager.getInstance().stopSync();
			unregisterReceiver(mNetworkStateIntentReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event){
		 System.out.println("dream---->onKeyDown");
	     if (keyCode == KeyEvent.KEYCODE_BACK) {  
	    	 System.out.println("dream--->back button pressed");
	    	 // With no history left the key falls through to super, which ends in onBackPressed.
	    	 if(webView.canGoBack()){
	    		 System.out.println("webView goBack");
	    		 webView.goBack();
	    		 return true; 
	    	 }
	     }
	     return super.onKeyDown(keyCode, event);
	} 

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (webView != null) {
			// false drops only the in-memory cache; disk files stay.
			webView.clearCache(false);
		}
		System.gc();
	}

	private class BaiduChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			System.out.println("dream------>onProgressChanged progress=="
					+ newProgress);
			// Scales the WebView's 0 to 100 into the window's 0 to 10000, so 80 becomes 8000.
			GeographicInformationBaiduAcitivty.this.setProgress(newProgress * 100);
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
		@Override  
		public void onGeolocationPermissionsShowPrompt(String origin,  
		        GeolocationPermissions.Callback callback) {  
		    // Grants location to any asking origin for this prompt only; false keeps the grant
		    // from being remembered.
		    callback.invoke(origin, true, false);   
		    super.onGeolocationPermissionsShowPrompt(origin, callback);  
		} 
		
	}

	private class BaiduPageViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap icon) {
			System.out.println("onPageStarted ");
			System.out.println("url:=" + url);

			CookieSyncManager.getInstance().resetSync();

			GeographicInformationBaiduAcitivty.this.mInLoad = true;
			System.out.println("onPageStarted mIsNetworkUp=" + mIsNetworkUp);
			// While offline the WebView is kept marked offline so page script sees no network.
			if (!mIsNetworkUp) {
				if (view != null) {
					view.setNetworkAvailable(false);
				}
			} else {
				System.out
						.println("onPageStarted show Loading and disable webView ");
				if (should_Goback && mIsNetworkUp) {
					System.out.println(" onPageStarted should_Goback");
					webView.stopLoading();
					webView.goBack();
					should_Goback = false;
				} else {
					System.out.println(" onPageStarted should_Goback="
							+ should_Goback);
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			Log.d("dream", "***on page finished");

			// Calls the page's myFunction after each finished load, history steps included.
			webView.loadUrl("javascript:myFunction()");
		}

	}

	private class LocationBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// On an exact "locationAction" match it triggers geoLocate in the page once and then
			// unregisters itself.
			if(intent.getAction().equals("locationAction")){
				intent.getStringExtra("location");
				webView.loadUrl("javascript:geoLocate()");
				GeographicInformationBaiduAcitivty.this.unregisterReceiver(this);
			}
		}}

}
