/*
 * Binds the seven view fields of MyOrderDealActivity to views found by id in a given root view,
 * and clears them again on unbind.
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

public class MyOrderDealActivity_ViewBinding<T extends MyOrderDealActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyOrderDealActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.etFwsj = Utils.findRequiredViewAsType(source, R.id.edittext_fwsj, "field 'etFwsj'", EditText.class);
    target.tvFwsj = Utils.findRequiredViewAsType(source, R.id.textview_fwsj, "field 'tvFwsj'", TextView.class);
    target.etZzjg = Utils.findRequiredViewAsType(source, R.id.edittext_zzjg, "field 'etZzjg'", EditText.class);
    target.etFwqkms = Utils.findRequiredViewAsType(source, R.id.edittext_fwqkms, "field 'etFwqkms'", EditText.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.textview_submit, "field 'tvSubmit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled, so the activity holds no view references after
    // unbinding.
    target.tvBack = null;
    target.tvTitle = null;
    target.etFwsj = null;
    target.tvFwsj = null;
    target.etZzjg = null;
    target.etFwqkms = null;
    target.tvSubmit = null;

    this.target = null;
  }
}
