/*
 * Parses a JSON result string and forwards its IsTest, Result, ResultCode and ResultMsg values to
 * a callback on the bridge activity. The constructor wraps the input in brackets so it parses as
 * an array. Each of the three parse methods keeps the last element, reads the four keys into
 * fields and calls its own activity callback. A failure such as bad JSON or a missing key goes to
 * the catch block, which reports code 0 with the message "Exception" to the activity, or shows a
 * Toast when there is no activity.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.igaworks.adpopcorn.activity.ApAbstractBridgeActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class APListSchemeJsonParser {
	private String jsonString = "";
	private boolean isResult;
	private boolean isTest;
	private int resultCode;
	private String resultMsg;
	private ApAbstractBridgeActivity apWebviewAct;
	private Context context;

	
	public APListSchemeJsonParser(String jsonStr, ApAbstractBridgeActivity act, Context context) {
		// Bracket wrapping turns "{...}" into a one-element array; several comma-separated objects
		// become several elements, of which only the last is used.
		jsonString = "[" + jsonStr +"]";
		apWebviewAct = act;
		this.context = context;
	}
	
	public void schemeJsonParser(){
		try {
			JSONArray jsonArray = new JSONArray(jsonString);	
			
			JSONObject m = new JSONObject();				

			// Only the last element survives the loop; an empty input gives "[]", so m stays an
			// empty object, the first getBoolean throws and the catch path runs.
			for (int i = 0; i < jsonArray.length(); i++) {
				m = jsonArray.getJSONObject(i);				
			}
			
			if(m != null)
			{
				isTest = m.getBoolean("IsTest");
				isResult = m.getBoolean("Result");
				resultCode = m.getInt("ResultCode"); 
				resultMsg = m.getString("ResultMsg");
				
				// Fields are set before the callback, so the getters reflect this parse even if
				// the callback throws; a null activity throws here and lands in the catch, which
				// then shows the Toast.
				apWebviewAct.getSchemeCallback(isTest, isResult, resultCode, resultMsg);
				
				Log.d("[ADPOPCORN]","[SCHEME] SchemeParser" 
						+ isTest + " // " 
						+ isResult + " // " 
						+ resultCode + " // " 
						+ resultMsg);
				
			}
		} catch (Exception e) {
			// The isTest and isResult passed here are whatever was parsed before the failure, or
			// false if nothing was.
			if(apWebviewAct != null){
				apWebviewAct.getSchemeCallback(isTest, isResult, 0, "Exception");
			}else{
				Toast.makeText(context, "문제가 발생했습니다. 다시 시도해 주세요.", 3).show();
			}
			
		}	
	}
	
	/**
	 * Same flow as schemeJsonParser, but it reports to getReSchemeCallback.
	 */
	public void re_schemeJsonParser(){
		try {
			JSONArray jsonArray = new JSONArray(jsonString);	
			
			JSONObject m = new JSONObject();				

			for (int i = 0; i < jsonArray.length(); i++) {
				m = jsonArray.getJSONObject(i);				
			}
			
			if(m != null)
			{
				isTest = m.getBoolean("IsTest");
				isResult = m.getBoolean("Result");
				resultCode = m.getInt("ResultCode"); 
				resultMsg = m.getString("ResultMsg");
				
				apWebviewAct.getReSchemeCallback(isTest, isResult, resultCode, resultMsg);
				
				Log.d("[ADPOPCORN]","[SCHEME] reSchemeParser" 
						+ isTest + " // " 
						+ isResult + " // " 
						+ resultCode + " // " 
						+ resultMsg);
				
			}
		} catch (Exception e) {
			if(apWebviewAct != null){
				apWebviewAct.getReSchemeCallback(isTest, isResult, 0, "Exception");
			}else{
				Toast.makeText(context, "문제가 발생했습니다. 다시 시도해 주세요.", 3).show();
			}
			
		}	
	}
	
	/**
	 * Same flow, reporting to getResultRewardCompleteRequest; on failure it always sends false for
	 * both flags instead of partly parsed values.
	 */
	public void GetRewardCompleteResultJsonParser(){
		try {
			JSONArray jsonArray = new JSONArray(jsonString);	
			
			JSONObject m = new JSONObject();				

			for (int i = 0; i < jsonArray.length(); i++) {
				m = jsonArray.getJSONObject(i);				
			}
			
			if(m != null)
			{
				isTest = m.getBoolean("IsTest");
				isResult = m.getBoolean("Result");
				resultCode = m.getInt("ResultCode"); 
				resultMsg = m.getString("ResultMsg");
				
				apWebviewAct.getResultRewardCompleteRequest(isTest, isResult, resultCode, resultMsg);
				
				Log.d("[ADPOPCORN]","[SCHEME] RewardCompleteParser" 
						+ isTest + " // " 
						+ isResult + " // " 
						+ resultCode + " // " 
						+ resultMsg);
				
			}
		} catch (Exception e) {
			if(apWebviewAct != null){
				apWebviewAct.getResultRewardCompleteRequest(false, false, 0, "Exception");
			}else{
				Toast.makeText(context, "문제가 발생했습니다. 다시 시도해 주세요.", 3).show();
			}
			
		}	
	}
	
	/**
	 * The getters return false, 0 or null until a parse has set the fields, and afterwards the
	 * values from the latest parse.
	 */
	public boolean getIsResult(){
		return isResult;
	}
	
	public boolean getIsTest(){
		return isTest;
	}
	
	public int getResultCode(){
		return resultCode;
	}
	
	public String getResultMsg(){
		return resultMsg;
	}

}
