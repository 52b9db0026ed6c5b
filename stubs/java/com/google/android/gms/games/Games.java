/*
 * Stand-in for Google Play services' Games: the games API and its scope, as names only.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Games {
	public static final Api API = new Api("games");
	public static final Scope SCOPE_GAMES = new Scope("games");
}
