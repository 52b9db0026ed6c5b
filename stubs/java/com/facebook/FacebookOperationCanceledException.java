/*
 * Stand-in for the Facebook SDK's FacebookOperationCanceledException: a WebDialog the user
 * cancelled.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
