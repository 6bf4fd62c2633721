/*
 * Bottom chooser that reports how a new icon should be picked and then finishes. The gallery
 * button returns RESULT_OK with "changeicon" 1, the camera button returns it with 2, and cancel
 * returns RESULT_CANCELED. BaseChoosePictureActivity reads this extra under REQUEST_CHANGE_ICON.
 */
package com.dream.jinhua8890department3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class ChangeIconActivity extends Activity implements View.OnClickListener {

	private Button btnNative;

	private Button btnCamera;

	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_icon_activity);
		Window window = getWindow();
		// Pins the window to the bottom and stretches it to the display width; the width goes into
		// the attributes, which are then reapplied through setAttributes so the change takes
		// effect.
		window.setGravity(Gravity.BOTTOM);
		Display d = this.getWindowManager().getDefaultDisplay();
		this.getWindow().getAttributes().width = d.getWidth();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = d.getWidth();
		window.setAttributes(wl);
		initViews();
	}

	private void initViews() {
		btnNative = (Button) findViewById(R.id.change_icon_native);
		btnCamera = (Button) findViewById(R.id.change_icon_camera);
		btnCancel = (Button) findViewById(R.id.change_icon_cancel);
		btnNative.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			Intent resultIntent = new Intent();
			switch (v.getId()) {
			case R.id.change_icon_native:
				resultIntent.putExtra("changeicon", 1);
				setResult(RESULT_OK, resultIntent);
				finish();
				break;
			case R.id.change_icon_camera:
				resultIntent.putExtra("changeicon", 2);
				setResult(RESULT_OK, resultIntent);
				finish();
				break;
			case R.id.change_icon_cancel:
				setResult(RESULT_CANCELED);
				finish();
				break;
			// Clicks from any other view leave the screen open.
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
