/*
 * Hosts a native game. onCreate loads the Game native library and hands itself to StaticFunc as
 * the main activity. It then registers a broadcast receiver, builds its helper objects and adds
 * the GL surface view to the layout. The pause and resume callbacks forward to those helpers and
 * toggle the static BroadReceiver._pause flag. onDestroy releases the helpers, unregisters the
 * receiver and kills the process. The static _thisActivity points at the live instance between
 * onCreate and onDestroy.
 */
package com.valmenix.moc.kt;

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
import com.valmenix.Library.GameGLSurfaceView;
import com.valmenix.Library.GameNotificationManager;
import com.valmenix.Library.GameRecordManager;
import com.valmenix.Library.InAppPurchaseManager;
import com.valmenix.Library.KeyboardView;
import com.valmenix.Library.PartyTrackManager;
import com.valmenix.Library.Sound;
import com.valmenix.Library.StaticFunc;
import com.valmenix.Library.TextToImage;
import com.valmenix.moc.glo.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class GameActivity extends Activity {   
	protected InputMethodManager _inputMethodManager = null;
	protected GameGLSurfaceView _glView = null;	
	protected Sound _sound;
	protected TextToImage _textToImage;
	protected InAppPurchaseManager _purchaseManager;
	protected KeyboardView _keyboardView;
	protected BroadReceiver _receiver;
	protected FacebookManager _facebookManager;
	protected FileDownloader _fileDownloader;
	protected FileManager _fileManager;
	protected PartyTrackManager _partyTrackManager;
	protected GameNotificationManager _notificationManager;	
	protected GameRecordManager _gameRecordManager;
	protected DefaultFunction _defaultFunction;

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
	 */
	public static GameActivity _thisActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);
        _thisActivity = this;
        // Runs before the native library loads. It only prints, and catches its own errors.
        getHashKey();
        
        System.out.println("Init game start");
                
        // A missing library throws UnsatisfiedLinkError here, so onCreate fails before any helper
        // is built.
        System.loadLibrary("Game");
        StaticFunc.SetMainActivity(this);
        
        _receiver = new BroadReceiver(); 
        // Unlock and low-battery broadcasts are received. Unregistration happens in onDestroy,
        // so the receiver stays registered for the activity's whole life.
        registerReceiver(_receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        registerReceiver(_receiver, new IntentFilter(Intent.ACTION_BATTERY_LOW));
        
       	_inputMethodManager= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	_sound = new Sound(this);    	
        _textToImage = new TextToImage(this);
        	        
        _purchaseManager = new InAppPurchaseManager(this, 3);
        _glView = new GameGLSurfaceView(this);        
        _keyboardView = new KeyboardView(this);
        // Gets the same bundle as onCreate, which is null on a fresh start.
        _facebookManager = new FacebookManager(this, savedInstanceState);        	 
        _fileManager = new FileManager(this);        	        
        _notificationManager = new GameNotificationManager(this, true);                
        _gameRecordManager = new GameRecordManager(this);
        _fileDownloader = new FileDownloader(this);        
        _partyTrackManager = new PartyTrackManager(this);
        System.out.println("Init game ok");
        
        System.out.println(getFilesDir().getAbsolutePath());        
        System.out.println(Environment.getExternalStorageDirectory());
		
        // The layout must be set before findViewById below can find game_layout. DefaultFunction
        // is created only after it.
        setContentView(R.layout.main);
        _defaultFunction = new DefaultFunction(this);
        
     	RelativeLayout game_layout = (RelativeLayout) findViewById(R.id.game_layout);
     	RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
     			RelativeLayout.LayoutParams.MATCH_PARENT,
     			RelativeLayout.LayoutParams.MATCH_PARENT);         
		// The GL view is built earlier but attached last, filling game_layout in both directions.
		game_layout.addView(_glView, lparams);
    } 
    
    /**
     * Created along with the activity, so it is bound to the main thread's looper.
     */
    Handler handler = new Handler(); 
        
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request 10001 goes to the purchase manager first. Anything it does not handle is offered
    	// to the active Facebook session, and only if that also declines does the default handling
    	// run.
    	if (requestCode == 10001 && _purchaseManager.handleActivityResult(requestCode, resultCode, data)) { 
	        System.out.println("onActivityResult handled by IABUtil.");
		}
    	else if (!Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data))
        {
    		super.onActivityResult(requestCode, resultCode, data);
        }   
    }
        
	/**
	 * Fetches the signing certificates of a fixed package name and hashes each with SHA-1 ("SHA").
	 * The hashes are printed in base64. Any failure, such as the package not being installed, is
	 * caught and printed, so onCreate carries on.
	 */
	public void getHashKey(){

	    try {
	        String packageName = "com.valmenix.moc.kor";
	        PackageInfo info = this.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            // A fresh digest per signature keeps each hash independent of the previous one.
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            System.out.println("Package:" + packageName);
	            System.out.println("KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
	        }
	    } catch (Exception e) {
	        System.out.println("Error" + e.toString());
	    }
	}

	/**
	 * onResume calls this only when the lock screen is not showing.
	 */
	public void resumeSound(){
		_sound.Resume();
	}

	@Override
	protected void onStart(){
		super.onStart();
	}
	
    @Override
	protected void onStop(){
		super.onStop();
		System.out.println("----------------------------------------------------");
		System.out.println("onStop");			
		System.out.println("----------------------------------------------------");		
	}

    @Override
    protected void onPause() {
        super.onPause();
        // An open on-screen text field is hidden before pausing. An encoding error there is
        // printed and does not stop the pause.
        if(_keyboardView.GetEnable()){
			try {
				_keyboardView.HideTextFieldView();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
        // Static flag shared with the receiver class, set true here and back to false in onResume.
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
        
        
    	_glView.Resume();    	
        _notificationManager.Resume();
        _defaultFunction.Resume();
        _gameRecordManager.Resume();
        
        // While the lock screen is showing, sound stays paused from onPause. Only the GL view and
        // the other helpers resume.
        KeyguardManager kgMgr = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        boolean showing = kgMgr.inKeyguardRestrictedInputMode();
        if (!showing)
        	resumeSound();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        System.out.println("----------------------------------------------------");
        System.out.println("onDestroy ");
        System.out.println("----------------------------------------------------");    
        // Cleared before teardown so that static lookups see no activity while the helpers are
        // being released.
        _thisActivity = null;
        
        // Each helper is null-checked, released and then nulled, so a helper that is already null
        // is skipped.
        if(_sound != null){
        	_sound.StopAllEffect();
        	_sound.release();
        	_sound = null;
        }
        if(_purchaseManager != null){
        	_purchaseManager.release();
        	_purchaseManager = null;
        }
        if(_glView != null){
        	_glView.onDestroy();
        	_glView = null;
        }
        if(_defaultFunction != null){
        	_defaultFunction.Destroy();
        	_defaultFunction = null;
        }
        if(_gameRecordManager != null){
        	_gameRecordManager.Destroy();
        	_gameRecordManager = null;
        }
        
        // One unregister removes the receiver for both filters registered in onCreate.
        unregisterReceiver(_receiver);
        // Ending the process here means static fields and native library state start fresh on the
        // next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }  
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("+-------------------------------");
    	System.out.println("onKeyDown\t ");
		System.out.println("+-------------------------------");
		// Stays true for the four keys handled below, which blocks their default handling. Other
		// keys take the superclass result.
		boolean bProcessed = true;
		AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 
    	
    	switch (keyCode) {    	
        case KeyEvent.KEYCODE_BACK: // BACK KEY
            // Back closes an open text field first. Only when none is open is it passed to the GL
            // view.
            if(_keyboardView.GetEnable()){
    			try {
    				_keyboardView.HideTextFieldView();
    			} catch (UnsupportedEncodingException e) {
    				e.printStackTrace();
    			}
    		}
            else
            	_glView.Back();
            break;
        case KeyEvent.KEYCODE_HOME:     // HOME KEY
        	_sound.Pause();
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        	// Adjusts the music stream and shows the system volume panel. Returning true stops the
        	// default volume handling from also running.
        	audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:
        	audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            break;
        default:
            bProcessed = super.onKeyDown(keyCode, event);
            break;
    	}   	
    	return bProcessed;
	}

	public void finishApp()
	{   		      		        	
		// finish leads to onDestroy, which ends the process.
		finish();
	}
}
