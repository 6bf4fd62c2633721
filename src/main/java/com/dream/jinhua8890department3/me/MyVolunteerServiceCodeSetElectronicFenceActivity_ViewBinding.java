/*
 * Binds the same eight ids as the code-set binding, tvBack through tvSubmit, onto a
 * MyVolunteerServiceCodeSetElectronicFenceActivity, so that activity must declare fields with
 * these names and types. Each lookup in the constructor fails with the quoted field name if the
 * view is absent or its type differs. unbind clears the fields and then target, so calling it
 * twice throws IllegalStateException.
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

public class MyVolunteerServiceCodeSetElectronicFenceActivity_ViewBinding<T extends MyVolunteerServiceCodeSetElectronicFenceActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyVolunteerServiceCodeSetElectronicFenceActivity_ViewBinding(T target, View source) {
    // target is kept so that unbind can later clear the fields of this same instance.
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvNum1 = Utils.findRequiredViewAsType(source, R.id.textview_num_1, "field 'tvNum1'", TextView.class);
    target.tvNum2 = Utils.findRequiredViewAsType(source, R.id.textview_num_2, "field 'tvNum2'", TextView.class);
    target.tvNum3 = Utils.findRequiredViewAsType(source, R.id.textview_num_3, "field 'tvNum3'", TextView.class);
    target.tvNum4 = Utils.findRequiredViewAsType(source, R.id.textview_num_4, "field 'tvNum4'", TextView.class);
    target.etNum = Utils.findRequiredViewAsType(source, R.id.edittext_num, "field 'etNum'", EditText.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.textview_submit, "field 'tvSubmit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.tvNum1 = null;
    target.tvNum2 = null;
    target.tvNum3 = null;
    target.tvNum4 = null;
    target.etNum = null;
    target.tvSubmit = null;

    this.target = null;
  }
}
