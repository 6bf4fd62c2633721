/*
 * Connects the activity's view fields to views in its layout and disconnects them again. The
 * constructor looks up each view by id in source and stores it in the matching field of target.
 * unbind sets all of those fields to null and forgets the target, so it may run only once per
 * binding.
 */
package com.dream.jinhua8890department3.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Generic over T so that subclasses of the activity can be bound with the same class.
 */
public class LiveServiceCompanyDetailActivity_ViewBinding<T extends LiveServiceCompanyDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Meant to run on the main thread, after the layout that contains source has been set.
   */
  @UiThread
  public LiveServiceCompanyDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the view to exist and to be of the given class. The quoted field text
    // is used in Butter Knife's error message when it is missing or of another type.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvTabInfo = Utils.findRequiredViewAsType(source, R.id.textview_tab_info, "field 'tvTabInfo'", TextView.class);
    target.tvTabOrder = Utils.findRequiredViewAsType(source, R.id.textview_tab_order, "field 'tvTabOrder'", TextView.class);
    target.svInfo = Utils.findRequiredViewAsType(source, R.id.scrollview_info, "field 'svInfo'", ScrollView.class);
    target.vpTopAd = Utils.findRequiredViewAsType(source, R.id.viewpage_top_ad, "field 'vpTopAd'", ViewPager.class);
    target.llPoint = Utils.findRequiredViewAsType(source, R.id.linearylayout_point, "field 'llPoint'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.textview_name, "field 'tvName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.textview_address, "field 'tvAddress'", TextView.class);
    target.tvOpenTime = Utils.findRequiredViewAsType(source, R.id.textview_open_time, "field 'tvOpenTime'", TextView.class);
    target.rbXj = Utils.findRequiredViewAsType(source, R.id.ratingbar_xj, "field 'rbXj'", RatingBar.class);
    target.tvOrderTotal = Utils.findRequiredViewAsType(source, R.id.textview_order_total, "field 'tvOrderTotal'", TextView.class);
    target.tvOrderTotalMonth = Utils.findRequiredViewAsType(source, R.id.textview_order_total_month, "field 'tvOrderTotalMonth'", TextView.class);
    target.tvCompanyIntro = Utils.findRequiredViewAsType(source, R.id.textview_company_intro, "field 'tvCompanyIntro'", TextView.class);
    target.gvService = Utils.findRequiredViewAsType(source, R.id.gridview_service, "field 'gvService'", GridView.class);
    target.tvServiceIntro = Utils.findRequiredViewAsType(source, R.id.textview_service_intro, "field 'tvServiceIntro'", TextView.class);
    target.mPullRefreshListView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_order, "field 'mPullRefreshListView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the activity release its views; any use of them after unbind sees
    // null.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvTabInfo = null;
    target.tvTabOrder = null;
    target.svInfo = null;
    target.vpTopAd = null;
    target.llPoint = null;
    target.tvName = null;
    target.tvAddress = null;
    target.tvOpenTime = null;
    target.rbXj = null;
    target.tvOrderTotal = null;
    target.tvOrderTotalMonth = null;
    target.tvCompanyIntro = null;
    target.gvService = null;
    target.tvServiceIntro = null;
    target.mPullRefreshListView = null;

    // Clearing the target is what the check above detects on a repeat call.
    this.target = null;
  }
}
