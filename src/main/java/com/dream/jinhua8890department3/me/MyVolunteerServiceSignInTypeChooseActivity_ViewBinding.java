/*
 * Fills the activity's four view fields by looking up each id in the given source view, failing if
 * a view is missing or of another type. unbind clears those fields and may run only once per
 * binding.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class MyVolunteerServiceSignInTypeChooseActivity_ViewBinding<T extends MyVolunteerServiceSignInTypeChooseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyVolunteerServiceSignInTypeChooseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
    target.ivDzwl = Utils.findRequiredViewAsType(source, R.id.iv_dzwl, "field 'ivDzwl'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding is released at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.ivQrcode = null;
    target.ivDzwl = null;

    this.target = null;
  }
}
