/*
 * Binds the views of TeamManagerProjectManagerDetailActivity. The constructor looks up each view
 * under source by its resource ID and stores it in the matching field of target, and unbind sets
 * those same fields back to null. Binding may be released only once: unbind clears target, so a
 * second call fails the guard and throws IllegalStateException.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TeamManagerProjectManagerDetailActivity_ViewBinding<T extends TeamManagerProjectManagerDetailActivity> implements Unbinder {
  /**
   * The activity whose fields are filled in. It is kept after construction so that unbind can
   * reach and clear the same fields.
   */
  protected T target;

  @UiThread
  public TeamManagerProjectManagerDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup must find a view with this ID and class inside source, or ButterKnife throws;
    // the quoted field name is used only in that error message.
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'mTextViewBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvTabDetail = Utils.findRequiredViewAsType(source, R.id.textview_tab_detail, "field 'tvTabDetail'", TextView.class);
    target.tvTabJoin = Utils.findRequiredViewAsType(source, R.id.textview_tab_join, "field 'tvTabJoin'", TextView.class);
    target.llDetail = Utils.findRequiredViewAsType(source, R.id.linearlayout_detail, "field 'llDetail'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.textview_name, "field 'tvName'", TextView.class);
    target.tvAreacode = Utils.findRequiredViewAsType(source, R.id.textview_areacode, "field 'tvAreacode'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.textview_time, "field 'tvTime'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.textview_address, "field 'tvAddress'", TextView.class);
    target.tvNums = Utils.findRequiredViewAsType(source, R.id.textview_nums, "field 'tvNums'", TextView.class);
    target.tvVolunteerServiceTime = Utils.findRequiredViewAsType(source, R.id.textview_volunteer_service_time, "field 'tvVolunteerServiceTime'", TextView.class);
    target.llJoin = Utils.findRequiredViewAsType(source, R.id.linearlayout_join, "field 'llJoin'", LinearLayout.class);
    target.etKeywords = Utils.findRequiredViewAsType(source, R.id.edittext_keywords, "field 'etKeywords'", EditText.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.textview_search, "field 'tvSearch'", TextView.class);
    target.mTextViewStartTime = Utils.findRequiredViewAsType(source, R.id.textview_start_time, "field 'mTextViewStartTime'", TextView.class);
    target.mTextViewEndTime = Utils.findRequiredViewAsType(source, R.id.textview_end_time, "field 'mTextViewEndTime'", TextView.class);
    target.spinnerEva = Utils.findRequiredViewAsType(source, R.id.spinner_eva, "field 'spinnerEva'", Spinner.class);
    // The pull-to-refresh list from the handmark library is bound like the plain widgets, so the
    // layout must declare it under this ID with this class.
    target.mPullRefreshListViewAppeals = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_appeals, "field 'mPullRefreshListViewAppeals'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled here, so the activity no longer holds views
    // from a layout that has been torn down.
    target.mTextViewBack = null;
    target.tvTitle = null;
    target.tvTabDetail = null;
    target.tvTabJoin = null;
    target.llDetail = null;
    target.tvName = null;
    target.tvAreacode = null;
    target.tvTime = null;
    target.tvAddress = null;
    target.tvNums = null;
    target.tvVolunteerServiceTime = null;
    target.llJoin = null;
    target.etKeywords = null;
    target.tvSearch = null;
    target.mTextViewStartTime = null;
    target.mTextViewEndTime = null;
    target.spinnerEva = null;
    target.mPullRefreshListViewAppeals = null;

    this.target = null;
  }
}
