/*
 * Fills the activity's six view fields with the views of the given ids and clears them again on
 * unbind. Each lookup fails with an exception naming the field when its view is missing or has
 * another type.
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

public class VolunteerTeamListActivity_ViewBinding<T extends VolunteerTeamListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VolunteerTeamListActivity_ViewBinding(T target, View source) {
    // Kept so unbind can clear the same activity's fields.
    this.target = target;

    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'mTextViewBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.etKeywords = Utils.findRequiredViewAsType(source, R.id.edittext_keywords, "field 'etKeywords'", EditText.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.textview_search, "field 'tvSearch'", TextView.class);
    target.mPullRefreshListViewAppeals = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_appeals, "field 'mPullRefreshListViewAppeals'", PullToRefreshListView.class);
    target.spinnerArea = Utils.findRequiredViewAsType(source, R.id.spinner_area, "field 'spinnerArea'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextViewBack = null;
    target.tvTitle = null;
    target.etKeywords = null;
    target.tvSearch = null;
    target.mPullRefreshListViewAppeals = null;
    target.spinnerArea = null;

    // Marks the binding as used, so any later unbind fails.
    this.target = null;
  }
}
