/*
 * Connects FindPasswordActivity's annotated fields to the views of its layout. The constructor
 * looks up each id in the given root view, checks its type and assigns it to the matching field,
 * and unbind clears those fields again. The target is kept until unbind, which may run only once.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class FindPasswordActivity_ViewBinding<T extends FindPasswordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FindPasswordActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: the quoted field description goes into the error raised when the id
    // is missing from source or the view has another type.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.llStep1 = Utils.findRequiredViewAsType(source, R.id.linearlayout_step_1, "field 'llStep1'", LinearLayout.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.edittext_phone, "field 'etPhone'", EditText.class);
    target.tvNext1 = Utils.findRequiredViewAsType(source, R.id.textview_next_1, "field 'tvNext1'", TextView.class);
    target.llStep2 = Utils.findRequiredViewAsType(source, R.id.linearlayout_step_2, "field 'llStep2'", LinearLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.textview_phone, "field 'tvPhone'", TextView.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.edittext_verify_code, "field 'etVerifyCode'", EditText.class);
    target.tvGetVerifyCode = Utils.findRequiredViewAsType(source, R.id.textview_get_verify_code, "field 'tvGetVerifyCode'", TextView.class);
    target.tvNext2 = Utils.findRequiredViewAsType(source, R.id.textview_next_2, "field 'tvNext2'", TextView.class);
    target.llStep3 = Utils.findRequiredViewAsType(source, R.id.linearlayout_step_3, "field 'llStep3'", LinearLayout.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.edittext_password, "field 'etPassword'", EditText.class);
    target.tvNext3 = Utils.findRequiredViewAsType(source, R.id.textview_next_3, "field 'tvNext3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.llStep1 = null;
    target.etPhone = null;
    target.tvNext1 = null;
    target.llStep2 = null;
    target.tvPhone = null;
    target.etVerifyCode = null;
    target.tvGetVerifyCode = null;
    target.tvNext2 = null;
    target.llStep3 = null;
    target.etPassword = null;
    target.tvNext3 = null;

    // Drops the reference, so this object no longer holds the activity after unbinding.
    this.target = null;
  }
}
