package com.igaworks.adpopcorn.cores.jsonparser;

import com.igaworks.adpopcorn.cores.listview.ApListJsonArrayModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a campaign's bridge constructor, dialog constructor and items for the native bridge page,
 * as ApListJsonArrayModel reads them for a list row.
 */
public class APGetNativeBridgeParamJsonParser {

	/**
	 * These start as "" rather than null, so the getters give "" before
	 * setDialogConstructorInfo_NT runs.
	 */
	private String pageId = "";
	private String trackingUrl = "";

	/**
	 * The entry of {"Data":[{"Language":..},..]} for the device's language (see
	 * ApListJsonArrayModel.setBridgeConstructor); null for null, "null" or broken text.
	 */
	public String bridgeConstructorParser(String bridgeConstructor) {
		// A fresh model on each call, so nothing carries over between calls.
		ApListJsonArrayModel model = new ApListJsonArrayModel();
		model.setBridgeConstructor(bridgeConstructor);
		return model.getBridgeConstructor();
	}

	/**
	 * Reads PageId and TrackingUrl; both are "" when the text has none.
	 */
	public void setDialogConstructorInfo_NT(String dialogConstructor) {
		ApListJsonArrayModel model = new ApListJsonArrayModel();
		model.setDialogConstructor(dialogConstructor);
		pageId = model.getSnsPageId();
		trackingUrl = model.getTrackingUrl();
	}

	public String getPageId() {
		return pageId;
	}

	public String getTrackingUrl() {
		return trackingUrl;
	}

	/**
	 * The items of [{ImageUrl, Name, ItemKey, Quantity?},..]; broken text gives the items read
	 * before the fault.
	 */
	public ArrayList<RewardItemInfo> rewardItemParser(String items) {
		ArrayList<RewardItemInfo> rewardItems = new ArrayList<RewardItemInfo>();
		// Null gives an empty list rather than an exception.
		if(items == null)
			return rewardItems;
		try {
			JSONArray array = new JSONArray(items);
			for(int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				RewardItemInfo info = new RewardItemInfo();
				// ImageUrl, Name and ItemKey are required; a missing one ends the loop at that
				// item. getString turns a numeric Quantity of 3 into "3".
				info.setImageUrl(item.getString("ImageUrl"));
				info.setName(item.getString("Name"));
				info.setItemKey(item.getString("ItemKey"));
				if(item.has("Quantity"))
					info.setQuantity(item.getString("Quantity"));
				rewardItems.add(info);
			}
		} catch (JSONException e) {
			// The error is only printed; the caller gets the partial list.
			e.printStackTrace();
		}
		return rewardItems;
	}
}
