/*
 * Lets the user pick one of three sex options, highlights the choice, and submits it to the server
 * on a background thread. onCreate reads the edit type and the old value from the launching
 * Intent. It then simulates a click on the matching option, so onClick both paints the selection
 * and stores it in content. The OK button starts SubmitTask, which reaches the UI only through
 * messages to myHandler: show a progress dialog, toast a message and, when success is set, return
 * content to the caller with RESULT_OK and finish. The fields message and success are shared
 * between the worker thread and the HTTP callbacks.
 */
package com.dream.jinhua8890department3.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.api.ApiClient;
import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class PersonInfoEditSexActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Intent extra key for the current value; a missing, empty or literal "null" value falls back
	 * to the male option.
	 */
	public static String INTENT_KEY_OLD_VALUE="old_value";

	@BindView(R.id.textview_back)
	TextView tvBack;
	@BindView(R.id.textview_title)
	TextView tvTitle;
	@BindView(R.id.textview_sex_male)
	TextView tvSexMale;
	@BindView(R.id.textview_sex_female)
	TextView tvSexFemale;
	@BindView(R.id.textview_sex_bm)
	TextView tvSexBm;
	@BindView(R.id.textview_ok)
	TextView tvOk;
	
	/**
	 * Created fresh for each SHOW_PROGRESS_DIALOG message, after any earlier dialog has been
	 * dismissed and dropped.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Message codes handled by myHandler; REFRESH_VIEW is accepted but does nothing.
	 */
	private static final int REFRESH_VIEW=1;
	private static final int SHOW_PROGRESS_DIALOG=2;
	private static final int DISMISS_PROGRESS_DIALOG=3;
	private static final int SHOW_TOAST_MESSAGE=4;
	private static final int SUBMIT_FEEDBACK_SUCCESS=5;
	/**
	 * Currently selected value, set by each option branch of onClick, sent by SubmitTask and
	 * returned in the result Intent.
	 */
	private String content="";
	/**
	 * Chooses which ApiClient call SubmitTask makes: 1 calls changeNickname, 2 changeName, 3
	 * changeSex; it stays 1 when the extra is absent.
	 */
	private int type=1;
	public static String INTENT_KEY_EDIT_TYPE="edit_type";
	/**
	 * Key under which content is put in the RESULT_OK Intent.
	 */
	public static String INTENT_KEY_RESULT="result";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info_edit_sex_activity);
		ButterKnife.bind(this);
		try{
			// getIntExtra yields 1 when the key is missing, while getStringExtra yields null,
			// which the emptiness check below handles.
			type=getIntent().getIntExtra(INTENT_KEY_EDIT_TYPE,1);
			content=getIntent().getStringExtra(INTENT_KEY_OLD_VALUE);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Listeners must be attached before the performClick calls below, or the simulated click
		// would never reach onClick.
		initViews();
		if(TextUtils.isEmpty(content)||"null".equalsIgnoreCase(content)){
			content="男";
		}
		
		// Matching is on exact text; anything other than the female or private values, for example
		// an unknown string, selects male.
		if("女".equalsIgnoreCase(content)){
			tvSexFemale.performClick();
		}else if("保密".equalsIgnoreCase(content)){
			tvSexBm.performClick();
		}else{
			tvSexMale.performClick();
		}
	}


	private void initViews() {
		tvTitle.setText("性别");
		tvBack.setOnClickListener(this);
		tvOk.setOnClickListener(this);
		tvSexBm.setOnClickListener(this);
		tvSexFemale.setOnClickListener(this);
		tvSexMale.setOnClickListener(this);
	}
	
	/**
	 * Bound to the thread that creates the activity, so the dialog, toast and finish work sent by
	 * SubmitTask runs there rather than on the worker.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case REFRESH_VIEW:
				break;

			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					// msg.obj carries the dialog text and must be a String, as the cast requires.
					mProgressDialog = CommonUtils.createProgressDialog(
							PersonInfoEditSexActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null
							&& mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SHOW_TOAST_MESSAGE:
				try {
					CommonUtils.showToast(PersonInfoEditSexActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SUBMIT_FEEDBACK_SUCCESS:
				try {
					// Hands the chosen value back to the starting activity under INTENT_KEY_RESULT
					// before closing this screen.
					Intent i=new Intent();
					i.putExtra(INTENT_KEY_RESULT, content);
					PersonInfoEditSexActivity.this.setResult(Activity.RESULT_OK, i);
					PersonInfoEditSexActivity.this.finish();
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
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Shared between SubmitTask.run and the response callbacks; run reads them after the ApiClient
	 * call to decide which messages to post.
	 */
	String message = null;
	boolean success = false;
	
	/**
	 * A new instance is started for each OK click; it does the request off the UI thread and
	 * reports only through myHandler.
	 */
	private class SubmitTask extends Thread{

		@Override
		public void run() {
			super.run();
			Message m = new Message();
			m.what= SHOW_PROGRESS_DIALOG;
			m.obj=getString(R.string.progress_message_set_data);
			myHandler.sendMessage(m);
			message = getString(R.string.error_code_message_unknown);//默认错误信息 保证无论如何message都会被传入
			try {
				// With no network, it shows the connection error, closes the dialog and returns
				// before any request is made.
				if (!CommonUtils.isNetworkAvailable(PersonInfoEditSexActivity.this)) {
					message =  getString(R.string.connection_error);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
			try {
				// Reset so the result of an earlier submission does not carry over into this one.
				success = false;
				// A type other than 1, 2 or 3 makes no request, so the default unknown-error
				// message is toasted and the screen stays open.
				switch(type){
				case 1:ApiClient.changeNickname("YOUR_API_KEY", username, password,content,new JsonHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject responseJson) {
						try{
						PrintLog.printLine("*****onSuccess=" + responseJson.toString());
						if(responseJson!=null){
							// The server signals success with status "1"; in both branches its
							// message text becomes the toast.
							if("1".equals(responseJson.optString("status"))){
								success = true;
								message = responseJson.optString("message");
								
							}else{
								message = responseJson.optString("message");
							}
						}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						PrintLog.printLine("*****onFaile=" + responseString);
						// On HTTP failure, the response text is logged and a generic error string
						// replaces message.
						message = getString(R.string.error_unknow);
					}
				});break;
				case 2:ApiClient.changeName("YOUR_API_KEY", username, password,content,new JsonHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject responseJson) {
						try{
						PrintLog.printLine("*****onSuccess=" + responseJson.toString());
						if(responseJson!=null){
							// Same status check as the nickname handler, here for the name
							// request.
							if("1".equals(responseJson.optString("status"))){
								success = true;
								message = responseJson.optString("message");
								
							}else{
								message = responseJson.optString("message");
							}
						}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						PrintLog.printLine("*****onFaile=" + responseString);
						message = getString(R.string.error_unknow);
					}
				});break;
				case 3:ApiClient.changeSex("YOUR_API_KEY", username, password,content,new JsonHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject responseJson) {
						try{
						PrintLog.printLine("*****onSuccess=" + responseJson.toString());
						if(responseJson!=null){
							// Same status check again, for the sex request.
							if("1".equals(responseJson.optString("status"))){
								success = true;
								message = responseJson.optString("message");
								
							}else{
								message = responseJson.optString("message");
							}
						}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						PrintLog.printLine("*****onFaile=" + responseString);
						message = getString(R.string.error_unknow);
					}
				});break;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
				// Toasts whatever message holds at this point, then sends SUBMIT_FEEDBACK_SUCCESS
				// only if success is true, and dismisses the dialog last in every case.
				Message mess = new Message();
				mess.what = SHOW_TOAST_MESSAGE;
				mess.obj = message;
				myHandler.sendMessage(mess);
			if(success){
				myHandler.sendEmptyMessage(SUBMIT_FEEDBACK_SUCCESS);
			}
			
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
		
	}

	@Override
	public void onClick(View v) {
		try{
		switch(v.getId()){
		// Back closes without calling setResult, so the caller receives the default canceled
		// result.
		case R.id.textview_back:PersonInfoEditSexActivity.this.finish();break;
		case R.id.textview_ok:new SubmitTask().start();break;
		// Each option branch first resets all three options to gray, then shows itself in yellow
		// with white text and stores its value in content.
		case R.id.textview_sex_male:
			tvSexMale.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
			tvSexFemale.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
			tvSexFemale.setTextColor(getResources().getColor(R.color.left_menu_gray));
			tvSexMale.setTextColor(getResources().getColor(R.color.left_menu_gray));
			tvSexBm.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
			tvSexBm.setTextColor(getResources().getColor(R.color.left_menu_gray));
			tvSexMale.setBackgroundResource(R.drawable.btn_yellow_corner);
			tvSexMale.setTextColor(getResources().getColor(R.color.white));
			content="男";
			break;
		// Same reset-then-highlight steps as the male branch, storing the female value.
		case R.id.textview_sex_female:
			tvSexMale.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
			tvSexFemale.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
			tvSexFemale.setTextColor(getResources().getColor(R.color.left_menu_gray));
			tvSexMale.setTextColor(getResources().getColor(R.color.left_menu_gray));
			tvSexBm.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
			tvSexBm.setTextColor(getResources().getColor(R.color.left_menu_gray));
			tvSexFemale.setBackgroundResource(R.drawable.btn_yellow_corner);
			tvSexFemale.setTextColor(getResources().getColor(R.color.white));
			content="女";
			
			break;
		// Same steps again, storing the private value.
		case R.id.textview_sex_bm:
			tvSexMale.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
			tvSexFemale.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
			tvSexFemale.setTextColor(getResources().getColor(R.color.left_menu_gray));
			tvSexMale.setTextColor(getResources().getColor(R.color.left_menu_gray));
			tvSexBm.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
			tvSexBm.setTextColor(getResources().getColor(R.color.left_menu_gray));
			tvSexBm.setBackgroundResource(R.drawable.btn_yellow_corner);
			tvSexBm.setTextColor(getResources().getColor(R.color.white));
			content="保密";
			
			break;
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
