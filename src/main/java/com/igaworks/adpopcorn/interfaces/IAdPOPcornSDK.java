package com.igaworks.adpopcorn.interfaces;

import android.view.View;
import android.view.animation.Animation;

/**
 * The SDK calls a host app makes on the instance that AdPOPcornLauncher.getAdPOPcorn returns.
 * AdPOPcornSDK does the work; AdPOPcornSDK_empty is the do-nothing form.
 */
public interface IAdPOPcornSDK {

	/**
	 * Hosts code against this interface alone, so the same calls work on either form; on the
	 * do-nothing form they have no effect.
	 */
	View getPopiconView();

	void setLog(boolean isLog);

	void beginAdpopcorn();

	void onResume();

	void endAdpopcorn();

	void setPopiconPosition(float x, float y, boolean isRelative);

	void hidePopicon();

	void showAdList();

	void showNotificationMessage();

	void setPopiconAnimation(Animation ani);

	void setEventListener(IAdPOPcornEventListener callback);

	void adpopcornConnect();

	void setRewardItemCallbackListener(IAdPOPcornRewardItemCallbackListener callback);

	String getAdpopcornIdentifier();

	void requestPopCode();

	void setPopCodeEventListener(IPopCodeResponseListener popcodeCallback);

	void setActivity(int activity);

	void setUserFilter(String key, String value);

	void activeClientReward(boolean isClientReward);

	void activePopcode(boolean isPopcode);

	String getCampaignListJsonUrl();
}
