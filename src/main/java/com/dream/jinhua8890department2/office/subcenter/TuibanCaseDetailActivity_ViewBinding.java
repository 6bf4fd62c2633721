/*
 * Finds each of the activity's twelve annotated TextViews in a given root view by resource id and
 * assigns it to the matching field. unbind later sets those fields back to null. ButterKnife.bind
 * in onCreate triggers the constructor, which must run before the activity uses the fields. unbind
 * works once: a second call finds target null and throws.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class TuibanCaseDetailActivity_ViewBinding<T extends TuibanCaseDetailActivity> implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null to mark the bindings as cleared.
   */
  protected T target;

  @UiThread
  public TuibanCaseDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field from the quoted description, when the id is
    // missing from source or the view is not a TextView.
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
    target.mTextViewTBSJ = Utils.findRequiredViewAsType(source, R.id.textview_tbsj, "field 'mTextViewTBSJ'", TextView.class);
    target.mTextViewContent = Utils.findRequiredViewAsType(source, R.id.textview_content, "field 'mTextViewContent'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so repeated calls are rejected rather than silently
    // ignored.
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
    target.mTextViewTBSJ = null;
    target.mTextViewContent = null;

    // Dropping the reference releases the activity and makes any further unbind call fail the
    // check above.
    this.target = null;
  }
}
