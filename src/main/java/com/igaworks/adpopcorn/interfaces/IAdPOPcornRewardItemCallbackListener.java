package com.igaworks.adpopcorn.interfaces;

/**
 * Client reward mode ('adPOPcorn_reward_server_type' = client): the host gives the items itself.
 */
public interface IAdPOPcornRewardItemCallbackListener {

	/**
	 * The pending reward items. The host gives each one and then calls its didGiveRewardItem.
	 */
	void onGetRewardInfo(boolean isSuccess, String message, IAdPOPcornRewardItem[] rewardItems);

	/**
	 * The server's answer to a given item being reported; completedRewardKey is the item's
	 * reward key.
	 */
	void onDidGiveRewardItemResult(boolean isSuccess, String message, int resultCode, String completedRewardKey);
}
