/*
 * Runs a three-panel phone registration: the phone number is checked, an SMS code is requested and
 * verified, then a password is submitted. Each panel is shown only after the previous step reports
 * success. Each network step runs on its own worker thread that checks connectivity, calls
 * ApiClient and records the outcome in the shared success and message fields. Workers do not touch
 * views; they post what codes to myHandler, which shows or dismisses the progress dialog, shows
 * toasts and swaps panels on the thread that created the activity. A daemon Timer drives a
 * 60-second countdown on the send-code label that blocks repeat requests until it ends.
 */
package com.dream.jinhua8890department3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.model.User;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 注册页面
 **/
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.textview_back)
	TextView tvBack;
	@BindView(R.id.textview_title)
	TextView tvTitle;

	/**
	 * The panels for phone entry, code entry and password entry; onCreate hides the last two, and
	 * the handler's step cases switch between them.
	 */
	@BindView(R.id.linearlayout_step_1)
	LinearLayout llStep1;
	@BindView(R.id.linearlayout_step_2)
	LinearLayout llStep2;
	@BindView(R.id.linearlayout_step_3)
	LinearLayout llStep3;

	@BindView(R.id.edittext_phone)
	EditText etPhone;
	@BindView(R.id.edittext_verify_code)
	EditText etVerifyCode;
	@BindView(R.id.edittext_password)
	EditText etPassword;
	@BindView(R.id.textview_phone)
	TextView tvPhone;

	/**
	 * Label that serves both as the send-code button and as the countdown display while
	 * isCanGetVerifyCode is false.
	 */
	@BindView(R.id.textview_get_verify_code)
	TextView tvGetVerifyCode;
	@BindView(R.id.textview_next_1)
	TextView tvNext1;
	@BindView(R.id.textview_next_2)
	TextView tvNext2;
	@BindView(R.id.textview_next_3)
	TextView tvNext3;

	/**
	 * Step indicators at the top; the current step is tinted blue and the others gray.
	 */
	@BindView(R.id.textview_step_1)
	TextView tvStep1;
	@BindView(R.id.textview_step_2)
	TextView tvStep2;
	@BindView(R.id.textview_step_3)
	TextView tvStep3;

	private ProgressDialog mProgressDialog;
	/**
	 * Values captured from the inputs on each Next click and reused by later steps, so the
	 * register call sends the phone from step 1 and the code from step 2.
	 */
	private String verifyCode = "";
	private String password = "";
	private String phone = "";

	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Seconds left in the resend countdown; ticks down from 60 and is reset to 60 when the
	 * countdown ends.
	 */
	private int TIME_COUNT = 60;
	/**
	 * Gate for the send-code label: false from a successful send until the countdown reaches zero.
	 */
	private boolean isCanGetVerifyCode = true;

	/**
	 * Outcome of the most recent worker thread, written by the worker and its response callbacks
	 * and read at the end of run to choose between the success code and a toast.
	 */
	String message = null;
	boolean success = false;

	/**
	 * what codes handled by myHandler; each worker posts them in the order progress, result,
	 * dismiss.
	 */
	private static final int REGISTER_SUCCESS = 0x01;
	private static final int SHOW_PROGRESS_DIALOG = 0x02;
	private static final int DISMISS_PROGRESS_DIALOG = 0x03;
	private static final int SHOW_TOAST_MESSAGE = 0x04;
	private static final int GET_VERIFY_CODE_SUCCESS = 0x05;
	private static final int VERIFY_ACCOUNT_SUCCESS = 0x06;
	private static final int STEP_1_SUCCESS = 0x0A;
	private static final int STEP_2_SUCCESS = 0x0B;

	private SharedPrefsHelper preferencesSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		ButterKnife.bind(this);
		// Used only by the register step, to store the account and password after success.
		preferencesSettings = new SharedPrefsHelper(RegisterActivity.this);
		initViews();

		// Only panel one is visible at start.
		llStep2.setVisibility(View.GONE);
		llStep3.setVisibility(View.GONE);

		// A daemon timer, so a pending countdown does not keep the process alive; onDestroy
		// cancels it.
		mTimer = new Timer(true);
	}

	private void initViews() {
		tvBack.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.back_icon), null, null, null);
		tvBack.setOnClickListener(this);
		tvTitle.setText("手机快速注册");

		tvGetVerifyCode.setOnClickListener(this);
		tvNext1.setOnClickListener(this);
		tvNext2.setOnClickListener(this);
		tvNext3.setOnClickListener(this);

		// Phone watcher: the first Next button turns blue at exactly 11 trimmed characters and
		// gray otherwise. This is visual only, and onClick still validates the number.
		etPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					if (s.toString().trim().length() == 11) {
						tvNext1.setBackgroundResource(R.drawable.btn_blue_corner);
					} else {
						tvNext1.setBackgroundResource(R.drawable.btn_gray_corner);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The code button turns blue once any non-blank text is entered.
		etVerifyCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					if (s.toString().trim().length() > 0) {
						tvNext2.setBackgroundResource(R.drawable.btn_blue_corner);
					} else {
						tvNext2.setBackgroundResource(R.drawable.btn_gray_corner);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The password button turns blue at six or more trimmed characters, the same minimum
		// onClick enforces: 5 characters stay gray, 6 turn blue.
		etPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					if (s.toString().trim().length() > 5) {
						tvNext3.setBackgroundResource(R.drawable.btn_blue_corner);
					} else {
						tvNext3.setBackgroundResource(R.drawable.btn_gray_corner);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops a running countdown, so no further ticks update this
		// activity's views.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, the main thread, and every case below runs there.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					// Drops any dialog still on screen before creating the new one, so
					// back-to-back workers do not stack two dialogs.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();

						mProgressDialog = null;
					}

					// The dialog text comes from msg.obj, which the posting worker sets.
					mProgressDialog = com.dream.jinhua8890department3.util.CommonUtils.createProgressDialog(RegisterActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					com.dream.jinhua8890department3.util.CommonUtils.showToast(RegisterActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Locks the label and starts the countdown; the label first shows 60, and the timer
			// lowers it once per second.
			case GET_VERIFY_CODE_SUCCESS:
				try {
					isCanGetVerifyCode = false;
					tvGetVerifyCode.setText("重新发送(60)");
					setTimerTask();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Starts another send-code request on a worker thread.
			case VERIFY_ACCOUNT_SUCCESS:
				try {
					new SendCodeThread().start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Returns RESULT_OK to the caller after the register step has stored the account.
			case REGISTER_SUCCESS:
				try {
					KeyboardUtils.hideKeyboard(RegisterActivity.this, etPhone);
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Moves to panel two and echoes the checked phone in the prompt, so the user sees
			// where the code was sent.
			case STEP_1_SUCCESS:
				try {
					llStep1.setVisibility(View.GONE);
					llStep2.setVisibility(View.VISIBLE);
					llStep3.setVisibility(View.GONE);
					tvStep1.setTextColor(getResources().getColor(R.color.left_menu_gray));
					tvStep2.setTextColor(getResources().getColor(R.color.color_blue));
					tvStep3.setTextColor(getResources().getColor(R.color.left_menu_gray));
					tvPhone.setText("请输入" + phone + "收到的短信验证码");
					KeyboardUtils.hideKeyboard(RegisterActivity.this, etPhone);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Moves to panel three for password entry.
			case STEP_2_SUCCESS:
				try {
					llStep1.setVisibility(View.GONE);
					llStep2.setVisibility(View.GONE);
					llStep3.setVisibility(View.VISIBLE);
					tvStep1.setTextColor(getResources().getColor(R.color.left_menu_gray));
					tvStep2.setTextColor(getResources().getColor(R.color.left_menu_gray));
					tvStep3.setTextColor(getResources().getColor(R.color.color_blue));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				KeyboardUtils.hideKeyboard(RegisterActivity.this, etPhone);
				finish();
				break;
			// Step 1: a blank or invalid phone shows a toast and stops here, so phone keeps the
			// rejected value but no request is made.
			case R.id.textview_next_1:
				// 手机号码校验
				phone = etPhone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					com.dream.jinhua8890department3.util.CommonUtils.showToast(RegisterActivity.this, "请输入手机号");
					return;
				}
				if (!com.dream.jinhua8890department3.util.CommonUtils.isValidPhone(phone)) {
					com.dream.jinhua8890department3.util.CommonUtils.showToast(RegisterActivity.this, "手机号不正确");
					return;
				}
				new CheckPhoneThread().start();
				break;
			// While the countdown runs the click does nothing; otherwise a confirmation dialog
			// names the phone, and its 确定 button starts SendCodeThread.
			case R.id.textview_get_verify_code:
				if (isCanGetVerifyCode) {
					AlertDialog.Builder alertDailog = new AlertDialog.Builder(RegisterActivity.this);
					alertDailog.setTitle("提示");
					alertDailog.setMessage("我们将发送短信验证码至:\n" + phone);
					alertDailog.setPositiveButton("取消", null);
					alertDailog.setNegativeButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							new SendCodeThread().start();
						}
					});
					AlertDialog alert = alertDailog.create();
					alert.show();
				}
				break;
			// Step 2: only emptiness is checked locally, and the code itself is checked by the
			// server.
			case R.id.textview_next_2:
				verifyCode = etVerifyCode.getText().toString().trim();
				if (TextUtils.isEmpty(verifyCode)) {
					com.dream.jinhua8890department3.util.CommonUtils.showToast(RegisterActivity.this, "请输入验证码");
					return;
				}
				new VerifyCodeThread().start();
				break;
			// Step 3: passwords shorter than six characters after trimming are rejected before any
			// request.
			case R.id.textview_next_3:
				password = etPassword.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					com.dream.jinhua8890department3.util.CommonUtils.showToast(RegisterActivity.this, "请输入密码");
					return;
				}
				if (password.length() < 6) {
					com.dream.jinhua8890department3.util.CommonUtils.showToast(RegisterActivity.this, "密码最少6个字符");
					return;
				}
				new RegisterThread().start();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 校验手机号
	 */
	private class CheckPhoneThread extends Thread {
		/**
		 * Posts the progress dialog first, then checks connectivity; with no network it shows the
		 * connection error and dismisses the dialog without calling the server.
		 */
		@Override
		public void run() {
			super.run();

			Message msg0 = new Message();
			msg0.what = SHOW_PROGRESS_DIALOG;
			msg0.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg0);

			// Default text, shown if neither callback replaces it.
			message = getString(R.string.error_code_message_unknown);
			try {
				if (!com.dream.jinhua8890department3.util.CommonUtils.isNetworkAvailable(RegisterActivity.this)) {
					message = getString(R.string.connection_error);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				// Reset before the call so that a success left by an earlier worker does not carry
				// over; the callbacks below set it.
				success = false;
				ApiClient.checkPhone("YOUR_APP_KEY", phone, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess=" + response.toString());
							if (response != null) {
								// For this endpoint a status of "0" counts as success; any other
								// status takes the server's message for the toast.
								if ("0".equals(response.optString("status"))) {
									success = true;
								} else {
									message = response.optString("message");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						PrintLog.printLine("*****onFaile=" + responseString);
						message = getString(R.string.error_unknow);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Success advances to panel two and failure shows the stored message; either way the
			// dialog is dismissed last.
			if (success) {
				myHandler.sendEmptyMessage(STEP_1_SUCCESS);
			} else {
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * 校验验证码
	 */
	private class VerifyCodeThread extends Thread {
		/**
		 * Same sequence as the phone check, but it sends phone and verifyCode and advances to
		 * panel three.
		 */
		@Override
		public void run() {
			super.run();

			Message msg0 = new Message();
			msg0.what = SHOW_PROGRESS_DIALOG;
			msg0.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg0);

			message = getString(R.string.error_code_message_unknown);
			try {
				if (!com.dream.jinhua8890department3.util.CommonUtils.isNetworkAvailable(RegisterActivity.this)) {
					message = getString(R.string.connection_error);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				success = false;
				ApiClient.checkRegisterCode("YOUR_APP_KEY", phone, verifyCode, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess=" + response.toString());
							if (response != null) {
								// Here success is a status of "1".
								if ("1".equals(response.optString("status"))) {
									success = true;
								} else {
									message = response.optString("message");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						PrintLog.printLine("*****onFaile=" + responseString);
						message = getString(R.string.error_unknow);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (success) {
				myHandler.sendEmptyMessage(STEP_2_SUCCESS);
			} else {
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * 发送验证码
	 */
	private class SendCodeThread extends Thread {
		/**
		 * Requests an SMS code for phone. Unlike the other workers, it shows the message whether
		 * or not the request succeeded, and only success starts the countdown.
		 */
		@Override
		public void run() {
			super.run();

			Message msg0 = new Message();
			msg0.what = SHOW_PROGRESS_DIALOG;
			msg0.obj = "获取验证码中...";
			myHandler.sendMessage(msg0);

			message = getString(R.string.error_code_message_unknown);
			try {
				if (!com.dream.jinhua8890department3.util.CommonUtils.isNetworkAvailable(RegisterActivity.this)) {
					message = getString(R.string.connection_error);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				success = false;
				ApiClient.getRegisterCode("YOUR_APP_KEY", phone, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess=" + response.toString());
							if (response != null) {
								// Status "1" marks a sent code; the server message is kept in both
								// branches.
								if ("1".equals(response.optString("status"))) {
									success = true;
									message = response.optString("message");
								} else {
									message = response.optString("message");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						PrintLog.printLine("*****onFaile=" + responseString);
						message = getString(R.string.error_unknow);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			Message msg = new Message();
			msg.what = SHOW_TOAST_MESSAGE;
			msg.obj = message;
			myHandler.sendMessage(msg);

			if (success) {
				myHandler.sendEmptyMessage(GET_VERIFY_CODE_SUCCESS);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * 注册
	 */
	private class RegisterThread extends Thread {
		/**
		 * Submits phone, verifyCode and password through changePasswordByCode, so all three must
		 * already have been set by the earlier clicks.
		 */
		@Override
		public void run() {
			super.run();

			Message msg0 = new Message();
			msg0.what = SHOW_PROGRESS_DIALOG;
			msg0.obj = "注册中...";
			myHandler.sendMessage(msg0);

			message = getString(R.string.error_code_message_unknown);
			try {
				if (!com.dream.jinhua8890department3.util.CommonUtils.isNetworkAvailable(RegisterActivity.this)) {
					message = getString(R.string.connection_error);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				success = false;
				ApiClient.changePasswordByCode("YOUR_APP_KEY", phone, verifyCode, password, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess=" + response.toString());
							if (response != null) {
								// Any status other than "0" is taken as success.
								if (!"0".equals(response.optString("status"))) {
									success = true;
									String detail = response.optString("detail");
									// A detail that is empty or the literal text null leaves
									// MyApplication.user unchanged; otherwise it is parsed as a
									// User.
									if (!TextUtils.isEmpty(detail) && !"null".equalsIgnoreCase(detail)) {
										MyApplication.user = JSON.parseObject(detail, User.class);
									}
									// Stores the phone as the account together with the password
									// in shared preferences.
									preferencesSettings.putString(SharedPrefsHelper.ACCOUNT, phone);
									preferencesSettings.putString(SharedPrefsHelper.PASSWORD, password);
								} else {
									message = response.optString("message");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						PrintLog.printLine("*****onFaile=" + responseString);
						message = getString(R.string.error_unknow);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (success) {
				myHandler.sendEmptyMessage(REGISTER_SUCCESS);
			} else {
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Schedules a task that first runs one second after the call and then every second on the
	 * timer thread, posting label updates to the UI thread.
	 */
	private void setTimerTask() {
		mTimerTask = new TimerTask() {
			public void run() {
				try {
					// Trace: 60 ticks lower the label from 60 to 0; the next tick finds 0, resets
					// the count to 60, cancels this task and re-enables sending, about 61 seconds
					// after the send.
					if (TIME_COUNT > 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									TIME_COUNT--;
									tvGetVerifyCode.setText("重新发送(" + TIME_COUNT + ")");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} else {
						TIME_COUNT = 60;
						// cancel stops only this task, so mTimer stays usable for the next
						// countdown.
						cancel();
						isCanGetVerifyCode = true;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									tvGetVerifyCode.setText("发送验证码");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Delay and period are in milliseconds.
		mTimer.schedule(mTimerTask, 1000, 1000);
	}
}
