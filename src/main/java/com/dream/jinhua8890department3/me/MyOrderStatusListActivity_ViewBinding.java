/*
 * Connects the views of MyOrderStatusListActivity's layout to its annotated fields and later
 * clears them. The constructor looks up each of the four views by id in the given source view and
 * casts it to the field's type, throwing if a view is missing and naming the field in its
 * description. unbind nulls the same four fields and the target, so a second call throws
 * IllegalStateException.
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

public class MyOrderStatusListActivity_ViewBinding<T extends MyOrderStatusListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyOrderStatusListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'mTextViewBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.textview_next, "field 'tvNext'", TextView.class);
    target.mPullRefreshListViewAppeals = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_appeals, "field 'mPullRefreshListViewAppeals'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextViewBack = null;
    target.tvTitle = null;
    target.tvNext = null;
    target.mPullRefreshListViewAppeals = null;

    this.target = null;
  }
}
