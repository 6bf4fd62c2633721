/*
 * Binds the ranking screen's back button, title, two tab labels and two pull-to-refresh lists into
 * the target activity's fields, and clears them again in unbind. Each lookup finds the view by id
 * under the source view and casts it to the field's type. The field name passed with each lookup
 * is used in the error raised when a required view is absent.
 */
package com.dream.jinhua8890department3.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class VolunteerRankingListActivity_ViewBinding<T extends VolunteerRankingListActivity> implements Unbinder
{
    /**
     * Holds the activity being bound until unbind clears it. While it is set, the activity's view
     * fields point at the views found in the constructor.
     */
    protected T target;
    @UiThread
    public VolunteerRankingListActivity_ViewBinding(T target, View source)
    {
        this.target = target;
        target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'mTextViewBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
        target.pullRefreshListMonth = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_month, "field 'pullRefreshListMonth'", PullToRefreshListView.class);
        target.textviewTabMonth = Utils.findRequiredViewAsType(source, R.id.textview_tab_month, "field 'textviewTabMonth'", TextView.class);
        target.textviewTabYear = Utils.findRequiredViewAsType(source, R.id.textview_tab_year, "field 'textviewTabYear'", TextView.class);
        target.pullRefreshListYear = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_year, "field 'pullRefreshListYear'", PullToRefreshListView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        T target = this.target;
        // Unbinding twice throws here, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTextViewBack = null;
        target.tvTitle = null;
        target.pullRefreshListMonth = null;
        target.textviewTabMonth = null;
        target.textviewTabYear = null;
        target.pullRefreshListYear = null;

        // Cleared last, after every view field has been nulled, so the activity keeps no view
        // references from this binding.
        this.target = null;
    }
}
