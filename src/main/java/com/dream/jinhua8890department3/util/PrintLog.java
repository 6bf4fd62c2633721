/*
 * Writes debug lines to Logcat, under TAG unless another tag is given.
 */
package com.dream.jinhua8890department3.util;

import android.util.Log;

/**
 * The app's debug log, written through android.util.Log.
 */
public class PrintLog {

	public static final String TAG = "jinhua8890department3";

	public static void printLine(String msg) {
		printLine(TAG, msg);
	}

	public static void printLine(String tag, String msg) {
		// String.valueOf logs a null msg as the text "null".
		Log.d(tag, String.valueOf(msg));
	}
}
