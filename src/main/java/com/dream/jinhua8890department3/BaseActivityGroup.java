/*
 * Activity group base that finishes itself on the logout broadcast and forwards resume and pause
 * to JPush. When no user with an id is present, it loads the shared user through
 * BaseActivity.getUserInfo. The receiver registered in onCreate is removed in onDestroy.
 */
package com.dream.jinhua8890department3;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

public class BaseActivityGroup extends ActivityGroup {

	/**
	 * Built from the package name, so it is the same string as
	 * BaseRequestLoginActivity.ACTION_LOGOUT, and one broadcast closes both kinds of screen.
	 */
	public static String ACTION_LOGOUT = BaseActivity.class
			.getPackage().getName() + ".Logout";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter logoutFilter = new IntentFilter(ACTION_LOGOUT);
		registerReceiver(broadcastReceiverLogout, logoutFilter);

		try {
			// Unlike BaseActivity, this checks the id rather than the phone to decide whether the
			// user is loaded.
			if (MyApplication.user == null || TextUtils.isEmpty(MyApplication.user.getId())) {
				BaseActivity.getUserInfo(BaseActivityGroup.this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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

}
