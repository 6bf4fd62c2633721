/*
 * Wires the back, title and two complaint text views into the target activity's fields and nulls
 * them on unbind. Each lookup throws if its id is missing from the layout or bound to another view
 * type, and a second unbind throws IllegalStateException.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class MyOrderEvaluateComplainActivity_ViewBinding<T extends MyOrderEvaluateComplainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyOrderEvaluateComplainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvComplainApp = Utils.findRequiredViewAsType(source, R.id.textview_complain_app, "field 'tvComplainApp'", TextView.class);
    target.tvComplainPhone = Utils.findRequiredViewAsType(source, R.id.textview_complain_phone, "field 'tvComplainPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy plus nulling the field first makes a repeated unbind fail at the null check.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvComplainApp = null;
    target.tvComplainPhone = null;
  }
}
