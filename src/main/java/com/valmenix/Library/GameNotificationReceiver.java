/*
 * Shows the notification for an alarm set by GameNotificationManager, using the message and id
 * extras, and opens the package's GameActivity class when tapped.
 */
package com.valmenix.Library;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.valmenix.moc.glo.R;

public class GameNotificationReceiver extends BroadcastReceiver {
	
	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onReceive(Context context, Intent intent) {
		
		String appName = context.getString(R.string.app_name);
		
		Bundle extras = intent.getExtras();
		String message = extras.getString(GameNotificationManager.INTENT_MESSAGE);
		// The alarm's id becomes the notification id, so GameNotificationManager can cancel it by
		// the same number.
		int notiID = extras.getInt(GameNotificationManager.INTENT_ID);
		
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		try{
			PendingIntent contentIntent = null;
			// The activity class is looked up by name; if it is absent, Class.forName throws, the
			// catch logs it and nothing is shown.
			Intent gameIntent = new Intent(context, Class.forName(context.getPackageName()+".GameActivity"));
			contentIntent = PendingIntent.getActivity(context, 0, gameIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	
			if ((message != null) && (contentIntent != null)) {
				
				// Only API levels above 11 build a notification; on 11 and below the broadcast
				// ends here.
				if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB){
					Notification.Builder notiBuilder = new Notification.Builder(context.getApplicationContext());
					notiBuilder.setSmallIcon(R.drawable.icon);
					notiBuilder.setTicker(appName);
					notiBuilder.setContentTitle(appName);
					notiBuilder.setContentText(message);
					notiBuilder.setContentIntent(contentIntent);
					notiBuilder.setAutoCancel(true);
					
					//requires VIBRATE permission
					notiBuilder.setVibrate(new long[]{100, 300});
					
					// build() exists from API 16; earlier levels use getNotification.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						nm.notify(notiID, notiBuilder.build());
					else
						nm.notify(notiID, notiBuilder.getNotification());
				}
			}
		}catch(Exception e) {
			System.out.println(e.toString());
		}
	}
}
