/*
 * Looks up the back and title TextViews and the PullToRefreshListView by id in the source view and
 * assigns them to the activity's fields. unbind nulls those fields and the target. A missing or
 * wrongly typed view makes findRequiredViewAsType fail and name the field. A second unbind throws
 * IllegalStateException because target is already null.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class SystemAnnouncementListActivity_ViewBinding<T extends SystemAnnouncementListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SystemAnnouncementListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.mPullRefreshListView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.mPullRefreshListView = null;

    this.target = null;
  }
}
