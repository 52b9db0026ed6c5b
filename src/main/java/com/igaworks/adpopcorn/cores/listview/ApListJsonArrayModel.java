/*
 * Holds one campaign entry for a list view as plain fields with getters and setters. Most setters
 * store their argument as given, but three parse JSON text. setBridgeConstructor and
 * setDialogConstructor each pick, from a "Data" array, the entry whose "Language" matches the
 * device's default locale, falling back to an English entry and then to the first entry.
 * setBadgeTypeName extracts a "BadgeTypeName" string. setDialogConstructor also writes snsPageId
 * and trackingUrl from top-level keys, so values set earlier through setSnsPageId or
 * setTrackingUrl are replaced whenever the dialog JSON carries those keys.
 */
package com.igaworks.adpopcorn.cores.listview;

import com.igaworks.adpopcorn.cores.jsonparser.RewardItemInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApListJsonArrayModel {
	
 	private String campaignName;
 	private String campaignInfo;
 	private String campaignRewardInfo;
 	private String campaignType;
 	
 	private int badgeType;
 	/**
 	 * Starts empty; setBadgeTypeName leaves it untouched for null or empty input.
 	 */
 	private String badgeTypeName = "";
 	
 	private boolean isComplete;
 	private String imageUrl;
 	
 	private String linkedUrl;
 	
 	private String tag;	
 	
 	private boolean isSnsType;
 	/**
 	 * Stays -1 until setRemainDay is called.
 	 */
 	private int remainDay = -1;
 	
 	private int completeCount;
 	private String earnRewardString;
 	/**
 	 * setRewardItem stores the caller's list reference itself, so later changes to that list show
 	 * through getRewardItem.
 	 */
 	private ArrayList<RewardItemInfo> rewardItem;
 	
 	private String authKey;
 	private int badgeTypeNew;
 	private String campaignKey;
 	private String bridgeConstructor;
 	
 	private String popupMessage;
 	/**
 	 * Starts empty. Null input, the text "null", an empty "Data" array or a parse error all leave
 	 * the previous value in place.
 	 */
 	private String dialogConstructor = "";
 	
 	/**
 	 * Filled either by setSnsPageId or by the "PageId" key read in setDialogConstructor, whichever
 	 * runs last.
 	 */
 	private String snsPageId = "";
 	
 	private String popiconImageUrl;
 	
 	private int DisplayType;
 	
 	private String packageName;
 	
 	private String bannerImageURL;
 	private String eventPageDescription;
 	private String redirectURL;
 	
 	/**
 	 * Filled either by setTrackingUrl or by the "TrackingUrl" key read in setDialogConstructor,
 	 * whichever runs last.
 	 */
 	private String trackingUrl = "";
 	
 	public String getBannerImageURL() {
		return bannerImageURL;
	}

	public void setBannerImageURL(String bannerImageURL) {
		this.bannerImageURL = bannerImageURL;
	}

	public String getEventPageDescription() {
		return eventPageDescription;
	}

	public void setEventPageDescription(String eventPageDescription) {
		this.eventPageDescription = eventPageDescription;
	}

	public String getRedirectURL() {
		return redirectURL;
	}

	public void setRedirectURL(String redirectURL) {
		this.redirectURL = redirectURL;
	}

	public String getPopupMessage() {
		return popupMessage;
	}

	/**
	 * Writes the field that getPopupMessage returns.
	 */
	public void setPopupDescription(String popupDescription) {
		this.popupMessage = popupDescription;
	}

	public String getCampaignName() {
		return campaignName;
	}

	public void setCampaignName(String campaignName) {
		this.campaignName = campaignName;
	}

	public String getCampaignInfo() {
		return campaignInfo;
	}

	public void setCampaignInfo(String campaignInfo) {
		this.campaignInfo = campaignInfo;
	}

	public String getCampaignRewardInfo() {
		return campaignRewardInfo;
	}

	public void setCampaignRewardInfo(String campaignRewardInfo) {
		this.campaignRewardInfo = campaignRewardInfo;
	}

	public String getCampaignType() {
		return campaignType;
	}

	public void setCampaignType(String campaignType) {
		this.campaignType = campaignType;
	}

	public int getBadgeType() {
		return badgeType;
	}

	public void setBadgeType(int badgeType) {
		this.badgeType = badgeType;
	}

	public boolean getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public String getLinkedUrl() {
		return linkedUrl;
	}

	public void setLinkedUrl(String linkedUrl) {
		this.linkedUrl = linkedUrl;
	}
	
	public String getTag(){
		return tag;
	}
	
	public void setTag(String tag){
		this.tag = tag;
	}
	
	public void setIsSnsType(boolean isSNStype) {
		this.isSnsType = isSNStype;
	}
	
	public boolean getIsSNSType() {
		return isSnsType;
	}
	
	public void setRemainDay(int remainday) {
		this.remainDay = remainday;
	}
	
	public int getRemainDay() {
		return this.remainDay;
	}
	
	public void setCompleteCount(int completecount) {
		this.completeCount = completecount;
	}
	
	public int getCompleteCount() {
		return this.completeCount;
	}
	
	public void setEarnRewardString(String earnrewardstring) {
		this.earnRewardString = earnrewardstring;
	}
	
	public String getEarnRewardString() {
		return this.earnRewardString;
	}
	
	public ArrayList<RewardItemInfo> getRewardItem(){
		return this.rewardItem;
	}
	
	
	public void setRewardItem(ArrayList<RewardItemInfo> rewardItem){
		this.rewardItem = rewardItem;
	}
	
	public String getAuthKey(){
		return this.authKey;
	}
	
	public void setAuthKey(String authKey){
		this.authKey = authKey;
	}
	
	public int getBadgeTypeNew(){
		return this.badgeTypeNew;
	}
	
	public void setBadgeTypeNew(int badgeTypeNew){
		this.badgeTypeNew = badgeTypeNew;
	}
	
	public String getCampaignKey(){
		return this.campaignKey;
	}
	
	public void setCampaignKey(String campaignKey){
		this.campaignKey = campaignKey;
	}

	public String getBridgeConstructor() {
		return bridgeConstructor;
	}

	public void setBridgeConstructor(String bridgeConstructor) {
		// Records the serialized English entry, if any; it stays empty when no entry has
		// "Language" equal to "en".
		String en_bridgeConstructor = "";
		
		
		// Null or the exact text "null" changes nothing, so the field keeps whatever it held
		// before.
		if(
				bridgeConstructor == null ||
				bridgeConstructor.equals("null")
		){}
		else{
			String locale;
			
			
			// Maps the default locale's language to the codes compared against "Language": ko, en
			// and ja as they are, Chinese split by country, anything else passed through. For
			// example, zh_TW gives "zh-TW", zh_HK gives "zh" and de_DE gives "de".
			Locale currentLocale = Locale.getDefault();
			String language = currentLocale.getLanguage();
			
			if(language.contains("ko"))
				locale = "ko";
			else if(language.contains("en"))
				locale = "en";
			else if(language.contains("ja"))
				locale = "ja";
			else if(language.contains("zh")){
				String country = currentLocale.getCountry();
				country = country.toLowerCase();
				if(country.equals("cn"))
					locale = "zh-CN";
				else if(country.equals("tw"))
					locale = "zh-TW";
				else
					locale = language;
			}
			else
				locale = language;
			
			
			try {
				JSONObject bridgeObject = new JSONObject(bridgeConstructor);
				
				// Without a "Data" key, the whole input string is stored unchanged.
				if(bridgeObject.has("Data")){
					JSONArray bridgeArray = bridgeObject.getJSONArray("Data");
					// An empty array skips every branch below and leaves the field unchanged.
					if(bridgeArray.length() > 0){
						JSONObject bObject;
						String language_code;
						
						// The first exact match wins and returns at once. A later "en" entry
						// replaces an earlier one, and entries without "Language" are skipped. For
						// example, with locale "ja" and Data [{"Language":"en"},{"Language":"ko"}]
						// nothing matches, so the English object is stored.
						for(int i = 0 ; i < bridgeArray.length() ; i++){
							bObject = bridgeArray.getJSONObject(i);
							if(bObject.has("Language")){
								language_code = bObject.getString("Language");
								if(language_code.equals(locale)){
									this.bridgeConstructor = bObject.toString();
									return;
								}
								else if(language_code.equals("en"))
									en_bridgeConstructor = bObject.toString();
							}
						}
						
						// fall back to English, then to the first entry
						if(en_bridgeConstructor.length() > 1){
							// Any recorded English entry passes the length test, since a
							// serialized object is at least "{}".
							this.bridgeConstructor = en_bridgeConstructor;
							return;
						}
						bObject = bridgeArray.getJSONObject(0);
						this.bridgeConstructor = bObject.toString();
					}
				}
				else
					this.bridgeConstructor = bridgeConstructor;
			} catch (JSONException e) {
				// Malformed JSON, or a "Data" element that is not an object, ends here with the
				// field left at its previous value.
				e.printStackTrace();
			}
		}
	}
	
	public String getPopiconImageUrl(){
		return this.popiconImageUrl;
	}
	
	public void setPopiconImageUrl(String popiconImageUrl){
		this.popiconImageUrl = popiconImageUrl;
	}

	public int getDisplayType() {
		return DisplayType;
	}

	public void setDisplayType(int displayType) {
		DisplayType = displayType;
	}
	
	public String getPackageName(){
		return this.packageName;
	}
	
	public void setPackageName(String packageName){
		this.packageName = packageName;
	}
	
	/**
	 * Uses the same locale mapping and the same match, English, then first-entry order as
	 * setBridgeConstructor.
	 */
	public void setDialogConstructor(String dialogConstructor){
		String en_dialogConstructor = "";
		
		if(
				dialogConstructor == null ||
				dialogConstructor.equals("null")
		){}
		else{
			String locale;
			
			
			Locale currentLocale = Locale.getDefault();
			String language = currentLocale.getLanguage();
			
			if(language.contains("ko"))
				locale = "ko";
			else if(language.contains("en"))
				locale = "en";
			else if(language.contains("ja"))
				locale = "ja";
			else if(language.contains("zh")){
				String country = currentLocale.getCountry();
				country = country.toLowerCase();
				if(country.equals("cn"))
					locale = "zh-CN";
				else if(country.equals("tw"))
					locale = "zh-TW";
				else
					locale = language;
			}
			else
				locale = language;
			
			
			try {
				JSONObject dialogObject = new JSONObject(dialogConstructor);
				
				// PageId and TrackingUrl are applied before the "Data" lookup, so they stay set
				// even when that lookup returns early or throws.
				if(dialogObject.has("PageId")){
					String PageId = dialogObject.getString("PageId");
					setSnsPageId(PageId);
				}
				
				if(dialogObject.has("TrackingUrl")){
					String url = dialogObject.getString("TrackingUrl");
					setTrackingUrl(url);
				}
				
				if(dialogObject.has("Data")){
					JSONArray dialogArray = dialogObject.getJSONArray("Data");
					if(dialogArray.length() > 0){
						JSONObject bObject;
						String language_code;
						
						for(int i = 0 ; i < dialogArray.length() ; i++){
							bObject = dialogArray.getJSONObject(i);
							if(bObject.has("Language")){
								language_code = bObject.getString("Language");
								if(language_code.equals(locale)){
									this.dialogConstructor = bObject.toString();
									return;
								}
								else if(language_code.equals("en"))
									en_dialogConstructor = bObject.toString();
							}
						}
						
						// fall back to English, then to the first entry
						if(en_dialogConstructor.length() > 1){
							this.dialogConstructor = en_dialogConstructor;
							return;
						}
						bObject = dialogArray.getJSONObject(0);
						this.dialogConstructor = bObject.toString();
					}
				}
				else
					this.dialogConstructor = dialogConstructor;
			} catch (JSONException e) {
				// A failure leaves dialogConstructor as it was, though snsPageId or trackingUrl
				// may already have been updated above.
				e.printStackTrace();
			}
		}
	}
	
	public String getDialogConstructor(){
		return this.dialogConstructor;
	}
	
	public void setSnsPageId(String pageId){
		this.snsPageId = pageId;
	}
	
	public String getSnsPageId(){
		return this.snsPageId;
	}
	
	public String getBadgeTypeName() {
		return badgeTypeName;
	}

	/**
	 * Takes any JSON text despite the parameter name. Null or empty input keeps the current value,
	 * "null" in any letter case clears it, and malformed JSON or a missing "BadgeTypeName" key
	 * also clears it to "".
	 */
	public void setBadgeTypeName(String dialogConstructor) {
		if(dialogConstructor != null && dialogConstructor.length() > 0){
			if(dialogConstructor.equalsIgnoreCase("null")){
				badgeTypeName = "";
			}
			else{
				try {
					JSONObject dialogObject = new JSONObject(dialogConstructor);
					badgeTypeName = dialogObject.getString("BadgeTypeName");
				} catch (JSONException e) {
					badgeTypeName = "";
				}
			}
		}
	}

	public String getTrackingUrl(){
		return this.trackingUrl;
	}
	
	public void setTrackingUrl(String url){
		this.trackingUrl = url;
	}
}
