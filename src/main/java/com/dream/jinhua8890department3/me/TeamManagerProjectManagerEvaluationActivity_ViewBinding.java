/*
 * Binds the evaluation screen's views to the fields of its target activity, and releases them
 * again. The constructor looks up each view by resource id in the given source view and stores it
 * in the matching field, cast to the expected type. unbind later clears those same fields and the
 * stored target. The two calls are meant to run in that order and once each, because unbind throws
 * when the target is already cleared.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.view.ExpandListView;

public class TeamManagerProjectManagerEvaluationActivity_ViewBinding<T extends TeamManagerProjectManagerEvaluationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeamManagerProjectManagerEvaluationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception that names the field text when the id is absent
    // from source or the view has another type. A layout that drops any of these ids therefore
    // fails here, when the screen binds.
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'mTextViewBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.llEvaTeamNo = Utils.findRequiredViewAsType(source, R.id.linearlayout_eva_team_no, "field 'llEvaTeamNo'", LinearLayout.class);
    target.lvEvaNo = Utils.findRequiredViewAsType(source, R.id.listview_eva_no, "field 'lvEvaNo'", ExpandListView.class);
    target.etEvaTeam = Utils.findRequiredViewAsType(source, R.id.edittext_eva_team, "field 'etEvaTeam'", EditText.class);
    target.tvEva = Utils.findRequiredViewAsType(source, R.id.textview_eva, "field 'tvEva'", TextView.class);
    target.llEvaTeamHad = Utils.findRequiredViewAsType(source, R.id.linearlayout_eva_team_had, "field 'llEvaTeamHad'", LinearLayout.class);
    target.lvEvaHad = Utils.findRequiredViewAsType(source, R.id.listview_eva_had, "field 'lvEvaHad'", ExpandListView.class);
    target.tvEvaMe = Utils.findRequiredViewAsType(source, R.id.textview_eva_me, "field 'tvEvaMe'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextViewBack = null;
    target.tvTitle = null;
    target.llEvaTeamNo = null;
    target.lvEvaNo = null;
    target.etEvaTeam = null;
    target.tvEva = null;
    target.llEvaTeamHad = null;
    target.lvEvaHad = null;
    target.tvEvaMe = null;

    // Dropping the reference lets the activity be collected even if this binder object is still
    // held somewhere.
    this.target = null;
  }
}
