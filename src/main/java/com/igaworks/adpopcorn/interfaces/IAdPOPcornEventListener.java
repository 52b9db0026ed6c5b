package com.igaworks.adpopcorn.interfaces;

import android.graphics.Bitmap;

/**
 * Events the SDK reports to the host app (set with AdPOPcornLauncher.setAdEventListener).
 */
public interface IAdPOPcornEventListener {

	/**
	 * Every method must be implemented; a host that needs only some of the events leaves the
	 * others empty.
	 */
	void OnRequestedGetPopicon(IRequestGetPopiconResult popiconResult);

	void OnClickedPopicon();

	void OnCompletedEvent();

	void OnClosedAdPage();

	void OnClosedOfferWallPage();

	void OnClosedCouponWindow();

	/**
	 * For hosts that draw their own popicon: the campaign link and its icon (null when the image
	 * could not be loaded).
	 */
	void Onpopicon_info(String redirectUrl, Bitmap bmImg);
}
