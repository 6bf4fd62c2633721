/*
 * Binds LoginActivity's seven annotated view fields to views found in the source layout, and
 * unbind clears them and the target reference.
 */
package com.dream.jinhua8890department3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws when the id is missing from the layout or the view is not the stated type; the quoted
    // field name goes into that error message.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.textview_next, "field 'tvNext'", TextView.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.edittext_account, "field 'etAccount'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.edittext_password, "field 'etPassword'", EditText.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.textview_login, "field 'tvLogin'", TextView.class);
    target.tvFindPassword = Utils.findRequiredViewAsType(source, R.id.textview_find_password, "field 'tvFindPassword'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails fast here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.tvNext = null;
    target.etAccount = null;
    target.etPassword = null;
    target.tvLogin = null;
    target.tvFindPassword = null;

    this.target = null;
  }
}
