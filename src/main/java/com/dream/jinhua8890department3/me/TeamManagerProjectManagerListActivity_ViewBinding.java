/*
 * Binds the list screen's views to the fields of its target activity, and releases them again. The
 * constructor finds each view by resource id in the source view and assigns it, cast to the
 * expected type, including the pull-to-refresh list. unbind nulls the same fields and the stored
 * target, and throws if called again.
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

public class TeamManagerProjectManagerListActivity_ViewBinding<T extends TeamManagerProjectManagerListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeamManagerProjectManagerListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception that names the field when the id is missing from source or
    // the view has another type.
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'mTextViewBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.textview_next, "field 'tvNext'", TextView.class);
    target.etKeywords = Utils.findRequiredViewAsType(source, R.id.edittext_keywords, "field 'etKeywords'", EditText.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.textview_search, "field 'tvSearch'", TextView.class);
    target.mPullRefreshListViewAppeals = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_appeals, "field 'mPullRefreshListViewAppeals'", PullToRefreshListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextViewBack = null;
    target.tvTitle = null;
    target.tvNext = null;
    target.etKeywords = null;
    target.tvSearch = null;
    target.mPullRefreshListViewAppeals = null;

    // Clearing the target lets the activity be collected even if the binder is still referenced.
    this.target = null;
  }
}
