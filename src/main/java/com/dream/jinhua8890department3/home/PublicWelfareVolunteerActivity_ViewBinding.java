/*
 * Connects the volunteer screen's seven view fields to their views by ID when constructed, and
 * nulls them all on unbind so the activity no longer holds them. Construction must follow
 * inflation of a layout that contains every listed ID.
 */
package com.dream.jinhua8890department3.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class PublicWelfareVolunteerActivity_ViewBinding<T extends PublicWelfareVolunteerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PublicWelfareVolunteerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the quoted field if the ID is absent or the
    // view has another type.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridView.class);
    target.llVolunteerProject = Utils.findRequiredViewAsType(source, R.id.linearlayout_volunteer_project, "field 'llVolunteerProject'", LinearLayout.class);
    target.llVolunteerTeam = Utils.findRequiredViewAsType(source, R.id.linearlayout_volunteer_team, "field 'llVolunteerTeam'", LinearLayout.class);
    target.llVolunteerApply = Utils.findRequiredViewAsType(source, R.id.linearlayout_volunteer_apply, "field 'llVolunteerApply'", LinearLayout.class);
    target.linearlayoutLoveBridge = Utils.findRequiredViewAsType(source, R.id.linearlayout_love_bridge, "field 'linearlayoutLoveBridge'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.gridview = null;
    target.llVolunteerProject = null;
    target.llVolunteerTeam = null;
    target.llVolunteerApply = null;
    target.linearlayoutLoveBridge = null;

    // Clearing the target last is what marks this binding as used up.
    this.target = null;
  }
}
