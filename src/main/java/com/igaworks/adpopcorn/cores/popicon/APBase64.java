package com.igaworks.adpopcorn.cores.popicon;

import android.util.Base64;

import java.nio.charset.Charset;

public class APBase64 {

	/**
	 * Standard Base64 of the UTF-8 bytes, on one line, as the querystring of a request.
	 */
	public static String encodeString(String s) {
		// NO_WRAP keeps the output free of newlines that would break the URL; "ab" gives "YWI=".
		return Base64.encodeToString(s.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
