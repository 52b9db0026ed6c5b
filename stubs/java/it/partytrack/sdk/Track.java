/*
 * Stand-in for the PartyTrack tracker. Nothing is sent: each call is kept in calls, as
 * "name(arguments)", and printed as "partytrack: name(arguments)".
 */
package it.partytrack.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Track {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static void keep(String call) {
		calls.add(call);
		System.out.println("partytrack: " + call);
	}

	public static void start(Context context, int appId, String appKey) {
		keep("start(" + appId + ", " + appKey + ")");
	}

	public static void event(int eventId) {
		keep("event(" + eventId + ")");
	}

	public static void payment(String itemName, float itemPrice, String currency, int itemNum) {
		keep("payment(" + itemName + ", " + itemPrice + ", " + currency + ", " + itemNum + ")");
	}

	public static void setDebugMode(boolean debug) {
		keep("setDebugMode(" + debug + ")");
	}

	public static void setOptionalparam(String key, String value) {
		keep("setOptionalparam(" + key + ", " + value + ")");
	}
}
