/*
 * Drives the store billing service through the shared _service field. startSetup binds the service
 * and fills that field only when billing is supported. launchPurchaseFlow and handleActivityResult
 * pair up through _requestCode and _purchaseListener, and the async calls copy _service before
 * starting their thread. dispose clears the connection, the service and the pending purchase
 * listener. Call startSetup first: until its listener reports success, the purchase, inventory and
 * consume calls fail with BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE.
 */
package com.valmenix.Library.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * In-app billing helper over version 3 of the store's billing service: binds the service, reads
 * the owned items, launches the buy intent and consumes. Every purchase's signature is verified
 * against the public key handed to the constructor, and a purchase that fails it is refused.
 * The inventory and consume calls run on a worker thread; all listeners are called on the main
 * thread.
 */
public class IabHelper
{
	private static final String TAG								= "IabHelper";
	
	public static final int BILLING_RESPONSE_RESULT_OK				= 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED	= 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE	= 3;
	/**
	 * These codes are negative, unlike the store response codes above, so a result's code shows
	 * whether the store or this helper produced it.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION				= -1001;
	public static final int IABHELPER_BAD_RESPONSE					= -1002;
	public static final int IABHELPER_VERIFICATION_FAILED			= -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED			= -1004;
	
	/**
	 * Billing API version sent with every service call.
	 */
	static final int API_VERSION									= 3;
	static final String ITEM_TYPE_INAPP								= "inapp";
	static final String RESPONSE_CODE								= "RESPONSE_CODE";
	static final String RESPONSE_BUY_INTENT							= "BUY_INTENT";
	static final String RESPONSE_INAPP_PURCHASE_DATA				= "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE					= "INAPP_DATA_SIGNATURE";
	static final String RESPONSE_INAPP_PURCHASE_DATA_LIST			= "INAPP_PURCHASE_DATA_LIST";
	static final String RESPONSE_INAPP_SIGNATURE_LIST				= "INAPP_DATA_SIGNATURE_LIST";
	/**
	 * Key of the paging token in a getPurchases bundle; null or empty means the last page has been
	 * read.
	 */
	static final String INAPP_CONTINUATION_TOKEN					= "INAPP_CONTINUATION_TOKEN";
	
	public interface OnIabSetupFinishedListener
	{
		public void onIabSetupFinished(IabResult result);
	}
	
	public interface QueryInventoryFinishedListener
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}
	
	/**
	 * purchase is null on every failure except a failed signature check, which passes along the
	 * unverified purchase.
	 */
	public interface OnIabPurchaseFinishedListener
	{
		public void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}
	
	/**
	 * The purchase comes first here, unlike in the purchase listener.
	 */
	public interface OnConsumeFinishedListener
	{
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}
	
	private Context _context;
	private String _publicKey;
	private boolean _debug											= false;
	/**
	 * Set only after isBillingSupported answers OK. It is null before setup, after dispose and
	 * after the service disconnects.
	 */
	private IInAppBillingService _service							= null;
	/**
	 * Non-null while a bind is in place; onServiceConnected checks it so that a connection
	 * arriving after dispose is ignored.
	 */
	private ServiceConnection _connection							= null;
	/**
	 * Posts results from the worker threads back to the main thread.
	 */
	private Handler _handler										= new Handler(Looper.getMainLooper());
	/**
	 * Together with _purchaseListener this is the one pending purchase flow; a second launch
	 * before the first returns replaces both.
	 */
	private int _requestCode;
	private OnIabPurchaseFinishedListener _purchaseListener			= null;
	
	public IabHelper(Context ctx, String base64PublicKey)
	{
		// The application context is kept, so holding the helper keeps no activity alive.
		_context													= ctx.getApplicationContext();
		_publicKey													= base64PublicKey;
	}
	
	public void enableDebugLogging(boolean enable)
	{
		_debug														= enable;
	}
	
	private void log(String msg)
	{
		if (_debug)
			Log.d(TAG, msg);
	}
	
	/**
	 * The result arrives later through listener, on the main thread where onServiceConnected runs.
	 * A failed bind reports at once, before this method returns.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		_connection = new ServiceConnection()
		{
			public void onServiceDisconnected(ComponentName name)
			{
				// After a disconnect, later calls report billing unavailable. If the system
				// reconnects, onServiceConnected runs again and the setup listener is called a
				// second time.
				_service											= null;
			}
			
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				if (_connection == null) return;	// disposed meanwhile
				
				IInAppBillingService service						= IInAppBillingService.Stub.asInterface(binder);
				int response;
				try {
					// Asks whether version 3 in-app billing is supported for this package; a
					// remote failure is turned into IABHELPER_REMOTE_EXCEPTION.
					response = service.isBillingSupported(API_VERSION, _context.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response										= IABHELPER_REMOTE_EXCEPTION;
				}
				// Only a store that supports billing is used afterwards.
				if (response == BILLING_RESPONSE_RESULT_OK)
					_service										= service;
				log("Setup finished: " + response);
				// The listener hears every outcome, unsupported billing included. For example,
				// response 3 gives a failed IabResult whose message ends in "(response: 3)".
				listener.onIabSetupFinished(new IabResult(response, "Billing setup"));
			}
		};
		
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Restricts the bind to the com.android.vending package, as service intents on recent
		// Android versions must be explicit.
		intent.setPackage("com.android.vending");
		if (!_context.bindService(intent, _connection, Context.BIND_AUTO_CREATE))
		{
			// No binding exists, so dispose will not try to unbind it.
			_connection												= null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"));
		}
	}
	
	public void dispose()
	{
		log("Disposing");
		if (_connection != null)
			_context.unbindService(_connection);
		_connection													= null;
		_service													= null;
		// With the listener gone, a later handleActivityResult returns false.
		_purchaseListener											= null;
	}
	
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
	{
		// Copied on the calling thread so the worker uses one service reference even if dispose
		// runs meanwhile; a null copy ends as billing unavailable.
		final IInAppBillingService service							= _service;
		new Thread(new Runnable()
		{
			public void run()
			{
				// queryPurchases fills this even when it fails part way, so the listener may get a
				// partial inventory together with a failed result.
				final Inventory inventory							= new Inventory();
				final IabResult result								= queryPurchases(service, inventory);
				_handler.post(new Runnable()
				{
					public void run()
					{
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}).start();
	}
	
	// Reads the owned items into the inventory, page by page; an item whose signature fails is
	// left out and the result reports the failure.
	private IabResult queryPurchases(IInAppBillingService service, Inventory inventory)
	{
		if (service == null)
			return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing not set up");
		
		boolean verified											= true;
		// null asks for the first page; each reply's continuation token asks for the next.
		String token												= null;
		try {
			do {
				Bundle owned = service.getPurchases(API_VERSION, _context.getPackageName(), ITEM_TYPE_INAPP, token);
				int response										= owned.getInt(RESPONSE_CODE);
				if (response != BILLING_RESPONSE_RESULT_OK)
					return new IabResult(response, "Error reading owned items");
				
				ArrayList<String> data								= owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatures						= owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
				// Each data entry pairs with the signature at the same index, so lists of unequal
				// length cannot be paired.
				if (data == null || signatures == null || data.size() != signatures.size())
					return new IabResult(IABHELPER_BAD_RESPONSE, "Bad owned item lists");
				
				for (int i = 0; i < data.size(); i++)
				{
					if (verifyPurchase(data.get(i), signatures.get(i)))
					{
						Purchase purchase							= new Purchase(data.get(i), signatures.get(i));
						// Keyed by sku, so a sku seen twice keeps the later purchase.
						inventory._purchases.put(purchase.getSku(), purchase);
					}
					else
					{
						log("Signature verification failed: " + data.get(i));
						// Reading goes on with the remaining items; the failure is reported only
						// after every page has been read.
						verified									= false;
					}
				}
				token												= owned.getString(INAPP_CONTINUATION_TOKEN);
			} while (token != null && !token.equals(""));
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception reading owned items");
		} catch (JSONException e) {
			// Thrown by the Purchase constructor when an entry that passed the signature check is
			// not valid JSON.
			return new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data");
		}
		
		// The verification failure outranks success, but the verified items stay in the inventory.
		if (!verified)
			return new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed");
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory read");
	}
	
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload)
	{
		if (_service == null)
		{
			// Reported at once on the caller's thread, with no purchase.
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing not set up"), null);
			return;
		}
		
		try {
			Bundle buy = _service.getBuyIntent(API_VERSION, _context.getPackageName(), sku, ITEM_TYPE_INAPP, developerPayload);
			int response											= buy.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK)
			{
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
				return;
			}
			
			PendingIntent pendingIntent								= buy.getParcelable(RESPONSE_BUY_INTENT);
			// Both values are stored before the intent starts so that handleActivityResult can
			// recognise the result.
			_requestCode											= requestCode;
			_purchaseListener										= listener;
			log("Launching buy intent for " + sku);
			// The result comes back through the activity's onActivityResult, which must pass it on
			// to handleActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// The flow never started, so nothing should wait for its result.
			_purchaseListener										= null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send buy intent"), null);
		} catch (RemoteException e) {
			// Only getBuyIntent throws this, and it runs before any pending state is stored.
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception launching purchase"), null);
		}
	}
	
	/**
	 * Returns true when the result belongs to the purchase flow launched with this request code;
	 * its listener then gets the outcome.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result with a different request code, or one arriving when no flow is pending, is left
		// for the caller's other handlers.
		if (requestCode != _requestCode || _purchaseListener == null)
			return false;
		
		OnIabPurchaseFinishedListener listener						= _purchaseListener;
		// Cleared before any callback, so each flow reports exactly once.
		_purchaseListener											= null;
		
		if (data == null)
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data"), null);
			return true;
		}
		
		// A missing RESPONSE_CODE extra counts as OK.
		int response												= data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		String purchaseData											= data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature											= data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		
		// There are three outcomes. Both the activity and the store report OK. Or the activity
		// reports OK but the store does not; for example, code 7 gives "Purchase failed (response:
		// 7)". Or the activity reports anything else, which is treated as a user cancel with code
		// 1.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK)
		{
			Purchase purchase;
			try {
				// Parsed before verification so that a failed check can still hand the purchase to
				// the listener. Null or malformed JSON ends in the catch.
				purchase											= new Purchase(purchaseData, signature);
			} catch (Exception e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data"), null);
				return true;
			}
			if (!verifyPurchase(purchaseData, signature))
			{
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed"), purchase);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful"), purchase);
		}
		else if (resultCode == Activity.RESULT_OK)
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed"), null);
		else
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase canceled"), null);
		return true;
	}
	
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		// Snapshot of the service, as in queryInventoryAsync.
		final IInAppBillingService service							= _service;
		new Thread(new Runnable()
		{
			public void run()
			{
				IabResult result;
				try {
					if (service == null)
						result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing not set up");
					else if (purchase._token.equals(""))
						result = new IabResult(IABHELPER_BAD_RESPONSE, "No purchase token for " + purchase.getSku());
					else
						result = new IabResult(service.consumePurchase(API_VERSION, _context.getPackageName(), purchase._token), "Consume " + purchase.getSku());
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception consuming " + purchase.getSku());
				}
				final IabResult consumed							= result;
				_handler.post(new Runnable()
				{
					public void run()
					{
						listener.onConsumeFinished(purchase, consumed);
					}
				});
			}
		}).start();
	}
	
	// SHA1withRSA over the purchase JSON with the X.509 public key given in Base64; any fault (a
	// key that does not decode, a missing signature) refuses the purchase.
	private boolean verifyPurchase(String data, String signature)
	{
		try {
			// The public key is decoded again on every check.
			X509EncodedKeySpec spec								= new X509EncodedKeySpec(Base64.decode(_publicKey, Base64.DEFAULT));
			Signature verifier									= Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(spec));
			// The signature covers the exact JSON text as UTF-8, so the string must be checked as
			// the store sent it.
			verifier.update(data.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			log("Signature check failed: " + e);
			return false;
		}
	}
}
