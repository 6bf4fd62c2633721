/*
 * Connects LiveServiceServiceItemActivity to its layout. The constructor looks up the header
 * views, the pull-to-refresh scroll view, the detail text views, the five input fields, the three
 * attachment images, the submit view, the order count views and the evaluation list. Each lookup
 * is by id in source with a type check, and the result is assigned to the matching field of
 * target, so the activity can use those fields only after this object is built. unbind sets the
 * same fields to null and then drops the target, so the activity must not use them afterwards.
 */
package com.dream.jinhua8890department3.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.view.ExpandListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class LiveServiceServiceItemActivity_ViewBinding<T extends LiveServiceServiceItemActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LiveServiceServiceItemActivity_ViewBinding(T target, View source) {
    // The target is kept so unbind can later clear the same fields.
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is missing from
    // the layout or the view is not of the expected class.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    // The view with id scrollview is bound as the pull-to-refresh scroll view rather than a plain
    // ScrollView.
    target.mPullToRefreshScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mPullToRefreshScrollView'", PullToRefreshScrollView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.textview_company_name, "field 'tvCompanyName'", TextView.class);
    target.tvFwlx = Utils.findRequiredViewAsType(source, R.id.textview_fwlx, "field 'tvFwlx'", TextView.class);
    target.tvSfbz = Utils.findRequiredViewAsType(source, R.id.textview_sfbz, "field 'tvSfbz'", TextView.class);
    target.tvFwsj = Utils.findRequiredViewAsType(source, R.id.textview_fwsj, "field 'tvFwsj'", TextView.class);
    target.tvFwfs = Utils.findRequiredViewAsType(source, R.id.textview_fwfs, "field 'tvFwfs'", TextView.class);
    target.tvRlzy = Utils.findRequiredViewAsType(source, R.id.textview_rlzy, "field 'tvRlzy'", TextView.class);
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.textview_mark, "field 'tvMark'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.edittext_name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.edittext_phone, "field 'etPhone'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.edittext_address, "field 'etAddress'", EditText.class);
    target.etRequest = Utils.findRequiredViewAsType(source, R.id.edittext_request, "field 'etRequest'", EditText.class);
    target.etMark = Utils.findRequiredViewAsType(source, R.id.edittext_mark, "field 'etMark'", EditText.class);
    target.ivAttachment1 = Utils.findRequiredViewAsType(source, R.id.imageview_attachment_1, "field 'ivAttachment1'", ImageView.class);
    target.ivAttachment2 = Utils.findRequiredViewAsType(source, R.id.imageview_attachment_2, "field 'ivAttachment2'", ImageView.class);
    target.ivAttachment3 = Utils.findRequiredViewAsType(source, R.id.imageview_attachment_3, "field 'ivAttachment3'", ImageView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.textview_submit, "field 'tvSubmit'", TextView.class);
    target.tvTotalOrders = Utils.findRequiredViewAsType(source, R.id.textview_total_orders, "field 'tvTotalOrders'", TextView.class);
    target.tvMOnthOrders = Utils.findRequiredViewAsType(source, R.id.textview_month_orders, "field 'tvMOnthOrders'", TextView.class);
    // The view with id pull_refresh_list is bound as an ExpandListView, not as a pull-to-refresh
    // list.
    target.elvEva = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'elvEva'", ExpandListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws, so the bindings can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBack = null;
    target.tvTitle = null;
    target.mPullToRefreshScrollView = null;
    target.tvCompanyName = null;
    target.tvFwlx = null;
    target.tvSfbz = null;
    target.tvFwsj = null;
    target.tvFwfs = null;
    target.tvRlzy = null;
    target.tvMark = null;
    target.etName = null;
    target.etPhone = null;
    target.etAddress = null;
    target.etRequest = null;
    target.etMark = null;
    target.ivAttachment1 = null;
    target.ivAttachment2 = null;
    target.ivAttachment3 = null;
    target.tvSubmit = null;
    target.tvTotalOrders = null;
    target.tvMOnthOrders = null;
    target.elvEva = null;

    // Clearing the target reference last means the same check also rejects any later call.
    this.target = null;
  }
}
