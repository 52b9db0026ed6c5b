package com.igaworks.adpopcorn.cores.common;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the PUID the server receives: the device id AES-encrypted with this SDK's key, as lower
 * case hex. The same id always gives the same PUID.
 */
public class APAESGetPuid {

	/**
	 * The PUID depends only on the id and this key, so changing the key changes every PUID already
	 * sent.
	 */
	private static final byte[] KEY = "valmenixAPpuid16".getBytes();

	public static String encrypt(String plain) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));

		StringBuilder sb = new StringBuilder();
		for(byte b : encrypted)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
