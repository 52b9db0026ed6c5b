/*
 * Value holder for one reward item. rewardItemParser fills it through the setters, and it crosses
 * between activities as a Parcelable.
 */
package com.igaworks.adpopcorn.cores.jsonparser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One reward item of a campaign (an element of its Items). It travels to the bridge pages in the
 * "rewardItem" extra.
 */
public class RewardItemInfo implements Parcelable {

	private String imageUrl;
	private String name;
	private String itemKey;
	/** Items without a Quantity give one. */
	private String quantity = "1";

	public RewardItemInfo() {
	}

	/**
	 * Reads the fields in the exact order writeToParcel writes them: image URL, name, item key,
	 * quantity. Changing one order without the other puts values in the wrong fields.
	 */
	private RewardItemInfo(Parcel in) {
		imageUrl = in.readString();
		name = in.readString();
		itemKey = in.readString();
		// The parcelled value replaces the "1" default, even when the sender's quantity was null.
		quantity = in.readString();
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getItemKey() {
		return itemKey;
	}

	public void setItemKey(String itemKey) {
		this.itemKey = itemKey;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	@Override
	public int describeContents() {
		// The parcel holds only strings and no file descriptors, so there are no special contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageUrl);
		dest.writeString(name);
		dest.writeString(itemKey);
		dest.writeString(quantity);
	}

	/**
	 * Android finds this through reflection when it unparcels an item, so it must stay public,
	 * static, final and named CREATOR.
	 */
	public static final Parcelable.Creator<RewardItemInfo> CREATOR = new Parcelable.Creator<RewardItemInfo>() {
		@Override
		public RewardItemInfo createFromParcel(Parcel in) {
			return new RewardItemInfo(in);
		}

		@Override
		public RewardItemInfo[] newArray(int size) {
			return new RewardItemInfo[size];
		}
	};
}
