/*
 * Fills the view fields of a MyVolunteerServiceListActivity from its layout and clears them again.
 * The constructor looks up each bound id under source, casts the view to the field's type and
 * assigns it; ButterKnife's findRequiredViewAsType fails if the view is absent. unbind sets the
 * same fields and its own target to null.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyVolunteerServiceListActivity_ViewBinding<T extends MyVolunteerServiceListActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup names its field, so a missing or mistyped view fails with a message that
   * identifies that field.
   */
  @UiThread
  public MyVolunteerServiceListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'mTextViewBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.etKeywords = Utils.findRequiredViewAsType(source, R.id.edittext_keywords, "field 'etKeywords'", EditText.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.textview_search, "field 'tvSearch'", TextView.class);
    target.mPullRefreshListViewAppeals = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_appeals, "field 'mPullRefreshListViewAppeals'", PullToRefreshListView.class);
    target.tvQdScanner = Utils.findRequiredViewAsType(source, R.id.textview_qd_scanner, "field 'tvQdScanner'", TextView.class);
    target.tvEndScanner = Utils.findRequiredViewAsType(source, R.id.textview_end_scanner, "field 'tvEndScanner'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextViewBack = null;
    target.tvTitle = null;
    target.etKeywords = null;
    target.tvSearch = null;
    target.mPullRefreshListViewAppeals = null;
    target.tvQdScanner = null;
    target.tvEndScanner = null;

    this.target = null;
  }
}
