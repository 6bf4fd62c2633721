/*
 * Connects TabMyActivity's view fields to the views of its layout for ButterKnife: the constructor
 * looks up each id under source and assigns it to the matching field, and unbind clears them
 * again. ButterKnife.bind(this) in TabMyActivity finds this class by name, so the field names and
 * ids here must match the @BindView annotations there.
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

public class TabMyActivity_ViewBinding<T extends TabMyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TabMyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvNoticeNum = Utils.findRequiredViewAsType(source, R.id.textview_notice_num, "field 'tvNoticeNum'", TextView.class);
    target.ivNotice = Utils.findRequiredViewAsType(source, R.id.imageview_notice, "field 'ivNotice'", ImageView.class);
    target.ivSettings = Utils.findRequiredViewAsType(source, R.id.imageview_settings, "field 'ivSettings'", ImageView.class);
    target.llUser = Utils.findRequiredViewAsType(source, R.id.linearlayout_user, "field 'llUser'", LinearLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.imageview_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.textview_nickname, "field 'tvNickname'", TextView.class);
    target.ivLevel = Utils.findRequiredViewAsType(source, R.id.imageview_level, "field 'ivLevel'", ImageView.class);
    target.tvMyAppeal = Utils.findRequiredViewAsType(source, R.id.textview_my_appeal, "field 'tvMyAppeal'", TextView.class);
    target.tvMyOrder = Utils.findRequiredViewAsType(source, R.id.textview_my_order, "field 'tvMyOrder'", TextView.class);
    target.tvMyStore = Utils.findRequiredViewAsType(source, R.id.textview_my_store, "field 'tvMyStore'", TextView.class);
    target.tvMyVolunteerService = Utils.findRequiredViewAsType(source, R.id.textview_my_volunteer_service, "field 'tvMyVolunteerService'", TextView.class);
    target.tvVolunteerTeamManager = Utils.findRequiredViewAsType(source, R.id.textview_volunteer_team_manager, "field 'tvVolunteerTeamManager'", TextView.class);
    target.tvLinkageDept = Utils.findRequiredViewAsType(source, R.id.textview_linkage_dept, "field 'tvLinkageDept'", TextView.class);
    target.tvMyQrcode = Utils.findRequiredViewAsType(source, R.id.textview_my_qrcode, "field 'tvMyQrcode'", TextView.class);
    target.tvMyVolunteerTeam = Utils.findRequiredViewAsType(source, R.id.textview_my_volunteer_team, "field 'tvMyVolunteerTeam'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNoticeNum = null;
    target.ivNotice = null;
    target.ivSettings = null;
    target.llUser = null;
    target.ivAvatar = null;
    target.tvNickname = null;
    target.ivLevel = null;
    target.tvMyAppeal = null;
    target.tvMyOrder = null;
    target.tvMyStore = null;
    target.tvMyVolunteerService = null;
    target.tvVolunteerTeamManager = null;
    target.tvLinkageDept = null;
    target.tvMyQrcode = null;
    target.tvMyVolunteerTeam = null;

    this.target = null;
  }
}
