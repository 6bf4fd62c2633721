package com.dream.jinhua8890department3.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.Toast;

import com.dream.jinhua8890department3.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Helpers shared by every screen: toasts, progress dialogs, network state, device values,
 * phone/sms/browser intents, downloads.
 */
public class CommonUtils {

	/** Where the new version's apk is downloaded; ends with "/". */
	public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/jinhua8890department3/download/";

	/** Attachments larger than this, in bytes, are compressed before upload. */
	public static final long MAX_FILE_SIZE = 500 * 1024;

	public static void showToast(Context context, String message) {
		showToast(context, message, false);
	}

	/**
	 * Shows a toast; may be called from any thread.
	 *
	 * @param longDuration true for Toast.LENGTH_LONG
	 */
	public static void showToast(final Context context, final String message, final boolean longDuration) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(context, message, longDuration);
				}
			});
			return;
		}
		Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * A progress dialog with the message, not shown yet: the caller calls show().
	 */
	public static ProgressDialog createProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** True when a network connection is up. */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Type of the current connection, e.g. "WIFI" or "MOBILE"; "" without a connection. */
	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		String type = info.getTypeName();
		return type == null ? "" : type;
	}

	/** An 11-digit mainland mobile number: 1, then 3-9, then 9 digits. */
	public static boolean isValidPhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** The installed versionName, "" if unknown. */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Compares two version names part by part as numbers, so "1.0.10" is newer than "1.0.9". A missing
	 * part, or one without leading digits, counts as 0.
	 */
	public static int compareVersion(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].replaceAll("^(\\d*).*$", "$1") : "";
			String sb = i < pb.length ? pb[i].replaceAll("^(\\d*).*$", "$1") : "";
			long va = sa.length() == 0 ? 0 : Long.parseLong(sa);
			long vb = sb.length() == 0 ? 0 : Long.parseLong(sb);
			if (va != vb) {
				return va > vb ? 1 : -1;
			}
		}
		return 0;
	}

	/** The phone model. */
	public static String getDeviceType(Context context) {
		return Build.MODEL;
	}

	/** The IMEI; "" when it cannot be read (no READ_PHONE_STATE, no telephony). */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The IMSI; "" when it cannot be read (no READ_PHONE_STATE, no SIM). */
	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Identifies this device to the server: the IMEI, or ANDROID_ID when the IMEI cannot be read. */
	public static String getDeviceId(Context context) {
		String id = getImei(context);
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/** Screen size in pixels: {height, width}. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.heightPixels, metrics.widthPixels };
	}

	/** Opens the dialer with the number. */
	public static void callPhone(Context context, String number) {
		startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	/** Opens the messaging app with a new message to the number. */
	public static void sendSms(Context context, String number) {
		startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
	}

	/** Opens the url in the browser. */
	public static void openUrl(Context context, String url) {
		startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Downloads url into dirPath/fileName, blocking, reporting progress as it goes. A failed
	 * download leaves no file behind.
	 *
	 * @return true when the whole file was saved
	 */
	public static boolean downloadFile(String url, String dirPath, String fileName, ProgressListener listener) {
		File dir = new File(dirPath);
		dir.mkdirs();
		File file = new File(dir, fileName);
		HttpURLConnection connection = null;
		InputStream in = null;
		FileOutputStream out = null;
		boolean done = false;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setInstanceFollowRedirects(true);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				PrintLog.printLine("***download failed, http " + connection.getResponseCode() + ": " + url);
				return false;
			}
			long contentLength = connection.getContentLength();
			if (contentLength < 0) {
				contentLength = 0;
			}
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long written = 0;
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				written += count;
				if (listener != null) {
					listener.onProgress(written, contentLength);
				}
			}
			out.flush();
			done = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
			if (!done && file.exists()) {
				file.delete();
			}
		}
		return done;
	}

	/** Starts the system installer for the apk. */
	public static void installApk(Context context, String apkPath) {
		File apkFile = new File(apkPath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, MyApplication.PACKAGE_NAME + ".fileProvider", apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apkFile);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Writes a smaller JPEG copy of the picture next to it and returns the copy; returns the file
	 * itself when it cannot be compressed.
	 */
	public static File compressFile(File file) {
		File compressed = new File(file.getParentFile(), "compress_" + file.getName());
		if (ImageFileUtils.compressImage(file.getPath(), compressed.getPath())) {
			return compressed;
		}
		return file;
	}

	/** Keeps at most `places` digits after the decimal point in the field. */
	public static void limitDecimalPlaces(EditText editText, final int places) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				int dot = result.indexOf('.');
				if (dot >= 0 && result.length() - dot - 1 > places) {
					// Reject the edit: keep what was there.
					return dest.subSequence(dstart, dend);
				}
				return null;
			}
		};
		InputFilter[] filters = editText.getFilters();
		InputFilter[] newFilters = Arrays.copyOf(filters, filters.length + 1);
		newFilters[filters.length] = filter;
		editText.setFilters(newFilters);
	}

	/**
	 * Whether screens may skip asking for runtime permissions. They never may: the camera and
	 * storage permissions are always requested on API 23 and above.
	 */
	public static boolean shouldSkipPermissionCheck() {
		return false;
	}
}
