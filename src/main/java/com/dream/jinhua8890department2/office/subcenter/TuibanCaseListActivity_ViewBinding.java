/*
 * Binds the activity's seven view fields to views found by id under the given root view, and sets
 * them back to null on unbind. ButterKnife's findRequiredViewAsType fails when an id is missing or
 * the view has another type, naming the field in its error.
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

public class TuibanCaseListActivity_ViewBinding<T extends TuibanCaseListActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread with a root view that holds every bound id, before the activity uses
   * any of these fields.
   */
  @UiThread
  public TuibanCaseListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text only labels the field in the error raised for a missing or mismatched view.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.mPullRefreshListView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'", PullToRefreshListView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.textview_search, "field 'tvSearch'", TextView.class);
    target.etKeyword = Utils.findRequiredViewAsType(source, R.id.edittext_keyword, "field 'etKeyword'", EditText.class);
    target.mSpinnerTbsj = Utils.findRequiredViewAsType(source, R.id.spinner_tbsj, "field 'mSpinnerTbsj'", Spinner.class);
    target.mSpinnerType = Utils.findRequiredViewAsType(source, R.id.spinner_type, "field 'mSpinnerType'", Spinner.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.mPullRefreshListView = null;
    target.tvSearch = null;
    target.etKeyword = null;
    target.mSpinnerTbsj = null;
    target.mSpinnerType = null;

    // Dropping the reference lets the activity be collected even if this binding object is still
    // held.
    this.target = null;
  }
}
