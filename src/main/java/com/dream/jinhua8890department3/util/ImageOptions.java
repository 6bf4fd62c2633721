package com.dream.jinhua8890department3.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The loading listener passed to ImageLoader.displayImage.
 */
public class ImageOptions {

	private static final ImageLoadingListener LOADING_LISTENER = new AnimateFirstDisplayListener();

	public static ImageLoadingListener getLoadingListener() {
		return LOADING_LISTENER;
	}

	/**
	 * Fades a picture in the first time it is shown; later displays come from the cache and show
	 * at once.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		private final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView) {
				if (displayedImages.add(imageUri)) {
					FadeInBitmapDisplayer.animate(view, 500);
				}
			}
		}
	}
}
