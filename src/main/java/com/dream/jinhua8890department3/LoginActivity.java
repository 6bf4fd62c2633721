/*
 * Login screen that checks the entered account and password, sends them to the server on a
 * LoginThread and closes with RESULT_OK when the server accepts them. The worker thread never
 * touches views directly: it posts message codes to myHandler, which shows or dismisses the
 * progress dialog, shows toasts or finishes the activity on the main thread. The result message
 * travels through the shared field message, and success decides which message is posted. A
 * successful login stores the credentials and user info, which onCreate uses to prefill the fields
 * the next time.
 */
package com.dream.jinhua8890department3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.me.FindPasswordActivity;
import com.dream.jinhua8890department3.model.User;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{

	private  String account = "";
	private  String password = "";
	private ProgressDialog mProgressDialog;
	private SharedPrefsHelper preferencesSettings;
	/**
	 * Message codes understood by myHandler; LoginThread sends them in the order show dialog, then
	 * result or toast, then dismiss.
	 */
	private static final int LOGIN_SUCCESS = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	/**
	 * Any component broadcasting this action makes an open login screen finish, through
	 * broadcastReceiverFinish.
	 */
	public static String BROADCAST_ACTION_FINISH=MyApplication.PACKAGE_NAME+".ACTION_FINISH_LOGIN";

	@BindView(R.id.textview_back)
	TextView tvBack;
	@BindView(R.id.textview_title)
	TextView tvTitle;
	@BindView(R.id.textview_next)
	TextView tvNext;
	@BindView(R.id.edittext_account)
	EditText etAccount;
	@BindView(R.id.edittext_password)
	EditText etPassword;
	@BindView(R.id.textview_login)
	TextView tvLogin;
	@BindView(R.id.textview_find_password)
	TextView tvFindPassword;

	/**
	 * Created on the main thread, so handleMessage runs there; this is how LoginThread gets UI
	 * work done.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case LOGIN_SUCCESS:
				try {
					KeyboardUtils.hideKeyboard(LoginActivity.this, etAccount);
					// Tells MainActivity to set its JPush tag for the newly logged-in user before
					// this screen returns RESULT_OK to its caller.
					sendBroadcast(new Intent(MainActivity.ACTION_SET_JPUSH_TAG));
					Intent intent = new Intent(LoginActivity.this,MainActivity.class);
					setResult(RESULT_OK);
					LoginActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Any existing dialog is dismissed and dropped first, so only one progress dialog is
			// ever held, showing the text passed in msg.obj.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = CommonUtils.createProgressDialog(LoginActivity.this, (String)msg.obj);
					mProgressDialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					CommonUtils.showToast(LoginActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		ButterKnife.bind(this);
		preferencesSettings = new SharedPrefsHelper(this);
		initViews();
		// Empty the first time; filled with the values a successful login saved.
		account = preferencesSettings.getString(SharedPrefsHelper.ACCOUNT, "");
		password = preferencesSettings.getString(SharedPrefsHelper.PASSWORD, "");
		etAccount.setText(account);
		etPassword.setText(password);
		IntentFilter filter=new IntentFilter(BROADCAST_ACTION_FINISH);
		// Registered for the life of the activity and unregistered in onDestroy.
		registerReceiver(broadcastReceiverFinish,filter);
	}

	private void initViews() {
		tvBack.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.back_icon), null, null, null);
		tvTitle.setText("登录");
		tvNext.setText("注册");
		tvBack.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		tvFindPassword.setOnClickListener(this);
	}
	private BroadcastReceiver broadcastReceiverFinish=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			LoginActivity.this.finish();
		}
	};
	
	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.textview_back:
				KeyboardUtils.hideKeyboard(this, etAccount);
				finish();
				break;
			case R.id.textview_next:
				Intent intent=new Intent();
				intent.setClass(this,RegisterActivity.class);
				// Request code 1 is what onActivityResult matches; a registration that returns
				// RESULT_OK closes this screen with RESULT_OK as well.
				startActivityForResult(intent,1);
				break;
			case R.id.textview_login:
				account = etAccount.getText().toString();
				password = etPassword.getText().toString();
				// The account is checked before the password, so with both empty only the account
				// prompt is shown and no request is sent.
				if (TextUtils.isEmpty(account)) {
					CommonUtils.showToast(this, "请输入用户名/手机");
				} else if (TextUtils.isEmpty(password)) {
					CommonUtils.showToast(this, "请输入密码");
				}else{
					new LoginThread().start();
				}		
				break;
			case R.id.textview_find_password:
				Intent intent2=new Intent();
				intent2.setClass(this,FindPasswordActivity.class);
				startActivity(intent2);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if(broadcastReceiverFinish!=null){
				// Wrapped in try because unregisterReceiver throws IllegalArgumentException for a
				// receiver that is not registered.
				unregisterReceiver(broadcastReceiverFinish);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(RESULT_OK==resultCode){
			switch (requestCode) {
			case 1:
				try {
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Written by LoginThread and the HTTP callbacks: message holds the toast text for a failed
	 * login and success decides which branch is taken after the request.
	 */
	String message=null;
	boolean success=false;
    /**
     * 在后台线程中执行登录请求
     *
     */
	private class LoginThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message message=new Message();
			message.what=SHOW_PROGRESS_DIALOG;
			message.obj="登录中...";
			myHandler.sendMessage(message);
			// Starts as the generic error, then is overwritten by the connection error, the
			// server's own "message" on status "0", or the failure text.
			LoginActivity.this.message=getString(R.string.error_code_message_unknown);
				try {
				// With no network the thread posts the toast and the dismiss itself and returns
				// before any request.
				if (!CommonUtils.isNetworkAvailable(LoginActivity.this)) {
					LoginActivity.this.message=getString(R.string.connection_error);
					Message message0 = new Message();
					message0.what = SHOW_TOAST_MESSAGE;
					message0.obj = LoginActivity.this.message;
					myHandler.sendMessage(message0);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				return;
				}
				} catch (Exception e1) {
				e1.printStackTrace();
				}
				try {
	        		success=false;
	        		ApiClient.login("YOUR_APP_KEY", account, password, new JsonHttpResponseHandler(){
	
	    		        @Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
	    		        	try {
	    		        		PrintLog.printLine("*****onSuccess="+json.toString());
	    		        		if(json!=null){
	    		        		String status=json.optString("status");
		    		        	// Status "0" means rejected; any other status is taken as the
		    		        	// permission level, e.g. "2" sets MyApplication.permission to 2
		    		        	// and saves it.
		    		        	if(!"0".equals(status)){
			    		        	success=true;		  
			    		        	String detail=json.optString("detail");
			    		        	// The server can send detail as an empty string or the literal
			    		        	// "null"; the stored user is replaced only when there is a
			    		        	// real JSON body.
			    		        	if(!TextUtils.isEmpty(detail)&&!"null".equalsIgnoreCase(detail)){
			    		        		MyApplication.user=JSON.parseObject(detail,User.class);
			    		        	}
			    		        	MyApplication.permission=Integer.parseInt(status);
			    	        		preferencesSettings.putInt(SharedPrefsHelper.USER_PERMISSION,MyApplication.permission);
			    		        	preferencesSettings.putString(SharedPrefsHelper.USER_INFO,json.toString());
			    		        	preferencesSettings.putString(SharedPrefsHelper.ACCOUNT, account);
			    	        		preferencesSettings.putString(SharedPrefsHelper.PASSWORD, password);
		    		        	}else{
		    		        		LoginActivity.this.message=json.optString("message");
		    		        	}
	    		        	}
						} catch (Exception e) {
							e.printStackTrace();
						}
	                }
	    		        @Override
						public void onFailure(int statusCode, Header[] headers, String throwable, Throwable e) {
	    		        	PrintLog.printLine("*****onFaile="+throwable);		        		
		    		        	LoginActivity.this.message=getString(R.string.error_unknow);
	    		        }
	        		});
	        	} catch (Exception e) {
	        		e.printStackTrace(); 
	        	}
			  if(success){
				myHandler.sendEmptyMessage(LOGIN_SUCCESS);
			}else{
				Message message1 = new Message();
				message1.what = SHOW_TOAST_MESSAGE;
				message1.obj = LoginActivity.this.message;
				myHandler.sendMessage(message1);
			}

			// Queued after the result message; the handler handles messages in order, so the
			// dialog is dismissed after the toast or finish has been dispatched.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

		}
	}
	
}
