/*
 * Stand-in for the Facebook SDK's old com.facebook.android.Facebook object; it only keeps the
 * app id it is made with.
 */
package com.facebook.android;

public class Facebook {
	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}
}
