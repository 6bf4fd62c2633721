/*
 * Shows one volunteer service project passed in through the launching Intent, loads its full
 * detail on a background thread, and lets the volunteer rate categories and submit a text
 * evaluation. The two Thread subclasses never touch views; they post numbered messages to
 * myHandler, which on the main thread shows or dismisses the progress dialog, shows a toast,
 * refills the fields and adapters, or switches the evaluation panels after a submit. State shared
 * by the threads, their HTTP callbacks and the handler lives in fields: project, mListEva, volEva,
 * message and success. Two EvaluationAdapter instances read the same mListEva, one read-only from
 * stored codes and one editable from star values.
 */
package com.dream.jinhua8890department3.me;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.EvaluationType;
import com.dream.jinhua8890department3.model.Project;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 义工服务详情（志愿者端）
 * 
 */
public class MyVolunteerServiceDetailActivity extends BaseActivity  implements View.OnClickListener {
	/**
	 * Key under which the caller stores a Serializable Project; both tasks dereference project for
	 * its id, so the extra has to be present.
	 */
	public static String INTENT_KEY_PROJECT = "project";
	/**
	 * Replaced wholesale by the parsed detail response in LoadDetailTask, keeping the old id, and
	 * updated in place after a successful evaluation submit.
	 */
	private Project project = null;

	@BindView(R.id.textview_back)
	TextView mTextViewBack;
	@BindView(R.id.textview_title)
	TextView tvTitle;
	
	@BindView(R.id.textview_tab_detail)
	TextView tvTabDetail;
	@BindView(R.id.textview_tab_eva)
	TextView tvTabEva;
	@BindView(R.id.textview_eva)
	TextView tvEva;
	@BindView(R.id.linearlayout_detail)
	LinearLayout llDetail;
	@BindView(R.id.linearlayout_eva)
	LinearLayout llEva;
	@BindView(R.id.listview_eva_had)
	ListView lvEvaHad;
	@BindView(R.id.listview_eva_no)
	ListView lvEvaNo;
	
	/**
	 * adapterHad shows each category read-only from its code and adapterNo edits star values; both
	 * are created on the first REFRESH_VIEW.
	 */
	private EvaluationAdapter adapterHad;
	private EvaluationAdapter adapterNo;
	@BindView(R.id.textview_project_name)
	TextView tvProjectName;
	
	@BindView(R.id.textview_time)
	TextView tvTime;
	@BindView(R.id.textview_address)
	TextView tvAddress;
	@BindView(R.id.textview_position)
	TextView tvPosition;
	
	@BindView(R.id.textview_stime)
	TextView tvStime;
	@BindView(R.id.textview_etime)
	TextView tvEtime;
	@BindView(R.id.textview_server_time)
	TextView tvServerTime;
	@BindView(R.id.textview_time_state)
	TextView tvTimeState;
	@BindView(R.id.textview_eva_team)
	TextView tvEvaTeam;
	@BindView(R.id.textview_eva_me)
	TextView tvEvaMe;
	@BindView(R.id.edittext_eva_team)
	EditText etEvaTeam;
	@BindView(R.id.linearlayout_eva_team_had)
	LinearLayout llEvaTeamHad;
	@BindView(R.id.linearlayout_eva_team_no)
	LinearLayout llEvaTeamNo;
	@BindView(R.id.linearlayout_eva_vol_had)
	LinearLayout llEvaVolHad;
	@BindView(R.id.linearlayout_eva_vol_no)
	LinearLayout llEvaVolNo;
	
	/**
	 * Rating categories read by both adapters; LoadDetailTask replaces it with
	 * project.getVolpjlist(), which can leave it null, so getCount and the submit loop guard
	 * against null.
	 */
	private List<EvaluationType> mListEva = new ArrayList<EvaluationType>();
	/**
	 * Trimmed text captured from etEvaTeam on click, before SubmitEvaluationTask starts, then sent
	 * as "content" and copied into project on success.
	 */
	private String volEva = "";
	
	private ProgressDialog mProgressDialog;

	private static final int REFRESH_VIEW = 1;// 刷新View的状态
	/**
	 * SHOW_PROGRESS_DIALOG expects a String in obj; SHOW_TOAST_MESSAGE calls obj.toString(), so a
	 * null obj throws inside the handler and is only printed.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int VOL_EVALUATION_SUBMIT_SUCCESS = 5;

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there; this is
	 * why the worker threads route every view change through it.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// Each text field treats an empty value or the literal string "null" in any
					// case as blank, e.g. a title of "NULL" is shown as "".
					if(project!=null){
						String name = project.getTitle();
						if(TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name)){
							name = "";
						}
						tvProjectName.setText(name);
						
						String time = project.getTime();
						if(TextUtils.isEmpty(time) || "null".equalsIgnoreCase(time)){
							time = "";
						}
						tvTime.setText(time);
						
						String address = project.getAddress();
						if(TextUtils.isEmpty(address) || "null".equalsIgnoreCase(address)){
							address = "";
						}
						tvAddress.setText(address);
						
						String position = project.getPosition();
						if(TextUtils.isEmpty(position) || "null".equalsIgnoreCase(position)){
							position = "";
						}
						tvPosition.setText(position);
						
						String stime = project.getStart();
						if(TextUtils.isEmpty(stime) || "null".equalsIgnoreCase(stime)){
							stime = "";
						}
						tvStime.setText(stime);
						
						String etime = project.getEnd();
						if(TextUtils.isEmpty(etime) || "null".equalsIgnoreCase(etime)){
							etime = "";
						}
						tvEtime.setText(etime);
						
						String servicetimes = project.getServicetimes();
						if(TextUtils.isEmpty(servicetimes) || "null".equalsIgnoreCase(servicetimes)){
							servicetimes = "";
						}
						tvServerTime.setText(servicetimes);
						
						String timestatus = project.getTimestatus();
						if(TextUtils.isEmpty(timestatus) || "null".equalsIgnoreCase(timestatus)){
							timestatus = "";
						}
						tvTimeState.setText(timestatus);
						// Volunteer-side content goes into tvEvaTeam, the same view
						// VOL_EVALUATION_SUBMIT_SUCCESS fills with volEva, while team-side content
						// goes into tvEvaMe.
						String volpjcontent = project.getVolpjcontent();
						if(TextUtils.isEmpty(volpjcontent) || "null".equalsIgnoreCase(volpjcontent)){
							volpjcontent = "";
						}
						tvEvaTeam.setText(volpjcontent);
						
						String teampjcontent = project.getTeampjcontent();
						if(TextUtils.isEmpty(teampjcontent) || "null".equalsIgnoreCase(teampjcontent)){
							teampjcontent = "";
						}
						tvEvaMe.setText(teampjcontent);
					}
					// Later refreshes only notify; because getCount and getView read mListEva
					// directly, a list replaced by LoadDetailTask is picked up without a new
					// adapter.
					if (adapterHad == null) {
						adapterHad = new EvaluationAdapter(true);
						lvEvaHad.setAdapter(adapterHad);
					} else {
						adapterHad.notifyDataSetChanged();
					}
					if (adapterNo == null) {
						adapterNo = new EvaluationAdapter(false);
						lvEvaNo.setAdapter(adapterNo);
					} else {
						adapterNo.notifyDataSetChanged();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier dialog is dismissed and dropped first, so only one dialog is
					// ever tracked.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = CommonUtils.createProgressDialog(
							MyVolunteerServiceDetailActivity.this,
							(String)msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					// The reference is kept after dismissing; the next SHOW_PROGRESS_DIALOG
					// replaces it.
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
					CommonUtils.showToast(MyVolunteerServiceDetailActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Setting ifvolpj to "Y" makes a later tap on the evaluation tab choose the submitted
			// panel without reloading the detail.
			case VOL_EVALUATION_SUBMIT_SUCCESS:
				try {
					project.setIfvolpj("Y");
					project.setVolpjcontent(volEva);
					tvEvaTeam.setText(volEva);
					llEvaVolHad.setVisibility(View.VISIBLE);
					llEvaVolNo.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private Resources resources;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_volunteer_service_detail_activity);
		ButterKnife.bind(this);
		
		resources = getResources();
		try{
			// A missing extra or a failed cast leaves project null; the exception is only printed.
			project = (Project)getIntent().getSerializableExtra(INTENT_KEY_PROJECT);
		}catch(Exception e){
			e.printStackTrace();
		}
		initViews();
		
		// The evaluation panel starts hidden so the detail panel shows first, and loading begins
		// straight away.
		llEva.setVisibility(View.GONE);
		new LoadDetailTask().start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		tvTitle.setText("详情");
		
		mTextViewBack.setOnClickListener(this);
		tvTabDetail.setOnClickListener(this);
		tvTabEva.setOnClickListener(this);
		tvEva.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		try {
			switch (arg0.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.textview_tab_detail:
				resetTab();
				tvTabDetail.setTextColor(getResources().getColor(R.color.red));
				llDetail.setVisibility(View.VISIBLE);
				break;
			// The "not evaluated" panel shows only when the flag is non-empty and not "Y"; e.g.
			// ifvolpj "N" shows the input panel, while "" or null shows the submitted one.
			case R.id.textview_tab_eva:{
				resetTab();
				tvTabEva.setTextColor(getResources().getColor(R.color.red));
				llEva.setVisibility(View.VISIBLE);
				
				// project is dereferenced here; a null project throws and the outer catch swallows
				// it after the tab has already switched.
				String ifvolpj = project.getIfvolpj();
				if(!TextUtils.isEmpty(ifvolpj) && !"Y".equalsIgnoreCase(ifvolpj)){
					llEvaVolHad.setVisibility(View.GONE);
					llEvaVolNo.setVisibility(View.VISIBLE);
				}else{
					llEvaVolHad.setVisibility(View.VISIBLE);
					llEvaVolNo.setVisibility(View.GONE);
				}
				String ifteampj = project.getIfteampj();
				if(!TextUtils.isEmpty(ifteampj) && !"Y".equalsIgnoreCase(ifteampj)){
					llEvaTeamHad.setVisibility(View.GONE);
					llEvaTeamNo.setVisibility(View.VISIBLE);
				}else{
					llEvaTeamHad.setVisibility(View.VISIBLE);
					llEvaTeamNo.setVisibility(View.GONE);
				}
				break;
			}
			// No length check is made on the text; an empty string is submitted as is.
			case R.id.textview_eva:
				volEva = etEvaTeam.getText().toString().trim();
				new SubmitEvaluationTask().start();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Callers run this first and then highlight one tab and show its panel, so exactly one panel
	 * ends visible.
	 */
	private void resetTab(){
		tvTabDetail.setTextColor(getResources().getColor(R.color.black));
		tvTabEva.setTextColor(getResources().getColor(R.color.black));
		llDetail.setVisibility(View.GONE);
		llEva.setVisibility(View.GONE);
	}
	
	/**
	 * readOnly picks between showing the stored code as a fixed rating and showing the editable
	 * star with its text label.
	 */
	private class EvaluationAdapter extends BaseAdapter {
		boolean readOnly = false;
		public EvaluationAdapter(boolean readOnly){
			this.readOnly = readOnly;
		}

		@Override
		public int getCount() {
			return mListEva == null ? 0 : mListEva.size();
		}

		/**
		 * Returns the position itself, not the EvaluationType at that position.
		 */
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
			// convertView is not reused; a fresh row is inflated and bound on every call.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.list_item_my_volunteer_service_detail_eva, null);
			EvaluationViewHolder viewHolder = new EvaluationViewHolder();
			viewHolder.nameView = (TextView) v.findViewById(R.id.item_textview_name);
			viewHolder.valueView = (TextView) v.findViewById(R.id.item_textview_value);
			viewHolder.ratingBar = (RatingBar) v.findViewById(R.id.item_ratingbar_value);
			try{
				EvaluationType et = mListEva.get(position);
				viewHolder.nameView.setText(et.getValue());
				// The star is truncated to an int to pick the label, e.g. 3.5 becomes 3 and shows
				// "较好"; values outside 1 to 5 show an empty label.
				switch((int)et.getStar()){
				case 1:
					viewHolder.valueView.setText("差");
					break;
				case 2:
					viewHolder.valueView.setText("一般");
					break;
				case 3:
					viewHolder.valueView.setText("较好");
					break;
				case 4:
					viewHolder.valueView.setText("很好");
					break;
				case 5:
					viewHolder.valueView.setText("非常好");
					break;
					default:
						viewHolder.valueView.setText("");
						break;
				}
				// Read-only rows parse code as a float, e.g. code "4" gives 4.0 stars; a
				// non-numeric code throws NumberFormatException, caught below, leaving the row
				// partly filled.
				if(readOnly){
					viewHolder.ratingBar.setIsIndicator(true);
					viewHolder.valueView.setVisibility(View.INVISIBLE);
					viewHolder.ratingBar.setRating(Float.parseFloat(et.getCode()));
				}else{
					viewHolder.ratingBar.setIsIndicator(false);
					viewHolder.valueView.setVisibility(View.VISIBLE);
					viewHolder.ratingBar.setRating(et.getStar());
				}
				// A rating of 0 is raised to 1, so an edited star never drops below 1, and
				// notifyDataSetChanged redraws the rows so the text label follows the new value.
				viewHolder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating,
							boolean fromUser) {
						try{
							PrintLog.printLine("****change ratingbar position =" + position);
							if(0 == rating){
								rating = 1;
							}
							((EvaluationType)mListEva.get(position)).setStar(rating);
							notifyDataSetChanged();
						}catch(Exception e){
							e.printStackTrace();
						}
					}});
			}catch(Exception e){
				e.printStackTrace();
			}
			return v;
		}
	}
	/**
	 * Used only as a local holder inside getView; it is never stored as the row's tag.
	 */
	private class EvaluationViewHolder{
		private TextView nameView;
		private TextView valueView;
		private RatingBar ratingBar;
	}
	
	/**
	 * 获取详情
	 */
	String message = null;
	/**
	 * Both tasks reset message and success at the start of a run; success becomes true only in an
	 * onSuccess callback whose "status" is "1", and message supplies the failure toast text.
	 */
	boolean success = false;
	/**
	 * Runs show dialog, network check, getServiceDetail, a toast if success is false, then
	 * REFRESH_VIEW and DISMISS_PROGRESS_DIALOG, in that order on the handler queue.
	 */
	private class LoadDetailTask extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg1 = new Message();
			msg1.what = SHOW_PROGRESS_DIALOG;
			msg1.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg1);

			message = null;

			try {
				// Offline, a connection-error toast is shown and the view is still refreshed from
				// the Intent's project before returning; an exception from the check itself is
				// printed and the request goes ahead.
				if (!CommonUtils.isNetworkAvailable(MyVolunteerServiceDetailActivity.this)) {
					message = resources
							.getString(R.string.connection_error);
					Message message1 = new Message();
					message1.what = SHOW_TOAST_MESSAGE;
					message1.obj = message;
					myHandler.sendMessage(message1);

					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				success = false;

				ApiClient.getServiceDetail(
						account,
						password,
						project.getId(),
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								try {
									PrintLog.printLine("*****onSuccess="
											+ response.toString());
									if (response != null) {
										if ("1".equalsIgnoreCase(response
												.optString("status"))) {
											success = true;

											// The whole response body is parsed as a Project; the
											// old id is copied onto the new object, and mListEva
											// is pointed at its volpjlist.
											Project p = JSON.parseObject(response.toString(),
													Project.class);
											if(p!=null){
												String id = project.getId();
												project = p;
												project.setId(id);
												mListEva = project.getVolpjlist();
											}
										} else {
											message = response
													.optString("message");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									message = resources
											.getString(R.string.error_code_message_unknown);
								}
							}

							@Override
							public void onFailure(int statusCode,
									org.apache.http.Header[] headers,
									String errorResponse, Throwable e) {
								PrintLog.printLine("*****onFaile="
										+ errorResponse);
								message = errorResponse;
								// The failure message always ends as the generic unknown-error
								// string; errorResponse is only logged.
								message = resources
										.getString(R.string.error_code_message_unknown);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				message = resources
						.getString(R.string.error_code_message_unknown);
			}

			// When the server answers with a status other than "1", the toast shows the server's
			// "message" field.
			if (!success) {
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}

			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * 评价
	 */
	private class SubmitEvaluationTask extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg1 = new Message();
			msg1.what = SHOW_PROGRESS_DIALOG;
			msg1.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg1);

			message = null;

			try {
				if (!CommonUtils.isNetworkAvailable(MyVolunteerServiceDetailActivity.this)) {
					message = resources
							.getString(R.string.connection_error);
					Message message1 = new Message();
					message1.what = SHOW_TOAST_MESSAGE;
					message1.obj = message;
					myHandler.sendMessage(message1);

					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				success = false;
				// Builds a body such as {"id":…, "content":volEva, "showlist":[{"code":…,
				// "type":"4"}]}, where type is the star truncated to an int, e.g. 4.5 gives "4"; a
				// null mListEva sends an empty showlist.
				JSONObject params = new JSONObject();
				params.put("id", project.getId());
				params.put("content", volEva);
				JSONArray list = new JSONArray();
				for(EvaluationType eva : mListEva == null ? new ArrayList<EvaluationType>() : mListEva){
					JSONObject o = new JSONObject();
					o.put("code", eva.getCode());
					o.put("type", ""+(int)eva.getStar());
					list.put(o);
				}
				params.put("showlist", list);
				ApiClient.submitVolunteerReview(
						account,
						password,
						params.toString(),
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								try {
									PrintLog.printLine("*****onSuccess="
											+ response.toString());
									if (response != null) {
										if ("1".equalsIgnoreCase(response
												.optString("status"))) {
											success = true;
											// Each code is overwritten with its integer star, e.g.
											// star 2.0 gives code "2", so the read-only adapter
											// later shows the submitted rating.
											for(int i=0;i<mListEva.size();i++){
												(mListEva.get(i)).setCode(""+(int)(mListEva.get(i)).getStar());
											}
										} else {
											message = response
													.optString("message");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									message = resources
											.getString(R.string.error_code_message_unknown);
								}
							}

							@Override
							public void onFailure(int statusCode,
									org.apache.http.Header[] headers,
									String errorResponse, Throwable e) {
								PrintLog.printLine("*****onFaile="
										+ errorResponse);
								message = errorResponse;
								message = resources
										.getString(R.string.error_code_message_unknown);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				message = resources
						.getString(R.string.error_code_message_unknown);
			}

			// Unlike LoadDetailTask, this task posts no REFRESH_VIEW, so the adapters are not
			// notified of the rewritten codes here.
			if (!success) {
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} else {
				myHandler.sendEmptyMessage(VOL_EVALUATION_SUBMIT_SUCCESS);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
