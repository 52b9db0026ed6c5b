/*
 * Parses one popcode JSON response and keeps its Result, ResultCode, PopCode and ResultMsg for the
 * getters. The constructor only stores and logs the text; the fields stay at false, 0 and null
 * until AnalyzeActivateResponse fills them, so it must run before the getters. Every step,
 * including each getter call, writes a verbose log line through PopCodeLogger.
 */
package com.igaworks.adpopcorn.cores.popcode;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopCodeJsonParserModel {

	private final String ADPOPCORN_PARSER_TAG = "[POPCODE]";
	private StackTraceElement[] Trace;

	private PopCodeLogger popcodeLog;
	private String logMessage;
	private String activateResponse;

	private final String RESULT = "Result";
	private final String RESULTCODE = "ResultCode";
	private final String POPCODE = "PopCode";
	private final String RESULTMESSAGE = "ResultMsg";

	private boolean result;
	private int resultCode;
	private String popcode;
	private String resultMsg;
	
	public PopCodeJsonParserModel(String actResponse){
		// Wrapping in brackets lets a single JSON object be read as a one-element array.
		this.activateResponse = "[" + actResponse + "]";
		this.popcodeLog = new PopCodeLogger();		
		this.logMessage = "Activate ADPopcorn Response = " + this.activateResponse;
		// Each log call takes a fresh stack trace, so the logger is handed the current call stack.
		Trace = new Throwable().getStackTrace();
		popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, Log.VERBOSE);		
	}
	/**
	 * Returns 1 when Result is true and ResultCode is 1, the code itself for 100, 1000, 1100 or
	 * 4900, and 100 for any other code or a false Result; e.g. true with code 200 gives 100.
	 * Fields read before a failure stay set.
	 */
	public int AnalyzeActivateResponse() throws JSONException{
		
		int mOutputErrorCode = 1;
		
		try {				
			JSONArray arr = new JSONArray(this.activateResponse);
			JSONObject jsonObj = new JSONObject();
			
			// The loop leaves jsonObj as the last element; an empty response gives "[]", so
			// jsonObj stays empty and getBoolean below throws.
			for(int i = 0; i < arr.length(); i++) {
				jsonObj = arr.getJSONObject(i);
			}

			// A missing or mistyped key throws JSONException, which is logged and rethrown to the
			// caller.
			this.result = jsonObj.getBoolean(RESULT);
			this.resultCode = jsonObj.getInt(RESULTCODE);
			this.popcode = jsonObj.getString(POPCODE);
			this.resultMsg = jsonObj.getString(RESULTMESSAGE);
			
			if(result == true){
				this.logMessage = "Result = " + String.valueOf(this.result);
				Trace = new Throwable().getStackTrace();
				popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, Log.VERBOSE);
				switch (this.resultCode) {
				case 1:
					this.logMessage = "Error Code = " + String.valueOf(1);
					Trace = new Throwable().getStackTrace();
					popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, Log.VERBOSE);
					break;
				case 100:
					mOutputErrorCode = 100;
					this.logMessage = "Error Code = " + String.valueOf(mOutputErrorCode);
					Trace = new Throwable().getStackTrace();
					popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, Log.VERBOSE);
					break;
				case 1000:
					mOutputErrorCode = 1000;
					this.logMessage = "Error Code = " + String.valueOf(mOutputErrorCode);
					Trace = new Throwable().getStackTrace();
					popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, Log.VERBOSE);
					break;
				case 1100:
					mOutputErrorCode = 1100;
					this.logMessage = "Error Code = " + String.valueOf(mOutputErrorCode);
					Trace = new Throwable().getStackTrace();
					popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, Log.VERBOSE);
					break;
				case 4900:
					mOutputErrorCode = 4900;
					this.logMessage = "Error Code = " + String.valueOf(mOutputErrorCode);
					Trace = new Throwable().getStackTrace();
					popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, Log.VERBOSE);
					break;				
				default:
					// 무조건 100번으로 내려간디...
					this.logMessage = "Undefined Error Code";
					Trace = new Throwable().getStackTrace();
					popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, Log.VERBOSE);
					
					mOutputErrorCode = 100;
					this.logMessage = "Error Code = " + String.valueOf(mOutputErrorCode);
					popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, Log.VERBOSE);
					break;
				}																		
			}else{				
				// The log text is "Result" and the value with no separator, e.g. "Resultfalse".
				this.logMessage = RESULT + String.valueOf(this.result);
				Trace = new Throwable().getStackTrace();
				popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, Log.VERBOSE);
			 	
				mOutputErrorCode = 100;
				this.logMessage = "Error Code = " + String.valueOf(mOutputErrorCode);
				popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, Log.VERBOSE);				
			}	
		} catch (JSONException e) {
			e.printStackTrace();	
			
			this.logMessage = "JSONException";
			Trace = new Throwable().getStackTrace();
			popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, 0);			
			// Rethrown after logging so the caller's catch reports the failure.
			throw e;
		}
		return mOutputErrorCode;
	}
	
	public boolean GetResponseResult(){
		this.logMessage = "mResult = " + String.valueOf(this.result);
		Trace = new Throwable().getStackTrace();
		popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, Log.VERBOSE);		
		return this.result;		
	}
	public int GetResponseResultCode(){		
		this.logMessage = "mResultCode = " + String.valueOf(this.resultCode);
		Trace = new Throwable().getStackTrace();
		popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, Log.VERBOSE);
		return this.resultCode;
	}	
	/**
	 * Null if AnalyzeActivateResponse has not run or threw before reaching PopCode.
	 */
	public String GetResponsePopcode(){
		this.logMessage = "mPopCode = " + this.popcode;
		Trace = new Throwable().getStackTrace();
		popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, Log.VERBOSE);		
		return this.popcode;
	}	
	public String GetResponseResultMsg(){
		this.logMessage = "mResultMsg = " + this.resultMsg;
		Trace = new Throwable().getStackTrace();
		popcodeLog.Logging(ADPOPCORN_PARSER_TAG, Trace, logMessage, Log.VERBOSE);
		return this.resultMsg;
	}
}
