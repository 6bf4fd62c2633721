/*
 * Lets a screen pick an avatar from the gallery or the camera, crop it to a square and show it in
 * a registered ImageView. A REQUEST_CHANGE_ICON result with "changeicon" 1 opens the gallery, and
 * 2 opens the camera. A gallery image is copied to a timestamped file under PHOTO_DIR, and a
 * camera shot is written to mCurrentPhotoFile. Either one then goes to the system crop activity,
 * and its crop.jpg output is decoded into mBitmap when PHOTO_CROP_REQUEST returns. setImageView
 * must be called before results arrive for the picture to appear. On start it asks for storage and
 * camera permissions.
 */
package com.dream.jinhua8890department3;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.dream.jinhua8890department3.util.CommonUtils;
import com.dream.jinhua8890department3.util.PrintLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseChoosePictureActivity extends BaseActivity {
	public Bitmap mBitmap;
	/**
	 * A separate action from the inherited finish action; the base class and this class each
	 * register a receiver, so either broadcast closes this activity.
	 */
	public static String ACTION_FINISH = BaseChoosePictureActivity.class
			.getPackage().getName() + ".action_finish";

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; a result
	 * under REQUEST_CHANGE_ICON is expected to carry the "changeicon" choice.
	 */
	public static final int CAMERA_WITH_DATA = 3023;
	public static final int PHOTO_PICKED_WITH_DATA = 3021;
	public static final int PHOTO_PICKED_WITH_CAMERA_DATA = 3022;
	public static final int PHOTO_CROP_REQUEST = 3024;
	public static final int REQUEST_CHANGE_ICON = 102;
	/**
	 * Computed once when the class loads, from the external storage root.
	 */
	public static String STORE_CACHE_PATH = android.os.Environment
			.getExternalStorageDirectory().toString() + "/teams360/storecache/";
	public static String STORE_CACHE_IMAGE_PATH = STORE_CACHE_PATH
			+ "/.images/";
	public static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	/**
	 * Set by doTakePhoto and read back when the CAMERA_WITH_DATA result arrives; static, so all
	 * instances share it.
	 */
	public static File mCurrentPhotoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter logoutFilter = new IntentFilter(ACTION_FINISH);
		registerReceiver(broadcastReceiverLogout, logoutFilter);

		// Request storage and camera permissions at runtime
		if (Build.VERSION.SDK_INT >= 23
				&& !CommonUtils.shouldSkipPermissionCheck()) {
			int permissionCheck1 = ContextCompat
					.checkSelfPermission(BaseChoosePictureActivity.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int permissionCheck2 = ContextCompat
					.checkSelfPermission(BaseChoosePictureActivity.this,
							Manifest.permission.CAMERA);
			List<String> listPermissionsNeeded = new ArrayList<String>();
			if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded
						.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.CAMERA);
			}

			// Only the missing permissions are requested, in one dialog with request code 200;
			// this class does not act on the answer.
			if (listPermissionsNeeded.size() > 0) {
				String[] permissions = new String[listPermissionsNeeded.size()];
				for (int i = 0; i < listPermissionsNeeded.size(); i++) {
					permissions[i] = listPermissionsNeeded.get(i);
				}
				ActivityCompat.requestPermissions(BaseChoosePictureActivity.this,
						permissions, 200);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReceiverLogout != null) {
			unregisterReceiver(broadcastReceiverLogout);
		}
	}

	private BroadcastReceiver broadcastReceiverLogout = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (ACTION_FINISH.equals(action)) {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	private ImageView circleImageView;

	public void setImageView(ImageView imageView) {
		this.circleImageView = imageView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// -1 is Activity.RESULT_OK, so cancelled or failed results are ignored for every
			// request code.
			if (-1 == resultCode) {
				switch (requestCode) {
				case REQUEST_CHANGE_ICON:
					// ChangeIconActivity sends 1 for the gallery and 2 for the camera; any other
					// value returns without starting anything.
					int options = data.getExtras().getInt("changeicon");
					if (options == 1) {
						doPickPhotoFromGallery();
					} else if (options == 2) {
						doTakePhoto();
					} else {
						return;
					}
					break;
				case PHOTO_PICKED_WITH_DATA:

					try {
						if (resultCode != RESULT_OK || data == null) {
							return;
						}

						Uri originalUri = data.getData();
						if (originalUri != null) {
							// Named by the current time in milliseconds, so each pick gets a new
							// file; the parent directory is created and any old file is replaced
							// before copying.
							mTempFile = new File(PHOTO_DIR + "/" + System.currentTimeMillis()
									+ ".jpg");
							File parent = new File(mTempFile.getParent());
							if (!parent.exists()) {
								parent.mkdirs();
							}
							if (mTempFile.exists()) {
								mTempFile.delete();
							}
							mTempFile.createNewFile();
							Uri saveUri = Uri.fromFile(mTempFile);
							// The picked content is copied into the new file, and cropping starts
							// only if the copy succeeded; false keeps the source.
							if (savaPhotoFromUriToUri(BaseChoosePictureActivity.this, originalUri, saveUri,
									false)) {
								doCropPhoto(saveUri);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					return;
				case PHOTO_PICKED_WITH_CAMERA_DATA:

					try {
						// Decodes mTempFile as it stands, with no crop step.
						mBitmap = BitmapFactory.decodeFile(mTempFile
								.toString());
						if (circleImageView != null) {
							circleImageView
									.setImageBitmap(mBitmap);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case CAMERA_WITH_DATA:

					try {
						// The camera wrote its full image to mCurrentPhotoFile through
						// EXTRA_OUTPUT, so that file goes to the crop step.
						if (resultCode == RESULT_OK) {
							PrintLog.printLine("*****camera with data-current photo file exit="
									+ mCurrentPhotoFile.exists());
							doCropPhoto(Uri.fromFile(mCurrentPhotoFile));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case PHOTO_CROP_REQUEST:
					if (resultCode == RESULT_OK && data != null) {

						// The crop activity writes to the file named when its intent was built, so
						// mTempFile normally already points at crop.jpg; this rebuilds the same
						// path when the field is null, for example after the activity is
						// recreated.
						if (mTempFile == null) {
							mTempFile = new File(STORE_CACHE_IMAGE_PATH + "crop.jpg");
						}
						mBitmap = BitmapFactory.decodeFile(mTempFile
								.toString());
						if (circleImageView != null) {
							circleImageView
									.setImageBitmap(mBitmap);
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public File mTempFile;

	/**
	 * Creates an empty timestamped file in PHOTO_DIR and asks the camera app to write its picture
	 * there; mkdirs does nothing when the directory exists. An IOException while creating the file
	 * is printed, and the camera is not started.
	 */
	protected void doTakePhoto() {
		try {
			PHOTO_DIR.mkdirs();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			mCurrentPhotoFile.createNewFile();
			startActivityForResult(
					getTakePickIntent(mCurrentPhotoFile),
					CAMERA_WITH_DATA);
			PrintLog.printLine("****do take photo--mcurrent photo file="
					+ mCurrentPhotoFile.exists());
			PrintLog.printLine("****paht=" + mCurrentPhotoFile.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * EXTRA_OUTPUT makes the camera save the full image to the file instead of returning a
	 * thumbnail in the result.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Gives a 14-digit name plus .jpg at one-second resolution; two shots in the same second
		// share a name, and createNewFile then keeps the existing file.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	protected void doPickPhotoFromGallery() {
		try {
			startActivityForResult(getPhotoPickIntent(),
					PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * Copies the content at one URI into another in 16 KB chunks, opening the destination through
	 * the content resolver in "rw" mode, and returns false on any IOException. Both streams close
	 * in finally, and when isDelete is true the source is deleted even if the copy failed.
	 */
	public static boolean savaPhotoFromUriToUri(Context context, Uri from,
			Uri to, boolean isDelete) {

		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = context
					.getContentResolver()
					.openAssetFileDescriptor(to, "rw").createOutputStream();
			inputStream = context.getContentResolver().openInputStream(from);

			byte[] buffer = new byte[16 * 1024];
			int totalLenght = 0;
			while (true) {
				int length = inputStream.read(buffer);
				// read returns -1 at the end of the stream; a zero-length read would also stop the
				// loop.
				if (length <= 0)
					break;
				fileOutputStream.write(buffer, 0, length);
				totalLenght += length;
			}

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (isDelete)
				context.getContentResolver().delete(from, null, null);

		}
	}

	public void doCropPhoto(Uri uri) {
		try {
			startActivityForResult(getCropImageIntent(uri),
					PHOTO_CROP_REQUEST);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public Intent getCropImageIntent(Uri uri) {
		Intent intent = null;
		try {
			// Every crop writes to the same crop.jpg, which is deleted and recreated empty here,
			// so each crop replaces the last; doCropPhoto relies on this to set mTempFile. If
			// anything throws, null is returned, and the start in doCropPhoto fails inside its
			// catch.
			mTempFile = new File(STORE_CACHE_IMAGE_PATH + "crop.jpg");
			File parent = new File(mTempFile.getParent());
			if (!parent.exists()) {
				parent.mkdirs();
			}
			if (mTempFile.exists()) {
				mTempFile.delete();
			}
			mTempFile.createNewFile();

			intent = new Intent("com.android.camera.action.CROP", null);
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// Crop extras: 1:1 aspect, 300 by 300 pixel output, scaling on, face detection off,
			// and JPEG output written to mTempFile.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);

			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("scale", true);
			intent.putExtra("nofacedetection", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent;
	}

	/**
	 * The same chunked copy, but into a plain file path and with no source delete; the byte total
	 * is logged. A 40,000-byte image, for example, is read as two full 16,384-byte chunks and one
	 * of 7,232.
	 */
	public static boolean savaPhotoFromUriToFile(Context context, Uri from,
			String filePath) {

		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(filePath);
			inputStream = context.getContentResolver().openInputStream(from);

			byte[] buffer = new byte[16 * 1024];
			int totalLenght = 0;
			while (true) {
				int length = inputStream.read(buffer);
				if (length <= 0)
					break;
				fileOutputStream.write(buffer, 0, length);
				totalLenght += length;
			}
			PrintLog.printLine("***total lenght=" + totalLenght);

			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
}
