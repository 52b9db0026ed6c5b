/*
 * Checks each flavour's GameActivity: the order of engine calls at start-up, the engine calls for
 * pause, resume and destroy, and how the back and volume keys and the battery and unlock
 * broadcasts are handled. It uses the game, controller and engine that GameTestBase provides; most
 * tests clear engine first so that calls sees only the lines from the step being tested.
 */
package com.valmenix.moc.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valmenix.Library.GameGLSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

/** Start and life cycle of each flavour, keys, broadcasts. */
public class GameActivityTest extends GameTestBase
{
	/**
	 * The start-up calls in their required order, by name only, ending with the resume that
	 * onResume sends.
	 */
	private static final List<String> INITS = Arrays.asList("Sound.nativeSoundCallBack", "TextToImage.nativeTextToImageCallBack",
			"InAppPurchaseManager.nativePurchaseInit", "GameGLSurfaceView.nativeDefaultInit", "GameGLSurfaceView.nativeSetCountryCode",
			"KeyboardView.nativeKeyboardViewInit", "FacebookManager.nativeInit", "FileManager.nativeFileManagerInit",
			"GameNotificationManager.nativeNotificationManagerInit", "GameRecordManager.nativeGameRecordManagerInit",
			"FileDownloader.nativeInit", "PartyTrackManager.Init", "DefaultFunction.nativeDefaultFunctionInit",
			"GameGLSurfaceView.nativeDefaultResume");

	@Test
	public void eachFlavourBuildsItsHelpersAndTellsTheEngineItsLifeCycle() throws Exception
	{
		assertTrue(game._sound != null && game._fileManager != null && game._textToImage != null && game._facebookManager != null
				&& game._partyTrackManager != null && game._glView != null && game._defaultFunction != null
				&& game._notificationManager != null && game._keyboardView != null && game._purchaseManager != null
				&& game._receiver != null && game._fileDownloader != null && game._gpgHelper != null && game._gameRecordManager != null);
		// Store numbers passed to nativePurchaseInit: glo 2, kor 1, kt 3.
		lifeCycle(controller, 2);
		lifeCycle(Robolectric.buildActivity(com.valmenix.moc.kor.GameActivity.class), 1);
		lifeCycle(Robolectric.buildActivity(com.valmenix.moc.kt.GameActivity.class), 3);
	}

	private void lifeCycle(ActivityController<? extends Activity> flavour, int store)
	{
		// The shared controller is already set up; any other flavour is cleared and then set up
		// here, so the recorded lines are its own start-up.
		if (flavour != controller)
		{
			engine.clear();
			flavour.setup();
		}
		List<String> inits = new ArrayList<String>();
		for (String call : engine.calls(""))
			if (!call.startsWith("GameNotificationManager.nativeNotificationManagerData"))
				inits.add(call.substring(0, call.indexOf('(')));
		assertEquals(INITS, inits);
		// Exactly one purchase init, carrying this flavour's store number.
		assertEquals(1, engine.calls("InAppPurchaseManager.nativePurchaseInit(" + store + ")").size());

		Activity activity = flavour.get();
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.game_layout);
		assertTrue(layout.getChildAt(0) instanceof GameGLSurfaceView);
		// The Admob view starts out gone.
		assertEquals(View.GONE, activity.findViewById(R.id.Admob).getVisibility());

		engine.clear();
		flavour.pause();
		flavour.resume();
		flavour.pause().stop().destroy();
		// Each pause sends Pause and each resume sends Resume; stop adds nothing, and destroy
		// sends Done.
		assertEquals(Arrays.asList("GameGLSurfaceView.nativeDefaultPause()", "GameGLSurfaceView.nativeDefaultResume()",
				"GameGLSurfaceView.nativeDefaultPause()", "GameGLSurfaceView.nativeDefaultDone()"), engine.calls("GameGLSurfaceView."));
		// Destroy kills the app's own process; the record is cleared so the next flavour must
		// trigger its own kill.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ShadowProcess.clearKilledProcesses();
	}

	@Test
	public void backClosesAnOpenTextFieldElseReachesTheEngine()
	{
		game._keyboardView.ShowTextFieldView("abc", 0);
		// The text field is shown through the main looper, so it appears only after idle.
		shadowOf(Looper.getMainLooper()).idle();
		// With the field open, back is consumed: it closes the field and sends done plus the last
		// text, and the engine gets no back.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(game._keyboardView.GetEnable());
		assertEquals(Arrays.asList("KeyboardView.nativeKeyboardViewSetIsDone(true)", "KeyboardView.nativeKeyboardViewSetLastText(\"abc\")"),
				engine.calls("KeyboardView.nativeKeyboardViewSet"));
		assertTrue(engine.calls("GameGLSurfaceView.nativeDefaultBack").isEmpty());

		// With no field open, back goes to the engine once.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, engine.calls("GameGLSurfaceView.nativeDefaultBack()").size());
	}

	@Test
	public void volumeKeysChangeTheMusicStream()
	{
		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		// The music stream starts at 5; up gives 6, and two downs give 4, one step per key press.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void lowBatteryPausesTheGameUnlessItIsPaused()
	{
		engine.clear();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		shadowOf(Looper.getMainLooper()).idle();
		// A low-battery broadcast while the game runs sends one pause.
		assertEquals(Arrays.asList("GameGLSurfaceView.nativeDefaultPause()"), engine.calls("GameGLSurfaceView."));

		controller.pause();
		engine.clear();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		shadowOf(Looper.getMainLooper()).idle();
		// Once the activity is paused, a low-battery broadcast sends nothing more.
		assertTrue(engine.calls("GameGLSurfaceView.").isEmpty());
	}

	@Test
	public void unlockResumesTheMusicLeftPausedUnderTheLockScreen() throws Exception
	{
		// Every source gets a 1000 ms duration and no preparation delay, so the shadow player can
		// load and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		game._sound.LoadMusic("assets/res/silence.wav");
		game._sound.PlayMusic(1);
		MediaPlayer music = field(game._sound, "music");
		// Restricted input mode stands for the lock screen; a resume under it leaves the music
		// paused.
		shadowOf((KeyguardManager) game.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		controller.pause().resume();
		assertFalse(music.isPlaying());

		// ACTION_USER_PRESENT, sent when the user unlocks, restarts the music.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(music.isPlaying());
	}
}
