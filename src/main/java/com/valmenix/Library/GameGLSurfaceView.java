/*
 * Hosts the OpenGL surface, gives native code the APK path, data path and a country code taken
 * from the language, then attaches a GameRenderer that draws frames. Touches reach native code in
 * batches: each opens with nativeDefaultTouchStart carrying a type (0 for down events, 1 for move,
 * 2 for up and cancel), passes one or more points, and closes with nativeDefaultTouchEnd. Pause
 * and Resume wrap the native pause and resume around the renderer's _pause flag, and the static
 * _thisView lets StaticPause reach the last view built.
 */
package com.valmenix.Library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.MotionEvent;

public class GameGLSurfaceView extends GLSurfaceView
{
	public static final int CountryCodeNULL = 0;
	public static final int CountryCodeKR = 1;
	public static final int CountryCodeUS = 2;
	public static final int CountryCodeJP = 3;
	public static final int CountryCodeCN = 4;
	public static final int CountryCodeGM = 5;
	public static final int CountryCodeFR = 6;
	public static final int CountryCodeIT = 7;
	public static final int CountryCodeOTHER = 6;
	
	/**
	 * Build.VERSION.SDK is the API level as a string, parsed once when the class loads.
	 */
	private static final int ANDROID_SDK_VERSION = Integer.parseInt(Build.VERSION.SDK);
	/**
	 * Assigned at the end of the constructor; StaticPause dereferences it, so it needs a view to
	 * have been built first.
	 */
	public static GameGLSurfaceView _thisView = null;
	GameRenderer _renderer;
	Activity _activity;
	
	boolean downCount = false;
	float downX = 0;
	float downY = 0;

	
	@SuppressLint("NewApi")
	public GameGLSurfaceView(Activity activity)
	{
        super (activity);

        _activity = activity;
        
        PackageManager packMgmr = activity.getPackageManager();
        ApplicationInfo appInfo;
		try {
			appInfo = packMgmr.getApplicationInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
        
        String apkFilePath = appInfo.sourceDir;
        
        // Runs before setRenderer below, which starts the rendering thread, so native init comes
        // before any resize or frame.
        nativeDefaultInit(apkFilePath, appInfo.dataDir);
        
        String language = activity.getResources().getConfiguration().locale.getLanguage();
        System.out.println("lang : " + language);
		int countryCode;
        // Only Korean maps to KR; every other language is sent as US.
        if(language.equals("ko"))
        	countryCode = CountryCodeKR;
        else
        	countryCode = CountryCodeUS;
        
        nativeSetCountryCode(countryCode);
        
        
        // On API 11 and later the EGL context is kept across pauses, matching GameRenderer, whose
        // branch for these versions never reloads textures.
        if(ANDROID_SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB) {
        	System.out.println("pause!!");
        	setPreserveEGLContextOnPause(true);
        }
        _renderer = new GameRenderer(_activity);
        setRenderer(_renderer);

		System.out.println("surface view start");
		
		_thisView = this;
	}
	
	public static void StaticPause() {
		_thisView.nativeDefaultPause();
	}
	
	/**
	 * Consumes every event by returning true; actions outside the cases below send nothing to
	 * native code.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		int touchID;
		int index;
		
		switch(action & MotionEvent.ACTION_MASK)
		{
        case MotionEvent.ACTION_DOWN:
        {
        	nativeDefaultTouchStart(0);
            float x = event.getX();
            float y = event.getY();
        	nativeDefaultTouch(x, y);
            nativeDefaultTouchEnd();
            break;
        }
        case MotionEvent.ACTION_POINTER_DOWN:
        {
        	// Example: action 0x0105 masks to 5 (POINTER_DOWN), and (0x0105 & 0xff00) >> 8 gives
        	// pointer index 1.
        	index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        	touchID = event.getPointerId(index);
        	// A bad index makes getX throw; the error and ids are logged and the event is still
        	// consumed.
        	try
        	{
	            float x = event.getX(index);
	            float y = event.getY(index);
	            nativeDefaultTouchStart(0);
	            
	        	nativeDefaultTouch(x, y);
	            nativeDefaultTouchEnd();
        	}
        	catch(Exception e)
        	{
        		System.out.println(e);
        		System.out.println("touch id : " + touchID + ", index : " + index);
        	}
            break;
        }
        case MotionEvent.ACTION_MOVE:
        {
        	// All active pointers go into one type 1 batch, in index order and without ids, so
        	// native code receives only positions.
        	nativeDefaultTouchStart(1);
            for(int i = 0; i < event.getPointerCount(); i++){
                float x = event.getX(i);
                float y = event.getY(i);
               	nativeDefaultTouch(x, y);
            }
            nativeDefaultTouchEnd();
            break;
        }
        case MotionEvent.ACTION_POINTER_UP:
        {
        	index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        	touchID = event.getPointerId(index);
        	try
        	{
	            float x = event.getX(index);
	            float y = event.getY(index);
	            nativeDefaultTouchStart(2);
	        	nativeDefaultTouch(x, y);
	            nativeDefaultTouchEnd();
        	}
        	catch(Exception e)
        	{
        		System.out.println(e);
        		System.out.println("touch id : " + touchID + ", index : " + index);
        	}
        	break;
        }
        case MotionEvent.ACTION_UP:
        // A cancel is reported exactly like a final lift, as a type 2 batch at the primary
        // pointer.
        case MotionEvent.ACTION_CANCEL:
        {
        	nativeDefaultTouchStart(2);
            float x = event.getX();
            float y = event.getY();
        	nativeDefaultTouch(x, y);
            nativeDefaultTouchEnd();
            
            break;
        }
		}		
    	return true;
	}
	
	public void Back()
	{
		nativeDefaultBack();
	}
	
	public void onDestroy() {
		System.out.println("destroy glsurfaceview");
		nativeDefaultDone();
	}
	
	public void Pause()
	{
		// The flag is raised before the native pause and, in Resume, lowered only after the native
		// resume, so on the pre-API-11 path frames clear the screen instead of stepping for the
		// whole window.
		_renderer._pause = true;
		nativeDefaultPause();
	}
	
	public void Resume()
	{
		nativeDefaultResume();
		_renderer._pause = false;
	}
	
	private native void nativeDefaultInit(String apkPath, String dataPath);
	private native void nativeDefaultDone();
	private native void nativeDefaultResume();
	private native void nativeDefaultPause();
	private native void nativeDefaultTouchStart(int type);
	private native void nativeDefaultTouch(float x, float y);
	private native void nativeDefaultTouchEnd();
	private native void nativeDefaultBack();
	private native void nativeDefaultAccelerometer(float x, float y, float z);
	private native void nativeSetCountryCode(int countryCode);
}
