package com.valmenix.Library.util;

/**
 * Outcome of an in-app billing operation: the store's response code (0 is success) or one of
 * IabHelper's own negative codes, with a message.
 */
public class IabResult
{
	int _response;
	String _message;
	
	public IabResult(int response, String message)
	{
		_response			= response;
		// The code is added to the message: "Inventory read (response: 0)".
		_message			= message + " (response: " + response + ")";
	}
	
	public boolean isSuccess()
	{
		// Only 0 is success; every store error and every negative helper code is a failure.
		return _response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}
	
	public boolean isFailure()
	{
		return !isSuccess();
	}
	
	public String toString()
	{
		return "IabResult: " + _message;
	}
}
