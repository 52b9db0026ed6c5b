/*
 * Shows a clickable floating image (the popicon) on the host screen, opens bridge and offerwall
 * activities, fetches notices and runs a client-side reward handshake. Most server calls run on a
 * one-shot HttpThread that posts the response string to threadHandler, tagged with one of the
 * request-type constants; threadHandler then calls the matching callback on the thread that built
 * the SDK. Values from a request are kept in fields until its callback runs: the icon position,
 * redirect URL, click action and pending reward result. The listener, active flag, hide flag and
 * completed reward key are static, so every instance shares them. getPopicon does nothing until
 * showPopicon or beginAdpopcorn has set the active flag, and reward completion reads the values
 * left by the last pending-reward response.
 */
package com.igaworks.adpopcorn.cores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.activity.ApOfferwallActivity;
import com.igaworks.adpopcorn.cores.common.APCampaignSequence;
import com.igaworks.adpopcorn.cores.common.APConfigHelper;
import com.igaworks.adpopcorn.cores.common.APDialogCreator;
import com.igaworks.adpopcorn.cores.common.APLog;
import com.igaworks.adpopcorn.cores.common.APUpdateLog;
import com.igaworks.adpopcorn.cores.exception.APGetPopiconException;
import com.igaworks.adpopcorn.cores.jsonparser.APGetOpenBannerJsonPareser;
import com.igaworks.adpopcorn.cores.jsonparser.APGetPopiconJsonParserModel;
import com.igaworks.adpopcorn.cores.jsonparser.APGetRewardCompleteJsonParserModel;
import com.igaworks.adpopcorn.cores.jsonparser.APGetRewardPendingJsonParserModel;
import com.igaworks.adpopcorn.cores.jsonparser.APMessageJsonParserModel;
import com.igaworks.adpopcorn.cores.notification.APNotificationManager;
import com.igaworks.adpopcorn.cores.notification.APNotificationMessageModel;
import com.igaworks.adpopcorn.cores.notification.APNotificationParameter;
import com.igaworks.adpopcorn.cores.notification.APNotificationReadParameter;
import com.igaworks.adpopcorn.cores.popcode.PopCodeSDK;
import com.igaworks.adpopcorn.cores.popicon.APBase64;
import com.igaworks.adpopcorn.cores.popicon.APGetPopiconResult;
import com.igaworks.adpopcorn.cores.popicon.APLayoutInfo;
import com.igaworks.adpopcorn.cores.reward.complete.APRewardCompleteParameter;
import com.igaworks.adpopcorn.cores.reward.pending.APRewardPendingParameter;
import com.igaworks.adpopcorn.cores.reward.pending.APRewardPendingResult;
import com.igaworks.adpopcorn.cores.tracer.AdPOPcornTracer;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornParameter;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornRewardItem;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornRewardItemCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornSDK;
import com.igaworks.adpopcorn.interfaces.IPopCodeResponseListener;
import com.igaworks.adpopcorn.interfaces.IRequestGetPopiconResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class AdPOPcornSDK implements IAdPOPcornSDK, IAdPOPcornEventListener, IAdPOPcornRewardItemCallbackListener {
	public static boolean IS_DEV = false;	
	public static final String ADPOPCORN_EVENT = "com.IGAWorks.AdPOPcorn";
	
	protected final String LOG_TAG = "[ADPOPCORN]";
	protected final String ADPOPCORNHTTP_TAG = "ADPOPCORNHTTP_TAG";
	protected final String MESSAGE_JSON_TAG = "MESSAGE_JSON_TAG";
	
	/**
	 * Set by showADPage and appended to the bridge link as the category query value, so it holds
	 * the category of the most recent page open.
	 */
	protected String TRACKING_CATEGORY = "";
	protected String activity = "";
	/**
	 * Filled from a popicon response when display is enabled; the click handler opens it when the
	 * click action is null or "bridge".
	 */
	protected String redirecturlParameter = null;
	protected String popiconClickAction = null;
	/**
	 * Replayed each time a popicon bitmap arrives and again in onResume while the icon is not
	 * hidden.
	 */
	protected Animation customAnimation = null;
	
	/**
	 * Static, so it is shared by all instances; showPopicon sets it and endAdpopcorn clears it,
	 * and getPopicon is a no-op while it is false.
	 */
	protected  static boolean isActiveAdPOPcorn = false;
	
	protected Context context;
	protected ImageView popiconImageView;
	protected ImageView bannerImageView;
	/**
	 * Static; onResume restarts the animation and shows the icon only while this is false.
	 */
	protected  static boolean isPopiconHide;
	protected AdPOPcornParameter parameter;
	protected AdPOPcornTracer tracer;
	/**
	 * Holds only the most recently started request thread; each new request overwrites it, and
	 * popiconImpression does not store its thread here.
	 */
	protected HttpThread thread;
	protected IAdPOPcornRewardItemCallbackListener rewardItemCallbackListener = null;
	protected IPopCodeResponseListener popcodeResponseListener = null;
	protected APLog apLog = new APLog();
	protected APLayoutInfo layoutInfo = new APLayoutInfo();
	protected APNotificationParameter adPOPcornMessageParameter = new APNotificationParameter();
	protected APNotificationManager notificationManager;
	protected APRewardPendingParameter rewardPendingParameter = new APRewardPendingParameter();
	protected APRewardCompleteParameter rewardCompleteParameter = new APRewardCompleteParameter();
	/**
	 * Overwritten by every pending-reward parse; didGiveRewardItem and didGiveRewardItemForUnity
	 * read usn and gusn from whichever response arrived last.
	 */
	protected APRewardPendingResult rewardPendingResult = new APRewardPendingResult();	
	protected boolean isTracer = false;
	protected boolean isPopcode = false;
	protected boolean isClientReward = false;
	/**
	 * Together with lastX and lastY this keeps the position last given to setPopiconPosition, and
	 * getPopicon reapplies it; until then it is 0, 0 in absolute pixels.
	 */
	protected boolean lastIsRelative;
	
	/**
	 * Self reference handed to the pending-reward parser.
	 */
	protected AdPOPcornSDK sdk;

	protected float lastX;
	protected float lastY;
	
	/**
	 * Static; threadHandler sets it from the message's "rtid" extra just before
	 * callbackOnRewardCompleted reads it, and both steps run on the handler's thread.
	 */
	protected static String completedRewardKey;
	
	public static APDialogCreator.CouponBoxDialog mCouponDialog;
	
	/**
	 * Static, so one listener serves every instance; setEventListener replaces it for all of them.
	 */
	protected static IAdPOPcornEventListener apEventCallback = null;
		
// Http Thread Description
	static final int GET_MESSAGE_DES				= 1;
	/**
	 * Each value is also used as Message.what, so all values must stay distinct for
	 * threadHandler's switch; for GET_ERROR_DES the original request type travels in arg1 instead.
	 */
	static final int GET_ERROR_DES					= 2;
	static final int GET_POPICON_DES				= 3;
	static final int OPEN_BANNER_DES				= 21;
	static final int READ_MESSAGE_DES				= 4;	
	static final int GET_REWARD_COMPLETE_DES 		= 6;
	static final int GET_REWARD_PENDING_DES			= 5;

	/**
	 * Ad list failures are not sent as GET_ERROR_DES: HttpThread reports them under their own code
	 * with an empty string, so the list callbacks still run.
	 */
	static final int GET_ADLIST_DES					= 7;
	static final int GET_ADLIST_RESUME_DES			= 8;
	static final int GET_POPICON_IMPRESSION_DES		= 9;
	static final int TRACKING_DES					= 10;
	
	
	public AdPOPcornSDK(Context context, IAdPOPcornParameter parameter){		
		// The icon starts invisible and wrap-content; it becomes visible only when a popicon
		// response reaches callbackShowPopicon.
		popiconImageView = new ImageView(context);
		
		popiconImageView.setClickable(true);
		popiconImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		popiconImageView.setVisibility(View.INVISIBLE);
		
		this.context = context;
		// The interface argument is cast to the concrete parameter class, so any other
		// implementation throws ClassCastException here.
		this.parameter = (AdPOPcornParameter)parameter;		
		
		this.parameter.setPUID(APConfigHelper.getAESPuid(context));		
		popiconImageView.setOnClickListener(adPOPcornIamgeOnClickListener);
		this.parameter.setNetworkInfo(APConfigHelper.getCustomNetworkInfo(context));
		this.parameter.setAndroidID(APConfigHelper.getAndroidId(context));
		this.parameter.setNonCustomNetwork(APConfigHelper.getNonCustomNetworkInfo(context));
		
		// A null or empty usn falls back to the PUID from getAESPuid, so every later request
		// carries some user id.
		if(this.parameter.getUsn() == null || this.parameter.getUsn().equals("")){
			this.parameter.setUsn(this.parameter.getPUID());
		}
		
		// The message and reward parameter objects take mc and usn at this point; setUsn repeats
		// these calls so they follow a changed usn.
		adPOPcornMessageParameter.setMsgReceiver(this.parameter.getMc(), this.parameter.getUsn()); //set basic message parameter
		
		rewardPendingParameter.setParameter(this.parameter.getMc(), this.parameter.getUsn(), this.parameter.getSecretKey(), context);
		
		rewardCompleteParameter.setParameter(this.parameter.getMc(), this.parameter.getSecretKey());
		
		notificationManager = new APNotificationManager(this);
		
		apLog.logging(LOG_TAG, "adpopcornSDK init! (Ver. "+ APUpdateLog.SDK_VERSION+" )", Log.VERBOSE);		
		apLog.logging(LOG_TAG, "usn : "+this.parameter.getUsn(), Log.VERBOSE);
		
		Log.d("IGAW_QA", "adpopcorn sdk version : " + APUpdateLog.SDK_VERSION);
		Log.d("IGAW_QA", "adpopcorn sdk usn : " + this.parameter.getUsn());
		Log.d("IGAW_QA", "adpopcorn sdk media key : " + this.parameter.getMc());
		
		// Kept for the pending-reward parser, which takes the SDK instance.
		sdk = this;
	}
	
	// 팝콘 아이템 클릭했을때 
	View.OnClickListener adPOPcornIamgeOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {		
			apLog.logging(LOG_TAG, "CLICK POPICON", Log.VERBOSE);
			hidePopicon();
			
			// Precondition: the view's tag must be non-null and hold the track id; that same id
			// then goes to the list or bridge page and to the follow-up icon request.
			String popiconTrackId = popiconImageView.getTag().toString();			
			
			// Any non-null click action other than "bridge" opens the offer list; null or "bridge"
			// opens the bridge page with the stored redirect URL. For example, "list" opens the
			// offerwall and "bridge" opens the redirect.
			if(popiconClickAction != null && !popiconClickAction.equals("bridge")){ //list
				showAdList(true, popiconTrackId);
			}else{  //go to url
				showADPage(redirecturlParameter, null, popiconTrackId, false);
			}			
			
			OnClickedPopicon();
			
			// hidePopicon leaves the active flag set, so a click requests a new icon right away
			// under the same track id.
			getPopicon(popiconTrackId);
			
			String logMessage = "Start AdPOPcorn HTTP Service";
			StackTraceElement[] Trace = new Throwable().getStackTrace() ;
			apLog.logging(ADPOPCORNHTTP_TAG, Trace, logMessage, Log.DEBUG);
		}
	};
	
	/**
	 * Logs the raw body, then AnalyzeHttpResponse fills the model that callbackShowPopicon reads
	 * through its getters; parse errors propagate to that caller.
	 */
	protected APGetPopiconJsonParserModel ParseGetpopiconJson(String responseString) throws APGetPopiconException, JSONException {
		String logMessage = "HTTP JSON Response = " + responseString;
		StackTraceElement[] Trace = new Throwable().getStackTrace() ;
		apLog.logging(ADPOPCORNHTTP_TAG, Trace, logMessage, Log.DEBUG);
		
		APGetPopiconJsonParserModel adPOPcorn_Json = new APGetPopiconJsonParserModel(responseString);
		adPOPcorn_Json.AnalyzeHttpResponse();

		return adPOPcorn_Json;
	}
	
	protected List<APNotificationMessageModel> ParseMessageJson(String messageResponseString) throws JSONException {
		String logMessage = "MESSAGE HTTP JSON Response = " + messageResponseString;
		StackTraceElement[] Trace = new Throwable().getStackTrace() ;
		apLog.logging(MESSAGE_JSON_TAG, Trace, logMessage, Log.DEBUG);
		
		APMessageJsonParserModel message_Json = new APMessageJsonParserModel(messageResponseString);
		return message_Json.AnalyzeHttpResponse();
	}
	
	/**
	 * Runs on threadHandler's thread; the queue is replaced and shown only for a non-empty list,
	 * and any parse or display error is logged and swallowed.
	 */
	protected void callbackNotificationMessage(String httpResultString){
		try{			
			List<APNotificationMessageModel> notificationModels = ParseMessageJson(httpResultString);			
			
			if(notificationModels != null){
				apLog.logging(MESSAGE_JSON_TAG, String.format("Notification Message Count : [%d]", notificationModels.size()), Log.VERBOSE);			
			}
			
			if(notificationModels != null && notificationModels.size() > 0) {
				notificationManager.SetNotificationQueue(notificationModels);
				notificationManager.ShowNotification(context);
			}
		}catch (Exception e) {
			StackTraceElement[] Trace = new Throwable().getStackTrace() ;		
			apLog.logging(MESSAGE_JSON_TAG, Trace, e.getMessage(), 0);
		}
	}
	
	
	/**
	 * 공지 메시지 읽음 처리 호출 
	 * @param notificationMessage { APNotificationMessageModel } 
	 */
	public void notificationMessageRead(APNotificationMessageModel notificationMessage) throws Exception {

		// Builds a per-message read request from mc, usn and the message id; unlike
		// showNotificationMessage it throws the "ERROR" sentinel case on to the caller.
		APNotificationReadParameter messageReadParameter = new APNotificationReadParameter();

		messageReadParameter.setMsgReceiver(parameter.getMc(), parameter.getUsn());
		messageReadParameter.setMsgId(notificationMessage.getId());

		String requestUrl = messageReadParameter.getRequestURL();
		apLog.logging("MESSAGE", "read url : " + requestUrl, Log.DEBUG);

		if (requestUrl.equals("ERROR")) {
			throw new Exception("Parameter Error");
		}

		// READ_MESSAGE_DES has no case in threadHandler, so the reply is only logged by the
		// thread.
		thread = new HttpThread(requestUrl, AdPOPcornSDK.READ_MESSAGE_DES);
		thread.setDaemon(true);
		thread.start();
	}
	
	
	/**
	 * 매체의 공지 사항을 보여줍니다.<br>
	 * 애플리케이션 실행 시, 지속적으로 갱신되는 공지사항을 받아옵니다.
	 */	
	public void showNotificationMessage() {
		
		try {		
			apLog.logging(LOG_TAG, "request Notification Message",
					Log.VERBOSE);
			// getRequestURL returns the literal "ERROR" when parameters are bad; that case becomes
			// an exception, which is logged below, and no thread starts.
			String messageHttpUrl = adPOPcornMessageParameter.getRequestURL();

			if(messageHttpUrl.equals("ERROR")){
				throw new Exception("Parameter Error");
			}

			thread = new HttpThread(messageHttpUrl, GET_MESSAGE_DES);
			thread.setDaemon(true);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace() ;
			apLog.logging(MESSAGE_JSON_TAG, Trace, "NotiMessage Error \n" + e.getMessage(), 0);
		}
	}
		
	
	/**
	 * Toggles static logging, so the setting applies to every instance.
	 */
	public void setLog(boolean isLog){		
		if(isLog){
			APLog.EnableDetailLog();
		}else{
			APLog.DisableDetailLog();
		}
	}
	
	protected void ToastLog(String message){		
		APLog.ToastLog(message, context);
	}
	
	/**
	 * 캠페인을 불러오고 팝 아이템을 상태바에 생성합니다.
	 * 
	 */
	protected void getPopicon(){
		// Uses the "default" track id, the same fallback showPopicon applies to null or empty ids.
		getPopicon("default");
	}
	
	/**
	 * 캠페인을 불러오고 팝 아이템을 상태바에 생성합니다.
	 * 
	 */
	
	public void getPopicon(String trackId){
		// Reapplies the stored position before the new request, so the icon reappears where
		// setPopiconPosition last placed it.
		if(isActiveAdPOPcorn){	
			getPopiconRecentlyPosition(lastX, lastY, lastIsRelative);
			showPopicon(trackId);
		}		
	}
	
	/**
	 * <br>
	 * 에드팝콘 초기화를 위해 호출합니다.<br>
	 * 팝콘아이템을 요청해 화면에 표시합니다.
	 * <br>
	 */
	public void beginAdpopcorn() {
		showPopicon();
	}
	
	/**
	 * 팝 아이템 위치를 설정합니다. (백분율 # %)<br>
	 * @param x	 {float} - 가로 위치<br>
	 * @param y	 {float} - 세로 위치<br>
	 * @param isRelative	 {boolean} - 위치를 백분율로 표현할지 좌표로 표현할지 여부 설정
	 */
	public void setPopiconPosition(float x, float y, boolean isRelative) {		
		lastX = x;
		lastY = y;	
		lastIsRelative = isRelative;
		
		getPopiconRecentlyPosition(lastX, lastY, lastIsRelative);
	}
	
	/**
	 * Converts the stored position into layout params; relative values are percentages of the
	 * display. Example: width 1080 and x 25 give 1080*0.25 = 270; height 1920 and y 50 give 960;
	 * the int cast truncates, so x 33.3 gives 359.
	 */
	public void getPopiconRecentlyPosition(float x, float y, boolean isRelative) {		
		
		if(isRelative) {
			WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();

			int height = display.getHeight();
			int width =  display.getWidth();	
			
			popiconImageView.setLayoutParams(layoutInfo.setPopicornPosition((int)(width * (x/100f)), (int)(height *(y/100f)) , 0, 0));
		} else {
			// Absolute values are truncated toward zero, so 12.9 becomes pixel 12.
			popiconImageView.setLayoutParams(layoutInfo.setPopicornPosition((int)(x), (int)(y) , 0, 0));
		}
	}
	
	/**
	 * 광고 팝 아이템을 보이도록 설정합니다.
	 */
	public void showPopicon(){
		showPopicon("default");
	}
	
	/**
	 * 광고 팝 아이템을 보이도록 설정합니다.
	 */
	public void showPopicon(String trackId) {
		try {
			
			// Null or empty track ids are sent as "default".
			if(trackId == null || trackId.equals(""))
				trackId = "default";
			
			// Hides the current icon first, so the old image stays hidden until the new response
			// makes the view visible again.
			hidePopicon();
			isPopiconHide = false;
			// The active flag is set before the URL check, so it stays true and the icon stays
			// hidden even when the request below is abandoned.
			isActiveAdPOPcorn = true;

			apLog.logging(LOG_TAG, " SHOW POPICON ", Log.VERBOSE);

			// Each request takes a new value from APCampaignSequence before the URL is built.
			parameter.setReqSeq(APCampaignSequence.GetSeq());
			String httpUrl = parameter.getBase64HttpUrl(context);
			
			if(httpUrl.equals("ERROR")){
				throw new Exception("Parameter Error");
			}
			
			thread = new HttpThread(httpUrl, GET_POPICON_DES);
			thread.setTrackId(trackId);
			thread.setDaemon(true);
			thread.start();
			
		} catch (Exception e) {
			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace() ;
			apLog.logging(LOG_TAG, Trace, e.getMessage(), 0);
		}
	}
	
	/**
	 * Only when display is enabled are the redirect URL and click action replaced and the image
	 * download started; otherwise the old values stay for the next click.
	 */
	protected void callbackShowPopicon(String httpResponse){		
		try {
			APGetPopiconJsonParserModel parseResult = ParseGetpopiconJson(httpResponse);	// 팝아이템에 대한 정보 결과물

			if(parseResult.GetHttpResponseDisplayEnable()){
				redirecturlParameter = parseResult.GetHttpResponseRedirectUrl();

				popiconClickAction = parseResult.GetClickAction();

				PopiconImgDownThread imgDownloaderDownThread = new PopiconImgDownThread(parseResult.GetPopiconImageUrl());
				imgDownloaderDownThread.start();
			}
			// A tracer campaign takes precedence, and the popcode request runs only when the
			// response is not a tracer campaign.
			if(parseResult.GetIsTracerCampaign()){		
				isTracer = parseResult.GetIsTracerCampaign();	
				tracerConnect();
			}
			else if(parseResult.GetIsPopcodeCampaign()){
				requestPopCode();
			}

			// The stored scheme list is replaced only when the response has entries, so an empty
			// list keeps the previous one.
			if(!parseResult.GetAppSchemeList().isEmpty()){
				parameter.setAppSchemaList(parseResult.GetAppSchemeList());
			}

			APGetPopiconResult result = new APGetPopiconResult(parseResult.GetHttpResponseDisplayEnable(), parseResult.GetMessage(),parseResult.GetHttpResponseResultCode());
			apLog.logging(LOG_TAG, String.format("Popicon Request result:%b [ %s(Code:%d) ]", result.isSuccess(), result.getMessage(), result.getCode()),Log.DEBUG);
			
			// The view is made visible at once; the bitmap arrives later through the download
			// thread's handler.
			popiconImageView.setVisibility(View.VISIBLE);
			
			OnRequestedGetPopicon(result);
			
		} catch (Exception e) {
			e.printStackTrace();
			StackTraceElement[] Trace = new Throwable().getStackTrace() ;
			apLog.logging(ADPOPCORNHTTP_TAG, Trace, e.getMessage(), 0);
		}		
	}
	
	// 팝 웹뷰 액티비티를 호출합니다.
	public void showADPage(String linkUrl, String logoUrl, String trackingId, boolean isFromOpenEventView) {

		// Context must be an Activity because of the cast below; otherwise the exception is
		// printed and nothing opens.
		apLog.logging(LOG_TAG, "SHOW AD PAGE ", Log.VERBOSE);
		
		boolean isInlineMode = parameter.getIsDisableListButton();
				
		try {
			Activity a = (Activity)context;		
			Rect r = new Rect();
			Window w = a.getWindow();
			w.getDecorView().getWindowVisibleDisplayFrame(r);		
			// The top of the visible display frame is the status bar height, which the launched
			// activity receives as an extra.
			int statusBarHeight = r.top;
		
			/** tracking code start */
			AdPOPcornSDKVer2 sdkVer2 = new AdPOPcornSDKVer2(context, parameter);
			
			if(isFromOpenEventView)	//이벤트로 직접 들어가는 경우
				TRACKING_CATEGORY = "open_bridge_from_custom";
			else					//팝아이템으로 들어가는 경우
				TRACKING_CATEGORY = "open_bridge_from_popicon";
			
			// The tracking call goes out before either page opens, with a category that depends on
			// whether the page was opened from a custom event or from the icon.
			sdkVer2.tracking(TRACKING_CATEGORY, trackingId);
			/** tracking code end */
			
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// The application must declare manifest meta-data; if it has none, metaData is null
			// and the catch below swallows the failure.
			String reward_server_type = ai.metaData.getString("adPOPcorn_reward_server_type");
			if(reward_server_type != null && reward_server_type.equals("point")){
				// With reward server type "point", the link opens in an external browser with
				// "&android=true" appended instead of in the bridge activity.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl + "&android=true"));
				context.startActivity(browserIntent);
			}else {			
				// Query values are appended with "&", so linkUrl must already contain a query
				// string. Example: "...?a=1" becomes
				// "...?a=1&category=open_bridge_from_popicon&trackid=default".
				Intent intent = new Intent(context, ApBridgeActivity.class)
						.putExtra("adpopcorn_link_url", linkUrl + "&category=" + TRACKING_CATEGORY + "&trackid=" + trackingId)
						.putExtra("adpopcorn_statusbar_h", statusBarHeight)
						.putExtra("adpopcorn_json_list_url", parameter.getCampaignJsonListUrl())
						.putExtra("isPopiconMode", true)
						.putExtra("calledByOtherActivity", true)
						.putExtra("isInlineMode", isInlineMode)
						.putExtra("logo", logoUrl)
						.putExtra("adpopcorn_bridge_trackingId", trackingId);

				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 캠페인 키로 이벤트 페이지 정보를 요청합니다.
	 *	
	 * @param context
	 * @param campaignKey 오픈 할 광고 캠페인 키 값
	 */
	public void openBanner(Context context, String campaignKey) {
		
		// Replaces the stored context, so later toasts and activity launches from callbacks use
		// this one.
		this.context = context;
		// The full parameter query plus the campaign key is Base64-encoded and sent as a single
		// querystring value.
		String url = parameter.getHttpParam(context, false) + "&campaignkey=" + campaignKey;
		String requestUrl = "http://media.example/api/media/mediaservice.svc/GetEventPageByEncodedQuery?querystring=" + APBase64.encodeString(url);
		
		apLog.logging(LOG_TAG, "openBanner Request Url : " + requestUrl, Log.VERBOSE);
		
		thread = new HttpThread(requestUrl, OPEN_BANNER_DES);
		thread.setDaemon(true);
		thread.start();
		
	}
	
	/**
	 * A true result opens the returned bridge URL; codes 1000 and 2000 each show their own toast,
	 * and any other code or a parse failure shows the generic retry toast.
	 */
	private void callbackGetOpenBannerInfoJson(String httpString){
		try{
			APGetOpenBannerJsonPareser openBannerJSon = new APGetOpenBannerJsonPareser(httpString);
			
			openBannerJSon.AnalyzeGetOPenBanner();
			
			boolean isResult = openBannerJSon.GetResult();
			int resultCode = openBannerJSon.GetResultCode();

			if(isResult) {
				String url = openBannerJSon.GetBridgeUrl();
				
				showADPage(url, null, null, false);
			} else if (resultCode == 1000) {
				Toast.makeText(context, "참여 가능한 캠페인이 없습니다.", Toast.LENGTH_LONG).show();
			} else if (resultCode == 2000) {
				Toast.makeText(context, "이미 참여하셨거나,\n이벤트 참여 대상자가 아닙니다. ", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "문제가 발생했습니다.\n 잠시 후 다시 시도해 주세요.", Toast.LENGTH_LONG).show();
			}
			
		}catch(Exception e){
			Toast.makeText(context, "문제가 발생했습니다.\n 잠시 후 다시 시도해 주세요.", Toast.LENGTH_LONG).show();
			apLog.logging(LOG_TAG, "callback get open banner json error - "+e.getStackTrace(), 0);
		}
	}
	
	/**
	 * Only hides the view and sets the hide flag; the active flag and any request in flight are
	 * untouched.
	 */
	public void hidePopicon(){
		apLog.logging(LOG_TAG, "HIDE ADPOPCORN", Log.VERBOSE);		
		popiconImageView.setVisibility(View.INVISIBLE);
		isPopiconHide = true;
	}
	
	// 팝 아이템을 닫습니다.
	public void endAdpopcorn() {
		// Clearing the active flag makes getPopicon, including the call after a click, do nothing
		// until showPopicon runs again.
		hidePopicon();
		isActiveAdPOPcorn = false;			
		apLog.logging(LOG_TAG, "END ADPOPCORN", Log.VERBOSE);
	}	
	
	/**
	 * 팝 아이템 요청 결과를 이벤트 리스너에 전달합니다.
	 *	
	 * @param popiconResult 팝 아이템 요청 결과
	 */		
	public void OnRequestedGetPopicon(IRequestGetPopiconResult popiconResult){
		// Forwards to the shared static listener; does nothing when none is set.
		if(apEventCallback != null){
			apEventCallback.OnRequestedGetPopicon(popiconResult);
		}
	}
	
	public void OnClickedPopicon() {
		if (apEventCallback != null) {
			apEventCallback.OnClickedPopicon();
		}
	}
	
	/**
	 * 광고 팝 아이템 애니메이션을 설정합니다.	
	 *	
	 * @param ani 팝아이템 애니메이션 클래스
	 */
	public void setPopiconAnimation(Animation ani){
		customAnimation = ani;
	}
	
	/**
	 * 팝 아이템의 View 객체를 반환합니다.
	 *	
	 * @return
	 */
	public View getPopiconView(){
		return popiconImageView;
	}
	
	/**
	 * ImageView 동적 할당
	 *
	 */
	protected class PopiconImgDownThread extends Thread {
		/**
		 * Downloads the icon bitmap on a daemon thread and hands it to mHandler, which sets the
		 * image and restarts the animation.
		 */
		protected Bitmap bmImg;		
		protected final String popiconUrl;		
		
		public PopiconImgDownThread(String popiconUrl){
			this.popiconUrl = popiconUrl;
			this.setDaemon(true);
		}
			
		/**
		 * Built with the thread object, which callbackShowPopicon creates on threadHandler's
		 * thread, so handleMessage runs there and may touch the view.
		 */
		Handler mHandler = new Handler( ){
			public void handleMessage( Message msg )
			{
				if ( msg.what == 0 ){
					// If the download failed, bmImg is still null and the view's image is cleared.
					popiconImageView.setImageBitmap(bmImg);
					
					// reset is called before startAnimation so the animation plays from the start
					// for each new image.
					if(customAnimation != null){
						customAnimation.reset();
						popiconImageView.startAnimation(customAnimation);
					}
				}
			}
		};

		public void run( )
		{
			URL popiconImgUrl = null;
			try {
				popiconImgUrl = new URL(popiconUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			try {
				// 네트웍 - 이미지 다운로드						
				HttpURLConnection conn = (HttpURLConnection)popiconImgUrl.openConnection( );
				// Connect and read each time out after 3000 ms.
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(3000);
				conn.setDoInput(true);
				conn.connect( );

				InputStream is = conn.getInputStream( );
				bmImg= BitmapFactory.decodeStream( is );
				is.close( );
				conn.disconnect( );

			}catch ( IOException e ) { 
				e.printStackTrace( );
			}
			
			// The message is sent after both success and failure, so the handler always runs once
			// per download.
			mHandler.sendEmptyMessage( 0 );
		}
	};
	
	/**
	 * AdPOPcorn의 Event 관리를 담당하는 인터페이스 셋트를 생성합니다. <br>
	 * AdpopcornListener를 상속 받는 객체를 생성해해당 객체를 담아 호출하세요.<br>
	 * @param callback 광고팝콘의 API를 오버라이드 하고 있는 객체 <br>
	 */
	public void setEventListener(IAdPOPcornEventListener callback) {
		// The listener is static, so this replaces it for every instance.
		apEventCallback = callback;
	}
	
	/**	
	 * AdPOPcorn HTTP 인터페이스 요청 중 에러 발생 시 처리 <br>
	 * @param e Error Type by Exception <br>
	 */
	protected void requestErrorHandler(Exception e, int requestType) {
		// Failures are only logged; no listener hears about them.
		StackTraceElement[] Trace = new Throwable().getStackTrace() ;
		apLog.logging(ADPOPCORNHTTP_TAG, Trace, e.toString(), 0);
	}
	
	/**	
	 * AdPOPcorn 팝 아이템 노출 광고 데이터 로깅 인터페이스<br>
	 * Callback 없음
	 */
	public void popiconImpression() {
		apLog.logging(LOG_TAG, "Impression checking", Log.VERBOSE);
		// GET_POPICON_IMPRESSION_DES has no case in threadHandler, so the reply is only logged;
		// this thread is not a daemon and is not stored in the thread field.
		new HttpThread(parameter.getBase64HttpUrl(context), GET_POPICON_IMPRESSION_DES).start();
	}
	
	/**
	 * Runs one GET and posts the body, or the failure, to threadHandler with requestType as the
	 * message tag.
	 */
	class HttpThread extends Thread {
		protected Message message;
		protected String url = "";
		protected int requestType = 0;
		protected String httpResponseString = "";
		protected String trackID = null;
		protected String trackCategory = null;
		/**
		 * Copied into the message bundle as "rtid" so the completion callback can report which
		 * reward key finished; null for other request types.
		 */
		protected String rewardKey = null;

		public HttpThread(String url, int requestType) {
			this.url = url;
			this.requestType = requestType;

			switch(requestType){
			case GET_POPICON_DES:
				trackCategory = "show_popicon";
				break;
			case GET_ADLIST_DES:
				trackCategory = "open_offerwall";
				break;
			}

		}

		public void setTrackId(String trackid){
			this.trackID = trackid;
		}

		@Override
		public void run() {
			// A new client per request, with 3000 ms connect and socket timeouts; the finally
			// block shuts down its connection manager on both success and failure.
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpGet httpGet = new HttpGet(url);
				HttpParams params =  httpClient.getParams();

				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 3000);

				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				httpResponseString = EntityUtils.toString(httpEntity);

				String logMessage = "HTTP JSON Response = " + httpResponseString;
				StackTraceElement[] Trace = new Throwable().getStackTrace() ;
				apLog.logging(ADPOPCORNHTTP_TAG, Trace, logMessage, Log.DEBUG);

				message = new Message();
				message.what = requestType;
				message.obj = httpResponseString;
				// The bundle always carries "rtid", which is null unless didGiveRewardItem or
				// didGiveRewardItemForUnity set rewardKey.
				message.getData().putString("rtid", rewardKey);

				threadHandler.sendMessage(message);
			} catch (Exception e) {
				StackTraceElement[] Trace = new Throwable().getStackTrace() ;
				apLog.logging(ADPOPCORNHTTP_TAG, Trace, e.toString(), 0);
				// Errors are tagged GET_ERROR_DES with the original type in arg1 and the exception
				// in obj, except ad list requests, which send an empty string under their own
				// type.
				message = new Message();
				message.what = GET_ERROR_DES;
				message.arg1 = requestType;
				message.obj = e;	

				if(requestType == GET_ADLIST_DES || requestType == GET_ADLIST_RESUME_DES) {
					message.what = requestType;
					message.obj = "";
					apLog.logging(LOG_TAG, "Error Get AdList JSON, so return responde String 'empty string' ", 0);
					threadHandler.sendMessage(message);
				} else {
					threadHandler.sendMessage(message);
				}
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * Created when the SDK is constructed and bound to that thread's looper, so every response
	 * callback, view change and toast runs there; types without a case are dropped.
	 */
	Handler threadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case GET_MESSAGE_DES:				
				callbackNotificationMessage((String)msg.obj);
				break;
			case GET_ERROR_DES:				
				requestErrorHandler((Exception)msg.obj, msg.arg1);
				break;
			case GET_POPICON_DES:				
				callbackShowPopicon((String)msg.obj);
				break;	
			case OPEN_BANNER_DES:
				callbackGetOpenBannerInfoJson((String)msg.obj);
				break;
			case GET_ADLIST_DES:	
				callbackGetAdListJson((String)msg.obj);
				break;
			case GET_ADLIST_RESUME_DES:
				callbackGetAdListJsonResume((String)msg.obj);
				break;
			case GET_REWARD_PENDING_DES :
				callbackGetPendingRewardItems((String)msg.obj, context);
				break;
			case GET_REWARD_COMPLETE_DES :
				// The reward key must be copied into the static field before the callback, which
				// reads that field and not the message.
				completedRewardKey = msg.getData().getString("rtid");
				callbackOnRewardCompleted((String)msg.obj, context);
				break;
			default:
			}			
		}
	};
	

	public void showAdList() {
		showAdList(false, "default"); //opencase, trackId
	}
	
	/**
	 * A parameter "ERROR" URL aborts before any tracking or launch; tracking is sent only when the
	 * list is opened from the icon.
	 */
	public void showAdList(boolean isFromPopicon, String offerwallTrackId) {
		try {
			if(parameter.getBase64HttpUrl(context).equals("ERROR")){
				throw new Exception("Parameter Error");
			}
			
			if(isFromPopicon){
				AdPOPcornSDKVer2 sdkVer2 = new AdPOPcornSDKVer2(context, parameter);
				sdkVer2.tracking("open_offerwall_from_popicon", offerwallTrackId);
			}
			
			Activity a = (Activity)context;		
			Rect r = new Rect();
			Window w = a.getWindow();
			w.getDecorView().getWindowVisibleDisplayFrame(r);		
			int statusBarHeight = r.top;

			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String reward_server_type = ai.metaData.getString("adPOPcorn_reward_server_type");
			// With reward server type "point", the list URL opens in a browser with
			// "&android=true"; otherwise the offerwall activity gets the JSON list URL and track
			// id.
			if(reward_server_type != null && reward_server_type.equals("point")){
				String httpUrl = parameter.getBase64HttpUrl(context);
				httpUrl = parameter.getAdListUrl();
				
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(httpUrl + "&android=true"));
				context.startActivity(browserIntent);								
			} else {		
				Intent showAdListWRIntent = new Intent(context, com.igaworks.adpopcorn.activity.ApOfferwallActivity.class)
						.putExtra("adpopcorn_statusbar_h", statusBarHeight)
						.putExtra("adpopcorn_json_list_url", parameter.getCampaignJsonListUrl())
						.putExtra("adpopcorn_offerwall_tracking_id", offerwallTrackId);

				context.startActivity(showAdListWRIntent);
			}

			// An impression request follows whichever page opened, but not when an exception
			// skipped the launch.
			popiconImpression();
		} catch (Exception e) {
			apLog.logging(LOG_TAG, "ShowAdList Error : "+e, 0);
		}
	}	

	/**
	 * Starts the offerwall with the raw response; for failed requests this is the empty string
	 * HttpThread substitutes.
	 */
	public void callbackGetAdListJson(String respondString) {
		try {
			Activity a = (Activity)context;		
			Rect r = new Rect();
			Window w = a.getWindow();
			w.getDecorView().getWindowVisibleDisplayFrame(r);		
			int statusBarHeight = r.top;

			Intent showAdListIntent = new Intent(context, ApOfferwallActivity.class)
					.putExtra("adlist_response_string", respondString)
					.putExtra("adpopcorn_statusbar_h", statusBarHeight);

			context.startActivity(showAdListIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resumeAdpopcornListView() {
		apLog.logging(LOG_TAG, "resume Ad List", Log.VERBOSE);

		parameter.getBase64HttpUrl(context);
		String campaingJsonUrl = parameter.getCampaignJsonListUrl();

		// The resume request is not marked daemon, unlike most other requests here.
		thread = new HttpThread(campaingJsonUrl, GET_ADLIST_RESUME_DES);
		thread.start();
	}

	public void callbackGetAdListJsonResume(String respondString) { }
	
	/**
	 * The icon is shown again only when it is not hidden and an animation is set; without an
	 * animation this method leaves its visibility alone.
	 */
	public void onResume() {

		apLog.logging(LOG_TAG, "AdPOPcornSDK onResume", Log.VERBOSE);
		if(popiconImageView != null && !isPopiconHide && customAnimation != null) {
			customAnimation.reset();
			popiconImageView.startAnimation(customAnimation);
			popiconImageView.setVisibility(View.VISIBLE);
		}
		
		if(isClientReward){
			tryToGetRewardItem();		
		}
	}

	/**
	 * Client reward mode triggers a pending-reward request; initTracerConnect does nothing in this
	 * class, and subclasses may override it.
	 */
	public void adpopcornConnect() {
		if(isClientReward){
			tryToGetRewardItem();		
		}
		
		initTracerConnect();
	}
	
	/**AdPOPcorn 앱 실행아이디 설정
	 * @param activity 에드팝콘 매뉴얼을 참조해 주십시오.
	 */
	public void setActivity(int activity) {
		// Stored as a decimal string, so 7 becomes "7".
		this.activity = Integer.toString(activity);
	}
	
	protected void initTracerConnect(){
	}
	
	protected void tracerConnect(){		
	}
		
	// 팝코드 캠페인 관련 코드
	public void requestPopCode() {
		// A new PopCodeSDK is built per request with the current listener, which may still be
		// null.
		PopCodeSDK popcodeSDK = new PopCodeSDK(parameter.getMc(), parameter.getSecretKey(), parameter.getVendor(), context, popcodeResponseListener);		
		popcodeSDK.requestPopCode();		
	}
			
	/**
	 * A null list is logged, and an empty list produces no callback; otherwise the list is copied
	 * to an array and sent with the result and message stored during parsing.
	 */
	public void callbackGetPendingRewardItems(String receivedData, Context context){
		try{
			List<IAdPOPcornRewardItem> rewardPendingModels = ParseRewardPendingJson(receivedData);
			
			if(rewardPendingModels == null){
				apLog.logging("[REWARD]", "rewardItem null", 0);
			}

			if(rewardPendingModels != null && rewardPendingModels.size() > 0){
				IAdPOPcornRewardItem[] rewardItemArray = new IAdPOPcornRewardItem[]{};
				rewardItemArray = rewardPendingModels.toArray(rewardItemArray);

				onGetRewardInfo(rewardPendingResult.isResult(), rewardPendingResult.getResultMsg(), rewardItemArray);

				apLog.logging("[REWARD]", "Go to On reward Callback listener", Log.DEBUG);
			}
		}catch(Exception e){
			apLog.logging("[REWARD]", "아이템 지급 요청 실패 = \n " + e.getMessage(),0);
		
			e.printStackTrace();
		}
	}
	
	/**
	 * Besides returning the items, the parse copies result, message, code and the user fields into
	 * rewardPendingResult, which the completion request reads later.
	 */
	protected List<IAdPOPcornRewardItem> ParseRewardPendingJson(String receivedDataString) throws JSONException{
		APGetRewardPendingJsonParserModel pendingJsons = new APGetRewardPendingJsonParserModel(receivedDataString, sdk);
		List<IAdPOPcornRewardItem> parseModels = pendingJsons.AnalyeHttpResponse();
		
		rewardPendingResult.setResult(pendingJsons.GetPendingRewardResult());
		rewardPendingResult.setResultMsg(pendingJsons.GetPendingResponseMessage());
		rewardPendingResult.setResultCode(pendingJsons.GetPendingRewardResultCode());
		rewardPendingResult.setGusn(pendingJsons.GetPendingGUSN());
		rewardPendingResult.setCv(pendingJsons.GetPendingRewardClientVerify());
		rewardPendingResult.setSigned(pendingJsons.GetPendingRewardSigned());
		rewardPendingResult.setUsn(pendingJsons.GetPendingRewardUSN());
		
		return parseModels;
	}
	
	// 리워드 아이템 전달 리스너 객체 셋팅 - 팝코드, 아이템 리스트 둘다
	public boolean isSetRewardItemCallbackListner() {
		return (rewardItemCallbackListener != null);
	}
	
	public void setRewardItemCallbackListener(IAdPOPcornRewardItemCallbackListener callback){
		rewardItemCallbackListener = callback;
	}
	
	public void setPopCodeEventListener(IPopCodeResponseListener popcodeCallback){
		popcodeResponseListener = popcodeCallback;
	}

	public void onGetRewardInfo(boolean isSuccess, String message, IAdPOPcornRewardItem[] rewardItems) {
		if(rewardItemCallbackListener != null)
			rewardItemCallbackListener.onGetRewardInfo(isSuccess, message, rewardItems);		
	}

	public void onDidGiveRewardItemResult(boolean isSuccess, String message, int resultCode, String completedRewardKey) {
		if(rewardItemCallbackListener != null)
			rewardItemCallbackListener.onDidGiveRewardItemResult(isSuccess, message, resultCode, completedRewardKey);
	}

	/**
	 * The completion request reuses the user values from the last pending response; rkey travels
	 * on the thread so the result callback can name the key.
	 */
	public void didGiveRewardItem(String rkey) {
		apLog.logging("[REWARD]", "Did Give Reward Item", Log.VERBOSE);

		try{
			String usn = rewardPendingResult.getUsn();
			String gusn = rewardPendingResult.getGusn();
			String cv = rewardPendingResult.getCv();

			String requestUrl = rewardCompleteParameter.getCompletedRewardRequestURL(usn,gusn,cv,rkey);
			thread = new HttpThread(requestUrl, GET_REWARD_COMPLETE_DES);
			thread.rewardKey = rkey;
			thread.setDaemon(true);
			thread.start();

		}catch(Exception e){
			apLog.logging("[REWARD]", "didGiveRewardItem Exception - \n " + e.getMessage(), 0);
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as didGiveRewardItem, except the caller supplies the verification value instead of the
	 * one from the last pending response.
	 */
	public void didGiveRewardItemForUnity(String cv, String rewardkey) {
		apLog.logging("[REWARD]", "Did Give Reward Item", Log.VERBOSE);

		try{
			String usn = rewardPendingResult.getUsn();
			String gusn = rewardPendingResult.getGusn();

			String requestUrl = rewardCompleteParameter.getCompletedRewardRequestURL(usn,gusn,cv,rewardkey);
			thread = new HttpThread(requestUrl, GET_REWARD_COMPLETE_DES);
			thread.rewardKey = rewardkey;
			thread.setDaemon(true);
			thread.start();

		}catch(Exception e){
			apLog.logging("[REWARD]", "didGiveRewardItem Exception - \n " + e.getMessage(), 0);
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the completion reply and forwards its result, message, code and the key saved from
	 * the request to the reward listener; parse errors are only logged.
	 */
	public void callbackOnRewardCompleted(String receivedData, Context context){		
		try{
			apLog.logging("[REWARD]","아이템 지급 처리 확정 요청", Log.VERBOSE);
			APGetRewardCompleteJsonParserModel parseResult = ParseCompletedGiveRewardItemJson(receivedData);
			
			boolean isSuccess = parseResult.GetCompletedRewardResponseResult();
			int resultCode = parseResult.GetCompletedRewardResponseResultCode();
			String message = parseResult.GetCompletedRewardMessage();

			apLog.logging("[REWARD]", "callback On Reward Completed " + isSuccess + "/" + message + "/" + resultCode, Log.VERBOSE);
			
			onDidGiveRewardItemResult(isSuccess, message, resultCode, completedRewardKey);
		}catch(Exception e){
			apLog.logging("[REWARD]", "아이템 지급 처리 확정 완료 실패 - \n" + e.getMessage(), 0);
			e.printStackTrace();
		}
	}
	
	protected APGetRewardCompleteJsonParserModel ParseCompletedGiveRewardItemJson(String responseString) throws APGetPopiconException, JSONException {
		String logMessage = "HTTP JSON Response = " + responseString;
		StackTraceElement[] Trace = new Throwable().getStackTrace() ;
		apLog.logging("[REWARD]", Trace, logMessage, Log.DEBUG);
		
		APGetRewardCompleteJsonParserModel jsonResult = new APGetRewardCompleteJsonParserModel(responseString);
		jsonResult.AnalyzeHttpResponse();

		return jsonResult;
	}
	
	/**
	 * A pending-reward request is sent only when a reward listener is set and the request URL is
	 * non-null.
	 */
	public void tryToGetRewardItem(){		
		try {			
			if(isSetRewardItemCallbackListner()){
				String requestUrl = rewardPendingParameter.getRewardRequestURL();
				apLog.logging("[REWARD]","CONNECT TO ADPOPCORN REWARD SERVER by URL : "+requestUrl, Log.VERBOSE);
				if(requestUrl != null){
					thread = new HttpThread(requestUrl, GET_REWARD_PENDING_DES);
					thread.setDaemon(true);
					thread.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public String getAdpopcornIdentifier() {
		return parameter.getPUID();
	}

	public void activeClientReward(boolean isClientReward){
		this.isClientReward = isClientReward;
	}

	public boolean isClientReward(){
		return isClientReward;
	}

	public void activePopcode(boolean isPopcode){
		this.isPopcode = isPopcode;
	}

	/**
	 * 애드팝콘에 속한 캠페인 리스트 json URL
	 * @return 	캠페인 리스트 json URL
	 */
	public String getCampaignListJsonUrl() {		
		// The URL is built by the parameter object before the list URL is read, the same order
		// used by showAdList and resumeAdpopcornListView.
		parameter.getBase64HttpUrl(context);		
		return parameter.getCampaignJsonListUrl();
	}

	/**
	 * 네트워크 연결 상태 확인
	 * @return true - available / false - not available
	 */	
	public boolean getNetworkState(){
		boolean isAvailabeNetwork = false;
		try{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm != null){
				NetworkInfo aNetwork = cm.getActiveNetworkInfo();

				if(cm != null && aNetwork.isConnected()){// available! 
					return isAvailabeNetwork = true;
				}else{ // network connection problam
					return isAvailabeNetwork = false;
				}
			}
		}catch(Exception e){
			return isAvailabeNetwork;
		}

		return isAvailabeNetwork;
	}
	
	/**
	 * Static, so callers outside any instance can notify the shared listener; each of these
	 * forwarders does nothing when no listener is set.
	 */
	public static void onCompletedEvent() {
		if (apEventCallback != null) {
			Log.d("IGAW_QA", "called onCompletedEvent");
			apEventCallback.OnCompletedEvent();
		}
	}
	
	public static void onClosedAdPage() {
		if (apEventCallback != null) {
			Log.d("IGAW_QA", "called onClosedAdPage");
			apEventCallback.OnClosedAdPage();
		}
	}
	
	public static void onClosedOfferWallPage() {
		if (apEventCallback != null) {
			Log.d("IGAW_QA", "called onClosedOfferWallPage");
			apEventCallback.OnClosedOfferWallPage();
		}
	}
	
	public static void onClosedCouponWindow() {
		// The shared coupon dialog is dismissed before the listener is told the window closed.
		if(mCouponDialog != null){
			mCouponDialog.dismiss();
		}
		if (apEventCallback != null) {
			Log.d("IGAW_QA", "called onClosedCouponWindow");
			apEventCallback.OnClosedCouponWindow();
		}
	}
	
	public void OnClosedCouponWindow() {}
	
	public void OnClosedOfferWallPage() {}

	//광고 이벤트 완료 시 
	public void OnCompletedEvent() {}

	//Adpopcorn AD page로부터 닫혔을때
	public void OnClosedAdPage() {
		// As a listener this instance fetches pending rewards when an ad page closes, but only in
		// client reward mode.
		if(isClientReward){
			tryToGetRewardItem();
		}
	}
	
	public void setUsn(String usn){
		Log.d("IGAW_QA", "setUsn :" + usn);
		
		// The message and pending-reward parameters copied usn when they were built, so both are
		// rebuilt here; the completion parameter holds no usn.
		parameter.setUsn(usn);
		adPOPcornMessageParameter.setMsgReceiver(parameter.getMc(), parameter.getUsn());
		rewardPendingParameter.setParameter(parameter.getMc(), parameter.getUsn(), parameter.getSecretKey(), context);
	}
	
	public void setUserFilter(String key, String value){
		parameter.setUserFilter(key, value);
	}

	public AdPOPcornParameter getParameter() {
		return parameter;
	}

	public void setParameter(AdPOPcornParameter parameter) {
		// Only this reference changes; the message and reward parameter objects keep the values
		// copied from the previous parameter.
		this.parameter = parameter;
	}

	@Override
	public void Onpopicon_info(String redirectUrl, Bitmap bmImg) {
		
	}
	
	public void setMarket(String market){
		Log.d("IGAW_QA", "setMarket : " + market);
		parameter.setMarketPlace(market);
	}
}
