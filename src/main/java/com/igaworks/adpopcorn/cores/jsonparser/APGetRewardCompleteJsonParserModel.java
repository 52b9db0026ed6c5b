/*
 * Reads the reward complete reply. AnalyzeHttpResponse must run before the getters, which
 * otherwise give false, 0 and "". Null or empty text throws APGetPopiconException, and broken JSON
 * or a missing Result or ResultCode throws JSONException.
 */
package com.igaworks.adpopcorn.cores.jsonparser;

import com.igaworks.adpopcorn.cores.exception.APGetPopiconException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reward complete reply: Result, ResultCode, ResultMsg.
 */
public class APGetRewardCompleteJsonParserModel {

	private String response;

	private boolean result;
	private int resultCode;
	private String resultMsg = "";

	public APGetRewardCompleteJsonParserModel(String response) {
		this.response = response;
	}

	public void AnalyzeHttpResponse() throws APGetPopiconException, JSONException {
		if(response == null || response.length() == 0)
			throw new APGetPopiconException("empty reward complete reply");

		JSONObject jsonObj = new JSONObject(response);
		result = jsonObj.getBoolean("Result");
		resultCode = jsonObj.getInt("ResultCode");
		// A missing ResultMsg leaves the message as "".
		resultMsg = jsonObj.optString("ResultMsg");
	}

	public boolean GetCompletedRewardResponseResult() {
		return result;
	}

	public int GetCompletedRewardResponseResultCode() {
		return resultCode;
	}

	public String GetCompletedRewardMessage() {
		return resultMsg;
	}
}
