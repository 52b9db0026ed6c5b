/*
 * Global counters kept in static fields and shared by all callers in the process.
 */
package com.igaworks.adpopcorn.cores.common;

public class APCampaignSequence {

	public static int SEQUENCE = 0;
	public static int LIST_SEQUENCE = 0;
	public static int STATUS_VERSION = 0;
	
	public APCampaignSequence() {}
	
	/**
	 * Post-increment returns the current value and then advances it, so the first call returns 0
	 * and the next returns 1.
	 */
	public static int GetSeq() {
		return SEQUENCE++;	
	}
	
	public static int GetListSeq(){
		return LIST_SEQUENCE++;
	}
}
