/*
 * Wires the views of a MyStoreListActivity to its fields once its layout exists, and clears them
 * again on unbind. The constructor looks up a back label, a title label, six tab labels and six
 * pull-to-refresh lists by id under source and stores each on target. unbind nulls the same
 * fourteen fields and then target.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * T lets this binding serve MyStoreListActivity or any subclass; target is the one object whose
 * fields are set here and cleared in unbind.
 */
public class MyStoreListActivity_ViewBinding<T extends MyStoreListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyStoreListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvTabAll = Utils.findRequiredViewAsType(source, R.id.textview_tab_all, "field 'tvTabAll'", TextView.class);
    target.tvTabDqr = Utils.findRequiredViewAsType(source, R.id.textview_tab_dqr, "field 'tvTabDqr'", TextView.class);
    target.tvTabDjd = Utils.findRequiredViewAsType(source, R.id.textview_tab_djd, "field 'tvTabDjd'", TextView.class);
    target.tvTabDsm = Utils.findRequiredViewAsType(source, R.id.textview_tab_dsm, "field 'tvTabDsm'", TextView.class);
    target.tvTabDfw = Utils.findRequiredViewAsType(source, R.id.textview_tab_dfw, "field 'tvTabDfw'", TextView.class);
    target.tvTabYqx = Utils.findRequiredViewAsType(source, R.id.textview_tab_yqx, "field 'tvTabYqx'", TextView.class);
    target.mPullRefreshListViewAll = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_all, "field 'mPullRefreshListViewAll'", PullToRefreshListView.class);
    target.mPullRefreshListViewDqr = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_dqr, "field 'mPullRefreshListViewDqr'", PullToRefreshListView.class);
    target.mPullRefreshListViewDjd = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_djd, "field 'mPullRefreshListViewDjd'", PullToRefreshListView.class);
    target.mPullRefreshListViewDsm = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_dsm, "field 'mPullRefreshListViewDsm'", PullToRefreshListView.class);
    target.mPullRefreshListViewDfw = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_dfw, "field 'mPullRefreshListViewDfw'", PullToRefreshListView.class);
    target.mPullRefreshListViewYqx = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_yqx, "field 'mPullRefreshListViewYqx'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.tvTabAll = null;
    target.tvTabDqr = null;
    target.tvTabDjd = null;
    target.tvTabDsm = null;
    target.tvTabDfw = null;
    target.tvTabYqx = null;
    target.mPullRefreshListViewAll = null;
    target.mPullRefreshListViewDqr = null;
    target.mPullRefreshListViewDjd = null;
    target.mPullRefreshListViewDsm = null;
    target.mPullRefreshListViewDfw = null;
    target.mPullRefreshListViewYqx = null;

    // Dropping target last sets the marker that the null check above relies on, and releases the
    // activity from this binding.
    this.target = null;
  }
}
