/*
 * Connects the activity's @BindView fields to the views of its layout. The constructor finds each
 * view in source by id, checks its type and assigns it to the target's field, and unbind clears
 * those fields and drops the target.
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

public class VolunteerApplyChooseTeamListActivity_ViewBinding<T extends VolunteerApplyChooseTeamListActivity>
        implements Unbinder {
    protected T target;

    @UiThread
    public VolunteerApplyChooseTeamListActivity_ViewBinding(T target, View source) {
        // target is kept so that unbind can clear the same fields. findRequiredViewAsType fails,
        // naming the field, when a view is missing or has another type.
        this.target = target;

        target.mTextViewBack = Utils.findRequiredViewAsType(source, R.id.textview_back, "field 'mTextViewBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'tvTitle'", TextView.class);
        target.etKeywords = Utils.findRequiredViewAsType(source, R.id.edittext_keywords, "field 'etKeywords'", EditText.class);
        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.textview_search, "field 'tvSearch'", TextView.class);
        target.mPullRefreshListViewAppeals = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list_appeals, "field 'mPullRefreshListViewAppeals'", PullToRefreshListView.class);
        target.spinnerArea = Utils.findRequiredViewAsType(source, R.id.spinner_area, "field 'spinnerArea'", Spinner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTextViewBack = null;
        target.tvTitle = null;
        target.etKeywords = null;
        target.tvSearch = null;
        target.mPullRefreshListViewAppeals = null;
        target.spinnerArea = null;

        this.target = null;
    }
}
