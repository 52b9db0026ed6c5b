package com.igaworks.adpopcorn.cores.common;

/**
 * Changing SDK_VERSION changes the version every parameter query reports.
 */
public class APUpdateLog {

	/**
	 * Sent as "version" with every parameter query (AdPOPcornParameter) and logged at start.
	 */
	public static final String SDK_VERSION = "2.1.0";
}
