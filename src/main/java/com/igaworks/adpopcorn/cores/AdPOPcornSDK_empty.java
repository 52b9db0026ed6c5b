/*
 * A do-nothing implementation of IAdPOPcornSDK: every method has an empty body or returns null,
 * except getPopiconView. getPopiconView returns an ImageView built once in the constructor, so a
 * caller that places that view in a layout gets a real but empty view. No other state is kept, so
 * calls can come in any order and have no effect.
 */
package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornRewardItemCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornSDK;
import com.igaworks.adpopcorn.interfaces.IPopCodeResponseListener;

public class AdPOPcornSDK_empty  implements IAdPOPcornSDK{
	private ImageView imageView = null;

	/**
	 * The view is created here and given no image anywhere in this class, so it displays nothing.
	 */
	public AdPOPcornSDK_empty(Context context) {
		imageView = new ImageView(context);
	}

	@Override
	public View getPopiconView() {
		return this.imageView;
	}

	public View getListView() {
		return null;
	}
	
	@Override
	public void setLog(boolean isLog) {
		
	}

	public void setUsn(String usn) {
		
	}
	
	@Override
	public void beginAdpopcorn() {
		
	}

	@Override
	public void onResume() {

	}

	@Override
	public void endAdpopcorn() {

	}

	/*
	 * isRelative 파라미터는 left, top 파라미터의 비율 적용 유무를 나타냄.
	 */
	@Override
	public void setPopiconPosition(float left, float top, boolean isRelative) {
		
	}

	@Override
	public void hidePopicon() {

	}

	@Override
	public void showAdList() {
	}
		
	@Override	
	public void showNotificationMessage() {
		
	}
	
	@Override
	public void setPopiconAnimation(Animation ani) {
		
	}

	@Override
	public void setEventListener(IAdPOPcornEventListener callback) {
	}

	
	@Override
	public void adpopcornConnect() {
	}

	@Override
	public void setRewardItemCallbackListener(IAdPOPcornRewardItemCallbackListener callback) {
	}

	/**
	 * Returns null rather than an identifier, so callers that concatenate or compare it must
	 * handle null.
	 */
	@Override
	public String getAdpopcornIdentifier() {
		return null;
	}

	@Override
	public void requestPopCode() {
	
	}

	@Override
	public void setPopCodeEventListener(IPopCodeResponseListener popcodeCallback) {
	}

	@Override
	public void setActivity(int activity) {
	}
	
	@Override
	public void setUserFilter(String key,String value)
	{
		
	}

	
	@Override
	public void activeClientReward(boolean isClientReward)
	{
	}
	
	@Override
	public void activePopcode(boolean isPopcode)
	{
	}

	@Override
	public String getCampaignListJsonUrl()
	{
		return null;
	}
}
