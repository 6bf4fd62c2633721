/*
 * Tab clicks drive the screen: selectTab shows one page, and the two list tabs call reload, which
 * clears a list and starts a FetchAskThread for its first page. Worker threads post what codes to
 * myHandler, which shows and dismisses the progress dialog, shows toasts, and creates or notifies
 * the adapter bound to mListAll or mListMy. The form keeps its choices in fields that onClick sets
 * and reads on submit. SubmitAskThread then sends the ask before the pictures, because each upload
 * needs the id the submit returns. Picture slots are filled through ChangeIconActivity and the
 * base class's gallery or camera requests, which come back in onActivityResult.
 */
package com.dream.jinhua8890department3.me;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.BaseChoosePictureActivity;
import com.dream.jinhua8890department3.ChangeIconActivity;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.Ask;
import com.dream.jinhua8890department3.model.User;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.ImageFileUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * “诉求” 界面, three tabs: 1 all asks (GTSQLIST), 2 a new ask (SQ, then SQFJ per attached
 * picture), 3 my asks filtered by type and state (WDSQLIST). It runs standalone and embedded as
 * MainActivity's service tab. Embedded, the back control is hidden, because finishing a child
 * activity finishes MainActivity.
 */
public class NetworkAskListActivity extends BaseChoosePictureActivity implements View.OnClickListener {

	// 和Bundle有关的键值
	public static String INTENT_KEY_TAB = "tab";// 初始选中的页签：1全部诉求 2我要诉求 3我的诉求
	/**
	 * When present, the title replaces "诉求" unless it is empty or the text "null".
	 */
	public static String INTENT_KEY_TITLE = "title";

	@BindView(R.id.textview_back)
	TextView tvBack;
	@BindView(R.id.textview_title)
	TextView tvTitle;
	@BindView(R.id.ll_top_tap)
	LinearLayout llTopTap;
	@BindView(R.id.textview_tab_all_ask)
	TextView tvTabAllAsk;
	@BindView(R.id.textview_tab_ask)
	TextView tvTabAsk;
	@BindView(R.id.textview_tab_my_ask)
	TextView tvTabMyAsk;
	@BindView(R.id.scrollview_ask)
	ScrollView svAsk;
	@BindView(R.id.textview_type_zx)
	TextView tvTypeZx;
	@BindView(R.id.textview_type_ts)
	TextView tvTypeTs;
	@BindView(R.id.edittext_name)
	EditText etName;
	@BindView(R.id.textview_sex_male)
	TextView tvSexMale;
	@BindView(R.id.textview_sex_female)
	TextView tvSexFemale;
	@BindView(R.id.textview_sex_bm)
	TextView tvSexBm;
	@BindView(R.id.edittext_address)
	EditText etAddress;
	@BindView(R.id.textview_phone)
	TextView tvPhone;
	@BindView(R.id.edittext_phone_offen)
	EditText etPhoneOffen;
	@BindView(R.id.textview_phone_bm)
	TextView tvPhoneBm;
	@BindView(R.id.edittext_detail)
	EditText etDetail;
	@BindView(R.id.imageview_location)
	ImageView ivLocation;
	@BindView(R.id.imageview_attachment_1)
	ImageView ivAttachment1;
	@BindView(R.id.imageview_attachment_2)
	ImageView ivAttachment2;
	@BindView(R.id.imageview_attachment_3)
	ImageView ivAttachment3;
	@BindView(R.id.textview_submit)
	TextView tvSubmit;
	@BindView(R.id.pull_refresh_list_all)
	PullToRefreshListView mPullRefreshListViewAll;
	@BindView(R.id.linearlayout_my_ask)
	LinearLayout llMyAsk;
	@BindView(R.id.spinner_type)
	Spinner spType;
	@BindView(R.id.spinner_state)
	Spinner spState;
	@BindView(R.id.textview_state)
	TextView tvState;
	@BindView(R.id.textview_type)
	TextView tvType;
	@BindView(R.id.pull_refresh_list_my)
	PullToRefreshListView mPullRefreshListViewMy;
	@BindView(R.id.ll_tab_ask)
	LinearLayout llTabAsk;
	@BindView(R.id.ll_tab_my_ask)
	LinearLayout llTabMyAsk;

	private ProgressDialog mProgressDialog;
	/**
	 * Overwritten from the intent in onCreate and by every selectTab call.
	 */
	private int tabSelected = 1;
	private String title;

	// 全部诉求列表
	private List<Ask> mListAll = new ArrayList<>();
	private AskAdapter adapterAll;
	/**
	 * Number of the next page to request for all asks. It advances only when a page brings rows
	 * and is reset by reload.
	 */
	private int pageAll = MyApplication.DEFAULT_PAGE_START;
	// 我的诉求列表及筛选条件
	private List<Ask> mListMy = new ArrayList<>();
	private AskAdapter adapterMy;
	private int pageMy = MyApplication.DEFAULT_PAGE_START;
	/**
	 * Filters sent with WDSQLIST; "0" matches spinner position 0 of typeValues and stateValues.
	 */
	private String type = "0";
	private String zt = "0";
	/**
	 * Indexed by spinner position, as in MyAskListActivity.
	 */
	private String[] typeValues = {"0", "1", "2", "3", "4"};
	/**
	 * A spinner position indexes these arrays directly, so the string-array resources must list
	 * their options in the same order.
	 */
	private String[] stateValues = {"0", "1", "2"};

	// 我要诉求：提交的值
	private String askType = "1";// 1咨询 2投诉
	/**
	 * Only a default; initForm sets it again from the user's sex.
	 */
	private String sex = "男";
	private String sfbm = "0";// 电话保密 1是 0否
	private String name = "";
	private String address = "";
	private String phone = "";
	private String phoneOffen = "";
	private String content = "";
	/**
	 * Stay empty unless a location fix arrives, and are sent empty in that case.
	 */
	private String lng = "";
	private String lat = "";
	/**
	 * New ask id from the SQ response; every attachment upload is sent with it.
	 */
	private String askId = "";
	/**
	 * Slot (1 to 3) that the next chosen picture goes into; one file per slot.
	 */
	private int attachmentPosition = 0;
	/**
	 * Slot n is index n-1; null means empty. Submit hands a copy of the array to the worker
	 * thread.
	 */
	private File[] mAttachFiles = new File[3];
	/**
	 * Built in initViews, so initForm, which loops over it, must run after initViews.
	 */
	private ImageView[] ivAttachments;

	private static final int REQUEST_LOCATION_PERMISSION = 201;
	/**
	 * Created on the first location tap, and stopped in onDestroy if it exists.
	 */
	private LocationClient mLocationClient;

	// 和Handler有关的常量
	private static final int REFRESH_ALL_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_MY_VIEW = 5;
	private static final int SUBMIT_SUCCESS = 6;

	/**
	 * Created while the activity is constructed, so it runs on the main thread; the worker threads
	 * change views only through it.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH_ALL_VIEW:
					try {
						if (adapterAll == null) {
							// The adapter holds mListAll itself, so rows later added to that list
							// appear after notifyDataSetChanged.
							adapterAll = new AskAdapter(mListAll, false);
							mPullRefreshListViewAll.setAdapter(adapterAll);
						} else {
							adapterAll.notifyDataSetChanged();
						}
						// Ends the pull indicator; the threads send this message on every path,
						// including errors.
						mPullRefreshListViewAll.onRefreshComplete();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case REFRESH_MY_VIEW:
					try {
						if (adapterMy == null) {
							adapterMy = new AskAdapter(mListMy, true);
							mPullRefreshListViewMy.setAdapter(adapterMy);
						} else {
							adapterMy.notifyDataSetChanged();
						}
						mPullRefreshListViewMy.onRefreshComplete();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case SHOW_TOAST_MESSAGE:
					try {
						CommonUtils.showToast(NetworkAskListActivity.this, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case SHOW_PROGRESS_DIALOG:
					try {
						// An open dialog is closed before a new one is created, so overlapping
						// loads don't stack dialogs; DISMISS closes only the newest.
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing())
								mProgressDialog.dismiss();

							mProgressDialog = null;
						}

						mProgressDialog = CommonUtils.createProgressDialog(NetworkAskListActivity.this, (String) msg.obj);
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

				// The ask is stored: the form starts over and my asks are shown, reloaded.
				case SUBMIT_SUCCESS:
					try {
						initForm();
						// The click selects tab 3 and reloads my asks from the first page, so the
						// new ask can appear.
						tvTabMyAsk.performClick();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

			}
		}
	};

	/**
	 * Written by the worker threads and by the response callbacks, and read after the API call
	 * returns.
	 */
	String message = null;
	/**
	 * Reset to false before each request and set to true only by a status "1" response.
	 */
	boolean success = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_ask_list_activity);
		ButterKnife.bind(this);

		try {
			// Tab 1 (all asks) is the default when the extra is missing.
			tabSelected = getIntent().getIntExtra(INTENT_KEY_TAB, 1);
			title = getIntent().getStringExtra(INTENT_KEY_TITLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// initViews must come first: it builds ivAttachments and the click listeners that initForm
		// triggers through performClick.
		initViews();
		initForm();
		if (!TextUtils.isEmpty(title) && !"null".equalsIgnoreCase(title)) {
			tvTitle.setText(title);
		}

		// The tab click shows the page and, for the two lists, loads it from the first page.
		switch (tabSelected) {
			case 2:
				tvTabAsk.performClick();
				break;
			case 3:
				tvTabMyAsk.performClick();
				break;
			default:
				tvTabAllAsk.performClick();
				break;
		}
	}

	private void initViews() {
		// The fixed title that a title extra may replace.
		tvTitle.setText("诉求");
		// Embedded in MainActivity, finish() would close MainActivity too.
		if (getParent() != null) {
			tvBack.setVisibility(View.GONE);
		}

		tvBack.setOnClickListener(this);
		tvTabAllAsk.setOnClickListener(this);
		tvTabAsk.setOnClickListener(this);
		tvTabMyAsk.setOnClickListener(this);
		tvTypeZx.setOnClickListener(this);
		tvTypeTs.setOnClickListener(this);
		tvSexMale.setOnClickListener(this);
		tvSexFemale.setOnClickListener(this);
		tvSexBm.setOnClickListener(this);
		tvPhoneBm.setOnClickListener(this);
		ivLocation.setOnClickListener(this);
		ivAttachment1.setOnClickListener(this);
		ivAttachment2.setOnClickListener(this);
		ivAttachment3.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		ivAttachments = new ImageView[]{ivAttachment1, ivAttachment2, ivAttachment3};

		// Pulling down clears the list and starts again from the first page; pulling up fetches
		// the next page and keeps the loaded rows.
		mPullRefreshListViewAll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				PrintLog.printLine("*******pull down to refresh---clear");
				reload(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				PrintLog.printLine("*******pull down to refresh---add");
				new FetchAskThread(false).start();
			}
		});
		mPullRefreshListViewMy.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				PrintLog.printLine("*******pull down to refresh---clear");
				reload(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				PrintLog.printLine("*******pull down to refresh---add");
				new FetchAskThread(true).start();
			}
		});

		// Both spinners use the same string arrays to fill their items and to label the chosen
		// option.
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.network_ask_query_type));
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spType.setAdapter(adapterType);
		spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// As in MyAskListActivity, the new filter applies from the next pull.
				type = typeValues[position];
				// The label beside the spinner shows the text of the selected option.
				tvType.setText(getResources().getStringArray(R.array.network_ask_query_type)[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ArrayAdapter<String> adapterState = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.network_ask_query_state));
		adapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spState.setAdapter(adapterState);
		spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				zt = stateValues[position];
				tvState.setText(getResources().getStringArray(R.array.network_ask_query_state)[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Empties the new-ask form: type 咨询, no phone secrecy, no location, no pictures; name, sex,
	 * address and phone come from the logged-in user.
	 */
	private void initForm() {
		// Runs the 咨询 click case, which sets askType to "1" and highlights that chip.
		tvTypeZx.performClick();
		sfbm = "0";
		setChecked(tvPhoneBm, false);
		etPhoneOffen.setText("");
		etDetail.setText("");
		lng = "";
		lat = "";
		// Empties all three slots. The files themselves stay on disk.
		for (int i = 0; i < 3; i++) {
			mAttachFiles[i] = null;
			ivAttachments[i].setImageResource(R.drawable.add_attachment_icon);
		}

		User user = MyApplication.user;
		String realName = user == null ? null : user.getRealname();
		// Missing values, or the text "null", from the user record become empty fields.
		etName.setText(TextUtils.isEmpty(realName) || "null".equalsIgnoreCase(realName) ? "" : realName);
		String userAddress = user == null ? null : user.getAddress();
		etAddress.setText(TextUtils.isEmpty(userAddress) || "null".equalsIgnoreCase(userAddress) ? "" : userAddress);
		String mobile = user == null ? null : user.getPhone();
		tvPhone.setText(TextUtils.isEmpty(mobile) || "null".equalsIgnoreCase(mobile) ? "" : mobile);
		String userSex = user == null ? null : user.getSex();
		// Anything other than 女 or 保密, including no logged-in user, selects 男.
		if ("女".equals(userSex)) {
			tvSexFemale.performClick();
		} else if ("保密".equals(userSex)) {
			tvSexBm.performClick();
		} else {
			tvSexMale.performClick();
		}
	}

	/**
	 * Chip look of PersonInfoEditSexActivity: the chosen option yellow with white text, the
	 * others gray.
	 */
	private void setChecked(TextView tv, boolean checked) {
		// The text color goes through the theme-less getColor(int), read from the activity's
		// resources.
		tv.setBackgroundResource(checked ? R.drawable.btn_yellow_corner : R.drawable.btn_gray_transltate_corner);
		tv.setTextColor(getResources().getColor(checked ? R.color.white : R.color.left_menu_gray));
	}

	/**
	 * Highlights tab 1 to 3 and shows its page.
	 */
	private void selectTab(int tab) {
		// Only one page is ever visible: list of all asks, the form, or the my-asks block.
		tabSelected = tab;
		tvTabAllAsk.setTextColor(getResources().getColor(tab == 1 ? R.color.color_blue : R.color.left_menu_gray));
		tvTabAsk.setTextColor(getResources().getColor(tab == 2 ? R.color.color_blue : R.color.left_menu_gray));
		tvTabMyAsk.setTextColor(getResources().getColor(tab == 3 ? R.color.color_blue : R.color.left_menu_gray));
		mPullRefreshListViewAll.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
		svAsk.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
		llMyAsk.setVisibility(tab == 3 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Clears one list and loads it again from the first page.
	 */
	private void reload(boolean my) {
		// The cleared list is notified before the adapter is dropped. The next REFRESH message
		// then builds a new adapter over the same list.
		if (my) {
			mListMy.clear();
			if (adapterMy != null) {
				adapterMy.notifyDataSetChanged();
				adapterMy = null;
				mPullRefreshListViewMy.setAdapter(null);
			}
			pageMy = MyApplication.DEFAULT_PAGE_START;
		} else {
			mListAll.clear();
			if (adapterAll != null) {
				adapterAll.notifyDataSetChanged();
				adapterAll = null;
				mPullRefreshListViewAll.setAdapter(null);
			}
			pageAll = MyApplication.DEFAULT_PAGE_START;
		}
		// The fetch runs after the reset, so it asks for the first page.
		new FetchAskThread(my).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates when the screen closes; nothing happens if location was never
		// used.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.textview_back:
					this.finish();
					break;
				case R.id.textview_tab_all_ask:
					selectTab(1);
					reload(false);
					break;
				case R.id.textview_tab_ask:
					selectTab(2);
					break;
				case R.id.textview_tab_my_ask:
					selectTab(3);
					reload(true);
					break;
				case R.id.textview_type_zx:
					askType = "1";
					setChecked(tvTypeZx, true);
					setChecked(tvTypeTs, false);
					break;
				case R.id.textview_type_ts:
					askType = "2";
					setChecked(tvTypeZx, false);
					setChecked(tvTypeTs, true);
					break;
				case R.id.textview_sex_male:
				case R.id.textview_sex_female:
				case R.id.textview_sex_bm:
					// Each chip is compared with the tapped view. For example, a tap on 女 sets
					// male false, female true and 保密 false, and sets sex to "女".
					setChecked(tvSexMale, v == tvSexMale);
					setChecked(tvSexFemale, v == tvSexFemale);
					setChecked(tvSexBm, v == tvSexBm);
					sex = v == tvSexMale ? "男" : (v == tvSexFemale ? "女" : "保密");
					break;
				case R.id.textview_phone_bm:
					// Toggles between "0" and "1": a first tap gives "1" and highlights the chip,
					// a second tap gives "0".
					sfbm = "1".equals(sfbm) ? "0" : "1";
					setChecked(tvPhoneBm, "1".equals(sfbm));
					break;
				case R.id.imageview_location:
					startLocation();
					break;
				case R.id.imageview_attachment_1:
					chooseAttachment(1);
					break;
				case R.id.imageview_attachment_2:
					chooseAttachment(2);
					break;
				case R.id.imageview_attachment_3:
					chooseAttachment(3);
					break;
				case R.id.textview_submit:
					// Read here, because SubmitAskThread reads them from another thread.
					name = etName.getText().toString().trim();
					address = etAddress.getText().toString().trim();
					phone = tvPhone.getText().toString().trim();
					phoneOffen = etPhoneOffen.getText().toString().trim();
					content = etDetail.getText().toString().trim();
					// Only name and content are required; address and phone are sent as they are.
					if (TextUtils.isEmpty(name)) {
						CommonUtils.showToast(this, "请输入姓名");
					} else if (TextUtils.isEmpty(content)) {
						CommonUtils.showToast(this, "请输入诉求内容");
					} else {
						// The cloned array is separate from mAttachFiles, so later changes to the
						// slots leave the upload list unchanged; the File objects are shared.
						new SubmitAskThread(mAttachFiles.clone()).start();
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
	 * A filled slot asks to remove its picture; an empty one opens the gallery/camera choice.
	 */
	private void chooseAttachment(final int position) {
		// Slot numbers 1 to 3 map to indexes 0 to 2.
		File file = mAttachFiles[position - 1];
		if (file != null && file.exists()) {
			// Confirming only empties the slot and restores the add icon; the file is not deleted.
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("您确定要删除图片？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mAttachFiles[position - 1] = null;
							ivAttachments[position - 1].setImageResource(R.drawable.add_attachment_icon);
						}
					}).setCancelable(false).create().show();
		} else {
			// Remembered across the chooser, gallery or camera round trip, so chooseAttachSuccess
			// knows which slot to fill.
			attachmentPosition = position;
			Intent choiceIntent = new Intent();
			choiceIntent.setClass(this, ChangeIconActivity.class);
			startActivityForResult(choiceIntent, REQUEST_CHANGE_ICON);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// As in LiveServiceServiceItemActivity: the picture is used uncropped, each in its own file.
		if (RESULT_OK == resultCode) {
			try {
				switch (requestCode) {
					case CAMERA_WITH_DATA:
						// The camera result is read from mCurrentPhotoFile, the base class's photo
						// file, rather than from the intent.
						mTempFile = new File(mCurrentPhotoFile.getAbsolutePath());
						chooseAttachSuccess();
						break;
					case PHOTO_PICKED_WITH_DATA:
						Uri imgUri = data == null ? null : data.getData();
						if (imgUri != null) {
							// Each gallery pick gets its own file named by the time in
							// milliseconds, so a second pick does not overwrite the first slot's
							// picture.
							mTempFile = new File(PHOTO_DIR + "/" + System.currentTimeMillis() + ".jpg");
							File parent = new File(mTempFile.getParent());
							if (!parent.exists()) {
								parent.mkdirs();
							}
							if (mTempFile.exists()) {
								mTempFile.delete();
							}
							mTempFile.createNewFile();
							savaPhotoFromUriToUri(this, imgUri, Uri.fromFile(mTempFile), false);
							chooseAttachSuccess();
						}
						break;
					case REQUEST_CHANGE_ICON:
						// 1 opens the gallery and 2 the camera; any other value does nothing. A
						// null data throws and is caught below.
						int choice = data.getExtras().getInt("changeicon");
						if (choice == 1) {// 相册
							doPickPhotoFromGallery();
						} else if (choice == 2) {// 相机
							doTakePhoto();
						}
						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将图片显示到imageview上面去
	 */
	private void chooseAttachSuccess() {
		// Outside 1 to 3, no slot was chosen, and the picture is ignored.
		if (attachmentPosition < 1 || attachmentPosition > 3) {
			return;
		}
		// Only a thumbnail is shown; the slot keeps the full file for upload.
		mBitmap = ImageFileUtils.decodeThumbnail(mTempFile.toString());
		ivAttachments[attachmentPosition - 1].setImageBitmap(mBitmap);
		mAttachFiles[attachmentPosition - 1] = mTempFile;
	}

	/**
	 * One fix from the location client (with its address for the address field), as the life
	 * service screens locate.
	 */
	private void startLocation() {
		// Without the permission the request is made and nothing else happens; a later tap
		// locates.
		if (Build.VERSION.SDK_INT >= 23 && !CommonUtils.shouldSkipPermissionCheck()
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
			return;
		}
		// The client and its listener are created once; each later tap calls start on the same
		// client.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					// Stopping on the first callback gives one fix per tap.
					mLocationClient.stop();
					// On TypeCriteriaException, lng and lat keep their earlier values.
					if (location.getLocType() == BDLocation.TypeCriteriaException) {
						CommonUtils.showToast(NetworkAskListActivity.this, "定位失败");
						return;
					}
					// Stored as decimal strings, e.g. 119.65 becomes "119.65", and sent with the
					// ask.
					lng = String.valueOf(location.getLongitude());
					lat = String.valueOf(location.getLatitude());
					PrintLog.printLine("****lat=" + lat + ",lng=" + lng);
					if (!TextUtils.isEmpty(location.getAddrStr())) {
						etAddress.setText(location.getAddrStr());
					}
				}
			});
		}
		mLocationClient.start();
	}

	/**
	 * Loads the next page of all asks (GTSQLIST) or of my asks (WDSQLIST).
	 */
	private class FetchAskThread extends Thread {
		private boolean my;

		FetchAskThread(boolean my) {
			this.my = my;
		}

		@Override
		public void run() {
			super.run();
			// The same thread serves both lists; this message tells the handler which adapter to
			// refresh.
			int refresh = my ? REFRESH_MY_VIEW : REFRESH_ALL_VIEW;

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			try {
				if (!CommonUtils.isNetworkAvailable(NetworkAskListActivity.this)) {
					// Without a network, the thread shows the error, still sends the refresh to
					// end the pull indicator, and closes the dialog.
					message = getString(R.string.connection_error);

					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);

					myHandler.sendEmptyMessage(refresh);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				success = false;
				// The callback adds to the same list object that the adapter shows.
				final List<Ask> list = my ? mListMy : mListAll;
				JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess=" + response.toString());
							if (response != null) {
								// Status "1" counts as success even when showlist is empty or
								// "null"; in that case no rows are added.
								if ("1".equalsIgnoreCase(response.optString("status"))) {
									success = true;
									String showList = response.optString("showlist");
									if (!TextUtils.isEmpty(showList) && !"null".equalsIgnoreCase(showList)) {
										final List<Ask> asks = JSON.parseArray(showList, Ask.class);
										// An empty page leaves the page number unchanged, so the
										// next pull up requests the same page again.
										if (asks != null && asks.size() > 0) {
											// The rows, the page and the adapter change together
											// on the main thread, which lays the list out.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													list.addAll(asks);
													if (my) {
														pageMy++;
														if (adapterMy != null) {
															adapterMy.notifyDataSetChanged();
														}
													} else {
														pageAll++;
														if (adapterAll != null) {
															adapterAll.notifyDataSetChanged();
														}
													}
												}
											});
										}
									}
								} else {
									// The server's message for a non-"1" status is what the
									// failure toast shows.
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
				};
				// My asks sends the type and state filters and pageMy; all asks sends only
				// pageAll.
				if (my) {
					ApiClient.getMySuqiuList("YOUR_APP_KEY", username, password, type, zt, "" + pageMy, handler);
				} else {
					ApiClient.getSuqiuList("YOUR_APP_KEY", "" + pageAll, handler);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_unknown);
			}

			// The error toast uses whatever message the callbacks or the catch left.
			if (!success) {
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}

			// Sent on every path that gets this far, success or not.
			myHandler.sendEmptyMessage(refresh);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Submits the ask (SQ), then uploads each chosen picture with the new ask id (SQFJ).
	 */
	private class SubmitAskThread extends Thread {
		private File[] files;

		SubmitAskThread(File[] files) {
			this.files = files;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);

			try {
				if (!CommonUtils.isNetworkAvailable(NetworkAskListActivity.this)) {
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.connection_error);
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				success = false;
				ApiClient.submitSuqiu("YOUR_APP_KEY", BaseActivity.username, password, askType, name, sex, address,
						phone, content, lng, lat, phoneOffen, sfbm, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								try {
									PrintLog.printLine("*****onSuccess=" + response.toString());
									if (response != null) {
										if ("1".equalsIgnoreCase(response.optString("status"))) {
											success = true;
											// tranid becomes the ask id that each SQFJ upload
											// carries.
											askId = response.optString("tranid");
										}
										// The message is kept on success too, and it becomes the
										// final toast.
										message = response.optString("message");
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
				message = getString(R.string.error_code_message_unknown);
			}

			// When the submit fails, no pictures are uploaded and the form keeps its contents.
			if (!success) {
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				return;
			}
			// Captured before the uploads, which overwrite message; an empty message becomes
			// "提交成功".
			String submitMessage = TextUtils.isEmpty(message) ? "提交成功" : message;

			// 上传附件
			for (File file : files) {
				try {
					if (file == null || !file.exists()) {
						continue;
					}
					// Files larger than CommonUtils.MAX_FILE_SIZE are replaced by the file that
					// compressFile returns.
					if (file.length() > CommonUtils.MAX_FILE_SIZE) {
						file = CommonUtils.compressFile(file);
					}
					success = false;
					ApiClient.uploadSuqiuFile("YOUR_APP_KEY", BaseActivity.username, password, askId, file, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							try {
								PrintLog.printLine("*****onSuccess=" + response.toString());
								if (response != null) {
									if ("1".equalsIgnoreCase(response.optString("status"))) {
										success = true;
									}
									message = response.optString("message");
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
					message = getString(R.string.error_code_message_unknown);
				}
				// Each failed upload gets its own toast, prefixed with "附件上传失败：".
				if (!success) {
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = "附件上传失败：" + message;
					myHandler.sendMessage(msg);
				}
			}

			// The ask exists now, whatever became of its pictures.
			msg = new Message();
			msg.what = SHOW_TOAST_MESSAGE;
			msg.obj = submitMessage;
			myHandler.sendMessage(msg);
			// SUBMIT_SUCCESS resets the form and opens my asks, reloaded.
			myHandler.sendEmptyMessage(SUBMIT_SUCCESS);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Shows Ask rows from the shared list (row layout of MyAskListActivity). A tap opens the ask,
	 * as the user's own for my asks.
	 */
	private class AskAdapter extends BaseAdapter {

		private List<Ask> asks;
		private boolean isMy;

		public AskAdapter(List<Ask> asks, boolean isMy) {
			this.asks = asks;
			this.isMy = isMy;
		}

		@Override
		public int getCount() {
			return asks == null ? 0 : asks.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the Ask; the click listener reads the Ask from asks
			// itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when there is no recycled view to reuse.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_my_ask, null);
			}

			TextView tvId = (TextView) convertView.findViewById(R.id.textview_item_id);
			TextView tvTime = (TextView) convertView.findViewById(R.id.textview_item_time);
			TextView tvQuestion = (TextView) convertView.findViewById(R.id.textview_item_question);
			TextView tvAnswer = (TextView) convertView.findViewById(R.id.textview_item_answer);
			TextView tvType = (TextView) convertView.findViewById(R.id.textview_item_type);
			TextView tvState = (TextView) convertView.findViewById(R.id.textview_item_state);

			try {
				// An index outside the shared list throws here, which is caught, and the row keeps
				// its earlier texts.
				Ask ask = asks.get(position);
				tvId.setText(ask.getTranid());
				String time = ask.getTjdate();
				// Empty values and the text "null" are shown as blank.
				tvTime.setText(!TextUtils.isEmpty(time) && !"null".equalsIgnoreCase(time) ? time : "");
				String question = ask.getTjcontent();
				tvQuestion.setText(!TextUtils.isEmpty(question) && !"null".equalsIgnoreCase(question) ? question : "");
				String answer = ask.getDfcontent();
				tvAnswer.setText(!TextUtils.isEmpty(answer) && !"null".equalsIgnoreCase(answer) ? answer : "");
				// Type and state are shown exactly as received, with no mapping.
				tvType.setText(TextUtils.isEmpty(ask.getType()) ? "" : ask.getType());
				tvState.setText(TextUtils.isEmpty(ask.getZt()) ? "" : ask.getZt());

				// The listener is set again on each bind, so a recycled row opens the ask at its
				// current position.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.setClass(NetworkAskListActivity.this, MyAskDetailActivity.class);
							intent.putExtra(MyAskDetailActivity.INTENT_KEY_ASK, (Serializable) asks.get(position));
							// Tells MyAskDetailActivity whether the ask was opened from my asks.
							intent.putExtra(MyAskDetailActivity.INTENT_KEY_IS_MY, isMy);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}
}
