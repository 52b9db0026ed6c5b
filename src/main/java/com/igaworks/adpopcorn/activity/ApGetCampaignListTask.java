/*
 * Downloads the campaign list off the UI thread by POSTing the SDK's base64 parameter string. On
 * the UI thread it then parses the JSON response into the SDK's campaign list. The outcome goes
 * out as a broadcast intent and, when a Handler was given, as a message: 101 for success, 102 for
 * failure or server error, 103 for a timeout. doInBackground sets the downloading flag on the
 * shared parameter object and onPostExecute clears it. A null result marks a failed request, and
 * serverTimeout tells timeouts apart from other errors.
 */
package com.igaworks.adpopcorn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.igaworks.adpopcorn.cores.AdPOPcornParameter;
import com.igaworks.adpopcorn.cores.listview.APListJsonParser;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class ApGetCampaignListTask extends AsyncTask<Void, Object, String>{

	private String TAG = ApGetCampaignListTask.class.getSimpleName();
	private Context context;
	private AdPOPcornParameter params;
	private String httpResponseString = "";
	/**
	 * When false, every failure is reported as the FAIL broadcast. When true, failures become the
	 * ALERT or SERVER_ERROR broadcasts.
	 */
	private boolean ErrorPopup = false;
	/**
	 * Set on the background thread only when a timeout is caught. It is read in onPostExecute,
	 * which runs after doInBackground has returned.
	 */
	private boolean serverTimeout = false;
	
	private Handler mHandler;
	
	private String SUCCESS_TO_GET_CAMPAIGN = "com.IGAWorks.AdPOPcorn.SUCCESS";
	private String FAIL_TO_GET_CAMPAIGN = "com.IGAWorks.AdPOPcorn.FAIL";
	private String SHOW_ERROR_DIALOG = "com.IGAWorks.AdPOPcorn.ALERT";
	private String SERVER_RESPONSE_ERROR = "com.IGAWorks.AdPOPcorn.SERVER_ERROR";
	
	private APListJsonParser jsonParser;
	
	public ApGetCampaignListTask(String campaignJsonUrl, boolean ErrorPopup, Context context, Handler mHandler){
		this.ErrorPopup = ErrorPopup;
		this.jsonParser = APListJsonParser.getAPListJsonParser();
		this.context = context;
		this.params = AdPOPcornLauncher.getAdPOPcornSDKVer2(context).getParameter();
		this.mHandler = mHandler;
		
		serverTimeout = false;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		/* http post */ 
		HttpClient httpClient = null;

		try {
			// The flag stays true until onPostExecute clears it at the start of result handling.
			this.params.setCampaignListDownloading(true);
			
			httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			// Both the connect and read timeouts are 10 seconds. Exceeding either lands in one of
			// the timeout catches below.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			
			HttpPost httpPost = null;
			String postURL = this.params.getGetCampaignJsonListUrlForPost();

			Log.d("IGAW_QA", "ApGetCampaignListTask: URL for getCampaignList : "+postURL);
			
			httpPost = new HttpPost(postURL);			
			
			String ParamString = this.params.getPostBase64HttpParam(this.context);
			
			List<NameValuePair> paramValuePair = new ArrayList<NameValuePair>();
			// The whole parameter set travels as one form field named querystring, form-encoded in
			// UTF-8 below.
			paramValuePair.add(new BasicNameValuePair("querystring", ParamString));

			Log.d("IGAW_QA", "ApGetCampaignListTask: querystring : "+ ParamString);
			
			
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(paramValuePair, "UTF-8");
            httpPost.setEntity(ent);

            HttpResponse responsePOST = httpClient.execute(httpPost);  
            HttpEntity httpEntity = responsePOST.getEntity();  
            

            // With no entity, httpResponseString keeps its initial non-null value and that is
            // returned. onPostExecute then tries to parse it instead of treating the request as
            // failed.
            if (httpEntity != null) {
				try {
					httpResponseString = EntityUtils.toString(httpEntity);
				} finally {
					// Runs even if reading the body throws, so the response content is always
					// consumed.
					httpEntity.consumeContent();
				}
				Log.i(TAG, httpResponseString);
			}
            
		} catch (ConnectTimeoutException e) {
			// Returning null sends onPostExecute to the failure branch, with serverTimeout marking
			// the cause.
			serverTimeout = true;
			return null;
		} catch (SocketTimeoutException e) {
			serverTimeout = true;
			return null;
		} catch (Exception e) {
			// Any other error also returns null but leaves serverTimeout false. With ErrorPopup
			// set, it is reported as SERVER_ERROR rather than ALERT.
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early null returns.
			safeClose(httpClient);
		}
        
		return httpResponseString;
	}
	
	@Override
	protected void onPostExecute(String httpResponseString) {
		super.onPostExecute(httpResponseString);	
		// Cleared before parsing, so the flag is already false while the list is being replaced.
		this.params.setCampaignListDownloading(false);
		
		if(httpResponseString != null) {
			jsonParser.setJsonString(httpResponseString);
			
			Log.d("IGAW_QA", "ApGetCampaignListTask: httpResponseString : "+httpResponseString);			

			try {
				// The parsed list replaces the SDK's campaign list. A JSONException here means a
				// response arrived but could not be parsed.
				AdPOPcornLauncher.getAdPOPcornSDKVer2(context).setCampaignListArray(jsonParser.adListJsonParser(context));
				
				Intent successIntent = new Intent();
				successIntent.setAction(SUCCESS_TO_GET_CAMPAIGN);
				context.sendBroadcast(successIntent);
				
				if(mHandler != null)
					mHandler.sendMessage(Message.obtain(mHandler, 101));

			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure sends message 102 either way. Only the broadcast differs: FAIL
				// without ErrorPopup, SERVER_ERROR with it.
				if(!ErrorPopup) {
					Intent failIntent = new Intent();
					failIntent.setAction(FAIL_TO_GET_CAMPAIGN);
					context.sendBroadcast(failIntent);
					
					if(mHandler != null)
						mHandler.sendMessage(Message.obtain(mHandler, 102));
				} else {
					Intent showAlertDialogIntent = new Intent();
					showAlertDialogIntent.setAction(SERVER_RESPONSE_ERROR);
					context.sendBroadcast(showAlertDialogIntent);
					
					if(mHandler != null)
						mHandler.sendMessage(Message.obtain(mHandler, 102));
				}
			} 
		
		} else {
			if(!ErrorPopup) {
				Intent failIntent = new Intent();
				failIntent.setAction(FAIL_TO_GET_CAMPAIGN);
				context.sendBroadcast(failIntent);
				
				if(mHandler != null)
					mHandler.sendMessage(Message.obtain(mHandler, 102));
			} else {
				// For example, a connect timeout with ErrorPopup true gives the ALERT broadcast
				// and message 103. A refused connection gives SERVER_ERROR and 102.
				if (serverTimeout) {
					Intent showAlertDialogIntent = new Intent();
					showAlertDialogIntent.setAction(SHOW_ERROR_DIALOG);
					context.sendBroadcast(showAlertDialogIntent);
					
					if(mHandler != null)
						mHandler.sendMessage(Message.obtain(mHandler, 103));
				} else {
					Intent showAlertDialogIntent = new Intent();
					showAlertDialogIntent.setAction(SERVER_RESPONSE_ERROR);
					context.sendBroadcast(showAlertDialogIntent);
					
					if(mHandler != null)
						mHandler.sendMessage(Message.obtain(mHandler, 102));
				}
			}
		}
		
	}
	
	/**
	 * Null-checked so it can run from the finally block even when the client was never created.
	 */
	public void safeClose(HttpClient httpClient) { 
	    if ( httpClient != null && httpClient.getConnectionManager() != null ) 
	        httpClient.getConnectionManager().shutdown(); 
	}
	
}
