/*
 * Fills the seven view fields of a MyAskListActivity with views found by id under source. Each
 * view must exist and have the given type, or binding fails with a message naming the field, such
 * as "field 'spType'". unbind nulls those fields and the stored target.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyAskListActivity_ViewBinding<T extends MyAskListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyAskListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.spType = Utils.findRequiredViewAsType(source, R.id.spinner_type, "field 'spType'", Spinner.class);
    target.spState = Utils.findRequiredViewAsType(source, R.id.spinner_state, "field 'spState'", Spinner.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.textview_state, "field 'tvState'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.textview_type, "field 'tvType'", TextView.class);
    target.mPullRefreshListView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is non-null only while bound, so a second unbind throws instead of silently clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.spType = null;
    target.spState = null;
    target.tvState = null;
    target.tvType = null;
    target.mPullRefreshListView = null;
  }
}
