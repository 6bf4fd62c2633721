/*
 * Binds the project list screen's views into the target activity's fields when constructed, and
 * clears them again in unbind. The constructor looks up each view by id under the source view and
 * casts it to the field's type. The text passed with each lookup names the field, for use in the
 * error raised when a required view is not found. The target activity itself holds no references
 * to this object.
 */
package com.dream.jinhua8890department3.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class VolunteerProjectListActivity_ViewBinding<T extends VolunteerProjectListActivity> implements Unbinder
{
    /**
     * Holds the activity being bound. It stays set until unbind, which is the only place that
     * clears it.
     */
    protected T target;
    @UiThread
    public VolunteerProjectListActivity_ViewBinding(T target, View source)
    {
        this.target = target;
        target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'mTextViewBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
        target.spinnerState = Utils.findRequiredViewAsType(source, R.id.spinner_state_1, "field 'spinnerState'", Spinner.class);
        target.spinnerRange = Utils.findRequiredViewAsType(source, R.id.spinner_target, "field 'spinnerRange'", Spinner.class);
        target.etKeywords = Utils.findRequiredViewAsType(source, R.id.edittext_keywords, "field 'etKeywords'", EditText.class);
        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.textview_search, "field 'tvSearch'", TextView.class);
        target.mPullRefreshListViewAppeals = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_appeals, "field 'mPullRefreshListViewAppeals'", PullToRefreshListView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        T target = this.target;
        // A second unbind finds the target already null and throws, so each binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTextViewBack = null;
        target.tvTitle = null;
        target.spinnerState = null;
        target.spinnerRange = null;
        target.etKeywords = null;
        target.tvSearch = null;
        target.mPullRefreshListViewAppeals = null;

        // Clearing the target last leaves the object spent: every field has been nulled, and any
        // further unbind call fails at the check above.
        this.target = null;
    }
}
