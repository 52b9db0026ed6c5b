/*
 * Thin bridge from native code to the PartyTrack SDK's static Track calls; arguments arrive as
 * strings and are parsed here.
 */
package com.valmenix.Library;

import android.content.Context;

import it.partytrack.sdk.Track;

public class PartyTrackManager 
{
	static final int PARTYTRACK_APP_ID							= 0;
	static final String PARTYTRACK_APP_KEY						= "YOUR_PARTYTRACK_APP_KEY";
	
	/**
	 * Starts tracking before notifying native code.
	 */
	public PartyTrackManager(Context inContext)
	{
		Track.start(inContext, PARTYTRACK_APP_ID, PARTYTRACK_APP_KEY);
		Init();
	}
	
	public void Event(String inId)
	{
		// A non-integer string throws NumberFormatException.
		int id												= Integer.parseInt(inId);
		
		Track.event(id);
	}
	
	public void Payment(String inName , String inValue, String inCurrency, String inQuantity)
	{
		float value											= Float.parseFloat(inValue);
		int quantity										= Integer.parseInt(inQuantity);
		Track.payment(inName, value, inCurrency, quantity);
	}
	
	public void SetDebugMode(String inDebug)
	{
		// Only "true", in any case, gives true; any other string gives false.
		boolean debug										= Boolean.parseBoolean(inDebug);
		Track.setDebugMode(debug);
	}
	
	public void SetOptionalParam(String inKey, String inValue)
	{
		Track.setOptionalparam(inKey, inValue);
	}
	
	private native void Init();
}
