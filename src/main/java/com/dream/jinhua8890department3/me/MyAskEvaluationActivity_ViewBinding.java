/*
 * Binds the activity's annotated view fields to views in the inflated layout and clears them
 * again. The constructor looks up each id in source and casts it, failing if a view is missing or
 * of the wrong type. unbind nulls the same fields and may be called only once.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class MyAskEvaluationActivity_ViewBinding<T extends MyAskEvaluationActivity> implements Unbinder
{
  /**
   * Held until unbind, where it is set to null to mark that the bindings were cleared.
   */
  protected T target;
  
  @UiThread
  public MyAskEvaluationActivity_ViewBinding(T target, View source)
  {
    this.target = target;
    
    // Each lookup gets the field name as text, used in the error if the id is absent or the view's
    // class does not match.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.rbScore = Utils.findRequiredViewAsType(source, R.id.ratingbar_score, "field 'rbScore'", RatingBar.class);
    target.tvProgressMy = Utils.findRequiredViewAsType(source, R.id.textview_progress_my, "field 'tvProgressMy'", TextView.class);
    target.tvProgressBmy = Utils.findRequiredViewAsType(source, R.id.textview_progress_bmy, "field 'tvProgressBmy'", TextView.class);
    target.etEvaProgress = Utils.findRequiredViewAsType(source, R.id.edittext_eva_progress, "field 'etEvaProgress'", EditText.class);
    target.tvResultMy = Utils.findRequiredViewAsType(source, R.id.textview_result_my, "field 'tvResultMy'", TextView.class);
    target.tvResultBmy = Utils.findRequiredViewAsType(source, R.id.textview_result_bmy, "field 'tvResultBmy'", TextView.class);
    target.etEvaResult = Utils.findRequiredViewAsType(source, R.id.edittext_eva_result, "field 'etEvaResult'", EditText.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.textview_submit, "field 'tvSubmit'", TextView.class);
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    T target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if(target == null)
      throw new IllegalStateException("Bindings already cleared.");
    
    target.tvTitle = null;
    target.tvBack = null;
    target.rbScore = null;
    target.tvProgressMy = null;
    target.tvProgressBmy = null;
    target.etEvaProgress = null;
    target.tvResultMy = null;
    target.tvResultBmy = null;
    target.etEvaResult = null;
    target.tvSubmit = null;
    
    // Drops the activity reference so this binder does not keep it alive.
    this.target = null;
  }
}
