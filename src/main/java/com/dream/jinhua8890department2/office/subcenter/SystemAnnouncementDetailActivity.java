/*
 * Shows one system announcement. onCreate reads the tranid extra, binds the views and starts a
 * DetailLoadThread. That thread calls ApiClient.deleteBgNotice with the id and stores the parsed
 * detail in systemAnnouncement. The thread never touches views itself: it posts what-codes to
 * myHandler, which shows or closes the progress dialog, shows toasts and fills the three text
 * views on the main thread. The fields message and success are shared by the thread, the response
 * callbacks and the handler.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.SystemAnnouncement;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 系统公告详情查询界面
 */
public class SystemAnnouncementDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Extra key under which the caller passes the announcement id; SystemAnnouncementListActivity
	 * puts announcement.getId() under it.
	 */
	public static String INTENT_KEY_TRANID = "tranid";

	/** 标题栏 **/
	@BindView(R.id.textview_back)
	TextView tvBack;
	@BindView(R.id.textview_title)
	TextView tvTitle;

	@BindView(R.id.textview_system_title)
	TextView mTextViewSystemTitle;
	@BindView(R.id.textview_fssj)
	TextView mTextViewFSSJ;
	@BindView(R.id.textview_content)
	TextView mTextViewContent;

	private Resources resources;
	private ProgressDialog mProgressDialog;

	private String tranid = "";
	/**
	 * Starts as an empty object so REFEASH_VIEW always has something to read; it is replaced only
	 * when the response's detail is a non-empty string other than "null".
	 */
	private SystemAnnouncement systemAnnouncement = new SystemAnnouncement();

	/**
	 * Message codes handled by myHandler; the list activity uses the same four values.
	 */
	private static final int REFEASH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;

	/**
	 * Created while the activity is built on the main thread, so its messages run there; this is
	 * the only place the loader's results reach views and dialogs. Each case catches its own
	 * exceptions so one bad message does not stop later ones.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case REFEASH_VIEW:
				try {

					if (systemAnnouncement != null) {
						
						mTextViewSystemTitle.setText(systemAnnouncement.getTitle());
						mTextViewContent.setText(systemAnnouncement.getGcontent());
						String sssj = systemAnnouncement.getFstime();
						// A missing time may arrive as the literal text null; the check ignores
						// case, so "NULL" also gives an empty field.
						if (TextUtils.isEmpty(sssj) || "null".equalsIgnoreCase(sssj)) {
							mTextViewFSSJ.setText("");
						} else {
							mTextViewFSSJ.setText(sssj);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SHOW_PROGRESS_DIALOG:
				try {
					// Any dialog still open is closed and dropped first, so repeated show requests
					// never stack dialogs.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					String progressMessage = (String) msg.obj;
					mProgressDialog = CommonUtils.createProgressDialog(
							SystemAnnouncementDetailActivity.this,
							progressMessage);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SHOW_TOAST_MESSAGE:
				try {
					// If msg.obj is null, for example a null exception message, toString throws
					// and the catch skips the toast.
					CommonUtils.showToast(
							SystemAnnouncementDetailActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}

		}

	};

	/**
	 * Last error text and the outcome of the load; written by DetailLoadThread and the response
	 * callbacks, read by the thread when choosing what to post.
	 */
	String message = null;
	boolean success = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_announcement_detail_activity);
		ButterKnife.bind(this);

		try {
			Intent intent = getIntent();
			tranid = intent.getStringExtra(INTENT_KEY_TRANID);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// A missing extra yields null, which is turned into an empty id so the API call always
		// gets a non-null value.
		if (tranid == null)
			tranid = "";

		resources = getResources();
		initViews();
		// Started only after ButterKnife.bind, because REFEASH_VIEW writes to the bound views.
		new DetailLoadThread().start();

	}

	private void initViews() {
		tvTitle.setText(getString(R.string.main_func_6_label));
		tvBack.setOnClickListener(this);
 
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts to myHandler in a fixed order: show dialog, then a toast or a refresh, then dismiss. A
	 * Handler delivers one sender's messages in the order they were sent, so the dismiss arrives
	 * after the show.
	 */
	private class DetailLoadThread extends Thread {

		@Override
		public void run() {
			super.run();
			Message message = new Message();
			message.what = SHOW_PROGRESS_DIALOG;
			message.obj = resources
					.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(message);
			// Default error text; it stays in place unless a later step overwrites message.
			SystemAnnouncementDetailActivity.this.message = resources
					.getString(R.string.error_code_message_unknown);
			try {
				// With no network the thread toasts the connection error, closes the dialog and
				// returns without calling the API.
				if (!CommonUtils.isNetworkAvailable(SystemAnnouncementDetailActivity.this)) {
					SystemAnnouncementDetailActivity.this.message = resources
							.getString(R.string.connection_error);
					Message message2 = new Message();
					message2.what = SHOW_TOAST_MESSAGE;
					message2.obj = SystemAnnouncementDetailActivity.this.message;
					myHandler.sendMessage(message2);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				success = false;
				ApiClient.deleteBgNotice("YOUR_APP_KEY", username, password, tranid, new JsonHttpResponseHandler() {

									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											JSONObject response) {

										try {
											PrintLog.printLine("*****onSuccess=" + response.toString());
											if (response != null) {
												// Only status "1" counts as success; any other
												// value, including a missing key (optString gives
												// ""), takes the else branch.
												String status = response.optString("status");
												if ("1".equalsIgnoreCase(status)) {
													// 查询成功
													success = true;
													
													String data = response.optString("detail");
													if (!TextUtils.isEmpty(data)
															&& !"null".equalsIgnoreCase(data)) {
														// fastjson maps the detail JSON text to a
														// SystemAnnouncement; a parse error lands in the
														// catch and leaves the previous object in place.
														systemAnnouncement = JSON.parseObject(data, SystemAnnouncement.class);
													}
												} else {
													// 查询失败
													SystemAnnouncementDetailActivity.this.message = response.optString("message");
												}
											}
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											String responseString,
											Throwable throwable) {
										PrintLog.printLine("*****onFaile=" + responseString);
										// 处理失败返回
										SystemAnnouncementDetailActivity.this.message = getString(R.string.error_unknow);
									}
								});

			} catch (Exception e) {
				e.printStackTrace();
				// getMessage can be null, in which case the toast below is skipped by its catch.
				SystemAnnouncementDetailActivity.this.message = e.getMessage();
			}
			// Uses success and message as they stand when the call returns: a refresh when true,
			// otherwise a toast with message.
			if (success) {
				myHandler.sendEmptyMessage(REFEASH_VIEW);
			} else {
				Message message2 = new Message();
				message2.what = SHOW_TOAST_MESSAGE;
				message2.obj = SystemAnnouncementDetailActivity.this.message;
				myHandler.sendMessage(message2);
				
			}
			// Sent on every path past the network check, so the dialog shown at the start gets
			// closed.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

}
