/*
 * Walks a user through a three-step password reset: a phone number or user name is submitted, a
 * verification code sent to that phone is checked, and a new password is posted. Each step's
 * button checks its input on the main thread and starts a worker thread. The workers share the
 * phone, verifyCode, password, message and success fields and take turns on mLock. They report
 * back only by posting codes to myHandler, which shows dialogs and toasts and swaps the visible
 * step layout. Steps must run in order, because later requests reuse the phone and code stored by
 * earlier ones, and a timer drives the countdown that blocks repeated code requests.
 */
package com.dream.jinhua8890department3.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.KeyboardUtils;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The view fields below are filled by ButterKnife.bind in onCreate, so they are null until
	 * then; they are not private so the binding class in this package can assign them.
	 */
	@BindView(R.id.textview_back)
	TextView tvBack;
	@BindView(R.id.textview_title)
	TextView tvTitle;
	@BindView(R.id.linearlayout_step_1)
	LinearLayout llStep1;
	@BindView(R.id.edittext_phone)
	EditText etPhone;
	@BindView(R.id.textview_next_1)
	TextView tvNext1;
	@BindView(R.id.linearlayout_step_2)
	LinearLayout llStep2;
	@BindView(R.id.textview_phone)
	TextView tvPhone;
	@BindView(R.id.edittext_verify_code)
	EditText etVerifyCode;
	@BindView(R.id.textview_get_verify_code)
	TextView tvGetVerifyCode;
	@BindView(R.id.textview_next_2)
	TextView tvNext2;
	@BindView(R.id.linearlayout_step_3)
	LinearLayout llStep3;
	@BindView(R.id.edittext_password)
	EditText etPassword;
	@BindView(R.id.textview_next_3)
	TextView tvNext3;

	/**
	 * Holds the stored settings; a successful reset writes the new password into it.
	 */
	private SharedPrefsHelper preferencesSettings;
	private ProgressDialog mProgressDialog;
	/**
	 * Message codes understood by myHandler; worker threads post them instead of touching views
	 * themselves.
	 */
	private static final int RESET_SUCCESS = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_VERIFY_CODE_SUCCESS = 5;
	private static final int VERIFY_ACCOUNT_SUCCESS = 6;
	/**
	 * Posted when the server accepts the account (step 1) or the code (step 2), to show the next
	 * step's layout.
	 */
	private static final int STEP_1_SUCCESS = 10;
	private static final int STEP_2_SUCCESS = 11;
	/**
	 * Form values captured on the main thread in onClick and read by the worker threads; phone may
	 * be replaced by the number the server returns in step 1.
	 */
	private String verifyCode = "";
	private String password = "";
	private String phone = "";

	/**
	 * One timer for the whole activity; each successful code request schedules a new countdown
	 * task on it.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Remaining seconds of the resend countdown; it is lowered on the UI thread and set back to 60
	 * when the countdown ends.
	 */
	private int TIME_COUNT = 60;
	/**
	 * False while a countdown runs; this makes both a click on the resend label and the automatic
	 * send at step 2 do nothing.
	 */
	private boolean isCanGetVerifyCode = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_activity);
		ButterKnife.bind(this);
		preferencesSettings= new SharedPrefsHelper(this);
		initViews();
		// Only the first step is visible at start; the handler switches layouts as each step
		// succeeds.
		llStep2.setVisibility(View.GONE);
		llStep3.setVisibility(View.GONE);
		// Passing true makes the timer thread a daemon, so it does not keep the process alive.
		mTimer = new Timer(true);
	}

	/**
	 * 初始化布局组件
	 */
	private void initViews() {
		tvBack.setOnClickListener(this);
		tvTitle.setText("找回密码");
		tvGetVerifyCode.setOnClickListener(this);
		tvNext1.setOnClickListener(this);
		tvNext2.setOnClickListener(this);
		tvNext3.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any running countdown so no tick touches views after the activity is gone.
		mTimer.cancel();
	}


	@Override
	public void onClick(View v) {
		try{
			switch (v.getId()) {
				/**
				 * 返回按钮
				 */
				case R.id.textview_back:
					// Hides the keyboard before closing so it does not stay open over the previous
					// screen.
					KeyboardUtils.hideKeyboard(FindPasswordActivity.this, etPhone);
					finish();
					break;
			/**
			 * 获取验证码
			 */
				case R.id.textview_get_verify_code:
                    // Ignores the click while a countdown runs, so once a code is sent the user
                    // must wait for the countdown before asking again.
                    if(isCanGetVerifyCode){
                        new SendVerifyCodeThread().start();
                    }
					break;
			/**
			 * 第一步
			 */
				case R.id.textview_next_1:
					// Stored in the field before the thread starts, because SubmitPhoneThread
					// sends this value.
					phone = etPhone.getText().toString().trim();
					if(TextUtils.isEmpty(phone)){
						CommonUtils.showToast(this,"请输入手机/用户名");
					}else{
						// The request runs on a separate thread, which reports back only through
						// myHandler messages.
						new SubmitPhoneThread().start();
					}
					break;
			/**
			 * 第二步
			 */
				case R.id.textview_next_2:
					// Kept in the field for both VerifyCodeThread and the later reset request,
					// which sends the code again.
					verifyCode = etVerifyCode.getText().toString().trim();

					if(TextUtils.isEmpty(verifyCode)){
						CommonUtils.showToast(this,"请输入验证码");
					}else{
						new VerifyCodeThread().start();
					}
					break;
			/**
			 * 第三步
			 */
				case R.id.textview_next_3:
					password = etPassword.getText().toString().trim();
					if(TextUtils.isEmpty(password)){
						CommonUtils.showToast(this,"请输入新的登录密码");
					}else if(password.length()<6){
						CommonUtils.showToast(this,"密码最少6个字符");
					}else{
						new ResetPasswordThread().start();
					}
					break;
				default:
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

    /**
     * 定时器
     */
    private void setTimerTask(){
        // Each tick runs on the timer thread, first after 1 second and then every second; label
        // changes go through runOnUiThread because views may only be changed on the main thread.
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                try{
                    // Trace from 60: the ticks show 59, 58 and so on down to 0; the next tick sees
                    // 0, resets the count and ends the countdown, so the label comes back after
                    // about 61 seconds.
                    if(TIME_COUNT>0){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    TIME_COUNT--;
                                    tvGetVerifyCode.setText("重新发送("+TIME_COUNT+")");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else{
                        TIME_COUNT = 60;
                        // Here this is the TimerTask, so only this countdown stops and mTimer
                        // stays usable for the next one.
                        this.cancel();
                        isCanGetVerifyCode = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    tvGetVerifyCode.setText("发送验证码");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
	 * 界面消息处理
	 */
	private Handler myHandler = new Handler() {
		// Runs on the main thread, because the handler is created with the activity; every view
		// change the workers ask for passes through here.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Dismisses and drops any earlier dialog first, so only one progress dialog is
					// shown and the dismiss case always finds the current one.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					// The dialog text comes from msg.obj, which each worker sets to a String.
					mProgressDialog = CommonUtils.createProgressDialog(FindPasswordActivity.this,
							(String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					CommonUtils.showToast(FindPasswordActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				case RESET_SUCCESS:
					try{
						KeyboardUtils.hideKeyboard(FindPasswordActivity.this, etPhone);
						// Tells the screen that started this one for a result that the password
						// was reset, then closes it.
						setResult(RESULT_OK);
						finish();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
					case GET_VERIFY_CODE_SUCCESS:
							try{
								// Blocks new requests and shows the starting count; the first
								// tick, one second later, lowers it to 59.
								isCanGetVerifyCode = false;
								tvGetVerifyCode.setText("重新发送(60)");
								setTimerTask();
							}catch(Exception e){
								e.printStackTrace();
							}
						break;
					case VERIFY_ACCOUNT_SUCCESS:
						try{
							new SendVerifyCodeThread().start();
						}catch(Exception e){
							e.printStackTrace();
						}
						break;
					case STEP_1_SUCCESS:
						try{
							llStep1.setVisibility(View.GONE);
							llStep2.setVisibility(View.VISIBLE);
							llStep3.setVisibility(View.GONE);
							// Masks the phone, keeping the first three and last three characters:
							// "12345678901" becomes "123****901". A value shorter than three
							// characters makes substring throw and the catch swallows it. In that
							// case the step 2 layout is already shown, but no code is sent.
							tvPhone.setText("验证码已发送到"+phone.substring(0,3)+"****"+phone.substring(phone.length()-3,phone.length())+"手机上");
							// Sends the first code on entering step 2, unless a countdown from an
							// earlier request is still running.
							if(isCanGetVerifyCode){
								new SendVerifyCodeThread().start();
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						break;
					case STEP_2_SUCCESS:
						try{
							llStep1.setVisibility(View.GONE);
							llStep2.setVisibility(View.GONE);
							llStep3.setVisibility(View.VISIBLE);
						}catch(Exception e){
							e.printStackTrace();
						}
						break;

				}
		}
	};
	/**
	 * Shared results that the response callbacks write and the worker reads after the request call
	 * returns: message holds the toast text and success holds the outcome.
	 */
	String message = null;
	boolean success = false;
	/**
	 * Each worker holds this for its whole run, so only one request sequence at a time uses the
	 * shared message and success fields.
	 */
	private final Object mLock = new Object();

	/**
	 * 输入手机号码验证账号
	 */
	private class SubmitPhoneThread extends Thread {
		@Override
		public void run() {
			super.run();
			synchronized (mLock) {
			Message message = new Message();
			// Every worker follows the same order: show the progress dialog, set a default error
			// text, check the network, send the request, report by toast or step code, then
			// dismiss the dialog.
			message.what = SHOW_PROGRESS_DIALOG;
			message.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(message);
			// Default text, shown if neither callback replaces it.
			FindPasswordActivity.this.message = getString(R.string.error_code_message_unknown);
			try {
				// With no network the worker toasts the connection error, dismisses the dialog and
				// returns without sending a request.
				if (!CommonUtils.isNetworkAvailable(FindPasswordActivity.this)) {
					FindPasswordActivity.this.message = getString(R.string.connection_error);
					message = new Message();
					message.what = SHOW_TOAST_MESSAGE;
					message.obj = FindPasswordActivity.this.message;
					myHandler.sendMessage(message);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try {
				// Reset before every request, so the result of an earlier request cannot count as
				// success.
				success = false;
				ApiClient.getCurrentProfile("YOUR_API_KEY", phone,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								try {
									PrintLog.printLine("*****onSuccess=" + response.toString());
									if (response != null) {
										// Only a status of "1" counts as success; any other or
										// missing status keeps the server's message for the toast.
										if("1".equals(response.optString("status"))){
											success = true;
											// Replaces the entered phone or user name with the
											// phone the server returns; the later code and reset
											// requests use this value.
											phone = response.optString("phone");
										}else{
											FindPasswordActivity.this.message = response.optString("message");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String errorMessage, Throwable throwable) {
								PrintLog.printLine("*****onFaile=" + errorMessage);
								FindPasswordActivity.this.message = getString(R.string.error_unknow);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On success the screen moves to step 2; otherwise the stored message is toasted and
			// the user stays on step 1.
			if (success) {
				myHandler.sendEmptyMessage(STEP_1_SUCCESS);
			} else {
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = FindPasswordActivity.this.message;
				myHandler.sendMessage(msg);
			}
			// Sent on every path once a request has been made, whether it worked or not.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}
	}

	/**
	 * 验证码验证
	 */
	private class VerifyCodeThread extends Thread {
		@Override
		public void run() {
			super.run();
			synchronized (mLock) {
			Message message = new Message();
			message.what = SHOW_PROGRESS_DIALOG;
			message.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(message);
			FindPasswordActivity.this.message = getString(R.string.error_code_message_unknown);
			try {
				if (!CommonUtils.isNetworkAvailable(FindPasswordActivity.this)) {
					FindPasswordActivity.this.message = getString(R.string.connection_error);
					message = new Message();
					message.what = SHOW_TOAST_MESSAGE;
					message.obj = FindPasswordActivity.this.message;
					myHandler.sendMessage(message);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try {
				success = false;
				// Sends the phone from step 1 together with the entered code.
				ApiClient.checkPhoneCode("YOUR_API_KEY", phone,
						verifyCode,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								try {
									PrintLog.printLine("*****onSuccess=" + response.toString());
									if (response != null) {
										if("1".equals(response.optString("status"))){
											success = true;
										}else{
											FindPasswordActivity.this.message = response.optString("message");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String errorMessage, Throwable throwable) {
								PrintLog.printLine("*****onFaile=" + errorMessage);
								FindPasswordActivity.this.message = getString(R.string.error_unknow);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (success) {
				// Success shows the password step; failure toasts and keeps step 2.
				myHandler.sendEmptyMessage(STEP_2_SUCCESS);
			} else {
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = FindPasswordActivity.this.message;
				myHandler.sendMessage(msg);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}
	}

	/**
	 * 获取验证码
	 */
	private class SendVerifyCodeThread extends Thread {
		@Override
		public void run() {
			super.run();
			synchronized (mLock) {
			Message message = new Message();
			message.what = SHOW_PROGRESS_DIALOG;
			// This worker serves both the manual resend and the automatic send when step 2 opens.
			message.obj = "获取验证码中...";
			myHandler.sendMessage(message);
			FindPasswordActivity.this.message = getString(R.string.error_code_message_unknown);
			try {
				if (!CommonUtils.isNetworkAvailable(FindPasswordActivity.this)) {
					FindPasswordActivity.this.message = getString(R.string.connection_error);
					message = new Message();
					message.what = SHOW_TOAST_MESSAGE;
					message.obj = FindPasswordActivity.this.message;
					myHandler.sendMessage(message);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try {
				success = false;
				ApiClient.getPhoneCode("YOUR_API_KEY", phone,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								try {
									PrintLog.printLine("*****onSuccess=" + response.toString());
									if (response != null) {
										if("1".equals(response.optString("status"))){
											success = true;
                                            // Both outcomes keep the server's message, because
                                            // this worker toasts it whether or not the code was
                                            // sent.
                                            FindPasswordActivity.this.message = response.optString("message");
                                        }else{
                                            FindPasswordActivity.this.message = response.optString("message");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String errorMessage, Throwable throwable) {
                                PrintLog.printLine("*****onFaile=" + errorMessage);
                                FindPasswordActivity.this.message = getString(R.string.error_unknow);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unlike the other workers, this one always toasts, then starts the countdown only on
            // success.
            Message msg = new Message();
            msg.what = SHOW_TOAST_MESSAGE;
            msg.obj = FindPasswordActivity.this.message;
            myHandler.sendMessage(msg);
            if (success) {
                myHandler.sendEmptyMessage(GET_VERIFY_CODE_SUCCESS);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            }
        }
    }

    /**
     * 重设密码
     */
    private class ResetPasswordThread extends Thread {
        @Override
        public void run() {
            super.run();
            synchronized (mLock) {
            Message message = new Message();
            message.what = SHOW_PROGRESS_DIALOG;
            message.obj = getString(R.string.progress_message_set_data);
            myHandler.sendMessage(message);
            FindPasswordActivity.this.message = getString(R.string.error_code_message_unknown);
            try {
                if (!CommonUtils.isNetworkAvailable(FindPasswordActivity.this)) {
                    FindPasswordActivity.this.message = getString(R.string.connection_error);
                    message = new Message();
                    message.what = SHOW_TOAST_MESSAGE;
                    message.obj = FindPasswordActivity.this.message;
                    myHandler.sendMessage(message);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            try {
                success = false;
                // The reset sends the phone and code from the earlier steps together with the new
                // password.
                ApiClient.resetPassword("YOUR_API_KEY", phone,
                        verifyCode,password,
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                try {
                                    PrintLog.printLine("*****onSuccess=" + response.toString());
                                    if (response != null) {
                                        if("1".equals(response.optString("status"))){
                                            success = true;
                                            // Saves the new password locally under
                                            // SharedPrefsHelper.PASSWORD only when the server
                                            // accepts it.
                                            preferencesSettings.putString(SharedPrefsHelper.PASSWORD,password);
                                        }else{
                                            FindPasswordActivity.this.message = response.optString("message");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String errorMessage, Throwable throwable) {
                                PrintLog.printLine("*****onFaile=" + errorMessage);
                                FindPasswordActivity.this.message = getString(R.string.error_unknow);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (success) {
                // On success the handler sets RESULT_OK and finishes the screen.
                myHandler.sendEmptyMessage(RESET_SUCCESS);
            } else {
                Message msg = new Message();
                msg.what = SHOW_TOAST_MESSAGE;
                msg.obj = FindPasswordActivity.this.message;
                myHandler.sendMessage(msg);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            }
        }
    }
}
