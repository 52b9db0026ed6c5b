/*
 * Stand-in for the Facebook SDK's FacebookRequestError: the error of a Graph request answered
 * by the Request stand-in, with its category.
 */
package com.facebook;

public class FacebookRequestError {
	public enum Category {
		AUTHENTICATION_RETRY, AUTHENTICATION_REOPEN_SESSION, PERMISSION, SERVER, THROTTLING,
		BAD_REQUEST, CLIENT, OTHER
	}

	private final Category category;
	private final String message;

	FacebookRequestError(Category category, String message) {
		this.category = category;
		this.message = message;
	}

	public Category getCategory() {
		return category;
	}

	@Override
	public String toString() {
		return category + ": " + message;
	}
}
