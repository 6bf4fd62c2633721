/*
 * Base activity that loads the saved login credentials, makes the shared MyApplication.user
 * available and closes itself when the finish broadcast arrives. onCreate reads the account and
 * password from SharedPrefsHelper and registers the finish receiver, which onDestroy removes. It
 * calls getUserInfo when the shared user is missing or has no phone. getUserInfo rebuilds
 * MyApplication.user from the stored JSON and fills the static username, which every instance
 * shares.
 */
package com.dream.jinhua8890department3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.model.User;

import org.json.JSONObject;

public class BaseActivity extends Activity {

	public SharedPrefsHelper preferencesSettings;
	/**
	 * Each subclass instance registers a receiver for this action in onCreate, so one broadcast
	 * finishes every live instance.
	 */
	public static String BROADCAST_ACTION_FINISH = MyApplication.PACKAGE_NAME
			+ ".ACTION_FINISH";

	/**
	 * Static, so it holds the name of the last loaded user for all activities, not only this one.
	 */
	public static String username = "";
	public String account = "";
	public String password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferencesSettings = new SharedPrefsHelper(this);
		account = preferencesSettings
				.getString(SharedPrefsHelper.ACCOUNT, "");
		password = preferencesSettings.getString(SharedPrefsHelper.PASSWORD,
				"");

		IntentFilter logoutFilter = new IntentFilter(BROADCAST_ACTION_FINISH);
		registerReceiver(broadcastReceiverFinish, logoutFilter);

		try {
			// A user with no phone counts as not loaded, so the stored profile is parsed again.
			if (MyApplication.user == null
					|| TextUtils.isEmpty(MyApplication.user.getPhone())) {
				getUserInfo(BaseActivity.this);
			}
			if (MyApplication.user != null) {
				username = MyApplication.user.getUser();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (broadcastReceiverFinish != null) {
				unregisterReceiver(broadcastReceiverFinish);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BroadcastReceiver broadcastReceiverFinish = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	};

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The password is copied first. The user is then replaced by the stored JSON's "detail" object
	 * only when "status" is "1" and detail is neither empty nor the text "null"; otherwise the
	 * existing or new user keeps its fields with just the password updated. Permission defaults to
	 * 0. A parse error is printed and swallowed, which leaves the permission unread.
	 */
	public static void getUserInfo(Context context) {
		try {
			SharedPrefsHelper sp = new SharedPrefsHelper(context);
			if (MyApplication.user == null) {
				MyApplication.user = new User();
			}
			MyApplication.user.setPwd(sp.getString(
					SharedPrefsHelper.PASSWORD, ""));
			String userinfo_json = sp.getString(SharedPrefsHelper.USER_INFO, "");
			if (!TextUtils.isEmpty(userinfo_json)) {
				JSONObject jsonObject = new JSONObject(userinfo_json);
				if (jsonObject.has("status") && "1".equals(jsonObject.getString("status"))) {
					String jsonstring = jsonObject.optString("detail");
					if (!TextUtils.isEmpty(jsonstring) && !"null".equalsIgnoreCase(jsonstring)) {
						MyApplication.user = JSON.parseObject(jsonstring, User.class);
						username = MyApplication.user.getUser();
					}
				}
			}
			MyApplication.permission = sp.getInt(SharedPrefsHelper.USER_PERMISSION, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
