/*
 * Turns a pending reward reply into reward items and keeps its verification fields. Each call to
 * AnalyeHttpResponse stores Result, ResultCode and ResultMsg and returns a new list. GUSN, CV,
 * Signed and USN stay null until a reply with a true Result is read. Every RewardItem keeps the
 * sdk given to the constructor, so confirming an item passes its reward key back to that sdk.
 */
package com.igaworks.adpopcorn.cores.jsonparser;

import com.igaworks.adpopcorn.cores.AdPOPcornSDK;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornRewardItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pending reward reply: Result, ResultCode, ResultMsg, GUSN, CV, Signed, USN and RewardItems
 * [{RewardKey, CampaignKey, CampaignTitle, ItemKey, ItemName, Quantity}] (the campaign is not
 * read). Each item reports its giving through the SDK that asked.
 */
public class APGetRewardPendingJsonParserModel {

	private String response;
	private AdPOPcornSDK sdk;

	private boolean result;
	private int resultCode;
	private String resultMsg = "";
	private String gusn;
	private String cv;
	private String signed;
	private String usn;

	public APGetRewardPendingJsonParserModel(String response, AdPOPcornSDK sdk) {
		this.response = response;
		this.sdk = sdk;
	}

	/**
	 * The items; none for a failed reply.
	 */
	public List<IAdPOPcornRewardItem> AnalyeHttpResponse() throws JSONException {
		List<IAdPOPcornRewardItem> items = new ArrayList<IAdPOPcornRewardItem>();

		JSONObject jsonObj = new JSONObject(response);
		result = jsonObj.getBoolean("Result");
		resultCode = jsonObj.getInt("ResultCode");
		resultMsg = jsonObj.optString("ResultMsg");
		if(!result)
			return items;

		// Once Result is true, GUSN, CV and USN are required: a missing one throws JSONException
		// and no items are returned. Signed may be absent and then reads as "".
		gusn = jsonObj.getString("GUSN");
		cv = jsonObj.getString("CV");
		signed = jsonObj.optString("Signed");
		usn = jsonObj.getString("USN");

		JSONArray rewardItems = jsonObj.getJSONArray("RewardItems");
		for(int i = 0; i < rewardItems.length(); i++) {
			JSONObject item = rewardItems.getJSONObject(i);
			// ItemName falls back to "" and Quantity to 1. For example,
			// {"RewardKey":"r1","ItemKey":"k"} gives an item named "" with quantity 1. A missing
			// RewardKey or ItemKey throws and loses the whole list.
			items.add(new RewardItem(sdk, item.getString("RewardKey"), item.getString("ItemKey"), item.optString("ItemName"),
					item.optInt("Quantity", 1)));
		}
		return items;
	}

	public boolean GetPendingRewardResult() {
		return result;
	}

	public String GetPendingResponseMessage() {
		return resultMsg;
	}

	public int GetPendingRewardResultCode() {
		return resultCode;
	}

	public String GetPendingGUSN() {
		return gusn;
	}

	public String GetPendingRewardClientVerify() {
		return cv;
	}

	public String GetPendingRewardSigned() {
		return signed;
	}

	public String GetPendingRewardUSN() {
		return usn;
	}

	static class RewardItem implements IAdPOPcornRewardItem {

		private AdPOPcornSDK sdk;
		private String rewardKey;
		private String itemKey;
		private String itemName;
		private int quantity;

		RewardItem(AdPOPcornSDK sdk, String rewardKey, String itemKey, String itemName, int quantity) {
			this.sdk = sdk;
			this.rewardKey = rewardKey;
			this.itemKey = itemKey;
			this.itemName = itemName;
			this.quantity = quantity;
		}

		@Override
		public String getRewardKey() {
			return rewardKey;
		}

		@Override
		public String getItemKey() {
			return itemKey;
		}

		@Override
		public String getItemName() {
			return itemName;
		}

		@Override
		public int getQuantity() {
			return quantity;
		}

		@Override
		public void didGiveRewardItem() {
			// The sdk must be non-null here, because the call goes straight to the instance the
			// parser was built with.
			sdk.didGiveRewardItem(rewardKey);
		}
	}
}
