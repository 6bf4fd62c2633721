/*
 * Stand-in for the Pgyer crash reporter (not served): crashes are not sent anywhere.
 */
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

	public static void register(Context context) {
	}
}
