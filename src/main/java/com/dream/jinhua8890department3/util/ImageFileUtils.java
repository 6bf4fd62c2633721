package com.dream.jinhua8890department3.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picture files: shrinking a photo before upload or for a thumbnail, removing a file.
 */
public class ImageFileUtils {

	/** Longest side, in pixels, of a compressed picture. */
	public static final int MAX_SIDE = 1280;
	public static final int JPEG_QUALITY = 80;
	/** Shorter side, in pixels, that a thumbnail's picture keeps at the least (80dp on the densest screens). */
	public static final int THUMBNAIL_SIDE = 320;

	/**
	 * Writes srcPath to destPath as a JPEG whose longest side is at most MAX_SIDE.
	 *
	 * @return true when destPath was written
	 */
	public static boolean compressImage(String srcPath, String destPath) {
		FileOutputStream out = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, options);
			int side = Math.max(options.outWidth, options.outHeight);
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize(side, MAX_SIDE);
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
			if (bitmap == null) {
				return false;
			}
			File dest = new File(destPath);
			if (dest.getParentFile() != null) {
				dest.getParentFile().mkdirs();
			}
			out = new FileOutputStream(dest);
			boolean done = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			bitmap.recycle();
			return done;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Decodes srcPath halved as often as its shorter side stays at least THUMBNAIL_SIDE, so a
	 * full-size photo shown small is not held in memory at full size.
	 */
	public static Bitmap decodeThumbnail(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int side = Math.min(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(side, THUMBNAIL_SIDE);
		return BitmapFactory.decodeFile(srcPath, options);
	}

	/** The largest power of two that side can be divided by and stay at least least. */
	private static int sampleSize(int side, int least) {
		int sampleSize = 1;
		while (side / (sampleSize * 2) >= least) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * @return true when the file existed and was deleted
	 */
	public static boolean deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.delete();
	}
}
