/*
 * Stand-in for the Facebook SDK's GraphUser: a Graph user as the JSON object it was read from.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphUser {
	JSONObject getInnerJSONObject();
}
