/*
 * Shows one image, given by URL in the Intent, in a window centred on screen and stretched to the
 * full display width. The image is fetched through the shared ImageLoader set up in
 * MyApplication.initImageLoader, using options from ImageOptionsFactory and the shared loading
 * listener from ImageOptions.
 */
package com.dream.jinhua8890department3;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dream.jinhua8890department3.util.ImageOptions;
import com.dream.jinhua8890department3.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PictureViewActivity extends BaseActivity implements
		View.OnClickListener {

	public static String INTENT_KEY_PIC_URL = "pic_url";
	private String picUrl = "";

	@BindView(R.id.imageview_pic)
	ImageView ivPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_view_activity);
		Window win = this.getWindow();
		win.setGravity(Gravity.CENTER);
		Display d = this.getWindowManager().getDefaultDisplay();// 获取屏幕宽、高用
		// Writing to the attributes object does not by itself update the window; setAttributes
		// below applies the width.
		this.getWindow().getAttributes().width = d.getWidth();

		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = d.getWidth();
		win.setAttributes(lp);
		// Must follow setContentView so ivPic can be found in the inflated layout.
		ButterKnife.bind(this);
		initViews();
		try {
			// A missing extra turns picUrl from "" into null.
			picUrl = getIntent().getStringExtra(INTENT_KEY_PIC_URL);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ImageLoader.getInstance().displayImage(picUrl, ivPic,
				ImageOptionsFactory.getOptions(R.drawable.translate),
				ImageOptions.getLoadingListener());
	}

	private void initViews() {
	}

	/*************************************** listeners ***************************************/

	@Override
	public void onClick(View v) {

		try {
			Intent intent = new Intent();
			// Only the cancel button is handled; RESULT_CANCELED tells the caller nothing was
			// chosen before the activity closes.
			switch (v.getId()) {
			case R.id.change_icon_cancel:
				setResult(RESULT_CANCELED);
				PictureViewActivity.this.finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
