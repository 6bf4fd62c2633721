/*
 * Wires the four share and cancel TextViews of a ShareActivity to its fields by id and clears them
 * again in unbind. A missing id or a wrong view type makes Utils.findRequiredViewAsType fail,
 * naming the field.
 */
package com.dream.jinhua8890department3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ShareActivity_ViewBinding<T extends ShareActivity> implements Unbinder {
  protected T target;

  /**
   * UI thread only; every id is looked up under source.
   */
  @UiThread
  public ShareActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvShareToWechat = Utils.findRequiredViewAsType(source, R.id.textview_share_to_wechat, "field 'tvShareToWechat'", TextView.class);
    target.tvShareToWechatCircle = Utils.findRequiredViewAsType(source, R.id.textview_share_to_wechat_circle, "field 'tvShareToWechatCircle'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.textview_cancel, "field 'tvCancel'", TextView.class);
    target.tvShareToQQ = Utils.findRequiredViewAsType(source, R.id.textview_share_to_qq, "field 'tvShareToQQ'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvShareToWechat = null;
    target.tvShareToWechatCircle = null;
    target.tvCancel = null;
    target.tvShareToQQ = null;

    // Clearing the reference both releases the activity and arms the check above.
    this.target = null;
  }
}
