/*
 * Shows system announcements as a paged pull-to-refresh list. Each ListLoadThread calls
 * ApiClient.queryBgNotice for the current page, appends the parsed rows to mListAppeals1 and
 * advances page. It then posts to myHandler, which creates or updates the adapter and ends the
 * refresh animation on the main thread. Pulling down clears the list and restarts at page 1, and
 * pulling up asks for the next page. AnnouncementAdapter reads mListAppeals1 through the same
 * reference, and tapping a row opens SystemAnnouncementDetailActivity with that row's id.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 系统公告查询界面
 */
public class SystemAnnouncementListActivity extends BaseActivity implements
		View.OnClickListener {

	/** 标题栏 **/
	@BindView(R.id.textview_back)
	TextView tvBack;
	@BindView(R.id.textview_title)
	TextView tvTitle;

	@BindView(R.id.pull_refresh_list)
	PullToRefreshListView mPullRefreshListView;

	private Resources resources;
	private ProgressDialog mProgressDialog;

	/**
	 * Backing list shared with the adapter; rows are appended by the response callback and removed
	 * on pull-down.
	 */
	private List<SystemAnnouncement> mListAppeals1 = new ArrayList<SystemAnnouncement>();
	private AnnouncementAdapter appealAdapter1;

	private String status = "0";
	private String keywords = "";// 关键字
	/**
	 * Next page to request, starting at 1. It is advanced only when a page returns at least one
	 * row, so an empty page is asked for again on the next pull-up; after pages 1 and 2 load, page
	 * is 3.
	 */
	private int page = 1;

	/**
	 * Message codes handled by myHandler; they match the detail activity's values.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;

	/**
	 * Created during construction on the main thread, so every list and dialog update from
	 * ListLoadThread runs here; each case catches its own exceptions.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case REFRESH_VIEW:
				try {

					// The adapter is built lazily on the first refresh and dropped again on
					// pull-down, so after a reset the next refresh attaches a new one over the
					// same list; otherwise it only reports the added rows.
					if (appealAdapter1 == null) {

						appealAdapter1 = new AnnouncementAdapter(mListAppeals1);
						mPullRefreshListView.setAdapter(appealAdapter1);
					} else {
						appealAdapter1.notifyDataSetChanged();
					}
					// Runs on every REFRESH_VIEW, error paths included, so the pull indicator
					// always stops.
					mPullRefreshListView.onRefreshComplete();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SHOW_PROGRESS_DIALOG:
				try {
					// Any open dialog is closed and dropped before a new one is made, so dialogs
					// do not stack.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					String progressMessage = (String) msg.obj;
					mProgressDialog = CommonUtils.createProgressDialog(
							SystemAnnouncementListActivity.this,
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
					// When message is still null, msg.obj.toString() throws and the catch skips
					// the toast.
					CommonUtils.showToast(
							SystemAnnouncementListActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}

		}

	};

	/**
	 * Last error text and load outcome, written by ListLoadThread and the callbacks and read by
	 * the thread afterwards.
	 */
	String message = null;
	boolean success = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_announcement_list_activity);
		ButterKnife.bind(this);
		resources = getResources();
		initViews();
		// The first load uses page 1.
		new ListLoadThread().start();

	}

	private void initViews() {
		tvBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.main_func_6_label));
		
			// The listener handles both pull directions: a pull down restarts the list and a pull
			// up appends to it.
			mPullRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						// 刷新
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							PrintLog.printLine("*******pull down to refresh---clear");
							// 把原来的数据都清空
							mListAppeals1.clear();
							// Clearing the list and detaching the adapter before reloading lets
							// the reload's REFRESH_VIEW build a fresh adapter.
							if (appealAdapter1 != null) {
								appealAdapter1.notifyDataSetChanged();
								// 先把原来的adapter清空
								appealAdapter1 = null;
								mPullRefreshListView.setAdapter(null);
							}
							// 重置页号为1
							page = 1;
							// 重新获取数据
							new ListLoadThread().start();

						}

						// 加载更多
						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							PrintLog.printLine("*******pull down to refresh---add");
							// Reuses the current page value, which the last non-empty load has
							// already advanced.
							new ListLoadThread().start();
						}
					});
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
	 * Each pull starts a new thread. It posts to myHandler in order: show dialog, then an optional
	 * toast, then refresh, then dismiss.
	 */
	private class ListLoadThread extends Thread {

		@Override
		public void run() {
			super.run();
			Message message = new Message();
			message.what = SHOW_PROGRESS_DIALOG;
			message.obj = resources
					.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(message);
			// Cleared so that an error from an earlier load is not shown again.
			SystemAnnouncementListActivity.this.message = null;

			try {
				if (!CommonUtils.isNetworkAvailable(SystemAnnouncementListActivity.this)) {
					SystemAnnouncementListActivity.this.message = resources
							.getString(R.string.connection_error);
					Message message2 = new Message();
					message2.what = SHOW_TOAST_MESSAGE;
					message2.obj = SystemAnnouncementListActivity.this.message;
					myHandler.sendMessage(message2);
					// Sent even without network so that onRefreshComplete ends the pull gesture.
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				// Cleared before the call; only onSuccess with status "1" sets it true.
				success = false;
				// page is sent as a decimal string, for example "2".
				ApiClient.queryBgNotice("YOUR_APP_KEY", username, password, page+"", new JsonHttpResponseHandler() {

									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											JSONObject response) {

										try {
											
											PrintLog.printLine("*****onSuccess=" + response.toString());
											if (response != null) {
												String status = response
														.optString("status");
												// Only status "1" counts as success; any other
												// value, or a missing key, copies the server's
												// message instead.
												if ("1".equalsIgnoreCase(status)) {
													// 查询成功
													success = true;
													
													String data = response.optString("showlist");
													if (!TextUtils.isEmpty(data)
															&& !"null".equalsIgnoreCase(data)) {
														// fastjson turns the showlist JSON array text into
														// announcements. A null or empty result adds nothing
														// and keeps page unchanged.
														List<SystemAnnouncement> tempList = JSON.parseArray(data, SystemAnnouncement.class);
														if (tempList != null
																&& tempList
																		.size() > 0) {

															// The rows are appended before page is advanced, so
															// the next pull-up asks for the page after the one
															// just added.
															mListAppeals1.addAll(tempList);
															
															page++;
														}
													}
												} else {
													// 查询失败
													SystemAnnouncementListActivity.this.message = response.optString("message");
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											String responseString,
											Throwable throwable) {
										PrintLog.printLine("*****onFaile=" + responseString);
										// 处理失败返回
										SystemAnnouncementListActivity.this.message = getString(R.string.error_unknow);
									}
								});
			} catch (Exception e) {
				e.printStackTrace();
				SystemAnnouncementListActivity.this.message = resources
						.getString(R.string.error_code_message_unknown);
			}
			// A failure toasts message, which may be the server text, the generic error or null.
			if (!success) {
				Message message2 = new Message();
				message2.what = SHOW_TOAST_MESSAGE;
				message2.obj = SystemAnnouncementListActivity.this.message;
				myHandler.sendMessage(message2);

			}
			// REFRESH_VIEW is sent on both outcomes, so the list and the pull indicator are
			// updated either way.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * Reads the activity's list through the same reference, so clear and addAll there show up
	 * after notifyDataSetChanged.
	 */
	private class AnnouncementAdapter extends BaseAdapter {
		private List<SystemAnnouncement> announcements;

		public AnnouncementAdapter(List<SystemAnnouncement> announcements) {
			super();
			this.announcements = announcements;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return announcements == null ? 0 : announcements.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View itemView = convertView;
			// A recycled row view is reused; a new one is inflated only when convertView is null.
			if (itemView == null) {
				
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				itemView = inflater.inflate(
						R.layout.list_item_system_announcement, null);

			}

			// The holder is not stored on the view, so every call looks up the four children
			// again.
			ItemViewHolder itemHolder = new ItemViewHolder();
			itemHolder.titleView = (TextView) itemView
					.findViewById(R.id.item_textview_title);
			itemHolder.stateImage = (ImageView) itemView
					.findViewById(R.id.item_imageview_state);
			itemHolder.timeView = (TextView) itemView
					.findViewById(R.id.item_textview_time);
			itemHolder.contentView = (TextView) itemView
					.findViewById(R.id.item_textview_content);

			try {
				final SystemAnnouncement announcement = announcements.get(position);
		
				itemHolder.titleView.setText(announcement.getTitle());
				itemHolder.timeView.setText(announcement.getFstime());
				itemHolder.contentView.setText(announcement.getGcontent());
				// Status "1" shows the read icon; any other value, including null, shows the
				// unread one.
				if ("1".equalsIgnoreCase(announcement.getStatus())) {
					itemHolder.stateImage.setImageResource(R.drawable.system_announcement_state_read);
				} else {
					itemHolder.stateImage.setImageResource(R.drawable.system_announcement_state_unread);
				}

				// The listener is set again on each bind, so a recycled view always opens the
				// announcement now at this position.
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.setClass(SystemAnnouncementListActivity.this, SystemAnnouncementDetailActivity.class);// 跳转到详情界面
							intent.putExtra(SystemAnnouncementDetailActivity.INTENT_KEY_TRANID, announcement.getId());
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			} catch (Exception e) {
				// On an exception, for example a position past the end of the list, the row keeps
				// whatever it showed before.
				e.printStackTrace();
			}
			return itemView;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 列表项的控件
	private class ItemViewHolder {
		private TextView titleView;
		private ImageView stateImage;
		private TextView timeView;
		private TextView contentView;
	}

}
