/*
 * Drives the home tab screen: two auto-rotating advertisement pagers, a pager of function
 * shortcuts, and three switchable lists (news of type "2", announcements of type "5" and volunteer
 * projects for type "-1") inside one pull-to-refresh scroll view. Loading is done by short-lived
 * worker threads that request data through ApiClient or, when the network is unavailable, read
 * JSON cached in preferencesSettings, and they hand results to myHandler. myHandler runs on the
 * thread that built the activity and rebuilds the views. Each load thread posts
 * SHOW_PROGRESS_DIALOG first, fills a shared list, then posts a refresh message followed by
 * DISMISS_PROGRESS_DIALOG. The type field ties tab clicks, pull gestures and NewsLoadThread
 * together, and a page counter advances only when a non-empty page is appended.
 */
package com.dream.jinhua8890department3.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.BaseAdPagerAdapter;
import com.dream.jinhua8890department3.DualArrayAdapter;
import com.dream.jinhua8890department3.ListBaseAdapter;
import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.LoginUtils;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.MyBrowserAcitivty;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.me.NetworkAskListActivity;
import com.dream.jinhua8890department3.model.Advertisement;
import com.dream.jinhua8890department3.model.NewsModel;
import com.dream.jinhua8890department3.model.SearchActivity;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.DensityUtils;
import com.dream.jinhua8890department3.util.ImageOptions;
import com.dream.jinhua8890department3.util.ImageOptionsFactory;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.view.ExpandListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Registers itself in initViews as the click listener for the three tab labels, so onClick tells
 * tabs apart by view id.
 */
public class TabHomeActivity extends BaseActivity implements OnClickListener {

      /**
       * Message codes for myHandler: worker threads cannot touch views, so they post these codes
       * and the handler does the UI work on its own thread.
       */
      private static final int SHOW_PROGRESS_DIALOG = 2;
      private static final int DISMISS_PROGRESS_DIALOG = 3;
      private static final int SHOW_TOAST_MESSAGE = 4;
      private static final int REFRESH_VIEW = 1;
      /**
       * REFRESH_TOP_BAR and SHOW_NEXT serve the top pager, and REFRESH_CEN_BAR and SHOW_NEXT_CEN
       * serve the center pager; each SHOW_ message re-posts itself after PAGE_DURATION, giving an
       * endless rotation.
       */
      private static final int REFRESH_TOP_BAR = 10;
      private static final int SHOW_NEXT = 11;
      private static final int REFRESH_CEN_BAR = 20;
      private static final int SHOW_NEXT_CEN = 21;

      /**
       * Sent once from onCreate; on first use the handler builds the function pager and its dots,
       * and later sends only notify the adapter.
       */
      private static final int REFRESH_VIEWPAGE_FUNCTION = 12;

      private static final int ITEM_TYPE_HEAD = 0;
      private static final int ITEM_TYPE_CONTENT = 1;

      /**
       * The three lists share one scroll view; resetTab hides all of them and onClick shows only
       * the one matching the chosen tab.
       */
      @BindView(R.id.pull_refresh_list_announcement) ExpandListView elvAnnouncement;
      @BindView(R.id.pull_refresh_list_dynamic) ExpandListView elvDynamic;
      @BindView(R.id.pull_refresh_list_welfare) ExpandListView elvWelfare;

      /**
       * Written by worker threads and read by the adapters on the handler's thread; each
       * successful load appends a page, and a pull-down clears the list for the current tab before
       * reloading.
       */
      private List<NewsModel> mListDynamic = new ArrayList<NewsModel>();
      private List<NewsModel> mListAnnouncement = new ArrayList<NewsModel>();
      /**
       * mListAdDynamic backs the top pager and mListAdDynamicCen the center pager; the load
       * threads clear them and refill them from the server or the cache.
       */
      private List<Advertisement> mListAdDynamic = new ArrayList<Advertisement>();
      private List<Advertisement> mListAdDynamicCen = new ArrayList<Advertisement>();
      private NewsListAdapter myAdapterAnnouncement;
      private NewsListAdapter myAdapterDynamic;
      private WelfareAdapter adapter;
      private AdPagerAdapter adAdapterDynamic;
      private AdPagerAdapter adAdapterDynamicCen;
      private ProgressDialog mProgressDialog;
      private Dialog dialog;
      /**
       * Current tab key: "2" for the dynamic list, "5" for announcements, "-1" for welfare. It
       * picks the list that pull-to-refresh resets and the request type NewsLoadThread sends, and
       * it starts on the dynamic tab.
       */
      private String type = "2";
      /**
       * Next page to request for each news list; incremented only after a non-empty page is
       * appended, and reset to DEFAULT_PAGE_START on pull-down or on a first load when the tab is
       * opened.
       */
      private int pageDynamic = MyApplication.DEFAULT_PAGE_START;
      private int pageAnnouncement = MyApplication.DEFAULT_PAGE_START;
      /**
       * Index of the highlighted dot for each ad pager, set by the page change listeners and used
       * when the dot rows are rebuilt so the highlight follows the shown page.
       */
      private int currentViewPosition = 0;
      private int currentViewPositionCen = 0;
      /**
       * Delay in milliseconds between automatic page advances of both ad pagers.
       */
      private int PAGE_DURATION = 6000;
      /**
       * Guards that at most one SHOW_NEXT or SHOW_NEXT_CEN chain is started; without them, every
       * REFRESH_ message would start another self-repeating chain and the pagers would advance
       * faster and faster.
       */
      private boolean isAdLoop = false;
      private boolean isAdLoopCen = false;
      /**
       * Replaced in onCreate by a value from CommonUtils.getScreenSize; the pager and picture
       * sizes below are all derived from it.
       */
      private int screenWidth = 720;
      /**
       * Reference picture sizes used only as width to height ratios: the top banner is 720 by 209,
       * the center ad 720 by 120, and news pictures 220 by 150.
       */
      public static int PIC_WIDTH_BIG = 720;
      public static int PIC_HEIGHT_BIG = 209;
      public static int PIC_WIDTH_AD_PHONE = 720;
      public static int PIC_HEIGHT_AD_PHONE = 120;
      public static int PIC_WIDTH_SMALL = 220;
      public static int PIC_HEIGHT_SMALL = 150;

      /**
       * The single pull-to-refresh container for the whole page; its listener in initViews routes
       * pull-down and pull-up by the current type.
       */
      @BindView(R.id.scrollview) PullToRefreshScrollView mPullToRefreshScrollViewDynamic;
      @BindView(R.id.viewpage_top_ad) ViewPager vpTopAd;
      @BindView(R.id.linearylayout_point) LinearLayout llPoint;
      @BindView(R.id.linearylayout_point_center) LinearLayout llPointCen;

      @BindView(R.id.textview_tab_dynamic) TextView tvTabDynamic;
      @BindView(R.id.textview_tab_announcement) TextView tvTabAnnouncement;
      @BindView(R.id.textview_tab_welfare) TextView tvTabWelfare;
      @BindView(R.id.viewpage_cen_ad) ViewPager vpCenAd;

      /**
       * Highlighted dot index for the function pager, kept up to date by
       * FunctionPageChangeListener.
       */
      private int currentViewPositionFucn = 0;
      @BindView(R.id.linearylayout_point_function) LinearLayout llPointFunction;
      @BindView(R.id.viewpage_function) ViewPager vpFunction;

      private FunctionPagerAdapter funcADAdapter;
      /**
       * Each row is one page of the function pager, so the number of rows sets the page count and
       * the dot count; icon i pairs with label i in labelFuncs and with case i in
       * FunctionGridAdapter's click switch.
       */
      private Integer[][] iconFuncs = {
          {R.drawable.home_func_cjwmcs, R.drawable.home_func_shfw, R.drawable.home_func_gyzy, R.drawable.home_func_zxfw, R.drawable.home_func_gtzx, R.drawable.icon_love_bridge}
      };

      /**
       * Parallel to iconFuncs row by row and position by position; the two arrays must keep the
       * same shape or getView will index past a shorter row.
       */
      private String[][] labelFuncs = {
          {"创建文明城市", "生活服务", "公益志愿", "咨询投诉", "高铁智行", "爱心桥"}
      };

      /**
       * Volunteer project rows for the welfare tab, appended by WelfareLoadThread and shown by
       * WelfareAdapter.
       */
      private List<SearchActivity> mListMember = new ArrayList<SearchActivity>();
      /**
       * Filters passed unchanged to ApiClient.getZyzxmList; nothing in this class changes them
       * from empty.
       */
      private String keyWords = "";
      private String state = "";
      private String target = "";
      /**
       * Next welfare page to request, advanced only when a non-empty page comes back.
       */
      private int pageWelfare = MyApplication.DEFAULT_PAGE_START;

      /**
       * Counter for the ids given to top-pager dots; it starts at the value of R.string.app_name
       * and counts up by one for each dot ever created.
       */
      private int dynamicId = R.string.app_name;


      @Override
      protected void onCreate(Bundle savedInstanceState) {
            // setContentView must come before ButterKnife.bind, because binding looks up the
            // @BindView ids in the inflated layout; initViews and the sizing below need the bound
            // fields to be set.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.tab_home_activity);
            ButterKnife.bind(this);
            // Only the second element of the array from getScreenSize is used as the width.
            this.screenWidth = CommonUtils.getScreenSize(this)[1];
            initViews();

            // Sizes the top pager to full width with a 720:209 ratio using integer math; for a
            // width of 1080 the height is 1080 * 209 / 720 = 313 (313.5 truncated), and for 720 it
            // is exactly 209.
            MarginLayoutParams clp1 = new MarginLayoutParams(vpTopAd.getLayoutParams());
            FrameLayout.LayoutParams llp1 = new FrameLayout.LayoutParams(clp1);
            llp1.width = screenWidth;
            llp1.height = screenWidth * PIC_HEIGHT_BIG / PIC_WIDTH_BIG;
            vpTopAd.setLayoutParams(llp1);

            // Same sizing for the center pager with a 720:120 ratio: a width of 1080 gives 1080 *
            // 120 / 720 = 180.
            MarginLayoutParams clp2 = new MarginLayoutParams(vpCenAd.getLayoutParams());
            FrameLayout.LayoutParams llp2 = new FrameLayout.LayoutParams(clp2);
            llp2.width = screenWidth;
            llp2.height = screenWidth * PIC_HEIGHT_AD_PHONE / PIC_WIDTH_AD_PHONE;
            vpCenAd.setLayoutParams(llp2);


            // The dynamic tab is shown first because type starts as "2", so the announcement list
            // is hidden until its tab is chosen.
            elvAnnouncement.setVisibility(View.GONE);
            // Three loads run at once; each posts SHOW_PROGRESS_DIALOG, and since the handler
            // keeps one dialog, the first DISMISS_PROGRESS_DIALOG to arrive closes it whichever
            // thread sent it.
            new TopAdLoadThread().start();
            new CenterAdLoadThread().start();
            // The function pager needs no network data, so it is built straight away through the
            // handler rather than by a thread.
            myHandler.sendEmptyMessage(REFRESH_VIEWPAGE_FUNCTION);
            new NewsLoadThread().start();
      }

      /**
       * Wires the tab labels to onClick and sets the pull listener, whose two callbacks choose the
       * list to act on from the current type.
       */
      private void initViews() {
            this.tvTabDynamic.setOnClickListener(this);
            this.tvTabAnnouncement.setOnClickListener(this);
            this.tvTabWelfare.setOnClickListener(this);

            mPullToRefreshScrollViewDynamic.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
                  @Override
                  public void onPullDownToRefresh(
                          PullToRefreshBase<ScrollView> refreshView) {
                        // A pull-down restarts the current tab: its list is cleared, its adapter
                        // is notified and dropped, and the page counter is reset, so the next
                        // REFRESH_VIEW builds a fresh adapter for the first page.
                        PrintLog.printLine("*******pull down to refresh---clear");
                        if ("2".equalsIgnoreCase(type)) {
                              // 动态
                              mListDynamic.clear();// 清除已有数据先.
                              if (myAdapterDynamic != null) {
                                    myAdapterDynamic.notifyDataSetChanged();
                                    myAdapterDynamic = null;
                                    elvDynamic.setAdapter(null);
                              }
                              // The new load asks for the first page because NewsLoadThread reads
                              // pageDynamic when it builds the request.
                              pageDynamic = MyApplication.DEFAULT_PAGE_START;
                              new NewsLoadThread().start();
                        } else if ("5".equalsIgnoreCase(type)) {
                              // 公告
                              mListAnnouncement.clear();// 清除已有数据先.
                              if (myAdapterAnnouncement != null) {
                                    myAdapterAnnouncement.notifyDataSetChanged();
                                    myAdapterAnnouncement = null;
                                    elvAnnouncement.setAdapter(null);
                              }
                              pageAnnouncement = MyApplication.DEFAULT_PAGE_START;
                              new NewsLoadThread().start();
                        } else {
                              // Any type other than "2" or "5" is treated as the welfare tab.
                              mListMember.clear();
                              if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                    adapter = null;
                                    elvWelfare.setAdapter(null);
                              }
                              pageWelfare = MyApplication.DEFAULT_PAGE_START;
                              new WelfareLoadThread().start();
                        }
                  }

                  @Override
                  public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        PrintLog.printLine("*******pull down to refresh---add");
                        // Only "-1" goes to the welfare loader; "2" and "5" both use
                        // NewsLoadThread, which picks its list from type.
                        if ("-1".equalsIgnoreCase(type)) {
                              new WelfareLoadThread().start();
                        } else {
                              new NewsLoadThread().start();
                        }
                  }
            });


      }

      @Override
      protected void onDestroy() {
            // Removes every pending message, which ends the self-repeating SHOW_NEXT and
            // SHOW_NEXT_CEN chains so they stop posting to a finished activity.
            myHandler.removeCallbacksAndMessages(null);
            super.onDestroy();
      }

      @Override
      public void onClick(View v) {
            try {
                  Intent intent = new Intent();
                  switch (v.getId()) {
                        case R.id.imageview_notice:
                              startActivity(intent);
                              break;
                        case R.id.imageview_search:
                              startActivity(intent);
                              break;
                        case R.id.textview_location:
                              intent = new Intent();
                              startActivity(intent);
                              break;
                        case R.id.textview_tab_dynamic:
                              // 动态
                              resetTab();
                              tvTabDynamic.setTextColor(getResources().getColor(R.color.color_blue));
                              tvTabDynamic.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue));
                              elvDynamic.setVisibility(View.VISIBLE);
                              type = "2";
                              // If the tab already has rows, it is only shown again and nothing is
                              // reloaded; a load starts only when the list is empty.
                              if (mListDynamic != null && mListDynamic.size() >= 1) {
                                    return;
                              }
                              // For an empty list the page counter is reset so the first page is
                              // requested.
                              pageDynamic = MyApplication.DEFAULT_PAGE_START;
                              new NewsLoadThread().start();
                              break;
                        case R.id.textview_tab_announcement:
                              // 公告
                              resetTab();
                              tvTabAnnouncement.setTextColor(getResources().getColor(R.color.color_blue));
                              tvTabAnnouncement.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue));
                              elvAnnouncement.setVisibility(View.VISIBLE);
                              type = "5";
                              if (mListAnnouncement != null && mListAnnouncement.size() >= 1) {
                                    return;
                              }
                              pageAnnouncement = MyApplication.DEFAULT_PAGE_START;
                              new NewsLoadThread().start();
                              break;
                        case R.id.textview_tab_welfare:
                              // 公益志愿
                              resetTab();
                              tvTabWelfare.setTextColor(getResources().getColor(R.color.color_blue));
                              tvTabWelfare.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue));
                              elvWelfare.setVisibility(View.VISIBLE);
                              type = "-1";
                              if (mListMember != null && mListMember.size() >= 1) {
                                    return;
                              }
                              pageWelfare = MyApplication.DEFAULT_PAGE_START;
                              new WelfareLoadThread().start();
                              break;
                        default:
                              break;
                  }
            } catch (Exception e) {
                  e.printStackTrace();
            }
      }

      /**
       * Returns all three tab labels to black with a see-through underline and hides all three
       * lists; the callers then restore the chosen one.
       */
      private void resetTab() {
            this.tvTabDynamic.setTextColor(getResources().getColor(R.color.black));
            this.tvTabAnnouncement.setTextColor(getResources().getColor(R.color.black));
            this.tvTabWelfare.setTextColor(getResources().getColor(R.color.black));
            this.elvDynamic.setVisibility(View.GONE);
            this.elvAnnouncement.setVisibility(View.GONE);
            this.elvWelfare.setVisibility(View.GONE);

            tvTabDynamic.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue_tra));
            tvTabAnnouncement.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue_tra));
            tvTabWelfare.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue_tra));

      }


      /**
       * Created while the activity is constructed, so it is bound to that thread's looper; the
       * worker threads post to it, and every view and adapter change after a load happens here.
       */
      private Handler myHandler = new Handler() {
            @SuppressWarnings("deprecation")
            public void handleMessage(Message msg) {
                  switch (msg.what) {
                        // Shows the center pager when it has ads and hides it when the list is
                        // empty; in both cases the rotation chain is started once.
                        case REFRESH_CEN_BAR:
                              try {
                                    if (mListAdDynamicCen != null && mListAdDynamicCen.size() > 0) {
                                          vpCenAd.setVisibility(View.VISIBLE);
                                          // The adapter is created once over mListAdDynamicCen
                                          // itself, so later reloads that refill the same list
                                          // only need notifyDataSetChanged.
                                          if (adAdapterDynamicCen == null) {
                                                adAdapterDynamicCen = new AdPagerAdapter(TabHomeActivity.this, mListAdDynamicCen, "2");
                                                vpCenAd.setAdapter(adAdapterDynamicCen);
                                                vpCenAd.setOnPageChangeListener(new CenterAdPageChangeListener());
                                                vpCenAd.setCurrentItem(0);
                                          } else {
                                                adAdapterDynamicCen.notifyDataSetChanged();
                                          }

                                          // The dot row is rebuilt from scratch each time to match
                                          // the current number of ads, with the dot at
                                          // currentViewPositionCen pressed; with 3 ads and
                                          // position 0 the first dot is pressed and the other two
                                          // are normal.
                                          llPointCen.removeAllViews();
                                          for (int i = 0; i < mListAdDynamicCen.size(); i++) {
                                                ImageView imageView = new ImageView(TabHomeActivity.this);
                                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                                layoutParams.leftMargin = 10;
                                                layoutParams.rightMargin = 10;
                                                if (i != currentViewPositionCen) {
                                                      imageView.setBackgroundResource(R.drawable.point_normal);
                                                } else {
                                                      imageView.setBackgroundResource(R.drawable.point_press);
                                                }
                                                llPointCen.addView(imageView, layoutParams);
                                          }

                                          // One ad needs no position hint, so dots are shown only
                                          // for two or more; INVISIBLE keeps the row's space in
                                          // the layout.
                                          if (mListAdDynamicCen != null && mListAdDynamicCen.size() >= 2) {
                                                llPointCen.setVisibility(View.VISIBLE);
                                          } else {
                                                llPointCen.setVisibility(View.INVISIBLE);
                                          }
                                    } else {
                                          vpCenAd.setVisibility(View.GONE);
                                    }

                                    if (!isAdLoopCen) {
                                          isAdLoopCen = true;
                                          myHandler.sendEmptyMessageDelayed(SHOW_NEXT_CEN, PAGE_DURATION);
                                    }
                              } catch (Exception e) {
                                    e.printStackTrace();
                              }
                              break;
                        // Built once: the adapter makes one page per row of iconFuncs, and one dot
                        // is added per row, pressed for currentViewPositionFucn.
                        case REFRESH_VIEWPAGE_FUNCTION:
                              try {
                                    if (funcADAdapter == null) {
                                          funcADAdapter = new FunctionPagerAdapter();
                                          vpFunction.setAdapter(funcADAdapter);
                                          vpFunction.setOnPageChangeListener(new FunctionPageChangeListener());
                                          vpFunction.setCurrentItem(0);

                                          llPointFunction.removeAllViews();
                                          for (int i = 0; i < iconFuncs.length; i++) {
                                                ImageView imageView = new ImageView(TabHomeActivity.this);
                                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                                layoutParams.leftMargin = 10;
                                                layoutParams.rightMargin = 10;
                                                if (i != currentViewPositionFucn) {
                                                      imageView.setBackgroundResource(R.drawable.point_normal);
                                                } else {
                                                      imageView.setBackgroundResource(R.drawable.point_press);
                                                }
                                                llPointFunction.addView(imageView, layoutParams);
                                          }
                                    } else {
                                          funcADAdapter.notifyDataSetChanged();
                                    }
                              } catch (Exception e) {
                                    e.printStackTrace();
                              }
                              break;
                        // Advances the center pager by one and wraps to the start; with 3 ads on
                        // page 2, current becomes 3, which is not below 3, so it returns to page
                        // 0. Lists of zero or one ad are left alone.
                        case SHOW_NEXT_CEN:
                              try {
                                    if (vpCenAd != null) {
                                          if (mListAdDynamicCen.size() > 1) {
                                                int current = vpCenAd.getCurrentItem();
                                                current++;
                                                if (current < mListAdDynamicCen.size()) {
                                                      vpCenAd.setCurrentItem(current, true);
                                                } else {
                                                      vpCenAd.setCurrentItem(0, true);
                                                }
                                          }
                                    }
                              } catch (Exception e) {
                                    e.printStackTrace();
                              }

                              // Re-posted whether or not the advance happened, so the chain runs
                              // until onDestroy removes it and picks up ads that arrive later.
                              myHandler.sendEmptyMessageDelayed(SHOW_NEXT_CEN, PAGE_DURATION);
                              break;
                        // Same steps as REFRESH_CEN_BAR but for the top pager, its adapter type
                        // "1" and its dot row.
                        case REFRESH_TOP_BAR:
                              try {
                                    if (mListAdDynamic != null && mListAdDynamic.size() > 0) {
                                          vpTopAd.setVisibility(View.VISIBLE);
                                          if (adAdapterDynamic == null) {
                                                adAdapterDynamic = new AdPagerAdapter(TabHomeActivity.this, mListAdDynamic, "1");
                                                vpTopAd.setAdapter(adAdapterDynamic);
                                                vpTopAd.setOnPageChangeListener(new TopAdPageChangeListener());
                                                vpTopAd.setCurrentItem(0);
                                          } else {
                                                adAdapterDynamic.notifyDataSetChanged();
                                          }

                                          llPoint.removeAllViews();
                                          for (int i = 0; i < mListAdDynamic.size(); i++) {
                                                ImageView imageView = new ImageView(TabHomeActivity.this);
                                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                                layoutParams.leftMargin = 10;
                                                layoutParams.rightMargin = 10;
                                                if (i != currentViewPosition) {
                                                      imageView.setBackgroundResource(R.drawable.point_normal);
                                                } else {
                                                      imageView.setBackgroundResource(R.drawable.point_press);
                                                }
                                                // Each top dot gets a new id from dynamicId, so ids
                                                // keep rising across refreshes and are never reused.
                                                imageView.setId(dynamicId++);
                                                llPoint.addView(imageView, layoutParams);
                                          }

                                          if (mListAdDynamic != null && mListAdDynamic.size() >= 2) {
                                                llPoint.setVisibility(View.VISIBLE);
                                          } else {
                                                llPoint.setVisibility(View.INVISIBLE);
                                          }
                                    } else {
                                          vpTopAd.setVisibility(View.GONE);
                                    }

                                    if (!isAdLoop) {
                                          isAdLoop = true;
                                          myHandler.sendEmptyMessageDelayed(SHOW_NEXT, PAGE_DURATION);
                                    }
                              } catch (Exception e) {
                                    e.printStackTrace();
                              }
                              break;
                        // Advances the top pager with the same wrap rule as SHOW_NEXT_CEN and
                        // re-posts itself after PAGE_DURATION.
                        case SHOW_NEXT:
                              try {
                                    if (vpTopAd != null) {
                                          if (mListAdDynamic.size() > 1) {
                                                int current = vpTopAd.getCurrentItem();
                                                current++;
                                                if (current < mListAdDynamic.size()) {
                                                      vpTopAd.setCurrentItem(current, true);
                                                } else {
                                                      vpTopAd.setCurrentItem(0, true);
                                                }
                                          }
                                    }
                              } catch (Exception e) {
                                    e.printStackTrace();
                              }

                              myHandler.sendEmptyMessageDelayed(SHOW_NEXT, PAGE_DURATION);
                              break;
                        // Rebinds all three lists, whichever thread sent it; an adapter is created
                        // when it is null, either on first load or after a pull-down dropped it,
                        // otherwise it is just notified.
                        case REFRESH_VIEW:
                              try {
                                    // 准备好了数据，刷新 List
                                    if (myAdapterDynamic == null) {
                                          myAdapterDynamic = new NewsListAdapter(TabHomeActivity.this, mListDynamic);
                                          elvDynamic.setAdapter(myAdapterDynamic);
                                    } else {
                                          myAdapterDynamic.notifyDataSetChanged();
                                    }

                                    if (myAdapterAnnouncement == null) {
                                          myAdapterAnnouncement = new NewsListAdapter(TabHomeActivity.this, mListAnnouncement);
                                          elvAnnouncement.setAdapter(myAdapterAnnouncement);
                                    } else {
                                          myAdapterAnnouncement.notifyDataSetChanged();
                                    }

                                    if (adapter == null) {
                                          adapter = new WelfareAdapter();
                                          elvWelfare.setAdapter(adapter);
                                    } else {
                                          adapter.notifyDataSetChanged();
                                    }

                                    // Ends the pull indicator; this case is also sent after a
                                    // failed or offline load, so the indicator never stays stuck.
                                    mPullToRefreshScrollViewDynamic.onRefreshComplete();
                              } catch (Exception e) {
                                    e.printStackTrace();
                              }
                              break;
                        // Keeps at most one dialog: any existing one is dismissed and dropped
                        // before a new one is built with the text passed in msg.obj.
                        case SHOW_PROGRESS_DIALOG:
                              try {
                                    if (dialog != null) {
                                          if (dialog.isShowing()) {
                                                dialog.dismiss();
                                          }

                                          dialog = null;
                                    }
                                    dialog = CommonUtils.createProgressDialog(TabHomeActivity.this, (String) msg.obj);
                                    dialog.show();
                              } catch (Exception e) {
                                    e.printStackTrace();
                              }
                              break;
                        // Only dismisses; the dialog reference is kept and replaced at the next
                        // SHOW_PROGRESS_DIALOG.
                        case DISMISS_PROGRESS_DIALOG:
                              try {
                                    if (dialog != null && dialog.isShowing()) {
                                          dialog.dismiss();
                                    }
                              } catch (Exception e) {
                                    e.printStackTrace();
                              }
                              break;
                        // msg.obj must be non-null; a null message makes toString throw, which the
                        // catch absorbs, so no toast appears.
                        case SHOW_TOAST_MESSAGE:
                              try {
                                    CommonUtils.showToast(TabHomeActivity.this, msg.obj.toString());
                              } catch (Exception e) {
                                    e.printStackTrace();
                              }
                              break;
                        default:
                              break;
                  }
            }
      };

      /**
       * Fills one function page's grid from one row of iconFuncs and labelFuncs and maps each cell
       * position to a screen to open.
       */
      private class FunctionGridAdapter extends DualArrayAdapter<Integer, String> {
            private Integer[] icons;
            private String[] labels;

            public FunctionGridAdapter(Context context, Integer[] list, String[] list2) {
                  super(context, list, list2);
                  this.icons = list;
                  this.labels = list2;
            }

            @Override
            public View getView(final int position, View convertview, ViewGroup parent) {
                  FunctionItemHolder holder;

                  // Reuses the recycled cell and its holder when present, so findViewById runs
                  // only when a cell is first inflated.
                  if (convertview == null) {
                        LayoutInflater inflater = (LayoutInflater) TabHomeActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertview = inflater.inflate(R.layout.list_item_home_function_gridview, null);

                        holder = new FunctionItemHolder();
                        holder.label = (TextView) convertview.findViewById(R.id.textview_item_label);
                        holder.icon = (ImageView) convertview.findViewById(R.id.imageview_item_icon);

                        convertview.setTag(holder);
                  } else {
                        holder = (FunctionItemHolder) convertview.getTag();
                  }

                  try {
                        holder.label.setText(labels[position]);
                        holder.icon.setImageResource(icons[position]);

                        // A new listener is attached every time a cell is bound, so a recycled
                        // cell always acts on its current position.
                        convertview.setOnClickListener(new OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                    try {
                                          Intent intent;
                                          switch (position) {
                                                // The city page URL gets the user's phone as a query
                                                // value only when logged in; otherwise the bare URL
                                                // is opened in MyBrowserAcitivty.
                                                case 0:
                                                      String url = "";
                                                      if (LoginUtils.isLoggedIn(TabHomeActivity.this)) {
                                                            url = "http://www.cityservice.example/cwmcs/?phone=" + MyApplication.user.getPhone();
                                                      } else {
                                                            url = "http://www.cityservice.example/cwmcs/";
                                                      }
                                                      intent = new Intent();
                                                      intent.setClass(TabHomeActivity.this, MyBrowserAcitivty.class);
                                                      intent.putExtra(MyBrowserAcitivty.INTENT_KEY_TITLE, "创建文明城市");
                                                      intent.putExtra(MyBrowserAcitivty.INTENT_KEY_URL, url);
                                                      startActivity(intent);
                                                      break;
                                                case 1:
                                                      intent = new Intent();
                                                      intent.setClass(TabHomeActivity.this, LiveServiceTypeListActivity.class);
                                                      startActivity(intent);
                                                      break;
                                                case 2:
                                                      intent = new Intent();
                                                      intent.setClass(TabHomeActivity.this, PublicWelfareVolunteerActivity.class);
                                                      startActivity(intent);
                                                      break;
                                                // Consulting needs a logged-in user: without one the
                                                // login screen opens and the break leaves the
                                                // switch; with one, NetworkAskListActivity opens on
                                                // tab 2.
                                                case 3:
                                                      if (!LoginUtils.isLoggedIn(TabHomeActivity.this)) {
                                                            intent = new Intent();
                                                            intent.setClass(TabHomeActivity.this, LoginActivity.class);
                                                            startActivity(intent);
                                                            break;
                                                      }
                                                      intent = new Intent();
                                                      intent.setClass(TabHomeActivity.this, NetworkAskListActivity.class);
                                                      intent.putExtra(NetworkAskListActivity.INTENT_KEY_TAB, 2);
                                                      intent.putExtra(NetworkAskListActivity.INTENT_KEY_TITLE, "咨询服务");
                                                      startActivity(intent);
                                                      break;
                                                // Opens the rail service page in
                                                // TrainBrowserAcitivty with a fixed title and URL;
                                                // no login is needed.
                                                case 4:
                                                      intent = new Intent();
                                                      intent.setClass(TabHomeActivity.this, TrainBrowserAcitivty.class);
                                                      intent.putExtra(TrainBrowserAcitivty.INTENT_KEY_TITLE, "金华高铁智行");
                                                      intent.putExtra(TrainBrowserAcitivty.INTENT_KEY_URL, "http://www.cityservice.example/GT8890/index.aspx");
                                                      startActivity(intent);
                                                      break;
                                                // The charity page also needs a logged-in user and
                                                // otherwise leads to the login screen.
                                                case 5:
                                                      if (!LoginUtils.isLoggedIn(TabHomeActivity.this)) {
                                                            intent = new Intent();
                                                            intent.setClass(TabHomeActivity.this, LoginActivity.class);
                                                            startActivity(intent);
                                                            break;
                                                      }

                                                      // A nickname that is empty or the text "null" is
                                                      // replaced by account, so the page always gets a
                                                      // name value.
                                                      String name = MyApplication.user.getNickname();
                                                      if (TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name)) {
                                                            name = account;
                                                      }
                                                      intent = new Intent();
                                                      intent.setClass(TabHomeActivity.this, MyBrowserAcitivty.class);
                                                      intent.putExtra(MyBrowserAcitivty.INTENT_KEY_TITLE, "8890红十字爱心桥");
                                                      // The URL carries the user's id, name, phone, avatar
                                                      // URL and party member flag as query values; only
                                                      // the name and avatar URL go through Uri.encode,
                                                      // which escapes characters such as spaces and
                                                      // ampersands that would break the query.
                                                      intent.putExtra(MyBrowserAcitivty.INTENT_KEY_URL, "http://api.cityservice.example:8080/dist/channel/activity/charity_jinhua/views/index.html?userId=" + account + "&username=" + Uri.encode(name) + "&phone=" + MyApplication.user.getPhone() + "&img=" + Uri.encode(MyApplication.user.getHeadurl()) + "&partymember=" + MyApplication.user.getPartymember());
                                                      startActivity(intent);
                                                      break;

                                                default:
                                                      break;
                                          }
                                    } catch (Exception e) {
                                          e.printStackTrace();
                                    }
                              }
                        });
                  } catch (Exception e) {
                        e.printStackTrace();
                  }

                  return convertview;
            }
      }

      /**
       * Pages the function grids; with the single row in iconFuncs there is one page, and adding a
       * row adds a page.
       */
      private class FunctionPagerAdapter extends PagerAdapter {
            @Override
            public int getCount() {
                  return iconFuncs == null ? 0 : iconFuncs.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                  // instantiateItem returns the inflated page view itself as its key, so identity
                  // comparison is enough here.
                  return view == object;
            }

            @Override
            public Object instantiateItem(View container, int position) {
                  PrintLog.printLine("*****pager adapter instantiateItem->" + position);
                  View itemView = null;
                  try {
                        LayoutInflater inflater = (LayoutInflater) TabHomeActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        itemView = inflater.inflate(R.layout.list_item_home_function, null);

                        FunctionPagerHolder holder = new FunctionPagerHolder();

                        holder.gridView = (GridView) itemView.findViewById(R.id.gridview_item_func);

                        // Each page gets its own grid adapter over row position of both arrays,
                        // and the page view is added to the pager before it is returned.
                        holder.gridView.setAdapter(new FunctionGridAdapter(TabHomeActivity.this, iconFuncs[position], labelFuncs[position]));
                        ((ViewPager) container).addView(itemView);
                  } catch (Exception e) {
                        e.printStackTrace();
                        // On any failure the page key is null, and no view was added for it.
                        itemView = null;
                  }
                  return itemView;
            }

            /**
             * Removes the same view that instantiateItem added and returned as the key.
             */
            @Override
            public void destroyItem(View container, int position, Object object) {
                  ((ViewPager) container).removeView((View) object);
            }
      }

      /**
       * vpFunction
       */
      private class FunctionPageChangeListener implements OnPageChangeListener {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            /**
             * Clears every dot, then presses the one for the selected page; if the page index has
             * no matching dot, getChildAt returns null and the catch absorbs the error.
             */
            @Override
            public void onPageSelected(int arg0) {
                  try {
                        currentViewPositionFucn = arg0;

                        for (int i = 0; i < llPointFunction.getChildCount(); i++) {
                              llPointFunction.getChildAt(i).setBackgroundResource(
                                      R.drawable.point_normal);// 去掉全部的圆点
                        }
                        llPointFunction.getChildAt(currentViewPositionFucn).setBackgroundResource(
                                R.drawable.point_press);// 对当前的圆点进行高亮显示
                  } catch (Exception e) {
                        e.printStackTrace();
                  }
            }
      }


      /**
       * vpCenAd
       */
      private class CenterAdPageChangeListener implements OnPageChangeListener {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {
                  try {
                        currentViewPositionCen = arg0;

                        for (int i = 0; i < llPointCen.getChildCount(); i++) {
                              llPointCen.getChildAt(i).setBackgroundResource(
                                      R.drawable.point_normal);// 去掉全部的圆点
                        }
                        llPointCen.getChildAt(currentViewPositionCen).setBackgroundResource(
                                R.drawable.point_press);// 对当前的圆点进行高亮显示
                  } catch (Exception e) {
                        e.printStackTrace();
                  }
            }
      }

      /**
       * vpTopAd
       */
      private class TopAdPageChangeListener implements OnPageChangeListener {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                  try {
                        currentViewPosition = arg0;

                        for (int i = 0; i < llPoint.getChildCount(); i++) {
                              llPoint.getChildAt(i).setBackgroundResource(
                                      R.drawable.point_normal);// 去掉全部的圆点
                        }
                        llPoint.getChildAt(currentViewPosition).setBackgroundResource(
                                R.drawable.point_press);// 对当前的圆点进行高亮显示
                  } catch (Exception e) {
                        e.printStackTrace();
                  }
            }
      }

      /**
       * Loads the center ads: posts the dialog, empties mListAdDynamicCen, fills it from the
       * server or the HOME_CEN_AD cache, then posts REFRESH_CEN_BAR and dismisses the dialog.
       */
      private class CenterAdLoadThread extends Thread {
            String message = null;
            boolean success = false;

            public void run() {
                  super.run();
                  Message msg = new Message();
                  msg.what = SHOW_PROGRESS_DIALOG;
                  msg.obj = getString(R.string.progress_message_get_data);
                  myHandler.sendMessage(msg);

                  // Cleared before loading so a reload replaces the ads rather than adding to
                  // them.
                  mListAdDynamicCen.clear();

                  try {
                        // Offline path: warn with a toast, fill the list from the last cached
                        // JSON, refresh the pager and stop; an empty or "null" cache leaves the
                        // list empty and the pager hidden.
                        if (!CommonUtils.isNetworkAvailable(TabHomeActivity.this)) {
                              message = getString(R.string.connection_error);

                              msg = new Message();
                              msg.what = SHOW_TOAST_MESSAGE;
                              msg.obj = message;
                              myHandler.sendMessage(msg);

                              String result = preferencesSettings.getString(SharedPrefsHelper.HOME_CEN_AD, "");
                              if (!TextUtils.isEmpty(result) && !"null".equalsIgnoreCase(result)) {
                                    List<Advertisement> list = JSON.parseArray(result, Advertisement.class);
                                    if (list != null && list.size() > 0) {
                                          mListAdDynamicCen.addAll(list);
                                    }
                              }

                              myHandler.sendEmptyMessage(REFRESH_CEN_BAR);
                              myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                              return;
                        }
                  } catch (Exception e1) {
                        e1.printStackTrace();
                  }

                  try {
                        success = false;

                        // Picture type "2" is requested for the center pager, and "1" for the top
                        // pager in TopAdLoadThread.
                        ApiClient.getSystemPicture("2", new JsonHttpResponseHandler() {
                              @Override
                              public void onSuccess(int statusCode, Header[] headers,
                                                    JSONObject response) {
                                    try {
                                          PrintLog.printLine("*****onSuccess=" + response.toString());
                                          if (response != null) {
                                                // Only status "1" counts as success; any other
                                                // status takes the server's message for the toast.
                                                if ("1".equals(response.optString("status"))) {
                                                      success = true;
                                                      String result = response.optString("showlist");
                                                      if (!TextUtils.isEmpty(result) && !"null".equalsIgnoreCase(result)) {
                                                            List<Advertisement> list = JSON.parseArray(result, Advertisement.class);
                                                            if (list != null && list.size() > 0) {
                                                                  mListAdDynamicCen.addAll(list);
                                                            }
                                                      }

                                                      // The raw showlist string is cached on every
                                                      // success, even when empty, so the offline path
                                                      // later shows exactly what the server last returned.
                                                      preferencesSettings.putString(SharedPrefsHelper.HOME_CEN_AD, result);
                                                } else {
                                                      message = response.optString("message");
                                                }
                                          }
                                    } catch (Exception e) {
                                          e.printStackTrace();
                                    }
                              }

                              @Override
                              public void onFailure(int statusCode, Header[] headers,
                                                    String errorResponse, Throwable e) {
                                    PrintLog.printLine("*****onFaile=" + errorResponse);
                                    // Failures get a generic error text instead of the server
                                    // body.
                                    message = getString(R.string.error_unknow);
                              }
                        });
                  } catch (Exception e) {
                        // If the request throws, the list is refilled from the cache so the pager
                        // can still show the last saved ads.
                        e.printStackTrace();
                        try {
                              mListAdDynamicCen.clear();
                              String result = preferencesSettings.getString(SharedPrefsHelper.HOME_CEN_AD, "");
                              if (!TextUtils.isEmpty(result) && !"null".equalsIgnoreCase(result)) {
                                    List<Advertisement> list = JSON.parseArray(result, Advertisement.class);
                                    if (list != null && list.size() > 0) {
                                          mListAdDynamicCen.addAll(list);
                                    }
                              }
                        } catch (Exception e1) {
                              e1.printStackTrace();
                        }
                  }

                  // The toast goes out whenever success is still false at this point, using
                  // whatever message the callbacks have set.
                  if (!success) {
                        msg = new Message();
                        msg.what = SHOW_TOAST_MESSAGE;
                        msg.obj = message;
                        myHandler.sendMessage(msg);
                  }

                  // REFRESH_CEN_BAR is posted before DISMISS_PROGRESS_DIALOG, so the pager is
                  // updated before the dialog goes away.
                  myHandler.sendEmptyMessage(REFRESH_CEN_BAR);
                  myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            }
      }


      /**
       * Same flow as CenterAdLoadThread for the top pager: picture type "1", cache key
       * HOME_TOP_AD, list mListAdDynamic and message REFRESH_TOP_BAR.
       */
      private class TopAdLoadThread extends Thread {
            String message = null;
            boolean success = false;

            public void run() {
                  super.run();
                  Message msg = new Message();
                  msg.what = SHOW_PROGRESS_DIALOG;
                  msg.obj = getString(R.string.progress_message_get_data);
                  myHandler.sendMessage(msg);

                  // Emptied first so each load starts from a clean list.
                  mListAdDynamic.clear();

                  try {
                        // Offline: toast, cached ads, refresh and dismiss, then return without
                        // calling the server.
                        if (!CommonUtils.isNetworkAvailable(TabHomeActivity.this)) {
                              message = getString(R.string.connection_error);

                              msg = new Message();
                              msg.what = SHOW_TOAST_MESSAGE;
                              msg.obj = message;
                              myHandler.sendMessage(msg);

                              String result = preferencesSettings.getString(SharedPrefsHelper.HOME_TOP_AD, "");
                              if (!TextUtils.isEmpty(result) && !"null".equalsIgnoreCase(result)) {
                                    List<Advertisement> list = JSON.parseArray(result, Advertisement.class);
                                    if (list != null && list.size() > 0) {
                                          mListAdDynamic.addAll(list);
                                    }
                              }

                              myHandler.sendEmptyMessage(REFRESH_TOP_BAR);
                              myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                              return;
                        }
                  } catch (Exception e1) {
                        e1.printStackTrace();
                  }

                  try {
                        success = false;

                        ApiClient.getSystemPicture("1", new JsonHttpResponseHandler() {
                              @Override
                              public void onSuccess(int statusCode, Header[] headers,
                                                    JSONObject response) {
                                    try {
                                          PrintLog.printLine("*****onSuccess=" + response.toString());
                                          if (response != null) {
                                                // Status "1" marks success; the list is appended and
                                                // the raw showlist string is saved under
                                                // HOME_TOP_AD.
                                                if ("1".equals(response.optString("status"))) {
                                                      success = true;
                                                      String result = response.optString("showlist");
                                                      if (!TextUtils.isEmpty(result) && !"null".equalsIgnoreCase(result)) {
                                                            List<Advertisement> list = JSON.parseArray(result, Advertisement.class);
                                                            if (list != null && list.size() > 0) {
                                                                  mListAdDynamic.addAll(list);
                                                            }
                                                      }

                                                      preferencesSettings.putString(SharedPrefsHelper.HOME_TOP_AD, result);
                                                } else {
                                                      message = response.optString("message");
                                                }
                                          }
                                    } catch (Exception e) {
                                          e.printStackTrace();
                                    }
                              }

                              @Override
                              public void onFailure(int statusCode, Header[] headers,
                                                    String errorResponse, Throwable e) {
                                    PrintLog.printLine("*****onFaile=" + errorResponse);
                                    message = getString(R.string.error_unknow);
                              }
                        });
                  } catch (Exception e) {
                        // When the request throws, the cached top ads are loaded instead.
                        e.printStackTrace();
                        try {
                              mListAdDynamic.clear();
                              String result = preferencesSettings.getString(SharedPrefsHelper.HOME_TOP_AD, "");
                              if (!TextUtils.isEmpty(result) && !"null".equalsIgnoreCase(result)) {
                                    List<Advertisement> list = JSON.parseArray(result, Advertisement.class);
                                    if (list != null && list.size() > 0) {
                                          mListAdDynamic.addAll(list);
                                    }
                              }
                        } catch (Exception e1) {
                              e1.printStackTrace();
                        }
                  }

                  if (!success) {
                        msg = new Message();
                        msg.what = SHOW_TOAST_MESSAGE;
                        msg.obj = message;
                        myHandler.sendMessage(msg);
                  }

                  myHandler.sendEmptyMessage(REFRESH_TOP_BAR);
                  myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            }
      }

      /**
       * Loads one page of the news list for the current tab, appends it to the matching list, and
       * always ends with REFRESH_VIEW and DISMISS_PROGRESS_DIALOG.
       */
      private class NewsLoadThread extends Thread {
            String message = null;
            boolean success = false;

            public void run() {
                  super.run();
                  Message msg = new Message();
                  msg.what = SHOW_PROGRESS_DIALOG;
                  msg.obj = getString(R.string.progress_message_get_data);
                  myHandler.sendMessage(msg);

                  try {
                        // When offline nothing is fetched and no cache is read; REFRESH_VIEW is
                        // still sent so the pull indicator completes and the lists show what they
                        // already hold.
                        if (!CommonUtils.isNetworkAvailable(TabHomeActivity.this)) {
                              message = getString(R.string.connection_error);

                              msg = new Message();
                              msg.what = SHOW_TOAST_MESSAGE;
                              msg.obj = message;
                              myHandler.sendMessage(msg);

                              myHandler.sendEmptyMessage(REFRESH_VIEW);
                              myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                              return;
                        }
                  } catch (Exception e1) {
                        e1.printStackTrace();
                  }

                  try {
                        success = false;
                        // Starts as empty text so that a load with nothing to report sends no
                        // toast.
                        message = "";
                        // Copies type now so the reply goes to the list that was asked for, even
                        // if the user switches tabs while the request is running.
                        final String reqType = type;
                        // A type other than "2" or "5" keeps DEFAULT_PAGE_START as the page.
                        int page = MyApplication.DEFAULT_PAGE_START;
                        if ("2".equalsIgnoreCase(reqType)) {
                              page = pageDynamic;
                        } else if ("5".equalsIgnoreCase(reqType)) {
                              page = pageAnnouncement;
                        }
                        ApiClient.getNewsList("YOUR_APP_KEY", reqType, page, new JsonHttpResponseHandler() {
                              @Override
                              public void onSuccess(int statusCode, Header[] headers,
                                                    JSONObject response) {
                                    try {
                                          PrintLog.printLine("*****onSuccess=" + response.toString());
                                          if (response != null) {
                                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                                      success = true;
                                                      String result = response.optString("showlist");
                                                      if (!TextUtils.isEmpty(result) && !"null".equalsIgnoreCase(result)) {
                                                            List<NewsModel> list = JSON.parseArray(result, NewsModel.class);
                                                            if (list != null && list.size() > 0) {
                                                                  // The page counter moves on only after a non-empty
                                                                  // page; an empty reply keeps it, so the next pull-up
                                                                  // asks for the same page again.
                                                                  if ("2".equalsIgnoreCase(reqType)) {
                                                                        pageDynamic++;
                                                                        mListDynamic.addAll(list);
                                                                  } else if ("5".equalsIgnoreCase(reqType)) {
                                                                        pageAnnouncement++;
                                                                        mListAnnouncement.addAll(list);
                                                                  }
                                                            } else {
                                                                  // Status "1" with an empty parsed list puts the
                                                                  // server's message in the toast, for example when no
                                                                  // more rows are left.
                                                                  message = response.optString("message");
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
                              public void onFailure(int statusCode, Header[] headers,
                                                    String errorResponse, Throwable e) {
                                    PrintLog.printLine("*****onFaile=" + errorResponse);
                                    message = getString(R.string.error_unknow);
                              }
                        });
                  } catch (Exception e) {
                        e.printStackTrace();
                        message = getString(R.string.error_unknow);
                  }

                  // The toast is sent only when some message has been set.
                  if (!TextUtils.isEmpty(message)) {
                        msg = new Message();
                        msg.what = SHOW_TOAST_MESSAGE;
                        msg.obj = message;
                        myHandler.sendMessage(msg);
                  }

                  myHandler.sendEmptyMessage(REFRESH_VIEW);
                  myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            }
      }

      /**
       * Caches one grid cell's views in the cell's tag.
       */
      public class FunctionItemHolder {
            private ImageView icon;
            private TextView label;
      }

      /**
       * Holds the image view of one ad page.
       */
      private class AdItemHolder {
            private ImageView guideImage;
      }

      /**
       * Views of one news row: a left thumbnail, a picture strip with up to three images, and the
       * text fields.
       */
      private class NewsItemHolder {
            private ImageView hotIcon;
            private ImageView leftImage;
            private TextView title;
            private TextView time;
            private TextView follow;

            private LinearLayout picsLayout;
            private ImageView pic1;
            private ImageView pic2;
            private ImageView pic3;
      }

      /**
       * Holds the grid of one function page.
       */
      private class FunctionPagerHolder {
            private GridView gridView;
      }

      /**
       * Views of one welfare row; WelfareAdapter fills it fresh on each bind.
       */
      private class WelfareViewHolder {
            private TextView name;
            private TextView time;
            private TextView address;
            private TextView areaCode;
            private ImageView icon;
            private TextView phone;
      }

      /**
       * Shows mListMember rows; each row opens the project detail screen.
       */
      private class WelfareAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                  return mListMember == null ? 0 : mListMember.size();
            }

            @Override
            public Object getItem(int position) {
                  // Returns the position, not the row object; callers wanting the row read
                  // mListMember directly.
                  return position;
            }

            @Override
            public long getItemId(int position) {
                  return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                  View view = convertView;

                  if (view == null) {
                        LayoutInflater inflater = (LayoutInflater) TabHomeActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        view = inflater.inflate(R.layout.list_item_tab_home_welfare, null);
                  }

                  // The holder is rebuilt and the views looked up again on every bind; it is never
                  // stored in the tag.
                  WelfareViewHolder holder = new WelfareViewHolder();
                  holder.name = (TextView) view.findViewById(R.id.item_textview_name);
                  holder.time = (TextView) view.findViewById(R.id.item_textview_time);
                  holder.phone = (TextView) view.findViewById(R.id.item_textview_phone);
                  holder.address = (TextView) view.findViewById(R.id.item_textview_address);
                  holder.areaCode = (TextView) view.findViewById(R.id.item_textview_areacode);
                  holder.icon = (ImageView) view.findViewById(R.id.item_imageview_icon);

                  try {
                        final SearchActivity user = mListMember.get(position);
                        holder.name.setText(user.getTitle());
                        holder.time.setText(user.getTime());
                        holder.phone.setText(user.getLinkphone());
                        holder.address.setText(user.getAddress());
                        holder.areaCode.setText(user.getTeamname());

                        // The icon is hidden when the URL is empty or "null", otherwise
                        // ImageLoader fills it with icon_default as placeholder.
                        String iconUrl = user.getImgurl();
                        if (!TextUtils.isEmpty(iconUrl) && !"null".equalsIgnoreCase(iconUrl)) {
                              holder.icon.setVisibility(View.VISIBLE);
                              ImageLoader.getInstance().displayImage(iconUrl, holder.icon,
                                      ImageOptionsFactory.getOptions(R.drawable.icon_default), ImageOptions.getLoadingListener());
                        } else {
                              holder.icon.setVisibility(View.GONE);
                        }

                        view.setOnClickListener(new OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                    try {
                                          Intent intent = new Intent();
                                          intent.setClass(TabHomeActivity.this, VolunteerProjectDetailActivity.class);
                                          // Passes the whole row object to the detail screen as a
                                          // Serializable extra under INTENT_KEY_SEARCH_ACTIVITY.
                                          intent.putExtra(VolunteerProjectDetailActivity.INTENT_KEY_SEARCH_ACTIVITY, (Serializable) mListMember.get(position));
                                          TabHomeActivity.this.startActivity(intent);
                                    } catch (Exception e) {
                                          e.printStackTrace();
                                    }
                              }
                        });
                  } catch (Exception e) {
                        e.printStackTrace();
                  }

                  return view;
            }
      }

      /**
       * Loads one page of volunteer projects into mListMember using pageWelfare and the filter
       * fields, then refreshes the lists.
       */
      private class WelfareLoadThread extends Thread {
            String message = null;
            boolean success = false;

            public void run() {
                  super.run();
                  Message msg = new Message();
                  msg.what = SHOW_PROGRESS_DIALOG;
                  msg.obj = getString(R.string.progress_message_get_data);
                  myHandler.sendMessage(msg);

                  // Cleared at the start of each run so a toast never repeats text from an earlier
                  // run.
                  message = null;

                  try {
                        // Offline: toast and refresh without touching the list or the page
                        // counter.
                        if (!CommonUtils.isNetworkAvailable(TabHomeActivity.this)) {
                              message = getString(R.string.connection_error);

                              msg = new Message();
                              msg.what = SHOW_TOAST_MESSAGE;
                              msg.obj = message;
                              myHandler.sendMessage(msg);

                              myHandler.sendEmptyMessage(REFRESH_VIEW);
                              myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                              return;
                        }
                  } catch (Exception e1) {
                        e1.printStackTrace();
                  }

                  try {
                        success = false;
                        // The reply is appended to mListMember, and pageWelfare advances only when
                        // the page has rows.
                        ApiClient.getZyzxmList(pageWelfare, keyWords, state, target, new JsonHttpResponseHandler() {
                              @Override
                              public void onSuccess(int statusCode, Header[] headers,
                                                    JSONObject response) {
                                    try {
                                          PrintLog.printLine("*****onSuccess=" + response.toString());
                                          if (response != null) {
                                                if ("1".equalsIgnoreCase(response.optString("status"))) {
                                                      success = true;
                                                      String result = response.optString("showlist");
                                                      if (!TextUtils.isEmpty(result) && !"null".equalsIgnoreCase(result)) {
                                                            List<SearchActivity> list = JSON.parseArray(result, SearchActivity.class);
                                                            if (list != null && list.size() > 0) {
                                                                  mListMember.addAll(list);
                                                                  pageWelfare++;
                                                            } else {
                                                                  message = response.optString("message");
                                                            }
                                                      }
                                                } else {
                                                      message = response.optString("message");
                                                }
                                          }
                                    } catch (Exception e) {
                                          e.printStackTrace();
                                          message = getString(R.string.error_code_message_unknown);
                                    }
                              }

                              @Override
                              public void onFailure(int statusCode, Header[] headers,
                                                    String errorResponse, Throwable e) {
                                    PrintLog.printLine("*****onFaile=" + errorResponse);
                                    // The error body is overwritten by a generic message, so only
                                    // the generic text reaches the toast.
                                    message = errorResponse;
                                    message = getString(R.string.error_code_message_unknown);
                              }
                        });
                  } catch (Exception e) {
                        e.printStackTrace();
                        message = getString(R.string.error_code_message_unknown);
                  }

                  // A toast is sent when the load did not succeed, or when it succeeded but the
                  // list is still empty, so the user is told when there are no projects.
                  if (!success || (success && mListMember.size() < 1)) {
                        msg = new Message();
                        msg.what = SHOW_TOAST_MESSAGE;
                        msg.obj = message;
                        myHandler.sendMessage(msg);
                  }

                  myHandler.sendEmptyMessage(REFRESH_VIEW);
                  myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            }
      }

      /**
       * Pages one ad list; adType "1" sizes pages for the top banner and any other value for the
       * center strip, matching the sizes onCreate gave each pager.
       */
      private class AdPagerAdapter extends BaseAdPagerAdapter<Advertisement> {
            private List<Advertisement> ads;
            private String adType;

            public AdPagerAdapter(Context context, List<Advertisement> list, String type) {
                  super(context, list);
                  this.ads = list;
                  this.adType = type;
            }

            @Override
            public Object instantiateItem(View container, int position) {
                  PrintLog.printLine("*****pager adapter instantiateItem->" + position);
                  View itemView = null;
                  try {
                        LayoutInflater inflater = (LayoutInflater) TabHomeActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        itemView = inflater.inflate(R.layout.list_item_home_top_ad, null);

                        AdItemHolder holder = new AdItemHolder();
                        holder.guideImage = (ImageView) itemView.findViewById(R.id.imageview_item_guide);

                        MarginLayoutParams clp = new MarginLayoutParams(holder.guideImage.getLayoutParams());
                        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(clp);
                        llp.width = screenWidth;
                        // For a width of 1080, type "1" gives 1080 * 209 / 720 = 313 px high and
                        // other types 1080 * 120 / 720 = 180 px.
                        if ("1".equalsIgnoreCase(adType)) {
                              llp.height = screenWidth * PIC_HEIGHT_BIG / PIC_WIDTH_BIG;
                        } else {
                              llp.height = screenWidth * PIC_HEIGHT_AD_PHONE / PIC_WIDTH_AD_PHONE;
                        }
                        holder.guideImage.setLayoutParams(llp);

                        // An empty or "null" picture URL shows the bundled home_banner_1 image;
                        // otherwise it is loaded with the same drawable as placeholder.
                        String guideImage = ads.get(position).getPicurl();
                        if (!TextUtils.isEmpty(guideImage) && !"null".equalsIgnoreCase(guideImage)) {
                              ImageLoader.getInstance().displayImage(guideImage, holder.guideImage,
                                      ImageOptionsFactory.getOptions(R.drawable.home_banner_1), ImageOptions.getLoadingListener());
                        } else {
                              holder.guideImage.setImageResource(R.drawable.home_banner_1);
                        }

                        // The click reads the ad's weburl when tapped: "tel" starts a call to a
                        // fixed number, a value starting with "http" opens it in the built-in
                        // browser with no title, and any other value does nothing.
                        holder.guideImage.setOnClickListener(new OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                    try {
                                          String url = ads.get(position).getWeburl();
                                          if (!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
                                                if ("tel".equalsIgnoreCase(url)) {
                                                      CommonUtils.callPhone(TabHomeActivity.this, "0000-00000000");
                                                } else if (url.startsWith("http")) {
                                                      Intent intent = new Intent();
                                                      intent.setClass(TabHomeActivity.this, MyBrowserAcitivty.class);
                                                      intent.putExtra(MyBrowserAcitivty.INTENT_KEY_URL, url);
                                                      intent.putExtra(MyBrowserAcitivty.INTENT_KEY_TITLE, "");
                                                      TabHomeActivity.this.startActivity(intent);
                                                }
                                          }
                                    } catch (Exception e) {
                                          e.printStackTrace();
                                    }
                              }
                        });

                        ((ViewPager) container).addView(itemView);
                  } catch (Exception e) {
                        e.printStackTrace();
                        itemView = null;
                  }
                  return itemView;
            }
      }

      /**
       * Binds news rows for both the dynamic and the announcement lists; the list passed in is the
       * activity's own list, so appending to it and notifying is enough to show new rows.
       */
      private class NewsListAdapter extends ListBaseAdapter<NewsModel> {
            private List<NewsModel> news;

            public NewsListAdapter(Context context, List<NewsModel> list) {
                  super(context, list);
                  this.news = list;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                  View view = convertView;
                  NewsItemHolder holder = null;
                  try {
                        // Views are looked up once per inflated row and cached in the tag;
                        // recycled rows read their holder back.
                        if (view == null) {
                              LayoutInflater inflater = (LayoutInflater) TabHomeActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                              view = inflater.inflate(R.layout.list_item_tab_news_content, null);

                              holder = new NewsItemHolder();
                              holder.leftImage = (ImageView) view.findViewById(R.id.imageview_item_left);
                              holder.title = (TextView) view.findViewById(R.id.textview_item_title);
                              holder.hotIcon = (ImageView) view.findViewById(R.id.imageview_item_hot);
                              holder.follow = (TextView) view.findViewById(R.id.textview_item_follow);
                              holder.time = (TextView) view.findViewById(R.id.textview_item_time);
                              holder.picsLayout = (LinearLayout) view.findViewById(R.id.linearlayout_item_pics);
                              holder.pic1 = (ImageView) view.findViewById(R.id.imageview_item_pic1);
                              holder.pic2 = (ImageView) view.findViewById(R.id.imageview_item_pic2);
                              holder.pic3 = (ImageView) view.findViewById(R.id.imageview_item_pic3);
                              view.setTag(holder);
                        } else {
                              holder = (NewsItemHolder) view.getTag();
                        }
                  } catch (Exception e) {
                        e.printStackTrace();
                  }

                  // Any exception while binding, such as a missing holder, is caught and the row
                  // is returned as it is.
                  try {
                        final NewsModel item = news.get(position);
                        holder.title.setText(item.getTitle());
                        holder.time.setText(item.getUpdate());
                        // The follow count from getGzs is shown after a fixed label prefix.
                        holder.follow.setText("关注" + item.getGzs());

                        // The hot marker is shown only when getSfrd is "1".
                        if ("1".equalsIgnoreCase(item.getSfrd())) {
                              holder.hotIcon.setVisibility(View.VISIBLE);
                        } else {
                              holder.hotIcon.setVisibility(View.GONE);
                        }

                        // Both picture areas are hidden first, so a recycled row does not keep the
                        // layout of the row it last showed; the branches below turn on only what
                        // this item needs.
                        String imageType = item.getImgcount();
                        holder.leftImage.setVisibility(View.GONE);
                        holder.picsLayout.setVisibility(View.GONE);

                        // With one image, getSfdt "1" selects a single full-width picture in the
                        // strip; otherwise the picture goes in the left thumbnail.
                        if ("1".equalsIgnoreCase(imageType)) {
                              if ("1".equalsIgnoreCase(item.getSfdt())) {
                                    holder.picsLayout.setVisibility(View.VISIBLE);
                                    holder.pic1.setVisibility(View.VISIBLE);
                                    holder.pic2.setVisibility(View.GONE);
                                    holder.pic3.setVisibility(View.GONE);

                                    MarginLayoutParams clp = new MarginLayoutParams(holder.pic1.getLayoutParams());
                                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(clp);
                                    // The picture spans the screen minus 30 dp with a 220:150
                                    // ratio; for a width of 1080 and 90 px from dipToPx, the width
                                    // is 990 and the height 990 * 150 / 220 = 675.
                                    llp.width = screenWidth - DensityUtils.dipToPx(TabHomeActivity.this, 30.0F);
                                    llp.height = llp.width * PIC_HEIGHT_SMALL / PIC_WIDTH_SMALL;
                                    holder.pic1.setLayoutParams(llp);
                              } else {
                                    holder.leftImage.setVisibility(View.VISIBLE);
                              }
                        } else if ("2".equalsIgnoreCase(imageType)) {
                              holder.picsLayout.setVisibility(View.VISIBLE);
                              holder.pic1.setVisibility(View.VISIBLE);
                              holder.pic2.setVisibility(View.VISIBLE);
                              holder.pic3.setVisibility(View.GONE);

                              MarginLayoutParams clp = new MarginLayoutParams(holder.pic1.getLayoutParams());
                              LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(clp);
                              // Two pictures split that width in half with the same ratio: (1080 -
                              // 90) / 2 = 495 wide and 495 * 150 / 220 = 337 high (337.5
                              // truncated).
                              llp.width = (screenWidth - DensityUtils.dipToPx(TabHomeActivity.this, 30.0F)) / 2;
                              llp.height = llp.width * PIC_HEIGHT_SMALL / PIC_WIDTH_SMALL;
                              holder.pic1.setLayoutParams(llp);
                              holder.pic2.setLayoutParams(llp);
                        } else if ("3".equalsIgnoreCase(imageType)) {
                              holder.picsLayout.setVisibility(View.VISIBLE);
                              holder.pic1.setVisibility(View.VISIBLE);
                              holder.pic2.setVisibility(View.VISIBLE);
                              holder.pic3.setVisibility(View.VISIBLE);
                        }

                        // Each picture view is always filled, even when hidden, with the avatar
                        // drawable standing in for an empty or "null" URL.
                        String imgurl1 = item.getImgurl1();
                        if (!TextUtils.isEmpty(imgurl1) && !"null".equalsIgnoreCase(imgurl1)) {
                              ImageLoader.getInstance().displayImage(imgurl1, holder.pic1,
                                      ImageOptionsFactory.getOptions(R.drawable.avatar), ImageOptions.getLoadingListener());
                        } else {
                              holder.pic1.setImageResource(R.drawable.avatar);
                        }

                        // The first image URL also fills the left thumbnail, so the thumbnail and
                        // pic1 always show the same picture.
                        String imgurl11 = item.getImgurl1();
                        if (!TextUtils.isEmpty(imgurl11) && !"null".equalsIgnoreCase(imgurl11)) {
                              ImageLoader.getInstance().displayImage(imgurl11, holder.leftImage,
                                      ImageOptionsFactory.getOptions(R.drawable.avatar), ImageOptions.getLoadingListener());
                        } else {
                              holder.leftImage.setImageResource(R.drawable.avatar);
                        }

                        String imgurl2 = item.getImgurl2();
                        if (!TextUtils.isEmpty(imgurl2) && !"null".equalsIgnoreCase(imgurl2)) {
                              ImageLoader.getInstance().displayImage(imgurl2, holder.pic2,
                                      ImageOptionsFactory.getOptions(R.drawable.avatar), ImageOptions.getLoadingListener());
                        } else {
                              holder.pic2.setImageResource(R.drawable.avatar);
                        }

                        String imgurl3 = item.getImgurl3();
                        if (!TextUtils.isEmpty(imgurl3) && !"null".equalsIgnoreCase(imgurl3)) {
                              ImageLoader.getInstance().displayImage(imgurl3, holder.pic3,
                                      ImageOptionsFactory.getOptions(R.drawable.avatar), ImageOptions.getLoadingListener());
                        } else {
                              holder.pic3.setImageResource(R.drawable.avatar);
                        }


                        // Tapping a row opens getMsgid as the URL in the built-in browser, with
                        // the title as the heading and the show-next flag set.
                        view.setOnClickListener(new OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                    try {
                                          Intent intent = new Intent();
                                          intent.setClass(TabHomeActivity.this, MyBrowserAcitivty.class);
                                          intent.putExtra(MyBrowserAcitivty.INTENT_KEY_TITLE, item.getTitle());
                                          intent.putExtra(MyBrowserAcitivty.INTENT_KEY_URL, item.getMsgid());
                                          intent.putExtra(MyBrowserAcitivty.INTENT_KEY_SHOW_NEXT, true);
                                          TabHomeActivity.this.startActivity(intent);
                                    } catch (Exception e) {
                                          e.printStackTrace();
                                    }
                              }
                        });
                  } catch (Exception e) {
                        e.printStackTrace();
                  }

                  return view;
            }
      }
}
