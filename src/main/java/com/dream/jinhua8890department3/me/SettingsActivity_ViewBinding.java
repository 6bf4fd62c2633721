/*
 * ButterKnife binding for SettingsActivity: the constructor finds four views in source by id and
 * assigns them to the activity's fields, throwing if one is missing or of the wrong type; unbind
 * nulls those fields and the stored target.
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

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SettingsActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tvBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
        target.llCheckUpdate = Utils.findRequiredViewAsType(source, R.id.linearlayout_check_update, "field 'llCheckUpdate'", LinearLayout.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.textview_version, "field 'tvVersion'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, since target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvBack = null;
        target.tvTitle = null;
        target.llCheckUpdate = null;
        target.tvVersion = null;

        this.target = null;
    }
}
