package com.igaworks.adpopcorn.cores.jsonparser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event page reply of openBanner: Result, ResultCode, ResultMsg and Campaign, one campaign
 * with the keys of the campaign list (Key, Auth, BridgeConstructor, Badge.Type or BadgeType,
 * PackageName, Title, LinkUrl, Items, DialogConstructor). ResultCode 1000: no campaign to join;
 * 2000: already joined. The getters give null, 0 or no items when the reply had no campaign.
 */
public class APGetNativeOpenBannerJsonParser {

	private String response;

	private boolean result;
	private int resultCode;
	private String campaignKey;
	private String auth;
	private String bridgeConstructor;
	private int badgeType;
	private String packageName;
	private String pageId;
	private String trackingUrl;
	/**
	 * Starts empty, so getRewardItemInfo never gives null.
	 */
	private ArrayList<RewardItemInfo> rewardItemInfo = new ArrayList<RewardItemInfo>();
	private String campaignName;
	private String linkUrl;

	public APGetNativeOpenBannerJsonParser(String response) {
		this.response = response;
	}

	public void AnalyzeGetNativeOpenBanner() throws JSONException {
		JSONObject jsonObj = new JSONObject(response);
		// Result and ResultCode are required; a missing one throws JSONException.
		result = jsonObj.getBoolean("Result");
		resultCode = jsonObj.getInt("ResultCode");

		JSONObject campaign = jsonObj.optJSONObject("Campaign");
		// A reply without Campaign, such as code 1000 or 2000, leaves every field null, 0 or
		// empty.
		if(campaign == null)
			return;

		// Key is required. Auth, PackageName, Title and LinkUrl give "" when absent.
		campaignKey = campaign.getString("Key");
		auth = campaign.optString("Auth");
		// The null default lets the caller tell an absent BridgeConstructor from an empty one.
		bridgeConstructor = campaign.optString("BridgeConstructor", null);
		JSONObject badge = campaign.optJSONObject("Badge");
		// A Badge object wins over BadgeType; with neither, the type is 0.
		badgeType = badge != null ? badge.getInt("Type") : campaign.optInt("BadgeType");
		packageName = campaign.optString("PackageName");
		campaignName = campaign.optString("Title");
		linkUrl = campaign.optString("LinkUrl");

		APGetNativeBridgeParamJsonParser bridgeParser = new APGetNativeBridgeParamJsonParser();
		// A missing DialogConstructor leaves pageId and trackingUrl as "".
		bridgeParser.setDialogConstructorInfo_NT(campaign.optString("DialogConstructor", null));
		pageId = bridgeParser.getPageId();
		trackingUrl = bridgeParser.getTrackingUrl();
		if(campaign.has("Items"))
			rewardItemInfo = bridgeParser.rewardItemParser(campaign.getJSONArray("Items").toString());
	}

	public boolean GetResult() {
		return result;
	}

	public int GetResultCode() {
		return resultCode;
	}

	public String getCampaignKey() {
		return campaignKey;
	}

	public String getAuth() {
		return auth;
	}

	/** The whole text; AdPOPcornSDKVer2 picks the language entry. */
	public String getBridgeConstructor() {
		return bridgeConstructor;
	}

	public int getBadgeType() {
		return badgeType;
	}

	public String getPackage_name() {
		return packageName;
	}

	public String getPageId() {
		return pageId;
	}

	public String getTrackingUrl() {
		return trackingUrl;
	}

	public ArrayList<RewardItemInfo> getRewardItemInfo() {
		return rewardItemInfo;
	}

	public String getCampaignName() {
		return campaignName;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
