/*
 * Connects PersonCenterActivity's twelve @BindView fields to views found in a layout tree and
 * later releases them. The constructor looks up each id in source and assigns the typed view to
 * the matching field. unbind sets all those fields and the stored target to null.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class PersonCenterActivity_ViewBinding<T extends PersonCenterActivity> implements Unbinder {
  /**
   * Kept until unbind; a null value marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public PersonCenterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type, so the layout must contain all twelve views.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.imageview_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.textview_account, "field 'tvAccount'", TextView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.textview_nickname, "field 'tvNickname'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.textview_name, "field 'tvName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.textview_sex, "field 'tvSex'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.textview_address, "field 'tvAddress'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.textview_phone, "field 'tvPhone'", TextView.class);
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.textview_password, "field 'tvPassword'", TextView.class);
    target.tvAbout = Utils.findRequiredViewAsType(source, R.id.textview_about, "field 'tvAbout'", TextView.class);
    target.tvLogout = Utils.findRequiredViewAsType(source, R.id.textview_logout, "field 'tvLogout'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.ivAvatar = null;
    target.tvAccount = null;
    target.tvNickname = null;
    target.tvName = null;
    target.tvSex = null;
    target.tvAddress = null;
    target.tvPhone = null;
    target.tvPassword = null;
    target.tvAbout = null;
    target.tvLogout = null;

    this.target = null;
  }
}
