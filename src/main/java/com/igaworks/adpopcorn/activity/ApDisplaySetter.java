/*
 * Computes a display scale once per process as 240 divided by the screen's density DPI and caches
 * it in static fields. Both getters initialise it on first use and return 1.0 when the cached
 * scale is zero.
 */
package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ApDisplaySetter {
	public static double scale;
	public static double inverseOfScale;
	public static boolean isInit = false;

	private static void initScale(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException.
		Activity activity = (Activity) context;
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// A 480 dpi screen gives 240 / 480 = 0.5, so inverseOfScale becomes 2.0.
		scale = 240.0 / displaymetrics.densityDpi;
		inverseOfScale = 1.0 / scale;
		
		isInit = true;
	}

	public static double getScale(Context context) {
		if (!isInit) {
			initScale(context);
		}
		
		return scale==0 ? 1.0 : scale;
	}
	
	public static double getInverseOfScale(Context context){
		if (!isInit) {
			initScale(context);
		}
		
		return scale==0 ? 1.0 : (1.0 / scale);
	}
	
}
