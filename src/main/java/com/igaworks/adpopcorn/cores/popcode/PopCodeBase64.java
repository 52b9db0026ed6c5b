package com.igaworks.adpopcorn.cores.popcode;

import com.igaworks.adpopcorn.cores.popicon.APBase64;

/**
 * The popcode module's name for APBase64.
 */
public class PopCodeBase64 {

	/**
	 * Same output as APBase64.encodeString: one-line standard Base64 of the UTF-8 bytes.
	 */
	public static String encodeString(String s) {
		return APBase64.encodeString(s);
	}
}
