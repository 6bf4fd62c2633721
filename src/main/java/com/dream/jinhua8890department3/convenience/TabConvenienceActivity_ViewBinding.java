/*
 * Attaches views from a source hierarchy to fields of a TabConvenienceActivity and later releases
 * them. The constructor looks up each view by resource id, casts it to the field's declared type
 * and stores it straight on the target. unbind nulls those same fields and then drops the target,
 * so each binding can be cleared only once.
 */
package com.dream.jinhua8890department3.convenience;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.view.ExpandListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * The type parameter lets this binding fill the same fields on any subclass of the activity.
 */
public class TabConvenienceActivity_ViewBinding<T extends TabConvenienceActivity> implements Unbinder {
  /**
   * Stays set from construction until unbind; a null value marks the bindings as already cleared.
   */
  protected T target;

  /**
   * findRequiredViewAsType throws if an id is absent from source or the view has another type, and
   * the quoted field name goes into that error message.
   */
  @UiThread
  public TabConvenienceActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTabZxfw = Utils.findRequiredViewAsType(source, R.id.textview_tab_zxfw, "field 'tvTabZxfw'", TextView.class);
    target.tvTabShfw = Utils.findRequiredViewAsType(source, R.id.textview_tab_shfw, "field 'tvTabShfw'", TextView.class);
    target.tvTabSwxn = Utils.findRequiredViewAsType(source, R.id.textview_tab_swxn, "field 'tvTabSwxn'", TextView.class);
    target.tvTabByts = Utils.findRequiredViewAsType(source, R.id.textview_tab_byts, "field 'tvTabByts'", TextView.class);
    target.mPullToRefreshScrollViewDynamic = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mPullToRefreshScrollViewDynamic'", PullToRefreshScrollView.class);
    target.elvZxfw = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_zxfw, "field 'elvZxfw'", ExpandListView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.linearlayout_top, "field 'llTop'", LinearLayout.class);
    target.ivRgwd = Utils.findRequiredViewAsType(source, R.id.imageview_rgwd, "field 'ivRgwd'", ImageView.class);
    target.ivDhzx = Utils.findRequiredViewAsType(source, R.id.imageview_dhzx, "field 'ivDhzx'", ImageView.class);
    target.vpFunction = Utils.findRequiredViewAsType(source, R.id.viewpage_function, "field 'vpFunction'", ViewPager.class);
    target.llPointFunction = Utils.findRequiredViewAsType(source, R.id.linearylayout_point_function, "field 'llPointFunction'", LinearLayout.class);
    target.elvShfw = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_shfw, "field 'elvShfw'", ExpandListView.class);
    target.elvSwxn = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_swxn, "field 'elvSwxn'", ExpandListView.class);
    target.elvByts = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_byts, "field 'elvByts'", ExpandListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field keeps the target from holding views after unbind.
    target.tvTabZxfw = null;
    target.tvTabShfw = null;
    target.tvTabSwxn = null;
    target.tvTabByts = null;
    target.mPullToRefreshScrollViewDynamic = null;
    target.elvZxfw = null;
    target.llTop = null;
    target.ivRgwd = null;
    target.ivDhzx = null;
    target.vpFunction = null;
    target.llPointFunction = null;
    target.elvShfw = null;
    target.elvSwxn = null;
    target.elvByts = null;

    // Clearing the target last makes any second call fail the guard above.
    this.target = null;
  }
}
