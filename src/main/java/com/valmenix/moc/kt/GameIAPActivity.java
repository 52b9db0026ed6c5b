/*
 * Runs a single purchase. Callers set the static pID and _callback before starting this activity,
 * and both must be non-null. onCreate initialises the in-app library with the listener and
 * requests pID. On success the listener reports the digital id to _callback, on error it reports
 * failure, and either way it finishes.
 */
package com.valmenix.moc.kt;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.valmenix.Library.InAppPurchaseManager;
import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;

public class GameIAPActivity extends KTInAppActivity {
	static public String pID = null;
	static public InAppPurchaseManager _callback = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		init(mInAPInformationListener);
		System.out.println("purchase start : " + pID);
		
		purchase("KT_APP_ID_PLACEHOLDER", pID);
	}

	public void ShowToast(Context context, String msg){
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.show();
	}
	
	OnInAppListener mInAPInformationListener = new OnInAppListener() {
		
		public void OnResultPurchase(String purchase_id, String app_id, String digital_id){
			System.out.println("purchase success : " + digital_id);
			// Only digital_id is passed on; the other three arguments are blank strings.
			_callback.onPurchaseSuccess("", digital_id, "", "");
			finish();
		}
		
		public void OnResultFileURL(String digital_id, String file_url){
		}
		
		public void OnResultOLDAPI(String digital_id, String file_url){
			// Shows the digital id and file URL in a short toast without finishing the activity.
			Toast.makeText(GameIAPActivity.this, digital_id + " : " + file_url, Toast.LENGTH_SHORT).show();			
		}
		
		public void OnError(String digital_id, String msg){  					
			_callback.onPurchaseFailure();
			finish();
		}
		
		public void OnResultAPI(String method, Response response) {

		}
	};
}
