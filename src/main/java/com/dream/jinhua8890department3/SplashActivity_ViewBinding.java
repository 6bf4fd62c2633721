/*
 * Binds the single cover ImageView of a SplashActivity by id and releases it in unbind, which
 * throws if called twice.
 */
package com.dream.jinhua8890department3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Fails at bind time if the layout lacks imageview_cover or that view is not an ImageView.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.imageview_cover, "field 'ivCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCover = null;

    this.target = null;
  }
}
