package com.dorrivan.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not a test: the test command leaves it out). It starts the app from its
 * launcher against the backend replacement, as a device would, and writes a PNG of each screen it reaches
 * under the build directory's start/ folder.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("backend replacement: " + server.getBaseUrl());
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		shot(start.getWindow().getDecorView(), "1-start");
		idle(1000);
		Dialog consent = ShadowDialog.getLatestDialog();
		shot(consent.getWindow().getDecorView(), "2-consent");
		consent.findViewById(R.id.id_ok).performClick();
		Intent next = Shadows.shadowOf(start).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Lets its timers and background start-up work (data refresh, page sync) run for 3 s.
		for (int i = 0; i < 30; i++) {
			idle(100);
			Thread.sleep(100);
		}
		shot(main.getWindow().getDecorView(), "3-main");
	}

	private static void shot(View view, String name) throws Exception {
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			DisplayMetrics dm = view.getResources().getDisplayMetrics();
			view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, dm.widthPixels, dm.heightPixels);
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(System.getProperty("build.dir", "target"), "start/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(name + ": " + file.getAbsolutePath() + " (" + view.getWidth() + "x" + view.getHeight() + ")");
	}
}
