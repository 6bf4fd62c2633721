/*
 * Connects PersonInfoEditActivity's annotated view fields to the views in its layout and later
 * clears them. The constructor looks up each field's view by id in source and assigns it. unbind
 * sets every field back to null and may be called only once after binding.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class PersonInfoEditActivity_ViewBinding<T extends PersonInfoEditActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PersonInfoEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all five views.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.edittext_content, "field 'etContent'", EditText.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.textview_notice, "field 'tvNotice'", TextView.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.textview_ok, "field 'tvOk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.etContent = null;
    target.tvNotice = null;
    target.tvOk = null;

    this.target = null;
  }
}
