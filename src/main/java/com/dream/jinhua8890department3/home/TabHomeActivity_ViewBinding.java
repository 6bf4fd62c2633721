/*
 * Binds thirteen home-screen views by ID: three tab labels, a pull-to-refresh scroll container,
 * three ExpandListView lists and three ViewPager and LinearLayout pairs. The constructor fills the
 * target's fields from the inflated source view. unbind nulls every one of those fields before
 * clearing the stored target, and a binding can be unbound only once.
 */
package com.dream.jinhua8890department3.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.view.ExpandListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class TabHomeActivity_ViewBinding<T extends TabHomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TabHomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTabDynamic = Utils.findRequiredViewAsType(source, R.id.textview_tab_dynamic, "field 'tvTabDynamic'", TextView.class);
    target.tvTabAnnouncement = Utils.findRequiredViewAsType(source, R.id.textview_tab_announcement, "field 'tvTabAnnouncement'", TextView.class);
    target.tvTabWelfare = Utils.findRequiredViewAsType(source, R.id.textview_tab_welfare, "field 'tvTabWelfare'", TextView.class);
    // Lookups run in this order, so when several IDs are missing the error reports the first one
    // reached.
    target.mPullToRefreshScrollViewDynamic = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mPullToRefreshScrollViewDynamic'", PullToRefreshScrollView.class);
    target.elvDynamic = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_dynamic, "field 'elvDynamic'", ExpandListView.class);
    // The three ViewPager and LinearLayout lookups alternate. Any missing ID stops construction
    // with an error that names that field.
    target.vpTopAd = Utils.findRequiredViewAsType(source, R.id.viewpage_top_ad, "field 'vpTopAd'", ViewPager.class);
    target.llPoint = Utils.findRequiredViewAsType(source, R.id.linearylayout_point, "field 'llPoint'", LinearLayout.class);
    target.vpFunction = Utils.findRequiredViewAsType(source, R.id.viewpage_function, "field 'vpFunction'", ViewPager.class);
    target.llPointFunction = Utils.findRequiredViewAsType(source, R.id.linearylayout_point_function, "field 'llPointFunction'", LinearLayout.class);
    target.vpCenAd = Utils.findRequiredViewAsType(source, R.id.viewpage_cen_ad, "field 'vpCenAd'", ViewPager.class);
    target.llPointCen = Utils.findRequiredViewAsType(source, R.id.linearylayout_point_center, "field 'llPointCen'", LinearLayout.class);
    target.elvAnnouncement = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_announcement, "field 'elvAnnouncement'", ExpandListView.class);
    target.elvWelfare = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_welfare, "field 'elvWelfare'", ExpandListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind, since the target is null only after an earlier call has
    // finished.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTabDynamic = null;
    target.tvTabAnnouncement = null;
    target.tvTabWelfare = null;
    target.mPullToRefreshScrollViewDynamic = null;
    target.elvDynamic = null;
    target.vpTopAd = null;
    target.llPoint = null;
    target.vpFunction = null;
    target.llPointFunction = null;
    target.vpCenAd = null;
    target.llPointCen = null;
    target.elvAnnouncement = null;
    target.elvWelfare = null;

    // Dropping the reference lets the activity be garbage collected even if this binding object is
    // still held.
    this.target = null;
  }
}
