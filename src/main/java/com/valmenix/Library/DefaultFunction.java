/*
 * Gives the game a set of platform services bound to one Activity: a banner ad placed hidden in
 * the layout's Admob container, web and update intents, an exit confirmation dialog and
 * dp-to-pixel conversion. The constructor must run first, because it stores the activity in the
 * static field the other methods use and creates the Handler. OpenAd, CloseAd and FinishBack post
 * their work through that Handler, so the view and dialog changes run on the thread that built the
 * object.
 */
package com.valmenix.Library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valmenix.moc.glo.R;
import com.igaworks.adbrixtracersdk.interfaces.ADBrixManager;

public class DefaultFunction
{
	/**
	 * Static, so it is shared by every instance and holds whichever activity was passed to the
	 * most recent constructor.
	 */
	public static Activity 		_activity;
	private AdView 				_adView = null;
	
	private static final String 	AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	public String 				_msg;
	public String 				_yes;
	public String	 				_no;
	private Handler 				_handler;
	
	native private void nativeDefaultFunctionInit();
	public DefaultFunction(Activity act)
	{
		_activity = act;
		
		_adView = new AdView(_activity);
		_adView.setAdSize(AdSize.BANNER);
		_adView.setAdUnitId(AD_UNIT_ID);
		
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		_adView.loadAd(adRequest);
		
		RelativeLayout AdmobLayout = (RelativeLayout)_activity.findViewById(R.id.Admob);
		AdmobLayout.addView(_adView);
		// The banner starts loading now but stays hidden until OpenAd makes the container visible.
		AdmobLayout.setVisibility(View.GONE);
		
		_handler = new Handler();

		nativeDefaultFunctionInit();
	}
	
	public void Resume()
	{
		_adView.resume();
	}
	
	public void Pause()
	{
		_adView.pause();
	}
	
	public void Destroy()
	{
		if ( null != _adView )
			_adView.destroy();
		if ( null != _handler )
			_handler = null;
	}
	
	public void OpenWeb(String url)
	{
		Intent Web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		_activity.startActivity(Web);
	}
	
	public void KTUpdate()
	{
		System.out.println("kt update");
		Intent i = new Intent("com.kt.olleh.intent.action.UPDATE");
		i.putExtra("type", "APP");
		i.putExtra("package_name", _activity.getPackageName());
		_activity.startService(i);
	}
	
	public void OpenAd()
	{
		_handler.post(new Runnable()
		{
		    @Override
		    public void run()
		    {
		    	RelativeLayout AdmobLayout = (RelativeLayout)_activity.findViewById(R.id.Admob);
		    	
		    	AdmobLayout.setVisibility(View.VISIBLE);
		    }
		});
	}
	
	public void CloseAd()
	{
		_handler.post(new Runnable()
		{
		    @Override
		    public void run()
		    {
		    	RelativeLayout AdmobLayout = (RelativeLayout)_activity.findViewById(R.id.Admob);
		    	AdmobLayout.setVisibility(View.GONE);
		    }
		});
	}
	
	public void FinishBack(String msg,String yes,String no)
	{
		// Kept in fields because the posted Runnable reads them later; a second call before that
		// Runnable runs overwrites the first call's texts.
		_msg = msg;
		_yes = yes;
		_no = no;
		
		_handler.post(new Runnable()
		{
	    @Override
	    public void run()
	    {
	    	// Empty strings fall back to English defaults, so a caller can pass "" for any of the
	    	// three texts.
	    	if ( _msg.equals("") == true )
	    		_msg = "Exit";
	    	if ( _yes.equals("") == true )
	    		_yes = "Yes";
	    	if ( _no.equals("") == true )
	    		_no = "No";
	    	
	    	// The tracking session is ended as soon as the dialog opens and is started again only
	    	// if the user picks the negative button.
	    	ADBrixManager.endSession();
	    	new AlertDialog.Builder(_activity)
	    	.setMessage(_msg)
	    	.setPositiveButton(_yes,
	    	new DialogInterface.OnClickListener()
	    	{
	    	public void onClick(DialogInterface dialog, int which)
	    		{
	    		// Moving the task to the back before finishing takes the user out of the app at
	    		// once.
	    		_activity.moveTaskToBack(true); 
	    		_activity.finish(); 
	    		}
	    	})
	    	.setNegativeButton(_no, new DialogInterface.OnClickListener()
	    	 {
	    	 public void onClick(DialogInterface dialog, int which)
	    		 {
	    		 ADBrixManager.startSession(_activity);
	    		 }
	    	 }).show();
	    }
		});
	}
	
	public int dpToPx(int dp)
	{
		float scale = _activity.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 1.5
		// gives 15.0 + 0.5 = 15.5, so 15 px; at density 2.625 it gives 26.25 + 0.5, so 26 px.
		return (int)(dp*scale + 0.5f);
	}

};
