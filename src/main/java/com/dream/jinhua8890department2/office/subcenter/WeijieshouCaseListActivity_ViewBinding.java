/*
 * Connects the activity's seven annotated view fields to views found by id in a source view, and
 * unbind sets those fields back to null.
 */
package com.dream.jinhua8890department2.office.subcenter;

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

public class WeijieshouCaseListActivity_ViewBinding<T extends WeijieshouCaseListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WeijieshouCaseListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.mPullRefreshListView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'", PullToRefreshListView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.textview_search, "field 'tvSearch'", TextView.class);
    target.etKeyword = Utils.findRequiredViewAsType(source, R.id.edittext_keyword, "field 'etKeyword'", EditText.class);
    target.mSpinnerStatus = Utils.findRequiredViewAsType(source, R.id.spinner_status, "field 'mSpinnerStatus'", Spinner.class);
    target.tvOneKeyReceive = Utils.findRequiredViewAsType(source, R.id.textview_one_key_receive, "field 'tvOneKeyReceive'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.mPullRefreshListView = null;
    target.tvSearch = null;
    target.etKeyword = null;
    target.mSpinnerStatus = null;
    target.tvOneKeyReceive = null;

    this.target = null;
  }
}
