/*
 * Connects a MyVolunteerServiceDetailActivity to the views of a given layout and later detaches it
 * again. The constructor looks up each widget by resource id in the source view and stores it,
 * cast to the declared widget type, in the matching field of the target. unbind sets those same
 * fields to null and drops the target. The constructor must run first, and unbind may run only
 * once: a second call finds the target null and throws.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class MyVolunteerServiceDetailActivity_ViewBinding<T extends MyVolunteerServiceDetailActivity> implements Unbinder {
  /**
   * Held so that unbind can reach the same object the constructor filled in. It is null once
   * unbind has finished, which is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public MyVolunteerServiceDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in source and the view to have the given class. The
    // quoted field text names the field when a lookup fails, so a layout missing any of these ids
    // stops construction with an exception.
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'mTextViewBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvTabDetail = Utils.findRequiredViewAsType(source, R.id.textview_tab_detail, "field 'tvTabDetail'", TextView.class);
    target.tvTabEva = Utils.findRequiredViewAsType(source, R.id.textview_tab_eva, "field 'tvTabEva'", TextView.class);
    target.llDetail = Utils.findRequiredViewAsType(source, R.id.linearlayout_detail, "field 'llDetail'", LinearLayout.class);
    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.textview_project_name, "field 'tvProjectName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.textview_time, "field 'tvTime'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.textview_address, "field 'tvAddress'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.textview_position, "field 'tvPosition'", TextView.class);
    target.tvStime = Utils.findRequiredViewAsType(source, R.id.textview_stime, "field 'tvStime'", TextView.class);
    target.tvEtime = Utils.findRequiredViewAsType(source, R.id.textview_etime, "field 'tvEtime'", TextView.class);
    target.tvServerTime = Utils.findRequiredViewAsType(source, R.id.textview_server_time, "field 'tvServerTime'", TextView.class);
    target.tvTimeState = Utils.findRequiredViewAsType(source, R.id.textview_time_state, "field 'tvTimeState'", TextView.class);
    target.llEva = Utils.findRequiredViewAsType(source, R.id.linearlayout_eva, "field 'llEva'", LinearLayout.class);
    target.llEvaVolNo = Utils.findRequiredViewAsType(source, R.id.linearlayout_eva_vol_no, "field 'llEvaVolNo'", LinearLayout.class);
    target.lvEvaNo = Utils.findRequiredViewAsType(source, R.id.listview_eva_no, "field 'lvEvaNo'", ListView.class);
    target.etEvaTeam = Utils.findRequiredViewAsType(source, R.id.edittext_eva_team, "field 'etEvaTeam'", EditText.class);
    target.tvEva = Utils.findRequiredViewAsType(source, R.id.textview_eva, "field 'tvEva'", TextView.class);
    target.llEvaVolHad = Utils.findRequiredViewAsType(source, R.id.linearlayout_eva_vol_had, "field 'llEvaVolHad'", LinearLayout.class);
    target.lvEvaHad = Utils.findRequiredViewAsType(source, R.id.listview_eva_had, "field 'lvEvaHad'", ListView.class);
    target.tvEvaTeam = Utils.findRequiredViewAsType(source, R.id.textview_eva_team, "field 'tvEvaTeam'", TextView.class);
    target.llEvaTeamNo = Utils.findRequiredViewAsType(source, R.id.linearlayout_eva_team_no, "field 'llEvaTeamNo'", LinearLayout.class);
    target.llEvaTeamHad = Utils.findRequiredViewAsType(source, R.id.linearlayout_eva_team_had, "field 'llEvaTeamHad'", LinearLayout.class);
    target.tvEvaMe = Utils.findRequiredViewAsType(source, R.id.textview_eva_me, "field 'tvEvaMe'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field into a local so the null check and all the clearing below work on the same
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field keeps the activity from holding views of a layout it no longer uses.
    // Each field set in the constructor is cleared here, in the same order.
    target.mTextViewBack = null;
    target.tvTitle = null;
    target.tvTabDetail = null;
    target.tvTabEva = null;
    target.llDetail = null;
    target.tvProjectName = null;
    target.tvTime = null;
    target.tvAddress = null;
    target.tvPosition = null;
    target.tvStime = null;
    target.tvEtime = null;
    target.tvServerTime = null;
    target.tvTimeState = null;
    target.llEva = null;
    target.llEvaVolNo = null;
    target.lvEvaNo = null;
    target.etEvaTeam = null;
    target.tvEva = null;
    target.llEvaVolHad = null;
    target.lvEvaHad = null;
    target.tvEvaTeam = null;
    target.llEvaTeamNo = null;
    target.llEvaTeamHad = null;
    target.tvEvaMe = null;

    // Clearing target last is what makes the check above throw on a second call.
    this.target = null;
  }
}
