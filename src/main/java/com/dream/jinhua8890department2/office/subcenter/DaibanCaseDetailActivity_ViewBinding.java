/*
 * Binds the 21 views of the pending-case detail screen into fields of DaibanCaseDetailActivity and
 * releases them again. The constructor fills the title bar, the case text views, the three edit
 * texts, the radio group, three attachment image views and three action text views from the given
 * source view. Each lookup checks that the id exists and that the view has the requested type, and
 * throws otherwise, naming the field in the error. unbind sets every one of these fields back to
 * null and drops target, after which any access to those fields from the activity sees null. A
 * second unbind on the same binding throws.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

/**
 * T is bounded by the activity type, so a subclass of DaibanCaseDetailActivity can be bound
 * through the same class.
 */
public class DaibanCaseDetailActivity_ViewBinding<T extends DaibanCaseDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread; the activity's fields are only valid after this constructor
   * returns.
   */
  @UiThread
  public DaibanCaseDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted "field '...'" text is used only in the error raised when the lookup fails.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.mTextViewTranId = Utils.findRequiredViewAsType(source, R.id.textview_tranid, "field 'mTextViewTranId'", TextView.class);
    target.mTextViewName = Utils.findRequiredViewAsType(source, R.id.textview_name, "field 'mTextViewName'", TextView.class);
    target.mTextViewLXDH = Utils.findRequiredViewAsType(source, R.id.textview_lxdh, "field 'mTextViewLXDH'", TextView.class);
    target.mTextViewAddress = Utils.findRequiredViewAsType(source, R.id.textview_address, "field 'mTextViewAddress'", TextView.class);
    target.mTextViewArea = Utils.findRequiredViewAsType(source, R.id.textview_area, "field 'mTextViewArea'", TextView.class);
    target.mTextViewXBDW = Utils.findRequiredViewAsType(source, R.id.textview_xbdw, "field 'mTextViewXBDW'", TextView.class);
    target.mTextViewBJSJ = Utils.findRequiredViewAsType(source, R.id.textview_bjsj, "field 'mTextViewBJSJ'", TextView.class);
    target.mTextViewBJSJ2 = Utils.findRequiredViewAsType(source, R.id.textview_bjsj2, "field 'mTextViewBJSJ2'", TextView.class);
    target.mTextViewContent = Utils.findRequiredViewAsType(source, R.id.textview_content, "field 'mTextViewContent'", TextView.class);
    // These three EditText fields must match EditText in the layout, or the lookup throws.
    target.mEditTextJBRName = Utils.findRequiredViewAsType(source, R.id.edittext_jbr_name, "field 'mEditTextJBRName'", EditText.class);
    target.mEditTextJBRPhone = Utils.findRequiredViewAsType(source, R.id.edittext_jbr_phone, "field 'mEditTextJBRPhone'", EditText.class);
    target.mEditTextBJQK = Utils.findRequiredViewAsType(source, R.id.edittext_bjqk, "field 'mEditTextBJQK'", EditText.class);
    // A single RadioGroup is bound; its buttons are not bound individually.
    target.mRadioGroupPingjia = Utils.findRequiredViewAsType(source, R.id.radiogroup_pingjia, "field 'mRadioGroupPingjia'", RadioGroup.class);
    // The three attachment images use three separate ids with suffixes _1 to _3, one field each.
    target.mImageViewAttachement1 = Utils.findRequiredViewAsType(source, R.id.imageview_attachment_1, "field 'mImageViewAttachement1'", ImageView.class);
    target.mImageViewAttachement2 = Utils.findRequiredViewAsType(source, R.id.imageview_attachment_2, "field 'mImageViewAttachement2'", ImageView.class);
    target.mImageViewAttachement3 = Utils.findRequiredViewAsType(source, R.id.imageview_attachment_3, "field 'mImageViewAttachement3'", ImageView.class);
    // The last three fields are TextViews, so the layout views under these ids must be TextView or
    // a subclass.
    target.mTextViewBJ = Utils.findRequiredViewAsType(source, R.id.textview_bj, "field 'mTextViewBJ'", TextView.class);
    target.mTextViewTH = Utils.findRequiredViewAsType(source, R.id.textview_th, "field 'mTextViewTH'", TextView.class);
    target.mTextViewYQ = Utils.findRequiredViewAsType(source, R.id.textview_yq, "field 'mTextViewYQ'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null below, so this guard rejects a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields are cleared in the same order in which the constructor bound them; all 21 are
    // reset.
    target.tvBack = null;
    target.tvTitle = null;
    target.mTextViewTranId = null;
    target.mTextViewName = null;
    target.mTextViewLXDH = null;
    target.mTextViewAddress = null;
    target.mTextViewArea = null;
    target.mTextViewXBDW = null;
    target.mTextViewBJSJ = null;
    target.mTextViewBJSJ2 = null;
    target.mTextViewContent = null;
    target.mEditTextJBRName = null;
    target.mEditTextJBRPhone = null;
    target.mEditTextBJQK = null;
    target.mRadioGroupPingjia = null;
    target.mImageViewAttachement1 = null;
    target.mImageViewAttachement2 = null;
    target.mImageViewAttachement3 = null;
    target.mTextViewBJ = null;
    target.mTextViewTH = null;
    target.mTextViewYQ = null;

    // Clearing target last means the guard above trips on any later call.
    this.target = null;
  }
}
