/*
 * Copies six text views from an inflated layout into the matching fields of a ContactUsActivity by
 * resource id, and nulls them again in unbind. Every lookup fails at once if a view is missing or
 * is not a TextView.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class ContactUsActivity_ViewBinding<T extends ContactUsActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind finishes.
   */
  protected T target;

  @UiThread
  public ContactUsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.textview_phone, "field 'tvPhone'", TextView.class);
    target.tvWechat = Utils.findRequiredViewAsType(source, R.id.textview_wechat, "field 'tvWechat'", TextView.class);
    target.tvWeibo = Utils.findRequiredViewAsType(source, R.id.textview_weibo, "field 'tvWeibo'", TextView.class);
    target.tvSms = Utils.findRequiredViewAsType(source, R.id.textview_sms, "field 'tvSms'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, because the last step below clears it
    // after all six fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.tvPhone = null;
    target.tvWechat = null;
    target.tvWeibo = null;
    target.tvSms = null;

    this.target = null;
  }
}
