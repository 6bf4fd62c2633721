/*
 * Connects each annotated view field of MyAskDetailActivity to its view in the inflated layout,
 * and clears them again. The constructor looks up every id in source and casts it to the field's
 * type, so the layout must contain all of them with matching types. unbind nulls the same fields
 * and may be called only once.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.view.ExpandGridView;

public class MyAskDetailActivity_ViewBinding<T extends MyAskDetailActivity> implements Unbinder {
  protected T target;

  /**
   * This runs on the UI thread. findRequiredViewAsType throws an exception naming the field when
   * an id is missing or has another type, so a layout mismatch shows up at bind time rather than
   * later.
   */
  @UiThread
  public MyAskDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.textview_id, "field 'tvId'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.textview_state, "field 'tvState'", TextView.class);
    target.tvAskType = Utils.findRequiredViewAsType(source, R.id.textview_ask_type, "field 'tvAskType'", TextView.class);
    target.tvTimeAsk = Utils.findRequiredViewAsType(source, R.id.textview_time_ask, "field 'tvTimeAsk'", TextView.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.textview_question, "field 'tvQuestion'", TextView.class);
    target.tvTimeAnswer = Utils.findRequiredViewAsType(source, R.id.textview_time_answer, "field 'tvTimeAnswer'", TextView.class);
    target.tvAnswerDepart = Utils.findRequiredViewAsType(source, R.id.textview_answer_depart, "field 'tvAnswerDepart'", TextView.class);
    target.tvAnswer = Utils.findRequiredViewAsType(source, R.id.textview_answer, "field 'tvAnswer'", TextView.class);
    target.tvEva = Utils.findRequiredViewAsType(source, R.id.textview_eva, "field 'tvEva'", TextView.class);
    target.llEva = Utils.findRequiredViewAsType(source, R.id.linearlayout_eva, "field 'llEva'", LinearLayout.class);
    target.tvTimeEva = Utils.findRequiredViewAsType(source, R.id.textview_time_eva, "field 'tvTimeEva'", TextView.class);
    target.rbEva = Utils.findRequiredViewAsType(source, R.id.ratingbar_eva, "field 'rbEva'", RatingBar.class);
    target.tvProgressMyd = Utils.findRequiredViewAsType(source, R.id.textview_progress_myd, "field 'tvProgressMyd'", TextView.class);
    target.tvProgressEva = Utils.findRequiredViewAsType(source, R.id.textview_progress_eva, "field 'tvProgressEva'", TextView.class);
    target.tvResultMyd = Utils.findRequiredViewAsType(source, R.id.textview_result_myd, "field 'tvResultMyd'", TextView.class);
    target.tvResultEva = Utils.findRequiredViewAsType(source, R.id.textview_result_eva, "field 'tvResultEva'", TextView.class);
    target.gridViewAsk = Utils.findRequiredViewAsType(source, R.id.gridView_ask, "field 'gridViewAsk'", ExpandGridView.class);
    target.gridViewAnswoer = Utils.findRequiredViewAsType(source, R.id.gridView_answoer, "field 'gridViewAnswoer'", ExpandGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields are cleared in the same order as the constructor sets them; every bound field
    // must be cleared here so the activity's views are not held after unbind.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvId = null;
    target.tvState = null;
    target.tvAskType = null;
    target.tvTimeAsk = null;
    target.tvQuestion = null;
    target.tvTimeAnswer = null;
    target.tvAnswerDepart = null;
    target.tvAnswer = null;
    target.tvEva = null;
    target.llEva = null;
    target.tvTimeEva = null;
    target.rbEva = null;
    target.tvProgressMyd = null;
    target.tvProgressEva = null;
    target.tvResultMyd = null;
    target.tvResultEva = null;
    target.gridViewAsk = null;
    target.gridViewAnswoer = null;

    // Dropping target marks this binding as used up, which the check above relies on.
    this.target = null;
  }
}
