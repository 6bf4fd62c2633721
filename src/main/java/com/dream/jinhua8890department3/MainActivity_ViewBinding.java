/*
 * Binds MainActivity's content container and its four tab image views to views in the source
 * layout; unbind later nulls those fields and the target.
 */
package com.dream.jinhua8890department3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has the wrong type, so a layout missing
    // any tab fails when binding.
    target.llContain = Utils.findRequiredViewAsType(source, R.id.linearlayout_contain, "field 'llContain'", LinearLayout.class);
    target.ivTabNews = Utils.findRequiredViewAsType(source, R.id.imageview_tab_news, "field 'ivTabNews'", ImageView.class);
    target.ivTabLive = Utils.findRequiredViewAsType(source, R.id.imageview_tab_live, "field 'ivTabLive'", ImageView.class);
    target.ivTabService = Utils.findRequiredViewAsType(source, R.id.imageview_tab_service, "field 'ivTabService'", ImageView.class);
    target.ivTabMy = Utils.findRequiredViewAsType(source, R.id.imageview_tab_my, "field 'ivTabMy'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first unbind leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llContain = null;
    target.ivTabNews = null;
    target.ivTabLive = null;
    target.ivTabService = null;
    target.ivTabMy = null;

    this.target = null;
  }
}
