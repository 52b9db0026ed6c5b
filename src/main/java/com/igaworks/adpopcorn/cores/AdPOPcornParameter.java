package com.igaworks.adpopcorn.cores;

import android.content.Context;

import com.igaworks.adpopcorn.cores.common.APConfigHelper;
import com.igaworks.adpopcorn.cores.common.APUpdateLog;
import com.igaworks.adpopcorn.cores.popicon.APBase64;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The request parameters of one SDK instance and the URLs made from them.
 *
 * The query is plain key=value pairs joined by '&', values as they are:
 * mediakey, usn, puid, androidid, market, network, networktype, tstore, reqseq, version and
 * signedvalue (hex HmacMD5 of media key + usn, keyed with the hash key), then each user filter.
 * The POSTed campaign list query adds globalversion and privateversion: the popicon's list is
 * kept while the server answers IsChanged false. The GET list URL, which the offerwall screen
 * reads and which has no kept list, carries none, so it always gets the list. A GET URL ends in
 * "?querystring=" and the APBase64 of the query; a POST sends the same Base64 as the form field
 * querystring.
 *
 *   popicon, also the impression:  http://sdk-api.example/AdPOPcorn/2/Api/Media/MediaService.svc/GetPopiconEncode
 *   campaign list, GET and POST:   http://sdk-api.example/AdPOPcorn/2/Api/Media/MediaService.svc/GetCampaignListEncode
 *   web offerwall ("point" mode):  http://sdk-api.example/AdPOPcorn/2/Web/OfferWall.aspx
 */
public class AdPOPcornParameter implements IAdPOPcornParameter {

	public static final String ERROR = "ERROR";

	private static final String POPICON_URL = "http://sdk-api.example/AdPOPcorn/2/Api/Media/MediaService.svc/GetPopiconEncode";
	private static final String CAMPAIGN_LIST_URL = "http://sdk-api.example/AdPOPcorn/2/Api/Media/MediaService.svc/GetCampaignListEncode";
	private static final String OFFERWALL_URL = "http://sdk-api.example/AdPOPcorn/2/Web/OfferWall.aspx";

	private String mc;
	private String hashKey;
	private String marketPlace;
	private boolean disableListButton;
	private boolean has_tstore;
	private String puid;
	private String networkInfo;
	private String androidID;
	private int nonCustomNetwork;
	private String usn;
	private int reqSeq;
	private List<String> appSchemaList = new ArrayList<String>();
	/** This app names no vendor. */
	private String vendor = null;
	private Map<String, String> userFilter = new LinkedHashMap<String, String>();

	/** Set by getBase64HttpUrl. */
	private String campaignJsonListUrl;
	private String adListUrl;

	/** Set on the list task's thread and read on the main thread. */
	private volatile boolean campaignListDownloading = false;

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	/**
	 * The hash key from the manifest; it signs the requests and is the secret key.
	 */
	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public String getSecretKey() {
		return hashKey;
	}

	public void setMarketPlace(String marketPlace) {
		this.marketPlace = marketPlace;
	}

	public void setDisableListButton(boolean disableListButton) {
		this.disableListButton = disableListButton;
	}

	public boolean getIsDisableListButton() {
		return disableListButton;
	}

	public void setHas_tstore(boolean has_tstore) {
		this.has_tstore = has_tstore;
	}

	public String getPUID() {
		return puid;
	}

	public void setPUID(String puid) {
		this.puid = puid;
	}

	public void setNetworkInfo(String networkInfo) {
		this.networkInfo = networkInfo;
	}

	public void setAndroidID(String androidID) {
		this.androidID = androidID;
	}

	public void setNonCustomNetwork(int nonCustomNetwork) {
		this.nonCustomNetwork = nonCustomNetwork;
	}

	public String getUsn() {
		return usn;
	}

	public void setUsn(String usn) {
		this.usn = usn;
	}

	public void setReqSeq(int reqSeq) {
		this.reqSeq = reqSeq;
	}

	public void setAppSchemaList(List<String> appSchemaList) {
		this.appSchemaList = appSchemaList;
	}

	public String getVendor() {
		return vendor;
	}

	public void setUserFilter(String key, String value) {
		userFilter.put(key, value);
	}

	public boolean isCampaignListDownloading() {
		return campaignListDownloading;
	}

	public void setCampaignListDownloading(boolean campaignListDownloading) {
		this.campaignListDownloading = campaignListDownloading;
	}

	/**
	 * The query without '?' or Base64. withVersions adds the campaign versions of the last list
	 * reply, which the list request sends back.
	 */
	public String getHttpParam(Context context, boolean withVersions) {
		String signedValue = "";
		try {
			// The key and user id are joined with no separator, e.g. "abc" + "u1" signs "abcu1".
			signedValue = APConfigHelper.getHmacParam(hashKey, mc + usn);
		} catch (Exception e) {
			// no hash key: the query goes unsigned
		}

		StringBuilder q = new StringBuilder();
		// A null field is appended as the text "null".
		q.append("mediakey=").append(mc)
			.append("&usn=").append(usn)
			.append("&puid=").append(puid)
			.append("&androidid=").append(androidID)
			.append("&market=").append(marketPlace)
			.append("&network=").append(networkInfo)
			.append("&networktype=").append(nonCustomNetwork)
			.append("&tstore=").append(has_tstore)
			.append("&reqseq=").append(reqSeq)
			.append("&version=").append(APUpdateLog.SDK_VERSION)
			.append("&signedvalue=").append(signedValue);

		// Filters keep the order they were first set; setting a key again replaces its value in
		// the same place.
		for(Map.Entry<String, String> filter : userFilter.entrySet())
			q.append("&").append(filter.getKey()).append("=").append(filter.getValue());

		// Only the POSTed list query carries the versions.
		if(withVersions) {
			AdPOPcornSDKVer2 sdk = AdPOPcornLauncher.getAdPOPcornSDKVer2(context);
			q.append("&globalversion=").append(sdk.getGlobalCampaignVersion())
				.append("&privateversion=").append(sdk.getPrivateCamapignVersion());
		}
		return q.toString();
	}

	/**
	 * The popicon URL, or ERROR when the media key or the user id is missing. It also makes the
	 * URLs that getCampaignJsonListUrl and getAdListUrl return, null after ERROR.
	 */
	public String getBase64HttpUrl(Context context) {
		if(mc == null || mc.length() == 0 || usn == null || usn.length() == 0) {
			// Both are cleared on ERROR so no URL of an earlier user stays behind.
			campaignJsonListUrl = null;
			adListUrl = null;
			return ERROR;
		}

		// One encoded query, without versions, is shared by all three URLs.
		String query = APBase64.encodeString(getHttpParam(context, false));
		campaignJsonListUrl = CAMPAIGN_LIST_URL + "?querystring=" + query;
		adListUrl = OFFERWALL_URL + "?querystring=" + query;
		return POPICON_URL + "?querystring=" + query;
	}

	/** The campaign list GET URL made by the last getBase64HttpUrl. */
	public String getCampaignJsonListUrl() {
		return campaignJsonListUrl;
	}

	/** The web offerwall URL made by the last getBase64HttpUrl. */
	public String getAdListUrl() {
		return adListUrl;
	}

	/** The campaign list is POSTed here with the form field querystring = getPostBase64HttpParam. */
	public String getGetCampaignJsonListUrlForPost() {
		return CAMPAIGN_LIST_URL;
	}

	/** The list query (with the versions) in Base64. */
	public String getPostBase64HttpParam(Context context) {
		return APBase64.encodeString(getHttpParam(context, true));
	}

	/**
	 * The campaign key goes after the query, with no versions.
	 */
	public String getPostBase64HttpParam(Context context, String campaignKey) {
		return APBase64.encodeString(getHttpParam(context, false) + "&campaignkey=" + campaignKey);
	}

	public String getPostBase64HttpParamForCoupon(Context context, String couponCode) {
		return APBase64.encodeString(getHttpParam(context, false) + "&couponcode=" + couponCode);
	}
}
