package com.igaworks.adpopcorn.cores.listview;

import android.view.View;
import android.widget.TextView;

/**
 * The views of one participation history row (CampaignHistoryListView ids 1 to 4), kept in the
 * row's tag.
 */
public class APCampaignHistoryListViewHolder {
	/**
	 * Public and unchecked; each field stays null until the holder is filled.
	 */
	public TextView campaignTitleView;
	public TextView campaignUpdateTimeView;
	public TextView rewardItemView;
	public TextView campaignStatusView;
	public View cached_view;
	public int position;
}
