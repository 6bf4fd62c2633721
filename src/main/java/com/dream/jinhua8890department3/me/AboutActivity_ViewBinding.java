/*
 * Connects AboutActivity's annotated fields to views in a layout and later releases them. The
 * constructor looks up each id in source through Utils.findRequiredViewAsType, which fails if a
 * required view is absent or of another type, and assigns it to the matching field on target.
 * unbind nulls the same fields and then target, so a second unbind finds target null and throws
 * IllegalStateException.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  /**
   * Runs on the UI thread; the description string passed with each lookup names the field in the
   * error raised when a view is missing.
   */
  @UiThread
  public AboutActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.imageview_qrcode, "field 'ivQrcode'", ImageView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.textview_phone, "field 'tvPhone'", TextView.class);
    target.tvWechat = Utils.findRequiredViewAsType(source, R.id.textview_wechat, "field 'tvWechat'", TextView.class);
    target.tvWeibo = Utils.findRequiredViewAsType(source, R.id.textview_weibo, "field 'tvWeibo'", TextView.class);
    target.tvSms = Utils.findRequiredViewAsType(source, R.id.textview_sms, "field 'tvSms'", TextView.class);
    target.llCheckUpdate = Utils.findRequiredViewAsType(source, R.id.linearlayout_check_update, "field 'llCheckUpdate'", LinearLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.textview_version, "field 'tvVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.ivQrcode = null;
    target.tvPhone = null;
    target.tvWechat = null;
    target.tvWeibo = null;
    target.tvSms = null;
    target.llCheckUpdate = null;
    target.tvVersion = null;

    this.target = null;
  }
}
