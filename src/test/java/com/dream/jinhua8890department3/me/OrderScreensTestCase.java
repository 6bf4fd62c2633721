package com.dream.jinhua8890department3.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dream.jinhua8890department3.BackendTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import standin.server.OrderHandlers;

/** What the order and store screen tests share: reading list rows, pulling lists, the order store. */
abstract class OrderScreensTestCase extends BackendTestCase {





	/** The first row whose view shows this text at this id, or -1. */
	static int rowShowing(PullToRefreshListView list, int id, String text) {
		for (int i = 0; i < rows(list); i++) {
			if (text.equals(text(row(list, i), id))) {
				return i;
			}
		}
		return -1;
	}

	/** Clicks a view of a row (id 0: the row itself) and returns the screen the click started. */
	static Intent clickInRow(Activity activity, PullToRefreshListView list, int position, int id) {
		View row = row(list, position);
		(id == 0 ? row : row.findViewById(id)).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits until the screen has shown this toast (later ones, e.g. of a reload, may follow it). */
	static void waitForToast(final String text) {
		try {
			waitUntil(() -> ShadowToast.showedToast(text));
		} catch (AssertionError e) {
			throw new AssertionError("no toast \"" + text + "\", last: " + ShadowToast.getTextOfLatestToast());
		}
	}

	static JSONObject order(String sn) {
		return server.area(OrderHandlers.class).order(sn);
	}
}
