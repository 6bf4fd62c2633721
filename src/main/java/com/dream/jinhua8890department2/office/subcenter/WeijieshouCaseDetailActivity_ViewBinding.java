/*
 * Binds the activity's twelve TextView fields to their views by id and clears them again. The
 * constructor looks up each id in source with findRequiredViewAsType, which fails naming the
 * quoted field if a view is missing or of the wrong type. unbind nulls every field and the stored
 * target, so calling it a second time throws IllegalStateException.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class WeijieshouCaseDetailActivity_ViewBinding<T extends WeijieshouCaseDetailActivity> implements Unbinder {
  /**
   * Activity whose fields are set; it becomes null after unbind, which is how a repeated call is
   * detected.
   */
  protected T target;

  /**
   * Must run on the UI thread; source is the root view that has to contain all twelve ids.
   */
  @UiThread
  public WeijieshouCaseDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.mTextViewTranId = Utils.findRequiredViewAsType(source, R.id.textview_tranid, "field 'mTextViewTranId'", TextView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.textview_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewLXDH = Utils.findRequiredViewAsType(source, R.id.textview_lxdh, "field 'mTextViewLXDH'", TextView.class);
    target.mTextViewAddress = Utils.findRequiredViewAsType(source, R.id.textview_address, "field 'mTextViewAddress'", TextView.class);
    target.mTextViewArea = Utils.findRequiredViewAsType(source, R.id.textview_area, "field 'mTextViewArea'", TextView.class);
    target.mTextViewXBDW = Utils.findRequiredViewAsType(source, R.id.textview_xbdw, "field 'mTextViewXBDW'", TextView.class);
    target.mTextViewBJSJ = Utils.findRequiredViewAsType(source, R.id.textview_bjsj, "field 'mTextViewBJSJ'", TextView.class);
    target.mTextViewBJSJ2 = Utils.findRequiredViewAsType(source, R.id.textview_bjsj2, "field 'mTextViewBJSJ2'", TextView.class);
    target.mTextViewContent = Utils.findRequiredViewAsType(source, R.id.textview_content, "field 'mTextViewContent'", TextView.class);
    target.mTextViewReceiver = Utils.findRequiredViewAsType(source, R.id.textview_receiver, "field 'mTextViewReceiver'", TextView.class);
  }

  /**
   * Clears the view references so they can be released; any subclass overriding this must call
   * super.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails fast instead of writing nulls into an activity that was already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.mTextViewTranId = null;
    target.mTextViewName = null;
    target.mTextViewLXDH = null;
    target.mTextViewAddress = null;
    target.mTextViewArea = null;
    target.mTextViewXBDW = null;
    target.mTextViewBJSJ = null;
    target.mTextViewBJSJ2 = null;
    target.mTextViewContent = null;
    target.mTextViewReceiver = null;

    // Dropping the target also releases this binding's hold on the activity.
    this.target = null;
  }
}
