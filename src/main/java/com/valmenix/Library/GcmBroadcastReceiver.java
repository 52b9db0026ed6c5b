package com.valmenix.Library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a GCM push (com.google.android.c2dm.intent.RECEIVE) and hands its extras on to
 * GcmIntentService, which posts the notification.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// putExtras copies only the push's extras into the service intent; the action is not
		// carried over.
		context.startService(new Intent(context, GcmIntentService.class).putExtras(intent));
	}
}
