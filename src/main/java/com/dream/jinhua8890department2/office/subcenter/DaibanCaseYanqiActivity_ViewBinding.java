/*
 * Looks up seven views by resource id inside a source view and stores them in the target
 * activity's fields, cast to TextView or EditText. The constructor does all the binding at once.
 * unbind later clears those same fields and drops the target, and it may run only once.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class DaibanCaseYanqiActivity_ViewBinding<T extends DaibanCaseYanqiActivity> implements Unbinder {
  /**
   * Holds the activity whose fields were filled; it becomes null after unbind, which is how a
   * second unbind is detected.
   */
  protected T target;

  @UiThread
  public DaibanCaseYanqiActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is "required": a missing id or a view of the wrong class fails here at bind time
    // instead of leaving a null field. The quoted field name is only used to describe such a
    // failure.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.mEditTextYqly = Utils.findRequiredViewAsType(source, R.id.edittext_yqly, "field 'mEditTextYqly'", EditText.class);
    target.mEditTextAddDays = Utils.findRequiredViewAsType(source, R.id.edittext_add_days, "field 'mEditTextAddDays'", EditText.class);
    target.mEditTextRemark = Utils.findRequiredViewAsType(source, R.id.edittext_remark, "field 'mEditTextRemark'", EditText.class);
    target.mTextViewSubmit = Utils.findRequiredViewAsType(source, R.id.textview_submit, "field 'mTextViewSubmit'", TextView.class);
    target.mTextViewCancel = Utils.findRequiredViewAsType(source, R.id.textview_cancel, "field 'mTextViewCancel'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so the unbind calls must stay paired one
    // to one with bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.mEditTextYqly = null;
    target.mEditTextAddDays = null;
    target.mEditTextRemark = null;
    target.mTextViewSubmit = null;
    target.mTextViewCancel = null;

    // Dropping the reference last lets the activity be collected even if this binding object lives
    // on.
    this.target = null;
  }
}
