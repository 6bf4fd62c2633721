/*
 * Looks up each of LiveServiceTypeListActivity's six annotated view fields by id under a root view
 * and assigns it, then clears them all on unbind. ButterKnife.bind in onCreate leads here.
 */
package com.dream.jinhua8890department3.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.view.ExpandGridView;

public class LiveServiceTypeListActivity_ViewBinding<T extends LiveServiceTypeListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LiveServiceTypeListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", ExpandGridView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.textview_location, "field 'tvLocation'", TextView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.imageview_search, "field 'ivSearch'", ImageView.class);
    target.tvFilterType = Utils.findRequiredViewAsType(source, R.id.textview_filter_type, "field 'tvFilterType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.gridView = null;
    target.tvLocation = null;
    target.ivSearch = null;
    target.tvFilterType = null;

    // A null target marks these bindings as already cleared.
    this.target = null;
  }
}
