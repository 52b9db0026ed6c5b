package com.valmenix.Library.util;

import java.util.HashMap;

/**
 * The owned items read from the store, by sku; only purchases whose signature was verified are
 * kept.
 */
public class Inventory
{
	HashMap<String, Purchase> _purchases	= new HashMap<String, Purchase>();
	
	public Purchase getPurchase(String sku)
	{
		// null for an sku that is not owned or whose signature failed.
		return _purchases.get(sku);
	}
}
