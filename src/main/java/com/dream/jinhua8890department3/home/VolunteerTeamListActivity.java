/*
 * Shows a paged, searchable list of volunteer teams with an area spinner, and lets a logged-in
 * user apply to join a team. Background threads load the area types, load team pages and send join
 * requests. They reach the UI only by posting message codes to myHandler, which shows and
 * dismisses the progress dialog, shows toasts and builds or refreshes the spinner and list
 * adapters. Each thread and its response callbacks share the activity fields message and success.
 * Search and pull-down clear the rows and reset the page before loading, while pull-up appends the
 * next page.
 */
package com.dream.jinhua8890department3.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.LoginUtils;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.ImageOptions;
import com.dream.jinhua8890department3.util.ImageOptionsFactory;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.dream.jinhua8890department3.model.ServerType2;
import com.dream.jinhua8890department3.model.Team;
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

public class VolunteerTeamListActivity extends BaseActivity implements View.OnClickListener {

	public static String INTENT_KEY_RESULT = "result";

	/**
	 * Values for Message.what that worker threads post to myHandler, which acts on them on the
	 * main thread.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_AREA_VIEW = 10;
	private static final int JOIN_TEAM_SUCCESS = 15;

	@BindView(R.id.textview_back)
	TextView mTextViewBack;
	@BindView(R.id.textview_title)
	TextView tvTitle;
	@BindView(R.id.edittext_keywords)
	EditText etKeywords;
	@BindView(R.id.textview_search)
	TextView tvSearch;
	@BindView(R.id.pull_refresh_list_appeals)
	PullToRefreshListView mPullRefreshListViewAppeals;
	@BindView(R.id.spinner_area)
	Spinner spinnerArea;

	private ProgressDialog mProgressDialog;

	/**
	 * Rows behind TeamAdapter: cleared by search and pull-down, and extended on the main thread by
	 * each page that returns teams.
	 */
	private List<Team> mListTeam = new ArrayList<Team>();

	/**
	 * Next page to request. It resets to DEFAULT_PAGE_START and advances only when a page returns
	 * at least one team, so after an empty page the same page is asked for again.
	 */
	private int page = MyApplication.DEFAULT_PAGE_START;

	private TeamAdapter adapter;

	/**
	 * Trimmed search text captured when search is tapped; it stays empty until then and goes with
	 * every page request.
	 */
	private String keyWords = "";

	/**
	 * Parallel lists: entry i of mListArea1 is the area whose label is entry i of mListArea1Str,
	 * so a spinner position maps straight to an area.
	 */
	private List<ServerType2> mListArea1 = new ArrayList<ServerType2>();
	private List<String> mListArea1Str = new ArrayList<String>();
	private ArrayAdapter adapterSpring;

	/**
	 * Code of the selected area, passed with each page request; it is empty until an area is
	 * picked, and empty for the 全市 entry as well.
	 */
	private String area = "";

	private Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volunteer_team_list_activity);
		// Must follow setContentView, because it fills the @BindView fields from that layout and
		// initViews uses them.
		ButterKnife.bind(this);

		// Cached so the worker threads can read strings through it.
		resources = getResources();

		initViews();

		// Area types and the first team page load on two threads at once, and each shows and
		// dismisses the shared progress dialog on its own.
		new LoadTypesThread("1", "").start();

		new LoadTeamsThread().start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume, so coming back from LoginActivity gives JoinTeamThread the new
		// credentials.
		account = preferencesSettings.getString(SharedPrefsHelper.ACCOUNT, "");
		password = preferencesSettings.getString(SharedPrefsHelper.PASSWORD, "");
	}

	private void initViews() {

		tvTitle.setText("志愿团队");

		mTextViewBack.setOnClickListener(this);
		tvSearch.setOnClickListener(this);

		// BOTH enables pull-down (reload from the first page) and pull-up (append the next page).
		mPullRefreshListViewAppeals.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListViewAppeals.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				PrintLog.printLine("*******pull down to refresh---clear");

				// The empty list is announced, then the adapter is dropped so the next
				// REFRESH_VIEW builds a fresh TeamAdapter.
				mListTeam.clear();

				if (adapter != null) {
					adapter.notifyDataSetChanged();
					adapter = null;

					mPullRefreshListViewAppeals.setAdapter(null);
				}
				page = MyApplication.DEFAULT_PAGE_START;

				new LoadTeamsThread().start();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				PrintLog.printLine("*******pull down to refresh---add");

				// No reset: requests the current page value and appends whatever it returns.
				new LoadTeamsThread().start();

			}
		});

	}

	/**
	 * Loads one level of region types for the area spinner, then posts REFRESH_AREA_VIEW whatever
	 * the result, except when there is no network.
	 */
	private class LoadTypesThread extends Thread {

		String typeCode = "";
		String parentCode = "";

		public LoadTypesThread(String typeCode, String parentCode) {
			super();

			this.typeCode = typeCode;
			this.parentCode = parentCode;
		}

		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			// Clears the shared text so the toast shows only what this run sets.
			message = null;

			try {
				if (!CommonUtils.isNetworkAvailable(VolunteerTeamListActivity.this)) {
					message = getString(R.string.connection_error);

					Message msgToast = new Message();
					msgToast.what = SHOW_TOAST_MESSAGE;
					msgToast.obj = message;
					myHandler.sendMessage(msgToast);

					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Cleared before the request; only a response with status "1" sets it back to
				// true.
				success = false;
				getType(typeCode, parentCode);
			} catch (Exception e) {
				e.printStackTrace();

				message = getString(R.string.error_code_message_unknown);
			}

			// Toasts whatever text the callback or the catch left in message.
			if (!success) {
				Message msgToast = new Message();
				msgToast.what = SHOW_TOAST_MESSAGE;
				msgToast.obj = message;
				myHandler.sendMessage(msgToast);
			}

			myHandler.sendEmptyMessage(REFRESH_AREA_VIEW);

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.textview_back:
					finish();

					break;

				case R.id.textview_search:
					// Same reset as pull-down, but with the keywords captured first so the reload
					// filters by them.
					keyWords = etKeywords.getText().toString().trim();

					mListTeam.clear();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
						adapter = null;

						mPullRefreshListViewAppeals.setAdapter(null);
					}
					page = MyApplication.DEFAULT_PAGE_START;

					new LoadTeamsThread().start();

					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * For typeCode "1" rebuilds both area lists, seeded with the 全市 entry (empty code). A status
	 * "1" response appends each parsed type to both lists in step. For example, regions A and B
	 * give [全市, A, B], and spinner position 2 yields B's code. Other type codes leave the lists
	 * untouched.
	 */
	private void getType(final String typeCode, String parentCode) throws ConnectTimeoutException, JSONException {

		if ("1".equalsIgnoreCase(typeCode)) {
			mListArea1.clear();
			mListArea1Str.clear();

			ServerType2 allType = new ServerType2();
			allType.setCode("");
			allType.setValue("全市");

			mListArea1.add(allType);
			mListArea1Str.add(allType.getValue());
		}

		ApiClient.getRegionList(typeCode, parentCode, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

				try {
					PrintLog.printLine("*****onSuccess=" + response.toString());

					if (response != null) {
						String status = response.optString("status");
						if ("1".equalsIgnoreCase(status)) {
							success = true;

							String list = response.optString("showlist");

							// Both an empty value and the literal text null mean there are no
							// rows.
							if (!TextUtils.isEmpty(list) && !"null".equalsIgnoreCase(list)) {
								List<ServerType2> listType = JSON.parseArray(list, ServerType2.class);

								if (listType != null && listType.size() > 0 && "1".equalsIgnoreCase(typeCode)) {
									mListArea1.addAll(listType);

									for (ServerType2 t : listType) {
										mListArea1Str.add(t.getValue());
									}
								}
							}
						} else {
							// Keeps the server's message for the failure toast.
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
				message = getString(R.string.error_code_message_unknown);
			}
		});

	}

	/**
	 * Requests one page with the current page, keyWords and area values, appends the returned
	 * teams, and always posts REFRESH_VIEW so the pull indicator stops.
	 */
	private class LoadTeamsThread extends Thread {

		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			message = null;

			try {
				if (!CommonUtils.isNetworkAvailable(VolunteerTeamListActivity.this)) {
					message = resources.getString(R.string.connection_error);

					Message msgToast = new Message();
					msgToast.what = SHOW_TOAST_MESSAGE;
					msgToast.obj = message;
					myHandler.sendMessage(msgToast);

					// Posted here too, so a pull gesture still ends its refresh indicator without
					// network.
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				success = false;

				ApiClient.getZyzTaskList(page, keyWords, area, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

						try {
							PrintLog.printLine("*****onSuccess=" + response.toString());

							if (response != null) {
								String status = response.optString("status");
								if ("1".equalsIgnoreCase(status)) {
									success = true;

									String list = response.optString("showlist");

									if (!TextUtils.isEmpty(list) && !"null".equalsIgnoreCase(list)) {
										List<Team> listTask = JSON.parseArray(list, Team.class);

										if (listTask != null && listTask.size() > 0) {

											// The rows, the page and the adapter change together
											// on the main thread, which lays the list out.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													mListTeam.addAll(listTask);
													// For example, a page requested as
													// DEFAULT_PAGE_START that returns rows makes the
													// next pull-up ask for DEFAULT_PAGE_START + 1.
													page++;
													// While the adapter is null, the one REFRESH_VIEW
													// creates later reads the full list instead.
													if (adapter != null) {
														adapter.notifyDataSetChanged();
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
						message = responseString;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();

				message = resources.getString(R.string.error_code_message_unknown);
			}

			if (!success) {
				Message msgToast = new Message();
				msgToast.what = SHOW_TOAST_MESSAGE;
				msgToast.obj = message;
				myHandler.sendMessage(msgToast);
			}

			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Applies to join one team with the account and password read in onResume, then toasts the
	 * result text.
	 */
	private class JoinTeamThread extends Thread {

		Team team;

		public JoinTeamThread(Team team) {
			super();
			this.team = team;
		}

		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			message = null;

			try {
				if (!CommonUtils.isNetworkAvailable(VolunteerTeamListActivity.this)) {
					message = resources.getString(R.string.connection_error);

					Message msgToast = new Message();
					msgToast.what = SHOW_TOAST_MESSAGE;
					msgToast.obj = message;
					myHandler.sendMessage(msgToast);

					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				success = false;

				ApiClient.applyJoin(account, password, team.getId(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

						try {
							PrintLog.printLine("*****onSuccess=" + response.toString());

							if (response != null) {
								String status = response.optString("status");

								if ("1".equalsIgnoreCase(status)) {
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
						message = responseString;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();

				message = resources.getString(R.string.error_code_message_unknown);
			}

			// Unlike the loaders, toasts on success as well, showing the server's message.
			Message msgToast = new Message();
			msgToast.what = SHOW_TOAST_MESSAGE;
			msgToast.obj = message;
			myHandler.sendMessage(msgToast);

			if (success) {
				myHandler.sendEmptyMessage(JOIN_TEAM_SUCCESS);
			}

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Shared by every worker thread and its response callbacks; each thread resets both before its
	 * request.
	 */
	String message = null;
	boolean success = false;

	/**
	 * Built while the activity is created on the main thread, so handleMessage runs there; every
	 * view change the threads ask for goes through it.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case REFRESH_AREA_VIEW:

					try {

						// The first call creates the adapter over mListArea1Str itself, so later
						// calls only need to notify it of changes.
						if (adapterSpring == null) {

							adapterSpring = new ArrayAdapter<String>(VolunteerTeamListActivity.this,
									android.R.layout.simple_spinner_item, mListArea1Str);
							adapterSpring.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

							spinnerArea.setAdapter(adapterSpring);
							spinnerArea.setSelection(0, false);
							spinnerArea.setOnItemSelectedListener(
									new AdapterView.OnItemSelectedListener() {
										@Override
										public void onItemSelected(AdapterView<?> parent,
												View view, int position, long id) {
											// Valid because both area lists are kept in the same
											// order.
											ServerType2 t = mListArea1.get(position);

											// Only stores the code; the new area applies from the
											// next search or pull.
											area = t.getCode();

										}

										@Override
										public void onNothingSelected(AdapterView<?> parent) {

										}
									});
						} else {
							adapterSpring.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;

				case REFRESH_VIEW:

					try {

						// Null on first load or after a reset; otherwise the existing adapter just
						// redraws the grown list.
						if (adapter == null) {
							adapter = new TeamAdapter();
							mPullRefreshListViewAppeals.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}

						mPullRefreshListViewAppeals.onRefreshComplete();
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;

				case SHOW_PROGRESS_DIALOG:

					try {
						// Replaces any dialog that is showing, so when threads overlap the first
						// DISMISS hides the only dialog still held.
						if (mProgressDialog != null) {

							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							mProgressDialog = null;
						}

						mProgressDialog = CommonUtils.createProgressDialog(VolunteerTeamListActivity.this, (String) msg.obj);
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
						CommonUtils.showToast(VolunteerTeamListActivity.this, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
			}
		}
	};

	/**
	 * Built fresh on each getView call and not stored on the row.
	 */
	private class ViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView address;
		private TextView time;
		private TextView memberCount;
		private ImageView sign;
		private TextView joinButton;
	}

	private class TeamAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListTeam == null ? 0 : mListTeam.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the Team; the rows read mListTeam directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused; new rows are inflated without a parent.
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = layoutInflater.inflate(R.layout.list_item_volunteer_team, null);
			}

			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_iv_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.item_textview_name);
			viewHolder.address = (TextView) convertView.findViewById(R.id.item_textview_adress);
			viewHolder.time = (TextView) convertView.findViewById(R.id.item_textview_time);
			viewHolder.memberCount = (TextView) convertView.findViewById(R.id.item_textview_member);
			viewHolder.sign = (ImageView) convertView.findViewById(R.id.item_iv_sign);
			viewHolder.joinButton = (TextView) convertView.findViewById(R.id.item_tv_join);

			try {
				final Team model = (Team) mListTeam.get(position);

				// Each text falls back to an empty string when the model value is null or empty.
				String name = model.getTeamname();
				if (TextUtils.isEmpty(name)) {
					name = "";
				}
				viewHolder.name.setText(name);

				String address = model.getAreacode();
				if (TextUtils.isEmpty(address)) {
					address = "";
				}
				viewHolder.address.setText(address);

				String time = model.getFwsc();
				if (TextUtils.isEmpty(time)) {
					time = "";
				}
				viewHolder.time.setText(time);

				String memberCount = model.getTdcy();
				if (TextUtils.isEmpty(memberCount)) {
					memberCount = "";
				}
				viewHolder.memberCount.setText(memberCount);

				String url = model.getTdlog();
				// A missing logo, or the literal text null, shows the default avatar; otherwise
				// ImageLoader fetches it, with the avatar as placeholder.
				if (TextUtils.isEmpty(url) || "null".equalsIgnoreCase(url)) {
					viewHolder.icon.setImageResource(R.drawable.avatar);
				} else {
					ImageLoader.getInstance().displayImage(url, viewHolder.icon, ImageOptionsFactory.getOptions(R.drawable.avatar), ImageOptions.getLoadingListener());
				}

				viewHolder.joinButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Not logged in opens LoginActivity, and coming back runs onResume, which
						// rereads the credentials.
						if (!LoginUtils.isLoggedIn(VolunteerTeamListActivity.this)) {
							Intent intent = new Intent();
							intent.setClass(VolunteerTeamListActivity.this, LoginActivity.class);
							startActivity(intent);
						} else {
							new AlertDialog.Builder(VolunteerTeamListActivity.this)
									.setTitle("提示")
									.setMessage("您确定要申请加入该团队吗？")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													// Looks up the team by the row position at the
													// moment the user confirms.
													new JoinTeamThread(mListTeam.get(position)).start();
												}
											}).setNegativeButton("取消", null).create().show();
						}
					}
				});

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {

							Intent intent = new Intent();
							intent.setClass(VolunteerTeamListActivity.this, VolunteerTeamDetailActivity.class);
							// The Team goes into the extra as a Serializable for the detail
							// screen.
							intent.putExtra(VolunteerTeamDetailActivity.INTENT_KEY_TEAM, (Serializable) mListTeam.get(position));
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
