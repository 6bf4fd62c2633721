/*
 * Looks up the activity's three views by id under the given root view and assigns them to its
 * fields, failing if a view is missing or has the wrong type. unbind later sets those fields back
 * to null.
 */
package com.dream.jinhua8890department3.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class VolunteerShowListActivity_ViewBinding<T extends VolunteerShowListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VolunteerShowListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'mTextViewBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.mPullRefreshListViewAppeals = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_appeals, "field 'mPullRefreshListViewAppeals'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextViewBack = null;
    target.tvTitle = null;
    target.mPullRefreshListViewAppeals = null;

    // Dropping the reference lets the activity be released and marks these bindings as cleared.
    this.target = null;
  }
}
