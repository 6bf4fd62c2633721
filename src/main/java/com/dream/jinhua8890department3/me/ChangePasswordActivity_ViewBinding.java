/*
 * Binds ChangePasswordActivity's six view fields by id from a source view, and unbind clears them
 * again. findRequiredViewAsType throws when a view is missing or of the wrong type, so every
 * listed id must exist in the layout.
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

public class ChangePasswordActivity_ViewBinding<T extends ChangePasswordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChangePasswordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.etPasswordOld = Utils.findRequiredViewAsType(source, R.id.edittext_password_old, "field 'etPasswordOld'", EditText.class);
    target.etPassword1 = Utils.findRequiredViewAsType(source, R.id.edittext_password1, "field 'etPassword1'", EditText.class);
    target.etPassword2 = Utils.findRequiredViewAsType(source, R.id.edittext_password2, "field 'etPassword2'", EditText.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.textview_ok, "field 'tvOk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.etPasswordOld = null;
    target.etPassword1 = null;
    target.etPassword2 = null;
    target.tvOk = null;

    // Dropping the target releases the activity and marks the bindings as cleared for the check
    // above.
    this.target = null;
  }
}
