/*
 * Shows the details of one case, identified by an id passed in the launching Intent, and lets the
 * user accept it. onCreate reads the id, binds the views and starts LoadDetailThread; tapping the
 * receiver view starts ReceiveCaseThread. Both background threads share the activity fields
 * message and success, which their HTTP callbacks write. The threads then post what codes to
 * myHandler, which does all UI work: showing or dismissing the single progress dialog, showing
 * toasts, filling the views from appeal, or returning RESULT_OK and finishing.
 */
package com.dream.jinhua8890department2.office.subcenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class WeijieshouCaseDetailActivity extends BaseActivity implements View.OnClickListener{
	
	@BindView(R.id.textview_back)
	TextView tvBack;
	@BindView(R.id.textview_title)
	TextView tvTitle;
	@BindView(R.id.textview_tranid)
	TextView mTextViewTranId;
	@BindView(R.id.textview_name)
	TextView mTextViewName;
	@BindView(R.id.textview_lxdh)
	TextView mTextViewLXDH;
	@BindView(R.id.textview_address)
	TextView mTextViewAddress;
	@BindView(R.id.textview_area)
	TextView mTextViewArea;
	@BindView(R.id.textview_xbdw)
	TextView mTextViewXBDW;
    @BindView(R.id.textview_bjsj)
    TextView mTextViewBJSJ;
    @BindView(R.id.textview_bjsj2)
    TextView mTextViewBJSJ2;
	@BindView(R.id.textview_content)
	TextView mTextViewContent;
	@BindView(R.id.textview_receiver)
	TextView mTextViewReceiver;
	
	/**
	 * Extra key under which callers pass the case id; read once in onCreate.
	 */
	public static String INTENT_KEY_TRANID = "tranid";
	
	/**
	 * Case id sent with both requests and shown in the detail view; onCreate turns a missing extra
	 * into an empty string, so it is never null afterwards.
	 */
	private String tranid = "";
	/**
	 * Starts as an empty Appeal and is replaced only when a load succeeds with a non-empty detail;
	 * otherwise the view refresh reads this empty instance.
	 */
	private Appeal appeal = new Appeal();
	
	private Resources resources;
	
	/**
	 * what codes for myHandler; the background threads post these instead of touching views
	 * themselves.
	 */
	private static final int REFEASH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int RECEIVER_SUCCESS = 5;
    
    /**
     * At most one dialog is kept: SHOW_PROGRESS_DIALOG dismisses and drops any previous one before
     * creating a new one.
     */
    private ProgressDialog mProgressDialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weijieshou_case_detail_activity);
        ButterKnife.bind(this);
		
		try{
			tranid = getIntent().getStringExtra(INTENT_KEY_TRANID);
		}catch(Exception e){
			e.printStackTrace();
		}
		// getStringExtra gives null when the extra is absent, so this keeps tranid non-null for
		// setText and the requests.
		if(tranid==null)
			tranid = "";
		
		// Must be set before LoadDetailThread starts, because that thread reads its progress and
		// error strings from it.
		resources = getResources();
		
		initViews();
		
		new LoadDetailThread().start();
		
	}
	
	private void initViews(){
		tvTitle.setText(getString(R.string.main_func_1_label));
		tvBack.setOnClickListener(this);
		mTextViewReceiver.setOnClickListener(this);
	}
	

	/* Handler for message */
	private Handler myHandler = new Handler() {
		// The no-argument Handler uses the looper of the thread that creates the activity, the
		// main thread, so every case below may safely touch views and dialogs.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFEASH_VIEW:
				try {
					if(appeal!=null){
						mTextViewTranId.setText(tranid);
						mTextViewName.setText(appeal.getName());
						mTextViewLXDH.setText(appeal.getPhones());
						mTextViewAddress.setText(appeal.getAddress());
						mTextViewArea.setText(appeal.getArea());
						String xbdw = appeal.getXbdw();
						// A value that is empty or the literal text null, in any case, is shown as
						// blank.
						if(TextUtils.isEmpty(xbdw)||"null".equalsIgnoreCase(xbdw)){
							mTextViewXBDW.setText("");
						}else{
							mTextViewXBDW.setText(xbdw);
						}
						mTextViewContent.setText(appeal.getHcontent());
						
						String bjsx = appeal.getBjsx();
						if(TextUtils.isEmpty(bjsx)||"null".equalsIgnoreCase(bjsx)){
							mTextViewBJSJ.setText("");
							mTextViewBJSJ2.setText("");
						}else{
							// Up to three '&'-separated parts are used: the first goes to
							// mTextViewBJSJ, the rest to mTextViewBJSJ2. For example "a&b&c" shows
							// "a" and "b\n c", and "a&b" shows "a" and "b"; with four or more
							// parts the second view keeps its earlier text.
							String[] bjsxs = bjsx.split("&");
							if(bjsxs!=null){
								mTextViewBJSJ.setText(bjsxs[0]);
								if(bjsxs.length==1){
									mTextViewBJSJ2.setText("");
								}else if(bjsxs.length==2){
									mTextViewBJSJ2.setText(bjsxs[1]);
								}else if(bjsxs.length==3){
									mTextViewBJSJ2.setText(bjsxs[1]+"\n "+bjsxs[2]);
								}
							}
						}
						
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					// msg.obj carries the dialog text as a String.
					mProgressDialog = CommonUtils.createProgressDialog(WeijieshouCaseDetailActivity.this, (String) msg.obj);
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
					CommonUtils.showToast(WeijieshouCaseDetailActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case RECEIVER_SUCCESS:
				try {
					// Returns RESULT_OK to the launching activity before closing this screen.
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		try{
			Intent intent = new Intent();
			switch(v.getId()){
			case R.id.textview_back:
				finish();
				break;
			case R.id.textview_receiver:
				// Accepting runs off the main thread; on success the handler closes the screen.
				new ReceiveCaseThread().start();
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared by both threads and their HTTP callbacks. message holds the text to toast, and
	 * success becomes true only when a response has status "1".
	 */
	String message = null;
	boolean success = false;
	
	/**
	 * Loads the case detail. It shows a progress dialog, checks the network, sends the request,
	 * posts either REFEASH_VIEW or a toast, and finally dismisses the dialog.
	 */
	private class LoadDetailThread extends Thread {

		public void run() {
			super.run();

			// This local Message shadows the String field, hence the qualified
			// WeijieshouCaseDetailActivity.this.message wherever the text is meant.
			Message message = new Message();
			message.what = SHOW_PROGRESS_DIALOG;
			message.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(message);

			// Default text, kept unless a callback or exception replaces it.
			WeijieshouCaseDetailActivity.this.message = resources.getString(R.string.error_code_message_unknown);

			try {
				if (!CommonUtils.isNetworkAvailable(WeijieshouCaseDetailActivity.this)) {
					WeijieshouCaseDetailActivity.this.message = resources.getString(R.string.connection_error);
					message = new Message();
					message.what = SHOW_TOAST_MESSAGE;
					message.obj = WeijieshouCaseDetailActivity.this.message;
					myHandler.sendMessage(message);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					// Skips the request entirely; the dismiss is posted first so the dialog does
					// not stay open.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try{
				// Reset so that a result from an earlier run does not carry over.
				success = false;
				// request the case detail
				ApiClient.deletePendingBg("APP_KEY_PLACEHOLDER", username, password, tranid, new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject json) {
						try {
							PrintLog.printLine("*****onSuccess="
									+ json.toString());
							if (json != null) {
								String status = json.optString("status");
								// Only status "1" counts as success; any other status puts the
								// response's message field into the toast text.
								if ("1".equalsIgnoreCase(status)) {
									success = true;
									String detail = json.optString("detail");
									if(!TextUtils.isEmpty(detail)&&!"null".equalsIgnoreCase(detail)){
										// fastjson maps the detail JSON string onto an Appeal; an
										// empty or "null" detail leaves the current appeal in
										// place.
										appeal = JSON.parseObject(detail,Appeal.class);
									}
								}else{
									WeijieshouCaseDetailActivity.this.message = json.optString("message");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						PrintLog.printLine("*****onFaile=" + responseString);
						// On HTTP failure the response text is only logged, and the user sees a
						// generic error string.
						WeijieshouCaseDetailActivity.this.message = getString(R.string.error_unknow);
					}
				});
			}catch(Exception e){
				e.printStackTrace();
				WeijieshouCaseDetailActivity.this.message = e.getMessage();
			}

			// The branch uses whatever success and message hold once deletePendingBg returns, as
			// the callbacks above have written them.
			if(success){
				myHandler.sendEmptyMessage(REFEASH_VIEW);
			}else{
				message = new Message();
				message.what = SHOW_TOAST_MESSAGE;
				message.obj = WeijieshouCaseDetailActivity.this.message;
				myHandler.sendMessage(message);
			}
			
			// Posted last, so the handler processes it after the refresh or toast queued above.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * Accepts the case. It uses the same network check and progress handling as LoadDetailThread,
	 * but toasts the result text whether or not the request succeeded, and on success also posts
	 * RECEIVER_SUCCESS.
	 */
	private class ReceiveCaseThread extends Thread {

		public void run() {
			super.run();

			Message message = new Message();
			message.what = SHOW_PROGRESS_DIALOG;
			message.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(message);

			WeijieshouCaseDetailActivity.this.message = resources.getString(R.string.error_code_message_unknown);

			try {
				if (!CommonUtils.isNetworkAvailable(WeijieshouCaseDetailActivity.this)) {
					WeijieshouCaseDetailActivity.this.message = resources.getString(R.string.connection_error);
					message = new Message();
					message.what = SHOW_TOAST_MESSAGE;
					message.obj = WeijieshouCaseDetailActivity.this.message;
					myHandler.sendMessage(message);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try{
				success = false;
				// receive the case
				ApiClient.submitBgSettle("APP_KEY_PLACEHOLDER", username, password, tranid, new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject json) {
						try {
							PrintLog.printLine("*****onSuccess="
									+ json.toString());
							if (json != null) {
								String status = json.optString("status");
								if ("1".equalsIgnoreCase(status)) {
									success = true;
									// Overrides the default text so the user sees a confirmation
									// before the screen closes.
									WeijieshouCaseDetailActivity.this.message = "接收成功！";
								}else{
									WeijieshouCaseDetailActivity.this.message = json.optString("message");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						PrintLog.printLine("*****onFaile=" + responseString);
						WeijieshouCaseDetailActivity.this.message = getString(R.string.error_unknow);
					}
				});
			}catch(Exception e){
				e.printStackTrace();
				WeijieshouCaseDetailActivity.this.message = e.getMessage();
			}

			// Unlike loading, the toast is always posted, carrying either the confirmation or the
			// error text.
			message = new Message();
			message.what = SHOW_TOAST_MESSAGE;
			message.obj = WeijieshouCaseDetailActivity.this.message;
			myHandler.sendMessage(message);
			if(success)
				myHandler.sendEmptyMessage(RECEIVER_SUCCESS);
			
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
