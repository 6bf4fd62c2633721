/*
 * Shows a paged, searchable list of volunteer teams and opens a detail screen for the tapped one.
 * Each load (at start, on search, on pull-down and on pull-up) runs a new TeamLoaderThread. That
 * thread asks ApiClient.getMyZyzTasks for the current page and keyword. It reaches the main thread
 * only through myHandler messages and one runOnUiThread block. mListTeam, page and adapter are the
 * shared state: search and pull-down clear the rows, drop the adapter and reset page, while a
 * non-empty reply appends rows and advances page. The adapter is created by the REFRESH_VIEW
 * message, so it exists only after a load finishes.
 */
package com.dream.jinhua8890department3.me;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.Team;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.ImageOptions;
import com.dream.jinhua8890department3.util.ImageOptionsFactory;
import com.dream.jinhua8890department3.util.PrintLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyVolunteerTeamListActivity extends BaseActivity implements View.OnClickListener {

	private ProgressDialog mProgressDialog;
	/**
	 * Message codes handled by myHandler; the loader thread posts them in the order show dialog,
	 * optional toast, refresh list, dismiss dialog, and the handler runs them in that order.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;

	@BindView(R.id.textview_back)
	TextView mTextViewBack;       // 返回按钮
	@BindView(R.id.textview_title)
	TextView tvTitle;
	@BindView(R.id.edittext_keywords)
	EditText etKeywords;
	@BindView(R.id.textview_search)
	TextView tvSearch;                // 搜索
	@BindView(R.id.pull_refresh_list_appeals)
	PullToRefreshListView mPullRefreshListViewAppeals;

	public static String INTENT_KEY_RESULT = "result";

	/**
	 * Rows behind TeamListAdapter; cleared by search and pull-down, and appended to only from the
	 * runOnUiThread block of a successful load.
	 */
	private List<Team> mListTeam = new ArrayList<Team>();
	/**
	 * Null until the first REFRESH_VIEW and again after each search or pull-down, which tells the
	 * handler to build and attach a fresh adapter instead of notifying the old one.
	 */
	private TeamListAdapter adapter;
	private Resources resources;

	/**
	 * Page sent with the next request; reset to DEFAULT_PAGE_START by search and pull-down and
	 * raised by one only when a reply brings at least one team. Example: after the first non-empty
	 * reply it is DEFAULT_PAGE_START + 1, while an empty reply leaves it, so the next pull-up asks
	 * for the same page again.
	 */
	private int page = MyApplication.DEFAULT_PAGE_START;    // 加载的页码
	/**
	 * Keyword sent with every request; empty until a search, then the trimmed text of etKeywords,
	 * which later pull-ups and pull-downs keep using.
	 */
	private String keyWords = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_volunteer_team_list_activity);
		ButterKnife.bind(this);

		resources = getResources();
		initViews();
		// First load; the list shows nothing until this load's REFRESH_VIEW message attaches the
		// adapter.
		new TeamLoaderThread().start();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 初始化视图
	private void initViews() {
		tvTitle.setText("我的志愿团队");
		mTextViewBack.setOnClickListener(this);
		tvSearch.setOnClickListener(this);

		// BOTH enables pull-down, which reloads from the first page, and pull-up, which fetches
		// the next page.
		mPullRefreshListViewAppeals.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListViewAppeals.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				PrintLog.printLine("*******pull down to refresh---clear");
				// Rows are cleared and the adapter detached before the reload so old rows never
				// mix with page one; the null adapter makes REFRESH_VIEW build a new one.
				mListTeam.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					adapter = null;
					mPullRefreshListViewAppeals.setAdapter(null);
				}
				page = MyApplication.DEFAULT_PAGE_START;
				new TeamLoaderThread().start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				PrintLog.printLine("*******pull down to refresh---add");
				// Nothing is reset here: page and keyWords carry over, so the new rows are
				// appended after the current ones.
				new TeamLoaderThread().start();
			}
		});
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
				case R.id.textview_back:
					finish();
					break;
				case R.id.textview_search:
					// The keyword is stored before the reload so this request and later page
					// requests use it; an empty box sends an empty keyword.
					keyWords = etKeywords.getText().toString().trim();
					mListTeam.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						adapter = null;
						mPullRefreshListViewAppeals.setAdapter(null);
					}
					page = MyApplication.DEFAULT_PAGE_START;
					new TeamLoaderThread().start();
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class TeamListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListTeam == null ? 0 : mListTeam.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the Team; the row click handler reads mListTeam
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is passed in; its child views are
			// looked up again on every call.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.my_volunteer_team_list_item, null);
			}

			ItemViewHolder holder = new ItemViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.item_iv_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.item_textview_name);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.item_textview_adress);
			holder.tvTime = (TextView) convertView.findViewById(R.id.item_textview_time);
			holder.tvMember = (TextView) convertView.findViewById(R.id.item_textview_member); // 成员
			holder.ivSign = (ImageView) convertView.findViewById(R.id.item_iv_sign);// 标记图片
			holder.tvJoin = (TextView) convertView.findViewById(R.id.item_tv_join);// 参加

			try {
				// Each text falls back to an empty string when null or empty, so a recycled row
				// never keeps the previous team's text.
				Team mTeam = mListTeam.get(position);

				String teamname = mTeam.getTeamname();
				teamname = TextUtils.isEmpty(teamname) ? "" : teamname;
				holder.tvName.setText(teamname);

				String areaCode = mTeam.getAreacode();
				areaCode = TextUtils.isEmpty(areaCode) ? "" : areaCode;
				holder.tvAddress.setText(areaCode);

				String fwsc = mTeam.getFwsc();
				fwsc = TextUtils.isEmpty(fwsc) ? "" : fwsc;
				holder.tvTime.setText(fwsc);

				String teamMember = mTeam.getTdcy();
				teamMember = TextUtils.isEmpty(teamMember) ? "" : teamMember;
				holder.tvMember.setText(teamMember);

				String icon = mTeam.getTdlog();
				// A blank icon URL and the literal text "null" both show the avatar drawable,
				// which also replaces any image left in a recycled row.
				if (!TextUtils.isEmpty(icon) && !"null".equalsIgnoreCase(icon)) {
					ImageLoader.getInstance().displayImage(icon, holder.ivIcon, ImageOptionsFactory.getOptions(R.drawable.avatar), ImageOptions.getLoadingListener());
				} else {
					holder.ivIcon.setImageResource(R.drawable.avatar);
				}

				// The listener captures position and reads the team only when tapped, passing it
				// to the detail screen under INTENT_KEY_TEAM; the cast requires Team to be
				// Serializable.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							Intent intent = new Intent();
							intent.setClass(MyVolunteerTeamListActivity.this, MyVolunteerTeamDetailActivity.class);
							intent.putExtra(MyVolunteerTeamDetailActivity.INTENT_KEY_TEAM, (Serializable) mListTeam.get(position));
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

	private class ItemViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvAddress;
		private TextView tvTime;
		private TextView tvMember;
		private ImageView ivSign;
		private TextView tvJoin;
	}

	/**
	 * Bound to the thread that creates the activity, so the loader thread sends every dialog,
	 * toast and list update through it.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH_VIEW:
					try {
						// The first refresh after a reset creates and attaches the adapter, later
						// ones only notify it; onRefreshComplete then stops the pull indicator in
						// both cases.
						if (adapter == null) {
							adapter = new TeamListAdapter();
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
						// Any older dialog is dismissed and dropped first, so overlapping loads
						// leave at most one dialog on screen.
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							mProgressDialog = null;
						}
						mProgressDialog = CommonUtils.createProgressDialog(MyVolunteerTeamListActivity.this, (String) msg.obj);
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
						CommonUtils.showToast(MyVolunteerTeamListActivity.this, msg.obj.toString());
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
	 * Written by the loader thread and by the response callbacks; run() resets message before each
	 * load and success before each request, then reads both to decide whether to toast.
	 */
	String message = null;
	boolean success = false;

	/**
	 * Runs one page load off the main thread: shows the dialog, checks the network, calls the API,
	 * then posts the toast, refresh and dismiss messages.
	 */
	private class TeamLoaderThread extends Thread {

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			message = null;

			try {
				// Without a network it toasts the connection error and still sends REFRESH_VIEW
				// and DISMISS_PROGRESS_DIALOG before returning, so the pull indicator and the
				// dialog are cleared.
				if (!CommonUtils.isNetworkAvailable(MyVolunteerTeamListActivity.this)) {
					message = resources.getString(R.string.connection_error);
					Message messageToast = new Message();
					messageToast.what = SHOW_TOAST_MESSAGE;
					messageToast.obj = message;
					myHandler.sendMessage(messageToast);

					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				success = false;
				ApiClient.getMyZyzTasks(account, password, page, keyWords, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess=" + response.toString());
							if (response != null) {
								// Only status "1" counts as success; rows come from the "showlist"
								// string parsed by fastjson into Team objects, and a blank, "null"
								// or empty list adds nothing and leaves page unchanged. Any other
								// status keeps the server's "message" for the toast.
								String status = response.optString("status");
								if ("1".equalsIgnoreCase(status)) {
									success = true;
									String sJSON = response.optString("showlist");
									if (!TextUtils.isEmpty(sJSON) && !"null".equalsIgnoreCase(sJSON)) {
										List<Team> list = JSON.parseArray(sJSON, Team.class);
										if (list != null && list.size() > 0) {
											// The rows, the page and the adapter change together
											// on the main thread, which lays the list out.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													mListTeam.addAll(list);
													page++;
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
						// The raw failure body becomes the toast text.
						message = responseString;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// An exception while starting the request sets the generic unknown-error text.
				message = resources.getString(R.string.error_code_message_unknown);
			}

			// The toast shows message, which may hold the server text, the failure body or the
			// generic error.
			if (!success) {
				Message messageToast = new Message();
				messageToast.what = SHOW_TOAST_MESSAGE;
				messageToast.obj = message;
				myHandler.sendMessage(messageToast);
			}

			// Sent on every path that reaches here, after any toast, so the list and pull
			// indicator update before the dialog closes.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
