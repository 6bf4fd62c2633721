package com.dream.jinhua8890department3.smartqa;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dream.jinhua8890department3.BaseActivity;
import com.dream.jinhua8890department3.R;
import com.dream.jinhua8890department3.util.PrintLog;

/**
 * “人工问答” 界面, opened with the customer-service account in the "userId" extra. It is a
 * plain titled screen with no history of its own to go back in.
 */
public class TabSmartQAActivity extends BaseActivity implements View.OnClickListener {

	// 和Bundle有关的键值
	public static String INTENT_KEY_USER_ID = "userId";

	private TextView tvBack;
	private TextView tvTitle;
	/**
	 * Account of the customer service the questions go to.
	 */
	private String userId;

	/**
	 * MainActivity hands the back key to the page only when this is true. The screen keeps no
	 * history of its own, so there is never anything to go back in.
	 */
	public static boolean canBack() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_smart_qa_activity);
		userId = getIntent().getStringExtra(INTENT_KEY_USER_ID);
		PrintLog.printLine("****smart qa userId=" + userId);

		tvBack = (TextView) findViewById(R.id.textview_back);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		tvTitle.setText("人工问答");
		tvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_back:
			finish();
			break;
		default:
			break;
		}
	}
}
