/*
 * Stand-in for the store's in-app billing service (version 3), the AIDL interface an in-app
 * billing helper binds to. Stub.asInterface hands back the one stand-in service whatever binder
 * it is given (null included). It answers unpaid:
 * - isBillingSupported: 0 (OK) for any type.
 * - getPurchases: Bundle with RESPONSE_CODE 0 and the lists INAPP_PURCHASE_ITEM_LIST (skus),
 *   INAPP_PURCHASE_DATA_LIST (purchase JSON) and INAPP_DATA_SIGNATURE_LIST (signatures) of the
 *   items owned; for type "inapp" nothing is owned unless a test marked it, for other types
 *   nothing at all. No INAPP_CONTINUATION_TOKEN: everything comes in one answer.
 * - getBuyIntent: Bundle with RESPONSE_CODE 1 (user cancelled) and no BUY_INTENT, so a buy is
 *   never paid; 7 (item already owned) for a marked item.
 * - consumePurchase: 8 (item not owned) unless the token is the "purchaseToken" in the JSON of a
 *   marked item, which is then consumed (no longer owned) with 0.
 * Only a test marks an item owned, with Stub.markOwned; Stub.clearOwned forgets them all.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public interface IInAppBillingService {
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	public static abstract class Stub implements IInAppBillingService {
		private static final IInAppBillingService SERVICE = new Unpaid();
		/* sku -> {purchase JSON, signature} of the items a test marked owned */
		private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

		public static IInAppBillingService asInterface(IBinder binder) {
			return SERVICE;
		}

		/* For tests only: marks sku owned ("inapp") with this purchase JSON and signature. */
		public static synchronized void markOwned(String sku, String purchaseJson, String signature) {
			owned.put(sku, new String[] { purchaseJson, signature });
		}

		/* For tests only: nothing is owned any more. */
		public static synchronized void clearOwned() {
			owned.clear();
		}

		private static final class Unpaid extends Stub {
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return 0;
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				ArrayList<String> skus = new ArrayList<String>();
				ArrayList<String> data = new ArrayList<String>();
				ArrayList<String> signatures = new ArrayList<String>();
				synchronized (Stub.class) {
					if ("inapp".equals(type)) {
						for (Map.Entry<String, String[]> item : owned.entrySet()) {
							skus.add(item.getKey());
							data.add(item.getValue()[0]);
							signatures.add(item.getValue()[1]);
						}
					}
				}
				Bundle bundle = new Bundle();
				bundle.putInt("RESPONSE_CODE", 0);
				bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
				bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
				bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
				return bundle;
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				Bundle bundle = new Bundle();
				synchronized (Stub.class) {
					bundle.putInt("RESPONSE_CODE", owned.containsKey(sku) ? 7 : 1);
				}
				return bundle;
			}

			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				synchronized (Stub.class) {
					for (Iterator<String[]> it = owned.values().iterator(); it.hasNext();) {
						JSONObject json;
						try {
							json = new JSONObject(it.next()[0]);
						} catch (Exception e) {
							continue;
						}
						if (purchaseToken != null && purchaseToken.equals(json.optString("purchaseToken", null))) {
							it.remove();
							return 0;
						}
					}
				}
				return 8;
			}
		}
	}
}
