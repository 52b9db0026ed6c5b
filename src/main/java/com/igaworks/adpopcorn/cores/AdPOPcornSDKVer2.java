/*
 * Adds to the base SDK an image-view popicon, a static campaign-list cache with version counters,
 * orientation and dialog flags stored in SharedPreferences, and a background HTTP path that opens
 * an event banner or checks a coupon code. A request runs on an HttpThreadVer2 daemon thread,
 * which posts the raw response to threadHandler. The handler dispatches on the request code to a
 * callback that shows a toast or launches the bridge activity. Callers must call
 * setPopiconImageView before beginAdpopcorn, and openBannerNative needs an Activity context. The
 * static fields are shared by every instance, and each new instance resets them.
 */
package com.igaworks.adpopcorn.cores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.igaworks.adbrixtracersdk.interfaces.ADBrixManager;
import com.igaworks.adpopcorn.activity.ApBridgeActivity_NT;
import com.igaworks.adpopcorn.cores.common.APDialogCreator;
import com.igaworks.adpopcorn.cores.common.APLog;
import com.igaworks.adpopcorn.cores.jsonparser.APGetNativeBridgeParamJsonParser;
import com.igaworks.adpopcorn.cores.jsonparser.APGetNativeOpenBannerJsonParser;
import com.igaworks.adpopcorn.cores.jsonparser.RewardItemInfo;
import com.igaworks.adpopcorn.cores.listview.ApListJsonArrayModel;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornParameter;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornRewardItemCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornSDK;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPOPcornSDKVer2 extends AdPOPcornSDK implements IAdPOPcornSDK, IAdPOPcornEventListener, IAdPOPcornRewardItemCallbackListener{
	

	/**
	 * Static, so one cached campaign list is shared by all SDK instances; setCampaignListArray
	 * only replaces it while isChanged is true.
	 */
	private static List<ApListJsonArrayModel> campaignListArray = null;
	private Bitmap fullImage;
	private String param; 		//cms querystring
	private APLog apLog = new APLog();
	/**
	 * Gate for setCampaignListArray; while false, incoming lists are ignored and the cached list
	 * is kept.
	 */
	private boolean isChanged = false;
	/**
	 * Static version counters; initCampaignVersion zeroes both each time an instance is
	 * constructed.
	 */
	private static int globalCampaignVersion;
	private static int privateCamapignVersion;
	/**
	 * Static popicon counter; reset to 0 by the constructor and initPopiconIndex, raised only by
	 * increasePopiconIndex.
	 */
	private static int popiconIndex;
	/**
	 * Created once per instance; the bridge, dialog and reward-item parsing methods below all
	 * delegate to this same parser, so they share its state.
	 */
	private APGetNativeBridgeParamJsonParser bridgeParser;
	private boolean useDetailAdbrixTracking = false;
	/**
	 * Kept in memory only, unlike the flags below, which are persisted in SharedPreferences and
	 * survive a restart.
	 */
	private boolean couponListEnable= false;
	
	public AdPOPcornSDKVer2(Context context, IAdPOPcornParameter parameter)
	{
		super(context, parameter);
		
		this.popiconImageView = null;
		
		// The popicon starts 10 px below its place and slides up to it with a bounce over 1000 ms;
		// this replaces any animation the base class set.
		Animation ani = new TranslateAnimation(0, 0, 10.0f, 0);
		ani.setInterpolator(new BounceInterpolator());
		ani.setDuration(1000);
		this.setPopiconAnimation(ani);
		
		// Resets the shared static version counters and popicon index, so building a second
		// instance discards the first one's values.
		initCampaignVersion();
		popiconIndex = 0;
		bridgeParser = new APGetNativeBridgeParamJsonParser();
		
		
	}
	
	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
	
	public void setContext(Context context){
		this.context = context;
	}


	
	public void tracking(String category, String track_code) {
		String log = "category=" + category + " track_code=" + track_code;
		apLog.logging("TRACKING", "tracking check, log = " + log , Log.VERBOSE);
		adbrix_tracking(category, track_code);
	}

	/**
	 * In detail mode, "launch" events send nothing to ADBrix, and every other category is sent as
	 * a custom event with track_code dropped. Otherwise only launch/init starts an ADBrix session,
	 * and launch with any other code is ignored.
	 */
	public void adbrix_tracking(String category, String track_code) {
		
		apLog.logging("TRACKING", "adbrix_tracking, useDetailAdbrixTracking = " + useDetailAdbrixTracking, Log.VERBOSE);
		
		if(useDetailAdbrixTracking){
			
			if(category.equals("launch")){
				if(track_code.equals("init")){
				}else if(track_code.equals("login")){
					
				}
			}else{
				ADBrixManager.custom("adpopcorn", category);
			}
			
		}else{
			if(category.equals("launch")){
				if(track_code.equals("init")){
					// The application context is passed so the session is not tied to an
					// Activity's lifetime.
					ADBrixManager.startSession(context.getApplicationContext());
				}
			}else{
				ADBrixManager.custom("adpopcorn", category);
			}
		}
		
	}
	
	/**
	 * Must be called before beginAdpopcorn, which refuses to run while popiconImageView is null;
	 * the track id is kept as the view's tag.
	 */
	public void setPopiconImageView(ImageView view, String popiconTrackId) {
		this.popiconImageView = view;
		this.popiconImageView.setOnClickListener(this.adPOPcornIamgeOnClickListener);
		this.popiconImageView.setClickable(true);
		this.popiconImageView.setTag(popiconTrackId);
	}
	
	@Override
	public void OnClickedPopicon() {		
		super.OnClickedPopicon();
	}
	
	@Override
	public void setPopiconAnimation(Animation ani) {
		customAnimation = ani;
	}
	
	@Override
	public View getPopiconView() {
		return popiconImageView;
	}
	
	public String getCampaignListFormattedJsonUrl() {
		return "https://api.adsdk.example/AdPOPcorn/2/api/Media/MediaService.svc/GetCampaignList?" + parameter.getHttpParam(context, true);
	}
	
	
	@Override
	public void hidePopicon() {
		apLog.logging("[ADPOPCORN]", "HIDE POPICON", Log.VERBOSE);
		
		// The hidden flag is set even when no view has been attached yet.
		if(popiconImageView != null)
			popiconImageView.setVisibility(ImageView.INVISIBLE);
		isPopiconHide = true;
	}
	
	public void beginAdpopcorn(String trackId) {
		if(this.popiconImageView == null){
			StackTraceElement[] Trace = new Throwable().getStackTrace();
    		apLog.logging("POPICON", Trace, "Can't excute beginAdpopcorn. because setPopiconImageView is not calling", 0);
		}else{
				showPopicon(trackId);
		}
	}
	
	@Override
	public void endAdpopcorn() {
		hidePopicon();
		
		// Clearing this makes getPopicon a no-op until the popicon is activated again.
		isActiveAdPOPcorn = false;
	}
	
	@Override
	protected void getPopicon(){
		if(isActiveAdPOPcorn)
		{
			
			// In this class the position override below is empty, so this call has no effect and
			// showPopicon uses whatever position the base class already holds.
			getPopiconRecentlyPosition(lastX, lastY, lastIsRelative);
			showPopicon();
		}		
	}
	
	@Override
	public void setPopiconPosition(float x, float y, boolean isRelative) {	}
	@Override
	public void getPopiconRecentlyPosition(float x, float y, boolean isRelative) {	}

	public List<ApListJsonArrayModel> getCampaignListArray() {
		return campaignListArray;
	}

	/**
	 * Only acts while isChanged is true. A null or empty argument clears the cached list in place.
	 * A non-empty argument clears the old list, then replaces the cached reference with the new
	 * one.
	 */
	public void setCampaignListArray(List<ApListJsonArrayModel> campaignListArray) {
		
		if(getIsChanged()){

			if(campaignListArray == null){
				if(this.campaignListArray != null){
					this.campaignListArray.clear();
				}
			}else{
				if (campaignListArray != null && campaignListArray.size() > 0){
					if(this.campaignListArray != null){
						this.campaignListArray.clear();
					}
					this.campaignListArray = campaignListArray;
				}else{
					if(this.campaignListArray != null){
						this.campaignListArray.clear();
					}
				}
			}
		}
	}
	
	/**
	 * Campaign list json version 비교를 위한 메소드
	 */
	private static void initCampaignVersion(){
		globalCampaignVersion = 0;
		privateCamapignVersion = 0;
	}
	
	public int getGlobalCampaignVersion() {
		return globalCampaignVersion;
	}
	public void setGlobalCampaignVersion(int gVersion) {
		globalCampaignVersion = gVersion;
	}
	public int getPrivateCamapignVersion() {
		return privateCamapignVersion;
	}
	public void setPrivateCamapignVersion(int pVersion) {
		privateCamapignVersion = pVersion;
	}
	public boolean getIsChanged() {
		return isChanged;
	}
	public void setIsChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	public boolean isUseDetailAdbrixTracking() {
		return useDetailAdbrixTracking;
	}

	public void setUseDetailAdbrixTracking(boolean useDetailAdbrixTracking) {
		this.useDetailAdbrixTracking = useDetailAdbrixTracking;
	}
	
	public Bitmap getFullCampaignImage() {
		return fullImage;
	}

	public void setFullCampaignImage(Bitmap fullImage) {
		this.fullImage = fullImage;
	}	
	
	public int getPopiconIndex(){
		return popiconIndex;
	}
	
	public void initPopiconIndex(){
		popiconIndex = 0;
	}
	
	public void increasePopiconIndex(){
		popiconIndex++;
	}
	
	/**
	 * Each flag is written with commit(), which saves synchronously before returning, so a reader
	 * right after the setter sees the new value; every reader defaults to false when the key is
	 * missing.
	 */
	public void setSensorLandscapeEnable(boolean flag) {
		SharedPreferences pref = context.getSharedPreferences("adpopcorn_sdk_flag", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("landscape_sensor", flag);
		editor.commit();
	}
	
	public boolean isSensorLandscapeEnable() {
		SharedPreferences pref = context.getSharedPreferences("adpopcorn_sdk_flag", Activity.MODE_PRIVATE);
		boolean landscape_sensor = pref.getBoolean("landscape_sensor", false);
		apLog.logging("[ADPOPCORN]", "isSensorLandscapeEnable : "+ landscape_sensor, Log.VERBOSE);
		return landscape_sensor;
	}
	
	public void setSensorPortraitEnable(boolean flag) {
		SharedPreferences pref = context.getSharedPreferences("adpopcorn_sdk_flag", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("portrait_sensor", flag);
		editor.commit();
	}
	
	public boolean isSensorPortraitEnable() {
		SharedPreferences pref = context.getSharedPreferences("adpopcorn_sdk_flag", Activity.MODE_PRIVATE);
		boolean portrait_sensor = pref.getBoolean("portrait_sensor", false);
		apLog.logging("[ADPOPCORN]", "isSensorPortraitEnable : "+ portrait_sensor, Log.VERBOSE);
		return portrait_sensor;
	}
	
	public void setUseNotificationMessage(boolean flag) {
		SharedPreferences pref = context.getSharedPreferences("adpopcorn_sdk_flag", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("use_notification", flag);
		editor.commit();
	}
	
	public boolean isUseNotificationMessage() {
		SharedPreferences pref = context.getSharedPreferences("adpopcorn_sdk_flag", Activity.MODE_PRIVATE);
		boolean isEnable = pref.getBoolean("use_notification", false);
		apLog.logging("[ADPOPCORN]", "use_notification : "+ isEnable, Log.VERBOSE);
		return isEnable;
	}
	
	public void setBridgeDialogPage(boolean flag) {
		SharedPreferences pref = context.getSharedPreferences("adpopcorn_sdk_flag", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("bridge_dialog", flag);
		editor.commit();
	}
	
	public boolean isBridgeDialogEnable() {
		SharedPreferences pref = context.getSharedPreferences("adpopcorn_sdk_flag", Activity.MODE_PRIVATE);
		boolean use_bridgeDialog = pref.getBoolean("bridge_dialog", false);
		apLog.logging("[ADPOPCORN]", "isBridgeDialogEnable : "+ use_bridgeDialog, Log.VERBOSE);
		return use_bridgeDialog;
	}
	
	
	
	public void setCouponListEnable(boolean flag) {
		couponListEnable = flag;
	}
	
	public boolean isCouponListEnable() {
		return couponListEnable;
	}
	
	
	/**
	 * 캠페인 키를 파라메터로 추가한 네이티브 브릿지 폼의 리스타일된 다이얼로그 형태의 브릿지 페이지
	 * @param context
	 * @param campaignKey
	 */
	static final int OPEN_BANNER_NATIVE = 22;	
	/**
	 * Starts the request off the UI thread; the response comes back through threadHandler to
	 * callbackGetNativeOpenBannerInfoJson.
	 */
	public void openBannerNative(Context context, String campaignKey){
		// The result opens its page from the caller's context, not the one the SDK was built with.
		setContext(context);
		HttpThreadVer2 thread = new HttpThreadVer2(OPEN_BANNER_NATIVE, campaignKey);
	    // As a daemon thread, a pending request does not keep the process alive.
	    thread.setDaemon(true);
	    thread.start();
	}
	
	
	/**
	 * Runs on threadHandler's thread, which is what allows it to show toasts and start activities.
	 * Any exception, including a non-Activity context or a response that cannot be parsed, falls
	 * to the catch and shows the generic error toast.
	 */
	public void callbackGetNativeOpenBannerInfoJson(String httpString){
		
		try{
			
			APGetNativeOpenBannerJsonParser openBannerJson = new APGetNativeOpenBannerJsonParser(httpString);
			openBannerJson.AnalyzeGetNativeOpenBanner();
			
			boolean isResult = openBannerJson.GetResult();
			int resultCode = openBannerJson.GetResultCode();
			
			String cKey = openBannerJson.getCampaignKey();
			String auth = openBannerJson.getAuth();
			// The raw constructor string is first reformatted by the shared bridgeParser before
			// being passed on as an intent extra.
			String bridgeConstructor = getBridgeConstructorInfo_NT(openBannerJson.getBridgeConstructor());
			int badgeType = openBannerJson.getBadgeType();
			String package_name = openBannerJson.getPackage_name();
			String pageId = openBannerJson.getPageId();
			String trackingUrl = openBannerJson.getTrackingUrl();
			ArrayList<RewardItemInfo> mRewardItemInfo = openBannerJson.getRewardItemInfo();
			String campaignName = openBannerJson.getCampaignName();
			
			if(isResult){
				
				// The context is cast to Activity so the window's visible frame can be read; its
				// top edge is taken as the status bar height and passed to the bridge activity for
				// layout.
				Activity activity = (Activity) context;
			    Rect rect = new Rect() ;
			    Window win = activity.getWindow() ;
			    win.getDecorView().getWindowVisibleDisplayFrame(rect);
			    int statusBarHeight = rect.top;
				
				// Badge types 1, 2, 4, 5, 6, 7 and 9 open the native bridge activity in inline
				// mode; any other value, for example 3 or 8, opens the campaign's link URL through
				// showADPage instead.
				switch (badgeType) {
				case 1:
				case 2:
				case 4:
				case 5:
				case 6:
				case 7:
				case 9:
					
					Intent intent = new Intent(context, ApBridgeActivity_NT.class);
					intent.putParcelableArrayListExtra("rewardItem", mRewardItemInfo)
						.putExtra("campaignKey", cKey)
						.putExtra("auth", auth)
						.putExtra("bridgeConstructor", bridgeConstructor)
						.putExtra("badgeType", badgeType)
						.putExtra("packageName", package_name)
						.putExtra("adpopcorn_statusbar_h", statusBarHeight)
						.putExtra("isInlineMode", true)
						.putExtra("isPopiconMode", false)
						.putExtra("pageId", pageId)
						.putExtra("trackingUrl", trackingUrl)
						.putExtra("campaignName", campaignName)
						.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
					break;
					
				default:
					String linkUrl = openBannerJson.getLinkUrl();
					showADPage(linkUrl, null, "default", true);
					break;
					
				}
				
				
			}else{
				
				// A failed result selects its toast by server code: 1000 and 2000 each have their
				// own message, and every other code shows the generic error message.
				if(resultCode == 1000){
					Toast.makeText(context, "참여 가능한 캠페인이 없습니다.", Toast.LENGTH_LONG).show();
				}else if(resultCode == 2000){
					Toast.makeText(context, "이미 참여하셨거나,\n이벤트 참여 대상자가 아닙니다. ", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(context, "문제가 발생했습니다.\n 잠시 후 다시 시도해 주세요.", Toast.LENGTH_LONG).show();
				}
				
			}
			
		}catch (Exception e) {
			Toast.makeText(context, "문제가 발생했습니다.\n 잠시 후 다시 시도해 주세요.", Toast.LENGTH_LONG).show();
			apLog.logging("[ADPOPCORN]", "callback get native open banner json error - "+ e.getStackTrace(), 0);
		}
		
	}
	
	
	/**
	 * These helpers pass straight through to the single bridgeParser instance; page id and
	 * tracking URL come from whatever that parser currently holds.
	 */
	public String getBridgeConstructorInfo_NT(String bridgeConstructor){
		return bridgeParser.bridgeConstructorParser(bridgeConstructor);
	}
	
	public void setDialogConstructorInfo_NT(String dialogConstructor){
		bridgeParser.setDialogConstructorInfo_NT(dialogConstructor);
	}

	public ArrayList<RewardItemInfo> getRewardItemInfo_NT(String item){
		return bridgeParser.rewardItemParser(item);
	}
	
	public String getDialogConstructorPageId(){
		return bridgeParser.getPageId();
	}
	
	public String getDialogConstructorTrackingUrl(){
		return bridgeParser.getTrackingUrl();
	}
	
	/**
	 * 디바이스 방향에 따른 screen configuration 설정
	 * @param activity
	 * @return 가로 방향(landscape)일 경우 true, 그 외 false
	 */
	public boolean setScreenConfiguration(Activity activity){
		
		// Locks the activity to its current orientation and returns true only when that
		// orientation is landscape; portrait and undefined both return false.
		boolean result = true;
		
		Configuration config = activity.getResources().getConfiguration();
		
		// Literal values of the sensor-landscape and sensor-portrait orientation constants that
		// Android added in API level 9, hence the SDK_INT check against 9 before using them.
		final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
		final int SCREEN_ORIENTATION_SENSOR_PORTRAIT = 7;
		final int ANDROID_BUILD_GINGERBREAD = 9;
		
		switch (config.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			if(isSensorLandscapeEnable()){
				if(Build.VERSION.SDK_INT  >= ANDROID_BUILD_GINGERBREAD){
					activity.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}else{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}else{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
			
		case Configuration.ORIENTATION_PORTRAIT:
			// For example, a portrait device on API 10 with the portrait-sensor flag on requests
			// 7, so it can flip between both portrait directions; with the flag off it is fixed to
			// plain portrait.
			if(isSensorPortraitEnable()){
				if(Build.VERSION.SDK_INT  >= ANDROID_BUILD_GINGERBREAD){
					activity.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}else{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}else{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
			result = false;
			break;
			
		default:
			result = false;
			break;
			
		}
		
		return result;
	}
	
	/**
	 * 쿠폰박스(브릿지형식없이 바로 쿠폰리스트보여주는 옵션)을 위한 메소드
	 */
	public void openCouponBox(Context context){
		// The transparent window background lets only the dialog's own layout show; touches
		// outside do not dismiss it, only the dialog's own controls do.
		mCouponDialog = new APDialogCreator.CouponBoxDialog(context);
		mCouponDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mCouponDialog.show();
		mCouponDialog.setCanceledOnTouchOutside(false);
		
	}
	
	static final int CHECK_COUPON_CODE = 23;

	/**
	 * A null response shows the generic error. An empty string, which the thread sends after a
	 * network failure, makes the JSONObject constructor throw, so it also ends in the generic
	 * toast. Success and failure both show the server's ResultMsg and differ only in the log line.
	 */
	public void callbackCheckCouponCode(String httpResponseString){
		
		if(httpResponseString == null){
			Toast.makeText(context, "문제가 발생했습니다. 잠시 후 다시 시도해 주세요.", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(httpResponseString);
			// getBoolean and getString throw JSONException when the key is missing, which is
			// handled by the same catch.
			boolean result = jsonObject.getBoolean("Result");
			String resultMsg = jsonObject.getString("ResultMsg");
			
			if(result){
				apLog.logging("[ADPOPCORN]", "callback check coupon code  : success", Log.VERBOSE);
				Toast.makeText(context, resultMsg, Toast.LENGTH_LONG).show();
			}else{
				apLog.logging("[ADPOPCORN]", "callback check coupon code  : fail", Log.VERBOSE);
				Toast.makeText(context, resultMsg, Toast.LENGTH_LONG).show();
			}
			
		} catch (JSONException e) {
			Toast.makeText(context, "문제가 발생했습니다. 잠시 후 다시 시도해 주세요.", Toast.LENGTH_LONG).show();
			apLog.logging("[ADPOPCORN]", "callback check coupon code json error - "+ e.getStackTrace(), 0);
		}
		
	}
	
	
	
	/**
	 * Created without an explicit Looper, so it binds to the Looper of the thread that builds this
	 * SDK instance; that thread must have one, and every callback runs on it.
	 */
	Handler threadHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {

			// msg.what carries the request code that the worker thread was built with, and msg.obj
			// carries the response body as a String.
			switch (msg.what) {
			case OPEN_BANNER_NATIVE:
				callbackGetNativeOpenBannerInfoJson((String)msg.obj);
				break;
				
			case CHECK_COUPON_CODE:
				callbackCheckCouponCode((String) msg.obj);
				break;
				
			default:
				break;
			}
		}
	};
	

    /**
     * One thread serves one request: the constructor stores the request code and picks the
     * endpoint and key field, and run posts the result to threadHandler.
     */
    class HttpThreadVer2 extends Thread {
		
		protected Message message;
		protected String url = "";
		protected String campaignKey = "";
		protected String couponCode = "";
		protected int requestType = 0;
		protected String httpResponseString = "";
		
		/**
		 * cKey is a campaign key for OPEN_BANNER_NATIVE and a coupon code for CHECK_COUPON_CODE;
		 * any other request code leaves url empty.
		 */
		public HttpThreadVer2(int requestType, String cKey) {
			super();
			this.requestType = requestType;
			
			if(requestType == OPEN_BANNER_NATIVE ){
				this.campaignKey = cKey;
				
				if(IS_DEV){
					this.url = "https://api.adsdk.example/AdPOPcorn/2/api/Media/MediaService.svc/GetEventPageDataByEncodedQuery?querystring=";
				}else{
					this.url = "https://api.adsdk.example/AdPOPcorn/2/api/Media/MediaService.svc/GetEventPageDataByEncodedQuery?querystring=";
				}
				
			}else if(requestType == CHECK_COUPON_CODE){
				this.couponCode = cKey;
				
				if(IS_DEV){
					this.url = "https://staging.adsdk.example/adpopcorn/2/api/media/MediaService.svc/checkadpopcorncouponcode?";
				}else{
					this.url = "https://api.adsdk.example/adpopcorn/2/api/media/MediaService.svc/checkadpopcorncouponcode?";
				}
			}
		}
		
		
		@Override
		public void run() {
			// A new client is created for each request and its connection manager is shut down in
			// finally, so no connections are reused across requests.
			HttpClient httpClient = new DefaultHttpClient();
			try {
				
				HttpParams httpParams = httpClient.getParams();
				// Connect and read each time out after 3000 ms; a timeout throws into the catch
				// below.
				HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
				HttpConnectionParams.setSoTimeout(httpParams, 3000);
				
				HttpPost post = new HttpPost(this.url);
				
				if(requestType == OPEN_BANNER_NATIVE){
					
					List<NameValuePair> paramValuePair = new ArrayList<NameValuePair>();
					// Both request types send their parameters as one form field named
					// "querystring", UTF-8 encoded, built by the parameter object from the context
					// and the key.
					String ParamString = parameter.getPostBase64HttpParam(context, campaignKey);
					Log.d("IGAW_QA", "OPEN_BANNER_NATIVE: querystring : " + ParamString);
					paramValuePair.add(new BasicNameValuePair("querystring", ParamString));
					UrlEncodedFormEntity ent = new UrlEncodedFormEntity(paramValuePair, "UTF-8");
					post.setEntity(ent);	
					
				}else if(requestType == CHECK_COUPON_CODE){
					
					List<NameValuePair> paramValuePair = new ArrayList<NameValuePair>();
					String ParamString = parameter.getPostBase64HttpParamForCoupon(context, couponCode);
					Log.d("IGAW_QA", "CHECK_COUPON_CODE: querystring : " + ParamString);
					paramValuePair.add(new BasicNameValuePair("querystring", ParamString));
					UrlEncodedFormEntity ent = new UrlEncodedFormEntity(paramValuePair, "UTF-8");
					post.setEntity(ent);
					
				}
				
				
				HttpResponse responsePOST = httpClient.execute(post);
				HttpEntity httpEntity = responsePOST.getEntity();

				// A response without an entity leaves httpResponseString as the empty string it
				// started with.
				if (httpEntity != null) {
					httpResponseString = EntityUtils.toString(httpEntity);
				}
				
				message = new Message();
				message.what = requestType;
				message.obj = httpResponseString;
				
				threadHandler.sendMessage(message);
				
			} catch (Exception e) {
				e.printStackTrace();
				message = new Message();
				message.what = requestType;
				message.obj = httpResponseString;
				threadHandler.sendMessage(message);
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

		}
		
		
	}
}
