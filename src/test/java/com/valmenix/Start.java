package com.valmenix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game in Robolectric, the Android host, as a device would: the chosen flavour's GameActivity
 * (-Dflavour=glo, kor or kt; glo by default) is created and resumed, its window is drawn into
 * target/start-<flavour>.png, then it is paused and destroyed. The device is held in landscape, as the manifest
 * asks. The engine stand-in's lines show what the Java
 * side handed the engine. Run: mvn test -Dtest=Start -Dflavour=kor
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class Start
{
	@Test
	public void start() throws Exception
	{
		AdServer.ensureStarted();
		// With no -Dflavour set, the glo flavour is started.
		String flavour = System.getProperty("flavour", "glo");
		// An unknown flavour fails here with ClassNotFoundException, and a non-Activity class with
		// ClassCastException.
		Class<? extends Activity> game = Class.forName("com.valmenix.moc." + flavour + ".GameActivity").asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(game).setup();
		// This drains work that was posted during setup, so the window is complete before it is
		// drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View window = controller.get().getWindow().getDecorView();
		// createBitmap rejects a zero width or height, which an unmeasured window can have, so
		// each side is at least 1.
		Bitmap shot = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		File png = new File("target", "start-" + flavour + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("start: window drawn into " + png);

		controller.pause().stop().destroy();
	}
}
