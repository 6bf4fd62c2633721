/*
 * A screen for one team project, received as a serialized extra, with two tabs: a detail panel and
 * a paged, filterable list of the people who joined it. The detail fields are filled once through
 * the handler. Each load of joiners runs on a fresh LoadJoinersTask thread, which calls ApiClient
 * with the current page, keyword, date range and evaluation filter, and appends results to
 * mListJoiner. The thread posts dialog, toast and list updates to myHandler rather than touching
 * views itself. The spinner, the search button, pull-down and the join tab all start a load, and
 * all but the tab clear the list and reset the page first.
 */
package com.dream.jinhua8890department3.me;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.MyApplication;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.ServerType;
import com.dream.jinhua8890department3.model.TeamManagerJoiner;
import com.dream.jinhua8890department3.model.TeamManagerProject;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class TeamManagerProjectManagerDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes handled by myHandler; the loader thread sends them so that dialog, toast and
	 * list changes run in handleMessage.
	 */
	private static final int REFRESH_VIEW = 0x0001;
	private static final int SHOW_PROGRESS_DIALOG = 0x0002;
	private static final int DISMISS_PROGRESS_DIALOG = 0x0003;
	private static final int SHOW_TOAST_MESSAGE = 0x0004;
	private static final int REFRESH_JOINER = 0x0005;
	
	@BindView(R.id.textview_title)
	TextView tvTitle;
	@BindView(R.id.textview_back)
	TextView mTextViewBack;
	@BindView(R.id.textview_name)
	TextView tvName;
	@BindView(R.id.textview_areacode)
	TextView tvAreacode;
	@BindView(R.id.textview_time)
	TextView tvTime;
	@BindView(R.id.textview_address)
	TextView tvAddress;
	@BindView(R.id.textview_nums)
	TextView tvNums;
	private Resources resources;
	private ProgressDialog mProgressDialog;
	/**
	 * Null if the extra was missing or the cast failed; REFRESH_VIEW then leaves the detail fields
	 * as they are.
	 */
	private TeamManagerProject teamManagerProject;
	
	@BindView(R.id.textview_volunteer_service_time)
	TextView tvVolunteerServiceTime;

	@BindView(R.id.linearlayout_join)
	LinearLayout llJoin;
	@BindView(R.id.pull_refresh_list_appeals)
	PullToRefreshListView mPullRefreshListViewAppeals;
	/**
	 * A null adapter means the list view has no adapter attached, so the next REFRESH_JOINER
	 * builds and attaches a new one.
	 */
	private JoinerAdapter adapter;
	private List<TeamManagerJoiner> mListJoiner = new ArrayList<TeamManagerJoiner>();
	/**
	 * Page requested by the next load; it rises by one only after a response that adds at least
	 * one joiner.
	 */
	private int page = MyApplication.DEFAULT_PAGE_START;

	@BindView(R.id.textview_tab_detail)
	TextView tvTabDetail;
	@BindView(R.id.textview_tab_join)
	TextView tvTabJoin;
	@BindView(R.id.linearlayout_detail)
	LinearLayout llDetail;
	
	@BindView(R.id.textview_search)
	TextView tvSearch;
	@BindView(R.id.edittext_keywords)
	EditText etKeywords;
	/**
	 * Trimmed text from the keyword box, sent only when a search starts a load, so typing alone
	 * changes nothing.
	 */
	private String keyWords = "";
	
	@BindView(R.id.textview_start_time)
	TextView mTextViewStartTime;
	@BindView(R.id.textview_end_time)
	TextView mTextViewEndTime;
	/**
	 * Today's date, read in onCreate and used as the initial date of both pickers.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	private DatePickerDialog datePickerDialogStart;
	private DatePickerDialog datePickerDialogEnd;
	/**
	 * Filled by the date pickers as year, one-based month and day with no zero padding; empty
	 * until a date is picked.
	 */
	private String stime = "";
	private String etime = "";
	
	@BindView(R.id.spinner_eva)
     Spinner spinnerEva;
	/**
	 * Evaluation filter code taken from mListEva: "" for the first entry, "Y" or "N" for the other
	 * two.
	 */
	private String pj = "";
	private List<ServerType> mListEva = new ArrayList<ServerType>();
	private List<String> mListEvaStr = new ArrayList<String>();
	
	/**
	 * Shared by each LoadJoinersTask and its response callbacks: message holds the text for the
	 * error toast, and success decides whether that toast is sent.
	 */
	String message = null;
	boolean success = false;
	
	// the intent extra data keys list
	public static String INTENT_KEY_TEAM_MANAGER_PROJECT = "team_manager_project";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_manager_project_manager_detail_activity);
		ButterKnife.bind(this);

		resources = getResources();

		// The cast fails, and is caught here, if the extra is not a TeamManagerProject.
		try {
			this.teamManagerProject = (TeamManagerProject) getIntent()
					.getSerializableExtra(INTENT_KEY_TEAM_MANAGER_PROJECT);// 这里在转换的时候，需要使用转型
		} catch (Exception e) {
			e.printStackTrace();
		}

		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		monthOfYear = c.get(Calendar.MONTH);
		dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		
		// Both pickers are built in initViews from the date read just above, so the Calendar step
		// must come first.
		initViews();
		this.llDetail.setVisibility(View.VISIBLE);
		this.llJoin.setVisibility(View.GONE);
		// Fills the detail fields on the handler; the join list is not loaded until a filter,
		// search, pull or tab click asks for it.
		myHandler.sendEmptyMessage(REFRESH_VIEW);

	
		// mListEva and mListEvaStr are filled in the same order, so a spinner position indexes
		// both: the labels shown and the codes sent.
		try {
			ServerType st1 = new ServerType();	
			st1.setType("是否已评价");
			st1.setCode("");
			mListEva.add(st1);
			mListEvaStr.add(st1.getType());
			
			ServerType st2 = new ServerType();		
			st2.setType("是");
			st2.setCode("Y");
			mListEva.add(st2);
			mListEvaStr.add(st2.getType());
			
			ServerType st3 = new ServerType();		
		       st3.setType("否");
			st3.setCode("N");
			mListEva.add(st3);
			mListEvaStr.add(st3.getType());
					
				
			ArrayAdapter<String> adapterEva = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mListEvaStr);
			adapterEva.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerEva.setAdapter(adapterEva);
			// Index 0 is the entry with the empty code, so the first load applies no evaluation
			// filter.
			spinnerEva.setSelection(0,false);
			spinnerEva.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// A new filter starts from scratch: empty list, detached adapter, first page,
					// then one load.
					pj = mListEva.get(position).getCode();

					// clear the list
					mListJoiner.clear();

					// reset the adapter
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						// Dropping the adapter makes REFRESH_JOINER create a fresh one for the new
						// results.
						adapter = null;
						mPullRefreshListViewAppeals.setAdapter(null);
					}
					// set the page to the first page
					page = MyApplication.DEFAULT_PAGE_START;
					new LoadJoinersTask().start();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {

		tvTitle.setText("项目详情");
		tvTabDetail.setOnClickListener(this);
		tvTabJoin.setOnClickListener(this);
		
		tvVolunteerServiceTime.setOnClickListener(this);
		mTextViewBack.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		
        // BOTH enables pull-down, which reloads from the first page, and pull-up, which fetches
        // the next page.
        mPullRefreshListViewAppeals.setMode(PullToRefreshBase.Mode.BOTH);
		
		mPullRefreshListViewAppeals.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pull down to refresh
				PrintLog.printLine("*******pull down to refresh---clear");
				
				// clear the list
				mListJoiner.clear();

				// reset the adapter
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					adapter = null;
					mPullRefreshListViewAppeals.setAdapter(null);
				}
				// set the page to the first page
				page = MyApplication.DEFAULT_PAGE_START;

				new LoadJoinersTask().start();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pull up to refresh
				PrintLog.printLine("*******pull down to refresh---add");
				// Pull-up keeps the list and page as they are, so the result of the next page is
				// appended to the rows already shown.
				new LoadJoinersTask().start();
			}
		});
		
		mTextViewStartTime.setOnClickListener(this);
		mTextViewEndTime.setOnClickListener(this);
		
		// Each dialog is created once; picking a date only stores the string and shows it, and the
		// filter takes effect at the next load.
		datePickerDialogStart = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				try {
					// DatePicker months are zero-based, hence the +1: month index 0 with day 5
					// gives a string ending in "-1-5".
					stime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
					mTextViewStartTime.setText(stime);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, year, monthOfYear, dayOfMonth);
		
		datePickerDialogEnd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				try {
					etime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
					mTextViewEndTime.setText(etime);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, year, monthOfYear, dayOfMonth);
	}

	@Override
	public void onClick(View v) {

		try {
		switch (v.getId()) {
		
		case R.id.textview_back:
			finish();
			break;
		// Passes the whole project to the service-time screen under that screen's own extra key.
		case R.id.textview_volunteer_service_time:
			Intent intent = new Intent();
			intent.setClass(TeamManagerProjectManagerDetailActivity.this, TeamManagerProjectManagerVolunteerServiceTimeActivity.class);
			intent.putExtra(TeamManagerProjectManagerVolunteerServiceTimeActivity.INTENT_KEY_TEAM_MANAGER_PROJECT, teamManagerProject);
			startActivity(intent);
			break;
			
		case R.id.textview_tab_detail:
			// resetTab hides both panels and greys both tabs, so each tab case only has to
			// highlight itself and show its own panel.
			resetTab();
			tvTabDetail.setTextColor(getResources().getColor(R.color.black));
			tvTabDetail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue));	
			llDetail.setVisibility(View.VISIBLE);
			break;	
			
		case R.id.textview_tab_join:
			resetTab();	
			tvTabJoin.setTextColor(getResources().getColor(R.color.black));
			tvTabJoin.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue));			
           llJoin.setVisibility(View.VISIBLE);
			// The join tab loads only when the list is empty, so moving between tabs keeps pages
			// already fetched.
			if (mListJoiner == null || mListJoiner.size() < 1)
               new LoadJoinersTask().start();
			break;	
	            	
		case R.id.textview_start_time:
			if (datePickerDialogStart != null)
				datePickerDialogStart.show();
			break;
		case R.id.textview_end_time:
			if (datePickerDialogEnd != null)
				datePickerDialogEnd.show();
			break;
		case R.id.textview_search:
			
			// The search takes the current keyword; the dates and evaluation code already chosen
			// are sent along with it.
			keyWords = etKeywords.getText().toString().trim();
			
			// clear the list
			mListJoiner.clear();

			// reset the adapter
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				adapter = null;
				mPullRefreshListViewAppeals.setAdapter(null);
			}
			// set the page to the first page
			page = MyApplication.DEFAULT_PAGE_START;
			new LoadJoinersTask().start();
			break;
		default:
			break;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void resetTab() {
		tvTabDetail.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvTabJoin.setTextColor(getResources().getColor(R.color.left_menu_gray));
		tvTabDetail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue_tra));
		tvTabJoin.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.line_blue_tra));
		llDetail.setVisibility(View.GONE);
		llJoin.setVisibility(View.GONE);
	}
	

	/**
	 * All view updates asked for by LoadJoinersTask arrive here, since that thread posts messages
	 * and never changes views directly.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					String name = "";
					String areacode = "";
					String time = "";
					String address = "";
					String nums = "";
					
					// Each field shows blank when the value is empty or the literal text "null";
					// if the project is null, nothing is changed.
					if (teamManagerProject != null) {
					    name = teamManagerProject.getTitle();
						if (TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name))
							name = "";
						tvName.setText(name);
											
						areacode = teamManagerProject.getTeamname();
						if (TextUtils.isEmpty(areacode) || "null".equalsIgnoreCase(areacode))
							areacode = "";
						tvAreacode.setText(areacode);
								
						time = teamManagerProject.getTime();
						if (TextUtils.isEmpty(time) || "null".equalsIgnoreCase(time))
							time = "";
						tvTime.setText(time);
												
						address = teamManagerProject.getAddress();
						if (TextUtils.isEmpty(address) || "null".equalsIgnoreCase(address))
							address = "";
						tvAddress.setText(address);
												
						nums = teamManagerProject.getVolcount();
						if (TextUtils.isEmpty(nums) || "null".equalsIgnoreCase(nums))
							nums = "";
						tvNums.setText(nums);
											
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case SHOW_TOAST_MESSAGE:
				try {
					CommonUtils.showToast(TeamManagerProjectManagerDetailActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
	
			// An existing dialog is dismissed and replaced, so overlapping loads leave a single
			// dialog on screen.
			case SHOW_PROGRESS_DIALOG:
				try {					
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					mProgressDialog = CommonUtils.createProgressDialog(
							TeamManagerProjectManagerDetailActivity.this, (String) msg.obj);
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
				
			// The first call attaches a new adapter and later calls notify the existing one;
			// onRefreshComplete ends the pull indicator in both cases.
			case REFRESH_JOINER:
				try {					
					if (adapter == null) {
						adapter = new JoinerAdapter();
                     mPullRefreshListViewAppeals.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

					mPullRefreshListViewAppeals.onRefreshComplete();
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
	 * Holds the six text views of one joiner row.
	 */
	private class JoinerViewHolder {
		private TextView nameView;
		private TextView idView;
		private TextView serviceTimeView;
		private TextView startTimeView;
		private TextView endTimeView;
		private TextView evaluationView;
		
	}

	/**
	 * Reads mListJoiner directly, so rows reflect whatever the loader has added once
	 * notifyDataSetChanged or a new adapter is applied.
	 */
	private class JoinerAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {			
			return mListJoiner == null ? 0 : mListJoiner.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// A recycled row view is reused; only a missing one is inflated.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.list_item_team_manager_project_manager_detail_joiner, null);
			}

			// The holder is built and its views looked up on every call; it is not stored on the
			// row.
			JoinerViewHolder holder = new JoinerViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.item_textview_name);
			holder.serviceTimeView = (TextView) view.findViewById(R.id.item_textview_server_time);
			holder.evaluationView = (TextView) view.findViewById(R.id.item_textview_pj);
			holder.idView = (TextView) view.findViewById(R.id.item_textview_id);
			holder.startTimeView = (TextView) view.findViewById(R.id.item_textview_start_time);
			holder.endTimeView = (TextView) view.findViewById(R.id.item_textview_end_time);

			try {		
				TeamManagerJoiner joiner = mListJoiner.get(position);
				holder.nameView.setText(joiner.getVolname());
				holder.idView.setText(joiner.getVolcode());
				holder.startTimeView.setText(joiner.getStime());
				holder.endTimeView.setText(joiner.getEtime());
				holder.serviceTimeView.setText(joiner.getServicetimes());
				holder.evaluationView.setText(joiner.getIfpj());
			
				// Tapping a row opens the evaluation screen with the joiner at this position, read
				// from the list at the moment of the tap.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.setClass(TeamManagerProjectManagerDetailActivity.this, TeamManagerProjectManagerEvaluationActivity.class);
							intent.putExtra(TeamManagerProjectManagerEvaluationActivity.INTENT_KEY_JOINER,(Serializable) mListJoiner.get(position));
							startActivity(intent);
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

	/**
	 * Loads the next page of the project's joiners from the server.
	 */
	private class LoadJoinersTask extends Thread {
		@Override
		public void run() {
			super.run();
			// The progress dialog is requested before anything else, so both the no-network path
			// and the request path end by dismissing it.
			Message message = new Message();
			message.what = SHOW_PROGRESS_DIALOG;
			message.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(message);

			// Cleared so a toast shows only text set during this load.
			TeamManagerProjectManagerDetailActivity.this.message = null;
			try {
				if (!CommonUtils.isNetworkAvailable(TeamManagerProjectManagerDetailActivity.this)) {
					TeamManagerProjectManagerDetailActivity.this.message = resources
							.getString(R.string.connection_error);
					message = new Message();
					message.what = SHOW_TOAST_MESSAGE;
					message.obj = TeamManagerProjectManagerDetailActivity.this.message;
					myHandler.sendMessage(message);
					// With no network the request is skipped: the list is refreshed (which stops the
					// pull spinner) and the dialog dismissed.
					myHandler.sendEmptyMessage(REFRESH_JOINER);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Reset before the request; only onSuccess with status "1" sets it true, and the
				// check after the call reads it.
				success = false;
				ApiClient.getProjectMembers(username, password, teamManagerProject.getId(), page,keyWords,stime,etime,pj,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								try {
									PrintLog.printLine("*****onSuccess="
											+ response.toString());

									if (response != null) {
										// A status of "1" means the request worked, even if it
										// lists no joiners; any other status saves the server's
										// message for the toast.
										if ("1"
												.equalsIgnoreCase(response
														.optString("status"))) {
											success = true;

											String jsonString = response.optString("showlist");
											// An empty or "null" list leaves the page unchanged,
											// so the next pull-up asks for the same page again.
											if (!TextUtils.isEmpty(jsonString)
													&& !"null"
															.equalsIgnoreCase(jsonString)) {
												List<TeamManagerJoiner> list = JSON.parseArray(jsonString,TeamManagerJoiner.class);
												if (list != null && list.size() > 0) {
													// Results are appended rather than replaced; a reset
													// clears the list before each new query.
													mListJoiner.addAll(list);
													page++;
												}
											}

										} else {
											TeamManagerProjectManagerDetailActivity.this.message = response
													.optString("message");
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String errorResponse,
									Throwable e) {
								PrintLog.printLine("*****onFaile="
										+ errorResponse);
								// The raw error body becomes the toast text.
								TeamManagerProjectManagerDetailActivity.this.message = errorResponse;
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				// A thrown exception replaces any earlier text with the generic unknown-error
				// string.
				TeamManagerProjectManagerDetailActivity.this.message = resources.getString(R.string.error_code_message_unknown);
			}

			// When success has not been set by this point, the saved message is shown, which may
			// be null.
			if (!success) {
				message = new Message();
				message.what = SHOW_TOAST_MESSAGE;
				message.obj = TeamManagerProjectManagerDetailActivity.this.message;
				myHandler.sendMessage(message);
			}

			// Sent on every path that gets here, so the list is refreshed, the pull spinner
			// stopped and the dialog closed whether or not the load succeeded.
			myHandler.sendEmptyMessage(REFRESH_JOINER);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

}
