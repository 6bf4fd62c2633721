/*
 * Collects a review for the Order passed in by intent, in one of two forms chosen by tab. With
 * sffw "01" the review carries several coded ratings, text and up to three photos; with "02" it
 * carries a yy reason code, its own text and a second set of three photos. onClick records codes
 * and highlights the chosen buttons, and photo picking goes through ChangeIconActivity and
 * onActivityResult into the slot named by attachmentPosition. SubmitEvaluateThread sends the
 * review, and on acceptance myHandler starts UploadAttachmentThread for the current form's photos.
 * When every upload succeeds, the screen finishes with RESULT_OK, or for server status "2" first
 * opens MyOrderEvaluateComplainActivity; the threads share the message, success, isComplain,
 * cEvaluate and cFile fields with the UI.
 */
package com.dream.jinhua8890department3.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.BaseChoosePictureActivity;
import com.dream.jinhua8890department3.ChangeIconActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.ImageFileUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.model.Order;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Fields and helpers used below but not declared in this class, such as mTempFile, mBitmap,
 * PHOTO_DIR, mCurrentPhotoFile, username, password, savaPhotoFromUriToUri, doPickPhotoFromGallery
 * and doTakePhoto, are inherited through BaseChoosePictureActivity.
 */
public class MyOrderEvaluateActivity extends BaseChoosePictureActivity implements OnClickListener {
	@BindView(R.id.textview_back)
	TextView tvBack; // 返回
	@BindView(R.id.textview_title)
	TextView tvTitle; // 标题
	@BindView(R.id.textview_tab_fw)
	TextView tvTabFw; // 服务
	@BindView(R.id.textview_tab_wfw)
	TextView tvTabWfw; // 无服务

	@BindView(R.id.textview_fwtd_fch)
	TextView tvFwtdFch; // 服务态度-非常好
	@BindView(R.id.textview_fwtd_h)
	TextView tvFwtdH; // 服务态度-好
	@BindView(R.id.textview_fwtd_yb)
	TextView tvFwtdYb; // 服务态度-一般
	@BindView(R.id.textview_fwtd_c)
	TextView tvFwtdC; // 服务态度-差
	@BindView(R.id.textview_fwtd_fcc)
	TextView tvFwtdFcc; // 服务态度-非常差

	@BindView(R.id.imageview_attachment_1)
	ImageView ivAttachment1; // 服务-附件1
	@BindView(R.id.imageview_attachment_2)
	ImageView ivAttachment2; // 服务-附件2
	@BindView(R.id.imageview_attachment_3)
	ImageView ivAttachment3; // 服务-附件3

	@BindView(R.id.textview_smzsqk_zs)
	TextView tvSmzsqkZs;
	@BindView(R.id.textview_smzsqk_bzs)
	TextView tvSmzsqkBzs;
	@BindView(R.id.textview_smzsqk_yb)
	TextView tvSmzsqkYb;

	@BindView(R.id.textview_sfcsld_s)
	TextView tvSfcsldS;
	@BindView(R.id.textview_sfcsld_f)
	TextView tvSfcsldF;

	@BindView(R.id.edittext_evaluate)
	EditText etEvaluate; // 评价
	@BindView(R.id.textview_submit)
	TextView tvSubmit; // 发布

	@BindView(R.id.textview_fwjg_pg)
	TextView tvFwjgPg; // 服务价格-偏高
	@BindView(R.id.textview_fwjg_gd)
	TextView tvFwjgGd; // 服务价格
	@BindView(R.id.textview_fwjg_yb)
	TextView tvFwjgYb; // 服务价格-一般

	@BindView(R.id.textview_fwzl_hh)
	TextView tvFwzlHh; // 服务质量-很好
	@BindView(R.id.textview_fwzl_yb)
	TextView tvFwzlYb; // 服务质量-一般
	@BindView(R.id.textview_fwzl_bh)
	TextView tvFwzlBh; // 服务质量-不好

	@BindView(R.id.imageview_attachment_1_2)
	ImageView ivAttachment12; // 无服务-附件1
	@BindView(R.id.imageview_attachment_2_2)
	ImageView ivAttachment22; // 无服务-附件2
	@BindView(R.id.imageview_attachment_3_2)
	ImageView ivAttachment32; // 无服务-附件3

	@BindView(R.id.edittext_evaluate_2)
	EditText etEvaluate2; // 评价
	@BindView(R.id.textview_submit_2)
	TextView tvSubmit2; // 发布

	@BindView(R.id.textview_yy_zjxh)
	TextView tvYyZjxh; // 原因
	@BindView(R.id.textview_yy_bmq)
	TextView tvYyBmq; // 原因
	@BindView(R.id.textview_yy_jgyy)
	TextView tvYyJgyy; // 原因 嫌价格
	@BindView(R.id.textview_yy_qt)
	TextView tvYyQt; // 原因 其他

	@BindView(R.id.ll_wfw)
	LinearLayout llWfw; // 无服务
	@BindView(R.id.ll_fw)
	LinearLayout llFw; // 服务

	/**
	 * Extra key under which the caller puts a Serializable Order; onCreate casts it, and a missing
	 * extra leaves order null.
	 */
	public static String INTENT_KEY_ORDER = "order";

	/**
	 * Photo slots 1 to 3 of the "01" form, filled by chooseAttachSuccess and nulled by the delete
	 * dialog; UploadAttachmentThread may replace a slot's file with a compressed copy.
	 */
	private File mTempFile1, mTempFile2, mTempFile3;
	/**
	 * Photo slots for the "02" form, addressed as attachmentPosition 11, 12 and 13.
	 */
	private File mTempFile12, mTempFile22, mTempFile32;
	/**
	 * Only one progress dialog is referenced at a time; SHOW_PROGRESS_DIALOG dismisses the old one
	 * before creating a new one.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * The "01" defaults here and below are what gets sent if the user never taps a choice in that
	 * group.
	 */
	private String fwtd = "01"; // 服务态度
	private String smzsqk = "01";
	/**
	 * Unlike the two-digit codes in the other groups, this group uses "1" for tvSfcsldS and "0"
	 * for tvSfcsldF.
	 */
	private String sfcsld = "1";
	private String evaluate = "";
	/**
	 * Set by the two tabs; it decides which fields SubmitEvaluateThread puts in the JSON and which
	 * three photo slots UploadAttachmentThread sends.
	 */
	private String sffw = "01"; // 是否服务
	private String fwjg = "01"; // 服务价格
	private String fwzl = "01"; // 服务质量
	private String yy = "01"; // 原因
	private String evaluate2 = "";

	private Order order;
	private int attachmentPosition = 0; // 当前点击哪个附件 (1-3: 服务, 11-13: 无服务)
	/**
	 * Set by the submit response handler on status "1" or "2"; once true, the first submit button
	 * retries only the photo upload instead of sending the review again.
	 */
	private boolean cEvaluate = false;
	/**
	 * Each cFile flag marks a slot whose upload reported success, so a retried
	 * UploadAttachmentThread skips it and sends only the slots that failed or were added later.
	 */
	private boolean cFile1 = false;
	private boolean cFile2 = false;
	private boolean cFile3 = false;

	private boolean cEvaluate2 = false; // 已评价02
	private boolean cFile12 = false;
	private boolean cFile22 = false;
	private boolean cFile32 = false;

	/**
	 * Reset to false at the start of each submission and set on server status "2";
	 * UPLOAD_ATTACHMENT_SUCCESS reads it to decide between opening the complaint screen and
	 * finishing.
	 */
	private boolean isComplain = false;

	/**
	 * Message codes for myHandler; worker threads send them so that all dialog, toast and
	 * navigation work happens on the handler's thread.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int EVALUATE_SUCCESS = 5;
	private static final int UPLOAD_ATTACHMENT_SUCCESS = 10;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * activity, so handleMessage runs on the UI thread even when the two worker threads post to
	 * it.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Any dialog that is still showing is dismissed and dropped before a new one is made
			// with the text in msg.obj, so back-to-back requests do not stack dialogs.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}

						mProgressDialog = null;
					}

					String message = (String) msg.obj;

					mProgressDialog = CommonUtils.createProgressDialog(MyOrderEvaluateActivity.this, message);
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
			// msg.obj is the shared message field at send time; the catch stops a null obj from
			// escaping the handler.
			case SHOW_TOAST_MESSAGE:
				try {
					CommonUtils.showToast(MyOrderEvaluateActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Sent by SubmitEvaluateThread after the server accepts the review; the upload thread
			// is started from here, on the UI thread.
			case EVALUATE_SUCCESS:
				try {
					new UploadAttachmentThread().start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Sent only when UploadAttachmentThread saw no failed slot; request code 1 brings the
			// complaint screen's result back to onActivityResult.
			case UPLOAD_ATTACHMENT_SUCCESS:
				try {
					if (isComplain) {
						Intent intent = new Intent();
						intent.setClass(MyOrderEvaluateActivity.this, MyOrderEvaluateComplainActivity.class);
						intent.putExtra(MyOrderEvaluateComplainActivity.INTENT_KEY_ORDER, order);
						startActivityForResult(intent, 1);
					} else {
						setResult(Activity.RESULT_OK);
						finish();
					}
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
		setContentView(R.layout.my_order_evaluate_activity);
		ButterKnife.bind(this);

		try {
			// getSerializableExtra returns null when the key is absent, and the catch covers a
			// value that is not an Order.
			order = (Order) getIntent().getSerializableExtra(INTENT_KEY_ORDER);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Listeners must be registered before performClick, otherwise the click would reach no
		// listener; the click then shows llFw, underlines the first tab and sets sffw to "01".
		initViews();
		tvTabFw.performClick();
	}

	private void initViews() {
		tvTitle.setText("订单评价");
		tvBack.setOnClickListener(this);

		tvTabFw.setOnClickListener(this);
		tvTabWfw.setOnClickListener(this);

		tvSubmit.setOnClickListener(this);
		tvFwtdFch.setOnClickListener(this);
		tvFwtdH.setOnClickListener(this);
		tvFwtdYb.setOnClickListener(this);
		tvFwtdC.setOnClickListener(this);
		tvFwtdFcc.setOnClickListener(this);
		ivAttachment1.setOnClickListener(this);
		ivAttachment2.setOnClickListener(this);
		ivAttachment3.setOnClickListener(this);
		tvSmzsqkZs.setOnClickListener(this);
		tvSmzsqkYb.setOnClickListener(this);
		tvSmzsqkBzs.setOnClickListener(this);
		tvSfcsldS.setOnClickListener(this);
		tvSfcsldF.setOnClickListener(this);

		tvFwjgGd.setOnClickListener(this);
		tvFwjgYb.setOnClickListener(this);
		tvFwjgPg.setOnClickListener(this);

		tvFwzlHh.setOnClickListener(this);
		tvFwzlYb.setOnClickListener(this);
		tvFwzlBh.setOnClickListener(this);

		ivAttachment12.setOnClickListener(this);
		ivAttachment22.setOnClickListener(this);
		ivAttachment32.setOnClickListener(this);

		tvYyZjxh.setOnClickListener(this);
		tvYyJgyy.setOnClickListener(this);
		tvYyBmq.setOnClickListener(this);
		tvYyQt.setOnClickListener(this);
		tvSubmit2.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Clears the underline and colour of both tabs and hides both form layouts; each tab case then
	 * restores only its own tab and layout.
	 */
	private void resetTab() {
		Drawable drawable = null;
		tvTabFw.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
		tvTabWfw.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);

		tvTabFw.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvTabWfw.setTextColor(getResources().getColor(R.color.left_menu_gray));

		llFw.setVisibility(View.GONE);
		llWfw.setVisibility(View.GONE);
	}

	/**
	 * Single dispatcher for every clickable view; the whole switch sits in one try, so an
	 * exception in any case is printed and the click is otherwise ignored.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		Drawable drawable;
		Intent intent;

		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.textview_tab_fw:
				// Switching tabs keeps the values already entered in the other form; only sffw
				// decides which of the two sets is sent later.
				resetTab();
				drawable = getResources().getDrawable(R.drawable.line_blue);
				tvTabFw.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
				tvTabFw.setTextColor(getResources().getColor(R.color.black));

				llFw.setVisibility(View.VISIBLE);
				sffw = "01";
				break;
			case R.id.textview_tab_wfw:
				resetTab();
				drawable = getResources().getDrawable(R.drawable.line_blue);
				tvTabWfw.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
				tvTabWfw.setTextColor(getResources().getColor(R.color.black));

				llWfw.setVisibility(View.VISIBLE);
				sffw = "02";
				break;
			case R.id.textview_fwtd_fch:
				// resetType greys all five fwtd buttons before one is highlighted; the codes run
				// "01" to "05" in the order of the cases below.
				resetType();
				tvFwtdFch.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvFwtdFch.setTextColor(getResources().getColor(R.color.white));
				fwtd = "01";
				break;
			case R.id.textview_fwtd_h:
				resetType();
				tvFwtdH.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvFwtdH.setTextColor(getResources().getColor(R.color.white));
				fwtd = "02";
				break;
			case R.id.textview_fwtd_yb:
				resetType();
				tvFwtdYb.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvFwtdYb.setTextColor(getResources().getColor(R.color.white));
				fwtd = "03";
				break;
			case R.id.textview_fwtd_c:
				resetType();
				tvFwtdC.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvFwtdC.setTextColor(getResources().getColor(R.color.white));
				fwtd = "04";
				break;
			case R.id.textview_fwtd_fcc:
				resetType();
				tvFwtdFcc.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvFwtdFcc.setTextColor(getResources().getColor(R.color.white));
				fwtd = "05";
				break;
			// A filled slot offers deletion; confirming only nulls the field and restores the
			// placeholder, and the file itself is not deleted here. An empty slot starts the
			// picker.
			case R.id.imageview_attachment_1: // 1
				if (mTempFile1 != null && mTempFile1.exists()) {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要删除图片？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								mTempFile1 = null;
								ivAttachment1.setImageResource(R.drawable.add_attachment_icon);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).setCancelable(false).create().show();
				} else {
					// The slot is remembered because the picked image arrives later through
					// onActivityResult, where chooseAttachSuccess reads attachmentPosition to
					// place it.
					attachmentPosition = 1;
					intent = new Intent();
					intent.setClass(MyOrderEvaluateActivity.this, ChangeIconActivity.class);
					// Request code 102 is answered in onActivityResult by the "changeicon" extra,
					// which chooses gallery or camera.
					startActivityForResult(intent, 102);
				}

				break;
			case R.id.imageview_attachment_2: // 2
				if (mTempFile2 != null && mTempFile2.exists()) {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要删除图片？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								mTempFile2 = null;
								ivAttachment2.setImageResource(R.drawable.add_attachment_icon);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).setCancelable(false).create().show();
				} else {
					attachmentPosition = 2;
					intent = new Intent();
					intent.setClass(MyOrderEvaluateActivity.this, ChangeIconActivity.class);
					startActivityForResult(intent, 102);
				}

				break;
			case R.id.imageview_attachment_3: // 3
				if (mTempFile3 != null && mTempFile3.exists()) {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要删除图片？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								mTempFile3 = null;
								ivAttachment3.setImageResource(R.drawable.add_attachment_icon);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).setCancelable(false).create().show();
				} else {
					attachmentPosition = 3;
					intent = new Intent();
					intent.setClass(MyOrderEvaluateActivity.this, ChangeIconActivity.class);
					startActivityForResult(intent, 102);
				}

				break;
			// Each choice in this group first greys all three buttons and then highlights the
			// tapped one, so exactly one of them shows as selected after a tap.
			case R.id.textview_smzsqk_zs:
				tvSmzsqkZs.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvSmzsqkYb.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvSmzsqkBzs.setBackgroundResource(R.drawable.btn_gray_transltate_corner);

				tvSmzsqkYb.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvSmzsqkZs.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvSmzsqkBzs.setTextColor(getResources().getColor(R.color.left_menu_gray));

				tvSmzsqkZs.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvSmzsqkZs.setTextColor(getResources().getColor(R.color.white));
				smzsqk = "01";
				break;
			case R.id.textview_smzsqk_yb:
				tvSmzsqkZs.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvSmzsqkYb.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvSmzsqkBzs.setBackgroundResource(R.drawable.btn_gray_transltate_corner);

				tvSmzsqkYb.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvSmzsqkZs.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvSmzsqkBzs.setTextColor(getResources().getColor(R.color.left_menu_gray));

				tvSmzsqkYb.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvSmzsqkYb.setTextColor(getResources().getColor(R.color.white));
				smzsqk = "02";
				break;
			case R.id.textview_smzsqk_bzs:
				tvSmzsqkZs.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvSmzsqkYb.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvSmzsqkBzs.setBackgroundResource(R.drawable.btn_gray_transltate_corner);

				tvSmzsqkYb.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvSmzsqkZs.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvSmzsqkBzs.setTextColor(getResources().getColor(R.color.left_menu_gray));

				tvSmzsqkBzs.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvSmzsqkBzs.setTextColor(getResources().getColor(R.color.white));
				smzsqk = "03";
				break;
			// Same two-step reset and highlight as the other groups, with two buttons.
			case R.id.textview_sfcsld_s:
				tvSfcsldS.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvSfcsldF.setBackgroundResource(R.drawable.btn_gray_transltate_corner);

				tvSfcsldF.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvSfcsldS.setTextColor(getResources().getColor(R.color.left_menu_gray));

				tvSfcsldS.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvSfcsldS.setTextColor(getResources().getColor(R.color.white));
				sfcsld = "1";
				break;
			case R.id.textview_sfcsld_f:
				tvSfcsldS.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvSfcsldF.setBackgroundResource(R.drawable.btn_gray_transltate_corner);

				tvSfcsldF.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvSfcsldS.setTextColor(getResources().getColor(R.color.left_menu_gray));

				tvSfcsldF.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvSfcsldF.setTextColor(getResources().getColor(R.color.white));
				sfcsld = "0";
				break;
			case R.id.textview_submit:
				// The text is trimmed before the check, so input made only of spaces counts as
				// empty and blocks submission with a toast.
				evaluate = etEvaluate.getText().toString().trim();
				if (TextUtils.isEmpty(evaluate)) {
					CommonUtils.showToast(MyOrderEvaluateActivity.this, "请输入评价");
					return;
				}

				// Once a review is accepted, this button only retries the attachment upload.
				// Otherwise both submit buttons start the same thread. What is sent depends on sffw
				// (the visible tab), not on which button was tapped.
				if (cEvaluate) {
					new UploadAttachmentThread().start();
				} else {
					new SubmitEvaluateThread().start();
				}
				break;
			// fwjg codes: tvFwjgGd is "01", tvFwjgYb "02" and tvFwjgPg "03".
			case R.id.textview_fwjg_gd: // 服务价格
				tvFwjgGd.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvFwjgYb.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvFwjgPg.setBackgroundResource(R.drawable.btn_gray_transltate_corner);

				tvFwjgYb.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvFwjgGd.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvFwjgPg.setTextColor(getResources().getColor(R.color.left_menu_gray));

				tvFwjgGd.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvFwjgGd.setTextColor(getResources().getColor(R.color.white));
				fwjg = "01";
				break;
			case R.id.textview_fwjg_yb:
				tvFwjgGd.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvFwjgYb.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvFwjgPg.setBackgroundResource(R.drawable.btn_gray_transltate_corner);

				tvFwjgYb.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvFwjgGd.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvFwjgPg.setTextColor(getResources().getColor(R.color.left_menu_gray));

				tvFwjgYb.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvFwjgYb.setTextColor(getResources().getColor(R.color.white));
				fwjg = "02";
				break;
			case R.id.textview_fwjg_pg:
				tvFwjgGd.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvFwjgYb.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvFwjgPg.setBackgroundResource(R.drawable.btn_gray_transltate_corner);

				tvFwjgYb.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvFwjgGd.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvFwjgPg.setTextColor(getResources().getColor(R.color.left_menu_gray));

				tvFwjgPg.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvFwjgPg.setTextColor(getResources().getColor(R.color.white));
				fwjg = "03";
				break;
			// fwzl codes: tvFwzlHh is "01", tvFwzlYb "02" and tvFwzlBh "03".
			case R.id.textview_fwzl_hh: // 服务质量
				tvFwzlHh.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvFwzlYb.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvFwzlBh.setBackgroundResource(R.drawable.btn_gray_transltate_corner);

				tvFwzlYb.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvFwzlHh.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvFwzlBh.setTextColor(getResources().getColor(R.color.left_menu_gray));

				tvFwzlHh.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvFwzlHh.setTextColor(getResources().getColor(R.color.white));
				fwzl = "01";
				break;
			case R.id.textview_fwzl_yb:
				tvFwzlHh.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvFwzlYb.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvFwzlBh.setBackgroundResource(R.drawable.btn_gray_transltate_corner);

				tvFwzlYb.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvFwzlHh.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvFwzlBh.setTextColor(getResources().getColor(R.color.left_menu_gray));

				tvFwzlYb.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvFwzlYb.setTextColor(getResources().getColor(R.color.white));
				fwzl = "02";
				break;
			case R.id.textview_fwzl_bh:
				tvFwzlHh.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvFwzlYb.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
				tvFwzlBh.setBackgroundResource(R.drawable.btn_gray_transltate_corner);

				tvFwzlYb.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvFwzlHh.setTextColor(getResources().getColor(R.color.left_menu_gray));
				tvFwzlBh.setTextColor(getResources().getColor(R.color.left_menu_gray));

				tvFwzlBh.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvFwzlBh.setTextColor(getResources().getColor(R.color.white));
				fwzl = "03";
				break;
			// The yy codes do not follow the order of the cases: tvYyZjxh is "01", tvYyJgyy "02",
			// tvYyBmq "03" and tvYyQt "04".
			case R.id.textview_yy_zjxh:
				resetYy();

				tvYyZjxh.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvYyZjxh.setTextColor(getResources().getColor(R.color.white));
				yy = "01";
				break;
			case R.id.textview_yy_bmq:
				resetYy();

				tvYyBmq.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvYyBmq.setTextColor(getResources().getColor(R.color.white));
				yy = "03";
				break;
			case R.id.textview_yy_jgyy:
				resetYy();

				tvYyJgyy.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvYyJgyy.setTextColor(getResources().getColor(R.color.white));
				yy = "02";
				break;
			case R.id.textview_yy_qt:
				resetYy();

				tvYyQt.setBackgroundResource(R.drawable.btn_yellow_corner);
				tvYyQt.setTextColor(getResources().getColor(R.color.white));
				yy = "04";
				break;
			case R.id.textview_submit_2:
				// evaluate2 is read only here, so text typed after the last tap of this button is
				// not part of the payload.
				evaluate2 = etEvaluate2.getText().toString().trim();
				if (TextUtils.isEmpty(evaluate2)) {
					CommonUtils.showToast(MyOrderEvaluateActivity.this, "请输入评价");
					return;
				}

				// The payload still follows sffw; SubmitEvaluateThread reads evaluate2 only in the
				// "02" branch.
				new SubmitEvaluateThread().start();
				break;
			// Slots of the "02" form use positions 11 to 13 so that chooseAttachSuccess can tell
			// them apart from slots 1 to 3.
			case R.id.imageview_attachment_1_2: // 1
				if (mTempFile12 != null && mTempFile12.exists()) {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要删除图片？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								mTempFile12 = null;
								ivAttachment12.setImageResource(R.drawable.add_attachment_icon);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).setCancelable(false).create().show();
				} else {
					attachmentPosition = 11;
					intent = new Intent();
					intent.setClass(MyOrderEvaluateActivity.this, ChangeIconActivity.class);
					startActivityForResult(intent, 102);
				}

				break;
			case R.id.imageview_attachment_2_2: // 2
				if (mTempFile22 != null && mTempFile22.exists()) {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要删除图片？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								mTempFile22 = null;
								ivAttachment22.setImageResource(R.drawable.add_attachment_icon);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).setCancelable(false).create().show();
				} else {
					attachmentPosition = 12;
					intent = new Intent();
					intent.setClass(MyOrderEvaluateActivity.this, ChangeIconActivity.class);
					startActivityForResult(intent, 102);
				}

				break;
			case R.id.imageview_attachment_3_2: // 3
				if (mTempFile32 != null && mTempFile32.exists()) {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要删除图片？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								mTempFile32 = null;
								ivAttachment32.setImageResource(R.drawable.add_attachment_icon);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).setCancelable(false).create().show();
				} else {
					attachmentPosition = 13;
					intent = new Intent();
					intent.setClass(MyOrderEvaluateActivity.this, ChangeIconActivity.class);
					startActivityForResult(intent, 102);
				}

				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Greys all five fwtd buttons and sets their text colour; the caller then highlights the
	 * chosen one.
	 */
	private void resetType() {
		tvFwtdFch.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
		tvFwtdH.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
		tvFwtdYb.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
		tvFwtdC.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
		tvFwtdFcc.setBackgroundResource(R.drawable.btn_gray_transltate_corner);

		tvFwtdFch.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvFwtdH.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvFwtdYb.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvFwtdC.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvFwtdFcc.setTextColor(getResources().getColor(R.color.left_menu_gray));
	}

	/**
	 * Greys all four yy buttons; the caller then highlights the chosen one.
	 */
	private void resetYy() {
		tvYyZjxh.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
		tvYyBmq.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
		tvYyJgyy.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
		tvYyQt.setBackgroundResource(R.drawable.btn_gray_transltate_corner);

		tvYyZjxh.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvYyBmq.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvYyJgyy.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvYyQt.setTextColor(getResources().getColor(R.color.left_menu_gray));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch runs only for RESULT_OK; a cancelled pick leaves attachmentPosition set but
		// no slot changed.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 3021:
				if (resultCode == Activity.RESULT_OK && data != null) {
					try {
						Uri uri = data.getData();
						if (uri != null) {
							// A new file named after the current time in milliseconds, under
							// PHOTO_DIR, gives each gallery pick its own file, so an earlier
							// slot's file is not overwritten.
							mTempFile = new File(PHOTO_DIR + "/" + System.currentTimeMillis() + ".jpg");

							File dir = new File(mTempFile.getParent());

							// The parent directory is created when missing, and any file with the
							// same name is removed and recreated empty before the image is copied
							// into it.
							if (!dir.exists()) {
								dir.mkdirs();
							}

							if (mTempFile.exists()) {
								mTempFile.delete();
							}

							mTempFile.createNewFile();
							savaPhotoFromUriToUri(this, uri, Uri.fromFile(mTempFile), false);
							// Only a thumbnail is decoded for the ImageView; the full file in
							// mTempFile is what gets uploaded.
							mBitmap = ImageFileUtils.decodeThumbnail(mTempFile.toString());
							chooseAttachSuccess();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// This branch and 3024 decode mTempFile directly, so they rely on mTempFile already
			// naming the result file when the result arrives.
			case 3022:
				try {
					mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
					chooseAttachSuccess();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3024:
				if (resultCode == Activity.RESULT_OK && data != null) {
					try {
						mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
						chooseAttachSuccess();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// ChangeIconActivity returns "changeicon": 1 opens the gallery and 2 the camera; any
			// other value does nothing, and a missing data or extras is caught and printed.
			case 102:
				if (resultCode == Activity.RESULT_OK) {
					try {
						int post = data.getExtras().getInt("changeicon");

						if (post == 1) {
							doPickPhotoFromGallery();
						} else if (post == 2) {
							doTakePhoto();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// The camera result is read from mCurrentPhotoFile; mTempFile gets a new File for the
			// same path, which chooseAttachSuccess then stores in the slot.
			case 3023:
				if (resultCode == Activity.RESULT_OK) {
					try {
						PrintLog.printLine("*****camera with data-current photo file exit=" + mCurrentPhotoFile.exists());
						mTempFile = new File(mCurrentPhotoFile.getAbsolutePath());
						mBitmap = ImageFileUtils.decodeThumbnail(mTempFile.toString());
						chooseAttachSuccess();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// Result of the complaint screen started with request code 1; only RESULT_OK reaches
			// here, and this screen then closes with RESULT_OK too.
			case 1:
				try {
					setResult(Activity.RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Places mBitmap in the ImageView and mTempFile in the file field of the remembered slot; for
	 * example a tap on ivAttachment22 sets position 12, so the picked image lands in
	 * ivAttachment22 and mTempFile22. Position 0 matches no case and changes nothing.
	 */
	private void chooseAttachSuccess() {
		switch (attachmentPosition) {
		case 1:
			ivAttachment1.setImageBitmap(mBitmap);
			mTempFile1 = mTempFile;
			break;
		case 2:
			ivAttachment2.setImageBitmap(mBitmap);
			mTempFile2 = mTempFile;
			break;
		case 3:
			ivAttachment3.setImageBitmap(mBitmap);
			mTempFile3 = mTempFile;
			break;
		case 11:
			ivAttachment12.setImageBitmap(mBitmap);
			mTempFile12 = mTempFile;
			break;
		case 12:
			ivAttachment22.setImageBitmap(mBitmap);
			mTempFile22 = mTempFile;
			break;
		case 13:
			ivAttachment32.setImageBitmap(mBitmap);
			mTempFile32 = mTempFile;
			break;
		}
	}

	/**
	 * Uploads the photos of the form chosen by sffw, one slot after another, and posts
	 * UPLOAD_ATTACHMENT_SUCCESS only if none of them failed.
	 */
	private class UploadAttachmentThread extends Thread {

		@Override
		public void run() {
			super.run();
			boolean isSuccess = true;
			// 开始存储数据
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);

			try {
				// Without a network it shows a toast, closes the dialog and stops; an exception
				// from the check itself is printed and the upload goes on.
				if (!CommonUtils.isNetworkAvailable(MyOrderEvaluateActivity.this)) {
					message = getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// success is the field shared with uploadAttach's response handler, which sets it
				// to true only on status "1".
				success = false;

				// Only the three slots of the current form are considered; photos picked in the
				// other tab are not sent.
				if ("01".equalsIgnoreCase(sffw)) {
					// A slot is sent only when it holds an existing file not yet marked as
					// uploaded; empty slots are skipped and do not count as failures.
					if (mTempFile1 != null && mTempFile1.exists() && cFile1 == false) {
						// A file larger than CommonUtils.MAX_FILE_SIZE is swapped for the result
						// of compressFile, and the field keeps the new file, so a retry does not
						// compress it again.
						if (mTempFile1.length() > CommonUtils.MAX_FILE_SIZE) {
							mTempFile1 = CommonUtils.compressFile(mTempFile1);
							uploadAttach(mTempFile1);
						} else {
							uploadAttach(mTempFile1);
						}

						// The result is read from the shared success field; on failure the current
						// message text is shown and the slot stays unmarked for the next attempt.
						if (success) {
							cFile1 = true;
						} else {
							isSuccess = false;
							msg = new Message();
							msg.what = SHOW_TOAST_MESSAGE;
							msg.obj = message;
							myHandler.sendMessage(msg);
						}
					}
					if (mTempFile2 != null && mTempFile2.exists() && cFile2 == false) {
						if (mTempFile2.length() > CommonUtils.MAX_FILE_SIZE) {
							mTempFile2 = CommonUtils.compressFile(mTempFile2);
							uploadAttach(mTempFile2);
						} else {
							uploadAttach(mTempFile2);
						}

						if (success) {
							cFile2 = true;
						} else {
							isSuccess = false;
							msg = new Message();
							msg.what = SHOW_TOAST_MESSAGE;
							msg.obj = message;
							myHandler.sendMessage(msg);
						}
					}
					if (mTempFile3 != null && mTempFile3.exists() && cFile3 == false) {
						if (mTempFile3.length() > CommonUtils.MAX_FILE_SIZE) {
							mTempFile3 = CommonUtils.compressFile(mTempFile3);
							uploadAttach(mTempFile3);
						} else {
							uploadAttach(mTempFile3);
						}

						if (success) {
							cFile3 = true;
						} else {
							isSuccess = false;
							msg = new Message();
							msg.what = SHOW_TOAST_MESSAGE;
							msg.obj = message;
							myHandler.sendMessage(msg);
						}
					}
				} else {
					// Same per-slot steps as above for the "02" form's slots 11 to 13 and their
					// cFile flags.
					if (mTempFile12 != null && mTempFile12.exists() && cFile12 == false) {
						if (mTempFile12.length() > CommonUtils.MAX_FILE_SIZE) {
							mTempFile12 = CommonUtils.compressFile(mTempFile12);
							uploadAttach(mTempFile12);
						} else {
							uploadAttach(mTempFile12);
						}

						if (success) {
							cFile12 = true;
						} else {
							isSuccess = false;
							msg = new Message();
							msg.what = SHOW_TOAST_MESSAGE;
							msg.obj = message;
							myHandler.sendMessage(msg);
						}
					}
					if (mTempFile22 != null && mTempFile22.exists() && cFile22 == false) {
						if (mTempFile22.length() > CommonUtils.MAX_FILE_SIZE) {
							mTempFile22 = CommonUtils.compressFile(mTempFile22);
							uploadAttach(mTempFile22);
						} else {
							uploadAttach(mTempFile22);
						}

						if (success) {
							cFile22 = true;
						} else {
							isSuccess = false;
							msg = new Message();
							msg.what = SHOW_TOAST_MESSAGE;
							msg.obj = message;
							myHandler.sendMessage(msg);
						}
					}
					if (mTempFile32 != null && mTempFile32.exists() && cFile32 == false) {
						if (mTempFile32.length() > CommonUtils.MAX_FILE_SIZE) {
							mTempFile32 = CommonUtils.compressFile(mTempFile32);
							uploadAttach(mTempFile32);
						} else {
							uploadAttach(mTempFile32);
						}

						if (success) {
							cFile32 = true;
						} else {
							isSuccess = false;
							msg = new Message();
							msg.what = SHOW_TOAST_MESSAGE;
							msg.obj = message;
							myHandler.sendMessage(msg);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// An exception anywhere in the upload block counts as a failure, so the finishing
				// step is not reached on this run.
				isSuccess = false;
				message = getString(R.string.error_code_message_unknown);
			}

			// isSuccess stays true when no slot needed sending; for example, a review with no
			// photos goes straight to UPLOAD_ATTACHMENT_SUCCESS and the screen closes or opens the
			// complaint screen.
			if (isSuccess) {
				myHandler.sendEmptyMessage(UPLOAD_ATTACHMENT_SUCCESS);
			}
			// The dialog is closed after the success message is queued, on both outcomes.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Shared by both threads and the HTTP response handlers: message holds the latest text to
	 * show, and success the outcome of the latest request.
	 */
	String message = null;
	boolean success = false;

	/**
	 * 上传附件
	 */
	private void uploadAttach(File file) {
		// Cleared first so that a failed or unanswered request leaves success false and counts as
		// a failed upload.
		success = false;
		try {
			// Sends the order's sn with the file; status "1" sets success, and any other status
			// keeps it false, with the server's message kept for the toast.
			ApiClient.uploadReviewFile("YOUR_APP_ID", username, password, order.getSn(), file, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
					try {
						PrintLog.printLine("*****onSuccess=" + json.toString());

						if (json != null) {
							String returnStatus = json.optString("status");
							if ("1".equalsIgnoreCase(returnStatus)) {
								success = true;
								message = json.optString("message");
							} else {
								message = json.optString("message");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// A transport or HTTP failure leaves success false and sets a generic error text.
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					PrintLog.printLine("*****onFaile=" + responseString);
					message = getString(R.string.error_unknow);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the review JSON from the current form, sends it, shows the resulting message and, on
	 * acceptance, posts EVALUATE_SUCCESS so the photo upload follows.
	 */
	private class SubmitEvaluateThread extends Thread {

		@Override
		public void run() {
			super.run();
			// 开始存储数据
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);

			try {
				// Same network check as the upload thread: no network shows a toast, closes the
				// dialog and ends the thread.
				if (!CommonUtils.isNetworkAvailable(MyOrderEvaluateActivity.this)) {
					message = getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				success = false;
				// Cleared on each submission so that a status "2" from an earlier attempt does not
				// send a later accepted review to the complaint screen.
				isComplain = false;

				// sn and qyid come from the Order in both forms; the remaining keys depend on
				// sffw.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("sn", order.getSn());
				jsonObject.put("qyid", order.getQyid());

				// "01" form: smzsqk goes out under the key "sfsm", sfcsld under "sfsld" and the
				// text under "py", next to fwtd, fwjg, fwzl and sffw.
				if ("01".equalsIgnoreCase(sffw)) {
					jsonObject.put("fwtd", fwtd);
					jsonObject.put("sfsm", smzsqk);
					jsonObject.put("sfsld", sfcsld);
					jsonObject.put("py", evaluate);
					jsonObject.put("sffw", sffw);
					jsonObject.put("fwjg", fwjg);
					jsonObject.put("fwzl", fwzl);
				} else {
					// "02" form: only the second text box, sffw and the yy reason code are sent.
					jsonObject.put("py", evaluate2);
					jsonObject.put("sffw", sffw);
					jsonObject.put("yy", yy);
				}

				ApiClient.submitOrderReview("YOUR_APP_ID", BaseActivity.username, password, jsonObject.toString(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
						try {
							PrintLog.printLine("*****onSuccess=" + json.toString());

							if (json != null) {
								String returnStatus = json.optString("status");
								// Status "1" accepts the review; cEvaluate makes later taps of the
								// first submit button retry only the uploads.
								if ("1".equalsIgnoreCase(returnStatus)) {
									success = true;
									cEvaluate = true;
									message = json.optString("message");
								} else if ("2".equalsIgnoreCase(returnStatus)) {
									success = true;
									cEvaluate = true;
									message = json.optString("message");

									isComplain = true;
								} else {
									// Any other status leaves success false; the server's message
									// is shown and nothing is uploaded.
									message = json.optString("message");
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
				// A failure while building or sending the request replaces message with a generic
				// error text and keeps success false.
				message = getString(R.string.error_code_message_unknown);
			}

			// The toast is shown for every outcome with whatever message holds at this point.
			msg = new Message();
			msg.what = SHOW_TOAST_MESSAGE;
			msg.obj = message;
			myHandler.sendMessage(msg);

			// The attachment upload is chained from here, or from a later submit once the review
			// was accepted, so attachments are never sent for a review that was not accepted.
			if (success) {
				myHandler.sendEmptyMessage(EVALUATE_SUCCESS);
			}

			// Posted after EVALUATE_SUCCESS, so the dialog from this thread closes once the upload
			// thread has been started.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
