/*
 * Stand-in for MobSDK (Mob's SDK base under ShareSDK, not served): nothing to set up here.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

	public static void init(Context context) {
	}
}
