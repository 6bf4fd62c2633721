package com.dream.jinhua8890department3.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options for ImageLoader.
 */
public class ImageOptionsFactory {

	/**
	 * Options that show the given drawable while loading, for an empty url and on failure, and
	 * cache the picture in memory and on disk.
	 */
	public static DisplayImageOptions getOptions(int drawableRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableRes)
				.showImageForEmptyUri(drawableRes)
				.showImageOnFail(drawableRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
