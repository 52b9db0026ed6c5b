/*
 * Feeds hand-made MotionEvents to GameGLSurfaceView, calls GameRenderer's surface and frame
 * callbacks directly, and drives KeyboardView as the input method would, checking the engine lines
 * each produces. In touch events y is always x+1, so each logged pair shows which pointer's
 * coordinates were sent.
 */
package com.valmenix.moc.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import com.valmenix.Library.GameRenderer;
import com.valmenix.Library.KeyboardView;

import java.util.Arrays;

import org.junit.Test;

/** Touch and frames, text field. */
public class GameInputTest extends GameTestBase
{
	/**
	 * One pointer per id, at (x, x+1); the times and meta state are zero.
	 */
	private static MotionEvent touch(int action, int[] ids, float[] xs)
	{
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = xs[i] + 1;
		}
		return MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachTheEngineWithTheirOwnPointersCoordinates()
	{
		engine.clear();
		game._glView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, new int[] { 0 }, new float[] { 10 }));
		// Finger 0 has lifted and finger 1 stays: the next finger gets id 2 at index 1.
		game._glView.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				new int[] { 1, 2 }, new float[] { 20, 30 }));
		game._glView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, new int[] { 1, 2 }, new float[] { 22, 32 }));
		game._glView.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, new int[] { 1, 2 }, new float[] { 22, 32 }));
		game._glView.onTouchEvent(touch(MotionEvent.ACTION_UP, new int[] { 2 }, new float[] { 32 }));
		// The number in TouchStart is the event kind: 0 for down and pointer down, 1 for move, 2
		// for up and pointer up. Down and up events send only the pointer at the action index, so
		// POINTER_DOWN at index 1 sends (30, 31) from id 2, while a move sends every pointer.
		assertEquals(Arrays.asList("nativeDefaultTouchStart(0)", "nativeDefaultTouch(10.0, 11.0)", "nativeDefaultTouchEnd()",
				"nativeDefaultTouchStart(0)", "nativeDefaultTouch(30.0, 31.0)", "nativeDefaultTouchEnd()",
				"nativeDefaultTouchStart(1)", "nativeDefaultTouch(22.0, 23.0)", "nativeDefaultTouch(32.0, 33.0)", "nativeDefaultTouchEnd()",
				"nativeDefaultTouchStart(2)", "nativeDefaultTouch(22.0, 23.0)", "nativeDefaultTouchEnd()",
				"nativeDefaultTouchStart(2)", "nativeDefaultTouch(32.0, 33.0)", "nativeDefaultTouchEnd()"),
				engine.calls("GameGLSurfaceView.nativeDefaultTouch").stream().map(c -> c.substring(18)).toList());
	}

	@Test
	public void framesResizeThenStepOnlyInLandscape() throws Exception
	{
		// The renderer is private to the view, so it is read by reflection.
		GameRenderer renderer = field(game._glView, "_renderer");
		engine.clear();
		// Portrait sizes such as 480×800 neither resize nor step. Landscape 800×480 resizes once
		// and steps on every frame, and going back to portrait stops the steps.
		renderer.onSurfaceChanged(null, 480, 800);
		renderer.onDrawFrame(null);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		renderer.onSurfaceChanged(null, 480, 800);
		renderer.onDrawFrame(null);
		assertEquals(Arrays.asList("GameRenderer.nativeDefaultResize(800, 480)", "GameRenderer.nativeDefaultStep()",
				"GameRenderer.nativeDefaultStep()"), engine.calls("GameRenderer."));
	}

	@Test
	public void textFieldShowsTheTextAndTypeThenHandsTheTypedTextToTheEngine()
	{
		KeyboardView field = game._keyboardView;
		// Mode 1 opens an email-address field filled with the given text; mode 2 opens a password
		// field.
		field.ShowTextFieldView("hello", 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(field.isShown() && field.hasFocus());
		assertEquals("hello", field.getText().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, field.getInputType());
		field.setText("typed");
		// The done action removes the field from its parent and reports IsDone(true) and then the
		// typed text.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertNull(field.getParent());

		field.ShowTextFieldView("", 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
		field.setText("secret");
		// Enter before the input method is consumed and commits the text just as the done action
		// does.
		assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		assertNull(field.getParent());
		assertEquals(Arrays.asList("KeyboardView.nativeKeyboardViewSetIsDone(true)", "KeyboardView.nativeKeyboardViewSetLastText(\"typed\")",
				"KeyboardView.nativeKeyboardViewSetIsDone(true)", "KeyboardView.nativeKeyboardViewSetLastText(\"secret\")"),
				engine.calls("KeyboardView.nativeKeyboardViewSet"));
	}
}
