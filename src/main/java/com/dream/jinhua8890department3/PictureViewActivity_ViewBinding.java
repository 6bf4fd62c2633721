/*
 * Binds the picture activity's image view from its layout and clears that reference on unbind,
 * holding the activity in target between the two calls.
 */
package com.dream.jinhua8890department3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PictureViewActivity_ViewBinding<T extends PictureViewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PictureViewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivPic = Utils.findRequiredViewAsType(source, R.id.imageview_pic, "field 'ivPic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and fails here, so each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPic = null;

    this.target = null;
  }
}
