/*
 * Stand-in for the Facebook SDK's UiLifecycleHelper: onCreate makes sure there is an active
 * Session (not yet opened) and registers the helper's callback on it.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session.activeOrNew().addCallback(callback);
	}
}
