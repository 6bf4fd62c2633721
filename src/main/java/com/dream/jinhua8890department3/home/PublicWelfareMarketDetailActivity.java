/*
 * Shows the detail page for one public-welfare market company. onCreate reads the Company passed
 * in the intent, sizes the banner ViewPager to the screen width and starts a DataLoadThread. That
 * thread posts messages to myHandler, which handles them on the main thread: it shows a progress
 * dialog, requests the company detail through ApiClient, then refreshes the banner and text fields
 * and dismisses the dialog. The fields company, mListUrl, message and success are shared by the
 * thread, the response callback and the handler. Once started, SHOW_NEXT re-posts itself every
 * PAGE_DURATION milliseconds to rotate the banner until onDestroy clears the handler's queue.
 */
package com.dream.jinhua8890department3.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.BaseAdPagerAdapter;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.Company;
import com.dream.jinhua8890department3.model.Url;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.ImageOptions;
import com.dream.jinhua8890department3.util.ImageOptionsFactory;
import com.dream.jinhua8890department3.util.PrintLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that a single onClick handles the back button and the three tabs
 * registered in initViews.
 */
public class PublicWelfareMarketDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These fields are filled by ButterKnife.bind in onCreate through the matching _ViewBinding
     * class, which assigns them directly, so they must not be private.
     */
    @BindView(R.id.textview_back)
    TextView tvBack;
    @BindView(R.id.textview_title)
    TextView tvTitle;
    @BindView(R.id.textview_tab_team)
    TextView tvTabTeam;
    @BindView(R.id.textview_tab_store)
    TextView tvTabStore;
    @BindView(R.id.textview_tab_use)
    TextView tvTabUse;
    @BindView(R.id.textview_team_intro)
    TextView tvTeamIntro;
    @BindView(R.id.textview_store_intro)
    TextView tvStoreIntro;
    @BindView(R.id.textview_use_intro)
    TextView tvUseIntro;
    @BindView(R.id.viewpage_top_ad)
    ViewPager vpTopAd;
    @BindView(R.id.linearylayout_point)
    LinearLayout llPoint;
    @BindView(R.id.textview_name)
    TextView tvName;
    @BindView(R.id.textview_price)
    TextView tvPrice;
    @BindView(R.id.textview_inventory)
    TextView tvInventory;
    @BindView(R.id.textview_type)
    TextView tvType;
    @BindView(R.id.textview_address)
    TextView tvAddress;
    @BindView(R.id.textview_phone)
    TextView tvPhone;
    @BindView(R.id.textview_contact)
    TextView tvContact;

    /**
     * Message codes for myHandler; each value picks one case in handleMessage.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int REFRESH_QUERY_VIEW = 5;
    private static final int REFRESH_TOP_BAR = 10;
    private static final int SHOW_NEXT = 11;
    private static final int REFRESH_EVA_VIEW = 12;

    /**
     * Extra key under which the caller puts a Serializable Company; onCreate reads it back with
     * getSerializableExtra.
     */
    public static String INTENT_KEY_COMPANY = "company";


    /**
     * Banner aspect ratio 720:405, which is 16:9; height = width * PIC_HEIGHT_BIG / PIC_WIDTH_BIG,
     * so a 1080 px wide screen gives 1080*405/720 = 607 after integer division.
     */
    public static int PIC_WIDTH_BIG = 720;
    public static int PIC_HEIGHT_BIG = 405;

    private ProgressDialog mProgressDialog;
    /**
     * Banner image URLs, replaced by the parsed company's url list on a successful response; the
     * adapter keeps the list object it was built with, so a later reassignment here isn't seen by
     * it.
     */
    private List<Url> mListUrl = new ArrayList<Url>();
    private BannerPagerAdapter adAdapterDynamic;
    /**
     * Ensures that REFRESH_TOP_BAR posts the first SHOW_NEXT only once; after that, SHOW_NEXT
     * re-posts itself.
     */
    private boolean isAdLoop = false;
    /**
     * Index of the selected banner page, updated by PageChangeListener and used to mark the
     * pressed dot when the dots are first built.
     */
    private int currentViewPosition = 0;
    /**
     * Delay in milliseconds between automatic banner page changes.
     */
    private int PAGE_DURATION = 6000;
    private Company company;
    /**
     * Defaults to 720 and is replaced in onCreate by the measured width; BannerPagerAdapter reuses
     * it to size each page image.
     */
    private int screenWidth = 720;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_welfare_market_detail_activity);
        ButterKnife.bind(this);
        try {
            // A missing extra leaves company null, and a failed cast is caught here; in both cases
            // REFRESH_QUERY_VIEW later skips the text fields.
            company = (Company) getIntent().getSerializableExtra(INTENT_KEY_COMPANY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        // Index 1 of the returned array ({height, width}) is the screen width in pixels.
        int[] dpi = CommonUtils.getScreenSize(this);
        screenWidth = dpi[1];
        // Copies the current margins into new FrameLayout params, then sets the width to the
        // screen width and the height by the 720:405 ratio; on a 720 px screen that is 405 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(new ViewGroup.MarginLayoutParams(vpTopAd.getLayoutParams()));
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth * PIC_HEIGHT_BIG / PIC_WIDTH_BIG;
        vpTopAd.setLayoutParams(layoutParams);
        // Loading runs off the main thread, and every view change returns through myHandler.
        new DataLoadThread().start();
    }
    private void initViews() {
        tvTitle.setText("公益集市详情");
        tvBack.setOnClickListener(this);
        tvTabTeam.setOnClickListener(this);
        tvTabStore.setOnClickListener(this);
        tvTabUse.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages, including the self-repeating SHOW_NEXT, so the handler stops
        // touching views after the activity is destroyed.
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.textview_back:
                    finish();
                    break;
                case R.id.textview_tab_store:
                    resetTab();
                    tvTabStore.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue));
                    tvTabStore.setTextColor(getResources().getColor(R.color.black));
                    tvStoreIntro.setVisibility(View.VISIBLE);
                    break;

                case R.id.textview_tab_team:
                    resetTab();
                    tvTabTeam.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue));
                    tvTabTeam.setTextColor(getResources().getColor(R.color.black));
                    tvTeamIntro.setVisibility(View.VISIBLE);
                    break;

                case R.id.textview_tab_use:
                    resetTab();
                    tvTabUse.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue));
                    tvTabUse.setTextColor(getResources().getColor(R.color.black));
                    tvUseIntro.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the underline, greys all three tabs and hides their intros so only the tab chosen
     * next is highlighted and shown.
     */
    private void resetTab() {
        tvTeamIntro.setVisibility(View.GONE);
        tvStoreIntro.setVisibility(View.GONE);
        tvUseIntro.setVisibility(View.GONE);
        tvTabTeam.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvTabStore.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvTabUse.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvTabTeam.setTextColor(getResources().getColor(R.color.left_menu_gray));
        tvTabStore.setTextColor(getResources().getColor(R.color.left_menu_gray));
        tvTabUse.setTextColor(getResources().getColor(R.color.left_menu_gray));
    }

    /**
     * Posts messages in a fixed order: show progress, check the network, request the detail, then
     * the toast (when not successful), the refreshes and the dismiss. The handler takes them in
     * send order, so the dialog closes after the views refresh.
     */
    private class DataLoadThread extends Thread {

        @Override
        public void run() {
            super.run();
            Message progressMsg = new Message();
            progressMsg.what = SHOW_PROGRESS_DIALOG;
            progressMsg.obj = getString(R.string.progress_message_get_data);
            myHandler.sendMessage(progressMsg);
            try {
                // With no network, this posts the error toast, REFRESH_VIEW and
                // DISMISS_PROGRESS_DIALOG and returns without a request; an exception from the
                // check itself is only logged, and loading continues.
                if (!CommonUtils.isNetworkAvailable(PublicWelfareMarketDetailActivity.this)) {
                    message = getString(R.string.connection_error);
                    Message m = new Message();
                    m.what = SHOW_TOAST_MESSAGE;
                    m.obj = message;
                    myHandler.sendMessage(m);
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Cleared before the request; the callback sets it to true only when the response
                // status is "1".
                success = false;
                // If company is null, company.getId() throws, and the catch below sets the
                // unknown-error message.
                ApiClient.deleteEnterprise("0416F81929341E19", company.getId(), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            PrintLog.printLine("*****onSuccess=" + response.toString());
                            if (response != null) {
                                String status = response.optString("status");
                                // Status "1" means success; any other status stores the server's
                                // message text for the toast.
                                if ("1".equalsIgnoreCase(status)) {
                                    success = true;
                                    String detail = response.optString("detail");
                                    // The detail may be empty or the literal text "null"; both
                                    // leave company and mListUrl unchanged.
                                    if (!TextUtils.isEmpty(detail) && !"null".equalsIgnoreCase(detail)) {
                                        Company mCompany = JSON.parseObject(detail, Company.class);
                                        if (mCompany != null) {
                                            // The parsed Company replaces the old one, but the id
                                            // from the intent is copied onto it so the id stays
                                            // the one that was requested.
                                            String id = company.getId();
                                            company = mCompany;
                                            company.setId(id);
                                            mListUrl = company.getUrllist();
                                        }
                                    }
                                } else {
                                    message = response.optString("message");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        PrintLog.printLine("*****onFaile=" + responseString);
                        message = getString(R.string.error_code_message_unknown);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                message = getString(R.string.error_code_message_unknown);
            }

            // When success is still false here, the toast shows whatever message holds at this
            // point: the server text, the unknown-error text or an earlier value.
            if (!success) {
                Message m = new Message();
                m.what = SHOW_TOAST_MESSAGE;
                m.obj = message;
                myHandler.sendMessage(m);
            }
            // The refreshes are sent whatever the outcome, so the banner and fields show whatever
            // company and mListUrl hold, and the dialog is always dismissed.
            myHandler.sendEmptyMessage(REFRESH_TOP_BAR);
            myHandler.sendEmptyMessage(REFRESH_QUERY_VIEW);
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
    /**
     * Shared by DataLoadThread and the response callback: message holds the text for the error
     * toast, and success tells the thread whether to show it.
     */
    String message = null;
    boolean success = false;
    /**
     * Created while the activity is constructed, so handleMessage runs on the main thread; every
     * view change from the loader goes through here.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any earlier dialog is dismissed and dropped before a new one is made, so
                        // at most one progress dialog is held at a time.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = CommonUtils.createProgressDialog(PublicWelfareMarketDetailActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // Keeps the reference after dismissing; the next SHOW_PROGRESS_DIALOG
                        // replaces it.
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
                        CommonUtils.showToast(PublicWelfareMarketDetailActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case REFRESH_QUERY_VIEW:
                    try {
                        if (company != null) {
                            String address = company.getAddress();
                            // Empty values and the literal text "null" from the server become
                            // empty strings for address and name; phone, contact and store intro
                            // are set as returned.
                            if (TextUtils.isEmpty(address) || "null".equalsIgnoreCase(address)) {
                                address = "";
                            }
                            tvAddress.setText(address);

                            String name = company.getName();
                            if (TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name)) {
                                name = "";
                            }
                            tvName.setText(name);
                            tvPhone.setText(company.getPhone());
                            tvContact.setText(company.getLinkname());
                            tvStoreIntro.setText(company.getQyjs());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                  break;
                case REFRESH_TOP_BAR:
                    try {
                        int i = 0;
                        // With URLs present, the adapter and one dot per URL are built only on the
                        // first pass, and later passes only notify the existing adapter; with no
                        // URLs, the banner is hidden.
                        if (mListUrl != null && mListUrl.size() > 0) {
                            vpTopAd.setVisibility(View.VISIBLE);
                            if (adAdapterDynamic == null) {
                                adAdapterDynamic = new BannerPagerAdapter(PublicWelfareMarketDetailActivity.this, mListUrl);
                                vpTopAd.setAdapter(adAdapterDynamic);
                                vpTopAd.setOnPageChangeListener(new PageChangeListener());
                                vpTopAd.setCurrentItem(0);
                                llPoint.removeAllViews();
                                for (i = 0; i < mListUrl.size(); i++) {
                                    View point = new ImageView(PublicWelfareMarketDetailActivity.this);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params.leftMargin = 10;
                                    params.rightMargin = 10;
                                    // The dot at currentViewPosition gets the pressed drawable,
                                    // and every other dot gets the normal one.
                                    if (i != currentViewPosition) {
                                        point.setBackgroundResource(R.drawable.point_normal);
                                    } else {
                                        point.setBackgroundResource(R.drawable.point_press);
                                    }
                                    llPoint.addView(point, params);
                                }
                            } else {
                                adAdapterDynamic.notifyDataSetChanged();
                            }
                        } else {
                            vpTopAd.setVisibility(View.GONE);
                        }
                        // The loop starts even when the banner is hidden; SHOW_NEXT then only
                        // re-posts itself without moving pages.
                        if (!isAdLoop) {
                            isAdLoop = true;
                            myHandler.sendEmptyMessageDelayed(SHOW_NEXT, PAGE_DURATION);// PAGE_DURATION 之后让它自己跳动。
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case SHOW_NEXT:
                    try {
                        // Wraps to the first page after the last: with 3 URLs on page 2, the next
                        // item 3 is not below 3, so page 0 is shown; with one or no URL nothing
                        // moves.
                        if (vpTopAd != null && mListUrl.size() > 1) {
                            int currentItem = vpTopAd.getCurrentItem() + 1;

                            if (currentItem < mListUrl.size()) {
                                vpTopAd.setCurrentItem(currentItem, true);
                            } else {
                                vpTopAd.setCurrentItem(0, true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Re-posted on every pass, even after an exception, so the cycle continues
                    // until onDestroy removes it.
                    myHandler.sendEmptyMessageDelayed(SHOW_NEXT, PAGE_DURATION);
                    break;
            }
        }
    };
    /**
     * Only onPageSelected does any work; the scroll callbacks are left empty.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            try {
                currentViewPosition = arg0;
                for (int i = 0; i < llPoint.getChildCount(); i++) {
                    llPoint.getChildAt(i).setBackgroundResource(R.drawable.point_normal);
                }
                llPoint.getChildAt(currentViewPosition).setBackgroundResource(R.drawable.point_press);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one banner page per Url from the list given at construction, which is kept in urls
     * for instantiateItem.
     */
    private class BannerPagerAdapter extends BaseAdPagerAdapter<Url> {
        private List<Url> urls;

        public BannerPagerAdapter(Context context, List<Url> data) {
            super(context, data);
            this.urls = data;
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            PrintLog.printLine("*****pager adapter instantiateItem->" + arg1);
            View view = null;
            try {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_home_top_ad, null);
                ImageHolder mHolder = new ImageHolder();
                mHolder.imageView = (ImageView) view.findViewById(R.id.imageview_item_guide);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(new ViewGroup.MarginLayoutParams(mHolder.imageView.getLayoutParams()));
                layoutParams.width = screenWidth;
                layoutParams.height = screenWidth * PIC_HEIGHT_BIG / PIC_WIDTH_BIG;
                mHolder.imageView.setLayoutParams(layoutParams);
                String url = urls.get(arg1).getUrl();
                if (!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
                    ImageLoader.getInstance().displayImage(url, mHolder.imageView, ImageOptionsFactory.getOptions(R.drawable.home_banner_1), ImageOptions.getLoadingListener());
                } else {
                    mHolder.imageView.setImageResource(R.drawable.home_banner_1);
                }
                ((ViewPager) arg0).addView(view);
            } catch (Exception e) {
                e.printStackTrace();
                view = null;
            }

            return view;
        }
    }

    /**
     * Holds the page's image view while instantiateItem sizes it and loads its image.
     */
    private class ImageHolder {
        private ImageView imageView;
    }
}
