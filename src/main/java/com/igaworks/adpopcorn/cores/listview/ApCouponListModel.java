package com.igaworks.adpopcorn.cores.listview;

/**
 * One coupon of the coupon list: its code and the item it gives.
 */
public class ApCouponListModel {
	private String couponCode;
	private String itemName;

	/**
	 * Both arguments are Strings, so swapping the code and the item name still compiles.
	 */
	public ApCouponListModel(String couponCode, String itemName) {
		this.couponCode = couponCode;
		this.itemName = itemName;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public String getItemName() {
		return itemName;
	}
}
