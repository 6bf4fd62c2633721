/*
 * Wraps one private SharedPreferences file, with typed get and put pairs over the key constants
 * defined here. Each put opens its own editor and calls commit(), which writes to disk on the
 * calling thread before returning. A get for a key never written returns the default passed in.
 * Helpers built from any Context of the app open the same file, so one screen sees what another
 * stored.
 */
package com.dream.jinhua8890department3.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. Every key is a constant here; writes are committed at once,
 * because callers read them back right away.
 */
public class SharedPrefsHelper {

	public static final String PREFS_NAME = "jinhua8890department3";

	// 登录
	public static final String ACCOUNT = "account";
	public static final String PASSWORD = "password";
	public static final String USER = "user";
	/** The whole login response JSON. */
	public static final String USER_INFO = "user_info";
	/** int */
	public static final String USER_PERMISSION = "user_permission";
	public static final String USER_TYPE = "user_type";

	// 版本更新
	public static final String SERVER_APP_VERSION = "server_app_version";
	/** long, the DownloadManager id of the apk download */
	public static final String APK_DOWNLOAD_ID = "apk_download_id";
	/** boolean */
	public static final String IS_FIRST_START = "is_first_start";
	public static final String APP_QRCODE_URL = "app_qrcode_url";
	/** Prefix, the account is appended. */
	public static final String MY_QRCODE_URL_PREFIX = "my_qrcode_url_";

	// 缓存
	public static final String HOME_TOP_AD = "home_top_ad";
	public static final String HOME_CEN_AD = "home_cen_ad";
	public static final String CONVENIENCE_HOME_FUNCS = "convenience_home_funcs";
	public static final String CONVENIENCE_KEYWORD_HOT = "convenience_keyword_hot";
	public static final String CONVENIENCE_KEYWORD_LOCAL = "convenience_keyword_local";
	public static final String CONSULT_TYPE = "consult_type";
	public static final String REGION = "region";
	public static final String GOOD_AT = "good_at";

	private final SharedPreferences preferences;

	public SharedPrefsHelper(Context context) {
		// MODE_PRIVATE keeps the file to this app; asking again for the same name returns the same
		// shared instance within the process.
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// Each call opens and commits its own editor, so storing three keys means three separate
		// disk writes.
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * Reading a key with a getter of another type than the one that wrote it throws
	 * ClassCastException, so each key must always use the same type.
	 */
	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
