/*
 * Schedules local notifications as AlarmManager broadcasts to GameNotificationReceiver and, unless
 * constructed local-only, registers with Google Cloud Messaging and passes the registration id and
 * version name to native code. Alarms are numbered by _notiCount, which serves as each
 * PendingIntent's request code and notification id. Pause persists that count in shared
 * preferences; Resume reloads it, cancels every alarm and notification from 0 to count-1, and
 * counts from zero again. The GCM id is cached in other preferences with the app version code.
 */
package com.valmenix.Library;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Calendar;

public class GameNotificationManager
{
	public final static String LOCAL_NOTIFICATION_FILE_NAME = "noti.info";
	public final static String INTENT_ACTION = "valmenix.intent.action.LOCAL_NOTIFICATION";
	public final static String INTENT_MESSAGE = "message";
	public final static String INTENT_ID = "id";
	
	private GoogleCloudMessaging _gcm;
	public Activity _activity;
	/**
	 * Number of alarms set since the last reset; the next alarm takes this value as its id.
	 */
	public int _notiCount = 0;
	
	private final static int PLAY_ERVICES_RESOLUTION_REQUEST = 9000;
	private final static String PROPERTY_REG_ID = "gcm_reg";
	private final static String PROPERTY_APP_VERSION = "gcm_app_version";
	private String _regId;
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	public GameNotificationManager(Activity activity, boolean local)
	{
		_activity = activity;
		
		// Runs before the GCM branch, so alarms counted in preferences are cleared even in
		// local-only mode.
		InitLocalNotification();
		
		if(!local)
		{
			if( CheckPlayServices() == true )
			{
				_gcm = GoogleCloudMessaging.getInstance(_activity);
				_regId = getRegistrationId(_activity);
				
				// An empty id triggers a background registration; a cached one goes straight to
				// native code.
				if(TextUtils.isEmpty(_regId))
				{
					registerInBackground();
				}
				else
				{
					sendRegistrationIdToBackend();
				}
			}
			else
			{
				System.out.println("No valid Google Play Services APK found.");
			}
		}
		// A background registration may still be running here and reach
		// nativeNotificationManagerData later.
		nativeNotificationManagerInit();
	}
	
	public void InitLocalNotification() {
		LoadNotification();
		
		Intent intent = new Intent(_activity.getApplicationContext(), GameNotificationReceiver.class);
		AlarmManager alarmManager = (AlarmManager)_activity.getSystemService(Context.ALARM_SERVICE);

		for(int i = 0; i < _notiCount; i++) {
			try {
				// This intent has no extras, but PendingIntent matching ignores extras, so with
				// the same request code it finds the alarm built in SetLocalNotification.
				PendingIntent sender = PendingIntent.getBroadcast(_activity.getApplicationContext(), i, intent, 0);
				alarmManager.cancel(sender);
				NotificationManager notificationManager = (NotificationManager) _activity.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(i);
			} catch (Exception e) {
				System.out.println("AlarmManager update was not canceled. " + e.toString());
			}			
		}
		// Reset so new alarms reuse ids from 0, the range the next cancel pass covers.
		_notiCount = 0;
	}
	
	/**
	 * time is a delay in seconds; for example time 3600 fires about an hour later with id equal to
	 * the current _notiCount, which then grows by one.
	 */
	public void SetLocalNotification(String message, int time){
	
		Intent intent = new Intent(_activity.getApplicationContext(), GameNotificationReceiver.class);
		Bundle extras = new Bundle();
	    extras.putInt(INTENT_ID, _notiCount);
	    extras.putString(INTENT_MESSAGE, message);
	    intent.putExtras(extras);

	    // A distinct request code per alarm keeps PendingIntents with equal intents from being
	    // merged; FLAG_UPDATE_CURRENT puts this message in one left from before a resume.
	    PendingIntent appIntent = PendingIntent.getBroadcast(_activity.getApplicationContext(), _notiCount, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
	    calendar.add(Calendar.SECOND, time);
		AlarmManager alarmManager = (AlarmManager)_activity.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at wall-clock time and wakes the device if asleep.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), appIntent);
		
		_notiCount++;
	}
	
	public void SaveNotification() {
		SharedPreferences pref = _activity.getSharedPreferences("Notification", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("Local", _notiCount);
		// commit writes synchronously, so the count is stored before Pause returns.
		edit.commit();
	}
	
	private void LoadNotification() {
		SharedPreferences pref = _activity.getSharedPreferences("Notification", Context.MODE_PRIVATE);
		_notiCount = pref.getInt("Local", 0);
	}
	
	/**
	 * Returns true only on SUCCESS; a recoverable error shows the resolution dialog but still
	 * returns false for this construction.
	 */
	private boolean CheckPlayServices()
	{
		boolean isSupported = true;
		
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(_activity);
		if( resultCode != ConnectionResult.SUCCESS )
		{
			if( GooglePlayServicesUtil.isUserRecoverableError(resultCode) )
				GooglePlayServicesUtil.getErrorDialog(resultCode, _activity, PLAY_ERVICES_RESOLUTION_REQUEST).show();
			else
				System.out.println("Google Play Messaging Error : This device is not supported.");
			
			isSupported = false;
		}
		
		return isSupported;
	}

	/**
	 * Returns "" for a missing id or a stale one; the Integer.MIN_VALUE default makes an id saved
	 * without a version count as stale.
	 */
	private String getRegistrationId( Context context )
	{
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if(registrationId.isEmpty())
		{
			System.out.println("Google Play Message Error : Registration not found.");
			registrationId = "";
		}
		// An id stored by another app version may no longer be valid, so it is registered anew.
		else if(prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != getAppVersion(context))
		{
			registrationId = "";
		}
		
		return registrationId;
	}
	
	/**
	 * Uses a preferences file named after the activity's simple class name, separate from the
	 * "Notification" file; context is not read.
	 */
	private SharedPreferences getGCMPreferences(Context context)
	{
		return _activity.getSharedPreferences(_activity.getClass().getSimpleName(), Context.MODE_PRIVATE);
	}
	
	private int getAppVersion(Context context)
	{
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			throw new RuntimeException("Could not get package name : " + e);
		}
	}
	
	/**
	 * Runs the blocking register call off the main thread; on success the id goes to native code,
	 * then to preferences with the current version code. An IOException stores nothing, so the
	 * next construction tries again.
	 */
	private void registerInBackground()
	{
		new AsyncTask<Void, Void, String>()
		{
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					// Covers a null instance; the constructor normally sets _gcm before this runs.
					if( _gcm == null )
						_gcm = GoogleCloudMessaging.getInstance(_activity);
					
					_regId = _gcm.register(SENDER_ID);
					System.out.println("Device registered, registration ID=" + _regId);

					sendRegistrationIdToBackend();
					storeRegistrationId(_activity, _regId);
				} catch (IOException ex) {
					System.out.println("Google Play Message Error : " + ex.getMessage());
				}
				return msg;
			}
            
            @Override
            protected void onPostExecute(String msg)
            {
            	System.out.println("Google Play Message Error : " + msg);
            }
		}.execute(null, null, null);
	}
	
	/**
	 * A failed versionName lookup leaves ver as ""; this runs on the constructor's thread or the
	 * background thread.
	 */
	private void sendRegistrationIdToBackend()
	{
		String ver = "";
        try {
        	PackageInfo pi = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
			ver = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		nativeNotificationManagerData(_regId, ver);
	}
	
	private void storeRegistrationId(Context context, String regId)
	{
		SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		System.out.println("Saving regId on app version" + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}
	
	public void Resume() {
		InitLocalNotification();
	}
	
	/**
	 * Only the count is saved; the alarms stay scheduled until the next Resume cancels them.
	 */
	public void Pause() {
		SaveNotification();
	}
	
	private native void nativeNotificationManagerInit();
	private native void nativeNotificationManagerData(String regID, String version);
}
