package com.igaworks.adpopcorn.cores.jsonparser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The old event page reply: Result, ResultCode, ResultMsg and BridgeUrl, the campaign's page.
 * ResultCode 1000: no campaign to join; 2000: already joined.
 */
public class APGetOpenBannerJsonPareser {

	private String response;

	private boolean result;
	private int resultCode;
	private String bridgeUrl;

	public APGetOpenBannerJsonPareser(String response) {
		this.response = response;
	}

	public void AnalyzeGetOPenBanner() throws JSONException {
		JSONObject jsonObj = new JSONObject(response);
		// Result and ResultCode are required; a missing one throws.
		result = jsonObj.getBoolean("Result");
		resultCode = jsonObj.getInt("ResultCode");
		// An absent BridgeUrl gives null, not "".
		bridgeUrl = jsonObj.optString("BridgeUrl", null);
	}

	public boolean GetResult() {
		return result;
	}

	public int GetResultCode() {
		return resultCode;
	}

	public String GetBridgeUrl() {
		return bridgeUrl;
	}
}
