/*
 * Holds the keys, vendor, context and listener for one popcode request and, on requestPopCode,
 * passes them to a new PopCodeHttpConnection. An exception thrown while that call starts is caught
 * and logged under the [POPCODE] tag instead of reaching the caller.
 */
package com.igaworks.adpopcorn.cores.popcode;

import android.content.Context;

import com.igaworks.adpopcorn.interfaces.IPopCodeResponseListener;

/**
 * One popcode request; the result goes to the listener through PopCodeHttpConnection. Make it on
 * the main thread.
 */
public class PopCodeSDK {

	private String mediaKey;
	private String secretKey;
	private String vendor;
	private Context context;
	private IPopCodeResponseListener listener;
	private PopCodeLogger popcodeLog = new PopCodeLogger();

	public PopCodeSDK(String mediaKey, String secretKey, String vendor, Context context, IPopCodeResponseListener listener) {
		this.mediaKey = mediaKey;
		this.secretKey = secretKey;
		this.vendor = vendor;
		this.context = context;
		this.listener = listener;
	}

	public void requestPopCode() {
		try {
			// Each call makes a new connection, so calling requestPopCode again starts another
			// request with the same values.
			new PopCodeHttpConnection().callHttpService(context, mediaKey, secretKey, vendor, listener);
		} catch (Exception e) {
			popcodeLog.Logging("[POPCODE]", e.getStackTrace(), "requestPopCode Error - " + e, 0);
		}
	}
}
