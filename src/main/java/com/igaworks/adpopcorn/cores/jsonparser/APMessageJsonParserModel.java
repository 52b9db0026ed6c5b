/*
 * Turns the message reply into notice models. Only the text is kept at construction, and each call
 * to AnalyzeHttpResponse parses it again and returns a new list.
 */
package com.igaworks.adpopcorn.cores.jsonparser;

import com.igaworks.adpopcorn.cores.notification.APNotificationMessageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message reply: Result, ResultCode, ResultMsg and Messages [{Id, Title, Body}], the unread
 * ones.
 */
public class APMessageJsonParserModel {

	private String response;

	public APMessageJsonParserModel(String response) {
		this.response = response;
	}

	/**
	 * The messages; none for a failed reply.
	 */
	public List<APNotificationMessageModel> AnalyzeHttpResponse() throws JSONException {
		List<APNotificationMessageModel> messages = new ArrayList<APNotificationMessageModel>();

		JSONObject jsonObj = new JSONObject(response);
		// ResultCode and ResultMsg are never read; a false Result only gives the empty list.
		if(!jsonObj.getBoolean("Result"))
			return messages;

		JSONArray array = jsonObj.getJSONArray("Messages");
		for(int i = 0; i < array.length(); i++) {
			JSONObject message = array.getJSONObject(i);
			// Id is required, so one message without it throws JSONException and loses every
			// message. Title and Body default to "".
			messages.add(new APNotificationMessageModel(message.getString("Id"), message.optString("Title"), message.optString("Body")));
		}
		return messages;
	}
}
