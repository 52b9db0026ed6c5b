package com.igaworks.adpopcorn.interfaces;

/**
 * One pending reward of client reward mode, as handed to onGetRewardInfo.
 */
public interface IAdPOPcornRewardItem {

	String getRewardKey();

	String getItemKey();

	String getItemName();

	/**
	 * The number of units of the item named by getItemKey.
	 */
	int getQuantity();

	/**
	 * Reports to the server that the host has given this item; the answer comes back through
	 * onDidGiveRewardItemResult.
	 */
	void didGiveRewardItem();
}
