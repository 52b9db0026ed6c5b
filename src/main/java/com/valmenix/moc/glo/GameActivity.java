/*
 * Runs the game inside one Android activity. onCreate loads the native "Game" library, builds each
 * helper subsystem and puts the GL surface view into the layout. The lifecycle callbacks then pass
 * start, stop, pause, resume and destroy on to those helpers in a fixed order, and the static
 * BroadReceiver._pause flag records whether the activity is paused. Activity results go to the
 * purchase, _gpgHelper and Facebook handlers in turn, and keys map to volume, back and sound
 * actions. Destroying the activity releases the helpers and ends the process.
 */
package com.valmenix.moc.glo;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.facebook.Session;
import com.valmenix.Library.BroadReceiver;
import com.valmenix.Library.DefaultFunction;
import com.valmenix.Library.FacebookManager;
import com.valmenix.Library.FileDownloader;
import com.valmenix.Library.FileManager;
import com.valmenix.Library.GPGHelper;
import com.valmenix.Library.GameGLSurfaceView;
import com.valmenix.Library.GameNotificationManager;
import com.valmenix.Library.GameRecordManager;
import com.valmenix.Library.InAppPurchaseManager;
import com.valmenix.Library.KeyboardView;
import com.valmenix.Library.PartyTrackManager;
import com.valmenix.Library.Sound;
import com.valmenix.Library.StaticFunc;
import com.valmenix.Library.TextToImage;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * _thisActivity is a static handle to the live instance. It is set at the start of onCreate and
 * cleared in onDestroy, so it is null before creation and after destruction.
 */
public class GameActivity extends Activity
{
	//--------------InputMethod-----------------------
	protected InputMethodManager _inputMethodManager = null;
	//--------------Activity-------------------
	public static GameActivity _thisActivity = null;
	
	//--------------Sound-------------------
	protected Sound _sound = null;
	//--------------FileManager-------------------
	protected FileManager _fileManager = null;
	//--------------TextToImage-------------------
	protected TextToImage _textToImage = null;
	//--------------Facebook-------------------
	protected FacebookManager _facebookManager = null;
	//--------------PartyTrack-------------------
	protected PartyTrackManager _partyTrackManager = null;

	//--------------GLView-------------------
	protected GameGLSurfaceView _glView = null;
	
	//--------------DefaultFunction-------------------
	protected DefaultFunction _defaultFunction = null;
	
	//--------------Notification-----
	protected GameNotificationManager _notificationManager = null;
	//---------------keyboard---
	protected KeyboardView _keyboardView;
	//--------------InApp-----
	protected InAppPurchaseManager _purchaseManager = null;
	//--------------Receiver-----
	protected BroadReceiver _receiver = null;
	//--------------FileDownloader----
	protected FileDownloader _fileDownloader;
	//--------------GamePlusHelper-----
	protected GPGHelper _gpgHelper;
	//--------------GameRecord--------------
	protected GameRecordManager _gameRecordManager;
	
	//-------------Handler-----
	Handler handler = new Handler();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_thisActivity = this;

		
		// Only logs the signing key hash, and it catches its own errors, so onCreate always
		// continues past it.
		getHashKey();
		
		System.out.println("Init game start");
		// A JNI library must be loaded before any of its native methods are called, so this comes
		// before the helpers are built.
		System.loadLibrary("Game" );
		StaticFunc.SetMainActivity(this);
		
		//--------------Receiver-----
		_receiver = new BroadReceiver();
		// register BroadcastReceiver
		registerReceiver(_receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
		// One receiver is registered twice with separate filters, for unlock and low battery. The
		// single unregisterReceiver in onDestroy removes both.
		registerReceiver(_receiver, new IntentFilter(Intent.ACTION_BATTERY_LOW));
		//----------InputMethod------------
		_inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		//---------Sound-------

		_sound = new Sound(this);
		//---------------TextToImage-------
		_textToImage = new TextToImage(this);
		//-----InApp-------
		_purchaseManager = new InAppPurchaseManager(this, 2);
		//---------GLView-----
		_glView = new GameGLSurfaceView(this);
		
		//---------keyboardView-----
		_keyboardView = new KeyboardView(this);
		
		//---------FacebookManager-----------
		_facebookManager = new FacebookManager(this, savedInstanceState);
				
		//---------FileManager-----------
		_fileManager = new FileManager(this);
		
		//---------notificationManager-----------
		_notificationManager = new GameNotificationManager(this, false);
		
		//---------GameRecordManager-----------
		_gameRecordManager = new GameRecordManager(this);
		
		//---------G+ Helper-----------
		_gpgHelper = new GPGHelper(this);		
		//---------Download Helper-----------
		_fileDownloader = new FileDownloader(this);
		//---------PartyTrack Helper-----------
		_partyTrackManager = new PartyTrackManager(this);
		
		System.out.println("Init game ok");

		System.out.println(getFilesDir().getAbsolutePath());
		System.out.println(Environment.getExternalStorageDirectory());
		
		// The content view must be set before findViewById, or game_layout would not be found.
		setContentView(R.layout.main);
		
		//---------DefaultFunction-----------
		_defaultFunction = new DefaultFunction(this);
		RelativeLayout _layout = (RelativeLayout)findViewById(R.id.game_layout);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
		                      RelativeLayout.LayoutParams.FILL_PARENT,
		                      RelativeLayout.LayoutParams.FILL_PARENT);
       _layout.addView(_glView,param);
	}
	

	/**
	 * Code 10001 goes to the purchase manager first. If that does not handle it, or the code
	 * differs, _gpgHelper is asked. Because && short-circuits, the Facebook session is asked only
	 * when _gpgHelper returns false, and the base class sees the result only when both decline.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (requestCode == 10001 && _purchaseManager.handleActivityResult(requestCode, resultCode, data)) {
            System.out.println("onActivityResult handled by IABUtil.");
		}
        else if (_gpgHelper.onActivityResult(requestCode, resultCode, data) == false &&
        		 Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data) == false) {
        	super.onActivityResult(requestCode, resultCode, data);
		}
	}
    
	/**
	 * Hashes each signing certificate of the named package with SHA (SHA-1) and prints it as
	 * Base64, which DEFAULT ends with a newline. Any exception, such as an unknown package, is
	 * caught and printed.
	 */
	public void getHashKey(){
	    PackageInfo packageInfo = null;
	    try {
	    String packageName = "com.valmenix.moc.glo";
	    packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
	    for (Signature signature : packageInfo.signatures) {
	        MessageDigest md = MessageDigest.getInstance("SHA");
	        md.update(signature.toByteArray());
	        System.out.println("Package:"+packageName);
	        System.out.println("KeyHash:"+Base64.encodeToString(md.digest(), Base64.DEFAULT));
	    }
	} catch (Exception e) {
	    System.out.println("Error"+e.toString());
	}
	 }
    
    /**
     * Assumes _sound is set, which holds from onCreate until onDestroy nulls it.
     */
    public void resumeSound()
	{
		_sound.Resume();
	}
    
    
    
	@Override
	protected void onStart() {
		super.onStart();
		_gpgHelper.onStart(this);
	}
	
	// Stop the client when activity is stoped
	@Override
	protected void onStop() {
		super.onStop();
		_gpgHelper.onStop();
		
		System.out.println("----------------------------------------------------");
		System.out.println("onStop");
		System.out.println("----------------------------------------------------");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// An open text field is closed first. UnsupportedEncodingException is only printed, so the
		// other helpers still pause.
		if(_keyboardView.GetEnable() == true)
		{
			try {
				_keyboardView.HideTextFieldView();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// The static flag is true while paused, and onResume clears it.
		BroadReceiver._pause = true;
		_sound.Pause();
		_glView.Pause();
		_notificationManager.Pause();
		_defaultFunction.Pause();
		
		_gameRecordManager.Pause();
		
		System.out.println("----------------------------------------------------");
		System.out.println("onPause");
		System.out.println("----------------------------------------------------");
	}

	@Override
	protected void onResume() {
		super.onResume();
		BroadReceiver._pause = false;
		System.out.println("----------------------------------------------------");
		System.out.println("onResume");
		System.out.println("----------------------------------------------------");
		_gpgHelper.CheckPlayVersion(this);
		_glView.Resume();
		_notificationManager.Resume();
		_defaultFunction.Resume();
		
		_gameRecordManager.Resume();
		
		KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// While the lock screen restricts input, sound stays paused. It resumes here only if the
		// device is already unlocked.
		if( !myKM.inKeyguardRestrictedInputMode()) {
		
			resumeSound();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		System.out.println("----------------------------------------------------");
		System.out.println("onDestroy ");
		System.out.println("----------------------------------------------------");
		
		_thisActivity = null;
		
		// Each helper is released only if it is still set, then nulled, so it is never released
		// twice.
		if (_sound != null) {
			_sound.StopAllEffect();
			_sound.release();

			_sound = null;
		}
		
		 if (_purchaseManager != null) {
			 _purchaseManager.release();
			 _purchaseManager = null;
		 }

		if (_glView != null) {
			_glView.onDestroy();

			_glView = null;
		}
		
	    if (_defaultFunction != null) {
	        _defaultFunction.Destroy();
		    _defaultFunction = null;
	    }
		
		if (_gameRecordManager != null) {
			_gameRecordManager.Destroy();
			_gameRecordManager = null;
		}
		
		// Must come before killProcess, since nothing after that call runs.
		unregisterReceiver(_receiver);
		
		// Ends the whole process, so native state and static fields start fresh on the next
		// launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("+-------------------------------");
		System.out.println("onKeyDown\t ");
		System.out.println("+-------------------------------");
		
		// Every handled key returns true, which consumes the event. Only the default branch defers
		// to the base class.
		boolean result = true;

		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back closes an open text field if there is one. Otherwise it goes to the GL view.
			if(_keyboardView.GetEnable() == true){
				try {
					_keyboardView.HideTextFieldView();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			else{
				_glView.Back();
			}
			break;
		case KeyEvent.KEYCODE_HOME:
			_sound.Pause();
			break;
			
		default:
			result = super.onKeyDown(keyCode, event);
			break;		
		}
		return result;
	}

	/**
	 * finish leads to onDestroy, which releases the helpers and kills the process.
	 */
	public void finishApp(){
		finish();
	}
}
