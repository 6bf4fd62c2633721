package com.dream.jinhua8890department3.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.jinhua8890department3.BackendTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.VolunteerHandlers;

/** What the volunteering screens' tests share: the server's volunteering data and list/spinner handling. */
public abstract class VolunteerTestCase extends BackendTestCase {

	protected static VolunteerHandlers volunteering() {
		return server.area(VolunteerHandlers.class);
	}

	/** The screen's own adapter behind a list (PullToRefreshListView adds a header and a footer). */
	protected static Adapter rows(PullToRefreshListView list) {
		Adapter adapter = list.getRefreshableView().getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	protected static int count(PullToRefreshListView list) {
		return rows(list) == null ? 0 : rows(list).getCount();
	}

	/** Row i as the list draws it. */
	protected static View row(PullToRefreshListView list, int i) {
		ListView view = list.getRefreshableView();
		return rows(list).getView(i, null, view);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void waitForRows(final PullToRefreshListView list, final int rows) {
		waitUntil(new Condition() {
			public boolean holds() {
				return count(list) == rows;
			}
		});
	}

	protected static void waitForToast(final String text) {
		waitUntil(new Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static void waitForItems(final AdapterView<?> view, final int items) {
		waitUntil(new Condition() {
			public boolean holds() {
				return view.getAdapter() != null && view.getAdapter().getCount() == items;
			}
		});
	}

	/** Picks an item as a user does: the spinner's listener hears of it on the next layout. */
	protected static void select(AdapterView<?> view, int position) {
		view.setSelection(position);
		settle();
	}

	/** Lets the next layout pass run (spinners report selections there). */
	protected static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Waits for a spinner's options from the server; a second load may append a second copy (the screens retry). */
	protected static void waitForOptions(final AdapterView<?> view, final int items) {
		waitUntil(new Condition() {
			public boolean holds() {
				return view.getAdapter() != null && view.getAdapter().getCount() >= items;
			}
		});
		settle();
	}

	/** The pull-down (start) or pull-up (end) refresh the screen set on the list. */
	@SuppressWarnings("unchecked")
	protected static void pull(PullToRefreshListView list, boolean down) {
		PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(list, "mOnRefreshListener2");
		if (down) {
			listener.onPullDownToRefresh(list);
		} else {
			listener.onPullUpToRefresh(list);
		}
	}

	/** Pulls and waits until the load it starts is over (each load shows a new progress dialog and dismisses it). */
	protected static void pullAndWait(PullToRefreshListView list, boolean down) {
		final Dialog before = ShadowDialog.getLatestDialog();
		pull(list, down);
		waitUntil(new Condition() {
			public boolean holds() {
				Dialog latest = ShadowDialog.getLatestDialog();
				return latest != before && !latest.isShowing();
			}
		});
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String nextStartedClass(Activity activity) {
		Intent intent = nextStarted(activity);
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
