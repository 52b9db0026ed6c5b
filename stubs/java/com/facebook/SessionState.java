/*
 * Stand-in for the Facebook SDK's SessionState: the states the Session stand-in passes through.
 */
package com.facebook;

public enum SessionState {
	/**
	 * The SDK's enum also has CREATED_TOKEN_LOADED, OPENING and CLOSED_LOGIN_FAILED; this stub
	 * never has them.
	 */
	CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
