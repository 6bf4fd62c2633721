/*
 * Stand-in for ShareSDK's WeChat entry screen (not served): WeChat starts it to hand a message
 * over. No WeChat client exists here, so nothing is handed over and the screen closes at once;
 * subclasses override the two callbacks.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
