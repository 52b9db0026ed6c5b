/*
 * Routes purchase requests to a backend chosen by store type. KOREA and GLOBAL go through
 * GooglePurchase, while KT starts GameIAPActivity and hands it this object as its static callback.
 * The usual call order is constructor, InitializeUserID, SetProductID, BuyProduct, then Complete.
 * BuyProduct and Complete save their arguments in fields and post the work to a Handler. Results
 * come back through the onPurchase methods, which forward them to native code.
 */
package com.valmenix.Library;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.valmenix.moc.kt.GameIAPActivity;

public class InAppPurchaseManager 
{
	/**
	 * Store type codes given to the constructor and passed on to nativePurchaseInit.
	 */
	public static final int STORE_TYPE_KOREA		= 1;
	public static final int STORE_TYPE_GLOBAL		= 2;
	public static final int STORE_TYPE_KT			= 3;
	
	private Activity _main;
	
	/**
	 * Read by the posted runnables; a second BuyProduct call before the first runs overwrites
	 * them, so both runnables use the latest values.
	 */
	public String _pID 								= "";
	public String _uID 								= "";
	public String _orderID 							= "";
	public int _storeType							= STORE_TYPE_KOREA;
	
	public GooglePurchase _google;
	
	private Handler _purchaseHandler;
	
	public boolean _check;
	
	public InAppPurchaseManager(Activity activity, int storetype)
	{
		_main = activity;
		_storeType = storetype;
		
		// The Handler binds to the Looper of the constructing thread, which must have one; every
		// posted runnable runs there.
		_purchaseHandler = new Handler();
		
		switch( _storeType)
		{
		case STORE_TYPE_KOREA:
		// KOREA falls through to GLOBAL, so both create a GooglePurchase; for KT, _google stays
		// null.
		case STORE_TYPE_GLOBAL:	_google = new GooglePurchase(_main, this);
			break;
		case STORE_TYPE_KT:	
			GameIAPActivity._callback = this;
			break;
		}
		
		nativePurchaseInit(storetype);
	}
	
	/**
	 * Only the two Google store types start the asynchronous billing setup; for KT this does
	 * nothing.
	 */
	public void InitializeUserID(String uid)
	{
		switch(_storeType)
		{
		case STORE_TYPE_KOREA:
			System.out.println("korea");
			String publickey	= "YOUR_KOREA_STORE_PUBLIC_KEY";
			_google.Initialize(uid, publickey);
			break;
		case STORE_TYPE_GLOBAL:	// 구글플레이
			System.out.println("global");
			String publickey2	= "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
			_google.Initialize(uid, publickey2);
			break;
		}
	}
	
	/**
	 * index must be below GooglePurchase.PRODUCT_COUNT (10), or the array store throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void SetProductID(int index, String pID)
	{
		switch(_storeType)
		{
		case STORE_TYPE_KOREA:		_google.SetProductID( index, pID );
			break;
		case STORE_TYPE_GLOBAL:		_google.SetProductID( index, pID );
			break;
		case STORE_TYPE_KT:
			break;
		}
	}
	
	public void BuyProduct(String pID, String uid)
	{
		_pID = pID;
		_uID = uid;
		_purchaseHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				switch(_storeType)
				{
				case STORE_TYPE_KOREA:		_google.Purchase( _pID, _uID );				
					break;
				case STORE_TYPE_GLOBAL:		_google.Purchase( _pID, _uID );
					break;
				case STORE_TYPE_KT:
					{
						// The product ID reaches GameIAPActivity through a static field set before
						// the activity starts.
						GameIAPActivity.pID = _pID;
						Intent intent = new Intent( _main, GameIAPActivity.class);
						_main.startActivity(intent);
					}
					break;
				}				
			}	
		});
	}
	
	/**
	 * GooglePurchase.Complete consumes the first stored purchase in its list; the order ID is not
	 * used to pick it.
	 */
	public void Complete(String orderID)
	{
		_orderID = orderID;
		_purchaseHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				switch(_storeType)
				{
				case STORE_TYPE_KOREA:		_google.Complete(_orderID);
					break;
				case STORE_TYPE_GLOBAL:		_google.Complete(_orderID);
					break;
				case STORE_TYPE_KT:
					break;
				}
			}	
		});
	}
	
	public void release()
	{
		if(_purchaseHandler != null)
			_purchaseHandler = null;
		
		if(_google != null)
		{
			// Disposes the billing helper; afterwards _google is null.
			_google.Destroy();
			_google = null;
		}
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return _google.handleActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Passes the order ID, SKU, original JSON and signature from the store backend to native code.
	 */
	public void onPurchaseSuccess( String aESICSID, String aESPID, String originData, String signature )
	{
		nativePurchaseCallbackSuccess(aESICSID, aESPID, originData, signature);
	}
	
	public void onPurchaseRestore()
	{
		nativePurchaseCallbackRestore();
	}
	
	public void onPurchaseFailure()
	{
		nativePurchaseCallbackFailure();
	}
	
	private native void nativePurchaseInit(int storetype);
	private native void nativePurchaseCallbackSuccess( String aESICSID, String aESPID, String originData, String signature );
	private native void nativePurchaseCallbackRestore();
	private native void nativePurchaseCallbackFailure();
	private native void nativePurchaseCallbackComplete(String aESICSID, String aESPID);
}
