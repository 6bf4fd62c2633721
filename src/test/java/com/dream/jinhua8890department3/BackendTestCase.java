package com.dream.jinhua8890department3;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dream.jinhua8890department3.model.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.server.BackendServer;

/**
 * Base of the tests that run the app's screens against the back-end stand-in: one server per test
 * class, fresh from its seed data, with ApiClient's settings pointed at it.
 */
public abstract class BackendTestCase {

	/** Seeded users, all with this password. */
	protected static final String PASSWORD = "123456";

	protected static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BackendServer.start(0);
		System.setProperty("jinhua8890.url_base", server.baseUrl());
		System.setProperty("jinhua8890.cache_url", server.cacheUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The session lives in static fields, which outlast a test: each test starts logged out. */
	@Before
	public void clearSession() {
		MyApplication.user = new User();
		MyApplication.permission = 0;
	}

	/**
	 * The screens' worker threads (plain new Thread(), named Thread-N) may still be talking to the server; they
	 * finish before the next test, so they post nothing to its main looper.
	 */
	@After
	public void letWorkersFinish() throws InterruptedException {
		joinWorkers();
	}

	private static void joinWorkers() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Thread-") && thread != Thread.currentThread()) {
				thread.join(3000);
			}
		}
	}

	/**
	 * Runs the main looper until the condition holds (the app's worker threads post to it). The looper runs only
	 * once the workers have ended: they fill an adapter's list off the UI thread and post the refresh after, and a
	 * layout in between would meet a list its ListView was not told of.
	 */
	protected static void waitUntil(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.holds()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				joinWorkers();
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			joinWorkers();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lays a view out now one pixel lower and back, without measuring it, as a frame does when a view above it has
	 * grown: a list or spinner must then hold just the rows its adapter told it of.
	 */
	protected static void layOut(View view) {
		view.layout(view.getLeft(), view.getTop() + 1, view.getRight(), view.getBottom() + 1);
		view.layout(view.getLeft(), view.getTop() - 1, view.getRight(), view.getBottom() - 1);
	}

	/** The same, once the screen's workers have ended but before the main looper has run what they posted. */
	protected static void layOutOnceWorkersEnd(View view) {
		try {
			joinWorkers();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		layOut(view);
	}

	/** A pull up and the load it starts, with the list laid out once the load's worker has ended. */
	protected static void pullUpLaidOut(final PullToRefreshListView view) {
		awaitLoad(() -> {
			pull(view, true);
			layOutOnceWorkersEnd(view.getRefreshableView());
		});
	}

	/** Runs the action with the rows added to one of the stand-in's live lists, and takes them out again after it. */
	protected static void withRows(List<JSONObject> list, List<JSONObject> rows, Runnable action) {
		synchronized (server) {
			list.addAll(rows);
		}
		try {
			action.run();
		} finally {
			synchronized (server) {
				list.removeAll(rows);
			}
		}
	}

	/** Logs in through the login screen, as a user does. */
	protected static void logIn(String account) {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_account)).setText(account);
		((EditText) login.findViewById(R.id.edittext_password)).setText(PASSWORD);
		login.findViewById(R.id.textview_login).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return login.isFinishing();
			}
		});
		assertTrue(LoginUtils.isLoggedIn(login));
	}

	protected static void text(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void waitUntilVisible(final Activity activity, final int id) {
		waitUntil(new Condition() {
			public boolean holds() {
				return activity.findViewById(id).isShown();
			}
		});
	}

	/**
	 * The SMS screens' 60-second countdown runs on a java.util.Timer that nothing cancels; it would post to
	 * the main looper while later tests run.
	 */
	protected static void stopCountdown(Activity activity) {
		((java.util.Timer) org.robolectric.util.ReflectionHelpers.getField(activity, "mTimer")).cancel();
	}

	/** The text a TextView of the screen shows. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text a TextView inside a view (a list row, say) shows. */
	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** The screen's adapter behind a pull-to-refresh list, without its loading header and footer. */
	protected static ListAdapter adapter(PullToRefreshListView list) {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	protected static int rows(PullToRefreshListView list) {
		return adapter(list) == null ? 0 : adapter(list).getCount();
	}

	/** The row view the screen's adapter makes for a position. */
	protected static View row(PullToRefreshListView list, int position) {
		return adapter(list).getView(position, null, list.getRefreshableView());
	}

	/** Runs the action and waits until the progress dialog of the load it starts has come and gone. */
	protected static void awaitLoad(Runnable action) {
		final Dialog before = ShadowDialog.getLatestDialog();
		action.run();
		waitUntil(new Condition() {
			public boolean holds() {
				Dialog latest = ShadowDialog.getLatestDialog();
				return latest != null && latest != before && !latest.isShowing();
			}
		});
	}

	/** The pull a user makes (up: the next page, down: reload), through the listener the screen set. */
	@SuppressWarnings("unchecked")
	protected static void pull(View view, boolean up) {
		PullToRefreshBase.OnRefreshListener2<View> listener = ReflectionHelpers.getField(view, "mOnRefreshListener2");
		if (up) {
			listener.onPullUpToRefresh((PullToRefreshBase<View>) view);
		} else {
			listener.onPullDownToRefresh((PullToRefreshBase<View>) view);
		}
	}

	/** A pull and the load it starts. */
	protected static void pullAndWait(final View view, final boolean up) {
		awaitLoad(new Runnable() {
			public void run() {
				pull(view, up);
			}
		});
	}

	public interface Condition {
		boolean holds() throws Exception;
	}
}
