/*
 * Binds the back, title and time labels, the reason edit box and the submit label of a
 * MyStoreOrderRecieveActivity from the source view. unbind nulls these five fields and then
 * target, so a second unbind throws.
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

public class MyStoreOrderRecieveActivity_ViewBinding<T extends MyStoreOrderRecieveActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyStoreOrderRecieveActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.etReason = Utils.findRequiredViewAsType(source, R.id.edittext_reason, "field 'etReason'", EditText.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.textview_submit, "field 'tvSubmit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.etReason = null;
    target.tvSubmit = null;

    this.target = null;
  }
}
