/*
 * Finds by id, in a given root view, the TextView, LinearLayout, plain View and ExpandGridView
 * fields of MyOrderDetailActivity and assigns them, then sets them all back to null on unbind. The
 * constructor fills the fields and unbind clears them in the same order, with target as the only
 * shared state. unbind must follow the constructor and may run only once. Most fields come in
 * groups that share a name suffix, such as vSjqrsj, llSjqrsj and tvSjqrsj, which are bound side by
 * side.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.view.ExpandGridView;

public class MyOrderDetailActivity_ViewBinding<T extends MyOrderDetailActivity> implements Unbinder {
  /**
   * The constructor sets this and unbind clears it; once it is null, the binding is finished.
   */
  protected T target;

  @UiThread
  public MyOrderDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field text only feeds the error message; the id and the class decide which view
    // is found and how it is cast.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    // tvDdh through tvFwbz are plain TextView lookups. A view with a matching id but a different
    // class makes findRequiredViewAsType throw.
    target.tvDdh = Utils.findRequiredViewAsType(source, R.id.textview_ddh, "field 'tvDdh'", TextView.class);
    target.tvXdsh = Utils.findRequiredViewAsType(source, R.id.textview_xdsh, "field 'tvXdsh'", TextView.class);
    // llFwqy, vFwqy and tvFwqy form the first group, bound as a layout, a bare view and a text
    // view.
    target.llFwqy = Utils.findRequiredViewAsType(source, R.id.linearlayout_fwqy, "field 'llFwqy'", LinearLayout.class);
    // findRequiredView returns a plain View with no cast, so the v-prefixed fields accept any view
    // class at these ids.
    target.vFwqy = Utils.findRequiredView(source, R.id.view_fwqy, "field 'vFwqy'");
    target.tvFwqy = Utils.findRequiredViewAsType(source, R.id.textview_fwqy, "field 'tvFwqy'", TextView.class);
    target.tvFwxm = Utils.findRequiredViewAsType(source, R.id.textview_fwxm, "field 'tvFwxm'", TextView.class);
    target.tvLxr = Utils.findRequiredViewAsType(source, R.id.textview_lxr, "field 'tvLxr'", TextView.class);
    target.tvLxdh = Utils.findRequiredViewAsType(source, R.id.textview_lxdh, "field 'tvLxdh'", TextView.class);
    target.tvLxdz = Utils.findRequiredViewAsType(source, R.id.textview_lxdz, "field 'tvLxdz'", TextView.class);
    target.tvFwyq = Utils.findRequiredViewAsType(source, R.id.textview_fwyq, "field 'tvFwyq'", TextView.class);
    target.tvFwbz = Utils.findRequiredViewAsType(source, R.id.textview_fwbz, "field 'tvFwbz'", TextView.class);
    // egvPicXd must be the project's ExpandGridView; the cast is checked against that class, not a
    // stock GridView.
    target.egvPicXd = Utils.findRequiredViewAsType(source, R.id.gridview_pic_xd, "field 'egvPicXd'", ExpandGridView.class);
    // llClxx1 is a single layout with no v or tv partner, unlike the groups that follow.
    target.llClxx1 = Utils.findRequiredViewAsType(source, R.id.linearlayout_clxx_1, "field 'llClxx1'", LinearLayout.class);
    // From here to tvDdqxsj the groups repeat as bare view, layout and text view. The exception is
    // Yjsmsj, which binds the layout before the bare view.
    target.vSjqrsj = Utils.findRequiredView(source, R.id.view_sjqrsj, "field 'vSjqrsj'");
    target.llSjqrsj = Utils.findRequiredViewAsType(source, R.id.ll_sjqrsj, "field 'llSjqrsj'", LinearLayout.class);
    target.tvSjqrsj = Utils.findRequiredViewAsType(source, R.id.textview_sjqrsj, "field 'tvSjqrsj'", TextView.class);
    target.vSjjdsj = Utils.findRequiredView(source, R.id.view_sjjdsj, "field 'vSjjdsj'");
    target.llSjjdsj = Utils.findRequiredViewAsType(source, R.id.ll_sjjdsj, "field 'llSjjdsj'", LinearLayout.class);
    target.tvSjjdsj = Utils.findRequiredViewAsType(source, R.id.textview_sjjdsj, "field 'tvSjjdsj'", TextView.class);
    target.llYjsmsj = Utils.findRequiredViewAsType(source, R.id.linearlayout_yjsmsj, "field 'llYjsmsj'", LinearLayout.class);
    target.vYjsmsj = Utils.findRequiredView(source, R.id.view_yjsmsj, "field 'vYjsmsj'");
    target.tvYjsmsj = Utils.findRequiredViewAsType(source, R.id.textview_yjsmsj, "field 'tvYjsmsj'", TextView.class);
    target.vDdxcsj = Utils.findRequiredView(source, R.id.view_ddxcsj, "field 'vDdxcsj'");
    target.llDdxcsj = Utils.findRequiredViewAsType(source, R.id.ll_ddxcsj, "field 'llDdxcsj'", LinearLayout.class);
    target.tvDdxcsj = Utils.findRequiredViewAsType(source, R.id.textview_ddxcsj, "field 'tvDdxcsj'", TextView.class);
    target.vDdwcsj = Utils.findRequiredView(source, R.id.view_ddwcsj, "field 'vDdwcsj'");
    target.llDdwcsj = Utils.findRequiredViewAsType(source, R.id.ll_ddwcsj, "field 'llDdwcsj'", LinearLayout.class);
    target.tvDdwcsj = Utils.findRequiredViewAsType(source, R.id.textview_ddwcsj, "field 'tvDdwcsj'", TextView.class);
    target.vFwsjms = Utils.findRequiredView(source, R.id.view_fwsjms, "field 'vFwsjms'");
    target.llFwsjms = Utils.findRequiredViewAsType(source, R.id.ll_fwsjms, "field 'llFwsjms'", LinearLayout.class);
    target.tvFwsjms = Utils.findRequiredViewAsType(source, R.id.textview_fwsjms, "field 'tvFwsjms'", TextView.class);
    target.vZzsfqk = Utils.findRequiredView(source, R.id.view_zzsfqk, "field 'vZzsfqk'");
    target.llZzsfqk = Utils.findRequiredViewAsType(source, R.id.ll_zzsfqk, "field 'llZzsfqk'", LinearLayout.class);
    target.tvZzsfqk = Utils.findRequiredViewAsType(source, R.id.textview_zzsfqk, "field 'tvZzsfqk'", TextView.class);
    target.vFwqkms = Utils.findRequiredView(source, R.id.view_fwqkms, "field 'vFwqkms'");
    target.llFwqkms = Utils.findRequiredViewAsType(source, R.id.ll_fwqkms, "field 'llFwqkms'", LinearLayout.class);
    target.tvFwqkms = Utils.findRequiredViewAsType(source, R.id.textview_fwqkms, "field 'tvFwqkms'", TextView.class);
    target.vDdqx = Utils.findRequiredView(source, R.id.view_ddqx, "field 'vDdqx'");
    target.llDdqx = Utils.findRequiredViewAsType(source, R.id.ll_ddqx, "field 'llDdqx'", LinearLayout.class);
    target.tvDdqx = Utils.findRequiredViewAsType(source, R.id.textview_ddqx, "field 'tvDdqx'", TextView.class);
    target.vQxyy = Utils.findRequiredView(source, R.id.view_qxyy, "field 'vQxyy'");
    target.llQxyy = Utils.findRequiredViewAsType(source, R.id.ll_qxyy, "field 'llQxyy'", LinearLayout.class);
    target.tvQxyy = Utils.findRequiredViewAsType(source, R.id.textview_qxyy, "field 'tvQxyy'", TextView.class);
    target.vDdqxsj = Utils.findRequiredView(source, R.id.view_ddqxsj, "field 'vDdqxsj'");
    target.llDdqxsj = Utils.findRequiredViewAsType(source, R.id.ll_ddqxsj, "field 'llDdqxsj'", LinearLayout.class);
    target.tvDdqxsj = Utils.findRequiredViewAsType(source, R.id.textview_ddqxsj, "field 'tvDdqxsj'", TextView.class);
    // llPjxx and the text views after it, through tvPy, are TextView or LinearLayout lookups with
    // no bare View.
    target.llPjxx = Utils.findRequiredViewAsType(source, R.id.linearlayout_pjxx, "field 'llPjxx'", LinearLayout.class);
    target.tvPjsj = Utils.findRequiredViewAsType(source, R.id.textview_pjsj, "field 'tvPjsj'", TextView.class);
    target.tvFwqk = Utils.findRequiredViewAsType(source, R.id.textview_fwqk, "field 'tvFwqk'", TextView.class);
    target.tvFwtd = Utils.findRequiredViewAsType(source, R.id.textview_fwtd, "field 'tvFwtd'", TextView.class);
    target.tvFwzl = Utils.findRequiredViewAsType(source, R.id.textview_fwzl, "field 'tvFwzl'", TextView.class);
    target.tvFwjg = Utils.findRequiredViewAsType(source, R.id.textview_fwjg, "field 'tvFwjg'", TextView.class);
    target.tvSfzs = Utils.findRequiredViewAsType(source, R.id.textview_sfzs, "field 'tvSfzs'", TextView.class);
    target.tvSfcsld = Utils.findRequiredViewAsType(source, R.id.textview_sfcsld, "field 'tvSfcsld'", TextView.class);
    target.tvPy = Utils.findRequiredViewAsType(source, R.id.textview_py, "field 'tvPy'", TextView.class);
    // egvPic is the second ExpandGridView, bound under its own id separately from egvPicXd.
    target.egvPic = Utils.findRequiredViewAsType(source, R.id.gridview_pic, "field 'egvPic'", ExpandGridView.class);
    // llPjxxWfw and llPjxxYfw are distinct layouts. In binding order, only the first is followed
    // by text views, tvWfwyy and tvWfwbz.
    target.llPjxxWfw = Utils.findRequiredViewAsType(source, R.id.ll_pjxx_wfw, "field 'llPjxxWfw'", LinearLayout.class);
    target.tvWfwyy = Utils.findRequiredViewAsType(source, R.id.textview_wfwyy, "field 'tvWfwyy'", TextView.class);
    target.tvWfwbz = Utils.findRequiredViewAsType(source, R.id.textview_wfwbz, "field 'tvWfwbz'", TextView.class);
    target.llPjxxYfw = Utils.findRequiredViewAsType(source, R.id.ll_pjxx_yfw, "field 'llPjxxYfw'", LinearLayout.class);
    // llShxx, tvShjg and tvShsj are the last lookups, so a missing id here fails only after all
    // earlier fields are assigned.
    target.llShxx = Utils.findRequiredViewAsType(source, R.id.linearlayout_shxx, "field 'llShxx'", LinearLayout.class);
    target.tvShjg = Utils.findRequiredViewAsType(source, R.id.textview_shjg, "field 'tvShjg'", TextView.class);
    target.tvShsj = Utils.findRequiredViewAsType(source, R.id.textview_shsj, "field 'tvShsj'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local before the check, so the clearing below works on one reference.
    T target = this.target;
    // A repeated call throws here, since the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are cleared in the constructor's order, so none keeps a view after unbinding. Any
    // field added to the constructor needs a matching line here.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvDdh = null;
    target.tvXdsh = null;
    target.llFwqy = null;
    target.vFwqy = null;
    target.tvFwqy = null;
    target.tvFwxm = null;
    target.tvLxr = null;
    target.tvLxdh = null;
    target.tvLxdz = null;
    target.tvFwyq = null;
    target.tvFwbz = null;
    // egvPicXd, and later egvPic, are nulled like the others; their adapters and contents are not
    // touched here.
    target.egvPicXd = null;
    target.llClxx1 = null;
    target.vSjqrsj = null;
    target.llSjqrsj = null;
    target.tvSjqrsj = null;
    target.vSjjdsj = null;
    target.llSjjdsj = null;
    target.tvSjjdsj = null;
    target.llYjsmsj = null;
    target.vYjsmsj = null;
    target.tvYjsmsj = null;
    target.vDdxcsj = null;
    target.llDdxcsj = null;
    target.tvDdxcsj = null;
    target.vDdwcsj = null;
    target.llDdwcsj = null;
    target.tvDdwcsj = null;
    target.vFwsjms = null;
    target.llFwsjms = null;
    target.tvFwsjms = null;
    target.vZzsfqk = null;
    target.llZzsfqk = null;
    target.tvZzsfqk = null;
    target.vFwqkms = null;
    target.llFwqkms = null;
    target.tvFwqkms = null;
    target.vDdqx = null;
    target.llDdqx = null;
    target.tvDdqx = null;
    target.vQxyy = null;
    target.llQxyy = null;
    target.tvQxyy = null;
    target.vDdqxsj = null;
    target.llDdqxsj = null;
    target.tvDdqxsj = null;
    target.llPjxx = null;
    target.tvPjsj = null;
    target.tvFwqk = null;
    target.tvFwtd = null;
    target.tvFwzl = null;
    target.tvFwjg = null;
    target.tvSfzs = null;
    target.tvSfcsld = null;
    target.tvPy = null;
    target.egvPic = null;
    target.llPjxxWfw = null;
    target.tvWfwyy = null;
    target.tvWfwbz = null;
    target.llPjxxYfw = null;
    target.llShxx = null;
    target.tvShjg = null;
    target.tvShsj = null;

    // Clearing target last marks the binding as done; another unbind then hits the check above.
    this.target = null;
  }
}
