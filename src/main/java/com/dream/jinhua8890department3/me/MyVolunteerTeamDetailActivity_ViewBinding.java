/*
 * Links MyVolunteerTeamDetailActivity's view fields to its layout. ButterKnife.bind in the
 * activity's onCreate runs the constructor, which looks up each of eleven views in source by id
 * and stores it in the matching field of target. unbind clears all of those fields and the target
 * reference.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class MyVolunteerTeamDetailActivity_ViewBinding<T extends MyVolunteerTeamDetailActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws when an id is missing from source or the view is not a TextView;
   * the quoted field name is used in that error.
   */
  @UiThread
  public MyVolunteerTeamDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'mTextViewBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvTeamName = Utils.findRequiredViewAsType(source, R.id.textview_team_name, "field 'tvTeamName'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.textview_area, "field 'tvArea'", TextView.class);
    target.tvNums = Utils.findRequiredViewAsType(source, R.id.textview_nums, "field 'tvNums'", TextView.class);
    target.tvLinkMan = Utils.findRequiredViewAsType(source, R.id.textview_linkman, "field 'tvLinkMan'", TextView.class);
    target.tvLinkphone = Utils.findRequiredViewAsType(source, R.id.textview_linkphone, "field 'tvLinkphone'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.textview_type, "field 'tvType'", TextView.class);
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.textview_intro, "field 'tvIntro'", TextView.class);
    target.tvJoin = Utils.findRequiredViewAsType(source, R.id.textview_join, "field 'tvJoin'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.textview_level, "field 'tvLevel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is nulled at the end of the first call, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting each field to null drops the activity's references to the layout's views.
    target.mTextViewBack = null;
    target.tvTitle = null;
    target.tvTeamName = null;
    target.tvArea = null;
    target.tvNums = null;
    target.tvLinkMan = null;
    target.tvLinkphone = null;
    target.tvType = null;
    target.tvIntro = null;
    target.tvJoin = null;
    target.tvLevel = null;

    this.target = null;
  }
}
