/*
 * Stand-in for KT's in-app billing activity. There is no KT store here: purchase answers unpaid
 * at once, on the calling thread, with OnError for that digital id. init must come first.
 */
package com.kt.olleh.inapp;

import android.app.Activity;

public class KTInAppActivity extends Activity {
	private OnInAppListener listener;

	public void init(OnInAppListener listener) {
		this.listener = listener;
	}

	public void purchase(String appId, String digitalId) {
		listener.OnError(digitalId, "not paid: no KT billing here");
	}
}
