/*
 * Binds the volunteer service time screen's views to the fields of its target activity, and
 * releases them again. The constructor resolves each resource id against the source view and
 * stores the view, cast to the expected type, in the matching field. The fields include text
 * views, a remark edit text, a detail layout and an ExpandGridView. unbind nulls every field it
 * set and then the target, so a second call throws.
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
import com.dream.jinhua8890department3.view.ExpandGridView;

public class TeamManagerProjectManagerVolunteerServiceTimeActivity_ViewBinding<T extends TeamManagerProjectManagerVolunteerServiceTimeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeamManagerProjectManagerVolunteerServiceTimeActivity_ViewBinding(T target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field text when the id is absent from source or
    // the found view is not of the requested class. A layout missing any of these ids therefore
    // fails at bind time.
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'mTextViewBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.llDetail = Utils.findRequiredViewAsType(source, R.id.linearlayout_detail, "field 'llDetail'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.textview_name, "field 'tvName'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.textview_start_time, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.textview_end_time, "field 'tvEndTime'", TextView.class);
    target.tvVolunteerName = Utils.findRequiredViewAsType(source, R.id.textview_volunteer_name, "field 'tvVolunteerName'", TextView.class);
    target.tvVolunteerNums = Utils.findRequiredViewAsType(source, R.id.textview_volunteer_nums, "field 'tvVolunteerNums'", TextView.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.edittext_remark, "field 'etRemark'", EditText.class);
    target.tvServiceStart = Utils.findRequiredViewAsType(source, R.id.textview_service_start, "field 'tvServiceStart'", TextView.class);
    target.tvServiceEnd = Utils.findRequiredViewAsType(source, R.id.textview_service_end, "field 'tvServiceEnd'", TextView.class);
    // The grid must be an ExpandGridView in the layout, not just any grid view, or this cast check
    // fails.
    target.gvDep = Utils.findRequiredViewAsType(source, R.id.gridview_dep, "field 'gvDep'", ExpandGridView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice, or after the target is cleared, throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextViewBack = null;
    target.tvTitle = null;
    target.llDetail = null;
    target.tvName = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvVolunteerName = null;
    target.tvVolunteerNums = null;
    target.etRemark = null;
    target.tvServiceStart = null;
    target.tvServiceEnd = null;
    target.gvDep = null;

    // Dropping the target reference lets the activity be collected even if the binder outlives it.
    this.target = null;
  }
}
