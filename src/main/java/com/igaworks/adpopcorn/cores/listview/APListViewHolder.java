/*
 * Keeps a row's child views so an adapter looks them up once, when it first builds the row, and
 * reuses them each time the row is recycled. The fields are public and are filled and read
 * directly by the adapters, with no logic of their own.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one campaign row, found once by APListViewAdapter (RowListView ids) and
 * APListViewAdapterDialogType (RowListBridgeDialog ids) and kept in the row's tag.
 */
public class APListViewHolder {
	public LinearLayout listRowLinearLayout;
	public RelativeLayout socialLayout;
	public ImageView couponBadgeImageView;
	public LinearLayout ivLinearLayout;
	public ImageView thumbImageView;
	public ImageView badgeIv;
	public TextView campaignNameText;
	public TextView campaignInfoText;
	public TextView campaignRewardInfo1;
	public TextView campaignRewardText;
	public TextView friendText;
	public TextView d_dayText;
	public LinearLayout completeLayout;
	public TextView completeTv1;
	public TextView completeTv2;
	public ImageView arrowIv;
	public LinearLayout socialFriendLayout;
	public LinearLayout socialD_dayLayout;
	public LinearLayout typeLinearLayout;
	public LinearLayout infoLayout;
	public TextView campaignTypeImage;
	public View cached_view;
	public int position;
	public int badgeType;
}
