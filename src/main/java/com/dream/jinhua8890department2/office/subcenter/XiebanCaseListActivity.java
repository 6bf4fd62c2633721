/*
 * Shows cases as a pull-to-refresh list that is fetched page by page and filtered by a keyword and
 * a query field picked in a spinner. A search click or a pull-down clears the rows and sets page
 * back to 1, while a pull-up asks for the next page. Each fetch runs on its own
 * FetchCaseListThread, which posts progress, toast, refresh and dismiss messages to myHandler on
 * the main thread. The response handler parses "showlist" into Appeal objects and appends them to
 * mListAppeals1 on the UI thread. AppealAdapter draws that same shared list, and tapping a row
 * opens XiebanCaseDetailActivity with that row's tranid.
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
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.model.Appeal;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class XiebanCaseListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Message codes for myHandler; FetchCaseListThread posts them, and handleMessage switches on
	 * them.
	 */
	private final static int REFRESH_VIEW = 1;
	private final static int SHOW_PROGRESS_DIALOG = 2;
	private final static int DISMISS_PROGRESS_DIALOG = 3;
	private final static int SHOW_TOAST_MESSAGE = 4;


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
	@BindView(R.id.spinner_type)
	Spinner mSpinnerType;

	public static String INTENT_KEY_FROM = "from";
	
	private Resources resources;
	private AppealAdapter appealAdapter1;
	/**
	 * Holds the rows on screen; AppealAdapter keeps this same reference, so clearing or appending
	 * here changes what the list shows once the adapter is notified.
	 */
	private List<Appeal> mListAppeals1 = new ArrayList<>();
	private ProgressDialog mProgressDialog;
	
	private String csqk = "0";
	private String bjsysj = "0";
	/**
	 * Query field sent with each request; the default equals typeValues[0], the spinner's first
	 * position.
	 */
	private String type = "ztranid";
	private String keywords = "";
	/**
	 * Next 1-based page to request; it goes back to 1 on pull-down or search and rises by one
	 * after each non-empty page is appended, so after two non-empty pages it is 3.
	 */
	private int page = 1;
	
	private ArrayAdapter<String> adapterType;

	// query field names matching the spinner entries
	private String[] typeValues = {"ztranid", "name", "calltel"};

	/**
	 * Written by the fetch thread and the response callbacks, then read after the API call to
	 * decide whether to show a toast and with what text.
	 */
	String message = null;
	boolean success = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xieban_case_list_activity);
		ButterKnife.bind(this);
		resources = getResources();
		initViews();
		// Spinner position i selects typeValues[i], so the string array must list its entries in
		// the same order and have at most three of them; for example, position 2 sends "calltel".
		adapterType = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,getResources().getStringArray(
				R.array.daiban_case_query_type));
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerType.setAdapter(adapterType);
		mSpinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				type = typeValues[i];
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}
	
	private void initViews(){
		tvBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.main_func_4_label));
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PrintLog.printLine("*******pull down to refresh---clear");
				// Besides clearing the rows, this drops and detaches the adapter, so the next
				// REFRESH_VIEW builds a fresh one over the shared list.
				mListAppeals1.clear();
				if (null != appealAdapter1) {
					appealAdapter1.notifyDataSetChanged();
					appealAdapter1 = null;
					mPullRefreshListView.setAdapter(null);
				}
				
				page =1;
				new FetchCaseListThread().start();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PrintLog.printLine("*******pull down to refresh---add");
				// Rows and page are kept, so this request fetches the page after the last one
				// appended.
				new FetchCaseListThread().start();
			}
		});
		tvSearch.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		try{
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
		
			case R.id.textview_search:
				// The keyword is captured at click time. The list is cleared and page reset, but
				// the existing adapter is kept and told of the cleared list at once.
				keywords = etKeyword.getText().toString();
				mListAppeals1.clear();
				if (null != appealAdapter1) {
					appealAdapter1.notifyDataSetChanged();
				}
				page =1;
				new FetchCaseListThread().start();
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

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and this is where the fetch thread's results reach the views.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// After a pull-down has dropped the adapter, the first refresh creates and
					// attaches a new one; later refreshes only notify it, and onRefreshComplete
					// ends the pull indicator in both cases.
					if (null == appealAdapter1) {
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
					// Any earlier dialog is dismissed and forgotten before the new one is made
					// with msg.obj as its text, so at most one dialog is referenced.
					if (null != mProgressDialog) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = CommonUtils.createProgressDialog(XiebanCaseListActivity.this,
							(String) msg.obj);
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
					// If msg.obj is null, toString throws here; the exception is caught and
					// printed and no toast is shown.
					CommonUtils.showToast(XiebanCaseListActivity.this, msg.obj.toString());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	
	private class FetchCaseListThread extends Thread{
		@Override
		public void run() {
			super.run();
			// The progress dialog is requested before the network check so that it is visible for
			// the whole fetch.
			Message msg = new Message();
			msg.what =SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			message = null;
			
			try {
				// With no network, the thread toasts the connection error, refreshes, dismisses
				// the dialog and returns without calling the API.
				if (!CommonUtils.isNetworkAvailable(XiebanCaseListActivity.this)) {
					message = resources
							.getString(R.string.connection_error);
					Message msgToast = new Message();
					msgToast.what = SHOW_TOAST_MESSAGE;
					msgToast.obj = message;
					myHandler.sendMessage(msgToast);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// Only onSuccess with status "1" sets this back to true.
				success = false;
				// The request carries the chosen field, the keyword captured at the last search,
				// and the page number as a string.
				ApiClient.queryBgCorrection("YOUR_DEVICE_ID", BaseActivity.username, password, 
						type, keywords, "" + page, new JsonHttpResponseHandler(){

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
                                try {
                                    PrintLog.printLine("*****onSuccess="+response.toString());
                                    if (null != response) {
                                        // Status "1", compared case-insensitively, means success;
                                        // an empty or literal "null" showlist leaves the rows and
                                        // page unchanged.
                                        if ("1".equalsIgnoreCase(response.optString("status"))) {
                                            success = true;
                                            String list = response.optString("showlist");
                                            if (!TextUtils.isEmpty(list)
                                                    && !"null".equalsIgnoreCase(list)) {
                                                List<Appeal> appeals = JSON.parseArray(list,
                                                        Appeal.class);
                                                if (null != appeals && appeals.size() > 0) {
                                                    // The rows, the page and the adapter change
                                                    // together on the main thread, which lays the
                                                    // list out.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mListAppeals1.addAll(appeals);
                                                            // The page advances only when rows arrive, so an
                                                            // empty reply makes the next pull-up ask for the
                                                            // same page again.
                                                            page++;
                                                            if (null != appealAdapter1) {
                                                                appealAdapter1.notifyDataSetChanged();
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        } else {
                                            // The server's own message becomes the toast text.
                                            message = response.optString("message");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								PrintLog.printLine("*****onFaile="+responseString);
								// A failed request leaves success false and sets a generic error
								// text for the toast.
								message = getString(R.string.error_unknow);
							}
					
						});
			} catch (Exception e) {
				e.printStackTrace();
				// Covers an exception thrown by the call itself, as opposed to a failure reported
				// to the handler.
				message = resources.getString(R.string.error_code_message_unknown);
			}
			
			// A toast appears only if success is still false at this point; refresh and dismiss
			// are then sent in every case, in that order.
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
	 * Reads the list it was given without copying it, so it always reflects mListAppeals1.
	 */
	private class AppealAdapter extends BaseAdapter{
		private List<Appeal> appeals;
		
		public AppealAdapter(List<Appeal> appeals) {
			super();
			this.appeals = appeals;
		}

		@Override
		public int getCount() {
			return null == appeals ? 0 : appeals.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the Appeal; rows are read from the list by index in
			// getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (null == view) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.list_item_xieban_case, null);
			}
			// A new holder is made and filled on every call and is not stored on the view, so
			// every lookup runs again each time.
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvId = (TextView)view.findViewById(R.id.item_textview_id);
			viewHolder.ivState1 = (ImageView) view.findViewById(R.id.item_imageview_state1);
			viewHolder.ivState2 = (ImageView) view.findViewById(R.id.item_imageview_state2);
			viewHolder.ivState3 = (ImageView) view.findViewById(R.id.item_imageview_state3);
			viewHolder.tvName = (TextView)view.findViewById(R.id.item_textview_name);
			viewHolder.tvTime = (TextView)view.findViewById(R.id.item_textview_time);
			viewHolder.tvBjsx = (TextView)view.findViewById(R.id.item_textview_bjsx);
			viewHolder.tvBjsx2 = (TextView)view.findViewById(R.id.item_textview_bjsx2);
			viewHolder.tvContent = (TextView)view.findViewById(R.id.item_textview_content);
			
			try{
				// Any exception while filling the row is printed, and the view is returned as it
				// stands.
				final Appeal appeal = appeals.get(position);
				viewHolder.tvId.setText(appeal.getTranid());
				viewHolder.tvName.setText(appeal.getName());
				viewHolder.tvTime.setText(appeal.getHtime());
				viewHolder.tvContent.setText(appeal.getHcontent());
				
				// deadline info is '&'-separated: first part in tvBjsx, the rest in tvBjsx2
				String bjsx = appeal.getBjsx();
				if(!TextUtils.isEmpty(bjsx) && !"null".equalsIgnoreCase(bjsx)){
					// For example, "A&B&C" puts "A" in tvBjsx and "B", a newline and " C" in
					// tvBjsx2; with four or more parts, tvBjsx2 is not set.
					String[] dates = bjsx.split("&");
					if (null != dates) {
						viewHolder.tvBjsx.setText(dates[0]);
						if (dates.length == 1) {
							viewHolder.tvBjsx2.setText("");
						} else if (dates.length == 2) {
							viewHolder.tvBjsx2.setText(dates[1]);
						} else if (dates.length == 3) {
							viewHolder.tvBjsx2.setText(dates[1]+"\n "+dates[2]);
						}
					}
				} else {
					viewHolder.tvBjsx.setText("");
					viewHolder.tvBjsx2.setText("");
				}
				// Each status icon shows only for "1", compared case-insensitively; any other
				// value, null included, hides it.
				if ("1".equalsIgnoreCase(appeal.getStatus1())) {
					viewHolder.ivState1.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ivState1.setVisibility(View.GONE);
				}
				if ("1".equalsIgnoreCase(appeal.getStatus2())) {
					viewHolder.ivState2.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ivState2.setVisibility(View.GONE);
				}
				if ("1".equalsIgnoreCase(appeal.getStatus3())) {
					viewHolder.ivState3.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ivState3.setVisibility(View.GONE);
				}
				// A new listener is set on every bind and captures this row's appeal, so a reused
				// view opens the case it now shows.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent mIntent = new Intent();
							mIntent.setClass(XiebanCaseListActivity.this,
									XiebanCaseDetailActivity.class);
							mIntent.putExtra(XiebanCaseDetailActivity.INTENT_KEY_TRANID, appeal.getTranid());
							startActivity(mIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return view;
		}
		
	}

	private class ViewHolder{
		private ImageView ivState1;
		private ImageView ivState2;
		private ImageView ivState3;
		private TextView tvId;
		private TextView tvName;
		private TextView tvTime;
		private TextView tvBjsx;
		private TextView tvBjsx2;
		private TextView tvContent;
	}
	
}
