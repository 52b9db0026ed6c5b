package com.valmenix.moc.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import com.valmenix.Library.Sound;
import com.valmenix.Library.TextToImage;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** Text to image, sound. */
public class GameMediaTest extends GameTestBase
{
	/** The columns that hold ink (alpha above zero) in ARGB_8888 pixels: first and last, or -1. */
	private static int[] ink(byte[] pixels, int width)
	{
		int first = -1, last = -1;
		for (int i = 3; i < pixels.length; i += 4)
			if (pixels[i] != 0)
			{
				int x = (i / 4) % width;
				first = first < 0 || x < first ? x : first;
				last = Math.max(last, x);
			}
		return new int[] { first, last };
	}

	@Test
	public void textBecomesArgbPixelsOfItsReportedSize()
	{
		TextToImage text = game._textToImage;
		byte[] line = text.GetBitmapFromString("Hello", 20, 0, 0, 0, -1, 1);
		int width = text.GetBitmapWidth();
		assertEquals(23, text.GetBitmapHeight());
		assertEquals(width * 23 * 4, line.length);
		int[] left = ink(line, width);
		assertTrue(left[0] >= 0 && left[0] < 3);

		int[] right = ink(text.GetBitmapFromString("Hello", 20, 0, 0, 0, 1, 1), width);
		assertTrue(right[1] > left[1]);

		text.GetBitmapFromString("one two three four", 20, 70, 0, 0, 0, 3);
		assertTrue(text.GetBitmapHeight() >= 3 * 23 && text.GetBitmapWidth() <= 75);

		text.GetBitmapFromString("a line much too long for its box", 20, 80, 1, 0, -1, 1);
		assertTrue(text.GetBitmapWidth() <= 85);

		byte[] letter = text.GetBitmapFromChar("W", 20, 0, 0);
		assertEquals(22, text.GetBitmapHeight());
		assertEquals(text.GetBitmapWidth() * 22 * 4, letter.length);
		assertEquals(0, ink(letter, text.GetBitmapWidth())[0]);

		// Blank and empty text, and glyphs wider than the width, still give a bitmap.
		text.GetBitmapFromChar(" ", 20, 0, 0);
		assertEquals(1, text.GetBitmapWidth());
		text.GetBitmapFromString("", 20, 70, 0, 0, 0, 3);
		assertEquals(5, text.GetBitmapWidth());
		text.GetBitmapFromString("WW", 20, 5, 0, 0, -1, 3);
		assertEquals(2 * 23, text.GetBitmapHeight());
	}

	@Test
	public void soundPlaysPausesAndStopsTheAssetsGiven() throws Exception
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Sound sound = game._sound;
		sound.LoadMusic("assets/res/silence.wav");
		MediaPlayer music = field(sound, "music");
		shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		assertEquals(1f, shadowOf(music).getLeftVolume(), 0);
		sound.PlayMusic(1);
		assertTrue(music.isPlaying() && music.isLooping());
		sound.SetMasterVolume(0.5f);
		assertEquals(0.5f, shadowOf(music).getLeftVolume(), 0);
		sound.PauseMusic();
		assertFalse(music.isPlaying());
		sound.ResumeMusic();
		assertTrue(music.isPlaying());
		sound.StopMusic();
		assertFalse(music.isPlaying());
		sound.PlayMusic(0);
		assertTrue(music.isPlaying());

		assertEquals(0, sound.LoadEffect("assets/res/silence.wav"));
		assertEquals(0, sound.LoadEffect("assets/res/none.wav"));
		sound.PlayEffect(0, 0);
		assertEquals(1, ((int[]) field(sound, "_effectPool"))[0]);
		assertEquals(1, ((int[]) field(sound, "_effectStatus"))[0]);
		sound.StopEffect(0);
		assertEquals(0, ((int[]) field(sound, "_effectStatus"))[0]);
		// A loop asked for after a one-shot, or after StopAllEffect, is played anew, not resumed.
		sound.PlayEffect(0, -1);
		sound.StopAllEffect();
		sound.PlayEffect(0, -1);
		List<ShadowSoundPool.Playback> plays = field(shadowOf((SoundPool) field(sound, "sounds")), "playedSounds");
		assertEquals(3, plays.size());
		assertEquals(0.5f, plays.get(2).leftVolume, 0);
		for (int i = 1; i <= 128; i++)
			assertEquals(Math.min(i, 127), sound.LoadEffect("assets/res/silence.wav"));

		sound.Vibration();
		assertEquals(200, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		sound.LoadMusic("assets/res/none.ogg");
		assertNull(field(sound, "music"));
		sound.PlayMusic(0);
	}
}
