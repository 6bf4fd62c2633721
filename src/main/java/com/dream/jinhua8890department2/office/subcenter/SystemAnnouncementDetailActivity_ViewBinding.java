/*
 * Looks up the five TextViews by id in the source view and stores them in the activity's fields,
 * which ButterKnife.bind does before onCreate goes on to use them. findRequiredViewAsType gets the
 * field name for its error when an id is missing or has the wrong type. unbind nulls those fields
 * and the target.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class SystemAnnouncementDetailActivity_ViewBinding<T extends SystemAnnouncementDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SystemAnnouncementDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.mTextViewSystemTitle = Utils.findRequiredViewAsType(source, R.id.textview_system_title, "field 'mTextViewSystemTitle'", TextView.class);
    target.mTextViewFSSJ = Utils.findRequiredViewAsType(source, R.id.textview_fssj, "field 'mTextViewFSSJ'", TextView.class);
    target.mTextViewContent = Utils.findRequiredViewAsType(source, R.id.textview_content, "field 'mTextViewContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.mTextViewSystemTitle = null;
    target.mTextViewFSSJ = null;
    target.mTextViewContent = null;

    this.target = null;
  }
}
