package com.dream.jinhua8890department3.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;

import com.dream.jinhua8890department3.BackendTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.robolectric.shadows.ShadowToast;

import standin.server.VolunteerHandlers;

/** What the volunteering screens' tests share: the server's volunteering data and list/spinner handling. */
public abstract class VolunteerTestCase extends BackendTestCase {

	protected static VolunteerHandlers volunteering() {
		return server.area(VolunteerHandlers.class);
	}





	protected static void waitForRows(final PullToRefreshListView list, final int rows) {
		waitUntil(new Condition() {
			public boolean holds() {
				return rows(list) == rows;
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

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String nextStartedClass(Activity activity) {
		Intent intent = nextStarted(activity);
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
