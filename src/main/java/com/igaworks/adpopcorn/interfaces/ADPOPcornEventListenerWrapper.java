package com.igaworks.adpopcorn.interfaces;

import android.graphics.Bitmap;

import com.igaworks.adpopcorn.cores.AdPOPcornSDKVer2;

/**
 * The SDK's event listener. Each event goes to the host's listener when there is one, and to the
 * SDK's own handler where that does work (OnClosedAdPage fetches client rewards).
 * OnRequestedGetPopicon and OnClickedPopicon are never handed back to the SDK: its handlers pass
 * them to the SDK's listener, that is this wrapper again.
 */
public class ADPOPcornEventListenerWrapper implements IAdPOPcornEventListener {

	/**
	 * sdk must not be null: every forwarded event calls it without a check.
	 */
	private AdPOPcornSDKVer2 sdk;
	private IAdPOPcornEventListener listener;

	public ADPOPcornEventListenerWrapper(AdPOPcornSDKVer2 sdk) {
		// Even with no host listener, events still reach the SDK's own handlers.
		this(sdk, null);
	}

	public ADPOPcornEventListenerWrapper(AdPOPcornSDKVer2 sdk, IAdPOPcornEventListener listener) {
		this.sdk = sdk;
		this.listener = listener;
	}

	@Override
	public void OnRequestedGetPopicon(IRequestGetPopiconResult popiconResult) {
		if(listener != null)
			listener.OnRequestedGetPopicon(popiconResult);
	}

	@Override
	public void OnClickedPopicon() {
		if(listener != null)
			listener.OnClickedPopicon();
	}

	@Override
	public void OnCompletedEvent() {
		// In every forwarded event the SDK's handler is called before the host's.
		sdk.OnCompletedEvent();
		if(listener != null)
			listener.OnCompletedEvent();
	}

	@Override
	public void OnClosedAdPage() {
		sdk.OnClosedAdPage();
		if(listener != null)
			listener.OnClosedAdPage();
	}

	@Override
	public void OnClosedOfferWallPage() {
		sdk.OnClosedOfferWallPage();
		if(listener != null)
			listener.OnClosedOfferWallPage();
	}

	@Override
	public void OnClosedCouponWindow() {
		sdk.OnClosedCouponWindow();
		if(listener != null)
			listener.OnClosedCouponWindow();
	}

	@Override
	public void Onpopicon_info(String redirectUrl, Bitmap bmImg) {
		sdk.Onpopicon_info(redirectUrl, bmImg);
		if(listener != null)
			listener.Onpopicon_info(redirectUrl, bmImg);
	}
}
