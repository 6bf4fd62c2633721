/*
 * Wires the market list screen's seven view fields to views found by ID in an inflated source
 * view, and clears them again on unbind. The constructor must run after the layout is inflated.
 * unbind may run only once, because it nulls the stored target at the end and a second call fails.
 */
package com.dream.jinhua8890department3.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PublicWelfareMarketListActivity_ViewBinding<T extends PublicWelfareMarketListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PublicWelfareMarketListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the view to exist and to have the given type. The quoted field name is
    // used only in the error raised when it does not.
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'mTextViewBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.spinnerState = Utils.findRequiredViewAsType(source, R.id.spinner_state_1, "field 'spinnerState'", Spinner.class);
    target.spinnerRange = Utils.findRequiredViewAsType(source, R.id.spinner_target, "field 'spinnerRange'", Spinner.class);
    target.etKeywords = Utils.findRequiredViewAsType(source, R.id.edittext_keywords, "field 'etKeywords'", EditText.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.textview_search, "field 'tvSearch'", TextView.class);
    target.mPullRefreshListViewAppeals = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_appeals, "field 'mPullRefreshListViewAppeals'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextViewBack = null;
    target.tvTitle = null;
    target.spinnerState = null;
    target.spinnerRange = null;
    target.etKeywords = null;
    target.tvSearch = null;
    target.mPullRefreshListViewAppeals = null;

    this.target = null;
  }
}
