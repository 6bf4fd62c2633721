/*
 * Copies the four views of the cancel screen into MyOrderChargebackActivity's fields and clears
 * them again. The constructor looks up each id under source and fails if a view is missing or has
 * another type. unbind nulls the fields and then target, so a second call throws.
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

public class MyOrderChargebackActivity_ViewBinding<T extends MyOrderChargebackActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyOrderChargebackActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.etReason = Utils.findRequiredViewAsType(source, R.id.edittext_reason, "field 'etReason'", EditText.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.textview_submit, "field 'tvSubmit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target becomes null only at the end of the first unbind, so this check catches a repeated
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.etReason = null;
    target.tvSubmit = null;

    this.target = null;
  }
}
