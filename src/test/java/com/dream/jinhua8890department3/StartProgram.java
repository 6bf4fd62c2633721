package com.dream.jinhua8890department3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dream.jinhua8890department2.OperationGuideActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program as its host does (README: "Start the program"): the back-end stand-in, the app
 * pointed at it, the manifest's launcher activity, then each activity that one starts. For every
 * screen reached it prints the activity and its visible texts and saves a PNG in target/screens/. On
 * the first start's guide it presses the start button of the last page, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram extends BackendTestCase {

	@Test
	public void start() throws Exception {
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (int step = 1; intent != null && step <= 10; step++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			intent = null;
			for (int i = 0; i < 100 && intent == null && !activity.isFinishing(); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				intent = shadowOf(activity).getNextStartedActivity();
			}
			show(step, activity, dir);
			if (intent == null && activity instanceof OperationGuideActivity) {
				intent = pressStartOnLastPage(activity);
			}
			if (activity.isFinishing() && intent == null) {
				System.out.println("    " + type.getSimpleName() + " closed itself" + (activity instanceof MainActivity
						? ": the licence check (the cloud key-value store) refused it" : ""));
			}
		}
	}

	/** Swipes the guide to its last page and presses the start button it shows there. */
	private static Intent pressStartOnLastPage(Activity guide) {
		ViewPager pager = guide.findViewById(R.id.viewpage_guide);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			Button start = pager.getChildAt(i).findViewById(R.id.button_item_start);
			if (start.getVisibility() == View.VISIBLE) {
				System.out.println("    pressed " + start.getText() + " on the last page");
				start.performClick();
			}
		}
		return shadowOf(guide).getNextStartedActivity();
	}

	private static void show(int step, Activity activity, File dir) throws Exception {
		View decor = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(decor, texts);
		System.out.println(step + ". " + activity.getClass().getName() + "  " + texts);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("    saved " + png.getPath());
	}

	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
