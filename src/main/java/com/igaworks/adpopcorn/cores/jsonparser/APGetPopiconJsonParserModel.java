/*
 * Holds one popicon reply and turns it into fields that the getters read. The constructor only
 * stores the text, so AnalyzeHttpResponse must run first; until then the getters give false, 0,
 * "", null or an empty list. A null or empty reply throws APGetPopiconException, and broken JSON
 * or a missing Result or ResultCode throws JSONException.
 */
package com.igaworks.adpopcorn.cores.jsonparser;

import com.igaworks.adpopcorn.cores.exception.APGetPopiconException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The popicon reply: Result, ResultCode, ResultMsg, DisplayEnable, RedirectUrl, ClickAction,
 * PopiconImageUrl, IsTracerCampaign, IsPopcodeCampaign, AppSchemeList. A failed reply carries only
 * the first three and shows no popicon.
 */
public class APGetPopiconJsonParserModel {

	private String response;

	private boolean result;
	private int resultCode;
	private String resultMsg = "";
	private boolean displayEnable;
	private String redirectUrl;
	private String clickAction;
	private String popiconImageUrl;
	private boolean isTracerCampaign;
	private boolean isPopcodeCampaign;
	private List<String> appSchemeList = new ArrayList<String>();

	public APGetPopiconJsonParserModel(String response) {
		this.response = response;
	}

	/**
	 * Run it once per instance: appSchemeList is never cleared, so a second call adds the same
	 * schemes again.
	 */
	public void AnalyzeHttpResponse() throws APGetPopiconException, JSONException {
		if(response == null || response.length() == 0)
			throw new APGetPopiconException("empty popicon reply");

		JSONObject jsonObj = new JSONObject(response);
		result = jsonObj.getBoolean("Result");
		resultCode = jsonObj.getInt("ResultCode");
		resultMsg = jsonObj.optString("ResultMsg");
		// After a false Result only resultCode and resultMsg are set, so displayEnable stays
		// false, the URLs stay null and the scheme list stays empty.
		if(!result)
			return;

		displayEnable = jsonObj.optBoolean("DisplayEnable");
		// The null fallback makes a missing key come back as null rather than "", so callers can
		// test whether the key was present.
		redirectUrl = jsonObj.optString("RedirectUrl", null);
		clickAction = jsonObj.optString("ClickAction", null);
		popiconImageUrl = jsonObj.optString("PopiconImageUrl", null);
		isTracerCampaign = jsonObj.optBoolean("IsTracerCampaign");
		isPopcodeCampaign = jsonObj.optBoolean("IsPopcodeCampaign");

		JSONArray schemes = jsonObj.optJSONArray("AppSchemeList");
		// The null test in the loop condition covers a reply with no AppSchemeList, which leaves
		// the list empty. Otherwise the schemes keep the reply's order, duplicates included.
		for(int i = 0; schemes != null && i < schemes.length(); i++)
			appSchemeList.add(schemes.getString(i));
	}

	public boolean GetHttpResponseDisplayEnable() {
		return displayEnable;
	}

	public String GetHttpResponseRedirectUrl() {
		return redirectUrl;
	}

	/** "bridge" opens the campaign's page; another value opens the offerwall. */
	public String GetClickAction() {
		return clickAction;
	}

	public String GetPopiconImageUrl() {
		return popiconImageUrl;
	}

	public boolean GetIsTracerCampaign() {
		return isTracerCampaign;
	}

	public boolean GetIsPopcodeCampaign() {
		return isPopcodeCampaign;
	}

	public List<String> GetAppSchemeList() {
		return appSchemeList;
	}

	public String GetMessage() {
		return resultMsg;
	}

	public int GetHttpResponseResultCode() {
		return resultCode;
	}
}
