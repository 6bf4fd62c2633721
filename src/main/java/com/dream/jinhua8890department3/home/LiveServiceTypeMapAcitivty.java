/*
 * Shows a map page in a WebView and returns to the caller either the coordinates the user picked
 * or a chosen company name. onCreate turns the incoming integer district code into a string and
 * combines it with the area selected on the list screen to build the page query. It then sets up a
 * connectivity receiver, and initalView configures and loads the WebView. After that the shared
 * location client starts with the WebView attached. The page talks back through JsBridge:
 * getLatLng stores wd and jd, which both back paths pack into the result as "jd-wd", while
 * startOrder returns a company name and closes the screen. The network receiver is registered in
 * onResume and unregistered in onPause, and it shares mIsNetworkUp with the page-start callback.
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
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.GpsUtils;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.CommonUtils;

/**
 * 生活服务地图页
 */
public class LiveServiceTypeMapAcitivty extends BaseActivity implements View.OnClickListener {
    /**
     * onCreate overwrites this with the full query URL before initalView loads it.
     */
    private String DEFAULTURL = "http://jhssp.jhmap.gov.cn:9090/h5/index.html";
    private WebView webView;
    private ProgressBar mProgressBarCircle;
    private BroadcastReceiver mNetworkStateIntentReceiver;
    private IntentFilter mNetworkStateChangedFilter;
    /**
     * Starts true, so a page that starts before any connectivity broadcast arrives is treated as
     * online.
     */
    private volatile boolean mIsNetworkUp = true;
    public MapWebViewClient mWebViewClient;
    public MapChromeClient mWebChromeClient;
    /**
     * Set by onPageStarted and by any progress below 100, and cleared when progress reaches 100.
     */
    private boolean mInLoad;
    private TextView tvBack, tvTitle;
    private String dcode = "", key = "";
    private ProgressDialog mProgressDialog = null;
    /**
     * Set to true by the progress dialog's back key and by onPause.
     */
    private volatile boolean need_Break = false;
    public static String INTENT_RESULT = "result";
    public static String INTENT_KEY_DCODE = "dcode";
    /**
     * When true, the next page start with the network up is stopped and stepped back once, and the
     * flag is then cleared.
     */
    private volatile boolean should_Goback = false;
    /**
     * wd takes the first and jd the second comma-separated value from getLatLng; both start empty,
     * so leaving without a pick returns "-".
     */
    private String wd = "", jd = "";

    // 定位相关
    public LocationClient mLocationClient = null;
    LocationBroadcastReceiver lbs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws;
        // FEATURE_PROGRESS is what setProgress in onProgressChanged drives.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.live_service_type_map_activity);

        try {
            // 获取上个页面传递的值
            int int_dcode = getIntent().getIntExtra(INTENT_KEY_DCODE, 0);
            // Examples: 0 gives "", 5 gives "05", 19 gives "28", 23 gives "23".
            if (int_dcode == 0) {
                dcode = "";
            } else if (int_dcode < 10) {
                dcode = "0" + int_dcode;
            } else if (19 == int_dcode) {
                dcode = 28 + "";
            } else {
                dcode = int_dcode + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 配送区域
        String areaId = LiveServiceTypeListActivity.areaId;
        if ("00".equalsIgnoreCase(areaId)) {
            areaId = "";
        }

        // With int_dcode 5 and area "00", the query becomes mode=jmqy&dcode=05&dq=&key=&page=1.
        DEFAULTURL = "http://jhssp.jhmap.gov.cn:9090/h5/index.html?mode=jmqy&dcode=" + dcode
                + "&dq=" + areaId + "&key=&page=1";

        // 注册监听网络状态改变的广播接收者
        // create the filter
        mNetworkStateChangedFilter = new IntentFilter();
        // The filter is only used when onResume registers the receiver.
        mNetworkStateChangedFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        // create a network broadcast receiver
        mNetworkStateIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println(" dream--->mNetworkStateIntentReceiver Action==" + intent.getAction().toString());
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {

                    // The extra is true when no network remains; defaulting to false keeps the
                    // page online if the extra is absent.
                    boolean down = intent.getBooleanExtra(
                            ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                            false);
                    System.out.println("dream--->mNetworkStateIntentReceiver down== "
                            + down);
                    mIsNetworkUp = !down;
                    if (webView != null) {
                        // Updates navigator.onLine for the page script so it tracks the device's
                        // connectivity.
                        webView.setNetworkAvailable(!down);
                    }

                }

            }
        };
        // Must run before the location client is attached, because it is what assigns webView.
        initalView();
        // 定位
        mLocationClient = ((MyApplication) getApplication()).mLocationClient;
        mLocationClient.start();
        mLocationClient.enableAssistantLocation(webView); // 开启JS辅助定位
        // 检查GPS是否打开
        if (!GpsUtils.isGpsEnabled(this)) {
            CommonUtils.showToast(this, "请开启GPS定位!");
        }

    }

    /**
     * 系统返回键
     */
    @Override
    public void onBackPressed() {
        // 回传点坐标值给第一个页面
        Intent intent = new Intent();
        // If getLatLng received "(29.1,119.6)", the result is "119.6-29.1".
        intent.putExtra(INTENT_RESULT, jd + "-" + wd);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 实现onClick接口
     */
    @Override
    public void onClick(View view) {
        try {
            // Only the back text view is handled, and it returns the same result as onBackPressed.
            switch (view.getId()) {
                case R.id.textview_back:
                    // 回传点坐标值给第一个页面
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_RESULT, jd + "-" + wd);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;


                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void initalView() {
        // 标题bar
        tvBack = ((TextView) findViewById(R.id.textview_back));
        tvTitle = ((TextView) findViewById(R.id.textview_title));
        tvBack.setOnClickListener(this);
        tvTitle.setText("地图");

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Watches the dialog's back key; returning false leaves the key unconsumed, so the
        // dialog's own back handling still runs.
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
        webView = ((WebView) findViewById(R.id.webView));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 启用javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(true);// 保存输入的文本内容
        webSettings.setSavePassword(true);// 保存密码

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // flash插件
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // 打开定位
        // 设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        String dir = getFilesDir().getPath();
        webSettings.setGeolocationDatabasePath(dir);// 设置定位的数据库路径
        // 设置定位结束

        // 存储打开
        webSettings.setDomStorageEnabled(true);

        // 设置调用js的本地方法，主要是为了实现本地js语句的效果
        webView.addJavascriptInterface(new JsBridge(), "JSBridge");

        // 滚动条覆盖在内容外侧
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebViewClient = new MapWebViewClient();
        mWebChromeClient = new MapChromeClient();
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(mWebChromeClient);
        PrintLog.printLine("url=" + DEFAULTURL);
        // WebView callbacks are posted to the main thread after this method returns, so
        // mProgressBarCircle is assigned before onProgressChanged uses it.
        webView.loadUrl(DEFAULTURL);
        mProgressBarCircle = ((ProgressBar) findViewById(R.id.circleProgressBar));
    }

    @Override
    protected void onResume() {
        System.out.println("dream--->GoldJinYuActivity onResmue");
        super.onResume();
        // Paired with unregisterReceiver in onPause, so each resume registers the receiver again.
        registerReceiver(mNetworkStateIntentReceiver,
                mNetworkStateChangedFilter);

        // 设置同步cookie
        CookieSyncManager.createInstance(this);
        // Cookie syncing runs only while the activity is in the foreground; resumeTimers undoes
        // the pauseTimers call from onPause.
        CookieSyncManager.getInstance().startSync();
        if (webView != null)
            webView.resumeTimers();

    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("my browser onPause");
        try {
            // Stops loading, WebView timers and cookie sync while the activity is hidden; all of
            // it sits inside one try, and errors are only printed.
            need_Break = true;
            webView.stopLoading();
            webView.pauseTimers();

            CookieSyncManager.getInstance().stopSync();
            unregisterReceiver(mNetworkStateIntentReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("dream---->onKeyDown");
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            System.out.println("dream--->back button pressed");
            // Back first walks the WebView history; once no history remains, super's handling
            // leads to onBackPressed, which returns the coordinates.
            if (webView.canGoBack()) {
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
            // Passing false clears only the in-memory cache and keeps the disk cache files.
            webView.clearCache(false);
        }
        System.gc();
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    // UI控制类
    private class MapWebViewClient extends WebViewClient {

        // 在开始加载网页时会回调
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            System.out.println("onPageStarted ");
            System.out.println("url:=" + url);

            // 同步cookie
            CookieSyncManager.getInstance().resetSync();
            mInLoad = true;
            // 判断是否联网
            System.out.println("onPageStarted mIsNetworkUp=" + mIsNetworkUp);
            // When offline, the view is marked offline and the go-back check is skipped.
            if (!mIsNetworkUp) {
                if (view != null) {
                    view.setNetworkAvailable(false);
                }
            } else {
                System.out.println("onPageStarted show Loading "
                        + "and disable webView ");

                // 如果should_Goback，则直接停止当前url，再调用goBack
                if (should_Goback && mIsNetworkUp) {
                    System.out.println(" onPageStarted should_Goback");
                    webView.stopLoading();
                    webView.goBack();
                    should_Goback = false;
                } else {
                    System.out
                            .println(" onPageStarted should_Goback=" + should_Goback);
                }
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("dream", "***on page finished");
            // Runs the page's myFunction after every finished page load.
            webView.loadUrl("javascript:" + "myFunction()");

        }

    }

    // UI控制类
    private class MapChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            System.out.println("dream------>onProgressChanged progress=="
                    + newProgress);
            // Window progress runs from 0 to 10000, so WebView's 0 to 100 is scaled by 100; for
            // example, 45 becomes 4500.
            setProgress(newProgress * 100);
            // At 100 the spinner is hidden and cookies are flushed; any lower value shows the
            // spinner again.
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

        // 请求定位信息
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       final GeolocationPermissions.Callback callback) {
            // origin是请求地址,callback是回调对象
            callback.invoke(origin, true, false);

            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

    }

    // js交互
    final class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        // 选取坐标点回传值到app
        public void getLatLng(final String jsstr) {
            // Called from page script on a WebView background thread, not the main thread; the raw
            // string is shown as a toast first.
            CommonUtils.showToast(LiveServiceTypeMapAcitivty.this, jsstr);
            try {
                // Takes the text between the first "(" and the last character, so "LatLng(29.1,
                // 119.6)" becomes "29.1, 119.6"; a string without a comma updates wd and leaves jd
                // unchanged.
                String s = jsstr.substring(jsstr.indexOf("(") + 1, jsstr.length() - 1);
                String[] s1 = s.split(",");
                wd = s1[0].trim();
                jd = s1[1].trim();

                PrintLog.printLine(jd + "-" + wd);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // 显示一个toast的控制输出方法
        @JavascriptInterface
        public void showToast(final String jsstr) {
            CommonUtils.showToast(LiveServiceTypeMapAcitivty.this, jsstr);
        }

        // 回传选中的公司名并关闭页面
        @JavascriptInterface
        public void startOrder(String companyname) {

            // This result carries only "companyname" and no coordinates, so the caller can tell
            // the two outcomes apart by their extras.
            Intent intent = new Intent();
            intent.putExtra("companyname", companyname);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    // 接收定位广播
    private class LocationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // On "locationAction", asks the page to run geoLocate, then unregisters itself so only
            // the first matching broadcast is handled.
            if (intent.getAction().equals("locationAction")) {
                intent.getStringExtra("location");
                // 调用js代码，从而带动源生代码

                webView.loadUrl("javascript:geoLocate()");
                // 获取到定位的值时，取消此广播接收者
                unregisterReceiver(this);

            }

        }

    }

}
