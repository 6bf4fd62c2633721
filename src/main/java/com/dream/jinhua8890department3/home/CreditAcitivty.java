/*
 * Shows two web pages in two WebViews, switched by a pair of tab labels, with one page visible at
 * a time. onCreate requests window progress features, builds a connectivity receiver and calls
 * initalView, which configures both views and starts both loads; it then hides the credit view so
 * the query tab shows first. tabPosition records the visible tab so the back key can walk that
 * view's history. The receiver is registered in onResume and unregistered in onPause, and the
 * network state it reads reaches both views and PageLoadClient. ProgressChromeClient drives the
 * window progress bar and the circular spinner from the load progress.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;

public class CreditAcitivty extends BaseActivity implements View.OnClickListener {

    private TextView tvBack, tvTitle;
    private ProgressDialog mProgressDialog = null;
    private WebView webViewQuery;
    private WebView webViewCredit;
    /**
     * Loaded into webViewQuery when initalView runs.
     */
    private static String URL_QUERY = "http://credit-portal.example/pages/company.html";
    /**
     * Loaded into webViewCredit, which starts hidden.
     */
    private static String URL_CREDIT = "http://credit-portal.example/pages/companyGredit.html";
    private TextView tvTabQuery, tvTabCredit;
    /**
     * Set to true when the progress dialog sees a back key and in onPause; volatile so writes are
     * visible across threads.
     */
    private volatile boolean need_Break = false;
    private ProgressBar mProgressBarCircle;
    /**
     * True while a page is loading: onPageStarted sets it, and progress reaching 100 clears it.
     */
    private boolean mInLoad;
    /**
     * Reassigned in initalView; afterwards it refers to the chrome client attached to
     * webViewCredit, and webViewQuery keeps the first instance.
     */
    public ProgressChromeClient mWebChromeClient;
    /**
     * Also reassigned in initalView; webViewQuery uses the first instance, and webViewCredit gets
     * a separate PageLoadClient built inline.
     */
    public PageLoadClient mWebViewClient;

    private IntentFilter mNetworkStateChangedFilter;
    private BroadcastReceiver mNetworkStateIntentReceiver;
    /**
     * Assumed up until the first connectivity broadcast arrives; onPageStarted reads it.
     */
    private volatile boolean mIsNetworkUp = true;
    /**
     * When true and the network is up, the next onPageStarted stops webViewQuery, takes it back
     * one page and resets this flag.
     */
    private volatile boolean should_Goback = false;
    /**
     * 1 means the query tab and 2 the credit tab; it starts at 1 to match the view left visible by
     * onCreate.
     */
    private int tabPosition = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws;
        // FEATURE_PROGRESS lets setProgress in ProgressChromeClient drive the title bar.
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.credit_activity);

        // Only built here; the receiver is registered in onResume.
        mNetworkStateChangedFilter = new IntentFilter();
        mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        mNetworkStateIntentReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                System.out.println(" dream--->mNetworkStateIntentReceiver Action==" + intent.getAction().toString());
                if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // With the extra absent the default false applies, so the network counts as
                    // up; setNetworkAvailable sets the online state that page JavaScript sees.
                    boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                    System.out.println("dream--->mNetworkStateIntentReceiver down== " + noConnectivity);
                    mIsNetworkUp = !noConnectivity;
                    if (webViewQuery != null) {
                        webViewQuery.setNetworkAvailable(mIsNetworkUp);
                    }
                    if (webViewCredit != null) {
                        webViewCredit.setNetworkAvailable(mIsNetworkUp);
                    }
                }
            }
        };

        // Must run before the next line, which uses webViewCredit assigned inside it; hiding that
        // view leaves the query page shown, as tabPosition 1 expects.
        initalView();
        webViewCredit.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Any exception from a click is printed instead of crashing the activity.
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    this.finish();
                    break;
                case R.id.textview_tab_query:
                    // resetTab hides both views and greys both labels, so only the tab chosen here
                    // ends up visible and highlighted.
                    resetTab();
                    tvTabQuery.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue));
                    tvTabQuery.setTextColor(getResources().getColor(R.color.black));
                    webViewQuery.setVisibility(View.VISIBLE);
                    // Recorded so onKeyDown steps back through the history of the view now shown.
                    tabPosition = 1;
                    break;
                case R.id.textview_tab_credit:
                    resetTab();
                    tvTabCredit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue));
                    tvTabCredit.setTextColor(getResources().getColor(R.color.black));
                    webViewCredit.setVisibility(View.VISIBLE);
                    tabPosition = 2;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts both tabs in the unselected state; each tab branch in onClick calls it before
     * highlighting its own tab.
     */
    private void resetTab() {
        tvTabQuery.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvTabCredit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvTabQuery.setTextColor(getResources().getColor(R.color.left_menu_gray));
        tvTabCredit.setTextColor(getResources().getColor(R.color.left_menu_gray));
        webViewQuery.setVisibility(View.GONE);
        webViewCredit.setVisibility(View.GONE);
    }

    void initalView() {
        tvBack = (TextView) findViewById(R.id.textview_back);
        tvTitle = (TextView) findViewById(R.id.textview_title);
        tvBack.setOnClickListener(this);
        tvTitle.setText("征信诚信");
        tvTabQuery = (TextView) findViewById(R.id.textview_tab_query);
        tvTabCredit = (TextView) findViewById(R.id.textview_tab_credit);
        tvTabQuery.setOnClickListener(this);
        tvTabCredit.setOnClickListener(this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Returning false leaves the key to the dialog's default handling, so a back press still
        // reaches it after need_Break is set.
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                System.out.println("mProgressDialog happen key ");
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    System.out.println("mProgressDialog key back ");
                    need_Break = true;
                }
                return false;
            }
        });

        webViewQuery = (WebView) findViewById(R.id.webView_query);
        WebSettings webSettings = webViewQuery.getSettings();
        // JavaScript must stay on for the javascript: call in onPageFinished; saved passwords are
        // off and zoom controls are on.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webViewQuery.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebViewClient = new PageLoadClient();

        mWebChromeClient = new ProgressChromeClient();
        webViewQuery.setWebViewClient(mWebViewClient);
        webViewQuery.setWebChromeClient(mWebChromeClient);
        // Both pages start loading here, so the credit page loads while still hidden.
        webViewQuery.loadUrl(URL_QUERY);

        mProgressBarCircle = (ProgressBar) findViewById(R.id.circleProgressBar);

        webViewCredit = (WebView) findViewById(R.id.webView_credit);
        WebSettings webSettings_credit = webViewCredit.getSettings();
        webSettings_credit.setJavaScriptEnabled(true);
        webSettings_credit.setSaveFormData(true);
        webSettings_credit.setSavePassword(false);
        webSettings_credit.setSupportZoom(true);
        webSettings_credit.setBuiltInZoomControls(true);
        webSettings_credit.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings_credit.setPluginState(WebSettings.PluginState.ON);
        webViewCredit.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebViewClient = new PageLoadClient();
        mWebChromeClient = new ProgressChromeClient();
        // Each view gets its own PageLoadClient instance.
        webViewCredit.setWebViewClient(new PageLoadClient());
        webViewCredit.setWebChromeClient(mWebChromeClient);
        webViewCredit.loadUrl(URL_CREDIT);
    }

    @Override
    protected void onResume() {
        System.out.println("dream--->GoldJinYuActivity onResmue");
        super.onResume();
        // Paired with unregisterReceiver in onPause so the receiver is attached only while the
        // activity is in the foreground.
        registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);

        // createInstance must come before any getInstance call, and onPause and both web clients
        // make such calls.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        if (webViewQuery != null) {
            // resumeTimers and pauseTimers act on every WebView in the process, not just this one.
            webViewQuery.resumeTimers();
        }
        if (webViewCredit != null) {
            webViewCredit.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("my browser onPause");

        // If the receiver is not registered, unregisterReceiver throws; the catch prints the error
        // and the pause completes.
        try {
            need_Break = true;
            webViewQuery.stopLoading();
            webViewQuery.pauseTimers();

            webViewCredit.stopLoading();
            webViewCredit.pauseTimers();
            CookieSyncManager.getInstance().stopSync();
            // unregister receiver
            unregisterReceiver(mNetworkStateIntentReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("dream---->onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("dream--->back button pressed");

            // Back goes to the previous page of the visible view and consumes the key; with no
            // history, the default handling runs and closes the activity.
            if (1 == tabPosition && webViewQuery.canGoBack()) {
                System.out.println("webView goBack");
                webViewQuery.goBack();
                return true;
            } else if (2 == tabPosition && webViewCredit.canGoBack()) {
                System.out.println("webView goBack");
                webViewCredit.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (webViewQuery != null) {
            // false clears only the in-memory cache and keeps cached files on disk.
            webViewQuery.clearCache(false);
        }
        if (webViewCredit != null) {
            webViewCredit.clearCache(false);
        }
        System.gc();
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {

            System.out.println("dream------>onProgressChanged progress==" + progress);
            // WebView progress runs from 0 to 100 but window progress runs to 10000, so 45 becomes
            // 4500.
            CreditAcitivty.this.setProgress(progress * 100);
            // At 100 the cookies are flushed and the spinner hidden; any lower value shows the
            // spinner.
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
            // resetSync delays the next scheduled cookie sync while this page loads.
            CookieSyncManager.getInstance().resetSync();
            mInLoad = true;

            System.out.println("onPageStarted mIsNetworkUp=" + mIsNetworkUp);
            // When offline, the view that is starting is marked unavailable and nothing else
            // happens.
            if (!mIsNetworkUp) {
                if (view != null) {
                    view.setNetworkAvailable(false);
                }
            } else {
                System.out.println("onPageStarted show Loading and disable webView ");
                // This acts on webViewQuery whichever view started the page.
                if (should_Goback && mIsNetworkUp) {
                    System.out.println(" onPageStarted should_Goback");
                    webViewQuery.stopLoading();
                    webViewQuery.goBack();
                    should_Goback = false;
                } else {
                    System.out.println(" onPageStarted should_Goback=" + should_Goback);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("dream", "***on page finished");
            // Runs after every page, including pages reached by links, and calls a myFunction the
            // page itself must define.
            view.loadUrl("javascript:myFunction()");
        }
    }
}
