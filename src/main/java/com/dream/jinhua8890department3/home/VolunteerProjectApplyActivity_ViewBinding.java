/*
 * Binds the four annotated view fields of VolunteerProjectApplyActivity to views found in the
 * given root, as ButterKnife.bind in onCreate needs, and sets them to null again in unbind.
 */
package com.dream.jinhua8890department3.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.view.ExpandGridView;

public class VolunteerProjectApplyActivity_ViewBinding<T extends VolunteerProjectApplyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VolunteerProjectApplyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // error message names the field.
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'mTextViewBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.gvDep = Utils.findRequiredViewAsType(source, R.id.gridview_dep, "field 'gvDep'", ExpandGridView.class);
    target.tvApply = Utils.findRequiredViewAsType(source, R.id.textview_apply, "field 'tvApply'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of running twice, because target is set to null at the end of
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTextViewBack = null;
    target.tvTitle = null;
    target.gvDep = null;
    target.tvApply = null;

    this.target = null;
  }
}
