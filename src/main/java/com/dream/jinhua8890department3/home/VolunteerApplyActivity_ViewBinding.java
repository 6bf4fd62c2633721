/*
 * Binds views for VolunteerApplyActivity: the constructor finds each view by id under the source
 * view and stores it in the matching field of the target. unbind sets those fields back to null
 * and clears the target, so the binding can be used only once.
 */
package com.dream.jinhua8890department3.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class VolunteerApplyActivity_ViewBinding<T extends VolunteerApplyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VolunteerApplyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field, if the id is missing
    // or the view has a different type.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etIdcard = Utils.findRequiredViewAsType(source, R.id.et_idcard, "field 'etIdcard'", EditText.class);
    target.spinnerType = Utils.findRequiredViewAsType(source, R.id.spinner_type, "field 'spinnerType'", Spinner.class);
    target.spinnerArea1 = Utils.findRequiredViewAsType(source, R.id.spinner_area_1, "field 'spinnerArea1'", Spinner.class);
    target.spinnerArea2 = Utils.findRequiredViewAsType(source, R.id.spinner_area_2, "field 'spinnerArea2'", Spinner.class);
    target.spinnerArea3 = Utils.findRequiredViewAsType(source, R.id.spinner_area_3, "field 'spinnerArea3'", Spinner.class);
    target.tvTeam = Utils.findRequiredViewAsType(source, R.id.tv_team, "field 'tvTeam'", TextView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.textview_submit, "field 'tvSubmit'", TextView.class);
    target.etWorkplace = Utils.findRequiredViewAsType(source, R.id.et_workplace, "field 'etWorkplace'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.etName = null;
    target.etIdcard = null;
    target.spinnerType = null;
    target.spinnerArea1 = null;
    target.spinnerArea2 = null;
    target.spinnerArea3 = null;
    target.tvTeam = null;
    target.tvSubmit = null;
    target.etWorkplace = null;

    // Drops the reference to the activity so it is not kept alive after unbinding.
    this.target = null;
  }
}
