/*
 * Binds five views of the 不计考核 screen into the activity's fields by id and clears them again. The
 * constructor looks up each view under the given source view, and the lookup throws if the id is
 * missing or the view has another type. unbind nulls those fields and clears target, so it works
 * once per binding.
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

public class DaibanCaseBujikaoheActivity_ViewBinding<T extends DaibanCaseBujikaoheActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread; source is the root view searched for each id.
   */
  @UiThread
  public DaibanCaseBujikaoheActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.mEditTextReson = Utils.findRequiredViewAsType(source, R.id.edittext_reason, "field 'mEditTextReson'", EditText.class);
    target.mTextViewSubmit = Utils.findRequiredViewAsType(source, R.id.textview_submit, "field 'mTextViewSubmit'", TextView.class);
    target.mTextViewCancel = Utils.findRequiredViewAsType(source, R.id.textview_cancel, "field 'mTextViewCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call always lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.mEditTextReson = null;
    target.mTextViewSubmit = null;
    target.mTextViewCancel = null;

    this.target = null;
  }
}
