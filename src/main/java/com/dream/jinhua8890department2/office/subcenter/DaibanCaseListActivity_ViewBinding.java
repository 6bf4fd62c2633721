/*
 * Connects the activity's eight @BindView fields to views found by id under a given root view, and
 * sets them back to null on unbind. The constructor binds them and unbind clears them; a second
 * unbind is refused.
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

/**
 * T lets the same binding serve the activity or any subclass of it.
 */
public class DaibanCaseListActivity_ViewBinding<T extends DaibanCaseListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DaibanCaseListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used in the error Butter Knife raises when a view with this id is
    // missing or has another type.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.mPullRefreshListView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'", PullToRefreshListView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.textview_search, "field 'tvSearch'", TextView.class);
    target.etKeyword = Utils.findRequiredViewAsType(source, R.id.edittext_keyword, "field 'etKeyword'", EditText.class);
    target.mSpinnerCsqk = Utils.findRequiredViewAsType(source, R.id.spinner_csqk, "field 'mSpinnerCsqk'", Spinner.class);
    target.mSpinnerBjsysj = Utils.findRequiredViewAsType(source, R.id.spinner_bjsysj, "field 'mSpinnerBjsysj'", Spinner.class);
    target.mSpinnerType = Utils.findRequiredViewAsType(source, R.id.spinner_type, "field 'mSpinnerType'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Target is null only after an earlier unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.mPullRefreshListView = null;
    target.tvSearch = null;
    target.etKeyword = null;
    target.mSpinnerCsqk = null;
    target.mSpinnerBjsysj = null;
    target.mSpinnerType = null;

    // Dropping the target marks the bindings as cleared.
    this.target = null;
  }
}
