/*
 * Shows a volunteer project's page in a WebView and, when the project allows it, offers a button
 * to apply. onCreate reads the SearchActivity from the intent, sets up the WebView and posts
 * REFRESH_VIEW. Its handler loads the project URL and shows the submit view only when getButton()
 * is "Y". Tapping submit sends users who are not logged in to LoginActivity; for everyone else it
 * opens VolunteerProjectApplyActivity for a result with request code 1. A RESULT_OK reply hides
 * the submit view and loads the page again.
 */
package com.dream.jinhua8890department3.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dream.jinhua8890department3.LoginUtils;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.model.SearchActivity;
import com.dream.jinhua8890department3.util.CommonUtils;

public class VolunteerProjectDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;

    /**
     * Extra key under which the launching screen puts the Serializable project that this screen
     * shows.
     */
    public static String INTENT_KEY_SEARCH_ACTIVITY = "search_activity";

    @BindView(R.id.textview_title)
    TextView tvTitle;

    @BindView(R.id.textview_back)
    TextView mTextViewBack;

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.textview_submit)
    TextView tvSubmit;

    private ProgressDialog mProgressDialog;

    private SearchActivity searchActivity;

    //程序Handler类，用于同步UI
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {
                        // When there is no project, nothing is loaded and the submit view stays
                        // hidden as onCreate left it.
                        if (searchActivity != null) {
                            String url = searchActivity.getUrl();
                            // Blank URLs and the literal text "null" are skipped, so the WebView
                            // is never pointed at them.
                            if (!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
                                webView.loadUrl(url);
                            }

                            // The flag "Y" in any letter case allows applying; any other value,
                            // null included, hides the button.
                            if ("Y".equalsIgnoreCase(searchActivity.getButton())) {
                                tvSubmit.setVisibility(View.VISIBLE);
                            } else {
                                tvSubmit.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(VolunteerProjectDetailActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        CommonUtils.showToast(VolunteerProjectDetailActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volunteer_project_detail_activity);
        ButterKnife.bind(this);

        try {
            // A failed lookup or cast is caught here and leaves searchActivity null.
            searchActivity = (SearchActivity) getIntent().getSerializableExtra(INTENT_KEY_SEARCH_ACTIVITY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();

        // Hidden until REFRESH_VIEW has checked the project's button flag.
        tvSubmit.setVisibility(View.GONE);

        // Posting instead of calling directly defers the page load until after onCreate returns.
        myHandler.sendEmptyMessage(REFRESH_VIEW);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        tvTitle.setText("项目详情");
        mTextViewBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        // JavaScript, saved form data, zoom controls and plugins are all switched on for the
        // project page.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setSaveFormData(true);
        settings.setSavePassword(true);

        //设置可以支持缩放
        settings.setSupportZoom(true);
        //设置出现缩放工具
        settings.setBuiltInZoomControls(true);

        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        settings.setPluginState(WebSettings.PluginState.ON);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_submit:
                    // The login screen is started without asking for a result, so after logging in
                    // the user must tap submit again.
                    if (!LoginUtils.isLoggedIn(VolunteerProjectDetailActivity.this)) {
                        Intent intentLogin = new Intent();
                        intentLogin.setClass(VolunteerProjectDetailActivity.this, LoginActivity.class);
                        startActivity(intentLogin);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(VolunteerProjectDetailActivity.this, VolunteerProjectApplyActivity.class);
                    intent.putExtra(VolunteerProjectApplyActivity.INTENT_KEY_VOLUNTEER, searchActivity);
                    // Request code 1 is the one that onActivityResult matches.
                    startActivityForResult(intent, 1);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    try {
                        // Once the application succeeds the button is hidden; INVISIBLE keeps its
                        // space in the layout, unlike the GONE used in REFRESH_VIEW.
                        tvSubmit.setVisibility(View.INVISIBLE);

                        String url = searchActivity.getUrl();
                        if (!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
                            webView.loadUrl(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
