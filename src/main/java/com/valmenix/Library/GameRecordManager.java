/*
 * Wraps two ad and tracking SDKs: the offerwall SDK starts at construction, while user id, session
 * start and end, and event strings go to the tracking SDK. Opening the offerwall is posted through
 * a Handler made on the constructing thread.
 */
package com.valmenix.Library;

import android.app.Activity;
import android.os.Handler;

import com.igaworks.adbrixtracersdk.interfaces.ADBrixManager;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;

public class GameRecordManager
{
	public static Activity _activity;
	
	public String _indexID;
	public String _firstTimeMsg;
	public String _customTagMsg;
	public String _buyMsg;
	private Handler _handler;
	
	public GameRecordManager(Activity act)
	{
		_activity = act;
		// Binds to the constructing thread's looper, so ShowOfferwall runs its SDK calls there
		// from any caller.
		_handler = new Handler();

		AdPOPcornLauncher.initAdPOPcorn(_activity);
		AdPOPcornLauncher.useBridgeDialogPage(_activity, true);
		
		nativeGameRecordManagerInit();
	}
	
	public void SetUserID(String userId) {
		ADBrixManager.setUserId(userId);
	}
	
	public void Resume() 
	{
		ADBrixManager.startSession(_activity.getApplicationContext());
	}
	
	public void Pause()
	{
		ADBrixManager.endSession();
	}
	
	public void Destroy() {
		
		if(_handler != null) {
			_handler = null;
		}
	}
	
	public void ShowOfferwall(String index) {
		// Read inside run, so a second call before the post runs sets the value both posts use.
		_indexID = index;
		_handler.post(new Runnable(){

			@Override
			public void run() {
				AdPOPcornLauncher.setUsn(_activity, _indexID);
				AdPOPcornLauncher.openOfferWall(_activity);
			}
			
		});
	}
	
	public void FirstTime(String msg) {
		_firstTimeMsg = msg;
		ADBrixManager.firstTimeExperience(_firstTimeMsg);
	}
	
	public void CustomTag(String msg) {
		_customTagMsg = msg;
		ADBrixManager.retention(_customTagMsg);
	}
	
	public void Buy(String msg) {
		_buyMsg = msg;
		ADBrixManager.buy(_buyMsg);
	}
	

	private native void nativeGameRecordManagerInit();
}
