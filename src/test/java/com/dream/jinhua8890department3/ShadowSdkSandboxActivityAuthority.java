package com.dream.jinhua8890department3;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host glue: MainActivity is an ActivityGroup whose LocalActivityManager starts the tab screens through
 * ActivityThread.startActivityNow, which on SDK 35 asks whether the intent is for an SDK-sandbox activity.
 * Robolectric's ActivityThread has no system context for that question; no tab of this app is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
