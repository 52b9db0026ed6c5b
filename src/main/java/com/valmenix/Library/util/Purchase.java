/*
 * Parses the purchase JSON once, in the constructor. It keeps the order id, the productId as sku
 * and the purchase token, plus the raw JSON and the signature for later verification. A missing
 * field reads as an empty string, and text that is not a JSON object throws JSONException.
 */
package com.valmenix.Library.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: the purchase JSON and its signature.
 */
public class Purchase
{
	String _orderId;
	String _sku;
	String _token;
	String _originalJson;
	String _signature;
	
	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
	{
		JSONObject o			= new JSONObject(jsonPurchaseInfo);
		_orderId				= o.optString("orderId");
		_sku					= o.optString("productId");
		_token					= o.optString("purchaseToken");
		_originalJson			= jsonPurchaseInfo;
		_signature				= signature;
	}
	
	public String getOrderId() { return _orderId; }
	public String getSku() { return _sku; }
	public String getOriginalJson() { return _originalJson; }
	public String getSignature() { return _signature; }
}
