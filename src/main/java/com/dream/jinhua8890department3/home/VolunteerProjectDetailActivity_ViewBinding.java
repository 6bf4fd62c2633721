/*
 * Binds the title, back, WebView and submit fields of VolunteerProjectDetailActivity from the root
 * passed in, for ButterKnife.bind in onCreate, and sets them to null again in unbind.
 */
package com.dream.jinhua8890department3.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;

public class VolunteerProjectDetailActivity_ViewBinding<T extends VolunteerProjectDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VolunteerProjectDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view's type does not match, and the error
    // names the field it was meant for.
    target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'mTextViewBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.textview_submit, "field 'tvSubmit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is cleared only after all the fields have been
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTextViewBack = null;
    target.tvTitle = null;
    target.webView = null;
    target.tvSubmit = null;

    this.target = null;
  }
}
