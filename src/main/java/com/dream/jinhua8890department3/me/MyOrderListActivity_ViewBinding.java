/*
 * Wires the order-list screen's header, five tab text views and five PullToRefreshListView
 * instances into the target activity's fields. Each tab id suffix (all, djd, dcl, dpj, ytd) has a
 * matching pull_refresh_list id, giving one list per tab. Each lookup throws if the layout lacks
 * the id or holds another view type, so the layout must define all twelve views. unbind clears the
 * same fields and throws if called a second time.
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

public class MyOrderListActivity_ViewBinding<T extends MyOrderListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyOrderListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    // Tab views are bound in the same order as the lists below, one per suffix.
    target.tvTabAll = Utils.findRequiredViewAsType(source, R.id.textview_tab_all, "field 'tvTabAll'", TextView.class);
    target.tvTabDjd = Utils.findRequiredViewAsType(source, R.id.textview_tab_djd, "field 'tvTabDjd'", TextView.class);
    target.tvTabDcl = Utils.findRequiredViewAsType(source, R.id.textview_tab_dcl, "field 'tvTabDcl'", TextView.class);
    target.tvTabDpj = Utils.findRequiredViewAsType(source, R.id.textview_tab_dpj, "field 'tvTabDpj'", TextView.class);
    target.tvTabYtd = Utils.findRequiredViewAsType(source, R.id.textview_tab_ytd, "field 'tvTabYtd'", TextView.class);
    // Lists come from the pull-to-refresh library, so the layout must declare that widget class
    // for these ids or the type check fails.
    target.mPullRefreshListViewAll = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_all, "field 'mPullRefreshListViewAll'", PullToRefreshListView.class);
    target.mPullRefreshListViewDjd = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_djd, "field 'mPullRefreshListViewDjd'", PullToRefreshListView.class);
    target.mPullRefreshListViewDcl = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_dcl, "field 'mPullRefreshListViewDcl'", PullToRefreshListView.class);
    target.mPullRefreshListViewDpj = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_dpj, "field 'mPullRefreshListViewDpj'", PullToRefreshListView.class);
    target.mPullRefreshListViewYtd = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_ytd, "field 'mPullRefreshListViewYtd'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling the target before clearing the fields means a repeated unbind throws rather than
    // running twice.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity must not touch these views after unbind, since every field is null from here
    // on.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvTabAll = null;
    target.tvTabDjd = null;
    target.tvTabDcl = null;
    target.tvTabDpj = null;
    target.tvTabYtd = null;
    target.mPullRefreshListViewAll = null;
    target.mPullRefreshListViewDjd = null;
    target.mPullRefreshListViewDcl = null;
    target.mPullRefreshListViewDpj = null;
    target.mPullRefreshListViewYtd = null;
  }
}
