/*
 * Wraps one GoogleApiClient for the Games, Plus and AppStateManager APIs and drives the sign-in
 * error recovery around it. CheckGooglePlayService or Build must run before Connect or Disconnect,
 * because both dereference the client. When a connection fails, the manager either starts the
 * resolution screen or shows an error dialog. _resolvingError blocks a second attempt until the
 * activity forwards the result through onActivityResult or the dialog is cancelled. The flag
 * survives activity recreation through onSaveInstanceState and the constructor's Bundle.
 */
package com.valmenix.Library;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GooglePlayServiceManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	private static final String TAG 						= "GooglePlayServiceManager";
	
	/**
	 * Bundle key under which onSaveInstanceState stores _resolvingError and from which the
	 * constructor reads it back.
	 */
	private static final String STATE_RESOLVING_ERROR 		= "resolving_error";
	/**
	 * Request code given to both startResolutionForResult and the error dialog, so their results
	 * arrive in onActivityResult under this case.
	 */
	static final int REQUEST_RESOLVE_ERROR 					= 1001;
	
	private GoogleApiClient _apiClient;
	private Activity _activity								= null;
	/**
	 * True while a resolution screen or error dialog is outstanding; onConnectionFailed returns
	 * early while it is set.
	 */
	private boolean _resolvingError 						= false;
	
	public GooglePlayServiceManager(Activity inActivity, Bundle inSavedInstanceState)
	{
		_activity											= inActivity;
		// A null Bundle on first launch yields false; after recreation the saved flag stops a
		// second resolution from starting.
		_resolvingError										= (inSavedInstanceState != null && inSavedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false));
	}
	
	public boolean CheckGooglePlayService()
	{
		Log.i(TAG, "CheckGooglePlayService");
		boolean result = false;
		
		// Request code 0 is passed to this dialog, so a result from it falls into the default
		// branch of onActivityResult; cancelling it finishes the activity.
		int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(_activity);
		
		if (errorCode != ConnectionResult.SUCCESS) 
		{
			GooglePlayServicesUtil.getErrorDialog(errorCode, _activity, 0, new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					_activity.finish();
				}
			}).show();
		}
		else
		{
			// The client is built only once here, but a direct call to Build replaces it each
			// time.
			if (_apiClient == null)
				Build();
			
			result = true;
		}
		
		return result;
	}
	
	public void Build()
	{
		Log.i(TAG, "Build");
		_apiClient = new GoogleApiClient.Builder(_activity)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(Games.API)
			.addApi(Plus.API)
			.addApi(AppStateManager.API)
			.addScope(Games.SCOPE_GAMES)
			.addScope(Plus.SCOPE_PLUS_LOGIN)
			.build();
	}
	
	public void Connect()
	{
		Log.i(TAG, "Connect");
		_apiClient.connect();
	}
	
	public void Disconnect()
	{
		Log.i(TAG, "Disconnect");
		_apiClient.disconnect();
	}
	
	public void onActivityResult(int inRequestCode, int inResultCode, Intent inIntent)
	{
		Log.i(TAG, "onActivityResult");
		
		switch (inRequestCode)
		{
		case REQUEST_RESOLVE_ERROR:
			// Cleared whatever the outcome. A reconnect happens only on RESULT_OK and only when
			// the client is neither connecting nor connected, so no duplicate connect is issued.
			_resolvingError			= false;
			if (inResultCode == Activity.RESULT_OK)
			{
				if (!_apiClient.isConnecting() && !_apiClient.isConnected())
				{
					Connect();
				}
			}

			break;
		default:
			break;		
		}
	}
	
	public void onSaveInstanceState(Bundle inOutState)
	{
		Log.i(TAG, "onSaveInstanceState");
		
		// The activity must call this from its own onSaveInstanceState for the constructor restore
		// to work.
		inOutState.putBoolean(STATE_RESOLVING_ERROR, _resolvingError);
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
	}

	@Override
	public void onConnectionSuspended(int cause)
	{
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		Log.i(TAG, "onConnectionFailed : " + result.getErrorCode());
		
		if (_resolvingError)
			return;
		
		
		if (result.hasResolution())
		{
			try
			{
				Log.i(TAG, "onConnectionFailed.hasResolution");
				_resolvingError							= true;
				// The flag is set before launching, so failures reported while the screen is up
				// are ignored.
				result.startResolutionForResult(_activity, REQUEST_RESOLVE_ERROR);
			}
			catch( IntentSender.SendIntentException e)
			{
				// If the pending intent cannot be sent, the flag is dropped and a connect is
				// retried at once.
				_resolvingError							= false;
				Connect();
			}
		}
		else
		{
			Log.i(TAG, "onConnectionFailed Error Dialog");
			showErrorDialog(result.getErrorCode());
			// The flag stays true until the dialog is cancelled or a REQUEST_RESOLVE_ERROR result
			// arrives.
			_resolvingError							= true;
		}
	}
	
	private void showErrorDialog(int errorCode)
	{
		Log.i(TAG, "showErrorDialog");
		
		GooglePlayServicesUtil.getErrorDialog(errorCode, _activity, REQUEST_RESOLVE_ERROR, new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				onDialogDismissed();			
			}
		}).show();
	}
	
	/* Called when the error dialog is cancelled. */
	public void onDialogDismissed()
	{
		_resolvingError									= false;
	}
}
