/*
 * Looks up the eight annotated views of PublicWelfareMarketBuyActivity by id in a root view and
 * assigns them to the activity's fields. unbind clears those fields again and can only be called
 * once.
 */
package com.dream.jinhua8890department3.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class PublicWelfareMarketBuyActivity_ViewBinding<T extends PublicWelfareMarketBuyActivity> implements Unbinder {
  /**
   * Activity whose fields were filled; set to null by unbind, which marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public PublicWelfareMarketBuyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup needs the id to exist under source with the given view type; otherwise it fails,
    // naming the quoted field in the error.
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'mTextViewBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.edittext_name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.edittext_phone, "field 'etPhone'", EditText.class);
    target.tvMin = Utils.findRequiredViewAsType(source, R.id.textview_min, "field 'tvMin'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.textview_num, "field 'tvNum'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.textview_add, "field 'tvAdd'", TextView.class);
    target.tvApply = Utils.findRequiredViewAsType(source, R.id.textview_apply, "field 'tvApply'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, so bindings can't be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextViewBack = null;
    target.tvTitle = null;
    target.etName = null;
    target.etPhone = null;
    target.tvMin = null;
    target.tvNum = null;
    target.tvAdd = null;
    target.tvApply = null;

    // Dropping the reference lets the activity be released and arms the check above.
    this.target = null;
  }
}
