/*
 * Wires each view of the order-evaluation layout into fields of the target activity and clears
 * those fields again on unbind. The constructor looks up every id in the source hierarchy through
 * Butter Knife's findRequiredViewAsType, which throws if a view is missing or has another type, so
 * the layout must contain every id listed here. The bound views fall into two parallel groups, one
 * around llFw and one around llWfw, each with its own choice text views, EditText, three
 * attachment images and submit view. unbind nulls the same fields and may run only once.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

/**
 * Target type is generic so a subclass of MyOrderEvaluateActivity can reuse this binding.
 */
public class MyOrderEvaluateActivity_ViewBinding<T extends MyOrderEvaluateActivity> implements Unbinder {
  /**
   * Holds the activity until unbind; null here marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public MyOrderEvaluateActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted string only names the field in the exception message when the lookup or type
    // check fails.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvTabFw = Utils.findRequiredViewAsType(source, R.id.textview_tab_fw, "field 'tvTabFw'", TextView.class);
    target.tvTabWfw = Utils.findRequiredViewAsType(source, R.id.textview_tab_wfw, "field 'tvTabWfw'", TextView.class);
    // Container for the first group; the text views bound next sit in it and are grouped by their
    // shared id prefixes (fwtd, fwjg, fwzl, smzsqk, sfcsld).
    target.llFw = Utils.findRequiredViewAsType(source, R.id.ll_fw, "field 'llFw'", LinearLayout.class);
    target.tvFwtdFch = Utils.findRequiredViewAsType(source, R.id.textview_fwtd_fch, "field 'tvFwtdFch'", TextView.class);
    target.tvFwtdH = Utils.findRequiredViewAsType(source, R.id.textview_fwtd_h, "field 'tvFwtdH'", TextView.class);
    target.tvFwtdYb = Utils.findRequiredViewAsType(source, R.id.textview_fwtd_yb, "field 'tvFwtdYb'", TextView.class);
    target.tvFwtdC = Utils.findRequiredViewAsType(source, R.id.textview_fwtd_c, "field 'tvFwtdC'", TextView.class);
    target.tvFwtdFcc = Utils.findRequiredViewAsType(source, R.id.textview_fwtd_fcc, "field 'tvFwtdFcc'", TextView.class);
    target.tvFwjgGd = Utils.findRequiredViewAsType(source, R.id.textview_fwjg_gd, "field 'tvFwjgGd'", TextView.class);
    target.tvFwjgYb = Utils.findRequiredViewAsType(source, R.id.textview_fwjg_yb, "field 'tvFwjgYb'", TextView.class);
    target.tvFwjgPg = Utils.findRequiredViewAsType(source, R.id.textview_fwjg_pg, "field 'tvFwjgPg'", TextView.class);
    target.tvFwzlHh = Utils.findRequiredViewAsType(source, R.id.textview_fwzl_hh, "field 'tvFwzlHh'", TextView.class);
    target.tvFwzlYb = Utils.findRequiredViewAsType(source, R.id.textview_fwzl_yb, "field 'tvFwzlYb'", TextView.class);
    target.tvFwzlBh = Utils.findRequiredViewAsType(source, R.id.textview_fwzl_bh, "field 'tvFwzlBh'", TextView.class);
    target.tvSmzsqkZs = Utils.findRequiredViewAsType(source, R.id.textview_smzsqk_zs, "field 'tvSmzsqkZs'", TextView.class);
    target.tvSmzsqkYb = Utils.findRequiredViewAsType(source, R.id.textview_smzsqk_yb, "field 'tvSmzsqkYb'", TextView.class);
    target.tvSmzsqkBzs = Utils.findRequiredViewAsType(source, R.id.textview_smzsqk_bzs, "field 'tvSmzsqkBzs'", TextView.class);
    target.tvSfcsldS = Utils.findRequiredViewAsType(source, R.id.textview_sfcsld_s, "field 'tvSfcsldS'", TextView.class);
    target.tvSfcsldF = Utils.findRequiredViewAsType(source, R.id.textview_sfcsld_f, "field 'tvSfcsldF'", TextView.class);
    // First group's free-text input, followed by its three attachment image slots and submit view.
    target.etEvaluate = Utils.findRequiredViewAsType(source, R.id.edittext_evaluate, "field 'etEvaluate'", EditText.class);
    target.ivAttachment1 = Utils.findRequiredViewAsType(source, R.id.imageview_attachment_1, "field 'ivAttachment1'", ImageView.class);
    target.ivAttachment2 = Utils.findRequiredViewAsType(source, R.id.imageview_attachment_2, "field 'ivAttachment2'", ImageView.class);
    target.ivAttachment3 = Utils.findRequiredViewAsType(source, R.id.imageview_attachment_3, "field 'ivAttachment3'", ImageView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.textview_submit, "field 'tvSubmit'", TextView.class);
    // Container for the second group, which repeats the pattern with its own choice views (yy
    // prefix), input, attachments and submit view.
    target.llWfw = Utils.findRequiredViewAsType(source, R.id.ll_wfw, "field 'llWfw'", LinearLayout.class);
    target.tvYyZjxh = Utils.findRequiredViewAsType(source, R.id.textview_yy_zjxh, "field 'tvYyZjxh'", TextView.class);
    target.tvYyJgyy = Utils.findRequiredViewAsType(source, R.id.textview_yy_jgyy, "field 'tvYyJgyy'", TextView.class);
    target.tvYyBmq = Utils.findRequiredViewAsType(source, R.id.textview_yy_bmq, "field 'tvYyBmq'", TextView.class);
    target.tvYyQt = Utils.findRequiredViewAsType(source, R.id.textview_yy_qt, "field 'tvYyQt'", TextView.class);
    // Second-group views carry a 2 suffix in both field and id so they never collide with the
    // first group's fields.
    target.etEvaluate2 = Utils.findRequiredViewAsType(source, R.id.edittext_evaluate_2, "field 'etEvaluate2'", EditText.class);
    target.ivAttachment12 = Utils.findRequiredViewAsType(source, R.id.imageview_attachment_1_2, "field 'ivAttachment12'", ImageView.class);
    target.ivAttachment22 = Utils.findRequiredViewAsType(source, R.id.imageview_attachment_2_2, "field 'ivAttachment22'", ImageView.class);
    target.ivAttachment32 = Utils.findRequiredViewAsType(source, R.id.imageview_attachment_3_2, "field 'ivAttachment32'", ImageView.class);
    target.tvSubmit2 = Utils.findRequiredViewAsType(source, R.id.textview_submit_2, "field 'tvSubmit2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local, then nulls the field before clearing views, so a second
    // unbind sees null and throws instead of clearing twice.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity's view fields are null, so any code touching them after
    // unbind gets a NullPointerException.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvTabFw = null;
    target.tvTabWfw = null;
    target.llFw = null;
    target.tvFwtdFch = null;
    target.tvFwtdH = null;
    target.tvFwtdYb = null;
    target.tvFwtdC = null;
    target.tvFwtdFcc = null;
    target.tvFwjgGd = null;
    target.tvFwjgYb = null;
    target.tvFwjgPg = null;
    target.tvFwzlHh = null;
    target.tvFwzlYb = null;
    target.tvFwzlBh = null;
    target.tvSmzsqkZs = null;
    target.tvSmzsqkYb = null;
    target.tvSmzsqkBzs = null;
    target.tvSfcsldS = null;
    target.tvSfcsldF = null;
    target.etEvaluate = null;
    target.ivAttachment1 = null;
    target.ivAttachment2 = null;
    target.ivAttachment3 = null;
    target.tvSubmit = null;
    target.llWfw = null;
    target.tvYyZjxh = null;
    target.tvYyJgyy = null;
    target.tvYyBmq = null;
    target.tvYyQt = null;
    target.etEvaluate2 = null;
    target.ivAttachment12 = null;
    target.ivAttachment22 = null;
    target.ivAttachment32 = null;
    target.tvSubmit2 = null;
  }
}
