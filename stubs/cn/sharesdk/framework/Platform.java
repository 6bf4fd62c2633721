/*
 * Stand-in for ShareSDK (social sharing, not served): a share platform (WeChat, QQ...). Sharing
 * goes through the platform's client app, and none is installed on this machine, so share()
 * reports onError to the listener with a Throwable saying so.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public class Platform {

	public static final int ACTION_SHARE = 9;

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
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, new Throwable("No " + name + " client is installed on this device"));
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
