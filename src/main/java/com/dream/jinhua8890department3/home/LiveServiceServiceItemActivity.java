/*
 * Shows one service item of a company, with its paged list of user evaluations, and lets the user
 * place an order for it with up to three image attachments. onCreate reads the Company and
 * CompanyServerItem extras and starts LoadServiceDetailThread, which fetches the item detail and
 * the first evaluation page; pulling the scroll view starts LoadEvaluatesThread. Submitting runs
 * SubmitOrderThread, whose success message starts UploadAttachmentsThread, whose success message
 * clears the form, opens MyOrderListActivity and finishes. Background threads and HTTP callbacks
 * share the fields message, success, sn, page, cOrder and cFile1..3, and reach the views only by
 * posting to myHandler.
 */
package com.dream.jinhua8890department3.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.BaseChoosePictureActivity;
import com.dream.jinhua8890department3.ChangeIconActivity;
import com.dream.jinhua8890department3.KeyboardUtils;
import com.dream.jinhua8890department3.ListBaseAdapter;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.PictureViewActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.ImageFileUtils;
import com.dream.jinhua8890department3.util.ImageOptions;
import com.dream.jinhua8890department3.util.ImageOptionsFactory;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.me.MyOrderListActivity;
import com.dream.jinhua8890department3.model.Company;
import com.dream.jinhua8890department3.model.CompanyServerItem;
import com.dream.jinhua8890department3.model.Evaluate;
import com.dream.jinhua8890department3.model.Url;
import com.dream.jinhua8890department3.view.ExpandListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * “服务项目” 界面
 */
public class LiveServiceServiceItemActivity extends BaseChoosePictureActivity implements
		View.OnClickListener {

	@BindView(R.id.textview_back)
	TextView tvBack;
	@BindView(R.id.textview_title)
	TextView tvTitle;
	@BindView(R.id.textview_submit)
	TextView tvSubmit;
	@BindView(R.id.scrollview)
	PullToRefreshScrollView mPullToRefreshScrollView;
	@BindView(R.id.pull_refresh_list)
	ExpandListView elvEva;
	@BindView(R.id.textview_company_name)
	TextView tvCompanyName;
	@BindView(R.id.textview_fwlx)
	TextView tvFwlx;
	@BindView(R.id.textview_sfbz)
	TextView tvSfbz;
	@BindView(R.id.textview_fwsj)
	TextView tvFwsj;
	@BindView(R.id.textview_fwfs)
	TextView tvFwfs;
	@BindView(R.id.textview_rlzy)
	TextView tvRlzy;
	@BindView(R.id.textview_mark)
	TextView tvMark;
	@BindView(R.id.textview_total_orders)
	TextView tvTotalOrders;
	@BindView(R.id.textview_month_orders)
	TextView tvMOnthOrders;
	@BindView(R.id.edittext_name)
	EditText etName;
	@BindView(R.id.edittext_phone)
	EditText etPhone;
	@BindView(R.id.edittext_mark)
	EditText etMark;
	@BindView(R.id.edittext_address)
	EditText etAddress;
	@BindView(R.id.edittext_request)
	EditText etRequest;
	@BindView(R.id.imageview_attachment_1)
	ImageView ivAttachment1;
	@BindView(R.id.imageview_attachment_2)
	ImageView ivAttachment2;
	@BindView(R.id.imageview_attachment_3)
	ImageView ivAttachment3;

	private ProgressDialog mProgressDialog;
	private String typeAsk = "1";
	private String sex = "男";
	/**
	 * name, phone, address, request and mark are copied from the inputs on each submit tap and
	 * sent by SubmitOrderThread as the order's contact fields.
	 */
	private String name = "";
	private String phone = "";
	private String address = "";
	private String request = "";
	private String mark = "";
	/**
	 * Slot (1 to 3) that the next picked image fills; set just before the chooser opens and read
	 * by chooseAttachSuccess, where 0 or any other value fills no slot.
	 */
	private int attachmentPosition = 0;
	/**
	 * Set by the order callback once the server accepts an order; from then on a submit tap only
	 * runs the attachment upload against sn.
	 */
	private boolean cOrder = false;
	/**
	 * Each cFile flag marks its slot as already uploaded to the current order, so a later upload
	 * pass skips it.
	 */
	private boolean cFile1 = false;
	private boolean cFile2 = false;
	private boolean cFile3 = false;
	// 以下变量对应于附件图片文件
	public File mTempFile1;
	/**
	 * A null slot file means the slot is empty; chooseAttachSuccess fills it, and the delete
	 * dialog or a finished upload clears it.
	 */
	public File mTempFile2;
	public File mTempFile3;
	/**
	 * Order number from the order response, passed with every attachment upload.
	 */
	private String sn = "";
	/**
	 * Built lazily by REFRESH_EVA_VIEW and dropped on pull-down so the next refresh builds a fresh
	 * one.
	 */
	private EvaluateAdapter adapterEva;

	// 和Bundle有关的键值
	public static String INTENT_KEY_COMPANY_SERVER_ITEM = "company_server_item";
	/**
	 * Callers must put a Serializable Company and CompanyServerItem under these keys; both are
	 * read unchecked by the load threads and getEvas.
	 */
	public static String INTENT_KEY_COMPANY = "company";

	// 和Handler有关的常量
	private static final int REFRESH_VIEW = 1;
	/**
	 * The handler constants only need to be distinct from each other; their values carry no
	 * meaning.
	 */
	private static final int REFRESH_EVA_VIEW = 10;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int SEND_ORDER_SUCCESS = 5;
	private static final int UPLOAD_ATTACHMENT_SUCCESS = 20;

	// 评价部分列表
	private List<Evaluate> mListEvaluate = new ArrayList<Evaluate>();
	/**
	 * Next evaluation page to request; getEvas raises it by one per non-empty page, and a
	 * pull-down resets it.
	 */
	private int page = MyApplication.DEFAULT_PAGE_START;
	// 从上一个界面传入过来的数据
	private CompanyServerItem companyServerItem;
	/**
	 * companyServerItem may be swapped for the fetched detail object by LoadServiceDetailThread.
	 */
	private Company company;

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there; it is
	 * the only path by which the background threads touch views or dialogs.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// Each text below is blanked when the value is empty or the literal string
					// "null", so neither shows on screen.
					if (company != null) {
						String companyName = company.getName();
						if (TextUtils.isEmpty(companyName)
								|| "null".equalsIgnoreCase(companyName)) {
							companyName = "";
						}
						tvCompanyName.setText(companyName);
					}
					if (companyServerItem != null) {
						String fwlx = companyServerItem.getMc();
						if (TextUtils.isEmpty(fwlx)
								|| "null".equalsIgnoreCase(fwlx)) {
							fwlx = "";
						}
						tvFwlx.setText(fwlx);
						String sfbz = companyServerItem.getSfbz();
						if (TextUtils.isEmpty(sfbz)
								|| "null".equalsIgnoreCase(sfbz)) {
							sfbz = "";
						}
						tvSfbz.setText(sfbz);
						String fwsj = companyServerItem.getFwsj();
						if (TextUtils.isEmpty(fwsj)
								|| "null".equalsIgnoreCase(fwsj)) {
							fwsj = "";
						}
						tvFwsj.setText(fwsj);
						String fwfs = companyServerItem.getFwfs();
						if (TextUtils.isEmpty(fwfs)
								|| "null".equalsIgnoreCase(fwfs)) {
							fwfs = "";
						}
						tvFwfs.setText(fwfs);
						String rlzy = companyServerItem.getRlzy();
						if (TextUtils.isEmpty(rlzy)
								|| "null".equalsIgnoreCase(rlzy)) {
							rlzy = "";
						}
						tvRlzy.setText(rlzy);
						String bz = companyServerItem.getBz();
						if (TextUtils.isEmpty(bz) || "null".equalsIgnoreCase(bz)) {
							bz = "";
						}
						tvMark.setText(bz);
						String total = companyServerItem.getLjdds();
						if (TextUtils.isEmpty(total)
								|| "null".equalsIgnoreCase(total)) {
							total = "";
						}
						tvTotalOrders.setText(total);
						String month = companyServerItem.getBydds();
						if (TextUtils.isEmpty(month)
								|| "null".equalsIgnoreCase(month)) {
							month = "";
						}
						tvMOnthOrders.setText(month);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case REFRESH_EVA_VIEW:
				try {
					// The first refresh wraps the shared mListEvaluate in an adapter; later ones
					// only notify, since rows are appended to that same list.
					if (adapterEva == null) {
						adapterEva = new EvaluateAdapter(
								LiveServiceServiceItemActivity.this,
								mListEvaluate);
						elvEva.setAdapter(adapterEva);
					} else {
						adapterEva.notifyDataSetChanged();
					}
					// Ends the pull animation whether this refresh came from a pull-down, a
					// pull-up or the initial load.
					mPullToRefreshScrollView.onRefreshComplete();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// The previous dialog is dismissed before being replaced, so overlapping
					// threads leave only one visible.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = CommonUtils.createProgressDialog(
							LiveServiceServiceItemActivity.this,
							(String) msg.obj);
					mProgressDialog.show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// A null msg.obj throws inside this try and is only printed, so no toast
					// appears.
					CommonUtils.showToast(LiveServiceServiceItemActivity.this,
							msg.obj.toString());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case SEND_ORDER_SUCCESS:
				// The order was accepted and sn is set, so attachments can now be sent against it.
				try {
					new UploadAttachmentsThread().start();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case UPLOAD_ATTACHMENT_SUCCESS:
				try {
					// 刷新界面
					etName.setText("");
					etPhone.setText("");
					etAddress.setText("");
					etRequest.setText("");
					etMark.setText("");
					ivAttachment1.setImageResource(R.drawable.add_attachment_icon);
					ivAttachment2.setImageResource(R.drawable.add_attachment_icon);
					ivAttachment3.setImageResource(R.drawable.add_attachment_icon);
					cOrder = cFile1 = cFile2 = cFile3 = false;
					mTempFile1 = mTempFile2 = mTempFile3 = null;

					Intent intent = new Intent();
					intent.setClass(LiveServiceServiceItemActivity.this,
							MyOrderListActivity.class);
					LiveServiceServiceItemActivity.this.startActivity(intent);
					LiveServiceServiceItemActivity.this.finish();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Shared by all threads and HTTP callbacks: each request resets success before it starts and
	 * its callback writes message, so the latest writer wins.
	 */
	String message = null;
	boolean success = false;

	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound before initViews and before the prefill below, and the extras are read
		// before LoadServiceDetailThread starts because that thread reads company and
		// companyServerItem.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_service_service_item_activity);
		ButterKnife.bind(this);

		try {
			Intent intent = getIntent();
			companyServerItem = (CompanyServerItem) intent
					.getSerializableExtra(INTENT_KEY_COMPANY_SERVER_ITEM);
			company = (Company) intent.getSerializableExtra(INTENT_KEY_COMPANY);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		initViews();
		new LoadServiceDetailThread().start();
		
		// 在输入框中初始化值
		try {
			// Prefills name, phone and address from the logged-in user, skipping values that are
			// empty or the literal "null".
			if (MyApplication.user != null) {
				String realName = MyApplication.user.getRealname();
				if (!TextUtils.isEmpty(realName)
						&& !"null".equalsIgnoreCase(realName)) {
					etName.setText(realName);
				}
				String mobile = MyApplication.user.getPhone();
				if (!TextUtils.isEmpty(mobile) && !"null".equalsIgnoreCase(mobile)) {
					etPhone.setText(mobile);
				}
				String address = MyApplication.user.getAddress();
				if (!TextUtils.isEmpty(address)
						&& !"null".equalsIgnoreCase(address)) {
					etAddress.setText(address);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 初始化各个View
	 */
	private void initViews() {
		tvTitle.setText("服务项目");

		tvBack.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);

		ivAttachment1.setOnClickListener(this);
		ivAttachment2.setOnClickListener(this);
		ivAttachment3.setOnClickListener(this);

		// OnRefreshListener2 gives separate callbacks for pull-down (reload from the first page)
		// and pull-up (append the next page).
		mPullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						PrintLog.printLine("*******pull down to refresh---clear");
						// Clears the rows and detaches the adapter so REFRESH_EVA_VIEW rebuilds
						// it, then restarts paging at DEFAULT_PAGE_START.
						mListEvaluate.clear();
						if (adapterEva != null) {
							adapterEva.notifyDataSetChanged();
							adapterEva = null;
							elvEva.setAdapter(null);
						}
						page = MyApplication.DEFAULT_PAGE_START;
						new LoadEvaluatesThread().start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						PrintLog.printLine("*******pull down to refresh---add");
						// Keeps the current rows and requests the page held in page, so new
						// results are appended.
						new LoadEvaluatesThread().start();
					}

				});
	}

	 @Override
	protected void onResume() {
		super.onResume();

	}

	 @Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				KeyboardUtils.hideKeyboard(this, etName);
				LiveServiceServiceItemActivity.this.finish();
				break;
			case R.id.textview_submit:
				// The three required fields are checked in order and only the first missing one is
				// reported; request and mark may be empty.
				name = etName.getText().toString().trim();
				phone = etPhone.getText().toString().trim();
				mark = etMark.getText().toString().trim();
				address = etAddress.getText().toString().trim();
				request = etRequest.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					CommonUtils.showToast(
							LiveServiceServiceItemActivity.this, "请输入联系人姓名");
				} else if (TextUtils.isEmpty(phone)) {
					CommonUtils.showToast(
							LiveServiceServiceItemActivity.this, "请输入联系人电话");
				} else if (TextUtils.isEmpty(address)) {
					CommonUtils.showToast(
							LiveServiceServiceItemActivity.this, "请输入服务地址");
				} else if (cOrder) {
					// The order was placed by an earlier submit whose uploads did not all go up:
					// only the attachments not yet sent go to that order, and no second order is
					// placed.
					new UploadAttachmentsThread().start();
				} else {
					new SubmitOrderThread().start();
				}
				break;
			case R.id.imageview_attachment_1:
				// A filled slot offers removal; an empty one records the slot and opens
				// ChangeIconActivity with request code 102, whose answer is handled in
				// onActivityResult.
				if (mTempFile1 != null && mTempFile1.exists()) {
					new AlertDialog.Builder(this).setTitle("提示")
							.setMessage("您确定要删除图片？")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									try {
										// Removal only drops the reference and restores the
										// placeholder; the file on disk and the cFile1 flag are
										// left as they are.
										mTempFile1 = null;
										ivAttachment1.setImageResource(R.drawable.add_attachment_icon);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}).setCancelable(false).create().show();
				} else {
					attachmentPosition = 1;
					Intent choiceIntent = new Intent();
					choiceIntent.setClass(LiveServiceServiceItemActivity.this,
							ChangeIconActivity.class);
					startActivityForResult(choiceIntent, 102);
				}
				break;
			case R.id.imageview_attachment_2:
				if (mTempFile2 != null && mTempFile2.exists()) {
					new AlertDialog.Builder(this).setTitle("提示")
							.setMessage("您确定要删除图片？")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									try {
										mTempFile2 = null;
										ivAttachment2.setImageResource(R.drawable.add_attachment_icon);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}).setCancelable(false).create().show();
				} else {
					attachmentPosition = 2;
					Intent choiceIntent = new Intent();
					choiceIntent.setClass(LiveServiceServiceItemActivity.this,
							ChangeIconActivity.class);
					startActivityForResult(choiceIntent, 102);
				}
				break;
			case R.id.imageview_attachment_3:
				if (mTempFile3 != null && mTempFile3.exists()) {
					new AlertDialog.Builder(this).setTitle("提示")
							.setMessage("您确定要删除图片？")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									try {
										mTempFile3 = null;
										ivAttachment3.setImageResource(R.drawable.add_attachment_icon);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}).setCancelable(false).create().show();
				} else {
					attachmentPosition = 3;
					Intent choiceIntent = new Intent();
					choiceIntent.setClass(LiveServiceServiceItemActivity.this,
							ChangeIconActivity.class);
					startActivityForResult(choiceIntent, 102);
				}

				break;
			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. Each image branch sets the inherited mTempFile and
		// mBitmap, then chooseAttachSuccess places them in the slot chosen by attachmentPosition.
		if (RESULT_OK == resultCode) {
			try {
				switch (requestCode) {
				case 3023:
					if (resultCode == RESULT_OK) {
						try {
							// Camera result: the inherited mCurrentPhotoFile holds the photo, and
							// a thumbnail is decoded for display.
							PrintLog.printLine("*****camera with data-current photo file exit="
									+ mCurrentPhotoFile.exists());

							mTempFile = new File(
									mCurrentPhotoFile.getAbsolutePath());

							mBitmap = ImageFileUtils.decodeThumbnail(mTempFile
									.toString());
							chooseAttachSuccess();

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					break;
				case 3022:
					if (resultCode == RESULT_OK) {
						try {
							// The image already sits at mTempFile, so it is decoded in full rather
							// than as a thumbnail.
							mBitmap = BitmapFactory.decodeFile(mTempFile
									.toString());
							chooseAttachSuccess();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					break;
				case 3021:
					if (resultCode == RESULT_OK && data != null) {
						try {
							// The returned content URI is copied into a fresh file named by the
							// current millisecond time under PHOTO_DIR, so the upload later reads
							// a plain local file.
							Uri imgUri = data.getData();
							if (null != imgUri) {
								// 0.初始化mTempFile
								mTempFile = new File(PHOTO_DIR + "/"
										+ System.currentTimeMillis() + ".jpg");

								// 0.1判断存放图片的路径是否存在,不存在则创建
								File file = new File(mTempFile.getParent());
								if (!file.exists()) {
									file.mkdirs();
								}

								// 0.2如果该文件已存在则删除
								if (mTempFile.exists()) {
									mTempFile.delete();
								}

								// 1.创建文件
								mTempFile.createNewFile();
								// 2.保存到新创建的Uri
								savaPhotoFromUriToUri(
										LiveServiceServiceItemActivity.this,
										imgUri, Uri.fromFile(mTempFile), false);

								mBitmap = ImageFileUtils.decodeThumbnail(mTempFile
										.toString());

								chooseAttachSuccess();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					break;
				case 102:
					try {
						// ChangeIconActivity answers with the int extra "changeicon": 1 opens the
						// gallery, 2 the camera, and other values do nothing; a null data intent
						// throws here and is caught.
						Bundle bundle = data.getExtras();
						int choice = bundle.getInt("changeicon");
						if (choice == 1) // 相册
						{
							doPickPhotoFromGallery();
						} else if (choice == 2) { // 相机
							doTakePhoto();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				case 3024:
					if (resultCode == RESULT_OK && data != null) {
						// Unlike the other file branch, this one also needs a non-null data intent
						// before it decodes mTempFile.
						mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
						chooseAttachSuccess();
					}
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 将图片显示到imageview上面去
	 */
	private void chooseAttachSuccess() {
		// Example: with attachmentPosition 2, ivAttachment2 shows mBitmap and mTempFile2 becomes
		// the same File object as mTempFile.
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
		default:
			break;
		}
	}

	/**
	 * 异步提交订单线程
	 */
	private class SubmitOrderThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = LiveServiceServiceItemActivity.this
					.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			try {
				// 网络连接不可用，则直接退出
				// 只在主线程中才能提示用户
				if (!CommonUtils
						.isNetworkAvailable(LiveServiceServiceItemActivity.this)) {
					// With no network the thread toasts, refreshes the view, dismisses the dialog
					// and ends without a request.
					message = LiveServiceServiceItemActivity.this
							.getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				success = false;
				// Keys are the ones the order call expects: company id and name, service bm and
				// mc, then contact name, phone, address, request and remark.
				JSONObject paramsObj = new JSONObject();
				paramsObj.put("qyid", company.getId());
				paramsObj.put("qyname", company.getName());
				paramsObj.put("fwbm", companyServerItem.getBm());
				paramsObj.put("fwname", companyServerItem.getMc());
				paramsObj.put("lxr", name);
				paramsObj.put("lxdh", phone);
				paramsObj.put("lxdz", address);
				paramsObj.put("fwyq", request);
				paramsObj.put("bz", mark);

				ApiClient.submitOrder("YOUR_API_KEY",
						BaseActivity.username, password, paramsObj.toString(),
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								try {
									PrintLog.printLine("*****onSuccess="
											+ response.toString());

									// 解析返回结果
									if (response != null) {
										String status = response
												.optString("status");
										// Status "1" marks acceptance; only then are success,
										// cOrder and sn set.
										if ("1".equalsIgnoreCase(status)) {
											success = true;
											cOrder = true;
											sn = response.optString("sn");
											message = response
													.optString("message");
										} else {
											message = response
													.optString("message");
										}
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String errString,
									Throwable arg3) {
								PrintLog.printLine("*****onFaile=" + errString);
								message = LiveServiceServiceItemActivity.this
										.getString(R.string.error_unknow);
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
				// A null company or item, or a failing JSON put, ends up here and only sets a
				// generic message.
				message = LiveServiceServiceItemActivity.this
						.getString(R.string.error_code_message_unknown);
			}

			// 显示结果
			msg = new Message();
			msg.what = SHOW_TOAST_MESSAGE;
			msg.obj = message;
			myHandler.sendMessage(msg);

			// success is true only if the order callback accepted the order.
			if (success) {
				myHandler.sendEmptyMessage(SEND_ORDER_SUCCESS);
			}

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * 异步获取服务介绍线程
	 */
	private class LoadServiceDetailThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = LiveServiceServiceItemActivity.this
					.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			try {
				// 网络连接不可用，则直接退出
				// 只在主线程中才能提示用户
				if (!CommonUtils
						.isNetworkAvailable(LiveServiceServiceItemActivity.this)) {
					message = LiveServiceServiceItemActivity.this
							.getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// 获取服务详情
			try {
				success = false;
				ApiClient.deleteServiceReview("YOUR_API_KEY",
						company.getId(), companyServerItem.getBm(),
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								try {
									PrintLog.printLine("*****onSuccess="
											+ response.toString());

									// 解析返回结果
									if (response != null) {
										String status = response
												.optString("status");
										if ("1".equalsIgnoreCase(status)) {
											success = true;
											String detail = response
													.optString("detail");
											if (!TextUtils.isEmpty(detail)
													&& !"null"
															.equalsIgnoreCase(detail)) {
												// The "detail" string is parsed as a
												// CompanyServerItem, and bm and mc are copied over
												// from the item passed in so the code and name shown
												// stay those of the caller.
												CompanyServerItem tempItem = JSON
														.parseObject(
																detail,
																CompanyServerItem.class);
												if (tempItem != null) {
													String bm = companyServerItem
															.getBm();
													String mc = companyServerItem
															.getMc();
													companyServerItem = tempItem;
													companyServerItem
															.setBm(bm);
													companyServerItem
															.setMc(mc);
												}
											}
										} else {
											message = response
													.optString("message");
										}
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String errString,
									Throwable arg3) {
								PrintLog.printLine("*****onFaile=" + errString);
								message = LiveServiceServiceItemActivity.this
										.getString(R.string.error_unknow);
							}
						});
			} catch (Exception ex) {
				ex.printStackTrace();
				message = LiveServiceServiceItemActivity.this
						.getString(R.string.error_code_message_unknown);
			}

			// 获取最新评论信息
			try {
				// The list is cleared and getEvas asks for the page currently held in page.
				mListEvaluate.clear();
				getEvas();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// 显示结果
			if (!success) {
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}

			// The item fields are drawn first, then the evaluation list, then the dialog closes.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(REFRESH_EVA_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * 异步获取评价列表线程
	 */
	private class LoadEvaluatesThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = LiveServiceServiceItemActivity.this
					.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			try {
				// 网络连接不可用，则直接退出
				if (!CommonUtils
						.isNetworkAvailable(LiveServiceServiceItemActivity.this)) {
					message = LiveServiceServiceItemActivity.this
							.getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					// Even without a network the list refresh is posted, since it is what ends the
					// pull animation.
					myHandler.sendEmptyMessage(REFRESH_EVA_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				success = false;
				// message is cleared so the toast below only appears if a callback or exception
				// sets one during this load.
				message = null;
				getEvas();
			} catch (Exception ex) {
				ex.printStackTrace();
				message = LiveServiceServiceItemActivity.this
						.getString(R.string.error_unknow);
			}

			// 显示结果
			if (!TextUtils.isEmpty(message)) {
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}

			myHandler.sendEmptyMessage(REFRESH_EVA_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * 异步上传附件图片线程
	 */
	private class UploadAttachmentsThread extends Thread {
		/**
		 * Uploads each slot that has an existing file not yet sent: a file over MAX_FILE_SIZE is
		 * compressed first, success sets the slot's flag, and failure toasts and clears done.
		 * Example: slot 1 succeeds and slot 2 fails, so cFile1 is true, done is false and the form
		 * stays; cOrder is true, so the next submit only retries slot 2.
		 */
		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = LiveServiceServiceItemActivity.this
					.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			// 只在主线程中才能提示用户
			try {
				if (!CommonUtils
						.isNetworkAvailable(LiveServiceServiceItemActivity.this)) {
					message = LiveServiceServiceItemActivity.this
							.getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// done starts true, so an order with no attachments, or with all of them already sent,
			// goes straight to UPLOAD_ATTACHMENT_SUCCESS.
			boolean done = true;
			try {
				// 上传第1个附件
				success = false;
				if (mTempFile1 != null && mTempFile1.exists() && !cFile1) {
					// A file over CommonUtils.MAX_FILE_SIZE is replaced in its slot by the
					// compressed result, so any later pass uploads that same compressed file.
					if (mTempFile1.length() > CommonUtils.MAX_FILE_SIZE) {
						mTempFile1 = CommonUtils.compressFile(mTempFile1);
						uploadAttach(mTempFile1);
					} else
						uploadAttach(mTempFile1);

					if (success) {
						cFile1 = true;
					} else {
						done = false;
						msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				}

				// 上传第2个附件
				success = false;
				if (mTempFile2 != null && mTempFile2.exists() && !cFile2) {
					if (mTempFile2.length() > CommonUtils.MAX_FILE_SIZE) {
						mTempFile2 = CommonUtils.compressFile(mTempFile2);
						uploadAttach(mTempFile2);
					} else
						uploadAttach(mTempFile2);

					if (success) {
						cFile2 = true;
					} else {
						done = false;
						msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				}

				// 上传第3个附件
				success = false;
				if (mTempFile3 != null && mTempFile3.exists() && !cFile3) {
					if (mTempFile3.length() > CommonUtils.MAX_FILE_SIZE) {
						mTempFile3 = CommonUtils.compressFile(mTempFile3);
						uploadAttach(mTempFile3);
					} else
						uploadAttach(mTempFile3);

					if (success) {
						cFile3 = true;
					} else {
						done = false;
						msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				message = LiveServiceServiceItemActivity.this
						.getString(R.string.error_code_message_unknown);
			}

			// The form is reset and the screen left only when no slot failed; otherwise the flags
			// keep what was already sent.
			if (done) {
				// 一切完成后，刷新界面
				myHandler.sendEmptyMessage(UPLOAD_ATTACHMENT_SUCCESS);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * 获取指定单位企业的评价信息
	 * 
	 * @throws ConnectTimeoutException
	 * @throws JSONException
	 */
	private void getEvas() throws ConnectTimeoutException, JSONException {
		ApiClient.submitServiceReview("YOUR_API_KEY",
				company.getId(), companyServerItem.getBm(), page,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess="
									+ response.toString());

							// 解析返回结果
							if (response != null) {
								String status = response
										.optString("status");
								if ("1".equalsIgnoreCase(status)) {
									success = true;
									String clientlist = response
											.optString("showlist");
									if (!TextUtils.isEmpty(clientlist)
											&& !"null"
													.equalsIgnoreCase(clientlist)) {
										List<Evaluate> tempLiveService = JSON
												.parseArray(
														clientlist,
														Evaluate.class);
										// An empty page leaves page unchanged, so the next pull-up
										// asks for the same page again.
										if (tempLiveService != null
												&& tempLiveService.size() > 0) {
											// The rows, the page and the adapter change together
											// on the main thread, which lays the list out.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													mListEvaluate
															.addAll(tempLiveService);
													page++;
													if (adapterEva != null) {
														adapterEva.notifyDataSetChanged();
													}
												}
											});
										} else {
											message = response
													.optString("message");
										}
									}
								} else {
									message = response.optString("message");
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String errString, Throwable arg3) {
						PrintLog.printLine("*****onFaile=" + errString);
						message = LiveServiceServiceItemActivity.this
								.getString(R.string.error_unknow);
					}
				});
	}

	/**
	 * Posts one file against the order sn; the callback sets success on status "1" and always sets
	 * message, while an exception from the call is only printed, leaving success false.
	 */
	private void uploadAttach(File att) {
		try {
			ApiClient.uploadOrderFile("YOUR_API_KEY",
					BaseActivity.username, password, sn, att,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {
								PrintLog.printLine("*****onSuccess="
										+ response.toString());

								// 解析返回结果
								if (response != null) {
									String status = response
											.optString("status");
									if ("1".equalsIgnoreCase(status)) {
										success = true;
										message = response
												.optString("message");
									} else {
										message = response.optString("message");
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String errString, Throwable arg3) {
							PrintLog.printLine("*****onFaile=" + errString);
							message = LiveServiceServiceItemActivity.this
									.getString(R.string.error_unknow);
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 评价列表的Adapter
	 */
	private class EvaluateAdapter extends ListBaseAdapter<Evaluate> {

		/**
		 * Holds the same list object passed in, which is mListEvaluate, so rows appended by
		 * getEvas show up after a notify.
		 */
		private List<Evaluate> evaluates;

		public EvaluateAdapter(Context context, List<Evaluate> datas) {
			super(context, datas);
			this.evaluates = datas;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated once per recycled row and their children are cached in an
			// EvaluateViewHolder kept as the tag.
			EvaluateViewHolder viewHolder = null;

			try {
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) LiveServiceServiceItemActivity.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater
							.inflate(
									R.layout.list_item_live_service_service_item_eva,
									null);
					viewHolder = new EvaluateViewHolder();
					viewHolder.nameView = (TextView) convertView
							.findViewById(R.id.textview_item_name);
					viewHolder.mydIcon = (ImageView) convertView
							.findViewById(R.id.imageview_item_myd);
					viewHolder.timeView = (TextView) convertView
							.findViewById(R.id.textview_item_time);
					viewHolder.contentView = (TextView) convertView
							.findViewById(R.id.textview_item_content);
					viewHolder.gridView = (GridView) convertView
							.findViewById(R.id.gridview_item_func);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (EvaluateViewHolder) convertView.getTag();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try{
				Evaluate evaluate = evaluates.get(position);
				
				String name = evaluate.getUser();
				if (TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name)) {
					name = "";
				}
				viewHolder.nameView.setText(name);
	
				String time = evaluate.getPjsj();
				if (TextUtils.isEmpty(time) || "null".equalsIgnoreCase(time)) {
					time = "";
				}
				viewHolder.timeView.setText(time);
				String content = evaluate.getPy();
				if (TextUtils.isEmpty(content)
						|| "null".equalsIgnoreCase(content)) {
					content = "";
				}
				viewHolder.contentView.setText(content);
	
				// Satisfaction "1" shows icon_my; any other value, empty included, shows icon_bmy.
				String pdf = evaluate.getMyd();
				if (TextUtils.isEmpty(pdf) || "null".equalsIgnoreCase(pdf)) {
					pdf = "";
				}
				if ("1".equalsIgnoreCase(pdf)) {
					viewHolder.mydIcon.setImageResource(R.drawable.icon_my);
				} else {
					viewHolder.mydIcon.setImageResource(R.drawable.icon_bmy);
				}
	
				// 添加宫格
				viewHolder.gridView.setAdapter(new UrlGridAdapter(
						LiveServiceServiceItemActivity.this, evaluate
								.getUrllist()));
			}
			catch(Exception ex){
				ex.printStackTrace();
			}

			return convertView;
		}
	}

	/**
	 * Caches the children of one evaluation row so getView skips repeated findViewById calls.
	 */
	private class EvaluateViewHolder {
		private TextView nameView;
		private ImageView mydIcon;
		private TextView timeView;
		private TextView contentView;
		private GridView gridView;
	}

	/**
	 * 九宫格图片链接Adapter
	 */
	private class UrlGridAdapter extends ListBaseAdapter<Url> {
		/**
		 * Picture grid for one evaluation; each cell loads its URL and opens it full-size when
		 * tapped.
		 */
		private List<Url> urls;

		public UrlGridAdapter(Context context, List<Url> datas) {
			super(context, datas);
			urls = datas;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ImageHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) LiveServiceServiceItemActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater
						.inflate(
								R.layout.list_item_live_service_service_item_eva_gridview,
								null);
				holder = new ImageHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.imageview_item_icon);
				convertView.setTag(holder);
			} else {
				holder = (ImageHolder) convertView.getTag();
			}

			try {
				// 获取图片url
				String pictureUrl = urls.get(position).getUrl();

				// An empty or literal "null" URL shows icon_default without a load.
				if (!TextUtils.isEmpty(pictureUrl)
						&& !"null".equalsIgnoreCase(pictureUrl)) {
					ImageLoader.getInstance().displayImage(
							pictureUrl,
							holder.icon,
							ImageOptionsFactory
									.getOptions(R.drawable.icon_default),
							ImageOptions.getLoadingListener());
				} else {
					holder.icon.setImageResource(R.drawable.icon_default);
				}

				// The click listener is set again on every bind, so a recycled cell always opens
				// the URL of its current position.
				holder.icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.setClass(
									LiveServiceServiceItemActivity.this,
									PictureViewActivity.class);
							intent.putExtra(
									PictureViewActivity.INTENT_KEY_PIC_URL,
									urls.get(position).getUrl());
							startActivity(intent);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return convertView;
		}
	}

	/**
	 * Caches the single image view of one grid cell.
	 */
	public class ImageHolder {
		private ImageView icon;
	}

}
