/*
 * Reacts to system broadcasts: when the user unlocks the device it resumes the shared sound, and
 * when the battery runs low it pauses the game view. Both actions are skipped while the static
 * _pause flag is true.
 */
package com.valmenix.Library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadReceiver extends BroadcastReceiver
{
	static public boolean _pause = false;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String			action;
		
		action = intent.getAction();
		
		if(action.compareTo(Intent.ACTION_USER_PRESENT) == 0)
		{
			System.out.println("present receive broad");
			if ( _pause == false )
			{
				Sound._thisSound.Resume();
			}
		}
		else if ( action.compareTo(Intent.ACTION_BATTERY_LOW) == 0 )
		{
			System.out.println("battery low receive broad");
			if ( _pause == false )
			{
				GameGLSurfaceView.StaticPause();
			}
		}
	}
	
	
	
};
