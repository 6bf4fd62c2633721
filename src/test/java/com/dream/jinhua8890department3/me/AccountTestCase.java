package com.dream.jinhua8890department3.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.dream.jinhua8890department3.BackendTestCase;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.AskHandlers;

/** What the tests of the me tab, profile, asks and messages share. */
abstract class AccountTestCase extends BackendTestCase {

	static AskHandlers asks() {
		return server.area(AskHandlers.class);
	}



	/** Clicks and waits until a toast with this text shows. */
	static void clickForToast(Activity activity, int id, String toast) {
		final int shown = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > shown && toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the screen finishes. */
	static void waitFinished(Activity activity) {
		waitUntil(activity::isFinishing);
	}


	// ---- lists




	// ---- pictures: the choice screen, then the gallery or the camera, as their apps answer

	/** A picture file as a camera or gallery would leave it. */
	static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Answers the picture choice (ChangeIconActivity: 1 gallery, 2 camera) the screen just started; returns the next request. */
	static Intent choose(Activity activity, int choice) {
		Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("changeicon", choice));
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/**
	 * The camera or the crop app writes its picture where the screen asked and returns OK (the
	 * gallery's copy needs file descriptors that Java 17 keeps closed to Robolectric). Returns what
	 * the screen starts next for a result, or null.
	 */
	static Intent answerWithOutput(Activity activity, Intent request) throws Exception {
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(output.getPath()));
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		return next == null ? null : next.intent;
	}
}
