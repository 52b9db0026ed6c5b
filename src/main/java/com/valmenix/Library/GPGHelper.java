package com.valmenix.Library;

import android.app.Activity;
import android.content.Intent;

/**
 * Google Play games helper for GameActivity; the work is done by GooglePlayServiceManager.
 */
public class GPGHelper
{
	private GooglePlayServiceManager _manager;
	private boolean _built							= false;
	
	public GPGHelper(Activity activity)
	{
		_manager									= new GooglePlayServiceManager(activity, null);
	}
	
	// Checks Play services and builds the client; onStart has already run, so a client built
	// for the first time is connected here.
	public void CheckPlayVersion(Activity activity)
	{
		// Comparing with the previous state tells a first build from a repeat, so Connect runs
		// once and not on every check.
		boolean built								= _built;
		_built										= _manager.CheckGooglePlayService();
		if (_built && !built)
			_manager.Connect();
	}
	
	public void onStart(Activity activity)
	{
		// Until the client has been built, onStart and onStop do nothing.
		if (_built)
			_manager.Connect();
	}
	
	public void onStop()
	{
		if (_built)
			_manager.Disconnect();
	}
	
	// Answers true only for the manager's resolution request; any other result goes on to the
	// Facebook session.
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		_manager.onActivityResult(requestCode, resultCode, data);
		return requestCode == GooglePlayServiceManager.REQUEST_RESOLVE_ERROR;
	}
}
