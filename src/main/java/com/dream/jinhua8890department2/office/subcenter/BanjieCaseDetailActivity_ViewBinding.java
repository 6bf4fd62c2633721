/*
 * Connects BanjieCaseDetailActivity's annotated TextView fields to the views in its layout. The
 * constructor looks up each id in the source view and assigns it to the matching field. Each
 * lookup is required, and the quoted field name identifies a missing or mistyped view. unbind sets
 * every field back to null and then clears its own target, so a second call throws.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

/**
 * Holds the activity whose fields it filled until unbind releases it.
 */
public class BanjieCaseDetailActivity_ViewBinding<T extends BanjieCaseDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread, since it reads the view hierarchy of source.
   */
  @UiThread
  public BanjieCaseDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup checks that the view exists and is a TextView, and uses the quoted text to name
    // the field in the error.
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
    target.mTextViewBLLS = Utils.findRequiredViewAsType(source, R.id.textview_blls, "field 'mTextViewBLLS'", TextView.class);
    target.mTextViewJbrName = Utils.findRequiredViewAsType(source, R.id.textview_jbr_name, "field 'mTextViewJbrName'", TextView.class);
    target.mTextViewBJQk = Utils.findRequiredViewAsType(source, R.id.textview_bjqk, "field 'mTextViewBJQk'", TextView.class);
    target.mTextViewContent = Utils.findRequiredViewAsType(source, R.id.textview_content, "field 'mTextViewContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; failing loudly stops a double unbind from passing
    // silently.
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
    target.mTextViewBLLS = null;
    target.mTextViewJbrName = null;
    target.mTextViewBJQk = null;
    target.mTextViewContent = null;

    // Dropping the reference lets the activity be collected and marks this binding as spent.
    this.target = null;
  }
}
