package com.igaworks.adpopcorn.interfaces;

/**
 * Compare result and resultCode as strings; nothing here parses them.
 */
public interface IPopCodeResponseListener {

	/**
	 * result is "true" or "false" and resultCode the server's code as text; only "true" with
	 * code "1" carries a popcode.
	 */
	void GetPopcodeResult(String result, String resultCode, String popCode, String resultMsg);

	void OverTimeResult(long firstExecuTime);
}
