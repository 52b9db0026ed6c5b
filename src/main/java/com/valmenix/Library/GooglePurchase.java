package com.valmenix.Library;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.valmenix.Library.util.IabHelper;
import com.valmenix.Library.util.IabResult;
import com.valmenix.Library.util.Inventory;
import com.valmenix.Library.util.Purchase;

import java.util.Vector;

/**
 * Google Play billing through IabHelper for up to PRODUCT_COUNT product IDs. Purchases reported as
 * successful stay in _purchaseList until Complete consumes them.
 */
public class GooglePurchase 
{
	public static final int PRODUCT_COUNT				= 10;
	
	public Activity _activity							= null;
	public InAppPurchaseManager _callback				= null;
	public String _pID[]								= new String[PRODUCT_COUNT];
	public String _userID								= "";
	
    IabHelper mHelper;
	private Handler  _purchaseHandler;
	
	public GooglePurchase( Activity inActivity , InAppPurchaseManager inCallback )
	{
		// 액티비티와 콜백 설정
		_activity										= inActivity;		
		_callback										= inCallback;
		
		// An empty string marks an unused slot, and the inventory check skips it.
		for( int i = 0 ; i < PRODUCT_COUNT ; i++ )
			_pID[i]		= "";
		
	}
	
	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        {
            System.out.println("Query inventory finished.");
            // A null mHelper means Destroy has run, so late callbacks do nothing.
            if (mHelper == null) return;

            if (result.isFailure()) {
                System.out.println("Failed to query inventory: " + result);
                return;
            }
            
            // Only the first unconsumed purchase found is reported in a pass; any others are not
            // reported by this query.
            for( int i = 0 ; i < PRODUCT_COUNT ; i++ )
    		{
            	if( _pID[i].equals("") == false )
            	{
		            // Is there an unconsumed purchase of this product?
		            Purchase uncomsumed = inventory.getPurchase( _pID[i] );
		            if (uncomsumed != null) 
		            {
		                System.out.println("find inventory !!! + id : " + _pID[i]);
		                verifyDeveloperPayload(uncomsumed);
		                return;
		            }
            	}
    		}
        }
    };
	
	// Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
    {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
            System.out.println("Purchase finished: " + result + ", purchase: " + purchase);
            // After Destroy, a finishing purchase is reported to the callback as a failure.
            if (mHelper == null) 
            {
            	_callback.onPurchaseFailure();
            	return;
            }

            if (result.isFailure()) 
            {
                System.out.println("Error purchasing: " + result);
                _callback.onPurchaseFailure();                
                return;
            }

            // The purchase is not consumed here; it is held until Complete, so the game can grant
            // it first.
            verifyDeveloperPayload(purchase);
        }
    };
    
    public Vector _purchaseList = new Vector();
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
    {
        public void onConsumeFinished(Purchase purchase, IabResult result) 
        {
            System.out.println("Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (mHelper == null) return;

            if (!result.isSuccess()) 
            {
                System.out.println("Error while consuming: " + result);
            }
        }
    };
	
	public void Initialize(String inUserID, String inLisenceKey)
	{
		_userID	= inUserID;
		
	    // Must run before Purchase, Complete or handleActivityResult, which all use mHelper. The
	    // inventory query starts only after setup succeeds.
	    mHelper = new IabHelper(_activity, inLisenceKey);
	    mHelper.enableDebugLogging(true);

	    // Start setup. This is asynchronous and the specified listener
	    // will be called once setup completes.
	    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
	    {
	        public void onIabSetupFinished(IabResult result) 
	        {
	            if (!result.isSuccess()) 
	            {
	                // Oh noes, there was a problem.	                
	                System.out.println("Problem setting up in-app billing: " + result);
	                return;
	            }

	            // Have we been disposed of in the meantime? If so, quit.
	            if (mHelper == null) return;

	            // IAB is fully set up. Now, let's get an inventory of stuff we own.
	            mHelper.queryInventoryAsync(mGotInventoryListener);
	        }
	    });		
	}
	
	/**
	 * Index must be 0 to PRODUCT_COUNT - 1 (0..9); any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void SetProductID(int Index, String PRODUCT_ID)
	{
		// 스토어에서 제공되는 상품 ID 설정
		_pID[Index]	= PRODUCT_ID;	
	}
	
	public void Destroy() 
	{
	    if (mHelper != null)
	    {
	    	mHelper.dispose();
	    	mHelper = null;
	    }
	}	
	
	static final int RC_REQUEST = 10001; // arbitrary request code for the purchase dialog
	
	public void Purchase(String itemid, String inUserID)
	{
        System.out.println("itemid : " + itemid);
		// inUserID is passed as the extra data of the purchase flow; the result arrives through
		// handleActivityResult.
		mHelper.launchPurchaseFlow( _activity, itemid, RC_REQUEST, mPurchaseFinishedListener, inUserID );
	}
	
	boolean verifyDeveloperPayload(Purchase p) 
	{
	    if( p != null )
	    	_purchaseList.add(p);
	    
	    System.out.println("success pay!!!");
	    _callback.onPurchaseSuccess( p.getOrderId(), p.getSku(), p.getOriginalJson(), p.getSignature() );

	    return true;
	}
	
	public void Complete(String CT_ID)
	{
		// 지불 완료된 상품을 소비처리
        for( int i = 0 ; i < _purchaseList.size() ; i++ )
        {
        	Purchase p	= (Purchase)_purchaseList.get(i);
        	if( p != null )
        	{
        		System.out.println("Consuming iap");
        		mHelper.consumeAsync( p, mConsumeFinishedListener);
        		_purchaseList.remove(i);
        		break;
        	}
        }
	}
	
	/**
	 * The activity must forward its results here, or mPurchaseFinishedListener never fires.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Pass on the activity result to the helper for handling
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}
}
