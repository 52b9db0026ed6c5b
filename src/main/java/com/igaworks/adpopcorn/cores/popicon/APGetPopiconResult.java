/*
 * Outcome of a popicon request as an IRequestGetPopiconResult. The success flag, message and code
 * are set once by the constructor and only read back, since no setters exist.
 */
package com.igaworks.adpopcorn.cores.popicon;

import com.igaworks.adpopcorn.interfaces.IRequestGetPopiconResult;

public class APGetPopiconResult implements IRequestGetPopiconResult {

	private boolean isSuccess;
	private String message;
	private int code;

	public APGetPopiconResult(boolean isSuccess, String message, int code) {
		this.isSuccess = isSuccess;
		this.message = message;
		this.code = code;
	}

	@Override
	public boolean isSuccess() {
		return isSuccess;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public int getCode() {
		return code;
	}
}
