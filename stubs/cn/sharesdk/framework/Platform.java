/*
 * Stand-in for ShareSDK (social sharing, not served): a share platform (WeChat, QQ...), standing in
 * for the platform's client app as well. share() keeps the platform's name and the params it was
 * given in sharedTo and shared (null means nothing shared yet) and reports onComplete. It reports
 * onError, keeping nothing, when the params lack what that platform's share needs: a title, and
 * the link (url for WeChat, titleUrl for QQ).
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.tencent.qq.QQ;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_SHARE = 9;

	/** The platform and the params of the last share that went through. */
	public static String sharedTo;
	public static ShareParams shared;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (TextUtils.isEmpty(params.title) || TextUtils.isEmpty(QQ.NAME.equals(name) ? params.titleUrl : params.url)) {
			if (listener != null) {
				listener.onError(this, ACTION_SHARE, new Throwable("A " + name + " share needs a title and a link"));
			}
			return;
		}
		sharedTo = name;
		shared = params;
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** What to share. */
	public static class ShareParams {
		private int shareType;
		private Bitmap imageData;
		private String text;
		private String title;
		private String url;
		private String titleUrl;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}
	}
}
