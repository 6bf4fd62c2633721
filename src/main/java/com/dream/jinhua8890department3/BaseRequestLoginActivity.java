/*
 * Base for screens that close on a logout or cancel-login broadcast. onCreate registers one
 * receiver per action, each finishing the activity, and onDestroy unregisters both. It also loads
 * the shared user through BaseActivity.getUserInfo when none with an id exists. It forwards resume
 * and pause to JPush.
 */
package com.dream.jinhua8890department3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dream.jinhua8890department3.util.SharedPrefsHelper;

@SuppressLint("NewApi")
public class BaseRequestLoginActivity extends Activity {

	public static final int REQUESTCODE_LOGIN = 0x1111;
	/**
	 * The same string as BaseActivityGroup.ACTION_LOGOUT, since both are built from this package's
	 * name, so one logout broadcast closes screens of both types.
	 */
	public static String ACTION_LOGOUT = BaseRequestLoginActivity.class
			.getPackage().getName() + ".Logout";

	/**
	 * A second action, handled by its own receiver below, that finishes the activity the same way
	 * ACTION_LOGOUT does.
	 */
	public static String ACTION_CANCEL_LOGIN = BaseRequestLoginActivity.class
			.getPackage().getName() + ".CANCEL_LOGIN";

	public SharedPrefsHelper preferencesSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter logoutFilter = new IntentFilter(ACTION_LOGOUT);
		registerReceiver(broadcastReceiverLogout, logoutFilter);
		IntentFilter cancleloginFilter = new IntentFilter(ACTION_CANCEL_LOGIN);
		registerReceiver(broadcastReceiverCancelLogin, cancleloginFilter);

		preferencesSettings = new SharedPrefsHelper(this);
		try {
			// Checks the id, as BaseActivityGroup does, to decide whether the stored profile must
			// be loaded again.
			if (MyApplication.user == null || TextUtils.isEmpty(MyApplication.user.getId())) {
				BaseActivity.getUserInfo(BaseRequestLoginActivity.this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below, so JPush is told each time this screen comes to the
		// front and each time it leaves.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReceiverLogout != null) {
			unregisterReceiver(broadcastReceiverLogout);
		}
		if (broadcastReceiverCancelLogin != null) {
			unregisterReceiver(broadcastReceiverCancelLogin);
		}
	}

	private BroadcastReceiver broadcastReceiverLogout = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (ACTION_LOGOUT.equals(action)) {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	private BroadcastReceiver broadcastReceiverCancelLogin = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				// Repeats the filter's condition, so only this exact action closes the screen, and
				// a failure is printed rather than thrown.
				if (ACTION_CANCEL_LOGIN.equals(action)) {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

}
