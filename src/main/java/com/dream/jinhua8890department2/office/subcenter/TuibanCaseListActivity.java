/*
 * Shows a paged list of transferred-back cases fetched from the server, filtered by a keyword, a
 * query field and a time option picked from two spinners. A search click or a pull-down empties
 * the list and restarts at page 1, while a pull-up asks for the next page. Each load runs on a new
 * DataLoadThread, which posts messages to myHandler to show a progress dialog, toast any error,
 * refresh the list and close the dialog. Rows from a good response are appended on the UI thread
 * and page is advanced there. Tapping a row opens TuibanCaseDetailActivity with that row's tranid.
 */
package com.dream.jinhua8890department2.office.subcenter;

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
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.Appeal;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 退办案件查询
 */
public class TuibanCaseListActivity extends BaseActivity implements View.OnClickListener {

	public static String INTENT_KEY_FROM = "from";

	/**
	 * Message codes for myHandler; each selects one branch of handleMessage, so background threads
	 * never touch views directly.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;

	@BindView(R.id.textview_back)
	TextView tvBack;

	@BindView(R.id.textview_title)
	TextView tvTitle;

	@BindView(R.id.pull_refresh_list)
	PullToRefreshListView mPullRefreshListView;

	@BindView(R.id.textview_search)
	TextView tvSearch;

	@BindView(R.id.edittext_keyword)
	EditText etKeyword;

	@BindView(R.id.spinner_tbsj)
	Spinner mSpinnerTbsj;

	@BindView(R.id.spinner_type)
	Spinner mSpinnerType;

	/**
	 * Backing list shared by reference with the adapter, so rows added or cleared here show once
	 * the adapter is notified; it is cleared on search and pull-down and grows only on the UI
	 * thread.
	 */
	private List<Appeal> mListAppeals1 = new ArrayList<Appeal>();
	/**
	 * Created lazily on the first REFRESH_VIEW and set back to null on pull-down, so the next
	 * refresh builds and attaches a fresh adapter.
	 */
	private AppealAdapter appealAdapter1;

	private ProgressDialog mProgressDialog;
	private ArrayAdapter<String> adapterTbsj;
	private ArrayAdapter<String> adapterType;
	private String csqk = "0";
	/**
	 * Spinner position sent as the time filter, as a decimal string; it stays "0" until the first
	 * selection event.
	 */
	private String bjsysj = "0";
	
	/**
	 * Query field sent with each request; the default equals typeValues[0], matching spinner
	 * position 0.
	 */
	private String type = "ztranid";
	/**
	 * Updated only when search is clicked, so text typed afterwards has no effect on pull-up pages
	 * until search is clicked again.
	 */
	private String keywords = "";

	/**
	 * One-based page number for the next request; after two non-empty pages it is 3, so the next
	 * pull-up asks for page 3.
	 */
	private int page = 1;

	private Resources resources;

	/**
	 * Indexed by the type spinner's position: position 1 sends "name", position 2 sends "calltel".
	 */
	private String[] typeValues = { "ztranid", "name", "calltel" };

	/**
	 * 显示进度条、提示信息，更新界面，关闭进度条
	 */
	private Handler myHandler = new Handler() {

		// Runs on the thread that built the activity, which lets worker threads change views by
		// sending messages here.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// The first refresh wraps mListAppeals1 in a new adapter; later refreshes only
					// notify it, and onRefreshComplete ends the pull indicator either way.
					if (appealAdapter1 == null) {
						appealAdapter1 = new AppealAdapter(mListAppeals1);
						mPullRefreshListView.setAdapter(appealAdapter1);
					} else {
						appealAdapter1.notifyDataSetChanged();
					}
					mPullRefreshListView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any dialog still open is dismissed and dropped before a new one is made, so
					// only one progress dialog is shown; msg.obj must be the dialog text as a
					// String.
					if (null != mProgressDialog) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = CommonUtils.createProgressDialog(TuibanCaseListActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (null != mProgressDialog && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					CommonUtils.showToast(TuibanCaseListActivity.this, msg.obj.toString());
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
		setContentView(R.layout.tuiban_case_list_activity);
		ButterKnife.bind(this);

		resources = getResources();

		initViews();

		adapterTbsj = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.daiban_case_bjsysj));
		adapterTbsj.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将适配器添加到下拉列表上
		mSpinnerTbsj.setAdapter(adapterTbsj);
		mSpinnerTbsj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selecting the third entry stores "2".
				bjsysj = position + "";
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		adapterType = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.daiban_case_query_type));
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将适配器添加到下拉列表上
		mSpinnerType.setAdapter(adapterType);
		mSpinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				type = typeValues[position];
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void initViews() {
		tvBack.setOnClickListener(this);

		tvTitle.setText(getString(R.string.main_func_5_label));

		// 设置下拉刷新事件
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				PrintLog.printLine("*******pull down to refresh---clear");
				// Clearing the rows, detaching the adapter and resetting page means the next
				// REFRESH_VIEW builds a new adapter and shows only page 1.
				mListAppeals1.clear();
				if (appealAdapter1 != null) {
					appealAdapter1.notifyDataSetChanged();
					appealAdapter1 = null;
					mPullRefreshListView.setAdapter(null);
				}
				page = 1;
				new DataLoadThread().start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				PrintLog.printLine("*******pull down to refresh---add");
				// Rows and page are kept, so this request asks for the page value left by the last
				// non-empty load.
				new DataLoadThread().start();
			}
		});

		tvSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			new Intent();
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.textview_search:
				// Unlike pull-down, the adapter is kept; clearing the list and resetting page
				// makes the load start again from page 1 with the new keyword.
				keywords = etKeyword.getText().toString();
				mListAppeals1.clear();
				if (appealAdapter1 != null) {
					appealAdapter1.notifyDataSetChanged();
				}
				page = 1;
				new DataLoadThread().start();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class AppealAdapter extends BaseAdapter {

		private List<Appeal> appeals;

		public AppealAdapter(List<Appeal> appeals) {
			this.appeals = appeals;
		}

		@Override
		public int getCount() {
			return appeals == null ? 0 : appeals.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the Appeal; rows are read from appeals in
			// getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, but its child views are looked up again on each call.
			if (convertView == null) {
				LayoutInflater inflater = ((LayoutInflater) TuibanCaseListActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				convertView = inflater.inflate(R.layout.list_item_tuiban_case, null);
			}

			ViewHolder holder = new ViewHolder();
			holder.tvId = (TextView) convertView.findViewById(R.id.item_textview_id);
			holder.ivState1 = (ImageView) convertView.findViewById(R.id.item_imageview_state1);
			holder.ivState2 = (ImageView) convertView.findViewById(R.id.item_imageview_state2);
			holder.ivState3 = (ImageView) convertView.findViewById(R.id.item_imageview_state3);
			holder.tvName = (TextView) convertView.findViewById(R.id.item_textview_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.item_textview_time);
			holder.tvTbsj = (TextView) convertView.findViewById(R.id.item_textview_tbsj);
			holder.tvBjsx = (TextView) convertView.findViewById(R.id.item_textview_bjsx);
			holder.tvBjsx2 = (TextView) convertView.findViewById(R.id.item_textview_bjsx2);
			holder.tvContent = (TextView) convertView.findViewById(R.id.item_textview_content);

			try {
				final Appeal appeal = appeals.get(position);

				holder.tvId.setText(appeal.getTranid());
				holder.tvName.setText(appeal.getName());
				holder.tvTime.setText(appeal.getHtime());
				holder.tvContent.setText(appeal.getHcontent());
				holder.tvTbsj.setText(appeal.getTbsj());
				
				// The text is split on '&': the first part goes to tvBjsx and the rest to tvBjsx2,
				// so "a&b&c" shows "a" and "b", newline, " c".
				String bjsx = appeal.getBjsx();
				// An empty value or the literal "null" clears both fields, so a recycled row shows
				// no stale text.
				if (!TextUtils.isEmpty(bjsx) && !"null".equalsIgnoreCase(bjsx)) {
					String[] ss = bjsx.split("&");
					if (ss != null) {
						holder.tvBjsx.setText(ss[0]);
						if (ss.length == 1) {
							holder.tvBjsx2.setText("");
						} else if (ss.length == 2) {
							holder.tvBjsx2.setText(ss[1]);
						} else if (ss.length == 3) {
							holder.tvBjsx2.setText(ss[1] + "\n " + ss[2]);
						}
					}
				} else {
					holder.tvBjsx.setText("");
					holder.tvBjsx2.setText("");
				}
				
				// Each icon shows only when its status is "1", ignoring case; setting GONE in the
				// other branch keeps a recycled row from showing old icons.
				if ("1".equalsIgnoreCase(appeal.getStatus1())) {
					holder.ivState1.setVisibility(View.VISIBLE);
				} else {
					holder.ivState1.setVisibility(View.GONE);
				}
				if ("1".equalsIgnoreCase(appeal.getStatus2())) {
					holder.ivState2.setVisibility(View.VISIBLE);
				} else {
					holder.ivState2.setVisibility(View.GONE);
				}
				if ("1".equalsIgnoreCase(appeal.getStatus3())) {
					holder.ivState3.setVisibility(View.VISIBLE);
				} else {
					holder.ivState3.setVisibility(View.GONE);
				}

				// The final appeal captured here ties the click to this row's tranid even after
				// the view is reused.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.setClass(TuibanCaseListActivity.this, TuibanCaseDetailActivity.class);
							intent.putExtra(TuibanCaseDetailActivity.INTENT_KEY_TRANID, appeal.getTranid());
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

	private class ViewHolder {
		private TextView tvId;
		private ImageView ivState1;
		private ImageView ivState2;
		private ImageView ivState3;
		private TextView tvName;
		private TextView tvTime;
		private TextView tvTbsj;
		private TextView tvContent;
		private TextView tvBjsx;
		private TextView tvBjsx2;
	}

	/**
	 * 加载数据
	 */
	private class DataLoadThread extends Thread {

		@Override
		public void run() {
			super.run();

			// The progress dialog is requested before the network check, so the early return below
			// must still send DISMISS_PROGRESS_DIALOG.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			message = null;

			try {
				// With no network no request is made; the user gets a toast, the pull indicator is
				// ended and the dialog closed.
				if (!CommonUtils.isNetworkAvailable(TuibanCaseListActivity.this)) {
					message = resources.getString(R.string.connection_error);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);

					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Reset before each request so a previous load's result does not carry over.
				success = false;
				// Sends the current query field, keyword, time filter and page number, the last as
				// a string.
				ApiClient.queryBgTransfer("YOUR_APP_KEY", BaseActivity.username, password, type, keywords, bjsysj,
						page + "", new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								try {
									PrintLog.printLine("*****onSuccess=" + response.toString());

									if (null != response) {
										// A status of "1" marks success; "showlist" holds a JSON
										// array that fastjson parses into Appeal objects.
										if ("1".equalsIgnoreCase(response.optString("status"))) {
											success = true;
											String json_arr = response.optString("showlist");
											if (!TextUtils.isEmpty(json_arr) && !"null".equalsIgnoreCase(json_arr)) {
												List<Appeal> mAppeals = JSON.parseArray(json_arr, Appeal.class);
												// An empty or missing list leaves page unchanged, so
												// the next pull-up asks for the same page.
												if (null != mAppeals && mAppeals.size() > 0) {
													// The rows, the page and the adapter change together
													// on the main thread, which lays the list out.
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															mListAppeals1.addAll(mAppeals);
															page++;
															if (appealAdapter1 != null) {
																appealAdapter1.notifyDataSetChanged();
															}
														}
													});
												}
											}
										} else {
											// On any other status, the server's own message is
											// kept for the toast.
											message = response.optString("message");
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString,
									Throwable throwable) {
								PrintLog.printLine("*****onFaile=" + responseString);
								message = getString(R.string.error_unknow);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				message = resources.getString(R.string.error_code_message_unknown);
			}

			// 显示错误提示信息
			if (!success) {
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}

			// Refresh comes before dismiss, so the pull indicator ends and the list redraws before
			// the dialog closes.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Shared between the load thread and its response callbacks; each load resets both before it
	 * starts.
	 */
	String message = null;
	boolean success = false;
}
