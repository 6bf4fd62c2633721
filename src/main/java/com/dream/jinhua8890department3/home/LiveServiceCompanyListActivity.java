/*
 * Shows a filterable, paged list of companies loaded from a server, with four spinners (area,
 * major type, minor type, star), a keyword box and pull-to-refresh. onCreate reads the preset
 * major-type position and keyword from the intent, binds the views and starts
 * InitialDataLoaderThread. That thread fills the area and star lists locally, fetches the major
 * types (and the minor types when a major type is preset), then starts CompanyLoaderThread. The
 * background threads post message codes to myHandler, which on the main thread shows or dismisses
 * the progress dialog, shows toasts and builds each spinner's adapter and listener on its first
 * refresh. Any filter change, search or pull-down clears mListCompany, drops the list adapter,
 * resets page and reloads; pull-up keeps the list and asks for the next page.
 */
package com.dream.jinhua8890department3.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.KeyboardUtils;
import com.dream.jinhua8890department3.ListBaseAdapter;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.ImageOptions;
import com.dream.jinhua8890department3.util.ImageOptionsFactory;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.model.Company;
import com.dream.jinhua8890department3.model.ServerType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveServiceCompanyListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes for myHandler. Each code names one UI action that background threads cannot do
	 * themselves and post to the main thread instead.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_VIEW = 1;
	private static final int REFRESH_AREA_VIEW = 10;
	private static final int REFRESH_TYPE_D_VIEW = 11;
	private static final int REFRESH_TYPE_X_VIEW = 12;
	private static final int REFRESH_STAR_VIEW = 13;

	/**
	 * Intent extra keys. The select position is an index into the major-type spinner that onCreate
	 * may remap; the keyword fills the search box and the first query.
	 */
	public static String INTENT_KEY_SELECT_TYPE_POSITION = "select_type_position";
	public static String INTENT_KEY_KEYWORD = "keyword";

	// Views
	@BindView(R.id.pull_refresh_list)
	PullToRefreshListView mPullRefreshListView;
	/**
	 * At most one dialog is kept: SHOW dismisses and drops the previous one before creating a new
	 * one, and DISMISS only hides it.
	 */
	private ProgressDialog mProgressDialog;
	@BindView(R.id.textview_back)
	TextView tvBack;
	@BindView(R.id.spinner_type_d)
	Spinner spTypeD;
	@BindView(R.id.spinner_type_x)
	Spinner spTypeX;
	@BindView(R.id.spinner_area)
	Spinner spArea;
	@BindView(R.id.spinner_star)
	Spinner spStar;
	@BindView(R.id.edittext_keyword)
	EditText etKeyword;
	@BindView(R.id.imageview_search)
	ImageView ivSearch;

	// Adapters
	private ArrayAdapter<String> adapterTypeD;
	/**
	 * Spinner adapters are created on the first matching REFRESH_*_VIEW message, and the selection
	 * listener is attached at the same moment, so a null adapter also means that spinner has no
	 * listener yet.
	 */
	private ArrayAdapter<String> adapterTypeX;
	private ArrayAdapter<String> adapterArea;
	private ArrayAdapter<String> adapterStar;
	/**
	 * Null whenever the list view has no adapter; REFRESH_VIEW creates one over mListCompany, and
	 * every reset sets it back to null so the next REFRESH_VIEW builds a fresh one.
	 */
	private CompanyAdapter myAdapter;

	// Data
	private List<Company> mListCompany = new ArrayList<Company>();
	/**
	 * Next page to request. It goes back to DEFAULT_PAGE_START on any new query and is incremented
	 * on the main thread only after a non-empty page arrives, so an empty reply leaves it
	 * unchanged.
	 */
	private int page = MyApplication.DEFAULT_PAGE_START;

	/**
	 * Each filter keeps two parallel lists, ServerType entries whose code goes to the server and
	 * their labels shown in the spinner, with the same index in both; the string field holds the
	 * code of the current selection, "" for the placeholder at index 0.
	 */
	private int selectAreaPosition = 0;
	private List<ServerType> mListArea = new ArrayList<ServerType>();
	private List<String> mListAreaStr = new ArrayList<String>();
	private String area = "";

	/**
	 * Set from the intent in onCreate, possibly remapped there, then clamped to the list size when
	 * the major-type spinner is first built.
	 */
	private int selectTypeDPosition = 0;
	private List<ServerType> mListTypeD = new ArrayList<ServerType>();
	private List<String> mListTypeDStr = new ArrayList<String>();
	private String typeD = "";

	private List<ServerType> mListTypeX = new ArrayList<ServerType>();
	private List<String> mListTypeXStr = new ArrayList<String>();
	private String typeX = "";

	private List<ServerType> mListStar = new ArrayList<ServerType>();
	private List<String> mListStarStr = new ArrayList<String>();
	private String star = "";

	/**
	 * Trimmed text of the search box, kept in sync on every edit; it only reaches the server on
	 * the next load.
	 */
	private String keyword = "";

	// Handler
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so all view work from the loader threads goes through here.
			// Each case has its own try block, so a failure is printed and the later messages
			// still run.
			switch (msg.what) {
				case SHOW_TOAST_MESSAGE:
					try {
						CommonUtils.showToast(LiveServiceCompanyListActivity.this, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case SHOW_PROGRESS_DIALOG:
					try {
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							mProgressDialog = null;
						}
						// msg.obj carries the text shown in the dialog.
						mProgressDialog = CommonUtils.createProgressDialog(LiveServiceCompanyListActivity.this,
								(String) msg.obj);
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
				case REFRESH_VIEW:
					try {
						// The first refresh wraps mListCompany itself, so rows later added to that
						// list appear after notifyDataSetChanged. onRefreshComplete ends the pull
						// animation in both branches.
						if (myAdapter == null) {
							myAdapter = new CompanyAdapter(LiveServiceCompanyListActivity.this,
									mListCompany);
							mPullRefreshListView.setAdapter(myAdapter);
						} else {
							myAdapter.notifyDataSetChanged();
						}
						mPullRefreshListView.onRefreshComplete();
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case REFRESH_AREA_VIEW:
					try {
						if (adapterArea == null) {
							adapterArea = new ArrayAdapter<String>(LiveServiceCompanyListActivity.this,
									android.R.layout.simple_spinner_item, mListAreaStr);
							adapterArea
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spArea.setAdapter(adapterArea);
							// The position is set without animation before the listener is
							// attached, and area is read straight from that position, so the first
							// company load already uses the preselected area.
							spArea.setSelection(selectAreaPosition, false);
							area = mListArea.get(selectAreaPosition).getCode();
							spArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> arg0, View arg1,
														   int arg2, long arg3) {
									// Codes are compared case-insensitively, so picking the entry
									// that is already active does nothing; a new code clears the
									// rows, drops the adapter, resets the page and reloads.
									if (!area
											.equalsIgnoreCase(mListArea.get(arg2)
													.getCode())) {
										area = mListArea.get(arg2).getCode();
										mListCompany.clear();
										if (myAdapter != null) {
											myAdapter.notifyDataSetChanged();
											myAdapter = null;
											mPullRefreshListView.setAdapter(null);
										}
										page = MyApplication.DEFAULT_PAGE_START;
										new CompanyLoaderThread().start();
									}
								}

								@Override
								public void onNothingSelected(AdapterView<?> arg0) {

								}
							});
						} else {
							adapterArea.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case REFRESH_TYPE_D_VIEW:
					try {
						if (adapterTypeD == null) {
							adapterTypeD = new ArrayAdapter<String>(LiveServiceCompanyListActivity.this,
									android.R.layout.simple_spinner_item, mListTypeDStr);
							adapterTypeD
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spTypeD.setAdapter(adapterTypeD);

							// Clamps a preset position beyond the fetched list: with 15 labels a
							// preset of 20 becomes 14, and with only the placeholder (size 1) it
							// becomes 0.
							if (selectTypeDPosition >= mListTypeDStr.size()) {
								selectTypeDPosition = mListTypeDStr.size() - 1;
							}
							if (selectTypeDPosition != 0) {
								spTypeD.setSelection(selectTypeDPosition, true);
							} else {
								spTypeD.setSelection(selectTypeDPosition, false);
							}

							// Replaces the code onCreate derived with the code of the entry
							// actually at the chosen position, so the spinner and typeD agree.
							typeD = mListTypeD.get(selectTypeDPosition).getCode();
							spTypeD.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> arg0, View arg1,
														   int arg2, long arg3) {
									// A new major type empties typeX and reloads the minor-type
									// list in its own thread while the companies reload with the
									// cleared minor filter.
									if (!typeD
											.equalsIgnoreCase(mListTypeD.get(arg2)
													.getCode())) {
										typeD = mListTypeD.get(arg2).getCode();
										typeX = "";
										new TypeXLoaderThread().start();
										mListCompany.clear();
										if (myAdapter != null) {
											myAdapter.notifyDataSetChanged();
											myAdapter = null;
											mPullRefreshListView.setAdapter(null);
										}
										page = MyApplication.DEFAULT_PAGE_START;
										new CompanyLoaderThread().start();
									}
								}

								@Override
								public void onNothingSelected(AdapterView<?> arg0) {

								}
							});
						} else {
							adapterTypeD.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case REFRESH_TYPE_X_VIEW:
					try {
						if (adapterTypeX == null) {
							adapterTypeX = new ArrayAdapter<String>(LiveServiceCompanyListActivity.this,
									android.R.layout.simple_spinner_item, mListTypeXStr);
							adapterTypeX
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spTypeX.setAdapter(adapterTypeX);

							spTypeX.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> arg0, View arg1,
														   int arg2, long arg3) {
									if (!typeX
											.equalsIgnoreCase(mListTypeX.get(arg2)
													.getCode())) {
										typeX = mListTypeX.get(arg2).getCode();

										mListCompany.clear();
										if (myAdapter != null) {
											myAdapter.notifyDataSetChanged();
											myAdapter = null;
											mPullRefreshListView.setAdapter(null);
										}
										page = MyApplication.DEFAULT_PAGE_START;
										new CompanyLoaderThread().start();
									}
								}

								@Override
								public void onNothingSelected(AdapterView<?> arg0) {

								}
							});
						} else {
							adapterTypeX.notifyDataSetChanged();
						}
						// After every minor-type refresh, whether the adapter is new or reused,
						// the placeholder at position 0 is selected.
						spTypeX.setSelection(0, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case REFRESH_STAR_VIEW:
					try {
						if (adapterStar == null) {
							adapterStar = new ArrayAdapter<String>(LiveServiceCompanyListActivity.this,
									android.R.layout.simple_spinner_item, mListStarStr);
							adapterStar
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spStar.setAdapter(adapterStar);

							spStar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> arg0, View arg1,
														   int arg2, long arg3) {
									// Same reset-and-reload sequence as the other filters, keyed
									// on the star code.
									if (!star.equalsIgnoreCase(mListStar.get(arg2)
											.getCode())) {
										star = mListStar.get(arg2).getCode();
										mListCompany.clear();
										if (myAdapter != null) {
											myAdapter.notifyDataSetChanged();
											myAdapter = null;
											mPullRefreshListView.setAdapter(null);
										}
										page = MyApplication.DEFAULT_PAGE_START;
										new CompanyLoaderThread().start();
									}
								}

								@Override
								public void onNothingSelected(AdapterView<?> arg0) {

								}
							});
						} else {
							adapterStar.notifyDataSetChanged();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};

	String message = null;
	boolean success = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_service_company_list_activity);
		ButterKnife.bind(this);

		try {
			// Maps the intent position to a major-type code: 0 gives "", 1 to 9 get a leading zero
			// (7 gives "07"), 10 and up are used as is (12 gives "12"), except 19 and 20, which
			// swap positions and take codes "28" and "20".
			selectTypeDPosition = getIntent().getIntExtra(INTENT_KEY_SELECT_TYPE_POSITION, 0);
			PrintLog.printLine("****select type d position=" + selectTypeDPosition);
			if (selectTypeDPosition == 0) {
				typeD = "";
			} else if(selectTypeDPosition < 10) {
				typeD = "0" + selectTypeDPosition;
			} else {
				// 19 转 28 20 转 19
				if (19 == selectTypeDPosition) {
					selectTypeDPosition = 20;
					typeD = "28";
				} else if (20 == selectTypeDPosition) {
					selectTypeDPosition = 19;
					typeD = "20";
				} else {
					typeD = "" + selectTypeDPosition;
				}
			}
			keyword = getIntent().getStringExtra(INTENT_KEY_KEYWORD);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing extra leaves keyword null, and the literal text "null" is treated the same
		// way, so both become "".
		if (TextUtils.isEmpty(keyword) || "null".equalsIgnoreCase(keyword)) {
			keyword = "";
		}
		// Views are bound and listeners attached before the loader starts, because the loader's
		// handler messages write into these views.
		initViews();
		new InitialDataLoaderThread().start();
	}

	/**
	 * Initial views and add listeners.
	 */
	private void initViews() {
		tvBack.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		etKeyword.setText(this.keyword);
		etKeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				try {
					// Only stores the text; no load starts until the done action or the search
					// icon.
					keyword = arg0.toString().trim();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						PrintLog.printLine("*******pull down to refresh---clear");
						// Pull-down starts over from the first page; pull-up below keeps the rows
						// and page, so the next load appends.
						mListCompany.clear();
						if (myAdapter != null) {
							myAdapter.notifyDataSetChanged();
							myAdapter = null;
							mPullRefreshListView.setAdapter(null);
						}
						page = MyApplication.DEFAULT_PAGE_START;
						new CompanyLoaderThread().start();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						PrintLog.printLine("*******pull down to refresh---add");
						new CompanyLoaderThread().start();
					}
				});
		etKeyword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Only the done action hides the keyboard and runs the search; other
						// actions return false and are left to the default handling.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							((InputMethodManager) v.getContext()
									.getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(v.getWindowToken(), 0);
							keyword = etKeyword.getText().toString().trim();
							mListCompany.clear();
							if (myAdapter != null) {
								myAdapter.notifyDataSetChanged();
								myAdapter = null;
								mPullRefreshListView.setAdapter(null);
							}
							page = MyApplication.DEFAULT_PAGE_START;
							new CompanyLoaderThread().start();
							return true;
						}

						return false;
					}
				});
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
					// The keyboard is hidden before finishing so it does not stay open over the
					// previous screen.
					KeyboardUtils.hideKeyboard(this, etKeyword);
					finish();
					break;
				case R.id.imageview_search:
					// The search icon runs the same reset-and-reload sequence as the done action
					// in the keyword box.
					keyword = etKeyword.getText().toString().trim();
					mListCompany.clear();
					if (myAdapter != null) {
						myAdapter.notifyDataSetChanged();
						myAdapter = null;
						mPullRefreshListView.setAdapter(null);
					}
					page = MyApplication.DEFAULT_PAGE_START;
					new CompanyLoaderThread().start();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取服务小类
	 *
	 * @throws ConnectTimeoutException
	 * @throws JSONException
	 *
	 */
	private void getTypeX() throws ConnectTimeoutException, JSONException {
		// Both lists are cleared and the placeholder added first. After every call, position 0 is
		// the placeholder and server entries follow from 1. The lists change on the main thread,
		// which lays the spinner out, together with the adapter's notice.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mListTypeX.clear();
				mListTypeXStr.clear();
				ServerType defaultType = new ServerType();
				defaultType.setCode("");
				defaultType.setType("服务小类");
				mListTypeX.add(defaultType);
				mListTypeXStr.add(defaultType.getType());
				if (adapterTypeX != null) {
					adapterTypeX.notifyDataSetChanged();
				}
			}
		});

		// The request carries the current typeD. A reply with status "1" appends the parsed
		// entries after the placeholder on the main thread; any other status stores the server's
		// message, and a failed request stores the generic error text.
		ApiClient.getServiceSubcategories("0416F81929341E19", typeD	, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					PrintLog.printLine("*****onSuccess=" + response.toString());
					if (null != response) {
						if ("1".equalsIgnoreCase(response.optString("status"))) {
							success = true;
							String showlist = response.optString("showlist");
							// An empty or "null" showlist leaves only the placeholder in the list.
							if (!TextUtils.isEmpty(showlist) && !"null".equalsIgnoreCase(showlist)) {
								List<ServerType> list = JSON.parseArray(showlist, ServerType.class);
								if (null != list && list.size() > 0) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mListTypeX.addAll(list);
											for (ServerType st : list) {
												mListTypeXStr.add(st.getType());
											}
											if (adapterTypeX != null) {
												adapterTypeX.notifyDataSetChanged();
											}
										}
									});
								}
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
				message = LiveServiceCompanyListActivity.this.getString(R.string.error_code_message_unknown);
			}
		});
	}

	/**
	 * 获取服务大类
	 *
	 * @throws ConnectTimeoutException
	 * @throws JSONException
	 */
	private void getTypeD() throws ConnectTimeoutException, JSONException {
		// Runs on the loader thread and fills the lists directly; the placeholder goes in first,
		// so spinner index i maps to mListTypeD.get(i) and server entries start at index 1.
		mListTypeD.clear();
		ServerType defaultType = new ServerType();
		defaultType.setCode("");
		defaultType.setType("服务大类");
		mListTypeD.add(defaultType);
		mListTypeDStr.add(defaultType.getType());
		ApiClient.getServiceCategories("0416F81929341E19", new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					PrintLog.printLine("*****onSuccess=" + response.toString());
					if (null != response) {
						if ("1".equalsIgnoreCase(response.optString("status"))) {
							success = true;
							String sl = response.optString("showlist");
							if (!TextUtils.isEmpty(sl) && !"null".equalsIgnoreCase(sl)) {
								List<ServerType> typeList = JSON.parseArray(sl, ServerType.class);
								if (null != typeList && typeList.size() > 0) {
									mListTypeD.addAll(typeList);
									for (ServerType st : typeList) {
										mListTypeDStr.add(st.getType());
									}
								}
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
				message = LiveServiceCompanyListActivity.this.getString(R.string.error_code_message_unknown);
			}
		});
	}

	/**
	 * To load service type X from server.
	 *
	 */
	private class TypeXLoaderThread extends Thread {

		@Override
		public void run() {
			super.run();

			// The dialog request is posted before any work so it appears while the network check
			// and request run.
			Message dialogMsg = new Message();
			dialogMsg.what = SHOW_PROGRESS_DIALOG;
			dialogMsg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(dialogMsg);

			message = null;
			try {
				// Without a network the thread posts a toast, a list refresh and a dismiss, then
				// stops without touching the minor-type list.
				if (!CommonUtils.isNetworkAvailable(LiveServiceCompanyListActivity.this)) {
					message = getString(R.string.connection_error);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// success is reset before the call; the response handler sets it to true on status
				// "1".
				success = false;
				getTypeX();
			} catch (Exception e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_unknown);
			}

			// On failure the toast shows message, which holds the server text or the generic
			// error.
			if (!success) {
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			// The minor spinner is refreshed and the dialog dismissed in every case that reaches
			// here, including failure.
			myHandler.sendEmptyMessage(REFRESH_TYPE_X_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * The initial loader to the view.
	 */
	private class InitialDataLoaderThread extends Thread {

		@Override
		public void run() {
			super.run();

			Message dialogMsg = new Message();
			dialogMsg.what = SHOW_PROGRESS_DIALOG;
			dialogMsg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(dialogMsg);

			message = null;
			try {
				success = false;
				// The area list is built locally; its order matters because the areaId check below
				// maps codes to these indices.
				ServerType allType = new ServerType();
				allType.setType("地区");
				allType.setCode("");
				mListArea.add(allType);
				mListAreaStr.add(allType.getType());

				ServerType hregion = new ServerType();
				hregion.setType("婺城区");
				hregion.setCode("02");
				mListArea.add(hregion);
				mListAreaStr.add(hregion.getType());

				ServerType wregion = new ServerType();
				wregion.setType("金东区");
				wregion.setCode("03");
				mListArea.add(wregion);
				mListAreaStr.add(wregion.getType());

				ServerType jjregion = new ServerType();
				jjregion.setType("经济技术开发区");
				jjregion.setCode("86");
				mListArea.add(jjregion);
				mListAreaStr.add(jjregion.getType());

				ServerType kregion = new ServerType();
				kregion.setType("金义都市新区");
				kregion.setCode("85");
				mListArea.add(kregion);
				mListAreaStr.add(kregion.getType());

				ServerType jregion = new ServerType();
				jregion.setType("金华山旅游经济区");
				jregion.setCode("87");
				mListArea.add(jregion);
				mListAreaStr.add(jregion.getType());

				// The area code kept by LiveServiceTypeListActivity picks the initial position,
				// for example "86" selects index 3; any other value selects the placeholder at 0
				// with code "".
				if ("02".equalsIgnoreCase(LiveServiceTypeListActivity.areaId)) {
					selectAreaPosition = 1;
				} else if ("03".equalsIgnoreCase(LiveServiceTypeListActivity.areaId)) {
					selectAreaPosition = 2;
				} else if ("86".equalsIgnoreCase(LiveServiceTypeListActivity.areaId)) {
					selectAreaPosition = 3;
				} else if ("85".equalsIgnoreCase(LiveServiceTypeListActivity.areaId)) {
					selectAreaPosition = 4;
				} else if ("87".equalsIgnoreCase(LiveServiceTypeListActivity.areaId)) {
					selectAreaPosition = 5;
				} else {
					selectAreaPosition = 0;
				}
				area = mListArea.get(selectAreaPosition).getCode();
				myHandler.sendEmptyMessage(REFRESH_AREA_VIEW);

				// The star codes are sent as they are and do not follow the index order; for
				// example index 2 carries code "04".
				ServerType sAllType = new ServerType();
				sAllType.setType("星级");
				sAllType.setCode("");
				mListStar.add(sAllType);
				mListStarStr.add(sAllType.getType());

				ServerType normal = new ServerType();
				normal.setType("普通");
				normal.setCode("00");
				mListStar.add(normal);
				mListStarStr.add(normal.getType());

				ServerType two = new ServerType();
				two.setType("二星");
				two.setCode("04");
				mListStar.add(two);
				mListStarStr.add(two.getType());

				ServerType three = new ServerType();
				three.setType("三星");
				three.setCode("01");
				mListStar.add(three);
				mListStarStr.add(three.getType());

				ServerType four = new ServerType();
				four.setType("四星");
				four.setCode("02");
				mListStar.add(four);
				mListStarStr.add(four.getType());

				ServerType five = new ServerType();
				five.setType("五星");
				five.setCode("03");
				mListStar.add(five);
				mListStarStr.add(five.getType());
				myHandler.sendEmptyMessage(REFRESH_STAR_VIEW);

				// The major-type spinner refresh is posted right after the request is issued.
				getTypeD();
				myHandler.sendEmptyMessage(REFRESH_TYPE_D_VIEW);

				// Minor types are only requested when a major type was preset; otherwise the list
				// holds just the placeholder so the spinner still has a row.
				if (selectTypeDPosition > 0) {
					getTypeX();
					myHandler.sendEmptyMessage(REFRESH_TYPE_X_VIEW);
				}else{
					mListTypeX.clear();
					mListTypeXStr.clear();
					ServerType defaultType = new ServerType();
					defaultType.setCode("");
					defaultType.setType("服务小类");
					mListTypeX.add(defaultType);
					mListTypeXStr.add(defaultType.getType());
					myHandler.sendEmptyMessage(REFRESH_TYPE_X_VIEW);
				}

			} catch (Exception e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_unknown);
			}

			// The company load starts even when the steps above threw, using whatever filters were
			// set by then.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

			new CompanyLoaderThread().start();
		}
	}

	/**
	 * To load companies from server.
	 *
	 */
	private class CompanyLoaderThread extends Thread {
		/** Rows this load brought; the main thread adds them to mListCompany. */
		private int rows = 0;

		@Override
		public void run() {
			super.run();

			// Like the other loaders, it posts the dialog first and stops with a toast, a list
			// refresh and a dismiss when no network is available.
			Message dialogMsg = new Message();
			dialogMsg.what = SHOW_PROGRESS_DIALOG;
			dialogMsg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(dialogMsg);

			try {
				if (!CommonUtils.isNetworkAvailable(LiveServiceCompanyListActivity.this)) {
					message = getString(R.string.connection_error);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				success = false;
				// The query sends all four filter codes, the keyword and the current page; empty
				// strings stand for the placeholder selections.
				ApiClient.getEnterpriseList("0416F81929341E19", typeD, 	typeX, star, area, keyword, page,new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								try {
									PrintLog.printLine("*****onSuccess=" + response.toString());
									if (null != response) {
										if ("1".equalsIgnoreCase(response.optString("status"))) {
											success = true;
											String sl = response.optString("showlist");
											if (!TextUtils.isEmpty(sl) && !"null".equalsIgnoreCase(sl)) {
												List<Company> list = JSON.parseArray(sl, Company.class);
												if (null != list && list.size() > 0) {
													// rows records the count of this page so the
													// empty-list check below can tell a page with data
													// from an empty result.
													rows = list.size();
													// The rows, the page and the adapter change together
													// on the main thread, which lays the list out.
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															mListCompany.addAll(list);
															page++;
															if (myAdapter != null) {
																myAdapter.notifyDataSetChanged();
															}
														}
													});
												}
											}
											// A successful reply may still carry a message; it is
											// kept so the empty-result toast can show it.
											if (response.has("message")) {
												message = response.getString("message");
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
								// On failure the raw response text becomes the toast message,
								// which may be null.
								message = responseString;
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_unknown);
			}

			// A toast is posted when the request did not succeed, or when the list is still empty
			// and this load brought no rows.
			if (!success || (mListCompany.size() < 1 && rows < 1)) {
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			// The list refresh and dismiss are posted in all cases, which also ends a pull
			// animation started by the user.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Holder for the views of a list item.
	 *
	 */
	private class CompanyListItemHolder {

		/**
		 * Views of one row; a new holder is filled on every getView call and never stored on the
		 * row.
		 */
		private TextView name;
		private TextView address;
		private TextView phone;
		private ImageView icon;
		private RatingBar ratingBar;
	}

	/**
	 * Adapter to set list items for view, refresh items.
	 *
	 */
	private class CompanyAdapter extends ListBaseAdapter<Company> {

		/**
		 * Refers to the list passed in, which is mListCompany, so positions match the rows the
		 * activity keeps adding.
		 */
		private List<Company> companies = null;

		public CompanyAdapter(Context context, List<Company> list) {
			super(context, list);
			companies = list;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when the list has none to recycle; a recycled view is
			// refilled below.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) LiveServiceCompanyListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_live_service_company, null);
			}

			CompanyListItemHolder holder = new CompanyListItemHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.imageview_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.textview_item_name);
			holder.address = (TextView) convertView.findViewById(R.id.textview_item_address);
			holder.phone = (TextView) convertView.findViewById(R.id.textview_item_phone);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar_item_xj);

			try {

				Company p = companies.get(position);
				String name = p.getName();
				// Empty and literal "null" values show as blank text; the same rule applies to
				// address and phone below.
				if (TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name)) {
					name = "";
				}
				holder.name.setText(name);

				String address = p.getAddress();
				if (TextUtils.isEmpty(address) || "null".equalsIgnoreCase(address)) {
					address = "";
				}
				holder.address.setText(address);

				// The phone line shows the value of getYysj.
				String phone = p.getYysj();
				if (TextUtils.isEmpty(phone) || "null".equalsIgnoreCase(phone)) {
					phone = "";
				}
				holder.phone.setText(phone);

				// Star rating text is parsed as a float, with empty or "null" giving 0; a
				// non-numeric value throws, the outer catch prints it, and the icon and click
				// listener of that row are then left unset.
				String xj = p.getXj();
				if (TextUtils.isEmpty(xj) || "null".equalsIgnoreCase(xj)) {
					xj = "0";
				}
				float rating = Float.parseFloat(xj);
				holder.ratingBar.setRating(rating);

				String icon_url = p.getUrl();
				// Rows without an image URL show the launcher icon; otherwise ImageLoader loads
				// the URL with that icon as its option drawable.
				if (TextUtils.isEmpty(icon_url) || "null".equalsIgnoreCase(icon_url)) {
					holder.icon.setImageResource(R.drawable.ic_launcher);
				} else {
					ImageLoader.getInstance().displayImage(
							icon_url,
							holder.icon,
							ImageOptionsFactory.getOptions(R.drawable.ic_launcher),
							ImageOptions.getLoadingListener());
				}

				// A tap opens the detail screen with the tapped Company passed as a Serializable
				// extra, read again by the captured position.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.setClass(LiveServiceCompanyListActivity.this, LiveServiceCompanyDetailActivity.class);
							intent.putExtra(LiveServiceCompanyDetailActivity.INTENT_KEY_COMPANY, (Serializable) companies.get(position));
							LiveServiceCompanyListActivity.this.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The view is returned even if filling it failed, so the list always gets a row.
			return convertView;
		}

	}
}
