package com.garsalia.ydw.main;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.garsalia.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the app under Robolectric (not a test: the name does not end in Test, so a plain test run skips it):
 * the backend replacement on a free 127.0.0.1 port (TestJYApplication points JYUrls at it), then the manifest's
 * launcher activity, or -Dlaunch.activity=CLASS with -Dlaunch.extra.NAME=VALUE extras (int, true/false or text).
 * It runs the main looper and its clock for 10 seconds, moving on to the activity that a finishing one opens,
 * then prints the texts of the screen that shows and writes a PNG of it (-Dlaunch.png, default target/launch.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent();
		String name = System.getProperty("launch.activity");
		if (name == null) {
			intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			name = intent.getComponent().getClassName();
		}
		for (Map.Entry<Object, Object> p : System.getProperties().entrySet()) {
			String key = p.getKey().toString();
			if (key.startsWith("launch.extra.")) {
				putExtra(intent, key.substring("launch.extra.".length()), p.getValue().toString());
			}
		}
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && activity.isFinishing() && next.getComponent() != null) {
				System.out.println(activity.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
			}
		}
		System.out.println("Backend: " + System.getProperty(Backend.HOST_PROPERTY));
		System.out.println("Screen: " + activity.getClass().getName());
		List<View> windows = windows(activity);
		for (View window : windows) {
			for (String text : texts(window)) {
				System.out.println("  " + text);
			}
		}
		File png = new File(System.getProperty("launch.png", "target/launch.png"));
		save(windows, png);
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void putExtra(Intent intent, String key, String value) {
		if (value.matches("-?\\d{1,9}")) {
			intent.putExtra(key, Integer.parseInt(value));
		} else if (value.equals("true") || value.equals("false")) {
			intent.putExtra(key, Boolean.parseBoolean(value));
		} else {
			intent.putExtra(key, value);
		}
	}

	/** The activity's window, then the windows of the dialogs its fragments show. */
	private static List<View> windows(Activity activity) {
		List<View> windows = new ArrayList<>();
		windows.add(activity.getWindow().getDecorView());
		if (activity instanceof FragmentActivity) {
			for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
				Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
				if (dialog != null && dialog.isShowing()) {
					windows.add(dialog.getWindow().getDecorView());
				}
			}
		}
		return windows;
	}

	/** The texts of the shown TextViews (buttons too) under the view, in drawing order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the windows on one bitmap of the first one's size, each placed by its gravity. */
	private static void save(List<View> windows, File file) throws Exception {
		View decor = windows.get(0);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect screen = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		for (View window : windows) {
			Rect at = new Rect();
			Gravity.apply(((WindowManager.LayoutParams) window.getLayoutParams()).gravity, window.getWidth(), window.getHeight(), screen, at);
			canvas.save();
			canvas.translate(at.left, at.top);
			window.draw(canvas);
			canvas.restore();
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
