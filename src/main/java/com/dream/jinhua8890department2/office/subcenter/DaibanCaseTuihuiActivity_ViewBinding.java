/*
 * Fills the six @BindView fields of a DaibanCaseTuihuiActivity from a root view and clears them
 * again later; ButterKnife.bind in onCreate uses this class.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class DaibanCaseTuihuiActivity_ViewBinding<T extends DaibanCaseTuihuiActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DaibanCaseTuihuiActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.mEditTextYqly = Utils.findRequiredViewAsType(source, R.id.edittext_thly, "field 'mEditTextYqly'", EditText.class);
    target.mTextViewSubmit = Utils.findRequiredViewAsType(source, R.id.textview_submit, "field 'mTextViewSubmit'", TextView.class);
    target.mTextViewCancel = Utils.findRequiredViewAsType(source, R.id.textview_cancel, "field 'mTextViewCancel'", TextView.class);
    target.mPullRefreshListView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one nulled target. Clearing the fields means the
    // activity no longer holds its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.mEditTextYqly = null;
    target.mTextViewSubmit = null;
    target.mTextViewCancel = null;
    target.mPullRefreshListView = null;

    this.target = null;
  }
}
