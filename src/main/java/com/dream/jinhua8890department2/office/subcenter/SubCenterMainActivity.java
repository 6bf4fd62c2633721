/*
 * Shows a screen of six function tiles, each with a count in parentheses, and opens a case-list or
 * announcement activity when a tile is tapped. onCreate binds the views and wires the click
 * listeners. Every onResume starts a DataLoadThread that only posts messages to myHandler: show a
 * progress dialog, check the network, call ApiClient.getBgCategories, then queue either a count
 * refresh or a toast, and finally a dismiss. The worker, the response handler and myHandler share
 * appealStatistical, message and success. FunctionAdapter and ItemViewHolder turn the parallel
 * icons and labels arrays into list rows.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.LoginActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.model.AppealStatistical;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.dream.jinhua8890department3.util.SharedPrefsHelper;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class SubCenterMainActivity extends BaseActivity implements View.OnClickListener {
	@BindView(R.id.textview_title)
	TextView tvTitle;
	@BindView(R.id.textview_back)
	TextView tvBack;
	@BindView(R.id.linearlayout_func_1)
	LinearLayout llFunc1;
	@BindView(R.id.linearlayout_func_2)
	LinearLayout llFunc2;
	@BindView(R.id.linearlayout_func_3)
	LinearLayout llFunc3;
	@BindView(R.id.linearlayout_func_4)
	LinearLayout llFunc4;
	@BindView(R.id.linearlayout_func_5)
	LinearLayout llFunc5;
	@BindView(R.id.linearlayout_func_6)
	LinearLayout llFunc6;
	@BindView(R.id.imageview_func_1)
	ImageView ivFunc1;
	@BindView(R.id.imageview_func_2)
	ImageView ivFunc2;
	@BindView(R.id.imageview_func_3)
	ImageView ivFunc3;
	@BindView(R.id.imageview_func_4)
	ImageView ivFunc4;
	@BindView(R.id.imageview_func_5)
	ImageView ivFunc5;
	@BindView(R.id.imageview_func_6)
	ImageView ivFunc6;
	@BindView(R.id.textview_func_1_num)
	TextView tvFunc1Num;
	@BindView(R.id.textview_func_2_num)
	TextView tvFunc2Num;
	@BindView(R.id.textview_func_3_num)
	TextView tvFunc3Num;
	@BindView(R.id.textview_func_4_num)
	TextView tvFunc4Num;
	@BindView(R.id.textview_func_5_num)
	TextView tvFunc5Num;
	@BindView(R.id.textview_func_6_num)
	TextView tvFunc6Num;
	private FunctionAdapter functionAdapter;
	private Resources resources;
	private ProgressDialog mProgressDialog;
	/**
	 * Message codes understood by myHandler; any other what value falls to the default case and is
	 * ignored.
	 */
	private static final int REFRESH_VIEW = 20;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	/**
	 * Six entries parallel to labels. FunctionAdapter sizes the list by this array and indexes
	 * labels with the same position, so both arrays must keep the same length.
	 */
	private int[] icons = new int[] {
		R.drawable.ic_launcher,
		R.drawable.ic_launcher,
		R.drawable.ic_launcher,
		R.drawable.ic_launcher,
		R.drawable.ic_launcher,
		R.drawable.ic_launcher};
	private int[] labels = new int[] {
		R.string.main_func_1_label,
		R.string.main_func_2_label,
		R.string.main_func_3_label,
		R.string.main_func_4_label,
		R.string.main_func_5_label,
		R.string.main_func_6_label};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_center_main_activity);
		ButterKnife.bind(this);
		resources = getResources();		
		initViews();
		// On a fresh creation appealStatistical is still null, so this refresh leaves the counts
		// as laid out; real numbers arrive from the load started in onResume.
		myHandler.sendEmptyMessage(REFRESH_VIEW);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A new thread per resume means coming back from any opened list reloads the counts.
		new DataLoadThread().start();
	}
	private void initViews() {
		tvTitle.setText("联动部门");
		tvBack.setOnClickListener(this);
		llFunc1.setOnClickListener(this);
		llFunc2.setOnClickListener(this);
		llFunc3.setOnClickListener(this);
		llFunc4.setOnClickListener(this);
		llFunc5.setOnClickListener(this);
		llFunc6.setOnClickListener(this);
	}
	/**
	 * Written by the response callback and read by the REFRESH_VIEW case. A failed load keeps the
	 * previous value.
	 */
	private AppealStatistical appealStatistical;
	/**
	 * Created during construction on the main thread, so this Handler runs there and all dialog,
	 * toast and TextView work below happens on the UI thread, whichever thread posted the message.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Any earlier dialog is dismissed and replaced, so repeated loads never stack dialogs.
			// msg.obj is expected to be the message String.
			case SHOW_PROGRESS_DIALOG:
				try {					
					if(mProgressDialog != null) {
						if(mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = CommonUtils.createProgressDialog(SubCenterMainActivity.this, (String)msg.obj);
					mProgressDialog.show();
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch(Exception e) {
					e.printStackTrace();
				}					
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					CommonUtils.showToast(SubCenterMainActivity.this, msg.obj.toString());					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_VIEW:
				try {
					// Each count is wrapped in parentheses, e.g. getWjs() returning 5 shows "(5)".
					// With no data yet the six labels keep whatever they showed.
					if(appealStatistical != null) {
						tvFunc1Num.setText("(" + appealStatistical.getWjs() + ")");
						tvFunc2Num.setText("(" + appealStatistical.getDb() + ")");
						tvFunc3Num.setText("(" + appealStatistical.getBj() + ")");
						tvFunc4Num.setText("(" + appealStatistical.getXb() + ")");
						tvFunc5Num.setText("(" + appealStatistical.getTb() + ")");
						tvFunc6Num.setText("(" + appealStatistical.getGg() + ")");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	/**********************************************
	 * function adapter
	 **********************************************/
	private class ItemViewHolder {
		private TextView titleView;
		private TextView numView;
		private ImageView picView;
	}
	private class FunctionAdapter extends BaseAdapter {
		SubCenterMainActivity activity;
		@Override
		public int getCount() {
			// The row count follows icons: six rows with the current array, zero if the array were
			// null.
			return activity.icons == null ? 0 : activity.icons.length;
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
			if(convertView == null) {
				LayoutInflater mInflater =  (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.list_item_main_function, null);
			}
			// The holder is built fresh on each call and not attached to the row, so the three
			// lookups repeat for recycled rows too.
			ItemViewHolder holder = activity.new ItemViewHolder();
			holder.titleView = (TextView)convertView.findViewById(R.id.textview_item_title);
			holder.numView = (TextView)convertView.findViewById(R.id.textview_item_num);
			holder.picView = (ImageView)convertView.findViewById(R.id.imageview_item_pic);
			try {
				// A position beyond either array throws inside the try and is only logged, leaving
				// the row partly filled.
				holder.titleView.setText(activity.labels[position]);
				holder.picView.setImageResource(activity.icons[position]);
				// The count shown on every row is the fixed text "99", not a value from
				// appealStatistical.
				holder.numView.setText("99");
				convertView.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {

					}
				});				
			} catch(Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
	@Override
	public void onClick(View v) {
		try {
			// One Intent serves every case. Only its target class changes, and no extras are
			// added.
			Intent intent = new Intent();
			switch(v.getId()) {
			case R.id.textview_back:
				// Back simply closes this screen with no result.
				finish();
				break;
			case R.id.textview_next:
				//清除保存的账号密码并返回登录页面
				preferencesSettings.putString(SharedPrefsHelper.ACCOUNT, "");
				preferencesSettings.putString(SharedPrefsHelper.PASSWORD, "");
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			// The six tiles map in order to the unaccepted, pending, finished, assisted and
			// returned case lists and to the announcements list.
			case R.id.linearlayout_func_1:
				intent.setClass(this, WeijieshouCaseListActivity.class);
				startActivity(intent);
				break;
			case R.id.linearlayout_func_2:
				intent.setClass(this, DaibanCaseListActivity.class);
				startActivity(intent);
				break;
			case R.id.linearlayout_func_3:
				intent.setClass(this, BanjieCaseListActivity.class);
				startActivity(intent);
				break;
			case R.id.linearlayout_func_4:
				intent.setClass(this, XiebanCaseListActivity.class);
				startActivity(intent);
				break;
			case R.id.linearlayout_func_5:
				intent.setClass(this, TuibanCaseListActivity.class);
				startActivity(intent);
				break;
			case R.id.linearlayout_func_6:
				intent.setClass(this, SystemAnnouncementListActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**********************************************
	 * inner class
	 **********************************************/
	// DataLoadThread
	String message = null;
	boolean success = false;
	private class DataLoadThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Posting the dialog request first makes it appear before any later toast or dismiss,
			// since the handler processes messages in order.
			Message loadingMessage = new Message();
			loadingMessage.what = SHOW_PROGRESS_DIALOG;
			loadingMessage.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(loadingMessage);
			message = resources.getString(R.string.error_code_message_unknown);
			try {
				// With no network, a toast and a dismiss are queued and the thread ends without
				// calling the API. An exception from the check itself is only logged, and loading
				// continues.
				if(!CommonUtils.isNetworkAvailable(SubCenterMainActivity.this)) {
					message = resources.getString(R.string.connection_error);
					loadingMessage = new Message();
					loadingMessage.what = SHOW_TOAST_MESSAGE;
					loadingMessage.obj = message;
					myHandler.sendMessage(loadingMessage);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch(Exception e1) {
				e1.printStackTrace();
			}			
			try {
				// Reset on every run so a true from an earlier load cannot count as this load's
				// result.
				success = false;
				// Credentials come from BaseActivity.username and the inherited password field.
				// The fixed first argument is passed through as given.
				ApiClient.getBgCategories("0499A22A116885B9", BaseActivity.username, password,
					new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							PrintLog.printLine("*****onSuccess=" + response.toString());
							if(response != null) {
								String status = response.optString("status");
								// Only a status of "1" counts as success. countdata is parsed only
								// when it is non-empty and not the literal text "null", so a
								// success without data keeps the previous appealStatistical.
								if("1".equalsIgnoreCase(status)) {
									success = true;
									String categories = response.optString("countdata");
									if (!TextUtils.isEmpty(categories) && !"null".equalsIgnoreCase(categories)) {
										appealStatistical = JSON.parseObject(categories, AppealStatistical.class);
									}
								} else {
									// For any other status the server's own message text becomes
									// the toast.
									message = response.optString("message");
								}
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						PrintLog.printLine("*****onFaile=" + responseString);
						// A transport or HTTP failure replaces message with the generic
						// unknown-error text.
						message = getString(R.string.error_unknow);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_unknown);
			}
			// success and message are read as they stand once getBgCategories has returned. Either
			// the counts are refreshed or message is shown as a toast, never both.
			if(success) {
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} else {
				loadingMessage = new Message();
				loadingMessage.what = SHOW_TOAST_MESSAGE;
				loadingMessage.obj = message;
				myHandler.sendMessage(loadingMessage);
			}
			// Sent on every path that reaches this point, so the dialog closes after the refresh
			// or the toast.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
