/*
 * Stand-in for KT in-app billing's result listener.
 */
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
	void OnResultPurchase(String purchase_id, String app_id, String digital_id);

	void OnResultFileURL(String digital_id, String file_url);

	void OnResultOLDAPI(String digital_id, String file_url);

	void OnError(String digital_id, String msg);

	void OnResultAPI(String method, Response response);
}
