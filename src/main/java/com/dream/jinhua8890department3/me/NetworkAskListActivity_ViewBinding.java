/*
 * Connects NetworkAskListActivity's fields to views found by id in a source view, and clears those
 * fields when unbind is called. The views come in groups. There are back and title views, and a
 * top bar with three tab views. A scroll view holds the form views from the type options through
 * three attachment images to tvSubmit. Two pull-to-refresh lists come with spinners, state and
 * type views and two tab containers. The constructor sets all 32 fields, and unbind nulls exactly
 * the same 32, so the activity must not use them after unbinding.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class NetworkAskListActivity_ViewBinding<T extends NetworkAskListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NetworkAskListActivity_ViewBinding(T target, View source) {
    // The target is kept so unbind can clear the same activity's fields later.
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the layout or the view is
    // not of the requested class, so a mismatch is reported here rather than at first use.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    // llTopTap holds the bar; the three textview_tab_* views follow it.
    target.llTopTap = Utils.findRequiredViewAsType(source, R.id.ll_top_tap, "field 'llTopTap'", LinearLayout.class);
    target.tvTabAllAsk = Utils.findRequiredViewAsType(source, R.id.textview_tab_all_ask, "field 'tvTabAllAsk'", TextView.class);
    target.tvTabAsk = Utils.findRequiredViewAsType(source, R.id.textview_tab_ask, "field 'tvTabAsk'", TextView.class);
    target.tvTabMyAsk = Utils.findRequiredViewAsType(source, R.id.textview_tab_my_ask, "field 'tvTabMyAsk'", TextView.class);
    // Form views from svAsk down to tvSubmit; EditText and ImageView lookups check their own
    // classes, so swapping one of these views for another type in the layout fails at this point.
    target.svAsk = Utils.findRequiredViewAsType(source, R.id.scrollview_ask, "field 'svAsk'", ScrollView.class);
    target.tvTypeZx = Utils.findRequiredViewAsType(source, R.id.textview_type_zx, "field 'tvTypeZx'", TextView.class);
    target.tvTypeTs = Utils.findRequiredViewAsType(source, R.id.textview_type_ts, "field 'tvTypeTs'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.edittext_name, "field 'etName'", EditText.class);
    target.tvSexMale = Utils.findRequiredViewAsType(source, R.id.textview_sex_male, "field 'tvSexMale'", TextView.class);
    target.tvSexFemale = Utils.findRequiredViewAsType(source, R.id.textview_sex_female, "field 'tvSexFemale'", TextView.class);
    target.tvSexBm = Utils.findRequiredViewAsType(source, R.id.textview_sex_bm, "field 'tvSexBm'", TextView.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.edittext_address, "field 'etAddress'", EditText.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.textview_phone, "field 'tvPhone'", TextView.class);
    target.etPhoneOffen = Utils.findRequiredViewAsType(source, R.id.edittext_phone_offen, "field 'etPhoneOffen'", EditText.class);
    target.tvPhoneBm = Utils.findRequiredViewAsType(source, R.id.textview_phone_bm, "field 'tvPhoneBm'", TextView.class);
    target.etDetail = Utils.findRequiredViewAsType(source, R.id.edittext_detail, "field 'etDetail'", EditText.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.imageview_location, "field 'ivLocation'", ImageView.class);
    target.ivAttachment1 = Utils.findRequiredViewAsType(source, R.id.imageview_attachment_1, "field 'ivAttachment1'", ImageView.class);
    target.ivAttachment2 = Utils.findRequiredViewAsType(source, R.id.imageview_attachment_2, "field 'ivAttachment2'", ImageView.class);
    target.ivAttachment3 = Utils.findRequiredViewAsType(source, R.id.imageview_attachment_3, "field 'ivAttachment3'", ImageView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.textview_submit, "field 'tvSubmit'", TextView.class);
    // Both lists are bound as the library's PullToRefreshListView, so the layout must use that
    // class for these ids.
    target.mPullRefreshListViewAll = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_all, "field 'mPullRefreshListViewAll'", PullToRefreshListView.class);
    target.llMyAsk = Utils.findRequiredViewAsType(source, R.id.linearlayout_my_ask, "field 'llMyAsk'", LinearLayout.class);
    // The spinners are checked as Spinner and their neighbouring state and type views as TextView.
    target.spType = Utils.findRequiredViewAsType(source, R.id.spinner_type, "field 'spType'", Spinner.class);
    target.spState = Utils.findRequiredViewAsType(source, R.id.spinner_state, "field 'spState'", Spinner.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.textview_state, "field 'tvState'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.textview_type, "field 'tvType'", TextView.class);
    target.mPullRefreshListViewMy = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_my, "field 'mPullRefreshListViewMy'", PullToRefreshListView.class);
    // The two ll_tab_* containers are bound last; each lookup is independent, so their order has
    // no effect.
    target.llTabAsk = Utils.findRequiredViewAsType(source, R.id.ll_tab_ask, "field 'llTabAsk'", LinearLayout.class);
    target.llTabMyAsk = Utils.findRequiredViewAsType(source, R.id.ll_tab_my_ask, "field 'llTabMyAsk'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so the null check and every clearing step use the same reference.
    T target = this.target;
    // A second call throws because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field the constructor set is nulled, so the activity no longer holds these views.
    target.tvBack = null;
    target.tvTitle = null;
    target.llTopTap = null;
    target.tvTabAllAsk = null;
    target.tvTabAsk = null;
    target.tvTabMyAsk = null;
    target.svAsk = null;
    target.tvTypeZx = null;
    target.tvTypeTs = null;
    target.etName = null;
    target.tvSexMale = null;
    target.tvSexFemale = null;
    target.tvSexBm = null;
    target.etAddress = null;
    target.tvPhone = null;
    target.etPhoneOffen = null;
    target.tvPhoneBm = null;
    target.etDetail = null;
    target.ivLocation = null;
    target.ivAttachment1 = null;
    target.ivAttachment2 = null;
    target.ivAttachment3 = null;
    target.tvSubmit = null;
    target.mPullRefreshListViewAll = null;
    target.llMyAsk = null;
    target.spType = null;
    target.spState = null;
    target.tvState = null;
    target.tvType = null;
    target.mPullRefreshListViewMy = null;
    target.llTabAsk = null;
    target.llTabMyAsk = null;

    // Clearing target last marks this binding as used, which makes any further unbind throw.
    this.target = null;
  }
}
