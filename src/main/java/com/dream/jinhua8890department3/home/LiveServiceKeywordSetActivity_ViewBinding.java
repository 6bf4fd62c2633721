/*
 * Connects LiveServiceKeywordSetActivity to its layout. The constructor looks up each of the six
 * views in source by id, checks its type and assigns it to the matching field of target, so these
 * fields are set before the activity's initViews uses them. unbind reverses this by setting each
 * field and the stored target to null.
 */
package com.dream.jinhua8890department3.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.view.ExpandGridView;
import com.dream.jinhua8890department3.view.ExpandListView;

public class LiveServiceKeywordSetActivity_ViewBinding<T extends LiveServiceKeywordSetActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LiveServiceKeywordSetActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.imageview_search, "field 'ivSearch'", ImageView.class);
    target.etKeyword = Utils.findRequiredViewAsType(source, R.id.edittext_keyword, "field 'etKeyword'", EditText.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", ExpandGridView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ExpandListView.class);
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.textview_clear, "field 'tvClear'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws, so the bindings can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.ivSearch = null;
    target.etKeyword = null;
    target.gridView = null;
    target.listView = null;
    target.tvClear = null;

    this.target = null;
  }
}
