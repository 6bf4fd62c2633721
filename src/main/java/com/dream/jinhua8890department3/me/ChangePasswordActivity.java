/*
 * Lets the user change their password. onClick validates the current, new and confirmation fields,
 * then starts a background thread that calls ApiClient.changePassword. That thread never touches
 * views itself: it posts the progress dialog, toast and finish steps to myHandler. On a reported
 * success the new password is saved in SharedPrefsHelper and returned to the caller through
 * setResult under PersonInfoEditActivity.INTENT_KEY_RESULT. The thread and the HTTP callback share
 * the message and success fields, which decide the toast text and whether CHANGE_SUCCESS is sent.
 */
package com.dream.jinhua8890department3.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.KeyboardUtils;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.AppUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements OnClickListener {
	@BindView(R.id.textview_back)
	TextView tvBack;
	@BindView(R.id.textview_title)
	TextView tvTitle;
	@BindView(R.id.edittext_password_old)
	EditText etPasswordOld;
	@BindView(R.id.edittext_password1)
	EditText etPassword1;
	@BindView(R.id.edittext_password2)
	EditText etPassword2;
	@BindView(R.id.textview_ok)
	TextView tvOk;
	public static String INTENT_KEY_TYPE = "type";
	private String password1 = "";
	private String password2 = "";
	private String passwordOld = "";

	/**
	 * These are the msg.what codes understood by myHandler. The worker thread sends them instead
	 * of updating widgets or dialogs, because that work belongs on the UI thread.
	 */
	private static final int CHANGE_SUCCESS = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private ProgressDialog mProgressDialog;
	private String type = "2";
	private SharedPrefsHelper preferencesSettings;

	/** 处理界面更新消息 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_SUCCESS:
				try {
					// The keyboard is hidden before finish so it does not stay open over the
					// previous screen. The result intent carries password1, the new password that
					// was just accepted.
					KeyboardUtils.hideKeyboard(ChangePasswordActivity.this,
							etPasswordOld);
					Intent intent = new Intent();
					intent.putExtra(PersonInfoEditActivity.INTENT_KEY_RESULT,
							password1);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier dialog is dismissed and dropped first, so repeated
					// SHOW_PROGRESS_DIALOG messages never stack dialogs. msg.obj must be the
					// String label.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}

					mProgressDialog = CommonUtils.createProgressDialog(
							ChangePasswordActivity.this, (String) msg.obj);
					mProgressDialog.show();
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
			case SHOW_TOAST_MESSAGE:
				try {

					// msg.obj must be non-null here: a null would throw on toString, and the catch
					// below would only log it.
					CommonUtils.showToast(ChangePasswordActivity.this,
							msg.obj.toString());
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
		setContentView(R.layout.change_password_activity);
		ButterKnife.bind(this);
		preferencesSettings = new SharedPrefsHelper(this);
		initViews();
	}

	private void initViews() {
		tvBack.setOnClickListener(this);
		tvTitle.setText("修改密码");
		tvOk.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				KeyboardUtils.hideKeyboard(ChangePasswordActivity.this,
						etPasswordOld);
				finish();
				break;
			case R.id.textview_ok:
				// 提交
				passwordOld = etPasswordOld.getText().toString();
				password1 = etPassword1.getText().toString();
				password2 = etPassword2.getText().toString();
				// Checks run in order and stop at the first failure, so only one toast shows. For
				// example, "abc12" fails the length check, "123456" fails the all-digits check,
				// and "abc123" typed twice passes and starts the task.
				if (TextUtils.isEmpty(passwordOld)) {
					CommonUtils.showToast(ChangePasswordActivity.this, "请输入当前密码");
				} else if (TextUtils.isEmpty(password1)) {
					CommonUtils.showToast(ChangePasswordActivity.this, "请输入新密码");
				} else if (TextUtils.isEmpty(password2)) {
					CommonUtils.showToast(ChangePasswordActivity.this, "请输入确认密码");
				} else if (!password1.equals(password2)) {
					CommonUtils.showToast(ChangePasswordActivity.this,
							"两次输入的新密码不一致");
				} else if (password1.length() < 6) {
					CommonUtils.showToast(ChangePasswordActivity.this,
							"密码最少6个字符");
				} else if (AppUtils.isAllDigits(password1)) {
					CommonUtils.showToast(ChangePasswordActivity.this,
							"密码不能是纯数字");
				} else {
					// Each valid click starts a new thread.
					new PasswordChangeTask().start();
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both fields are written by the worker thread and by the HTTP callback, then read by the
	 * worker to build its result messages.
	 */
	String message = null;
	boolean success = false;

	private class PasswordChangeTask extends Thread {
		@Override
		public void run() {
			super.run();

			// The progress dialog is requested first, so it is visible while the network check and
			// the request run.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);

			message = getString(R.string.error_code_message_unknown);
			try {
				// With no network, the thread sends the toast and the dismiss, then returns
				// without calling the API. An exception thrown by the check itself is only logged,
				// and the request is still attempted.
				if (!CommonUtils.isNetworkAvailable(ChangePasswordActivity.this)) {
					message = getString(R.string.connection_error);
					Message messageShowToast = new Message();
					messageShowToast.what = SHOW_TOAST_MESSAGE;
					messageShowToast.obj = message;
					myHandler.sendMessage(messageShowToast);

					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {

				// Cleared before each request so a success from an earlier attempt cannot carry
				// over.
				success = false;
				ApiClient.changePassword("0499A22A116885B9", account, passwordOld,
						password1, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
												  Header[] headers, JSONObject obj) {
								try {
									PrintLog.printLine("*****onSuccess=" + obj.toString());
									if (obj != null) {
										// Only status "1" counts as success and stores the new
										// password under SharedPrefsHelper.PASSWORD. In both
										// branches the server's message replaces the default text.
										if ("1".equals(obj.optString("status"))) {
											success = true;
											message = obj.optString("message");
											preferencesSettings.putString(
													SharedPrefsHelper.PASSWORD,
													password1);
										} else {
											message = obj.optString("message");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
												  String response, Throwable e) {
								PrintLog.printLine("*****onFaile=" + response);
								// On failure the generic error text replaces message and success
								// stays false.
								message =getString(R.string.error_unknow);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The handler processes messages in the order sent: the toast, then CHANGE_SUCCESS
			// when success is set, then the dialog dismissal.
			Message messageShowToast = new Message();
			messageShowToast.what = SHOW_TOAST_MESSAGE;
			messageShowToast.obj = message;
			myHandler.sendMessage(messageShowToast);

			if (success) {
				myHandler.sendEmptyMessage(CHANGE_SUCCESS);
			}

			// 关闭等待动画
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

}
