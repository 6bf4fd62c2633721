/*
 * Connects PublicWelfareMarketDetailActivity's annotated view fields to its layout: the
 * constructor looks up each id in the source view and casts it to the field's type, and unbind
 * clears the fields again. ButterKnife.bind in the activity's onCreate creates this binding, so
 * the fields are set before initViews uses them. unbind may be called only once per binding.
 */
package com.dream.jinhua8890department3.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class PublicWelfareMarketDetailActivity_ViewBinding<T extends PublicWelfareMarketDetailActivity> implements Unbinder {
  /**
   * Kept so that unbind can reach the fields; being null also marks that unbinding has already
   * happened.
   */
  protected T target;

  @UiThread
  public PublicWelfareMarketDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvTabTeam = Utils.findRequiredViewAsType(source, R.id.textview_tab_team, "field 'tvTabTeam'", TextView.class);
    target.tvTabStore = Utils.findRequiredViewAsType(source, R.id.textview_tab_store, "field 'tvTabStore'", TextView.class);
    target.tvTabUse = Utils.findRequiredViewAsType(source, R.id.textview_tab_use, "field 'tvTabUse'", TextView.class);
    target.tvTeamIntro = Utils.findRequiredViewAsType(source, R.id.textview_team_intro, "field 'tvTeamIntro'", TextView.class);
    target.tvStoreIntro = Utils.findRequiredViewAsType(source, R.id.textview_store_intro, "field 'tvStoreIntro'", TextView.class);
    target.tvUseIntro = Utils.findRequiredViewAsType(source, R.id.textview_use_intro, "field 'tvUseIntro'", TextView.class);
    target.vpTopAd = Utils.findRequiredViewAsType(source, R.id.viewpage_top_ad, "field 'vpTopAd'", ViewPager.class);
    target.llPoint = Utils.findRequiredViewAsType(source, R.id.linearylayout_point, "field 'llPoint'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.textview_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.textview_price, "field 'tvPrice'", TextView.class);
    target.tvInventory = Utils.findRequiredViewAsType(source, R.id.textview_inventory, "field 'tvInventory'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.textview_type, "field 'tvType'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.textview_address, "field 'tvAddress'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.textview_phone, "field 'tvPhone'", TextView.class);
    target.tvContact = Utils.findRequiredViewAsType(source, R.id.textview_contact, "field 'tvContact'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.tvTabTeam = null;
    target.tvTabStore = null;
    target.tvTabUse = null;
    target.tvTeamIntro = null;
    target.tvStoreIntro = null;
    target.tvUseIntro = null;
    target.vpTopAd = null;
    target.llPoint = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvInventory = null;
    target.tvType = null;
    target.tvAddress = null;
    target.tvPhone = null;
    target.tvContact = null;

    this.target = null;
  }
}
