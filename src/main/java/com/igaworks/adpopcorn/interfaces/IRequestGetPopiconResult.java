/*
 * Read-only view of a popicon request's outcome; APGetPopiconResult implements it.
 */
package com.igaworks.adpopcorn.interfaces;

public interface IRequestGetPopiconResult {

	boolean isSuccess();

	String getMessage();

	int getCode();
}
