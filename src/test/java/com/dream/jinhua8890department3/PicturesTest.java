/*
 * Covers PictureViewActivity loading a picture from a server URL, and the avatar flow of
 * PersonInfoAvatarNicknameEditActivity. In that flow, a tap opens ChangeIconActivity for result,
 * and the button chosen there makes the edit screen start the album or the camera. An album pick
 * is copied into PHOTO_DIR and sent to a crop, whose output file becomes mBitmap and the avatar.
 * The helpers chain the screens by delivering each result back with receiveResult and returning
 * what the screen starts next for result, so every hand-off is checked in order.
 */
package com.dream.jinhua8890department3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dream.jinhua8890department3.me.PersonInfoAvatarNicknameEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Showing a picture, and choosing one from the album or the camera, cropped, as the avatar screens do. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest extends BackendTestCase {

	@Before
	public void permissionsGranted() {
		// Granted before each test so the screens' permission checks pass for storage and camera.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);
	}

	@Test
	public void pictureIsShownFromItsUrl() {
		// As the company and order screens open it: the picture's url.
		Intent intent = new Intent().putExtra(PictureViewActivity.INTENT_KEY_PIC_URL, server.url("files/company_12_1.jpg"));
		PictureViewActivity view = Robolectric.buildActivity(PictureViewActivity.class, intent).setup().get();
		final ImageView pic = (ImageView) view.findViewById(R.id.imageview_pic);
		// The server's picture is 16 pixels wide; the placeholder shown while it loads is not.
		waitUntil(new Condition() {
			public boolean holds() {
				return pic.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 16;
			}
		});
	}

	@Test
	public void albumPictureIsCopiedCroppedAndShown() throws Exception {
		PersonInfoAvatarNicknameEditActivity edit = Robolectric.buildActivity(PersonInfoAvatarNicknameEditActivity.class).setup().get();
		// The album button leads to a GET_CONTENT request for images.
		Intent gallery = chooseSource(edit, R.id.change_icon_native);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());

		// The album hands back its picture.
		byte[] album = jpeg();
		Uri picked = Uri.parse("content://media/external/images/media/12");
		// The content Uri is backed by the JPEG bytes so the screen can open and copy the picture.
		shadowOf(edit.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(album));
		ShadowActivity.IntentForResult crop = answer(edit, gallery, new Intent().setData(picked));

		// The crop: a 300x300 square of the copy, written to the crop file.
		assertEquals(BaseChoosePictureActivity.PHOTO_CROP_REQUEST, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop's input is a copy inside PHOTO_DIR, not the content Uri, and the copy must
		// already exist when the crop starts.
		File copy = new File(crop.intent.getData().getPath());
		assertEquals(BaseChoosePictureActivity.PHOTO_DIR, copy.getParentFile());
		assertTrue(copy.exists());
		assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
		assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
		assertEquals(300, crop.intent.getIntExtra("outputX", 0));
		assertEquals(300, crop.intent.getIntExtra("outputY", 0));
		// The crop output must be named crop.jpg; no crop app runs, so the test writes a JPEG
		// there itself.
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("crop.jpg", new File(output.getPath()).getName());
		write(new File(output.getPath()), jpeg());
		// The crop's result starts nothing further, and after it mBitmap is set and is the very
		// bitmap the avatar ImageView shows.
		assertNull(answer(edit, crop.intent, new Intent()));

		assertNotNull(edit.mBitmap);
		Drawable avatar = ((ImageView) edit.findViewById(R.id.imageview_avatar)).getDrawable();
		assertSame(edit.mBitmap, ((BitmapDrawable) avatar).getBitmap());
	}

	@Test
	public void cameraGetsAFileToWriteAndCancelChoosesNothing() {
		PersonInfoAvatarNicknameEditActivity edit = Robolectric.buildActivity(PersonInfoAvatarNicknameEditActivity.class).setup().get();
		Intent camera = chooseSource(edit, R.id.change_icon_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's output is a file Uri in PHOTO_DIR named by 14 digits, and the file is
		// created before the camera starts.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(BaseChoosePictureActivity.PHOTO_DIR, photo.getParentFile());
		assertTrue(photo.getName().matches("\\d{14}\\.jpg"));
		assertTrue(photo.exists());

		// Cancelling the sheet leaves the avatar as it was.
		assertNull(chooseSource(edit, R.id.change_icon_cancel));
		assertNull(edit.mBitmap);
	}

	/**
	 * The avatar tap opens the bottom sheet for a result (102), the user taps one of its buttons;
	 * returns what the screen then starts (the album or the camera), or null.
	 */
	private static Intent chooseSource(Activity screen, int button) {
		screen.findViewById(R.id.imageview_avatar).performClick();
		ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ChangeIconActivity.class.getName(), open.intent.getComponent().getClassName());
		assertEquals(BaseChoosePictureActivity.REQUEST_CHANGE_ICON, open.requestCode);
		ChangeIconActivity sheet = Robolectric.buildActivity(ChangeIconActivity.class, open.intent).setup().get();
		sheet.findViewById(button).performClick();
		// Each button closes the sheet; its result code and Intent are then fed back to the screen
		// as the framework would deliver them.
		assertTrue(sheet.isFinishing());
		ShadowActivity.IntentForResult next = answer(screen, open.intent, shadowOf(sheet).getResultIntent(),
				shadowOf(sheet).getResultCode());
		// null when the screen started nothing, as after cancel.
		return next == null ? null : next.intent;
	}

	/**
	 * Shorthand for answering with RESULT_OK.
	 */
	private static ShadowActivity.IntentForResult answer(Activity screen, Intent request, Intent data) {
		return answer(screen, request, data, Activity.RESULT_OK);
	}

	private static ShadowActivity.IntentForResult answer(Activity screen, Intent request, Intent data, int code) {
		// receiveResult finds the request code by the intent the screen started for result and
		// calls onActivityResult. The next started-for-result intent is then taken off the queue.
		shadowOf(screen).receiveResult(request, code, data);
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	private static byte[] jpeg() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 40x30 JPEG, enough to decode as a picture.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private static void write(File file, byte[] data) throws Exception {
		// Parent folders are created first so the write cannot fail on a missing directory.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}
}
