/*
 * Hosts the app's bottom tab bar: each tab icon starts a child activity through the
 * LocalActivityManager and puts that activity's decor view into one container, replacing the
 * previous tab's content. On creation it also starts three background threads for device
 * reporting, version checking and a remote verification that closes the screen when it fails, and
 * they report to the UI by posting codes to myHandler. The update flow runs from
 * CheckVersionThread through CHECK_UPDATE_SUCCESS and the update dialog to DownloadApkThread,
 * which installs the downloaded APK only if its signatures match the running app's. Threads and
 * HTTP callbacks share the message, success and successVerify fields, and the logged-in user's
 * tags and alias are sent to JPush through setTag.
 */
package com.dream.jinhua8890department3;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.ProgressListener;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.convenience.TabConvenienceActivity;
import com.dream.jinhua8890department3.home.TabHomeActivity;
import com.dream.jinhua8890department3.me.NetworkAskListActivity;
import com.dream.jinhua8890department3.me.TabMyActivity;
import com.dream.jinhua8890department3.model.User;
import com.dream.jinhua8890department3.smartqa.TabSmartQAActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class MainActivity extends BaseActivityGroup implements View.OnClickListener{      
	/**
	 * What-codes for myHandler; background threads send these instead of touching dialogs
	 * directly, so the dialog and toast work in handleMessage runs on the thread that owns
	 * myHandler.
	 */
	private static final int REFREASH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int CHECK_UPDATE_SUCCESS=5;
	private static final int VERIFY_FAIL = 10;
	private static final int SHOW_UPDATE_DIALOG = 20;
	private static final int DISMISS_UPDATE_DIALOG = 21;
	/**
	 * Both actions carry the package name as a prefix; the receiver registered in onCreate listens
	 * for both of them.
	 */
	public static String ACTION_UPDATE_NOTICE_NUM = MyApplication.PACKAGE_NAME + ".ACTION_UPDATE_NOTICE_NUM";
	public static String ACTION_SET_JPUSH_TAG = MyApplication.PACKAGE_NAME + ".ACTION_SET_JPUSH_TAG";
	/**
	 * Extra key that broadcastReceiverSetTag reads the comma-separated tag string from.
	 */
	public static String INTENT_KEY_TAG = "tag";

	
	/**
	 * Receives the decor view of the selected tab's child activity; every tab switch clears it
	 * before adding the new view, so only one tab's content is attached at a time.
	 */
	@BindView(R.id.linearlayout_contain)	LinearLayout llContain;
	
	@BindView(R.id.imageview_tab_news)	ImageView ivTabNews;
	@BindView(R.id.imageview_tab_service)	ImageView ivTabService;
	@BindView(R.id.imageview_tab_live)	ImageView ivTabLive;
	@BindView(R.id.imageview_tab_my)	ImageView ivTabMy;

	/**
	 * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
	 * the first press is always more than 2000 ms later, so it shows the toast instead of
	 * finishing.
	 */
	private long exitTime = 0;
	private SharedPrefsHelper preferencesSettings;
	private LinearLayout.LayoutParams layoutParams;
	
	private ProgressDialog mProgressDialog;// 获取数据等待框
	
	/**
	 * Last error text. ReportDeviceThread and CheckVersionThread reset it to a generic message and
	 * overwrite it from the network check or from their HTTP callbacks.
	 */
	String message = null;
	/**
	 * Set to false by each reporting or version thread before its request and to true only when
	 * the response status is "1".
	 */
	boolean success = false;
	/**
	 * Reset to false when VerifyThread starts and set true only by a retCode of "200"; if it is
	 * still false when the thread checks it, the activity is closed.
	 */
	boolean successVerify = false;
    
    /**
     * Overwritten by the version check callback with the server's version and read when
     * CHECK_UPDATE_SUCCESS is handled.
     */
    private String versionNum="1.0.0";//版本号
	private String apkUrl="";//apk下载地址
	private String updateContent="";//更新的内容
	/**
	 * 1 = home, 2 = convenience, 3 = service, 4 = my; dispatchKeyEvent checks for 3 to decide
	 * whether back goes to the embedded page.
	 */
	private int tabPosition = 1;
	/**
	 * Inflated once in initViews and reused as the body of alertDialogDownload, so the progress
	 * bar and label below belong to that dialog.
	 */
	private View downloadProgressView;//显示下载进度的布局
	private ProgressBar mProgressBarDownload;
	private TextView mTextViewDownload;
	private AlertDialog alertDialogDownload;
	private Dialog dialogIsNewest;//是最新版本
	private Dialog dialogHadUpdate;//有更新版本
	
	
	/**
	 * Created as a field during construction on the main thread, so handleMessage runs there. Each
	 * case has its own try/catch, so a failing dialog call is logged and does not crash the
	 * activity.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Dismisses and drops any existing progress dialog before creating a new one, so at
			// most one is showing; msg.obj must be the String shown as its text.
			case SHOW_PROGRESS_DIALOG:
				try{
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = CommonUtils.createProgressDialog(MainActivity.this, (String) msg.obj);
					mProgressDialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			// Only dismisses and keeps the reference; the next SHOW_PROGRESS_DIALOG replaces it.
			case DISMISS_PROGRESS_DIALOG:
				try{
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try{
					CommonUtils.showToast(MainActivity.this, msg.obj.toString());
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
				// Sent by CheckVersionThread once its request call has returned; this case
				// compares whatever versionNum holds at that moment.
				case CHECK_UPDATE_SUCCESS:
					try {
						// Installed and server versions are compared numerically, part by part.
						// For example, "1.0.10" is newer than "1.0.9" and prompts an update.
						// With the default "1.0.0" and an installed "1.0.0" the result is 0, so no
						// dialog appears.
						if (CommonUtils.compareVersion(versionNum, CommonUtils.getVersionName(MainActivity.this))>0) {//有更新版本
							showDialogHadUpdate(updateContent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			// Closes this activity, and with it the embedded tab content.
			case VERIFY_FAIL:
				try{
					finish();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			// Builds the non-cancelable download dialog the first time only, so later downloads
			// show the same dialog and the same progress view; msg.obj is not used here.
			case SHOW_UPDATE_DIALOG:
				try{
					if (alertDialogDownload==null) {
						alertDialogDownload = new AlertDialog.Builder(MainActivity.this).create();
						alertDialogDownload.setTitle("数据下载中...");
						alertDialogDownload.setView(downloadProgressView);
						alertDialogDownload.setCancelable(false);
					}
					alertDialogDownload.show();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_UPDATE_DIALOG:
				try {
					if (alertDialogDownload != null) {
						if (alertDialogDownload.isShowing()) {
							alertDialogDownload.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;				
			default:
				break;
            }

		}
	};
	
	/**
	 * Registered in onCreate for both actions and unregistered in onDestroy. The set-tag branch
	 * takes its tags from the logged-in user rather than from the intent.
	 */
	private BroadcastReceiver broadcastReceiverUpdateNoticeNum = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if(ACTION_UPDATE_NOTICE_NUM.equals(intent.getAction())){
					myHandler.sendEmptyMessage(REFREASH_VIEW);
				}else if(ACTION_SET_JPUSH_TAG.equals(intent.getAction())){
					if(MyApplication.user!=null){
						setTag(MyApplication.user.getTags());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	

	/**
	 * Called from the download thread, so the view updates go through runOnUiThread. The
	 * percentage is computed in long arithmetic with the multiply before the divide: 512000 of
	 * 2048000 bytes gives 51200000 / 2048000 = 25. A contentLength of 0 throws ArithmeticException
	 * inside run, which the catch logs.
	 */
	private ProgressListener downloadCallBackInterface = new ProgressListener() {
		
		@Override
		public void onProgress(final long bytesWrite, final long contentLength) {
			System.out.println("*********download call back--->"+bytesWrite+"/"+contentLength);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						mProgressBarDownload.setProgress((int)(bytesWrite*100/contentLength));
						mTextViewDownload.setText((int)(bytesWrite*100/contentLength)+"%");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	};





	/**
	 * Shows the progress dialog, downloads the APK, closes the dialog, then installs or deletes
	 * the file depending on the signature check. The dismiss and the check that follow rely on
	 * downloadFile having finished writing the file when it returns.
	 */
	private class DownloadApkThread extends Thread{
		@Override
		public void run() {
			super.run();
			Message message = new Message();
	    	message.what = SHOW_UPDATE_DIALOG;
			message.obj = "下载中...";
	    	myHandler.sendMessage(message);
			// Any APK left from an earlier download is deleted first, so the signature check and
			// the install only see the newly downloaded file.
			File file = new File(CommonUtils.DOWNLOAD_PATH+"zhousan.apk");
			if (file.exists()) {
				file.delete();
			}
			CommonUtils.downloadFile(apkUrl, CommonUtils.DOWNLOAD_PATH, "zhousan.apk",downloadCallBackInterface);
			myHandler.sendEmptyMessage(DISMISS_UPDATE_DIALOG);
			String apkPath = CommonUtils.DOWNLOAD_PATH+"zhousan.apk";
			// A file that fails the check is deleted instead of installed, so it is not left in
			// the download folder.
			if (hasSameSigner(apkPath)) {
				CommonUtils.installApk(MainActivity.this, apkPath);
			} else {
				File apkFile = new File(apkPath);
				if (apkFile.exists()) {
					apkFile.delete();
				}
			}
		}
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, declares this
	 * app's package name and has exactly the same signature set as the installed app. The
	 * signatures are compared as sets, so order and duplicates do not matter. An archive for
	 * another package returns false before the installed app is looked up, and any exception also
	 * gives false.
	 */
	private boolean hasSameSigner(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| !getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (ownInfo.signatures == null || ownInfo.signatures.length == 0) {
				return false;
			}
			Set<Signature> archiveSigs = new HashSet<Signature>(Arrays.asList(archiveInfo.signatures));
			Set<Signature> ownSigs = new HashSet<Signature>(Arrays.asList(ownInfo.signatures));
			return archiveSigs.equals(ownSigs);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
    /**
     * Order matters here: views must be bound before initViews attaches listeners, and
     * preferencesSettings must exist before CheckVersionThread's callback writes to it. The home
     * tab is shown first, matching the initial tabPosition of 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
		ButterKnife.bind(this);

        initViews();
        preferencesSettings = new SharedPrefsHelper(this);

        resetTabBackground();
        ivTabNews.setImageResource(R.drawable.tab_news_press);
        llContain.removeAllViews();
        // Each tab starts its child under its own id ("one" to "four"), and
        // FLAG_ACTIVITY_SINGLE_TOP is added on every start, including here.
        llContain.addView(getLocalActivityManager().startActivity("one", new Intent(this, TabHomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(), layoutParams);
        /**
         * 设tag
         */

		User user = MyApplication.user;


		IntentFilter intentFilterUpdateNoticeNum = new IntentFilter(ACTION_UPDATE_NOTICE_NUM);
	    intentFilterUpdateNoticeNum.addAction(ACTION_SET_JPUSH_TAG);
		registerReceiver(broadcastReceiverUpdateNoticeNum,intentFilterUpdateNoticeNum);

		// setTag reads MyApplication.user directly, so it is only called when a user is present.
		if(MyApplication.user!=null){
			setTag(MyApplication.user.getTags());
		}
        // The three threads run at the same time and share the message and success fields; none of
        // them waits for another.
        new ReportDeviceThread("OPEN").start();
        new CheckVersionThread().start();
        new VerifyThread().start();
        // Runtime permissions apply from API 23. Only the permissions not yet granted are gathered
        // and requested in a single call, so if all five are already granted no request is made.
        try {
        	//android 6.0 动态申请权限
        	if (Build.VERSION.SDK_INT>=23) {

				//检查权限  写的权限
				int permission = ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
				int cameraPermission = ContextCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA);
				int accessFinePermission = ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION);
				int accessCoarsePermission = ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION);
				int readStoragePermission = ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE);
				List<String> permissionList = new ArrayList<String>();
				if (permission != PackageManager.PERMISSION_GRANTED) {
					permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}
				if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
					permissionList.add(Manifest.permission.CAMERA);
				}
				if (accessFinePermission != PackageManager.PERMISSION_GRANTED) {
					permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
				}
				if (accessCoarsePermission != PackageManager.PERMISSION_GRANTED) {
					permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
				}
				if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
					permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
				}
				if (permissionList.size() > 0) {
					// Copies the list into the array form requestPermissions expects; 200 is the
					// request code passed back to onRequestPermissionsResult.
					String[] tempStr = new String[permissionList.size()];

					for (int i = 0; i < permissionList.size(); i++) {
						tempStr[i] = permissionList.get(i);
					}
					ActivityCompat.requestPermissions(this, tempStr, 200);
				}
			}
		} catch (Exception e) {
        	e.printStackTrace();
		}
    }
	/**
	 * The grant results only go to the superclass, so a denial changes nothing here; permissions
	 * are checked again on the next onCreate.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
    protected void onResume() {
		super.onResume();
    }

    /**
     * Needs ButterKnife.bind to have run first, since it sets listeners on the bound tab icons.
     * The download progress layout is inflated without a parent because it is only ever used as a
     * dialog view.
     */
    private void initViews() {
    	layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
    	ivTabNews.setOnClickListener(this);
    	ivTabLive.setOnClickListener(this);
    	ivTabService.setOnClickListener(this);
    	ivTabMy.setOnClickListener(this);
    	LayoutInflater inflater = (LayoutInflater) getSystemService(
    	        Context.LAYOUT_INFLATER_SERVICE);
    	downloadProgressView = LayoutInflater.from(this).inflate(R.layout.download_progressbar, null);
		mProgressBarDownload = (ProgressBar) downloadProgressView.findViewById(R.id.progressbar_download);
		mTextViewDownload = (TextView) downloadProgressView.findViewById(R.id.textview_download);
	
    }

	/**
	 * Each branch sets tabPosition, resets all four icons, highlights the chosen one and swaps the
	 * container content. The whole switch sits in one try/catch, so a failing child start is
	 * logged and the icons may already have changed.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.imageview_tab_news:
				tabPosition = 1;
				resetTabBackground();
	        	ivTabNews.setImageResource(R.drawable.tab_news_press);
	        	llContain.removeAllViews();
				llContain.addView(getLocalActivityManager().startActivity("one", new Intent(MainActivity.this, TabHomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(), layoutParams);
			break;
			case R.id.imageview_tab_service:
				// When not logged in, only LoginActivity is started, and tabPosition, the icons
				// and the container stay as they were.
				if (!LoginUtils.isLoggedIn(this)) {
					//未登录，跳转到登录界面
					Intent intentLogin = new Intent();
					intentLogin.setClass(this, LoginActivity.class);
					startActivity(intentLogin);
				}else {
					//已登录，跳转到统计界面
					Intent intent = new Intent();
					intent.setClass(this, NetworkAskListActivity.class);
					// The service tab embeds NetworkAskListActivity with tab 2 and a fixed title
					// as extras, under the id "three".
					intent.putExtra(NetworkAskListActivity.INTENT_KEY_TAB, 2);
					intent.putExtra(NetworkAskListActivity.INTENT_KEY_TITLE, "创建文明城市");
					tabPosition = 3;
					resetTabBackground();
			    	ivTabService.setImageResource(R.drawable.tab_statistical_press);
			    	llContain.removeAllViews();
	                llContain.addView(getLocalActivityManager().startActivity("three", intent
	                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(), layoutParams);
				}
			break;
			case R.id.imageview_tab_live:
				tabPosition = 2;
				resetTabBackground();
	        	ivTabLive.setImageResource(R.drawable.tab_livelihood_press);
	        	llContain.removeAllViews();
                llContain.addView(getLocalActivityManager().startActivity("two", new Intent(MainActivity.this, TabConvenienceActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(), layoutParams);
			break;

			case R.id.imageview_tab_my:
				tabPosition = 4;
				resetTabBackground();
	        	ivTabMy.setImageResource(R.drawable.tab_my_press);
	        	llContain.removeAllViews();
                llContain.addView(getLocalActivityManager().startActivity("four", new Intent(MainActivity.this, TabMyActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(), layoutParams);
			break;
			
			default:
			break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Posts the device type, IMSI, IMEI and network type together with an action string ("OPEN"
     * from onCreate). Without a network it shows a toast and returns before sending anything.
     */
    private class ReportDeviceThread extends Thread{
    	String action = "";

    	public ReportDeviceThread(String action){
    		this.action = action;
    	}
		@Override
		public void run() {
			super.run();
	    	Message message = new Message();
	    	message.what = SHOW_PROGRESS_DIALOG;
	    	message.obj = getString(R.string.progress_message_get_data);
	    	MainActivity.this.message = getString(R.string.error_code_message_unknown);
			
			try {
				if (!CommonUtils.isNetworkAvailable(MainActivity.this)) {
		    		MainActivity.this.message = getString(R.string.connection_error);
		    		Message message2 = new Message();
		    		message2.what = SHOW_TOAST_MESSAGE;
		    		message2.obj = MainActivity.this.message;
		    		myHandler.sendMessage(message2);
		    		myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		    		return;
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			}   	
			
			try {
				MainActivity.this.success = false;
				JSONObject params = new JSONObject();		

				params.put("sblx", CommonUtils.getDeviceType(MainActivity.this));
				params.put("imsi",CommonUtils.getImsi(MainActivity.this));
				params.put("imei",CommonUtils.getImei(MainActivity.this));
				params.put("wlqk",CommonUtils.getNetworkType(MainActivity.this));
				ApiClient.postOperation("APP_KEY_PLACEHOLDER", action, params.toString(), new JsonHttpResponseHandler(){
	
					@Override
			    	public void onSuccess(int statusCode, Header[] headers,
			    			JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess="+response.toString());
							if(response != null){
				        		// A status of "1", compared ignoring case, counts as success; any
				        		// other status stores the server's message text.
				        		if("1".equalsIgnoreCase(response.optString("status"))){
				        			MainActivity.this.success = true;
				        		}else {
				        			MainActivity.this.message = response.optString("message");	        			
				        		}
				        	}	
						} catch (Exception e) {
							e.printStackTrace();
						}
				     }
					@Override
			    	public void onFailure(int statusCode, Header[] headers,
			    			String responseString,Throwable throwable) {
						PrintLog.printLine("*****onFaile="+responseString);
						MainActivity.this.message = responseString;
				     }
					
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
	
	
	/**
	 * Asks the server for the current version. CHECK_UPDATE_SUCCESS is sent after updateToken
	 * returns, also after a failed request, so the comparison uses the server's version if
	 * onSuccess has already run and the default otherwise. Without a network the thread returns
	 * before sending it, so no update check happens.
	 */
	private class CheckVersionThread extends Thread{
		@Override
		public void run() {
			super.run();
	    	Message message = new Message();
	    	message.what = SHOW_PROGRESS_DIALOG;
	    	message.obj = getString(R.string.progress_message_get_data);
	    	MainActivity.this.message = getString(R.string.error_code_message_unknown);
			
			try {
				if (!CommonUtils.isNetworkAvailable(MainActivity.this)) {
		    		MainActivity.this.message = getString(R.string.connection_error);
		    		Message message2 = new Message();
		    		message2.what = SHOW_TOAST_MESSAGE;
		    		message2.obj = MainActivity.this.message;
		    		myHandler.sendMessage(message2);
		    		myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		    		return;
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			}   	
			
			try {
				MainActivity.this.success = false;						
				ApiClient.updateToken("APP_KEY_PLACEHOLDER", new JsonHttpResponseHandler(){
	
					@Override
			    	public void onSuccess(int statusCode, Header[] headers,
			    			JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess="+response.toString());
							if(response != null){
				        		if("1".equalsIgnoreCase(response.optString("status"))){
				        			MainActivity.this.success = true;
				        			// Stores the version, download path and release notes used by
				        			// the update flow, and also saves the version in shared
				        			// preferences.
				        			versionNum = response.optString("version");
				        			apkUrl = response.optString("path");
				        			updateContent = response.optString("content");
				        			preferencesSettings.putString(SharedPrefsHelper.SERVER_APP_VERSION, versionNum);
				        		}else {
				        			MainActivity.this.message = response.optString("message");	        			
				        		}
				        	}	
						} catch (Exception e) {
							e.printStackTrace();
						}
				     }
					@Override
			    	public void onFailure(int statusCode, Header[] headers,
			    			String responseString,Throwable throwable) {
						PrintLog.printLine("*****onFaile="+responseString);
						MainActivity.this.message = responseString;
				     }
					
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			myHandler.sendEmptyMessage(CHECK_UPDATE_SUCCESS);
		}
	}
	
	/**
	 * 远程校验，未通过则关闭界面
	 */
	private class VerifyThread extends Thread{
		/**
		 * Returns without closing the activity when no network is available. Otherwise
		 * successVerify is read once getCache has returned, and unless the "200" branch has set it
		 * by then, VERIFY_FAIL is sent and the activity finishes.
		 */
		@Override
		public void run() {
			super.run();
	    	Message message = new Message();
	    	message.what = SHOW_PROGRESS_DIALOG;
	    	message.obj = getString(R.string.progress_message_get_data);
	    	successVerify = false;
	    	String localErrorMessage = getString(R.string.error_code_message_unknown);
			try {
				if (!CommonUtils.isNetworkAvailable(MainActivity.this)) {
					localErrorMessage = getString(R.string.connection_error);
		    		Message message2 = new Message();
		    		message2.what = SHOW_TOAST_MESSAGE;
		    		message2.obj = localErrorMessage;
		    		myHandler.sendMessage(message2);
		    		myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		    		return;
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The cache key is passed Base64-encoded through AppUtils.
				ApiClient.getCache(AppUtils.encodeBase64("jinhua8890New"), new JsonHttpResponseHandler(){
				
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess="+response.toString());
							// A response without retCode leaves successVerify false, as does any
							// retCode other than "200".
							if (response.has("retCode")) {
								String code = response.getString("retCode");
								if ("200".equals(code)) {
									PrintLog.printLine("***get mob kv success");
									successVerify = true;
								}else {
									PrintLog.printLine("***get mob kv fail="+code+"=="+ response.getString("msg"));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						PrintLog.printLine("***mob**onFaile="+responseString);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				localErrorMessage = e.getMessage();
			}

			if (!successVerify) {
				myHandler.sendEmptyMessage(VERIFY_FAIL);
			}
		}		
	}

    /**
     * Back on key-down exits after two presses within 2000 ms, unless the service tab is selected
     * and TabSmartQAActivity.canBack() is true, in which case the event goes to the superclass.
     * With exitTime 0, a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms
     * (1500 later) finishes; a press at 12500 ms (2500 later) would show the toast again.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		PrintLog.printLine("***dispatchKeyEvent--back key=4--"+event.getKeyCode()+",--current key="+event.getAction());
		try {
			//服务窗口可以后退时交给页面处理，否则按两次返回键退出
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
					&& (3 != tabPosition || !TabSmartQAActivity.canBack())) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					CommonUtils.showToast(MainActivity.this, "再按一次退出"+getString(R.string.app_name), true); 
					exitTime = System.currentTimeMillis();
					return true;
				}else{
					finish();
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.dispatchKeyEvent(event);
	}


    /**
     * Sets all four icons to their normal images; callers then set the pressed image on the chosen
     * tab, so exactly one appears selected.
     */
    private void resetTabBackground() {
    	
    	ivTabNews.setImageResource(R.drawable.tab_news_normal);
    	ivTabLive.setImageResource(R.drawable.tab_livelihood_normal);
    	ivTabService.setImageResource(R.drawable.tab_statistical_normal);
    	ivTabMy.setImageResource(R.drawable.tab_my_normal);
    }
    
    /**
     * Shows a non-cancelable dialog that only its close image dismisses. The window width is set
     * to 80% of the display after show; a 1080-pixel-wide display gives 864.
     */
    private void showDialogIsNewsest(){
    	try {
    		dialogIsNewest = new Dialog(this, R.style.DialogTranslate);
    		LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
    		View view = inflater.inflate(R.layout.dialog_software_is_newest, null);
    		Display display = getWindowManager().getDefaultDisplay();
    		dialogIsNewest.setContentView(view);
    		ImageView imageViewClose = (ImageView)view.findViewById(R.id.imageview_close);
    		imageViewClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						dialogIsNewest.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
    		dialogIsNewest.setCancelable(false);
    		dialogIsNewest.show();
    		WindowManager.LayoutParams params = dialogIsNewest.getWindow().getAttributes();
    		params.width = (int)(display.getWidth()*0.8);
    		dialogIsNewest.getWindow().setAttributes(params);
		} catch (Exception e) {
			e.printStackTrace();
		}	
    }
    
    /**
     * The dialog cannot be cancelled and has only a confirm button, which starts
     * DownloadApkThread; the parameter is the release text saved by the version check.
     */
    private void showDialogHadUpdate(String updateContent){
    	try {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("更新提醒").setMessage(updateContent).setCancelable(false)
    				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    					
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
							new DownloadApkThread().start();
    					}
    				});
    		builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    /**
     * Hands the URL to the system DownloadManager, with spaces encoded as %20 only in the request
     * URI. The file name is the text after the last slash of the original URL, so ".../app v2.apk"
     * is saved as "app v2.apk" in the public "Daxuewen" directory.
     */
    @SuppressLint("NewApi")
	private void download(String url) {
		// 将每个空格替换为%20
		try {
			DownloadManager download = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url.replaceAll(" ", "%20")));
			String path = url.substring(url.lastIndexOf("/") + 1);
			request.setTitle(path);
			request.setDestinationInExternalPublicDir("Daxuewen", path);
			PrintLog.printLine("****name="+path);
			// The MIME type is chosen from the lower-cased extension; any extension not listed
			// falls back to the APK type.
			if (url.toLowerCase().endsWith(".apk")) {
				request.setMimeType("application/vnd.android.package-archive");
			}else if (url.toLowerCase().endsWith(".png")||url.toLowerCase().endsWith(".jpg")||url
					.toLowerCase().endsWith(".jpeg")||url.toLowerCase().endsWith(".bmp")) {			
				request.setMimeType("image/*");
			}else if (url.toLowerCase().endsWith(".3gp")||url.toLowerCase().endsWith(".mp4")||
					url.toLowerCase().endsWith(".avi")||url.toLowerCase().endsWith(".asf")) {
				request.setMimeType("video/*");
			}else if (url.toLowerCase().endsWith(".aif")||url.toLowerCase().endsWith(".mp3")||
					url.toLowerCase().endsWith(".wmv")||url.toLowerCase().endsWith(".wma")) {
				request.setMimeType("audio/*");
			}else {
				request.setMimeType("application/vnd.android.package-archive");
			}		
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			long id = download.enqueue(request);
			// The download id is kept in preferences under APK_DOWNLOAD_ID.
			preferencesSettings.putLong(SharedPrefsHelper.APK_DOWNLOAD_ID, id);
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}    
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}
    /**
     * The alias is the user's name, or null when it is empty. An empty tag string or the text
     * "null" sends null tags. Otherwise the string is split on commas into an insertion-ordered
     * set, so "a,a,b" becomes {a, b}. If any item fails validation the method returns without
     * calling JPush at all, so "a,b c" sets neither tags nor alias.
     */
    private void setTag(String tag){
    	PrintLog.printLine("****set tag="+tag);
		String alias = MyApplication.user.getUser();
		if (TextUtils.isEmpty(alias)) {
			alias = null;
		}
		PrintLog.printLine("****set alias="+alias);
        if (!TextUtils.isEmpty(tag)&&!"null".equalsIgnoreCase(tag)) {
            String[] sArray = tag.split(",");
            Set<String> tagSet = new LinkedHashSet<String>();
            for (String sTagItme : sArray) {
                if (!isValidTagAndAlias(sTagItme)) {
                    return;
                }
                tagSet.add(sTagItme);
            }
            JPushInterface.setAliasAndTags(getApplicationContext(), alias, tagSet, mTagsCallback);
        }else {
        	JPushInterface.setAliasAndTags(getApplicationContext(), alias, null, mTagsCallback);
		}
    }
    /**
     * Accepts letters, digits, underscore, hyphen and the Unicode range 4E00 to 9FA5; the {0,}
     * quantifier also accepts the empty string, so "a,,b" passes with an empty item added to the
     * set.
     */
    public static boolean isValidTagAndAlias(String s) {
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }
    //tag 设置回调
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 is success. On 6002 the same alias and tags are sent again when a network is
            // available, with this callback attached, so repeated 6002 results keep retrying.
            switch (code) {
            case 0:
                PrintLog.printLine("*****Set tag and alias success");
                break;
            case 6002:
                PrintLog.printLine("*****Failed to set alias and tags due to timeout. Try again after 60s.");
			if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
				JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags, mTagsCallback);
			}
                break;
            default:
                PrintLog.printLine("*****Failed with errorCode = " + code);
            }

        }

    };
	
    //设置tag的广播
	private BroadcastReceiver broadcastReceiverSetTag = new BroadcastReceiver() {

		// Reads the tag string from the INTENT_KEY_TAG extra; the action is matched ignoring case.
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (ACTION_SET_JPUSH_TAG.equalsIgnoreCase(action)) {
					String tag = intent.getStringExtra(INTENT_KEY_TAG);
					setTag(tag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Unregisters the receiver registered in onCreate; the try/catch absorbs the
	 * IllegalArgumentException that unregisterReceiver throws for a receiver that is not
	 * registered.
	 */
	@Override

	protected void onDestroy() {

	   super.onDestroy();

		try {
			if(broadcastReceiverUpdateNoticeNum!=null){

				unregisterReceiver(broadcastReceiverUpdateNoticeNum);

			}
		} catch (Exception e) {

		   e.printStackTrace();

		}

	}
	

    @Override
    protected void onStop() {
        super.onStop();
    }

}
