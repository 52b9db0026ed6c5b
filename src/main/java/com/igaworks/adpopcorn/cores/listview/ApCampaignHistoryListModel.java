package com.igaworks.adpopcorn.cores.listview;

/**
 * One row of the participation history. The status "1" means the reward is pending; any other
 * value means it was paid.
 */
public class ApCampaignHistoryListModel {
	private String campaginTitle;
	private String campaginStatus;
	private String rewardItem;
	private String participationTime;

	/**
	 * All four arguments are Strings, so swapping title, status, item or time still compiles.
	 */
	public ApCampaignHistoryListModel(String campaginTitle, String campaginStatus, String rewardItem, String participationTime) {
		this.campaginTitle = campaginTitle;
		this.campaginStatus = campaginStatus;
		this.rewardItem = rewardItem;
		this.participationTime = participationTime;
	}

	public String getCampaginTitle() {
		return campaginTitle;
	}

	public String getCampaginStatus() {
		// This is compared as text with "1", so "01" or " 1" counts as paid.
		return campaginStatus;
	}

	public String getRewardItem() {
		return rewardItem;
	}

	public String getParticipationTime() {
		return participationTime;
	}
}
