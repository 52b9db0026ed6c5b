/*
 * Turns a campaign-list response into ApListJsonArrayModel objects and holds the display strings
 * for campaign labels and messages, all in one lazily created instance. A caller passes the raw
 * body to setJsonString and then calls adListJsonParser. That method reads the top-level flags and
 * version numbers into fields, forwards the versions, change flag and coupon flag to the object
 * from getAdPOPcornSDKVer2, and builds the list only when the response reports both a change and
 * success. The strings are filled from the device locale when the instance is created. The inner
 * AsyncTask fetches a JSON body off the main thread and, in onPostExecute, lets
 * getStringInfoFromJson overwrite some of them, while getCType maps each campaign's numeric badge
 * type to one of those strings.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.igaworks.adpopcorn.cores.AdPOPcornSDK;
import com.igaworks.adpopcorn.cores.common.APLog;
import com.igaworks.adpopcorn.cores.jsonparser.RewardItemInfo;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one instance from getAPListJsonParser holds both the state of the last parse and the display
 * strings, so a new parse or a locale reset changes what every holder of the instance sees. The
 * string fields are public, so they can be read or written without a getter.
 */
public class APListJsonParser {

	/**
	 * Parsing 대상
	 */
	private APLog	aplog = new APLog();
	/**
	 * setJsonString must run before adListJsonParser: with this initial empty value the "[]" test
	 * fails and the JSONArray constructor throws JSONException on the empty text.
	 */
	private String	jsonString = "";
	/**
	 * Key names looked up in the top-level response object; nothing in this class reassigns them
	 * after initialization.
	 */
	private String	IS_TEST = "IsTest";
	private String	RESULT = "Result";
	private String	RESULT_CODE = "ResultCode";
	private String	RESULT_MSG = "ResultMsg";
	private String	CAMPAIGNS = "Campaigns";
	private String	IS_POINT_ENABLE = "IsPointEnable";
	private String	MEDIA_KEY = "MediaKey";
	/**
	 * IsChanged is read with getBoolean and no has check, so a response without it throws, unlike
	 * GlobalVersion, PrivateVersion and IntegrationVersion, which are optional.
	 */
	private String 	VERSION_CHANGED = "IsChanged";
	private String	GLOBAL_VERSION = "GlobalVersion";
	private String	PRIVATE_VERSION = "PrivateVersion";
	private String	INTEGRATION_VERSION = "IntegrationVersion";
	
	
	
	/**
	 * Result flag of the last parse that got that far; false makes adListJsonParser log and return
	 * null after the version fields have already been forwarded.
	 */
	private	boolean	result;			
	
	/**
	 * If a parse fails before ResultCode and ResultMsg are read, the catch block in
	 * adListJsonParser logs the values left by the previous parse, or 0 and an empty message on
	 * the first run.
	 */
	private	int		resultCode;

	private	String	resultMsg = "";

	//jsonString -> campaigns(JsonArray)
	private JSONArray	campaignArray;

	/**
	 * Like mediaKey below, this keeps the value from the last response that was parsed far enough
	 * to reach its key.
	 */
	private	boolean	isPointEnable;

	private	String	mediaKey = "";

	/**
	 * Stays 0 until a response carries IntegrationVersion, and keeps the last value seen when
	 * later responses leave the key out.
	 */
	private	int integrationVersion = 0;

	/**
	 * Fetches a URL body on a worker thread and applies it as string overrides on the main thread.
	 * As a non-static inner class, each task is bound to a parser instance, and onPostExecute
	 * writes that instance's fields.
	 */
	public  class getStringFromServer extends AsyncTask<Void, Object, String> {
		
		private String stringJsonUrl;
		private String httpResponseString = "";

		/**
		 * The URL is kept as given and only parsed when HttpGet is built in doInBackground, so a
		 * malformed URL shows up there as an exception and a null result.
		 */
		protected getStringFromServer(String campaignJsonUrl) {
			stringJsonUrl = campaignJsonUrl;
		}

	     @Override
	     protected String doInBackground(Void... unused) {
			// A fresh client per run; the finally block shuts down its connection manager on both
			// success and failure, so connections are released even after the early null return.
			HttpClient httpClient = new DefaultHttpClient();
	    	try {
				HttpGet httpGet = new HttpGet(stringJsonUrl);
				HttpParams params = httpClient.getParams();

				// Both the connect and the socket read timeout are 3000 ms; a slower server raises
				// an exception, which turns into a null result.
				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 3000);

				// The status code is not inspected, so the body of any response is returned. A
				// body that is not the expected JSON then makes getStringInfoFromJson print a
				// stack trace and change nothing.
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();

				httpResponseString = EntityUtils.toString(httpEntity);

			} catch (Exception e){
				new Throwable().getStackTrace();
				// Null marks failure; onPostExecute skips null, so the strings keep their current
				// values.
				return null;
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return httpResponseString;
	     }

	     // 後処理 
	     @Override
	     protected void onPostExecute(String result) {
	    	 // onPostExecute runs on the main thread, so the field writes in getStringInfoFromJson
	    	 // happen there rather than on the worker thread.
	    	 super.onPostExecute(result);
	    	 if (result != null){
	    		 // The body is handed over as a string; the method parses it itself and leaves the
	    		 // parser's jsonString field untouched.
	    		 getStringInfoFromJson(result);
	    	 } 
	     }                
	}


	/**
	 * Reset to false for each campaign in adListJsonParser and set to true only for badge types 3,
	 * 4 and 5.
	 */
	private boolean	isSNSType;
	
	/**
	 * Index at which the next stamp-event campaign is inserted, equal to the number inserted so
	 * far in the current parse; adListJsonParser sets it to 0 before and after its loop.
	 */
	private int		stampEventCount = 0;
	
	/**
	 * getCType returns cType, cpc_type, cpa_type, cpv_type, cpi_type, like_type, tweeter_type or
	 * social_couponType. getStringInfoFromJson can replace the keys it lists. Within this class,
	 * cpe_type, social_couponType, noti_cs_loading, error_need_to_refresh_campaignlist,
	 * please_excute_the_app and every field from email_address on are set only by
	 * setMessageByLocale.
	 */
	public String cType;
	
	public String cpc_type;

	public String cpa_type;
	
	public String cpv_type;
	
	public String cpi_type;
	
	/**
	 * Set in every locale branch, but getCType never returns it and getStringInfoFromJson has no
	 * key for it.
	 */
	public String cpe_type;
	
	/**
	 * Every locale branch sets this to an empty string, so badge type 8 yields an empty label
	 * unless it is set from outside.
	 */
	public String social_couponType;
	
	public String like_type;
	
	public String tweeter_type;
	
	public String twitter_string;
	
	public String follow_string;
	
	public String refresh_string;
	
	public String rewardInfo1;
	
	public String rewardInfo2;
	
	public String reward_des1;

	public String reward_des2;
	
	public String offerWallTitle;

	public String noti_list_loading;

	public String noti_webview_loading;
	
	/**
	 * Unlike noti_list_loading and noti_webview_loading, getStringInfoFromJson cannot override
	 * this one.
	 */
	public String noti_cs_loading;
	
	/**
	 * getCType does not return this; the SNS labels it uses are like_type and tweeter_type.
	 */
	public String sns_type;
	
	public String sns_des;

	public String sns_confirm;
	
	public String openEventConfirm;
	
	public String completeInfo;
	
	public String error_default;
	
	public String error_cannotJoinInfo;
	
	public String error_network_connection;
	
	public String error_alert_close_btn;
	
	public String error_campaign_complete_msg;
	
	/**
	 * Only the Korean branch of setMessageByLocale assigns this, so in every other locale it stays
	 * null unless set from outside.
	 */
	public String error_need_to_refresh_campaignlist;
	
	public String please_excute_the_app;
	
	/**
	 * email_address and hint_email are separate strings with different texts per locale; the
	 * server override covers neither.
	 */
	public String email_address;
	public String hint_email;

	public String qa_request;

	public String send_email;

	public String show_ad_list;

	public String email_form_error;

	public String no_message;

	public String send_success;

	public String error;

	public String participate_check;
	
	public String checking;

	public String no_history_about_participation;
	
	public String success_to_get_item;

	public String loading;
	
	public String error_already_install;
	
	public String check_again;
	
	public String go_to_campaign_page;
	
	public String ivalid_redirect_url;
	
	public String server_error_has_occurred;
	
	/**
	 * Contains a <br/> tag, as do reward_condition and item_obtain's font tag, so these texts show
	 * as intended only where rendered as HTML.
	 */
	public String get_reward_info_text;
	
	/**
	 * Holds a %s placeholder, as do move_page and reward_info_message, so it is a format string
	 * that expects one argument, e.g. String.format(item_obtain, "10 Gold") in English gives "You
	 * got <font color='#ff8d6c'>10 Gold</font>".
	 */
	public String item_obtain;
	
	public String reward_obatain_success;
	
	public String move_page;
	
	public String go_to_exit;
	
	public String go_to_help;
	
	public String connect_to_sns;
	
	/**
	 * Each locale's reward_condition ends in two <br/> tags, so text appended after it starts two
	 * lines down when rendered as HTML.
	 */
	public String reward_condition;
	
	public String go_to_campaign;
	
	public String cancel;
	
	public String no_install;
	
	public String install_complete;
	
	public String invalid_user;
	
	public String participate_info_title;
	
	public String app_description;
	
	public String install_check;
	
	public String already_facebook_fan;
	
	public String not_yet_facebook_fan;
	
	public String already_facebook_post;
	
	public String not_yet_facebook_post;
	
	public String already_twitter_follow;
	
	public String not_yet_twitter_follow;
	
	public String csViewMessage;
	
	public String go_to_tstore;
	
	public String move;
	
	public String couponNumber;
	
	public String no_coupon;
	
	public String copy_coupon;
	
	public String coupon_info;
	
	public String ok_button;

	public String notice;
	
	public String go_to_download_now_btn;
	
	public String check_execution_btn;
	
	public String check_installation_btn;
	
	public String go_to_participation_now_btn;
	
	public String check_participation_btn;
	
	public String give_one_item;

	public String customer_service;

	public String history_tab;
	
	public String email_tab;
	
	public String select_campaign;
	
	public String no_select_campaign;
	
	public String select_category;
	
	public String no_select_category;
	
	public String cs_category_1;
	
	public String cs_category_2;
	
	public String cs_category_3;
	
	public String participation_info_message;
	
	public String reward_info_message;
	
	public String participate_complete;
	
	public String send_reward_complete;
	
	public String fail_to_get_participation_history;
	
	public String cs_button_text;
	
	public String hint_cs_contents;
	
	public String etc;
	
	public String loading_campaign_history;
	
	public String no_complete_history;
	
	public String campaign_server_response_error;
	/**
	 * Parser 
	 */
	private static APListJsonParser singletonObject;
	/**
	 * Creates the instance on the first call and returns the same one afterwards. Because the
	 * constructor runs setMessageByLocale, the strings follow the default locale at the moment of
	 * that first call.
	 */
	public static APListJsonParser getAPListJsonParser(){
		if (singletonObject == null){
			singletonObject = new APListJsonParser();
		} 
		return singletonObject;
	}
	
	/**
	 * The strings are filled here, before any parse or server override, so every string field is
	 * non-null from the start except error_need_to_refresh_campaignlist outside Korean.
	 */
	private APListJsonParser() {
		setMessageByLocale();
	}
	
	/**
	 * Wraps the body in brackets so a single object becomes a one-element array, e.g.
	 * {"Result":true,...} becomes [{"Result":true,...}]. An empty body becomes "[]", which
	 * adListJsonParser answers with null. A null argument becomes "[null]", which it rejects with
	 * JSONException.
	 */
	public void setJsonString(String respondString){
		this.jsonString = "[" + respondString + "]";
	}

	/**
	 * 개발 캠페인(= true) 상용 캠페인(= false) 구분을 위한 flag 변수
	 */
	private boolean isTest;
	/**
	 * Set from IsTest by adListJsonParser, which also copies it into the SDK's static IS_DEV flag;
	 * setTest changes only this field.
	 */
	public boolean isTest(){
		return isTest;
	}
	public void setTest(boolean isTest){
		this.isTest = isTest;
	}
	/**
	 * isCouponEnable, IsChanged, globalVersion and privateVersion hold the last values read, and
	 * each is also pushed to the getAdPOPcornSDKVer2 object as it is read.
	 */
	private boolean isCouponEnable;
	
    private boolean IsChanged; 
    
    private int globalVersion; 

	private int privateVersion;
	/**
	 * Returns null when the body was empty, when IsChanged is false or when Result is false, and
	 * otherwise a list with one model per entry of Campaigns, stamp events first. Missing required
	 * keys raise JSONException, which is logged and rethrown. Flags and versions read before the
	 * failure keep their new values.
	 */
	public List <ApListJsonArrayModel> adListJsonParser(Context context)throws JSONException {
		int i;
		try	{
			// Only an empty string given to setJsonString produces exactly "[]", so this test
			// catches an empty body and nothing else.
			if(!jsonString.equalsIgnoreCase("[]")){
				JSONArray jsonArray = new JSONArray(jsonString);
				JSONObject jsonObject = new JSONObject();
				
				// The loop leaves jsonObject at the last element. With the one-element wrap from
				// setJsonString that is the response object. If the body held several
				// comma-separated objects, only the last would be read.
				for(i=0; i<jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
				}
				
				// IS_DEV is updated before the remaining keys are checked, so a response that
				// fails further down still changes it.
				isTest = jsonObject.getBoolean(IS_TEST);
				AdPOPcornSDK.IS_DEV = isTest;
				result = jsonObject.getBoolean(RESULT);
				resultCode = jsonObject.getInt(RESULT_CODE);
				resultMsg = jsonObject.getString(RESULT_MSG);
				isPointEnable = jsonObject.getBoolean(IS_POINT_ENABLE);
				mediaKey = jsonObject.getString(MEDIA_KEY);
				
				// Each optional key keeps the previous value when absent, since the field is
				// assigned only inside the check.
				if (jsonObject.has(INTEGRATION_VERSION)){
					integrationVersion = jsonObject.getInt(INTEGRATION_VERSION);
				}
				
				if (jsonObject.has(GLOBAL_VERSION)){
					globalVersion = jsonObject.getInt(GLOBAL_VERSION);
					// These forwards happen before the IsChanged and Result checks, so the
					// receiver gets new versions even when this method ends up returning null.
					AdPOPcornLauncher.getAdPOPcornSDKVer2(context).setGlobalCampaignVersion(globalVersion);
				}
				
				if (jsonObject.has(PRIVATE_VERSION)){
					privateVersion = jsonObject.getInt(PRIVATE_VERSION);
					AdPOPcornLauncher.getAdPOPcornSDKVer2(context).setPrivateCamapignVersion(privateVersion);
				}
				
				// The change flag is forwarded before it decides the return, so the receiver knows
				// about an unchanged response without inspecting the null.
				IsChanged = jsonObject.getBoolean(VERSION_CHANGED);
				AdPOPcornLauncher.getAdPOPcornSDKVer2(context).setIsChanged(IsChanged);
				Log.d("APListJsonParser", "IsChanged : " + IsChanged);
				
				if (jsonObject.has("IsCouponEnable")){
					isCouponEnable = jsonObject.getBoolean("IsCouponEnable");
					Log.d("APListJsonParser", "IsCouponEnable : " + isCouponEnable);
					AdPOPcornLauncher.getAdPOPcornSDKVer2(context).setCouponListEnable(isCouponEnable);
				}
				
				// Null here means the campaign set is unchanged. campaignArray and the Result
				// fields are not touched on this path, so GetCampaignArray still returns the
				// previous array.
				if(!IsChanged){
					return null;
				}

				// Result false is reported through the log and a null return rather than an
				// exception; resultCode and resultMsg stay readable through their getters.
				if (!result) {
					aplog.logging("[ADPOPCORN]", "Can not to parse Campaign Data Json : resultcode = " + resultCode + "resultMsg = " + resultMsg, 0);
					return null;
				}
				
				// An empty Campaigns array gives an empty list.
				campaignArray = jsonObject.getJSONArray(CAMPAIGNS);
				
				// Sized to the campaign count, since every campaign adds exactly one model.
				List <ApListJsonArrayModel> listJsonArray = new ArrayList <ApListJsonArrayModel>(campaignArray.length());
				
				// a parse that failed part way may have left stampEventCount past the start
				stampEventCount = 0;
				for(i=0; i<campaignArray.length(); i++){
					
					ApListJsonArrayModel listJsonArrayModel = new ApListJsonArrayModel();
					// 0 is only a starting value; every branch of the badge code below overwrites
					// it or throws.
					int ctype = 0;
					isSNSType = false;
					
					JSONObject cObject = campaignArray.getJSONObject(i);
					
					// Items is required, and each item requires ImageUrl, Name and ItemKey, so one
					// incomplete item makes the whole parse throw.
					JSONArray rArray = cObject.getJSONArray("Items");
					ArrayList<RewardItemInfo> mRewardItemInfo = new ArrayList<RewardItemInfo>(rArray.length());
					
					if(rArray.length() > 0){
						for(int j=0; j < rArray.length(); j++) {
							RewardItemInfo mTempRewardInfo = new RewardItemInfo();
							JSONObject sObject = rArray.getJSONObject(j);
							mTempRewardInfo.setImageUrl(sObject.getString("ImageUrl"));
							mTempRewardInfo.setName(sObject.getString("Name"));
							mTempRewardInfo.setItemKey(sObject.getString("ItemKey"));
							// Quantity is optional; when it is missing, the item keeps whatever
							// default RewardItemInfo gives it.
							if(sObject.has("Quantity")) {
								mTempRewardInfo.setQuantity(sObject.getString("Quantity"));
							}
							mRewardItemInfo.add(mTempRewardInfo);
						}
					}
					
					listJsonArrayModel.setRewardItem(mRewardItemInfo);
					
					
					// isNull is true both for a missing key and for JSON null, so PopiconImage may
					// be left out; when present, it must be an object with ImageURL.
					if(!cObject.isNull("PopiconImage")){
						JSONObject pObject = cObject.getJSONObject("PopiconImage");
						listJsonArrayModel.setPopiconImageUrl(pObject.getString("ImageURL"));
					}
					
					// The first reward item supplies the campaign's reward text at
					// setCampaignRewardInfo below. If Items is empty, there is none and the text is
					// empty.
					JSONObject rObject = rArray.optJSONObject(0);

					// Icon is required and is read before the badge logic; its CampaignIcon value
					// is applied further down.
					JSONObject iObject = cObject.getJSONObject("Icon");
					
					//Badge
					if(cObject.has("Badge") && !cObject.getString("Badge").contains("null")) {
						String badgeTypeJsonString = "[" + cObject.getString("Badge") + "]";
						JSONArray badgeTypeArray = new JSONArray(badgeTypeJsonString);
						if(badgeTypeArray.length() > 0) {
							for(int j=0; j<badgeTypeArray.length(); j++) {
								JSONObject sObject = badgeTypeArray.getJSONObject(j);
								// String.valueOf of an int always has at least one character, so
								// only the presence of Type decides between Type and BadgeType.
								if(sObject.has("Type") && String.valueOf(sObject.getInt("Type")).length() != 0) {
									ctype = sObject.getInt("Type");
								} else {
									// Integer.valueOf throws NumberFormatException on a
									// non-numeric BadgeType, and the JSONException handler of this
									// method does not catch that.
									ctype = Integer.valueOf(cObject.getString("BadgeType"));
								}
							}
						} else {
							ctype = Integer.valueOf(cObject.getString("BadgeType"));
						}
						listJsonArrayModel.setBadgeType(ctype);
					} else {
						ctype = Integer.valueOf(cObject.getString("BadgeType"));
						listJsonArrayModel.setBadgeType(ctype);
					}					
					listJsonArrayModel.setCampaignKey(cObject.getString("Key"));
					
					listJsonArrayModel.setAuthKey(cObject.getString("Auth"));
					
					listJsonArrayModel.setBridgeConstructor(cObject.getString("BridgeConstructor"));
					
					// This check runs on its own: whenever Badge is present and not JSON null, it
					// must be an object with an integer Type, even when the branch above used
					// BadgeType.
					if(!cObject.isNull("Badge")){
						JSONObject bObject = cObject.getJSONObject("Badge");
						listJsonArrayModel.setBadgeTypeNew(bObject.getInt("Type"));
					}
					
					// DisplayType, PackageName, Title and Description are all required; a missing
					// one aborts the parse with JSONException.
					listJsonArrayModel.setDisplayType(cObject.getInt("DisplayType"));
					listJsonArrayModel.setPackageName(cObject.getString("PackageName"));
					
					//caption
					String title = cObject.getString("Title");
					listJsonArrayModel.setCampaignName(title);
					
					//description
					String des = cObject.getString("Description");
					listJsonArrayModel.setCampaignInfo(des);
					
					//ETC
					if(ctype == 3 || ctype == 4 || ctype == 5) {
						isSNSType = true;
					}

					if(cObject.has("DialogConstructor"))
					{
						// The exact "null" comparison skips JSON null, which getString returns as
						// "null". When a value is present, it also becomes the badge type name.
						if(!cObject.getString("DialogConstructor").equals("null"))
						{
							listJsonArrayModel.setDialogConstructor(cObject.getString("DialogConstructor"));
							listJsonArrayModel.setBadgeTypeName(listJsonArrayModel.getDialogConstructor());
						}
					}
					
					// An empty Items array leaves rObject null, and the reward text becomes empty
					// instead of throwing.
					listJsonArrayModel.setCampaignRewardInfo(rObject != null ? rObject.getString("Name") : "");
					

					// For unknown types getCType gives the locale default "participate" text.
					listJsonArrayModel.setCampaignType(getCType(ctype));
					
					listJsonArrayModel.setIsSnsType(isSNSType);
					
					// CampaignIcon, LinkUrl and IsComplete are required, so their absence throws
					// after most of the model has been filled.
					listJsonArrayModel.setImageUrl(iObject.getString("CampaignIcon"));
					
					listJsonArrayModel.setLinkedUrl(cObject.getString("LinkUrl"));
					
					listJsonArrayModel.setIsComplete(cObject.getBoolean("IsComplete"));
					
					// The tag is the index in the server's Campaigns array, not the position in
					// the returned list. Once stamp events move to the front, the two differ: with
					// [A, S1], S1 has tag "1" but sits at position 0.
					listJsonArrayModel.setTag(String.valueOf(i));
					
					if(cObject.has("PopupMessage")) {
						listJsonArrayModel.setPopupDescription(cObject.getString("PopupMessage"));
					}
					
					if(cObject.has("RedirectURL")) {
						listJsonArrayModel.setRedirectURL(cObject.getString("RedirectURL"));
					}
					
					if(cObject.has("RemainDay")) {
						listJsonArrayModel.setRemainDay(cObject.getInt("RemainDay"));
					}
					
					// Stamp is parsed like Badge: a value whose text contains "null" is ignored,
					// and otherwise it is wrapped in brackets. Each element must carry
					// CompleteCount and EarnRewardString.
					if(cObject.has("Stamp")) {
						if(!cObject.getString("Stamp").contains("null")) {
							String stampJsonString = "[" + cObject.getString("Stamp") + "]";
							JSONArray stampArray = new JSONArray(stampJsonString);
							if(stampArray.length() > 0) {
								// With several elements, each one overwrites the previous values,
								// so the last element wins.
								for(int j=0; j<stampArray.length(); j++) {
									JSONObject sObject = stampArray.getJSONObject(j);
									listJsonArrayModel.setCompleteCount(sObject.getInt("CompleteCount"));
									listJsonArrayModel.setEarnRewardString(sObject.getString("EarnRewardString"));
								}
							}
						}
					}
					
					// Key was already read unconditionally above, so this sets the same value
					// again.
					if(cObject.has("Key")) {
						listJsonArrayModel.setCampaignKey(cObject.getString("Key"));
					}
						
					//출석체크(스탬프) 이벤트는 목록 앞쪽에 추가
					if(cObject.has("IsStampEvent") && cObject.getBoolean("IsStampEvent")) {
						listJsonArray.add(stampEventCount, listJsonArrayModel);
						stampEventCount++;
					} else {
						listJsonArray.add(listJsonArrayModel); 
					}	
				}
				// stampEventCount is a field; it is reset here and again before the next parse's loop.
				stampEventCount = 0;
				
				return listJsonArray; 
				
			} else {
				return null;
			}
			
		}catch(JSONException e) {
			//Exception 발생시 jsonString이 뭔지 보기위해, resultMsg, resultCode
			aplog.logging("[ADPOPCORN]", "Exception!! : resultcode = " + resultCode + "resultMsg = " + resultMsg, 0);
			// jsonString holds the bracket-wrapped body, so the full input appears in the log next
			// to the result fields.
			if(jsonString != null)
				aplog.logging("[ADPOPCORN]", "jsonString = " + jsonString, 0);
			// The exception is rethrown after logging, so the caller still sees the failure.
			// Nothing done before it is undone, including forwarded versions and the stamp
			// counter.
			throw e;
		}
	}
	
	//조건 ID
	public String getCType(int badgeType) {
		// The numbers map badge types to action labels. 6 and 7 share the install label. 8 gives
		// the coupon label, which every built-in locale sets to an empty string. Any other value
		// gives cType, the locale's default "participate" label, which this leaves as it is.
		String type = cType;
		switch(badgeType) {
		case 1:
			type = cpc_type;
			break;
		case 2:
			type = cpa_type;
			break;
		case 3:
			type = cpv_type;
			break;
		case 4:
			type = like_type;
			break;
		case 5:
			type = tweeter_type;
			break;
		// Example: in an English locale, getCType(6) and getCType(7) both return "Install", and
		// getCType(0) returns "Participate".
		case 6:
			type = cpi_type;
			break;
		case 7:
			type = cpi_type;
			break;
		case 8:
			type = social_couponType;
			break;
		default:
			break; 
		}

		return type; 
	}
	
	
	/**
	 * Json parsing 결과(Campaign Data)
	 */
	public boolean GetResult(){
		// These getters report the last parse that reached each key; before any parse they give
		// false, 0 or an empty string.
		return this.result;
	}
	
	public int GetResultCode(){
		return this.resultCode;
	}
	
	public String GetResultMsg(){
		return this.resultMsg;
	}
	
	public String GetMediaKey() {
		return this.mediaKey;
	}
	
	public boolean GetIsPointEnable() {
		return this.isPointEnable;
	}
	
	/**
	 * Returns the stored array itself, not a copy. It can be null until a changed, successful
	 * response has been parsed.
	 */
	public JSONArray GetCampaignArray(){
		return this.campaignArray;
	}
	
	/**
	 * Forwarded to no other object, unlike the global and private versions; it is only readable
	 * here.
	 */
	public int getIntegrationVersion(){		
		return this.integrationVersion;
	}

	/**
	 * Only the language code is tested, with contains, against ko, ja and zh. Every other language
	 * gets English. For zh, the cn country gets Simplified Chinese and any other country, for
	 * example tw or hk, Traditional Chinese. This runs from the private constructor, so it
	 * runs once per process unless called again. A later call discards any server overrides.
	 */
	public void setMessageByLocale() {
		// The locale is read on every call, so calling this again after a language change switches
		// the strings. Any values set by getStringInfoFromJson are lost.
		Locale defaultLocale = Locale.getDefault();
		String locale = defaultLocale.getLanguage();
		
		// The test uses contains on the language code, and the branches are tried in order ko, ja,
		// zh, so the first match decides.
		if(locale.contains("ko")) {
			cType	= "참여하기";	cpc_type = "방문하기";		like_type = "  좋아요";
			cpi_type = "설치하기";		cpv_type = "시청하기";		cpa_type = "가입하기";
			tweeter_type = "  팔로우";	sns_type = "게시하기";	social_couponType = "";
			twitter_string = "트위터";	follow_string = "팔로우";
			refresh_string = "새로고침";			offerWallTitle = "이벤트";
			noti_list_loading = "이벤트를 불러 오는 중입니다.";
			noti_webview_loading = "잠시만 기다려 주세요.";
			noti_cs_loading = "잠시만 기다려 주세요.";
			rewardInfo1	= "최대 ";	rewardInfo2	= " 보상!";	reward_des1	= "최대 ";	reward_des2	= "을(를) 드립니다.";	sns_des = "웹브라우져로 이동합니다.";
			sns_confirm	= "참여";			openEventConfirm	= "상세보기";		completeInfo = "참여완료";
			error_default		= "문제가 발생 했습니다. 다시 시도해 주세요.";
			error_cannotJoinInfo	= "참여가능한 캠페인이 없습니다.";
			error_network_connection	= "네트워크 연결 중에 문제가 발생 했습니다.  모바일 네트워크 상태를 확인 해 주세요.";
			error_alert_close_btn		= "닫기";			error_campaign_complete_msg	= "이미 참여 하셨습니다.";	error_need_to_refresh_campaignlist = "최신 캠페인 리스트 정보가 아닙니다. 새로고침 하시기 바랍니다.";


			/*For Customer Service*/
			email_address = "회신 받을 이메일";
			qa_request = "문의 내용";
			send_email = "문의하기";
			show_ad_list = "광고 리스트로 돌아가기";
			email_form_error = "메일 형식이 잘 못 되었습니다. 다시 입력해 주세요";
			no_message = "문의 내용을 입력해 주세요";
			send_success = "문의가 정상적으로 접수 되었습니다.";
			error = "오류 발생";
			participate_check = "참여확인";
			no_history_about_participation = "아직 캠페인에 참여하지 않았습니다";
			success_to_get_item = "를 획득하셨습니다!";
			loading = "로딩 중...";
			checking = "확인";
			error_already_install = "어플리케이션이 이미 설치되어 있습니다.";
			check_again = "다시 확인하기";
			go_to_campaign_page = "다시 참여하기";
			ivalid_redirect_url = "잘못된 참여주소가 입력되었습니다.";
			server_error_has_occurred = "서버 에러가 발생하였습니다.";
			get_reward_info_text = "네트웍 사정에 따라 아이템 지급은<br/>최대 6분까지 걸릴 수 있습니다.";
			item_obtain = "<font color='#ff8d6c'>%s</font> 획득!";
			reward_obatain_success = "선물이 정상적으로 지급되었습니다.";
			move_page = "%s 으로 이동 중입니다.";
			go_to_exit = "참여 결과가 아직 확인되지 않았습니다. 그래도 나가시겠어요?";
			connect_to_sns = "SNS와 연동 중입니다.";
			cpe_type = "실행하기";
			reward_condition = "적립 조건<br/><br/>";
			go_to_campaign = "참여하기";
			cancel = "닫 기";
			no_install = "아직 앱이 설치되지 않았습니다. 설치 화면으로 이동 하시겠습니까?";
			install_complete = "정상적으로 아이템 지급 요청이 되었습니다. 네트워크 사정에 따라 아이템 지급은 최대 5분 까지 걸릴 수 있습니다.";
			invalid_user = "참여 대상자가 아닙니다.";
			please_excute_the_app = "아직 앱이 실행되지 않았습니다. 앱을 실행해 주세요.";
			participate_info_title = "참여 방법";
			app_description = "설명";
			install_check = "설치확인";
			already_facebook_fan = "이미 팬이시군요! 아쉽게도 이미 팬이신 분은 이벤트 참여가 불가능합니다.";
			not_yet_facebook_fan = "아직 '좋아요'를 누르지 않으셨습니다. 다시 확인해 주세요.";
			already_facebook_post = "이미 게시하기를 누르셨습니다. 아쉽게도 이미 게시하기를 누르신 분은 이벤트 참여가 불가능합니다.";
			not_yet_facebook_post = "아직 '게시하기'를 누르지 않으셨습니다. 다시 확인해 주세요.";
			already_twitter_follow = "이미 팔로잉 중이시네요! 아쉽게도 이미 팔로잉이신 분은 이벤트 참여가 불가능합니다.";
			not_yet_twitter_follow = "아직 팔로우 하지 않으셨습니다. 다시 확인해 주세요.";
			csViewMessage = "Ads by adPOPcorn | 문의하기";
			go_to_tstore = "T store 어플리케이션이 설치되어 있지 않습니다. T store 앱을 먼저 설치해 주세요.";
			move = "이동";
			couponNumber = "쿠폰번호 : ";
			no_coupon = "사용가능한 쿠폰이 없습니다.";
			copy_coupon = "쿠폰 번호가 복사되었습니다.";
			coupon_info = "쿠폰 번호를 길게 누르시면 복사가 됩니다.";
			ok_button = "확  인";
			notice = "확인";
			go_to_download_now_btn = "지금 다운로드!";
			check_execution_btn = "실행 확인";
			check_installation_btn = "설치 확인";
			go_to_participation_now_btn = "참여하기 Go!";
			check_participation_btn = "참여 확인 하기";
			give_one_item = "참여한 모든 분들께 아래 아이템 중 하나를 드립니다.";
			customer_service = "고객 센터";
			history_tab = "참여 이력";
			email_tab = "문의 하기";
			select_campaign = "문의할 이벤트를 선택해 주세요.";
			no_select_campaign = "문의할 이벤트가 선택되지 않았습니다.";
			select_category = "문의할 카테고리를 선택해 주세요.";
			no_select_category = "문의할 카테고리가 선택되지 않았습니다.";
			cs_category_1 = "광고 참여 오류 사항";
			cs_category_2 = "아이템 미지급 오류";
			cs_category_3 = "문의 사항 및 건의 사항";
			participation_info_message = "광고 참여 완료 상태에서 보상 지급 완료까지는 네트워크 사정에 따라 최대 2시간까지 소요될 수 있습니다.";
			reward_info_message = "%s 지급 완료";
			participate_complete = "지급 대기중";
			send_reward_complete = "  지급 완료  ";
			fail_to_get_participation_history = "참여 이력 정보 불러오기에 실패하였습니다. 다시 확인하시겠습니까?";
			cs_button_text = "★ 문의하기 | 아이템을 받지 못하셨나요?";
			hint_email = "이메일 주소";
			hint_cs_contents = "문의 내용을 입력해주세요.";
			etc = "기타 문의 사항";
			no_complete_history = "참여 이력이 없습니다.";
			loading_campaign_history = "참여 이력 조회중입니다. 잠시만 기다려 주세요...";
			campaign_server_response_error = "서버로 부터 응답이 늦어지고 있습니다. 잠시후 다시 확인해 주세요";

						
		}else if(locale.contains("ja")) {
			
			cType	= "参加する";		cpc_type = "訪問する";		like_type = "いいね";
			cpi_type = "ﾀﾞｳﾝﾛｰﾄﾞ";		cpv_type = "申請する";		cpa_type = "登録する";
			tweeter_type = "フォロー";	sns_type = "掲載する";	social_couponType = "";
			twitter_string = "ツイッター";	follow_string = "フォロー";
			refresh_string = "更新";			offerWallTitle = "イベント";
			noti_list_loading = "イベントページをローディング中です.";
			noti_webview_loading = "しばらくお待ち下さい.";
			noti_cs_loading = "しばらくお待ち下さい.";
			rewardInfo1	= "最大  ";	rewardInfo2	= " 補償!";	reward_des1	= "最大  ";	reward_des2	= "が当たります.";	sns_des = "ウェブブラウザーに移動します.";
			sns_confirm	= "参加";			openEventConfirm	= "参加";		completeInfo = "完了!";
			error_default		= "問題が発生しました。もう一度起動してください.";
			error_cannotJoinInfo	= "参加可能なキャンペーンがありません.";
			error_network_connection	= "ネットワーク接続エラー.";
			error_alert_close_btn		= "閉じる";			error_campaign_complete_msg	= "既に参加しました.";
			
			/*For Customer Service*/
			email_address = "メールアドレス";
			qa_request = "お問い合わせ内容";
			send_email = "問い合わせる";
			show_ad_list = "広告リストに戻る";
			email_form_error = "メール形式が間違っています。もう一度入力し直して下さい。";
			no_message = "お問い合わせ内容を入力してください。";
			send_success = "お問い合わせの受付が正常に完了しました。";
			error = "エラー発生";
			participate_check = "参加(確認)";
			no_history_about_participation = "下記の広告には参加してません";
			success_to_get_item = "を獲得しました!";
			loading = "ローディング中";
			checking = "確認";
			error_already_install = "該当のアプリは既にインストールされております。";
			check_again = "もう一度確認する";
			go_to_campaign_page = "再度参加する";
			ivalid_redirect_url = "間違ったアドレスが入力されています。";
			server_error_has_occurred = "サーバーエラーが発生しました。";
			get_reward_info_text = "ネットワーク事情によりアイテムの配布に<br/>最大6分程度かかります。";
			item_obtain = "<font color='#ff8d6c'>%s</font> 獲得!";
			reward_obatain_success = "プレゼントが正常に配布されました。";
			move_page = "%s に移動中です。";
			go_to_exit = "参加した結果がまだ確認できてません。それでも出ますか?";
			connect_to_sns = "SNSと連携中です。";
			cpe_type = "起動する";
			reward_condition = "完了条件<br/><br/>";
			go_to_campaign = "イベントに進む";
			cancel = "閉じる";
			no_install = "まだアプリがインストールされてません。インストール画面に移動しますか?";
			install_complete = "正常にアイテム配布がリクエストされました。 ネットワーク事情によりアイテムの配布に最大5分程度かかります。";
			invalid_user = "参加対象ではありません。";
			please_excute_the_app = "まだアプリが起動されていません。アプリを起動してください。";
			participate_info_title = "参加方法";
			app_description = "説明";
			install_check = "インストール確認";
			already_facebook_fan = "あなたは既にファンですね!申し訳ございませんが、既にファンになられている方はイベント参加対象外です。";
			not_yet_facebook_fan = "まだ「いいね!」がクリックされておりません。確認をお願いします。";
			already_facebook_post = "既に「掲示する(ポスティングする・アップするなど)」をクリックされています。申し訳ございませんが、既にクリックをされている方はイベント参加対象外です。";
			not_yet_facebook_post = "まだ「掲示する(ポスティングする・アップするなど)」をクリックしてません。確認お願いします。";
			already_twitter_follow = "既にフォローされています。申し訳ございませんが、既にフォローされている方はイベント参加対象外です。";
			not_yet_twitter_follow = "まだフォローしてません。確認してください。";
			csViewMessage = "Ads by adPOPcorn | 問い合わせる";
			go_to_tstore = "T storeアプリがインストールされてません。T storeアプリを先にインストールして下さい。";
			move = "移動";
			couponNumber = "クーポン番号 : ";
			no_coupon = "利用できるクーポンがありません。";
			copy_coupon = "クーポン番号がコピーされました。";
			coupon_info = "クーポン番号長押しでコピーできます。";
			ok_button = "確認";
			notice = "確認";
			go_to_download_now_btn = "いますぐダウンロード";
			check_execution_btn = "起動確認";
			check_installation_btn = "インストール確認";
			go_to_participation_now_btn = "イベントに進む";
			check_participation_btn = "参加ステータスを確認";
			give_one_item = "参加した全てのユーザーに下記の アイテムのうちのひとつを差し上げます。";
			customer_service = "カスタマーセンター";
			history_tab = "参加履歴";
			email_tab = "お問い合わせ";
			select_campaign = "お問い合わせの広告を選択してください。";
			no_select_campaign = "お問い合わせの広告が選択されていません。";
			select_category = "お問い合わせのカテゴリを選択してください。";
			no_select_category = "お問い合わせのカテゴリが選択されていません。";
			cs_category_1 = "広告参加エラー";
			cs_category_2 = "アイテム配布エラー";
			cs_category_3 = "FAQ";
			participation_info_message = "広告の参加完了状態から補償配布完了まではネットワークの状況により最大2時間程度かかります。";
			reward_info_message = "%s 配布完了";
			participate_complete = "配布待機中です。";
			send_reward_complete = "  配布完了  ";
			fail_to_get_participation_history = "広告への参加が確認されませんでした。もう一度確認しますか？";
			cs_button_text = "★お問い合わせ＞アイテムを受け取れませんでしたか？";
			hint_email = "メールアドレス";
			hint_cs_contents = "お問い合わせ内容を入力してください。";
			etc = "FAQ";
			no_complete_history = "広告への参加履歴がありません。";
			loading_campaign_history = "広告への参加履歴を確認しています。しばらくお待ちください。";
			campaign_server_response_error = "サーバーがビジー状態です。しばらくしてからもう一度確認してください。";

			
		}else if(locale.contains("zh")) {
			// getCountry can be empty, e.g. for a plain zh locale, and then the else branch below
			// gives Traditional Chinese.
			String country = defaultLocale.getCountry().toLowerCase();
			// Only cn selects Simplified Chinese; the country is lowercased first, so CN and cn
			// both match.
			if (country.equals("cn")) { 
				/* 	When China (Simplified Chinese) */
				cType	= "参与";		cpc_type = "访问";		like_type = "赞";
				cpi_type = "安装";		cpv_type = "申请";		cpa_type = "加入";
				tweeter_type = "Follow!";	sns_type = "公告";	social_couponType = "";		
				twitter_string = "twitter";	follow_string = "follow";
				refresh_string = "更新";
				

				rewardInfo1	= "最大  "; rewardInfo2	= " 补偿!"; offerWallTitle = "活动";
				noti_list_loading = "活动页面加载中";
				noti_webview_loading = " 请稍候";
				noti_cs_loading = " 请稍候";
				reward_des1	= "给您  ";	reward_des2	= ".";
				sns_des	= "移动至web浏览器";				sns_confirm	= "参与";
				openEventConfirm = "详细说明!";			completeInfo = "完成参与!";
				error_default			= "发生问题。请再次尝试。";
				error_cannotJoinInfo	= "没有可参与的广告行销活动";
				error_network_connection		= "网络连接的过程发生问题。请再次确认网路状态。";
				error_alert_close_btn			= "关闭";
				error_campaign_complete_msg	= "您已经参与过了";
				
				/*For Customer Service*/
				email_address = "联络电子邮件";
				qa_request = "发问内容";
				send_email = "发问";
				show_ad_list = "回到广告目录";
				email_form_error = "电子信件格式错误。请再输入一次";
				no_message = "请填写发问内容";
				send_success = "提问已正常传送。";
				error = "发生错误";
				participate_check = "确认参加";
				no_history_about_participation = "您尚未参与广告策划";
				success_to_get_item = "您已获得 ";
				loading = "加载中";
				checking = "确认";
				error_already_install = "您已成功安装应用程序";
				check_again = "请再次确认!";
				go_to_campaign_page = "再次参与";
				ivalid_redirect_url = "您输入的地址有误";
				server_error_has_occurred = "服务器发生错误";
				get_reward_info_text = "道具发放根据网络状况，<br/>最长可能需花费6分钟的时间。 ";
				item_obtain = "<font color='#ff8d6c'>%s</font> 获得!";
				reward_obatain_success = "礼物发放正常";
				move_page = "%s 移动至   中";
				go_to_exit = "参与结果尚未确认。您确定要离开吗?";
				connect_to_sns = "与SNS连动中";
				cpe_type = "执行";
				reward_condition = "累积条件<br/><br/>";
				go_to_campaign = "参与";
				cancel = "关闭";
				no_install = "您尚未安装App。要移动至安装页面吗?";
				install_complete = "道具给付要求显示正常。道具发放根据网络状况，最长可能需花费5分钟的时间。";
				invalid_user = "您不是参与对象。";
				please_excute_the_app = "您尚未执行App。请执行App。";
				participate_info_title = "参与办法";
				app_description = "说明";
				install_check = "确认安装";
				already_facebook_fan = "原来已经是粉丝了啊! 非常可惜，已经成为粉丝的人无法参与此次活动。";
				not_yet_facebook_fan = "您尚未按赞。请再次确认。";
				already_facebook_post = "您已经留言过了。非常可惜，已经留言过的人无法参与此次活动。";
				not_yet_facebook_post = "您尚未留言。请再次确认。";
				already_twitter_follow = "原来已经follow中了啊!非常可惜，已经follow中的人无法参与此次活动。";
				not_yet_twitter_follow = "您尚未follow。请再次确认。";
				csViewMessage = "Ads by adPOPcorn | 发问";
				go_to_tstore = "您尚未安装T store应用程式。请先安装T store App。";
				move = "移动";
				couponNumber = "礼券编号 : ";
				no_coupon = "没有可使用的礼券。";
				copy_coupon = "礼卷编号已复制。";
				coupon_info = "长按礼券编号即可复制。";
				ok_button = "确认";
				notice = "确认";
				go_to_download_now_btn = "现在马上下载!";
				check_execution_btn = "确认执行";
				check_installation_btn = "确认安装";
				go_to_participation_now_btn = "参与 Go!";
				check_participation_btn = "参与确认";
				give_one_item = "将提供下列其中一个道具给参与的各位";
				customer_service = "用户中心";
				history_tab = "参与经历";
				email_tab = "提问";
				select_campaign = "请选择欲提问的活动";
				no_select_campaign = "您尚未选择欲提问的活动";
				select_category = "请选择欲提问的类别";
				no_select_category = "您尚未选择欲提问的类别";
				cs_category_1 = "参与广告错误事项";
				cs_category_2 = "未发放道具错误";
				cs_category_3 = "提问事项及建议事项";
				participation_info_message = "广告参与完成至奖励发送的过程根据网络状况，最长可能花费2小时的时间";
				reward_info_message = "%s 已发放";
				participate_complete = " 发放中 ";
				send_reward_complete = " 已发放  ";
				fail_to_get_participation_history = "叫出参与经历情报失败。请问要再次确认吗?";
				cs_button_text = "★ 发问 | 您是否没有收到道具?";
				hint_email = "电子邮件";
				hint_cs_contents = "请填写发问内容";
				etc = "其他问题";
				no_complete_history = "没有参与经历";
				loading_campaign_history = "参与经历查询中。请稍候。";
				campaign_server_response_error = "伺服器反应缓慢。请稍候再次确认。";
			
			}else {
				/* 	Any other country, such as tw or hk (Traditional Chinese) */
				cType = "參與";			cpc_type = "訪問";		like_type = "讚";
				cpi_type = "安裝";		cpv_type = "申請";		cpa_type = "加入";
				tweeter_type = "Follow!";	sns_type = "公告";		social_couponType = "";
				twitter_string = "twitter";	follow_string = "follow";
				refresh_string = "更新";
				
				rewardInfo1	= "最多 ";	rewardInfo2	= " 補償!";	offerWallTitle = "活動";
				noti_list_loading = "活動頁面載入中";
				noti_webview_loading = "請稍候";
				noti_cs_loading = "請稍候";
				reward_des1	= "給您 ";	reward_des2	= ".";
				sns_des	= "移動至web瀏覽器";
				sns_confirm	= "參與";			openEventConfirm = "詳細說明";
				completeInfo = "完成參與!";	error_default	= "發生問題。請再次嘗試。";
				error_cannotJoinInfo	= "沒有可參與的廣告行銷活動";
				error_network_connection		= "網絡連接的過程發生問題。請再次確認網路狀態。";
				error_alert_close_btn			= "關閉";
				error_campaign_complete_msg	= "您已經參與過了";
				
				/*For Customer Service*/
				email_address = "聯絡電子郵箱";
				qa_request = "提問內容";
				send_email = "提問";
				show_ad_list = "回到廣告目錄";
				email_form_error = "電子信箱格式錯誤。請再輸入一次";
				no_message = "請填寫提問內容";
				send_success = "提問已正常傳送。";
				error = "發生錯誤";
				participate_check = "確認參加";
				no_history_about_participation = "您尚未參與廣告行銷活動";
				success_to_get_item = "您已獲得 ";
				loading = "載入中";
				checking = "確認";
				error_already_install = "您已成功安裝該應用程式";
				check_again = "請再次確認";
				go_to_campaign_page = "再次參與";
				ivalid_redirect_url = "您輸入的地址有誤";
				server_error_has_occurred = "伺服器發生錯誤";
				get_reward_info_text = "道具發放根據網絡狀況，<br/>最長可能需花費6分鐘的時間。";
				item_obtain = "<font color='#ff8d6c'>%s</font> 獲得!";
				reward_obatain_success = "禮物發放正常";
				move_page = "%s 移動至   中";
				go_to_exit = "參與結果尚未確認。您確定要離開嗎?";
				connect_to_sns = "與SNS連動中";
				cpe_type = "執行";
				reward_condition = "累積條件<br/><br/>";
				go_to_campaign = "參與";
				cancel = "關閉";
				no_install = "您尚未安裝App。要移動至安裝頁面嗎?";
				install_complete = "道具給付要求顯示正常。 道具發放根據網絡狀況，最長可能需花費5分鐘的時間。";
				invalid_user = "您不是參與對象。";
				please_excute_the_app = "您尚未執行App。請執行App。";
				participate_info_title = "參與辦法";
				app_description = "說明";
				install_check = "確認安裝";
				already_facebook_fan = "原來已經是粉絲了啊! 非常可惜，已經成為粉絲的人無法參與此次活動。";
				not_yet_facebook_fan = "您尚未按讚。請再次確認。";
				already_facebook_post = "您已經留言過了。非常可惜，已經留言過的人無法參與此次活動。";
				not_yet_facebook_post = "您尚未留言。請再次確認。";
				already_twitter_follow = "原來已經follow中了啊!非常可惜，已經follow中的人無法參與此次活動。";
				not_yet_twitter_follow = "您尚未follow。請再次確認。";
				csViewMessage = "Ads by adPOPcorn | 提問";
				go_to_tstore = "您尚未安裝T store應用程式。請先安裝T store App。";
				move = "移動";
				couponNumber = "禮券編號 : ";
				no_coupon = "沒有可使用的禮券。";
				copy_coupon = "禮卷編號已複製。";
				coupon_info = "長按禮券編號即可複製。";
				ok_button = "確認";
				notice = "確認";
				go_to_download_now_btn = "現在馬上下載!";
				check_execution_btn = "確認執行";
				check_installation_btn = "確認安裝";
				go_to_participation_now_btn = "參與 Go!";
				check_participation_btn = "參與確認";
				give_one_item = "將提供下列其中一個道具給參與的各位";
				customer_service = "用戶中心";
				history_tab = "參與經歷";
				email_tab = "提問";
				select_campaign = "請選擇欲提問的活動";
				no_select_campaign = "您尚未選擇欲提問的活動";
				select_category = "請選擇欲提問的類別";
				no_select_category = "您尚未選擇欲提問的類別";
				cs_category_1 = "參與廣告錯誤事項";
				cs_category_2 = "未發放道具錯誤";
				cs_category_3 = "提問事項及建議事項";
				participation_info_message = "廣告參與完成至獎勵發送的過程根據網絡狀況，最長可能花費2小時的時間";
				reward_info_message = "%s 已發放";
				participate_complete = " 發放中  ";
				send_reward_complete = " 已發放  ";
				fail_to_get_participation_history = "叫出參與經歷情報失敗。請問要再次確認嗎?";
				cs_button_text = "★ 提問 | 您是否沒有收到道具?";
				hint_email = "電子郵件";
				hint_cs_contents = "請填寫提問內容";
				etc = "其他問題";
				no_complete_history = "沒有參與經歷";
				loading_campaign_history = "參與經歷查詢中。請稍候。";
				campaign_server_response_error = "伺服器反應緩慢。請稍候再次確認。";
				
			}
		}else {
			/*Default (English)*/
			cType	= "Participate";			cpc_type = "Visit"; 	like_type = "Like";
			cpi_type = "Install";		cpv_type = "Watch";		cpa_type = "Sign-up";
			tweeter_type = "Follow!";	sns_type = "Post on SNS";	social_couponType = "";
			twitter_string = "twitter";	follow_string = "follow";
			refresh_string = "Refresh";
			rewardInfo1	= "Max ";	rewardInfo2	= " Reward!";	offerWallTitle	= "Reward List";
			noti_list_loading = "Loading events.";
			noti_webview_loading = "Please Wait.";
			noti_cs_loading = "Please Wait.";
			reward_des1	= "Earn Max ";	reward_des2	= ".";
			sns_des	= "Opening web browser";
			sns_confirm	= "Participate";	openEventConfirm	= "See details";
			completeInfo	= "Participation complete!";
			error_default			= "Problem has occurred. \nPlease try again.";
			error_cannotJoinInfo	= "There are no available campaigns.";
			error_network_connection		= "Network error occurred. Please check your network connection.";
			error_alert_close_btn			= "Close";
			error_campaign_complete_msg	= "You have already participated in this campaign.";

			/*For Customer Service*/
			email_address = "Your email";
			qa_request = "Your question";
			send_email = "Submit question";
			show_ad_list = "Back to reward list";
			email_form_error = "Invalid email. Please enter again.";
			no_message = "Please enter your message.";
			send_success = "Your inqury is received";
			error = "Error";
			participate_check = "Confirm participation";
			no_history_about_participation = "You haven't participated in the campaign yet.";
			success_to_get_item = "You have received ";
			loading = "Loading...";
			checking = "Submit";
			error_already_install = "You have already installed the application.";
			check_again = "Try again!";
			go_to_campaign_page = "Participate again";
			ivalid_redirect_url = "Wrong participation address";
			server_error_has_occurred = "Server error has occurred.";
			get_reward_info_text = "It may take up to 6 minutes to receive your<br/>reward depending on the network conditions.";
			item_obtain = "You got <font color='#ff8d6c'>%s</font>";
			reward_obatain_success = "Your reward was successfully processed.";
			move_page = "Redirecting to %s";
			go_to_exit = "Your participation has not been confirmed yet. Do you really want to quit?";
			connect_to_sns = "Connecting with SNS";
			cpe_type = "Execute";
			reward_condition = "Reward Condition<br/><br/>";
			go_to_campaign = "Participate";
			cancel = "Close";
			no_install = "The application is not installed. Do you want to go to the installation page?";
			install_complete = "Your reward was delivered successfully. It may take up to 5 minutes to receive your reward depending on the network conditions.";
			invalid_user = "You are not eligible to participate in this campaign.";
			please_excute_the_app = "The application is not executed. Execute the application.";
			participate_info_title = "Reward Instruction";
			app_description = "Description";
			install_check = "Confirm installation";
			already_facebook_fan = "You are already a fan! If you are already a fan, you cannot participate in this campaign.";
			not_yet_facebook_fan = "You did not click 'LIKE' yet. Please confirm again.";
			already_facebook_post = "You already posted previously. You cannot participate in this campaign.";
			not_yet_facebook_post = "You haven't clicked 'post' yet. Please check again.";
			already_twitter_follow = "You are already a follower! If you are already a follower, you cannot participate in this campaign.";
			not_yet_twitter_follow = "You are not a follower. Please confirm again.";
			csViewMessage = "Ads by adPOPcorn | Contact Us";
			go_to_tstore = "Application for Tstore is not installed. Install the application first.";
			move = "Confirm";
			couponNumber = "Coupon codes : ";
			no_coupon = "No coupons available.";
			copy_coupon = "Coupon codes copied to the clipboard.";
			coupon_info = "Hold down the coupon codes to copy to the clipboard.";
			ok_button = "OK";
			notice = "Notice";
			go_to_download_now_btn = "Download now!";
			check_execution_btn = "Confirm execution";
			check_installation_btn = "Confirm installation";
			go_to_participation_now_btn = "Participate!";
			check_participation_btn = "Confirm participation";
			give_one_item = "All participants will receive one of the following items.";
			customer_service = "Customer Center";
			history_tab = "Participation History";
			email_tab = "Inquiry";
			select_campaign = "Select the campaign regarding your inquiry";
			no_select_campaign = "The campaign is not selected.";
			select_category = "Select the category regarding your inquiry";
			no_select_category = "The category is not selected.";
			cs_category_1 = "Invalid Campign Participation Error";
			cs_category_2 = "No item delivery Error";
			cs_category_3 = "Other Inquiries and Feedback";
			participation_info_message = "After completing the campaign participation, it may take up to 2 hours for the reward to be delivered depending on your network situation.";
			reward_info_message = "%s delivered successfully";
			participate_complete = " Pending... ";
			send_reward_complete = " Complete ";
			fail_to_get_participation_history = "Failed to fetch the participant history. Do you want to try again?";
			cs_button_text = "★ Contact Us | Haven't received your item?";
			hint_email = "email address";
			hint_cs_contents = "Please enter your message.";
			etc = "Etc";
			no_complete_history = "You have not participated in any campaign yet";
			loading_campaign_history = "Your participation history is being inquired. Please wait";
			campaign_server_response_error = "Server is busy. Please try again.";
			
		}

	}
	
	
	/**
	 * Expects a top-level object with Result true and a LocaleString holding the overrides. Only
	 * the keys checked below replace fields; the rest keep their locale values. Example:
	 * {"Result":true,"LocaleString":{"cType":"Join"}} changes cType to "Join" and nothing else.
	 */
	private void getStringInfoFromJson(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// A missing Result throws and lands in the catch below; Result false leaves every
			// string as it was.
			if(jsonObject.getBoolean("Result")) {
				// The value is read as a string and parsed again, so LocaleString may be either a
				// nested object or a string holding JSON text.
				JSONObject cObject = new JSONObject(jsonObject.getString("LocaleString"));
				
				// Each override is applied as soon as it is read, so a failure further down keeps
				// the ones already written.
				if(cObject.has("cType")) {
					cType = cObject.getString("cType"); 
				}
				if(cObject.has("cpc_type")) {
					cpc_type			= cObject.getString("cpc_type"); 
				}
				if(cObject.has("like_type")) {
					like_type = cObject.getString("like_type");
				}
				if(cObject.has("cpi_type")) {
					cpi_type	= cObject.getString("cpi_type");
				}
				if(cObject.has("cpv_type")) {
					cpv_type = cObject.getString("cpv_type");
				}
				if(cObject.has("cpa_type")) {
					cpa_type = cObject.getString("cpa_type");
				}
				if(cObject.has("tweeter_type")) {
					tweeter_type = cObject.getString("tweeter_type");
				}
				if(cObject.has("sns_type")) {
					sns_type = cObject.getString("sns_type");
				}
				if(cObject.has("twitter_string")) {
					twitter_string = cObject.getString("twitter_string");
				}
				if(cObject.has("follow_string")) {
					follow_string = cObject.getString("follow_string");
				}
				if(cObject.has("refresh_string")) {
					refresh_string = cObject.getString("refresh_string");
				}
				if(cObject.has("rewardInfo1")) {
					rewardInfo1 = cObject.getString("rewardInfo1");
				}
				if(cObject.has("rewardInfo2")) {
					rewardInfo2 = cObject.getString("rewardInfo2");
				}
				if(cObject.has("offerWallTitle")) {
					offerWallTitle = cObject.getString("offerWallTitle");
				}
				if(cObject.has("noti_list_loading")) {
					noti_list_loading = cObject.getString("noti_list_loading");
				}
				if(cObject.has("noti_webview_loading")) {
					noti_webview_loading = cObject.getString("noti_webview_loading");
				}
				if(cObject.has("reward_des1")) {
					reward_des1 = cObject.getString("reward_des1");
				}
				if(cObject.has("reward_des2")) {
					reward_des2 = cObject.getString("reward_des2");
				}
				if(cObject.has("sns_des")) {
					sns_des = cObject.getString("sns_des"); 
				}
				if(cObject.has("sns_confirm")) {
					sns_confirm	= cObject.getString("sns_confirm");
				}
				if(cObject.has("openEventConfirm")) {
					openEventConfirm = cObject.getString("openEventConfirm");
				}
				if(cObject.has("completeInfo")) {
					completeInfo = cObject.getString("completeInfo");
				}
				if(cObject.has("error_default")) {
					error_default = cObject.getString("error_default");
				}
				if(cObject.has("error_cannotJoinInfo")) {
					error_cannotJoinInfo	= cObject.getString("error_cannotJoinInfo");
				}
				if(cObject.has("error_network_connection")) {
					error_network_connection = cObject.getString("error_network_connection");
				}
				if(cObject.has("error_alert_close_btn")) {
					error_alert_close_btn = cObject.getString("error_alert_close_btn");
				}
				if(cObject.has("error_campaign_complete_msg")) {
					error_campaign_complete_msg = cObject.getString("error_campaign_complete_msg");
				}
			}
		} catch (JSONException e) {
			// Errors are only printed; the method has no return value, so the caller gets no
			// failure signal and the strings keep whatever state they had reached.
			e.printStackTrace();
		}

	}
	
	
}
