/*
 * Finds the edit screen's five bound views by id in the given root, stores them in the activity's
 * fields, and clears them again on unbind.
 */
package com.dream.jinhua8890department3.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class PersonInfoAvatarNicknameEditActivity_ViewBinding<T extends PersonInfoAvatarNicknameEditActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PersonInfoAvatarNicknameEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup uses the quoted field description in its error if the id is missing or the view
    // has a different type.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.imageview_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.textview_submit, "field 'tvSubmit'", TextView.class);
    target.etNickname = Utils.findRequiredViewAsType(source, R.id.edittext_nickname, "field 'etNickname'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the fields so the activity no longer holds references to the views.
    target.tvBack = null;
    target.tvTitle = null;
    target.ivAvatar = null;
    target.tvSubmit = null;
    target.etNickname = null;

    this.target = null;
  }
}
