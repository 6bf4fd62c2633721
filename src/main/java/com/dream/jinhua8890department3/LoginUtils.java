package com.dream.jinhua8890department3;

import android.content.Context;
import android.text.TextUtils;

import com.dream.jinhua8890department3.util.SharedPrefsHelper;

public class LoginUtils {

	/**
	 * True while a login is saved: login, auto-login and registration store the account, logout
	 * clears it.
	 */
	public static boolean isLoggedIn(Context context) {
		return !TextUtils.isEmpty(new SharedPrefsHelper(context).getString(SharedPrefsHelper.ACCOUNT, ""));
	}
}
