package com.igaworks.adpopcorn.cores.popcode;

import android.content.Context;

import com.igaworks.adpopcorn.cores.common.APConfigHelper;

/**
 * The popcode module's name for APConfigHelper.getAESPuid.
 */
public class PopCodePUID {

	/**
	 * An instance method only in form; the class holds no state of its own.
	 */
	public String getAESPuid(Context context) {
		return APConfigHelper.getAESPuid(context);
	}
}
