/*
 * Stand-in for the camera QR-code scanner screen (a zxing port, not served; no camera here): the
 * code is typed in instead of scanned. "确定" returns it with RESULT_OK in the String extra
 * "result", where its callers read the scan result; back cancels. The views are built in code:
 * the field has id android.R.id.edit, the button android.R.id.button1.
 */
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	public static final String EXTRA_RESULT = "result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("扫一扫");
		final EditText etCode = new EditText(this);
		etCode.setId(android.R.id.edit);
		etCode.setHint("请输入二维码内容");
		Button btnOk = new Button(this);
		btnOk.setId(android.R.id.button1);
		btnOk.setText("确定");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, etCode.getText().toString().trim()));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(etCode);
		layout.addView(btnOk);
		setContentView(layout);
	}
}
