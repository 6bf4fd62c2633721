/*
 * Connects the company-list activity's view fields to its layout and releases them. The
 * constructor finds eight views by id in source and assigns them to target. unbind sets them to
 * null and forgets the target, and a second unbind throws.
 */
package com.dream.jinhua8890department3.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class LiveServiceCompanyListActivity_ViewBinding<T extends LiveServiceCompanyListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LiveServiceCompanyListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every view is required and must match the class named. The quoted field text appears in
    // Butter Knife's error when one does not.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.etKeyword = Utils.findRequiredViewAsType(source, R.id.edittext_keyword, "field 'etKeyword'", EditText.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.imageview_search, "field 'ivSearch'", ImageView.class);
    target.spArea = Utils.findRequiredViewAsType(source, R.id.spinner_area, "field 'spArea'", Spinner.class);
    target.spTypeD = Utils.findRequiredViewAsType(source, R.id.spinner_type_d, "field 'spTypeD'", Spinner.class);
    target.spTypeX = Utils.findRequiredViewAsType(source, R.id.spinner_type_x, "field 'spTypeX'", Spinner.class);
    target.spStar = Utils.findRequiredViewAsType(source, R.id.spinner_star, "field 'spStar'", Spinner.class);
    target.mPullRefreshListView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The null target marks bindings that are already cleared, so this call throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.etKeyword = null;
    target.ivSearch = null;
    target.spArea = null;
    target.spTypeD = null;
    target.spTypeX = null;
    target.spStar = null;
    target.mPullRefreshListView = null;

    this.target = null;
  }
}
