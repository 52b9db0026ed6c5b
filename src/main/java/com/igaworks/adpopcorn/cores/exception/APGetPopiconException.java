package com.igaworks.adpopcorn.cores.exception;

/**
 * A reply to a popicon or reward request that holds no answer.
 */
public class APGetPopiconException extends Exception {

	/**
	 * Thrown before any parsing when the reply text is null or empty. The reward complete reply
	 * uses it too.
	 */
	public APGetPopiconException(String message) {
		super(message);
	}
}
