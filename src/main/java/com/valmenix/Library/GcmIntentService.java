package com.valmenix.Library;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.List;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valmenix.moc.glo.R;

/**
 * Each GCM intent is handled on the IntentService's worker thread, one at a time, in arrival
 * order.
 */
public class GcmIntentService extends IntentService 
{
	public GcmIntentService()
	{
		super("GcmIntentService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        
        // Intents without extras are ignored. Send errors and deleted-message notices are only
        // logged; only regular messages post a notification.
        if (!extras.isEmpty())
        {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
            {
            	System.out.println("MOC CGM Send error : " + extras.toString());
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
            {
            	System.out.println("MOC CGM Deleted messages on server : " + extras.toString());
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) 
            {
				sendNotification(intent);
            }
        }
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void sendNotification(Intent inIntent)	
	{	
		String appName = getString(R.string.app_name);
		// The "msg" extra becomes the notification text; when it is absent the text is null.
		String msg = inIntent.getStringExtra("msg");
		
		// 노티 구분 ID 값( 현재 시간으로 처리 )
	    int notID = (int)System.currentTimeMillis();
	    
	    // 노티 매니저 객체 생성
	    NotificationManager notmgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	    // 액티비티매니저로 현재 top activity 얻기
	    ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
	    // From API 21 only the game's own tasks are listed, none while it is not running; the
	    // game itself is launched then.
	    String topActivity = getPackageName();
	    // With an empty task list, the fallback above is used and this package's own launch intent
	    // is opened.
	    if (!taskInfo.isEmpty())
	    {
	    	ComponentName componentInfo = taskInfo.get(0).topActivity;
	    	topActivity = componentInfo.getPackageName();
	    }

	    // 현재 표시중인 액티비티를 다시  실행하는 인텐트 생성
	    // 별도로 토스트용 액티비티를 띄우고 싶은 경우 아래의 getPackageManager()... 부분을 수정한다.
	    PendingIntent resultPendingIntent = PendingIntent.getActivity( this, 0, getPackageManager().getLaunchIntentForPackage(topActivity),0);
	    // Only above API 11 is anything posted; on API 11 and below the message is dropped
	    // silently.
	    if(Integer.parseInt(Build.VERSION.SDK)>Build.VERSION_CODES.HONEYCOMB) // 3.0 보다 상위버전일때
	    {
		    Notification.Builder notiBuilder= new Notification.Builder(this);  
	    	
	    	notiBuilder.setSmallIcon(R.drawable.icon);
			notiBuilder.setTicker(appName);
			notiBuilder.setContentTitle(appName);
			notiBuilder.setContentText(msg);
			notiBuilder.setContentIntent(resultPendingIntent);
			notiBuilder.setAutoCancel(true);

			// Pattern in milliseconds: wait 100, then vibrate 300.
			long[] vibrate = {100,300}; 
			
			notiBuilder.setVibrate(vibrate);	
	    	
	    	// build exists from API 16 (Jelly Bean); older versions have only getNotification.
	    	Notification noti = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? notiBuilder.build() : notiBuilder.getNotification();

	        // A time-based ID gives each message its own notification instead of replacing the
	        // last one; two messages in the same millisecond share an ID.
	        notmgr.notify(notID, noti);    
	    }
	}
}
