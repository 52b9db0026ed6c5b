package com.valmenix.Library;

import android.app.Activity;

/**
 * Keeps the main activity for the engine's static calls; each GameActivity sets it right after
 * loading the engine.
 */
public class StaticFunc
{
	/**
	 * Stays null until SetMainActivity runs; after that, the last caller's activity is kept.
	 */
	public static Activity _mainActivity = null;
	
	public static void SetMainActivity(Activity activity)
	{
		_mainActivity = activity;
	}
}
