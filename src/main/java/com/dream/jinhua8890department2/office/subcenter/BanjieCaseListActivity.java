/*
 * Shows a searchable, paged list of appeals. Spinners and check boxes set the query fields, and
 * each search or pull gesture starts a FetchCaseListThread. That thread reads those fields, calls
 * ApiClient.queryBgJudge with the current page, and appends the parsed Appeal rows to
 * mListAppeals1. It reports back by posting SHOW_PROGRESS_DIALOG, SHOW_TOAST_MESSAGE, REFRESH_VIEW
 * and DISMISS_PROGRESS_DIALOG to myHandler, which creates or refreshes AppealAdapter over that
 * same list on the main thread. Search and pull-down reset page to 1 and clear the list first,
 * while pull-up keeps both so the next page is appended.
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
import android.widget.CheckBox;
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
 * 指挥中心-诉求办结查询-诉求办结查询列表界面
 *
 */
public class BanjieCaseListActivity extends BaseActivity implements View.OnClickListener{

	public static String INTENT_KEY_FROM="from";
	/**
	 * Codes handled by myHandler. A fetch sends them in the order: show dialog, then an optional
	 * toast, then refresh, then dismiss.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;

	private Resources resources;
	@BindView(R.id.textview_back)
	TextView tvBack;
	@BindView(R.id.textview_title)
	TextView tvTitle;
	@BindView(R.id.pull_refresh_list)
	PullToRefreshListView mPullRefreshListView;
	private AppealAdapter appealAdapter1;
	private ProgressDialog mProgressDialog;
	@BindView(R.id.textview_search)
	TextView tvSearch;
	@BindView(R.id.edittext_keyword)
	EditText etKeyword;

	@BindView(R.id.spinner_sfhf)
	Spinner mSpinnerSfhf;
	@BindView(R.id.spinner_hfqk)
	Spinner mSpinnerHfqk;
	@BindView(R.id.spinner_csqk)
	Spinner mSpinnerCsqk;
	@BindView(R.id.spinner_type)
	Spinner mSpinnerType;
	@BindView(R.id.checkbox_sfbm)
	CheckBox mCheckBoxSfbm;
	@BindView(R.id.checkbox_cftbj)
	CheckBox mCheckBoxCftbj;
	@BindView(R.id.checkbox_bmycbj)
	CheckBox mCheckBoxBmycbj;
	/**
	 * The adapter keeps this same list object as its data, so clearing or adding rows here changes
	 * what is shown once notifyDataSetChanged runs.
	 */
	private List<Appeal> mListAppeals1 = new ArrayList<>();
	private ArrayAdapter<String> adapterSfhf;
	private ArrayAdapter<String> adapterHfqk;
	private ArrayAdapter<String> adapterCsqk;
	private ArrayAdapter<String> adapterType;

	/**
	 * Each spinner listener stores the selected position as text, so choosing the third entry
	 * gives "2".
	 */
	private String sfhf="0";//是否回访
	private String hfqk="";//回访情况
	private String csqk="0";//措施情况



	/**
	 * Always one of typeValues once the type spinner has reported a selection.
	 */
	private String type="ztranid";//查询类型
	private String sfbm="0";	//是否部门有察
	private String cftb="0";	//重复投办
	private String bmycp="0";	//部门有察批
	private String keywords="";	//查询条件

	/**
	 * The next page to request. A new search or a pull-down resets it to 1, and it is advanced
	 * only after a non-empty page has been appended.
	 */
	private int page=1;
	/**
	 * Must match R.array.banjie_case_query_type index for index, because the type spinner's
	 * position indexes this array directly.
	 */
	private String[] typeValues={"ztranid","name","calltel","hcontent"};



	/**
	 * Views are bound before initViews and the spinner setup use them. Each spinner then gets a
	 * listener that writes its filter field.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banjie_case_list_activity);
		ButterKnife.bind(this);
		resources = getResources();

		initViews();

		adapterCsqk = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.banjie_case_csqk));
		adapterCsqk.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerCsqk.setAdapter(adapterCsqk);
		mSpinnerCsqk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				csqk = position+"";
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		adapterSfhf = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.banjie_case_sfhf));
		adapterSfhf.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerSfhf.setAdapter(adapterSfhf);
		mSpinnerSfhf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 1 enables the hfqk spinner. Any other choice disables it and moves it
				// back to its first entry; if that changes the selection, its listener sets hfqk
				// to "0".
				sfhf = position+"";
				if("1".equalsIgnoreCase(sfhf)){
					if(mSpinnerHfqk!=null){
						mSpinnerHfqk.setClickable(true);
					}
				}else{
					if(mSpinnerHfqk!=null){
						mSpinnerHfqk.setClickable(false);
						mSpinnerHfqk.setSelection(0);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		adapterHfqk = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.banjie_case_hfqk));
		adapterHfqk.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerHfqk.setAdapter(adapterHfqk);
		mSpinnerHfqk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				hfqk = position+"";
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		adapterType = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.banjie_case_query_type));
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerType.setAdapter(adapterType);
		mSpinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				type = typeValues[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});


		// Starts disabled to match sfhf's initial value of "0".
		mSpinnerHfqk.setClickable(false);
	}

	private void initViews(){
		tvBack.setOnClickListener(this);
		tvTitle.setText(getString(R.string.main_func_3_label));

		// Pull-down starts again from page 1 with an empty list. Pull-up fetches the page after
		// the last one loaded, leaving the list and page as they are so the new rows are appended.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PrintLog.printLine("*******pull down to refresh---clear");
				mListAppeals1.clear();
				if(appealAdapter1!=null){
					appealAdapter1.notifyDataSetChanged();
					// With the adapter set to null, the next REFRESH_VIEW creates and attaches a
					// fresh AppealAdapter over mListAppeals1.
					appealAdapter1 = null;
					mPullRefreshListView.setAdapter(null);
				}
				page = 1;
				new FetchCaseListThread().start();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PrintLog.printLine("*******pull down to refresh---add");
				new FetchCaseListThread().start();
			}
		});

		tvSearch.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		try {
			Intent		intent = new Intent();
			switch (v.getId()) {
				case R.id.textview_back:
					finish();
					break;

				case R.id.textview_search:
					// The keyword is captured here on the main thread, and the worker thread sends
					// the stored value.
					keywords = etKeyword.getText().toString();
					// Unlike pull-down, the adapter is kept, told of the cleared list at once and
					// again by REFRESH_VIEW of the refilled one.
					mListAppeals1.clear();
					if(appealAdapter1!=null){
						appealAdapter1.notifyDataSetChanged();
					}
					page = 1;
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
	 * Constructed on the main thread with no explicit Looper, so every message runs on the main
	 * thread, where views may be changed.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case REFRESH_VIEW:
					try {
						// The first refresh after a reset builds and attaches the adapter, and
						// later refreshes only notify it. onRefreshComplete ends the pull
						// indicator in both cases.
						if(appealAdapter1==null){
							appealAdapter1 = new AppealAdapter(mListAppeals1);
							mPullRefreshListView.setAdapter(appealAdapter1);
						}else {
							appealAdapter1.notifyDataSetChanged();
						}
						mPullRefreshListView.onRefreshComplete();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case SHOW_PROGRESS_DIALOG:
					try {
						// Any open dialog is dismissed and dropped first, so at most one progress
						// dialog is on screen.
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							mProgressDialog = null;
						}
						mProgressDialog = CommonUtils.createProgressDialog(
								BanjieCaseListActivity.this, (String) msg.obj);
						mProgressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case DISMISS_PROGRESS_DIALOG:
					try {
						if(mProgressDialog!=null){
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
						// A null obj throws here and is caught, in which case no toast is shown.
						CommonUtils.showToast(BanjieCaseListActivity.this,
								msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		};

	};




	/**
	 * Reads rows directly from the list it was given. getItem returns the position, not the
	 * Appeal.
	 */
	private class AppealAdapter extends BaseAdapter{
		private List<Appeal> appeals;

		public AppealAdapter(List<Appeal> mlist) {
			this.appeals = mlist;
		}

		@Override
		public int getCount() {
			return appeals==null?0:appeals.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			AppealViewHolder holder = null;
			if(convertView==null){
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_banjie_case, null);
			}

			// A recycled convertView is reused, but its child views are looked up again on every
			// call, because the holder is not stored on the view.
			holder = new AppealViewHolder();
			holder.idView = (TextView) convertView.findViewById(R.id.item_textview_id);
			holder.state1View = (ImageView) convertView.findViewById(R.id.item_imageview_state1);
			holder.state2View = (ImageView) convertView.findViewById(R.id.item_imageview_state2);
			holder.state3View = (ImageView) convertView.findViewById(R.id.item_imageview_state3);

			holder.nameView = (TextView) convertView.findViewById(R.id.item_textview_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.item_textview_time);
			holder.bjsxView = (TextView) convertView.findViewById(R.id.item_textview_bjsx);
			holder.bjsx2View = (TextView) convertView.findViewById(R.id.item_textview_bjsx2);
			holder.contentView = (TextView) convertView.findViewById(R.id.item_textview_content);
			holder.jstimeView = (TextView) convertView.findViewById(R.id.item_textview_jstime);
			holder.bjtimeView = (TextView) convertView.findViewById(R.id.item_textview_bjtime);
			try {
				final Appeal appeal = appeals.get(position);
				holder.idView.setText(appeal.getTranid());
				holder.nameView.setText(appeal.getName());
				holder.timeView.setText(appeal.getHtime());
				holder.contentView.setText(appeal.getHcontent());
				holder.jstimeView.setText(appeal.getJstime());
				holder.bjtimeView.setText(appeal.getBjtime());
				String bjsx = appeal.getBjsx();
				// An empty bjsx, or the literal "null", blanks both views.
				if(TextUtils.isEmpty(bjsx)||"null".equalsIgnoreCase(bjsx)){
					holder.bjsxView.setText("");
					holder.bjsx2View.setText("");
				}else {
					// Up to three '&'-separated parts are shown: the first in bjsxView, and the
					// rest in bjsx2View split over two lines. For example, "a&b&c" shows "a", then
					// "b" and " c".
					String bjsxs[] = bjsx.split("&");
					if(bjsxs!=null){
						holder.bjsxView.setText(bjsxs[0]);
						if(bjsxs.length == 1){
							holder.bjsx2View.setText("");
						}else if(bjsxs.length == 2){
							holder.bjsx2View.setText(bjsxs[1]);
						}else if(bjsxs.length == 3){
							holder.bjsx2View.setText(bjsxs[1]+"\n "+bjsxs[2]);
						}
					}
				}

				// For status1, "1" and "2" each show their own drawable, and any other value hides
				// the icon. status2 and status3 show their icons only for "1".
				if("1".equalsIgnoreCase(appeal.getStatus1())){
					holder.state1View.setVisibility(View.VISIBLE);
					holder.state1View.setImageResource(R.drawable.appeal_statu_xieban_1);
				}else if("2".equalsIgnoreCase(appeal.getStatus1())){
					holder.state1View.setVisibility(View.VISIBLE);
					holder.state1View.setImageResource(R.drawable.appeal_statu_xieban_2);
				}else {
					holder.state1View.setVisibility(View.GONE);
				}

				if("1".equalsIgnoreCase(appeal.getStatus2())){
					holder.state2View.setVisibility(View.VISIBLE);
				}else {
					holder.state2View.setVisibility(View.GONE);
				}
				if("1".equalsIgnoreCase(appeal.getStatus3())){
					holder.state3View.setVisibility(View.VISIBLE);
				}else {
					holder.state3View.setVisibility(View.GONE);
				}

				// Set on every bind, so a recycled row opens the detail screen for the appeal it
				// currently shows.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.setClass(BanjieCaseListActivity.this, BanjieCaseDetailActivity.class);
							intent.putExtra(BanjieCaseDetailActivity.INTENT_KEY_TRANID, appeal.getTranid());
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

	private class AppealViewHolder {
		private TextView idView;
		private ImageView state1View;
		private ImageView state2View;
		private ImageView state3View;

		private TextView nameView;
		private TextView timeView;
		private TextView bjsxView;
		private TextView bjsx2View;
		private TextView contentView;
		private TextView jstimeView;
		private TextView bjtimeView;
	}

	/**
	 * Shared by the worker thread and its response callbacks. message holds the toast text for a
	 * failed fetch, and success records whether a response with status "1" was seen.
	 */
	String message = null;
	boolean success = false;
	/**
	 * 获取诉求办结查询list的线程
	 *
	 */
	private class FetchCaseListThread extends Thread {

		@Override
		public void run() {
			super.run();
			Message message = new Message();
			message.what = SHOW_PROGRESS_DIALOG;
			message.obj = resources
					.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(message);

			// Cleared so that text left by an earlier fetch is not toasted.
			BanjieCaseListActivity.this.message = null;
			try {
				// With no network, it toasts, still sends REFRESH_VIEW so that a running pull
				// gesture is completed, dismisses the dialog, and returns without querying.
				if (!CommonUtils.isNetworkAvailable(BanjieCaseListActivity.this)) {
					BanjieCaseListActivity.this.message = resources
							.getString(R.string.connection_error);

					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = BanjieCaseListActivity.this.message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();

			}

			try {

				// Each check box maps to "1" when ticked and "0" otherwise.
				if(mCheckBoxSfbm.isChecked()){
					sfbm = "1";
				}else {
					sfbm = "0";
				}
				if(mCheckBoxCftbj.isChecked()){
					cftb = "1";
				}else {
					cftb = "0";
				}
				if(mCheckBoxBmycbj.isChecked()){
					bmycp = "1";
				}else {
					bmycp = "0";
				}

				success = false;
				// All filters and the page go as strings. The handler below sets success and
				// message and appends rows.
				ApiClient.queryBgJudge("YOUR_APP_KEY", BaseActivity.username, password, type, keywords, sfhf, hfqk, csqk, sfbm, cftb, bmycp, page+"",
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								try {
									PrintLog.printLine("*****onSuccess="
											+ response.toString());
									if (null != response) {
										// Only status "1" counts as success. Any other status
										// copies the server's message field into message for the
										// toast.
										if ("1".equalsIgnoreCase(response
												.optString("status"))) { // 成功
											success = true;
											String tempAppeals = response
													.optString("showlist");
											// An empty or literal "null" showlist still counts as
											// success, but it adds no rows and leaves page
											// unchanged.
											if (!TextUtils
													.isEmpty(tempAppeals)
													&& !"null"
													.equalsIgnoreCase(tempAppeals)) {
												List<Appeal> appealGot = JSON.parseArray(tempAppeals,
														Appeal.class);
												// An empty parsed page also leaves page unchanged,
												// so the next pull-up asks for the same page again.
												if(appealGot!=null&&appealGot.size()>0){
													// The rows, the page and the adapter change together
													// on the main thread, which lays the list out.
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															mListAppeals1.addAll(appealGot);
															page++;
															if(appealAdapter1!=null){
																appealAdapter1.notifyDataSetChanged();
															}
														}
													});
												}


											}
										}else {
											BanjieCaseListActivity.this.message = response
													.optString("message");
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
								PrintLog.printLine("*****onFaile="
										+ responseString);
								// A failed request replaces message with the generic unknown-error
								// text.
								BanjieCaseListActivity.this.message = getString(R.string.error_unknow);
							}
						});

			} catch (Exception e) {
				e.printStackTrace();
				BanjieCaseListActivity.this.message = resources.getString(R.string.error_code_message_unknown);
			}

			// The toast depends on success as it stands when this line runs. The refresh and
			// dismiss messages follow in every case that reaches here.
			if (!success) {
				Message msg3 = new Message();
				msg3.what = SHOW_TOAST_MESSAGE;
				msg3.obj = BanjieCaseListActivity.this.message;
				myHandler.sendMessage(msg3);
			}
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

}
