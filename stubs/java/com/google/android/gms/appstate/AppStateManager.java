/*
 * Stand-in for Google Play services' AppStateManager: the app state API, as a name only.
 */
package com.google.android.gms.appstate;

import com.google.android.gms.common.api.Api;

public final class AppStateManager {
	public static final Api API = new Api("appstate");
}
