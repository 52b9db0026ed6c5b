package com.igaworks.adpopcorn.cores.listview;

/**
 * Hand-written ids for APSocialCPIAdapter. RowListView builds its views in code and gives them
 * these numbers, so they must stay equal to RowListView's setId values.
 */
public final class R {
	public static final class id {
		public static final int listRowLinearLayout = 1;
		public static final int listRowSocialLayout = 2;
		public static final int couponBadgeImage = 3;
		public static final int ivLinearLayout = 4;
		public static final int APIcon = 5;
		public static final int APName = 7;
		public static final int APInfo = 8;
		public static final int rewardInfo = 9;
		public static final int reward = 11;
		public static final int friendText = 12;
		public static final int d_dayText = 13;
	}
}
