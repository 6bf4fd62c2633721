/*
 * Shows a web page in a WebView under a simple title bar, using the URL and title passed in the
 * launching Intent, or the defaults held in the fields. A connectivity broadcast receiver is
 * registered in onResume and unregistered in onPause, and it passes the network state to the
 * WebView. The two client classes drive the window progress and a circular spinner while pages
 * load. The on-screen back control and the hardware back key step back through the WebView history
 * before the activity closes. A JavaScript bridge lets the loaded page open
 * VolunteerApplyActivity.
 */
package com.dream.jinhua8890department3.home;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.CommonUtils;

public class TrainBrowserAcitivty extends BaseActivity implements View.OnClickListener {
    
    /**
     * Intent extra keys that callers use to pass the page URL and the bar title.
     */
    public static String INTENT_KEY_URL = "url";
    public static String INTENT_KEY_TITLE = "title";
    protected static final String TAG = "ZHMS";
    /**
     * Used only when the Intent gives no usable URL, because onCreate overwrites it otherwise.
     */
    private String DEFAULTURL = "http://www.portal.example/";

    private String title = "浏览器";
    private TextView tvBack, tvTitle, tvClose;
    private WebView webView;
    private IntentFilter mNetworkStateChangedFilter;
    private BroadcastReceiver mNetworkStateIntentReceiver;
    private ProgressDialog mProgressDialog = null;
    /**
     * Set to true when the progress dialog sees the back key and when the activity pauses.
     */
    private volatile boolean need_Break = false;
    /**
     * When true and the network is up, onPageStarted cancels the new page, goes back once, and
     * then clears the flag.
     */
    private volatile boolean should_Goback = false;
    private volatile boolean mIsNetworkUp; // whether network is available
    /**
     * True from the start of a page load until progress reaches 100.
     */
    private boolean mInLoad;
    private ProgressBar mProgressBarCircle;

    public PageLoadClient mWebViewClient;

    public ChromeProgressClient mWebChromeClient;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.train_browser_activity);

        String url = getIntent().getStringExtra(INTENT_KEY_URL);
        title = getIntent().getStringExtra(INTENT_KEY_TITLE);
        // An empty extra or the literal text "null" (any case) counts as absent, so an extra of
        // "NULL" keeps the default URL.
        if (!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
            DEFAULTURL = url;
        }
        if (TextUtils.isEmpty(title) || "null".equalsIgnoreCase(title)) {
            title = "浏览器";
        }
        mNetworkStateChangedFilter = new IntentFilter();
        mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only created here; the receiver is registered in onResume.
        mNetworkStateIntentReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {
                System.out.println(" dream--->mNetworkStateIntentReceiver Action==" + intent.getAction().toString());
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                    System.out.println("dream--->mNetworkStateIntentReceiver down== " + noConnectivity);
                    // If a broadcast lacks EXTRA_NO_CONNECTIVITY, the default of false counts the
                    // network as up.
                    mIsNetworkUp = !noConnectivity;
                    if (webView != null) {
                        webView.setNetworkAvailable(mIsNetworkUp);
                    }
                }
            }
        };
        initalView();
    }

    public void onClick(View v) {
        try {
            switch (v.getId()) {
            case R.id.textview_back:
                // Same behavior as the hardware back key in onKeyDown: go back in history, or
                // close at the first page.
                if (webView.canGoBack()) {
                    webView.goBack();  
                } else {
                    finish();
                }
                break;
            case R.id.textview_close:
                finish();
                break;
            default:
                break;
            }

        } catch (Exception e) {
            // Exceptions are printed and then ignored, so the click has no effect.
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    void initalView() {
        tvBack = (TextView) findViewById(R.id.textview_back);
        tvTitle = (TextView) findViewById(R.id.textview_title);
        tvClose = (TextView) findViewById(R.id.textview_close);
        tvBack.setOnClickListener(this);
        tvTitle.setText(title);
        tvClose.setOnClickListener(this);

        // On this dialog, the back key sets need_Break; returning false still lets the dialog
        // handle the key itself.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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
        // 设置支持android文件协议访问
        webSettings.setAllowFileAccess(true);
        // 启用数据库
        webSettings.setDatabaseEnabled(true);
        // getDir creates the private "database" directory if it does not exist, and its path
        // becomes the WebView database location.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        // 设置数据库路径
        webSettings.setDatabasePath(dir);
        // 设置可以使用localStorage
        webSettings.setDomStorageEnabled(true);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // Page scripts can call app8890.goOuterVolunteer(). Only methods marked
        // @JavascriptInterface are exposed to them.
        webView.addJavascriptInterface(new VolunteerBridge(), "app8890");
        // 设置WebViewClient

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebViewClient = new PageLoadClient();
        mWebChromeClient = new ChromeProgressClient();
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(mWebChromeClient);
        // 载入页面

        mIsNetworkUp = CommonUtils.isNetworkAvailable(this);
        if (mIsNetworkUp) {
            webView.loadUrl(DEFAULTURL);
        }

        // Progress callbacks arrive later on the UI thread, so this field is set before
        // onProgressChanged uses it.
        mProgressBarCircle = (ProgressBar) findViewById(R.id.circleProgressBar);
    }

    protected void onResume() {
        System.out.println("dream--->GoldJinYuActivity onResmue");
        super.onResume();
        // Paired with unregisterReceiver in onPause. CONNECTIVITY_ACTION is a sticky broadcast, so
        // the current state is delivered right after registration.
        registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
        // createInstance must come before getInstance, which throws if no instance was created.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    protected void onPause() {
        super.onPause();
        System.out.println("my browser onPause");
        try {
            // pauseTimers pauses JavaScript timers for every WebView in the process, and onResume
            // resumes them. Everything is in a try, so a failed unregister does not stop the
            // pause.
            need_Break = true;
            webView.stopLoading();
            webView.pauseTimers();
            CookieSyncManager.getInstance().stopSync();
            unregisterReceiver(mNetworkStateIntentReceiver);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /*
     * 捕捉按键操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("dream---->onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("dream--->back button pressed");
            // Returning true consumes the key so the activity stays open; at the first page, super
            // handles it and the activity finishes.
            if (webView.canGoBack()) {
                System.out.println("webView goBack");
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    };

    public void onLowMemory() {
        super.onLowMemory();
        if (webView != null) {
            // Passing false clears only the in-memory cache and keeps the disk cache.
            webView.clearCache(false);
        }
        System.gc();
    }

    private class ChromeProgressClient extends WebChromeClient {

        public void onProgressChanged(WebView webView, int progress) {
            System.out.println("dream------>onProgressChanged progress==" + progress);
            // Window progress runs from 0 to 10000 while WebView reports 0 to 100, so 45 becomes
            // 4500.
            TrainBrowserAcitivty.this.setProgress(progress * 100);
            // At 100 the page is done, so cookies are flushed and the spinner hides; any lower
            // value shows the spinner again.
            if (progress == 100) {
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
    }

    private class PageLoadClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            System.out.println("onPageStarted ");
            System.out.println("url:=" + url);
            // resetSync puts off the next scheduled cookie sync while the page loads.
            CookieSyncManager.getInstance().resetSync();
            mInLoad = true;
            System.out.println("onPageStarted mIsNetworkUp=" + mIsNetworkUp);
            // With no network, the page is told that it is offline instead of being redirected.
            if (!mIsNetworkUp) {
                if (view != null) {
                    view.setNetworkAvailable(false);
                }
            } else {
                System.out.println("onPageStarted show Loading and disable webView ");
                if (should_Goback && mIsNetworkUp) {
                    System.out.println(" onPageStarted " + "should_Goback");
                    webView.stopLoading();
                    webView.goBack();
                    should_Goback = false;
                } else {
                    System.out.println(" onPageStarted " + "should_Goback=" + should_Goback);
                }
            }
        }

        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("dream","***on page finished");
            // After each page finishes, this runs the page's global myFunction through a
            // javascript: URL. If the page has no such function, the error stays inside the page.
            webView.loadUrl("javascript:myFunction()"); 
 
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link, including redirects, loads in this same WebView instead of an external
            // browser; true means the app handled it.
            view.loadUrl(url);
            return true;
        }

    }

    /**
     * Methods of this bridge are called from the WebView's JavaScript thread, not the UI thread.
     */
    public class VolunteerBridge { 
        @JavascriptInterface
        public void goOuterVolunteer() {
            Intent intent = new Intent();
            intent.setClass(TrainBrowserAcitivty.this, VolunteerApplyActivity.class);
            startActivity(intent);
        }
    }

}
