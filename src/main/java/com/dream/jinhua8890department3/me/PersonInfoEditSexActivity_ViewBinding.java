/*
 * Connects the six TextView fields of PersonInfoEditSexActivity to views under a given root by id,
 * and clears them again on unbind.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class PersonInfoEditSexActivity_ViewBinding<T extends PersonInfoEditSexActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the id is missing or the view is not a TextView, and the quoted field
   * name appears in that error.
   */
  @UiThread
  public PersonInfoEditSexActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvSexMale = Utils.findRequiredViewAsType(source, R.id.textview_sex_male, "field 'tvSexMale'", TextView.class);
    target.tvSexFemale = Utils.findRequiredViewAsType(source, R.id.textview_sex_female, "field 'tvSexFemale'", TextView.class);
    target.tvSexBm = Utils.findRequiredViewAsType(source, R.id.textview_sex_bm, "field 'tvSexBm'", TextView.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.textview_ok, "field 'tvOk'", TextView.class);
  }

  /**
   * Nulls every bound field and then the target, so a second call throws because target is already
   * null.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.tvSexMale = null;
    target.tvSexFemale = null;
    target.tvSexBm = null;
    target.tvOk = null;

    this.target = null;
  }
}
