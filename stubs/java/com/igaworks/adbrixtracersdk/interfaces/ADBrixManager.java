/*
 * Stand-in for the adbrix analytics tracker. Nothing is sent: each call is kept in calls, as
 * "name(arguments)", and printed as "adbrix: name(arguments)".
 */
package com.igaworks.adbrixtracersdk.interfaces;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ADBrixManager {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static void keep(String call) {
		calls.add(call);
		System.out.println("adbrix: " + call);
	}

	public static void setUserId(String userId) {
		keep("setUserId(" + userId + ")");
	}

	public static void startSession(Context context) {
		keep("startSession()");
	}

	public static void endSession() {
		keep("endSession()");
	}

	public static void firstTimeExperience(String name) {
		keep("firstTimeExperience(" + name + ")");
	}

	public static void retention(String name) {
		keep("retention(" + name + ")");
	}

	public static void buy(String name) {
		keep("buy(" + name + ")");
	}

	public static void custom(String category, String name) {
		keep("custom(" + category + ", " + name + ")");
	}
}
