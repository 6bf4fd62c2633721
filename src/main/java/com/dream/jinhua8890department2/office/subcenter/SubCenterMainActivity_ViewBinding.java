/*
 * Fills the twenty view fields of a SubCenterMainActivity from a source view: the title and back
 * TextViews, then six tile layouts, six tile images and six count labels, each found by id and
 * cast to its class. unbind nulls all twenty fields in the same order and then drops the target.
 * The two methods must stay paired, since a second unbind throws.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class SubCenterMainActivity_ViewBinding<T extends SubCenterMainActivity> implements Unbinder {
  /**
   * Kept only so unbind can reach the bound fields; it is null once bindings are cleared.
   */
  protected T target;

  @UiThread
  public SubCenterMainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another class stops binding here, so the layout must contain every
    // one of these twenty ids with the listed types.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    // The six layouts are the tappable tiles. SubCenterMainActivity attaches its click listener to
    // them after binding, so they must be set before initViews runs.
    target.llFunc1 = Utils.findRequiredViewAsType(source, R.id.linearlayout_func_1, "field 'llFunc1'", LinearLayout.class);
    target.llFunc2 = Utils.findRequiredViewAsType(source, R.id.linearlayout_func_2, "field 'llFunc2'", LinearLayout.class);
    target.llFunc3 = Utils.findRequiredViewAsType(source, R.id.linearlayout_func_3, "field 'llFunc3'", LinearLayout.class);
    target.llFunc4 = Utils.findRequiredViewAsType(source, R.id.linearlayout_func_4, "field 'llFunc4'", LinearLayout.class);
    target.llFunc5 = Utils.findRequiredViewAsType(source, R.id.linearlayout_func_5, "field 'llFunc5'", LinearLayout.class);
    target.llFunc6 = Utils.findRequiredViewAsType(source, R.id.linearlayout_func_6, "field 'llFunc6'", LinearLayout.class);
    target.ivFunc1 = Utils.findRequiredViewAsType(source, R.id.imageview_func_1, "field 'ivFunc1'", ImageView.class);
    target.ivFunc2 = Utils.findRequiredViewAsType(source, R.id.imageview_func_2, "field 'ivFunc2'", ImageView.class);
    target.ivFunc3 = Utils.findRequiredViewAsType(source, R.id.imageview_func_3, "field 'ivFunc3'", ImageView.class);
    target.ivFunc4 = Utils.findRequiredViewAsType(source, R.id.imageview_func_4, "field 'ivFunc4'", ImageView.class);
    target.ivFunc5 = Utils.findRequiredViewAsType(source, R.id.imageview_func_5, "field 'ivFunc5'", ImageView.class);
    target.ivFunc6 = Utils.findRequiredViewAsType(source, R.id.imageview_func_6, "field 'ivFunc6'", ImageView.class);
    // These six labels receive the parenthesised counts when the activity handles a refresh.
    target.tvFunc1Num = Utils.findRequiredViewAsType(source, R.id.textview_func_1_num, "field 'tvFunc1Num'", TextView.class);
    target.tvFunc2Num = Utils.findRequiredViewAsType(source, R.id.textview_func_2_num, "field 'tvFunc2Num'", TextView.class);
    target.tvFunc3Num = Utils.findRequiredViewAsType(source, R.id.textview_func_3_num, "field 'tvFunc3Num'", TextView.class);
    target.tvFunc4Num = Utils.findRequiredViewAsType(source, R.id.textview_func_4_num, "field 'tvFunc4Num'", TextView.class);
    target.tvFunc5Num = Utils.findRequiredViewAsType(source, R.id.textview_func_5_num, "field 'tvFunc5Num'", TextView.class);
    target.tvFunc6Num = Utils.findRequiredViewAsType(source, R.id.textview_func_6_num, "field 'tvFunc6Num'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Guards against clearing twice: a repeated call fails loudly instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field releases the views so the activity no longer holds the old view tree
    // after unbinding.
    target.tvTitle = null;
    target.tvBack = null;
    target.llFunc1 = null;
    target.llFunc2 = null;
    target.llFunc3 = null;
    target.llFunc4 = null;
    target.llFunc5 = null;
    target.llFunc6 = null;
    target.ivFunc1 = null;
    target.ivFunc2 = null;
    target.ivFunc3 = null;
    target.ivFunc4 = null;
    target.ivFunc5 = null;
    target.ivFunc6 = null;
    target.tvFunc1Num = null;
    target.tvFunc2Num = null;
    target.tvFunc3Num = null;
    target.tvFunc4Num = null;
    target.tvFunc5Num = null;
    target.tvFunc6Num = null;

    // Cleared last, which turns any later unbind into the exception above.
    this.target = null;
  }
}
