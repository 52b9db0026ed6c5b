package com.valmenix.moc.glo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Builds the glo GameActivity as Robolectric runs it and keeps what the engine stand-in is told. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase
{
	@Rule public Engine engine = new Engine();
	protected ActivityController<GameActivity> controller;
	protected GameActivity game;

	@Before
	public void startGame()
	{
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
	}

	/** Runs the main looper until the condition holds, 10 s at most (work on other threads posts back to it). */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 1000 && !condition.call(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	/** A private part of a helper, for what only the platform's shadows can show. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object owner, String name) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}
}
