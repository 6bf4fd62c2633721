/*
 * Connects each @BindView field of BanjieCaseListActivity to its view. The constructor looks up
 * each id in source and casts it to the field's type, and unbind sets the same twelve fields back
 * to null.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BanjieCaseListActivity_ViewBinding<T extends BanjieCaseListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BanjieCaseListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.mPullRefreshListView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'", PullToRefreshListView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.textview_search, "field 'tvSearch'", TextView.class);
    target.etKeyword = Utils.findRequiredViewAsType(source, R.id.edittext_keyword, "field 'etKeyword'", EditText.class);
    target.mSpinnerSfhf = Utils.findRequiredViewAsType(source, R.id.spinner_sfhf, "field 'mSpinnerSfhf'", Spinner.class);
    target.mSpinnerHfqk = Utils.findRequiredViewAsType(source, R.id.spinner_hfqk, "field 'mSpinnerHfqk'", Spinner.class);
    target.mSpinnerCsqk = Utils.findRequiredViewAsType(source, R.id.spinner_csqk, "field 'mSpinnerCsqk'", Spinner.class);
    target.mSpinnerType = Utils.findRequiredViewAsType(source, R.id.spinner_type, "field 'mSpinnerType'", Spinner.class);
    target.mCheckBoxSfbm = Utils.findRequiredViewAsType(source, R.id.checkbox_sfbm, "field 'mCheckBoxSfbm'", CheckBox.class);
    target.mCheckBoxCftbj = Utils.findRequiredViewAsType(source, R.id.checkbox_cftbj, "field 'mCheckBoxCftbj'", CheckBox.class);
    target.mCheckBoxBmycbj = Utils.findRequiredViewAsType(source, R.id.checkbox_bmycbj, "field 'mCheckBoxBmycbj'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the first call clears target at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the views be collected while the activity object is still
    // referenced.
    target.tvBack = null;
    target.tvTitle = null;
    target.mPullRefreshListView = null;
    target.tvSearch = null;
    target.etKeyword = null;
    target.mSpinnerSfhf = null;
    target.mSpinnerHfqk = null;
    target.mSpinnerCsqk = null;
    target.mSpinnerType = null;
    target.mCheckBoxSfbm = null;
    target.mCheckBoxCftbj = null;
    target.mCheckBoxBmycbj = null;

    this.target = null;
  }
}
