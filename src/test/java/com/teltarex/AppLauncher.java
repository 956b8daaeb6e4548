package com.teltarex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * The start command (README: mvn -B test -Dtest=AppLauncher): does what a phone does and nothing
 * more. It starts the server replacement, gives the app a connected network, launches the
 * manifest's launcher intent, lets the clock run past each screen's delays, follows every activity
 * the app starts, and taps the guide's start button as a user would. Each screen reached is printed
 * (activity and visible texts) and drawn to target/screens/. It starts the app twice: the first run
 * goes through the guide, the second goes straight to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	private int shot;

	@Test
	public void startTwice() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.network(ConnectivityManager.TYPE_WIFI, true);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals("K_Main_Activity", run("first run", launch));
		assertEquals("K_Main_Activity", run("second run", launch));
	}

	/** Follows the started activities from the launcher intent until none is started any more. */
	private String run(String name, Intent intent) throws Exception {
		System.out.println("=== " + name);
		Activity activity = null;
		while (intent != null) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, intent).setup().get();
			settle();
			show(activity);
			intent = shadowOf(activity).getNextStartedActivity();
			if (intent == null) {
				intent = userStep(activity);
			}
		}
		return activity.getClass().getSimpleName();
	}

	/** The one tap a user makes on the way: the guide's last page and its start button. */
	private Intent userStep(Activity activity) throws Exception {
		ViewPager pager = findPager(activity.getWindow().getDecorView());
		if (activity.findViewById(R.id.iv_start) == null && pager != null) {
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			settle();
		}
		View start = activity.findViewById(R.id.iv_start);
		if (start == null) {
			return null;
		}
		show(activity);
		start.performClick();
		settle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static ViewPager findPager(View v) {
		if (v instanceof ViewPager) {
			return (ViewPager) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	/** The clock runs on (splash delay) and the background loads post their results. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		System.out.println("screen " + (++shot) + ": " + activity.getClass().getSimpleName() + " " + texts);
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			File png = new File(dir, String.format("%02d-%s.png", shot, activity.getClass().getSimpleName()));
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("  picture: " + png.getPath());
		}
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
