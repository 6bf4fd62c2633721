/*
 * Shows one pending case and lets the user close it, with optional reply attachments, or hand it
 * to the extension, return or not-counted screens. On creation a background thread loads the case
 * into the shared Appeal field. Worker threads never touch views directly: they post message codes
 * to one Handler, which shows or dismisses the progress dialog, shows toasts, refreshes views and
 * finishes the screen. The close flow runs in order: form check in onClick, then HandleCaseThread,
 * then BANJIE_SUCCESS, then UploadAttachmentThread if any slot is filled, then
 * UPLOAD_ATTACHMENT_SUCCESS. The worker threads and their network callbacks share the message and
 * success fields.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.model.Appeal;
import com.dream.jinhua8890department3.model.Attachment;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Detail screen for one pending case, chosen by the tranid intent extra. From here the user can
 * close the case with a handler name, phone, closing notes, a rating and up to three reply
 * attachments, or open the extension, return or not-counted screen. Each of these paths ends by
 * returning RESULT_OK and finishing.
 */
public class DaibanCaseDetailActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.textview_back) TextView tvBack;
	@BindView(R.id.textview_title) TextView tvTitle;

	/**
	 * The views below are bound by ButterKnife.bind in onCreate, so none of them may be used
	 * before that call.
	 */
	@BindView(R.id.textview_tranid) TextView mTextViewTranId;// 单号
	@BindView(R.id.textview_name) TextView mTextViewName;// 诉求人姓名
	@BindView(R.id.textview_lxdh) TextView mTextViewLXDH;// 电话
	@BindView(R.id.textview_address) TextView mTextViewAddress;// 地址
	@BindView(R.id.textview_area) TextView mTextViewArea;// 区域地址
	@BindView(R.id.textview_xbdw) TextView mTextViewXBDW;// 承办单位，签收单位
	@BindView(R.id.textview_content) TextView mTextViewContent;// 诉求内容
	@BindView(R.id.textview_th) TextView mTextViewTH;// 是否可以退回
	@BindView(R.id.textview_yq) TextView mTextViewYQ;// 是否可以延期
	@BindView(R.id.textview_bjsj) TextView mTextViewBJSJ;// 办结时间
	@BindView(R.id.textview_bjsj2) TextView mTextViewBJSJ2;
	@BindView(R.id.textview_bj) TextView mTextViewBJ;// 办结
	@BindView(R.id.edittext_jbr_name) EditText mEditTextJBRName;// 经办人姓
	@BindView(R.id.edittext_jbr_phone) EditText mEditTextJBRPhone;// 电话
	@BindView(R.id.edittext_bjqk) EditText mEditTextBJQK;// 办结情况
	@BindView(R.id.radiogroup_pingjia) RadioGroup mRadioGroupPingjia;// 满意度
	@BindView(R.id.imageview_attachment_1) ImageView mImageViewAttachement1;// 回复附件
	@BindView(R.id.imageview_attachment_2) ImageView mImageViewAttachement2;// 回复附件
	@BindView(R.id.imageview_attachment_3) ImageView mImageViewAttachement3;// 回复附件

	/**
	 * Cached in onCreate before any worker thread starts; the threads read their progress and
	 * error strings through it.
	 */
	private Resources resources;

	/**
	 * 0X11 is 17, kept apart from request codes 1 (extension), 2 (return) and 3 (not counted in
	 * assessment) so onActivityResult can tell the results apart.
	 */
	private static final int REQUEST_CODE_ATTACHMENT = 0X11;
	/**
	 * Extra key that the caller uses to pass the case number; onCreate reads it once.
	 */
	public static String INTENT_KEY_TRANID = "tranid";
	/**
	 * Never null after onCreate, which turns a missing extra into "". It is sent with the load,
	 * close and upload calls.
	 */
	private String tranid = "";
	/**
	 * Starts as an empty Appeal so the extension, return and not-counted clicks have an object
	 * even before loading ends. A successful load replaces it only when the detail JSON is
	 * present.
	 */
	private Appeal appeal = new Appeal();

	/**
	 * Message codes for myHandler. Each worker thread posts these instead of touching views
	 * itself.
	 */
	private static final int REFEASH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int BANJIE_SUCCESS = 5;
	private static final int UPLOAD_ATTACHMENT_SUCCESS = 6;
	private static final int REFRESH_ATTACHMENT = 7;

	private ProgressDialog mProgressDialog;
	/**
	 * Copied from the edit texts when the close button passes validation, then read by
	 * HandleCaseThread.
	 */
	private String jbrName = "", jbrPhone = "", bjqk = "";
	/**
	 * Satisfaction code sent on close. "0" matches the satisfied button, so the default needs no
	 * click.
	 */
	private String myd = "0";// 满意度
	/**
	 * One reply attachment per slot; null means the slot was never filled. BANJIE_SUCCESS checks
	 * all three to decide whether an upload is needed.
	 */
	private Attachment attachment1, attachment2, attachment3;
	/**
	 * Slot (1 to 3) whose chooser was opened last. It routes the chooser result and the icon
	 * refresh to the same slot; 0 means no slot chosen yet.
	 */
	private int attachmentPosition = 0;

	/**
	 * Built with the no-argument constructor, so it handles messages on the thread that creates
	 * the activity. That is where all view and dialog work from the worker threads takes place.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Dismisses and drops any dialog already showing before making a new one, so at most
			// one progress dialog is on screen. msg.obj holds its text.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = CommonUtils.createProgressDialog(DaibanCaseDetailActivity.this, (String) msg.obj);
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
					CommonUtils.showToast(DaibanCaseDetailActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Copies the loaded Appeal into the views; tranid comes from the intent, not from the
			// Appeal.
			case REFEASH_VIEW:
				try {
					if (appeal != null) {
						mTextViewTranId.setText(tranid);
						mTextViewName.setText(appeal.getName());
						mTextViewLXDH.setText(appeal.getPhones());
						mTextViewAddress.setText(appeal.getAddress());
						mTextViewArea.setText(appeal.getArea());
						String xb = appeal.getXbdw();
						// The server may send the literal text "null", which is shown as an empty
						// field just like a real empty value.
						if (!TextUtils.isEmpty(xb) && !"null".equalsIgnoreCase(xb)) {
							mTextViewXBDW.setText(xb);
						} else {
							mTextViewXBDW.setText("");
						}

						mTextViewContent.setText(appeal.getHcontent());
						// "1" shows the return and extension links. INVISIBLE keeps their space in
						// the layout, so the rest of the screen does not shift.
						if ("1".equalsIgnoreCase(appeal.getThkz())) {
							mTextViewTH.setVisibility(View.VISIBLE);
						} else {
							mTextViewTH.setVisibility(View.INVISIBLE);
						}
						if ("1".equalsIgnoreCase(appeal.getYqkz())) {
							mTextViewYQ.setVisibility(View.VISIBLE);
						} else {
							mTextViewYQ.setVisibility(View.INVISIBLE);
						}

						// The deadline field holds up to three parts joined by "&". For example
						// "A&B&C" puts "A" in the first view and "B", a newline and " C" in the
						// second. With a single part the second view is cleared, and with more
						// than three parts it keeps its previous text.
						String bjsx = appeal.getBjsx();
						if (!TextUtils.isEmpty(bjsx) && !"null".equalsIgnoreCase(bjsx)) {
							String[] bjsjarr = bjsx.split("&");
							if (bjsjarr != null) {
								mTextViewBJSJ.setText(bjsjarr[0]);
								if (bjsjarr.length == 1) {
									mTextViewBJSJ2.setText("");
								} else if (bjsjarr.length == 2) {
									mTextViewBJSJ2.setText(bjsjarr[1]);
								} else if (bjsjarr.length == 3) {
									mTextViewBJSJ2.setText(bjsjarr[1] + "\n " + bjsjarr[2]);
								}
							}
						} else {
							mTextViewBJSJ.setText("");
							mTextViewBJSJ2.setText("");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Posted after the close call succeeds. With no attachment the screen finishes at
			// once. Otherwise it finishes only when the upload thread posts
			// UPLOAD_ATTACHMENT_SUCCESS.
			case BANJIE_SUCCESS:
				try {
					if (attachment1 == null && attachment2 == null && attachment3 == null) {
						setResult(RESULT_OK);
						finish();
					} else {
						// 上传回复附件
						new UploadAttachmentThread().start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case UPLOAD_ATTACHMENT_SUCCESS:
				try {
					// 办结成功，且有附件上传成功
					CommonUtils.showToast(DaibanCaseDetailActivity.this, "附件上传成功");
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Picks the view and attachment of the slot in attachmentPosition, so that field must
			// still hold the slot that was just filled.
			case REFRESH_ATTACHMENT:
				try {
					ImageView iv = null;
					Attachment at = null;
					switch (attachmentPosition) {
					case 1:
						iv = mImageViewAttachement1;
						at = attachment1;
						break;
					case 2:
						iv = mImageViewAttachement2;
						at = attachment2;
						break;
					case 3:
						iv = mImageViewAttachement3;
						at = attachment3;
						break;
					default:
						break;
					}

					// Type codes "2", "1" and "3" get the photo, audio and video icons. Any other
					// type shows the add-attachment icon again.
					if ("2".equals(at.getType())) {// 拍照
						iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_pic));
					} else if ("1".equals(at.getType())) {// 录音
						iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_audio));
					} else if ("3".equals(at.getType())) {// 录像
						iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_video));
					} else {
						iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_attachment_icon));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout and ButterKnife binding must come first, because initViews and the load thread's
		// later refresh use the bound views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daiban_case_detail_activity);
		ButterKnife.bind(this);
		try {
			tranid = getIntent().getStringExtra(INTENT_KEY_TRANID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tranid == null) {
			tranid = "";
		}

		resources = getResources();
		// Listeners are wired before loading starts, so the buttons respond while the load is
		// still running.
		initViews();
		new LoadDetailThread().start();
	}

	private void initViews() {
		tvTitle.setText(getString(R.string.main_func_2_label));
		tvBack.setOnClickListener(this);
		mTextViewBJ.setOnClickListener(this);
		mTextViewTH.setOnClickListener(this);
		mTextViewYQ.setOnClickListener(this);
		findViewById(R.id.textview_bjkh).setOnClickListener(this);
		mImageViewAttachement1.setOnClickListener(this);
		mImageViewAttachement2.setOnClickListener(this);
		mImageViewAttachement3.setOnClickListener(this);

		// 评价
		mRadioGroupPingjia.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radiobutton_bumanyi:
					// 不满意
					try {
						myd = "2";
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.radiobutton_jibenmanyi:
					// 基本满意
					try {
						myd = "1";
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.radiobutton_manyi:
					// 满意
					try {
						myd = "0";
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.textview_yq:
				// 延期
				Intent it3 = new Intent();
				it3.setClass(DaibanCaseDetailActivity.this, DaibanCaseYanqiActivity.class);
				// Extension and return pass the case number taken from the loaded Appeal, not the
				// tranid field. Before the load ends that number comes from the empty Appeal.
				it3.putExtra(DaibanCaseYanqiActivity.INTENT_KEY_TRANID, appeal.getTranid());
				startActivityForResult(it3, 1);
				break;
			case R.id.textview_th:
				// 退回
				Intent it1 = new Intent();
				it1.setClass(DaibanCaseDetailActivity.this, DaibanCaseTuihuiActivity.class);
				it1.putExtra(DaibanCaseTuihuiActivity.INTENT_KEY_TRANID, appeal.getTranid());
				startActivityForResult(it1, 2);
				break;
			case R.id.textview_bjkh:
				// 不计考核
				Intent it4 = new Intent();
				it4.setClass(DaibanCaseDetailActivity.this, DaibanCaseBujikaoheActivity.class);
				// The not-counted screen gets the whole Appeal object rather than just the number.
				it4.putExtra(DaibanCaseBujikaoheActivity.INTENT_KEY_APPEAL, appeal);
				startActivityForResult(it4, 3);
				break;
			case R.id.textview_bj:
				// 办结
				jbrName = mEditTextJBRName.getText().toString();
				jbrPhone = mEditTextJBRPhone.getText().toString();
				bjqk = mEditTextBJQK.getText().toString();
				if (TextUtils.isEmpty(jbrName)) {
					CommonUtils.showToast(this, "请输入经办人姓名");
				} else if (TextUtils.isEmpty(jbrPhone)) {
					CommonUtils.showToast(this, "请输入经办人电话");
				} else if (TextUtils.isEmpty(bjqk)) {
					CommonUtils.showToast(this, "请输入办结情况");
				} else {
					new HandleCaseThread().start();// 提交办结
				}
				break;

			// The slot is recorded before the chooser opens, because onActivityResult only gets
			// the attachment and uses attachmentPosition to know where it goes.
			case R.id.imageview_attachment_1:
				attachmentPosition = 1;
				// 上传回复附件
				Intent itattachment = new Intent();
				itattachment.setClass(DaibanCaseDetailActivity.this, ChooseAttachmentActivity.class);
				startActivityForResult(itattachment, REQUEST_CODE_ATTACHMENT);
				break;

			case R.id.imageview_attachment_2:
				attachmentPosition = 2;
				// 上传回复附件
				Intent itattachment2 = new Intent();
				itattachment2.setClass(DaibanCaseDetailActivity.this, ChooseAttachmentActivity.class);
				startActivityForResult(itattachment2, REQUEST_CODE_ATTACHMENT);
				break;

			case R.id.imageview_attachment_3:
				attachmentPosition = 3;
				// 上传回复附件
				Intent itattachment3 = new Intent();
				itattachment3.setClass(DaibanCaseDetailActivity.this, ChooseAttachmentActivity.class);
				startActivityForResult(itattachment3, REQUEST_CODE_ATTACHMENT);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			// A confirmed extension, return or not-counted request also closes this screen, so the
			// caller can refresh its list.
			case 1:
				try {
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
			case 3:
				try {
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_CODE_ATTACHMENT:
				// 上传附件
				try {
					PrintLog.printLine("***Appeal Activity---onActivityResult() add attachment");
					// The chooser returns its pick as a Serializable under "ATTACHMENT"; the file
					// path in it is sized here and later uploaded.
					Attachment item = (Attachment) data.getSerializableExtra("ATTACHMENT");
					String path = item.getPath();// 文件地址
					File f = new File(path);
					PrintLog.printLine("****file length=" + f.length());
					// The limit is 100 * 1024 * 1024 = 104,857,600 bytes, and a file of that size
					// or larger is refused. File.length gives 0 for a path with no file, so such
					// an item is accepted.
					if (f.length() < (100 * 1024 * 1024)) {
						switch (attachmentPosition) {
						case 1:
							attachment1 = item;
							break;
						case 2:
							attachment2 = item;
							break;
						case 3:
							attachment3 = item;
							break;
						default:
							break;
						}
						myHandler.sendEmptyMessage(REFRESH_ATTACHMENT);
					} else {
						CommonUtils.showToast(DaibanCaseDetailActivity.this, "附件超过100M");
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
	 * Runs off the main thread. It posts the dialog first, checks the network, then calls the API
	 * and reports through myHandler.
	 */
	private class LoadDetailThread extends Thread {

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			// Default text, kept if neither callback sets one.
			message = resources.getString(R.string.error_code_message_unknown);
			try {
				if (!CommonUtils.isNetworkAvailable(DaibanCaseDetailActivity.this)) {
					message = resources.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Reset before the call so that a success left over from an earlier thread cannot
				// be reported for this load.
				success = false;
				// On status "1" the callback parses the "detail" JSON with fastjson into a new
				// Appeal. Any other status keeps the server's message for the toast.
				ApiClient.deleteBgRecord("APP_KEY_PLACEHOLDER", username, password, tranid, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess=" + response.toString());
							if (response != null) {
								String status = response.optString("status");
								if ("1".equalsIgnoreCase(status)) {
									// 成功
									success = true;
									String detailJson = response.optString("detail");
									if (!TextUtils.isEmpty(detailJson) && !"null".equalsIgnoreCase(detailJson)) {
										appeal = JSON.parseObject(detailJson, Appeal.class);
									}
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
				message = e.getMessage();
			}

			// Read right after the API call returns, so only what the callback has set by then
			// decides between the refresh and the error toast.
			if (success) {
				// 刷新界面
				myHandler.sendEmptyMessage(REFEASH_VIEW);
			} else {
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// Always posted last, after the result message, so the dialog closes once the outcome
			// is queued.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Shared by all three worker threads and their callbacks; each thread sets them again before
	 * its own call.
	 */
	String message = null;
	boolean success = false;

	// 提交办结
	private class HandleCaseThread extends Thread {

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			// Reset for the same reason as in the load thread, so only this call's outcome is
			// reported.
			message = resources.getString(R.string.error_code_message_unknown);
			try {
				if (!CommonUtils.isNetworkAvailable(DaibanCaseDetailActivity.this)) {
					message = resources.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// 提交办结接口
				success = false;
				ApiClient.submitBgJudge("APP_KEY_PLACEHOLDER", username, password, tranid, jbrName, jbrPhone, bjqk, myd, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess=" + response.toString());
							if (response != null) {
								String status = response.optString("status");
								if ("1".equalsIgnoreCase(status)) {
									success = true;
									message = "办结成功!";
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
				message = e.getMessage();
			}

			// Unlike the load thread, the toast is posted whether or not the call worked, so
			// success shows the fixed success text.
			Message msg2 = new Message();
			msg2.what = SHOW_TOAST_MESSAGE;
			msg2.obj = message;
			myHandler.sendMessage(msg2);
			if (success) {
				// Queued before the dismiss message, so the attachment upload or finish is handled
				// before the dialog is closed.
				myHandler.sendEmptyMessage(BANJIE_SUCCESS);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	// 上传回复附件
	private class UploadAttachmentThread extends Thread {

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = "附件上传中...";
			myHandler.sendMessage(msg);
			// Cleared so no text from the close step is reused. If no callback sets a new one, the
			// failure toast gets a null object.
			message = null;
			success = false;
			try {
				if (!CommonUtils.isNetworkAvailable(DaibanCaseDetailActivity.this)) {
					message = resources.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// 上传回复附件
				List<Attachment> attachments = new ArrayList<Attachment>();
				if (attachment1 != null) {
					attachments.add(attachment1);
				}
				if (attachment2 != null) {
					attachments.add(attachment2);
				}
				if (attachment3 != null) {
					attachments.add(attachment3);
				}
				for (int i = 0; i < attachments.size(); i++) {
					Attachment at = attachments.get(i);
					// Items of type "-1" are skipped and never sent.
					if (!"-1".equals(at.getType())) {// -1 是添加按钮
						// 上传
						ApiClient.uploadBgJudgeFile("APP_KEY_PLACEHOLDER", username, password, tranid, new File(at.getPath()), new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								try {
									PrintLog.printLine("*****onSuccess=" + response.toString());
									if (response != null) {
										String status = response.optString("status");
										if ("1".equalsIgnoreCase(status)) {
											// Set by any upload that reports status "1". After the
											// loop, message holds the failure text of the last
											// upload that set one.
											success |= true;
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
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				message = resources.getString(R.string.error_code_message_unknown);
			}
			// A single successful upload is enough to finish the screen. Otherwise the last stored
			// error text is shown as a toast.
			if (success) {
				myHandler.sendEmptyMessage(UPLOAD_ATTACHMENT_SUCCESS);
			} else {

				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
