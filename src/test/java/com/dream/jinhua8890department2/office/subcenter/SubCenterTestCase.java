package com.dream.jinhua8890department2.office.subcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.dream.jinhua8890department3.BackendTestCase;
import com.dream.jinhua8890department3.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.SubCenterHandlers;

/** The sub-centre's screens against the stand-in: zhangsan (staff of 城北街道) is logged in. */
public abstract class SubCenterTestCase extends BackendTestCase {

	@Before
	public void logInAsStaff() {
		logIn("zhangsan");
	}

	static SubCenterHandlers office() {
		return server.area(SubCenterHandlers.class);
	}

	/** Starts a screen as its callers do, with the case number (or notice id) as extra "tranid". */
	static <T extends Activity> T start(Class<T> type, String tranid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (tranid != null) {
			intent.putExtra("tranid", tranid);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}



	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Picks a spinner's item; the screen's listener hears of it after the next layout. */
	static void choose(Activity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks and waits for the worker thread the click starts: it shows a progress dialog first and dismisses it last. */
	static void clickAndWait(final Activity activity, final int id) {
		awaitLoad(() -> click(activity, id));
	}

	/**
	 * A search, with the list laid out right after the click and again once the search's worker has ended: each
	 * time the rows must be those its list view was told of.
	 */
	static void searchAndWait(final Activity activity) {
		awaitLoad(() -> {
			click(activity, R.id.textview_search);
			layOut(listView(activity));
			layOutOnceWorkersEnd(listView(activity));
		});
	}

	static ListView listView(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** The list's rows: the screen's adapter, without pull-to-refresh's header and footer. */
	static int rowCount(Activity activity) {
		ListAdapter adapter = listView(activity).getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	static View row(Activity activity, int position) {
		ListAdapter adapter = ((HeaderViewListAdapter) listView(activity).getAdapter()).getWrappedAdapter();
		return adapter.getView(position, null, listView(activity));
	}

	/** The screen's list pulled, and the load it starts. */
	static void pullAndWait(Activity activity, boolean up) {
		pullAndWait(activity.findViewById(R.id.pull_refresh_list), up);
	}

	static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
