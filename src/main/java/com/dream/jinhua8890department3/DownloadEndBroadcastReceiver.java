/*
 * Handles a finished download. When the broadcast's id matches the APK download id stored in
 * preferences, it finds the local file through DownloadManager. It checks that the APK has the
 * same signing certificates as the installed app and, if so, opens the package installer. A
 * mismatch or an error shows a failure toast, and downloads with other ids are ignored.
 */
package com.dream.jinhua8890department3;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadEndBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, Intent intent) {

        try {
            SharedPrefsHelper spHelper = new SharedPrefsHelper(context);
            // Both ids fall back to -1 when absent; only an exact match goes on to the query.
            long version_download_id = spHelper.getLong(SharedPrefsHelper.APK_DOWNLOAD_ID, -1L);
            long download_id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            if (version_download_id == download_id) {
                DownloadManager manger = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Intent install = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK is needed because the installer is started from a
                // receiver's context, not from an activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(download_id);
                Cursor c = manger.query(query);
                try {
                // Only the first row is read; an empty cursor skips installation with no message,
                // and the finally block closes the cursor on every path.
                if (c.moveToFirst()) {
                    int index = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    int index2 = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    // The local file path builds the install URI; the local URI is only logged.
                    String filences = c.getString(index);
                    String path = c.getString(index2);
                    PrintLog.printLine("****download end=" + filences + " : " + path);
                    // The package is installed only when its signers equal the current app's; any
                    // other signer set gets the failure toast.
                    if (hasSameSigner(context, filences)) {
                        install.setDataAndType(Uri.fromFile(new File(filences)), "application/vnd.android.package-archive");// 设置intent的数据类型是应用程序application
                        context.startActivity(install);
                    } else {
                        CommonUtils.showToast(context, "APP下载失败，请重试！");
                    }
                }
                } finally {
                    c.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failed start of the installer, ends with the same failure
            // toast.
            CommonUtils.showToast(context, "APP下载失败，请重试！");
        }
    }

    /**
     * Compares the two signer sets as HashSets, so order and duplicates don't matter, but the sets
     * must be equal. An unreadable archive, an empty signer list on either side or any exception
     * gives false. For example, archive {A} against installed {A} is true, while {A, B} against
     * {A} is false.
     */
    private static boolean hasSameSigner(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
