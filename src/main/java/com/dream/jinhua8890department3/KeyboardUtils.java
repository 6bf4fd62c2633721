/*
 * Hides the soft keyboard through the input method service, and does nothing when the service or
 * the view is null.
 */
package com.dream.jinhua8890department3;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

	/** Hides the soft keyboard shown for the view's window. */
	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
