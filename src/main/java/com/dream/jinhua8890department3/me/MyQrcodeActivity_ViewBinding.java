/*
 * Connects MyQrcodeActivity's back button, title and QR image fields to the views with matching
 * ids in the source view, casting each to its field type and throwing if one is absent. unbind
 * clears those three fields and drops the target, and a second unbind throws IllegalStateException
 * because target is already null.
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

public class MyQrcodeActivity_ViewBinding<T extends MyQrcodeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyQrcodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.imageview_qrcode, "field 'ivQrcode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.ivQrcode = null;

    this.target = null;
  }
}
