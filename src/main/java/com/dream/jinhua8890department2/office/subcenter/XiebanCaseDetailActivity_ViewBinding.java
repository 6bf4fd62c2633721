/*
 * Connects XiebanCaseDetailActivity's eleven TextView fields to its layout for ButterKnife. The
 * constructor looks up each id in the source view and assigns the result to the matching field of
 * target, requiring each view to exist and be a TextView; the quoted field name is used in the
 * error if not. unbind sets those same fields and the stored target back to null, and may only run
 * once.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class XiebanCaseDetailActivity_ViewBinding<T extends XiebanCaseDetailActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  protected T target;

  @UiThread
  public XiebanCaseDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.mTextViewTranId = Utils.findRequiredViewAsType(source, R.id.textview_tranid, "field 'mTextViewTranId'", TextView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.textview_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewLXDH = Utils.findRequiredViewAsType(source, R.id.textview_lxdh, "field 'mTextViewLXDH'", TextView.class);
    target.mTextViewAddress = Utils.findRequiredViewAsType(source, R.id.textview_address, "field 'mTextViewAddress'", TextView.class);
    target.mTextViewArea = Utils.findRequiredViewAsType(source, R.id.textview_area, "field 'mTextViewArea'", TextView.class);
    target.mTextViewCBDW = Utils.findRequiredViewAsType(source, R.id.textview_cbdw, "field 'mTextViewCBDW'", TextView.class);
    target.mTextViewBJSJ = Utils.findRequiredViewAsType(source, R.id.textview_bjsj, "field 'mTextViewBJSJ'", TextView.class);
    target.mTextViewBJSJ2 = Utils.findRequiredViewAsType(source, R.id.textview_bjsj2, "field 'mTextViewBJSJ2'", TextView.class);
    target.mTextViewContent = Utils.findRequiredViewAsType(source, R.id.textview_content, "field 'mTextViewContent'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already cleared and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.mTextViewTranId = null;
    target.mTextViewName = null;
    target.mTextViewLXDH = null;
    target.mTextViewAddress = null;
    target.mTextViewArea = null;
    target.mTextViewCBDW = null;
    target.mTextViewBJSJ = null;
    target.mTextViewBJSJ2 = null;
    target.mTextViewContent = null;

    // Dropping the reference lets the activity be freed and marks the bindings as cleared.
    this.target = null;
  }
}
