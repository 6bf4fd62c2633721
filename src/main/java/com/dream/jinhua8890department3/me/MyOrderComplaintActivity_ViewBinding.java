/*
 * Copies the eleven views of the complaint screen into MyOrderComplaintActivity's fields and nulls
 * them on unbind. Each lookup is by id under source and fails if the view is absent or is not the
 * expected TextView or EditText. unbind clears every field and then target, so a second call hits
 * the null check and throws IllegalStateException.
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

public class MyOrderComplaintActivity_ViewBinding<T extends MyOrderComplaintActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyOrderComplaintActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.textview_next, "field 'tvNext'", TextView.class);
    target.tvDdbh = Utils.findRequiredViewAsType(source, R.id.textview_ddbh, "field 'tvDdbh'", TextView.class);
    target.tvQymc = Utils.findRequiredViewAsType(source, R.id.textview_qymc, "field 'tvQymc'", TextView.class);
    target.tvFwxm = Utils.findRequiredViewAsType(source, R.id.textview_fwxm, "field 'tvFwxm'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.edittext_name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.edittext_phone, "field 'etPhone'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.edittext_address, "field 'etAddress'", EditText.class);
    // The tsnr layout id is bound to etContent, the complaint text read on submit.
    target.etContent = Utils.findRequiredViewAsType(source, R.id.edittext_tsnr, "field 'etContent'", EditText.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.textview_submit, "field 'tvSubmit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.tvNext = null;
    target.tvDdbh = null;
    target.tvQymc = null;
    target.tvFwxm = null;
    target.etName = null;
    target.etPhone = null;
    target.etAddress = null;
    target.etContent = null;
    target.tvSubmit = null;

    // Cleared last, after the fields, so a repeated unbind is caught by the guard above.
    this.target = null;
  }
}
