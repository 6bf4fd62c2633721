/*
 * Connects a MyVolunteerServiceJobChooseActivity to its title bar and grid views by resource id,
 * and clears them again. Each lookup must find a view of the given class or construction fails.
 * unbind nulls the four fields and the target, so a second call throws.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.view.ExpandGridView;

public class MyVolunteerServiceJobChooseActivity_ViewBinding<T extends MyVolunteerServiceJobChooseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyVolunteerServiceJobChooseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'mTextViewBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.textview_submit, "field 'tvSubmit'", TextView.class);
    target.gvDep = Utils.findRequiredViewAsType(source, R.id.gridview_dep, "field 'gvDep'", ExpandGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextViewBack = null;
    target.tvTitle = null;
    target.tvSubmit = null;
    target.gvDep = null;

    this.target = null;
  }
}
