package com.igaworks.adpopcorn.org.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An id for this install, made once and kept in the preferences.
 */
public class OpenUDID_manager {

	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";

	public static void sync(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Only a missing value is written, so the id stays the same across calls; commit writes
		// synchronously.
		if(pref.getString(PREF_KEY, null) == null)
			pref.edit().putString(PREF_KEY, UUID.randomUUID().toString()).commit();
	}
}
