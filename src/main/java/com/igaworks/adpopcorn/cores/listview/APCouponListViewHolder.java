package com.igaworks.adpopcorn.cores.listview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one coupon row (CouponListView ids 10, 20 and 30), kept in the row's tag.
 */
public class APCouponListViewHolder {
	/**
	 * Public and unchecked; each field stays null until the holder is filled.
	 */
	public LinearLayout couponItem;
	public TextView couponNumberView;
	public TextView itemNameView;
	public View cached_view;
	public int position;
}
