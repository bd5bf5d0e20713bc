/*
 * Drives the launch in the order Android would: the splash activity is set up, the main looper is
 * advanced until the splash activity has started its successor, and that intent builds the main
 * activity. The looper and the wall clock then advance together. After that, the shown texts are
 * dumped depth-first and the decor view is measured, laid out and drawn into a bitmap.
 */
package com.android.SYKnowingLife;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.SYKnowingLife.Extend.Main.ui.AppMainActivity;
import com.android.SYKnowingLife.Extend.Main.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app as Android does (KLApplication, the launcher
 * SplashActivity, then AppMainActivity) against the stand-in server, and writes what the main
 * screen shows to target/start-screen.txt and target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRunner extends ServerTestBase {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three seconds of looper time let the splash screen's delayed hand-off run; posted delays
		// only fire as the test advances the looper's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Building the main activity from the captured intent keeps any extras the splash screen
		// put on it.
		Activity main = Robolectric.buildActivity(AppMainActivity.class, next).setup().get();
		// the screen's own delayed steps run on the looper's clock: let it keep pace with real time
		for (int i = 0; i < 50; i++) {
			// Fifty steps of 100 ms give five seconds of looper time, matched by five seconds of
			// real sleep.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		View root = main.getWindow().getDecorView();
		File dir = new File("target");
		dir.mkdirs();
		try (PrintWriter out = new PrintWriter(new File(dir, "start-screen.txt"), "UTF-8")) {
			out.println("activity: " + main.getClass().getName());
			writeTexts(root, out);
		}
		// The decor view has no real display behind it, so it is sized to exactly 1080 by 1920
		// pixels here; without measure and layout it would have no size to draw into.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream(new File(dir, "start-screen.png"))) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("main screen written to target/start-screen.txt and target/start-screen.png");
	}

	private static void writeTexts(View view, PrintWriter out) {
		// isShown is false if this view or any of its ancestors is not visible, so whole hidden
		// branches are skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				writeTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
