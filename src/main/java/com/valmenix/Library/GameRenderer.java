/*
 * Drives native drawing from the GL thread: onSurfaceChanged records landscape sizes and
 * onDrawFrame forwards them to native resize before stepping. Flags shared with GameGLSurfaceView
 * gate each frame; on API 11 and later frames only wait for a resize, while older levels also show
 * a loading image after re-creation, clear the screen while paused, and reload textures before
 * stepping.
 */
package com.valmenix.Library;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer
{
	private static final int ANDROID_SDK_VERSION = Integer.parseInt(Build.VERSION.SDK);

	public boolean _reload = false;
	public boolean _firstStart = true;
	public boolean _change = false;
	public boolean _init = false;
	public boolean _pause = false;
	
	public int _width = 0;
	public int _height = 0;
	
	private int _timeFlag = 0;
	
	public Context _context;
	
	public GameRenderer (Context context)
	{
		_context = context;
	}
		
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		System.out.println("create start");
		gl.glEnable(GL10.GL_DITHER);  
	    gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
	    gl.glShadeModel(GL10.GL_SMOOTH);
	    
		System.out.println("create end");
	}
	
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		System.out.println("change : " + w + " " + h);
		
		// Portrait sizes are ignored but _init is cleared anyway, so frames stop until a landscape
		// size arrives; 1280x720 queues a resize, 720x1280 only halts drawing.
		if(w > h) {
			_width = w;
			_height = h;
			_change = true;
		}
		_init = false;
	}
	
	public void onDrawFrame(GL10 gl)
	{
		if(ANDROID_SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB) {
			if(_change) {
				System.out.println("change surface");
				nativeDefaultResize(_width, _height);
				_init = true;
				System.out.println("change surface end");
				_change = false;
			}
			
			if(!_init) {
				return;
			}
		}
		else {
			if(_change) {
				System.out.println("change surface");
				nativeDefaultResize(_width, _height);
				_init = true;
				System.out.println("change surface end");
				_change = false;
				
				// Each resize after the first marks textures for reload and draws the loading
				// image; this frame returns without stepping.
				if(!_firstStart) {
					_reload = true;
					nativeDefaultLoadingImg();
				}
				_firstStart = false;
				return;
			}
			
			if(!_init) {
				return;
			}
			
			if(_pause)
			{
				gl.glClearColor(0, 0, 0, 1);
				gl.glClear (GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
				return;
			}
			
			if(_reload) {
				nativeDefaultReloadTexture();
				_reload = false;
			}
		}
		nativeDefaultStep();
	}
	
	private native void nativeDefaultResize(int x, int y);
	private native void nativeDefaultStartReload();
	private native void nativeDefaultStep();
	private native void nativeDefaultLoadingImg();
	private native void nativeDefaultUnloadTexture();
	private native void nativeDefaultReloadTexture();
}
