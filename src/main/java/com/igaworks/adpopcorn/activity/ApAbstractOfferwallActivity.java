/*
 * Abstract Android activity that downloads a campaign list as JSON from a URL passed in its
 * launching intent, parses it, and fills a scroll view with one clickable row per campaign.
 * onCreate reads the intent extras, lets subclasses set attributes and build the top and bottom
 * areas around a ScrollView, then starts an HttpThread. Results return to the main thread through
 * AdPOPcornListHandler, which installs a fresh row container and hands the body to the shared
 * parser. A worker thread then posts each parsed campaign back to the handler at 200 ms intervals,
 * so rows are added on the UI thread. Tapping a row checks network and completion state and passes
 * a bridge intent to the subclass's openBridge, while style values are saved to and restored from
 * the "apStyler" preferences.
 */
package com.igaworks.adpopcorn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.common.APConfigHelper;
import com.igaworks.adpopcorn.cores.common.APLog;
import com.igaworks.adpopcorn.cores.listview.APListImageDownloader;
import com.igaworks.adpopcorn.cores.listview.APListJsonParser;
import com.igaworks.adpopcorn.cores.listview.APListRowContentView;
import com.igaworks.adpopcorn.cores.listview.ApListJsonArrayModel;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public abstract class ApAbstractOfferwallActivity extends Activity {

	/**
	 * Most recently created offerwall, set in onCreate and cleared in onDestroy only if it still
	 * points at the instance being destroyed, so an older instance finishing late cannot clear a
	 * newer one.
	 */
	public static Activity showAdListActivity = null;
		
	private final String ADPOPCORNHTTP_TAG = "ADPOPCORNHTTP_TAG";
	/**
	 * Message.what codes for AdPOPcornListHandler; a requestType given to HttpThread is echoed
	 * back as what on success and as arg1 inside a GET_ERROR_DES message on failure.
	 */
	private final static int GET_ERROR_DES = 0;
	private final static int GET_ADLIST_DES = 1;
	private final static int MAKE_ROW_DES = 3;
	private static int apiVersion;
	
	/**
	 * Body of the last list response, static and so shared by every instance.
	 */
	protected static String responseString;
	protected static String campaignJsonUrl;
	public static String pointUserInfoString;
	public static String ptUserId = "";
	public static String ssoid = "";
	
	/**
	 * Static handle to the list ScrollView, published in onCreate and cleared together with
	 * showAdListActivity.
	 */
	public static View container = null;
	
	private AdPOPcornListHandler aListThreadHandler;
	
	private ProgressDialog loadingProgress;

	private List<ApListJsonArrayModel> campaignListArray;
	private LinearLayout linearLayout;
	
	protected APListJsonParser jsonParser;
	
	private APListRowContentView listRowContent;
	
	/**
	 * width and height hold the display size minus styler padding and status bar; topbar_h and
	 * bgLogo_h are not assigned here, so they stay 0 unless a subclass sets them before they are
	 * read in onCreate.
	 */
	protected int width;
	protected int height;
	protected int topbar_h;
	protected int bgLogo_h;
	protected int statusBarHeight = 0;
	
	private final String LOG_TAG = "[ADPOPCORN]";
	private APLog adPOPcornLog = new APLog();
	
	private View rowView;
	/**
	 * Shared tap gate for all rows: cleared when a row is tapped and set back by a TimerTask one
	 * second later.
	 */
	private boolean listClickable = true;
	private TimerTask timerTask;
	/**
	 * One Timer runs every row's re-enable task; it is cancelled in onDestroy.
	 */
	private Timer timer = new Timer();
	protected Context context;
	
	protected Intent receivedIntent;
	protected LinearLayout parentLayout;
	private ScrollView sc;
	protected AlertDialog dialogs;
	
	/**
	 * Sent with the tracking call when a bridge opens and added to the non-point bridge intent.
	 */
	protected String offerwallTrackingId="";

		
	/**
	 * Order matters here: views a subclass adds to parentLayout in initOfferwallTopLayout come
	 * before the ScrollView and those from initOfferwallBottomLayout after it, and the list
	 * request starts only after setContentView.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		showAdListActivity = this;
		this.context = this;
		
		jsonParser = APListJsonParser.getAPListJsonParser();
	
		// Build.VERSION.SDK is the legacy string form of the API level, so it is parsed to an int
		// for logging.
		apiVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		adPOPcornLog.logging(LOG_TAG, "ApAbstractOfferwall OnCreate()", Log.VERBOSE);
		adPOPcornLog.logging(LOG_TAG, "Android Version : " +  apiVersion, Log.DEBUG);
		
		// reveive intent
		receivedIntent = getIntent();
		// A missing or empty URL makes showAdContent finish the activity; a missing status bar
		// height reads as 0.
		campaignJsonUrl = receivedIntent.getStringExtra("adpopcorn_json_list_url");
		statusBarHeight = receivedIntent.getIntExtra("adpopcorn_statusbar_h", 0);
		offerwallTrackingId = receivedIntent.getStringExtra("adpopcorn_offerwall_tracking_id");
		
		// set handler
		aListThreadHandler = new AdPOPcornListHandler();
		// The image downloader's context is set statically, so the last created offerwall's
		// context is the one it keeps.
		APListImageDownloader.setContext(this);
		
		// init offerwall attributes
		initOfferwallAttr();
        
        // init custom design
        initCustomDesign();
        
        // get view height / width
        WindowManager mWinMgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

		Display display = mWinMgr.getDefaultDisplay();

        // TODO - set height and width by orientation
		if(display.getOrientation() == Surface.ROTATION_0) 
		{
			height = display.getHeight();
			width = display.getWidth();
		} 
		else
		{
			height = display.getHeight();
			width = display.getWidth();
		}

		//padding 지정
		int topPadding = AdPOPcornStyler.offerwall.topPadding;
		int bottomPadding = AdPOPcornStyler.offerwall.bottomPadding;
		int leftPadding = AdPOPcornStyler.offerwall.leftPadding;
		int rightPadding = AdPOPcornStyler.offerwall.rightPadding;
		
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		getWindow().getDecorView().setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
		// Example: a 720x1280 display with 10 px top and bottom padding, no side padding and a 50
		// px status bar gives width 720 and height 1280 - 20 - 50 = 1210.
		height = height - topPadding - bottomPadding;
		width = width - leftPadding - rightPadding;
		
        // TODO - statusbar에 따른 값 조정
        height = height - statusBarHeight; /* statusbar 높이에 따라 offerwall layout height 에서 뺌 */ 
        
        // A status bar height of 0 means the launcher passed none, so the window goes fullscreen
        // instead and nothing was subtracted for the bar.
        if(statusBarHeight == 0) {
        	
        	getWindow().setFlags( 
        		    WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		    WindowManager.LayoutParams.FLAG_FULLSCREEN
        	);
    	 }
    	
		// Main Parent Layout setting
    	// TODO - 배경이미지/배경색 지정
		parentLayout = new LinearLayout(context);
        
		LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(width,
                        	height);
		
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		parentLayout.setBackgroundColor(Color.parseColor("#e7e7e7"));
		parentLayout.setLayoutParams(pParams);
		
		// init top area
		initOfferwallTopLayout();

		// TODO - 화면 사이즈에 따른 값 조정
		// ScrollView(Center) setting
		sc = new ScrollView(context);
		    		
		LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(width,
                        	height - topbar_h, 0.0f);
		
		// Vertically centers the still-empty scroll area: with height 1210, topbar_h 100 and
		// bgLogo_h 200 the margin is 1110/2 - 100 = 455; callbackGetAdListJson resets it to 0 once
		// data arrives.
		cParams.topMargin = (height - topbar_h)/2 - (bgLogo_h/2);
		sc.setBackgroundColor(Color.parseColor("#e7e7e7"));
		sc.setLayoutParams(cParams);
		parentLayout.addView(sc);
		container = sc;
		
		// initial bottom area
		initOfferwallBottomLayout();
		
		setContentView(parentLayout);
		
		// 리스트 요청
		showAdContent(campaignJsonUrl);
		
		makeLoadingProgressDialog();
		
	}

	/**
	 * Builds a new row-view factory sized to the content area and fetches the list on a background
	 * HttpThread tagged GET_ADLIST_DES; a null or empty URL is logged and the activity finishes.
	 */
	private void showAdContent(String campaignJsonUrl){
		
		if(campaignJsonUrl != null && !campaignJsonUrl.equals(""))
		{
			adPOPcornLog.logging(LOG_TAG,
					"CampaignJsonUrl : \n " + campaignJsonUrl, Log.VERBOSE);
			
			listRowContent = new APListRowContentView(context, width, height);
			
			new HttpThread(campaignJsonUrl, GET_ADLIST_DES).start();
		}else{
			
			adPOPcornLog.logging(LOG_TAG, "CampaignJsonUrl is null or empty string", 0);
			finish();
		}
	}
	
	// 네트워크 상태를 확인한 뒤 로딩 progress dialog 출력
	private void makeLoadingProgressDialog() {
		// A dialog that is still showing is dismissed and replaced; without a network no spinner
		// is shown and the closing alert appears instead. Any exception here is only logged.
		try {
			if (loadingProgress != null && loadingProgress.isShowing())
			{
				loadingProgress.dismiss();
				loadingProgress = null;
			}
			
			if (loadingProgress == null)
				loadingProgress = new ProgressDialog(context);
					
			if(APConfigHelper.getNetworkState(context)) {
				loadingProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				loadingProgress.setMessage(jsonParser.noti_list_loading);
				loadingProgress.setCancelable(true);
				loadingProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				loadingProgress.show();
				aListThreadHandler.sendEmptyMessage(9);
			} else {
				loadingProgress = null;
				makeAlertDialog(jsonParser.error_network_connection, jsonParser.error_alert_close_btn);
			}
		} catch (Exception e) {
			adPOPcornLog.logging(LOG_TAG, e.getStackTrace(), e.getMessage(), 0);
		}
	}
	
	/**
	 * Called on the worker thread after every row message has been queued, which can be before the
	 * last rows are actually added on the UI thread.
	 */
	protected abstract void doAfterRequestList();

	protected abstract void initOfferwallAttr();
	
	protected abstract void initOfferwallTopLayout();
	
	protected abstract void initOfferwallBottomLayout();
	
	/**
	 * Receives the prepared bridge intent; an exception it throws is caught and logged in
	 * requestOpenBridge.
	 */
	protected abstract void openBridge(Intent bridgeIntent);
	
	/**
	 * Called on the UI thread after any HttpThread failure, once the progress dialog is dismissed.
	 */
	protected abstract void doAfterRequestListError();
	
	/**
	 * 캠페인 리스트 새로고침시 불리는 함수
	 */
	protected void refreshListView() {
		sc.removeAllViewsInLayout();
		LinearLayout.LayoutParams scParams = (LinearLayout.LayoutParams) sc.getLayoutParams();
		int height_sc = scParams.height;
		// Re-centers the emptied scroll view from its current layout height, then shows the
		// spinner and requests the list again.
		scParams.topMargin = (height_sc)/2 - (bgLogo_h)/2;
			
		makeLoadingProgressDialog();
		showAdContent(campaignJsonUrl);
	}

	public void makeMainContent(String respondString) {
		// The parser is a shared singleton holding this JSON string; rows are built from its
		// result on a background thread.
		jsonParser.setJsonString(respondString);
		
		
		try {

			campaignListArray = jsonParser
					.adListJsonParser(context);
			
			
			// A null parse result or a JSONException is shown as an error dialog.
			if (campaignListArray != null)
			makeListContentsThread();
			else {
				
				makeAlertDialog(jsonParser.error_cannotJoinInfo,
						jsonParser.error_alert_close_btn);
			}
			
		} catch (JSONException e) {
			adPOPcornLog.logging(LOG_TAG, e.getStackTrace(),
					"Error : cannot to get campaign list array from json parser \n" + e.getMessage(), 0);
			makeAlertDialog(jsonParser.error_cannotJoinInfo,
					jsonParser.error_alert_close_btn);
		}

	}

	/**
	 * Keeps at most one alert: a showing one is dismissed first. The dialog cannot be cancelled,
	 * and its only button dismisses it and finishes the activity, so every error shown this way
	 * ends the offerwall.
	 */
	public void makeAlertDialog(String message, String btnText) {

		adPOPcornLog.logging(LOG_TAG, "[BRIDGE] Error : " + message, 0);

		if (dialogs != null && dialogs.isShowing()) {
			dialogs.dismiss();
			dialogs = null;
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(context)
				.setTitle("adPOPcorn").setMessage(message).setCancelable(false)
				.setNegativeButton(btnText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});

		dialogs = alert.show();
	}

	private void requestOpenBridge(String title, String cType, String rInfo, String message, String linkUrl, boolean isPoint,
			int badgetype, boolean isSnsType, String popDes) {
		
		// A null, empty or about:blank link is only logged and nothing opens.
		if (linkUrl != null && !linkUrl.equals("") && !linkUrl.contains("about:blank")) {

			adPOPcornLog.logging(LOG_TAG, "link url \n" + linkUrl, Log.DEBUG);
			
			// 팝업 메시지가 있을 경우 이를 우선 사용
			message = popDes != null && popDes.length() > 0 ? popDes : message;
			
			Intent webViewIntent;

			// 포인트사용이 있을경우
			if (isPoint) {

				// Point mode appends the user parameters with '&', so a link "…?c=1" becomes
				// "…?c=1&ptUserId=<id>&ssoid=<id>"; this intent carries no tracking id.
				webViewIntent = new Intent(context, ApBridgeActivity.class)
						.putExtra("adpopcorn_link_url", linkUrl + "&ptUserId=" + ptUserId + "&ssoid=" + ssoid)  // 포인트사용이 활성화됬을경우 유저정보 추가
						.putExtra("adpopcorn_statusbar_h", statusBarHeight)
						.putExtra("message", message)
						.putExtra("title", title + " " + cType)
						.putExtra("isPopiconMode", false)
						.putExtra("calledByOtherActivity", true);
				webViewIntent.setFlags(Intent.FLAG_FROM_BACKGROUND);
				webViewIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			} else {

				webViewIntent = new Intent(context, ApBridgeActivity.class)
					.putExtra("adpopcorn_link_url", linkUrl)
					.putExtra("adpopcorn_statusbar_h", statusBarHeight)
					.putExtra("message", message)	
					.putExtra("title", title + " " + cType)
					.putExtra("isPopiconMode", false)
					.putExtra("calledByOtherActivity", true)
					.putExtra("adpopcorn_bridge_trackingId", offerwallTrackingId);
				webViewIntent.setFlags(Intent.FLAG_FROM_BACKGROUND);
				webViewIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			}
			
			
			try {
				// The tracking call and openBridge share one try block, so if tracking throws, the
				// bridge is not opened.
				AdPOPcornLauncher.getAdPOPcornSDKVer2(context).tracking("open_bridge_from_offerwall", offerwallTrackingId);
				openBridge(webViewIntent);
			}  catch (Exception e){
				adPOPcornLog.logging(LOG_TAG, "open Bridge Error : " + e.getMessage(), 0);
			}
			
		} else {

			adPOPcornLog.logging(LOG_TAG,
					"[OFFERWALL] error - Webview.loadurl's parameter is set to null or empty string : " + linkUrl, 0);
		
		}
	}

	/**
	 * Maps one parsed campaign onto a row; the bitmap is passed as null, so the row receives the
	 * image only by its URL.
	 */
	private void makeRow(ApListJsonArrayModel am) {

		setRowContents(am.getImageUrl(), am.getCampaignName(),
				am.getCampaignInfo(), am.getCampaignRewardInfo(),				
				am.getCampaignType(), am.getBadgeType(), am.getIsSNSType(),				  
				am.getTag(), null, am.getLinkedUrl(),
				am.getIsComplete(), am.getPopupMessage(), am.getRemainDay(), am.getCompleteCount(), am.getEarnRewardString());
	}

	private void setRowContents(String imageUrl, final String cName,
			final String cInfo, final String cReward, final String cType, 
			final int badgeType, final boolean snsType,			
			final String tag, Bitmap bmImg, final String linkUrl, 
			final boolean isComplete, final String popDes, int remainDay, int completeCount, final String earnRewardString) {
		// linearLayout must already exist, which callbackGetAdListJson ensures before parsing
		// starts.
		if (listRowContent == null)
			listRowContent = new APListRowContentView(context, width, height);

		rowView = listRowContent.makeListRowView(imageUrl, cName, cInfo, cReward, 
				cType, badgeType, tag, bmImg, linkUrl, isComplete, remainDay, completeCount, earnRewardString);
				
		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Any tap within one second of a previous tap, on any row, is ignored; the
				// re-enable task is scheduled whatever the outcome of the tap.
				if (listClickable) {
					listClickable = false;
					boolean isPointEnable = jsonParser.GetIsPointEnable();

					// 리스트 클릭 시 네트워크 상태 체크 
					if(APConfigHelper.getNetworkState(context))	{
						
						// 캠페인 진행여부 체크
						// 동작 프로세스 : 진행여부 체크 -> 브릿지 오픈
						if (!isComplete) {
							// With points enabled, requestOpenBridge appends the user parameters.
							requestOpenBridge(cName, cType, cReward, cInfo, linkUrl, isPointEnable, badgeType, snsType,popDes);
							
						} else {
							// Completed campaigns only show a toast and open nothing.
							Toast.makeText(context, jsonParser.error_campaign_complete_msg, Toast.LENGTH_SHORT).show();
						}
						
					}else{
						// Without a network the closing alert is shown, so the tap ends the
						// offerwall.
						makeAlertDialog(jsonParser.error_network_connection, jsonParser.error_alert_close_btn);
					}
					
					timerTask = new TimerTask(){
						public void run() {
							listClickable = true;
						}
					};

					timer.schedule(timerTask, 1000);
				}
				
				
			}
		});
		
		linearLayout.addView(rowView);
		
	}

	@SuppressLint("HandlerLeak")
	private class AdPOPcornListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GET_ERROR_DES:

				// Every HttpThread failure arrives here whatever request type it carried in arg1.
				adPOPcornLog.logging(LOG_TAG, "ImageDownload Thread Exception", 0);

				if (loadingProgress != null)
					loadingProgress.dismiss();
													
				doAfterRequestListError();

				break;

			case GET_ADLIST_DES:

				callbackGetAdListJson((String) msg.obj);

				adPOPcornLog.logging(LOG_TAG, "Get Campaign Info Success!!!", Log.DEBUG);
				return;

			case MAKE_ROW_DES:
				
				makeRow((ApListJsonArrayModel) msg.obj);

				break;
				
			}

			super.handleMessage(msg);
		}

	}
	
	/**
	 * Replaces the scroll content with a new vertical container of width x (height - topbar_h),
	 * removes the centering margin, then parses; the container must exist before makeMainContent
	 * because makeRow adds each row to it.
	 */
	private void callbackGetAdListJson(String respondString) {
		
		responseString = respondString;
		
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(width,
                        	height - topbar_h, 0.0f);
		linearLayout.setLayoutParams(cParams);
		sc.removeAllViewsInLayout();
		LinearLayout.LayoutParams scParams = (LinearLayout.LayoutParams) sc.getLayoutParams();
		scParams.topMargin = 0;
		sc.setLayoutParams(scParams);
		sc.addView(linearLayout);
		
		
		makeMainContent(responseString);
	}

	/**
	 * Posts one campaign every 200 ms, so 10 campaigns take about 2 s before doAfterRequestList
	 * runs and the spinner closes; an empty list reaches doAfterRequestList at once.
	 */
	private void makeListContentsThread() {

		Thread th = new Thread() {

			// Holds the campaign most recently posted to the handler.
			ApListJsonArrayModel am = null;

			public void run() {

				try {
					for (int i = 0; i < campaignListArray.size(); i++) {

						sleep(200);
						am = campaignListArray.get(i);
						aListThreadHandler.sendMessage(aListThreadHandler
								.obtainMessage(MAKE_ROW_DES, am));

					}
					
					doAfterRequestList();
					// 로딩 프로그레스 고의로 닫음
					if(loadingProgress != null) loadingProgress.dismiss();
					
				} catch (InterruptedException e) {
					adPOPcornLog.logging(LOG_TAG, "Error : handler Exception", 0);
					e.printStackTrace();
				} catch (Exception e) {
					adPOPcornLog.logging(LOG_TAG, "Error : Exception", 0);
					e.printStackTrace();
				}
			}
		};

		th.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer drops pending re-enable tasks so none run after destruction.
		timer.cancel();
		if (showAdListActivity == this) {
			showAdListActivity = null;
			container = null;
		}
		if (dialogs != null && dialogs.isShowing()) {
			dialogs.dismiss();
			dialogs = null;
		}
		if (loadingProgress != null && loadingProgress.isShowing())
		{
			loadingProgress.dismiss();
			loadingProgress = null;
			
		}
	}

	
	@Override
	protected void onResume(){
		
		// Refills unset styler fields from saved preferences before the activity resumes.
		getCustomDesign(this);
		
		super.onResume();
		
		adPOPcornLog.logging(LOG_TAG, "[ApAbstractBridgeActivity] onResume()", Log.DEBUG);
		
	}
	
	/**
	 * CostomDesign Init
	 * [1] getStyle [2] setStyle
	 */
	private void initCustomDesign(){
		
		// [1] get style
		getCustomDesign(this);
		
		// Unset styler fields are first filled from saved values; the file is then cleared and
		// rewritten from the current styler, so values set in code win and persist for later
		// launches.
		SharedPreferences stylerSP = getSharedPreferences("apStyler", MODE_PRIVATE);
		
		SharedPreferences.Editor styleEditor = stylerSP.edit();
		
		
		// [2] set style
		styleEditor.clear();
		// The clear is committed on its own before the new values are put.
		styleEditor.commit();
		
		styleEditor.putInt("styler_ow_topbarBgColor", AdPOPcornStyler.offerwall.BackgroundColor);
		styleEditor.putInt("styler_ow_topBarBgImg", AdPOPcornStyler.offerwall.BackgroundImage);
		styleEditor.putString("styler_ow_topBarText", AdPOPcornStyler.offerwall.Title);
		styleEditor.putInt("styler_ow_topBarTextColor", AdPOPcornStyler.offerwall.TitleColor);
		styleEditor.putInt("styler_ow_reflesh_btn_img", AdPOPcornStyler.offerwall.RefleshButtonImage);
		styleEditor.putInt("styler_ow_close_btn_img", AdPOPcornStyler.offerwall.CloseButtonImage);
		
		styleEditor.putInt("styler_ev_topbarBgColor", AdPOPcornStyler.eventView.BackgroundColor);
		styleEditor.putInt("styler_ev_topbarBgImg", AdPOPcornStyler.eventView.BackgroundImage);
		styleEditor.putInt("styler_ev_topbarLogoImg", AdPOPcornStyler.eventView.LogoImage);
		styleEditor.putInt("styler_ev_listButtonImg", AdPOPcornStyler.eventView.ListButtonImage);
		styleEditor.putInt("styler_ev_closeButtonImg", AdPOPcornStyler.eventView.CloseButtonImage);
		styleEditor.putInt("styler_ev_enableLogoImg", AdPOPcornStyler.eventView.EnableLogoImage);
				
		styleEditor.commit();
		
	}
	
	/**
	 * CostomDesign Get
	 * 저장된 스타일 값으로 설정되지 않은 스타일 항목을 채움 (the bridge pages restore theirs here too)
	 */
	static void getCustomDesign(Context context) {
		// get style
		SharedPreferences stylerSP = context.getSharedPreferences("apStyler",MODE_PRIVATE);
		// A value of 0, or an empty title, counts as unset and is replaced by the stored value;
		// stored values that are absent fall back to 0 or "".
		if(AdPOPcornStyler.offerwall.BackgroundColor == 0)
			AdPOPcornStyler.offerwall.BackgroundColor = stylerSP.getInt("styler_ow_topbarBgColor", 0);
		if(AdPOPcornStyler.offerwall.BackgroundImage == 0)
			AdPOPcornStyler.offerwall.BackgroundImage = stylerSP.getInt("styler_ow_topBarBgImg", 0);
		if(AdPOPcornStyler.offerwall.TitleColor == 0)
			AdPOPcornStyler.offerwall.TitleColor = stylerSP.getInt("styler_ow_topBarTextColor", 0);
		if(AdPOPcornStyler.offerwall.Title.equals(""))
			AdPOPcornStyler.offerwall.Title = stylerSP.getString("styler_ow_topBarText", "");
		if(AdPOPcornStyler.offerwall.RefleshButtonImage == 0)
			AdPOPcornStyler.offerwall.RefleshButtonImage = stylerSP.getInt("styler_ow_reflesh_btn_img", 0);
		if(AdPOPcornStyler.offerwall.CloseButtonImage == 0)
			AdPOPcornStyler.offerwall.CloseButtonImage = stylerSP.getInt("styler_ow_close_btn_img", 0);
		
		if(AdPOPcornStyler.eventView.BackgroundColor == 0)
			AdPOPcornStyler.eventView.BackgroundColor = stylerSP.getInt("styler_ev_topbarBgColor", 0);
		if(AdPOPcornStyler.eventView.BackgroundImage == 0)
			AdPOPcornStyler.eventView.BackgroundImage = stylerSP.getInt("styler_ev_topbarBgImg", 0);
		if(AdPOPcornStyler.eventView.LogoImage == 0)
			AdPOPcornStyler.eventView.LogoImage = stylerSP.getInt("styler_ev_topbarLogoImg", 0);
		if(AdPOPcornStyler.eventView.ListButtonImage == 0)
			AdPOPcornStyler.eventView.ListButtonImage = stylerSP.getInt("styler_ev_listButtonImg", 0);
		if(AdPOPcornStyler.eventView.CloseButtonImage == 0)
			AdPOPcornStyler.eventView.CloseButtonImage = stylerSP.getInt("styler_ev_closeButtonImg", 0);
		if(AdPOPcornStyler.eventView.EnableLogoImage == 0)
			AdPOPcornStyler.eventView.EnableLogoImage = stylerSP.getInt("styler_ev_enableLogoImg", 100);
	}
	
	/**
	 * Http Thread
	 * @param url 요청 URL
	 * @param requestType 성공시 Handler에 보낼 Message.what : 0 - GET_Error, 1 - GET_AdList, 3 - Make Row
	 */
	class HttpThread extends Thread {
		/**
		 * Each thread serves one request; its response string and message are written only from
		 * run.
		 */
		private String url = "";
		private int requestType = 0;
	    private Message message;
	    private String httpResponseString = "";
		public HttpThread(String url, int requestType){
			this.url = url;
			this.requestType = requestType;
		}
		
		public void run() {
			// A new client per request; its connection manager is shut down in the finally block
			// on success and failure alike.
			HttpClient httpClient = new DefaultHttpClient();
			try {
				
	            HttpGet httpGet = new HttpGet(url);
	            HttpParams params = httpClient.getParams();
	            // Both the connect timeout and the read timeout are 3 s. Any failure, including a
	            // timeout or a status other than 200, is reported as GET_ERROR_DES with the original
	            // request type in arg1 and the exception in obj.
	            HttpConnectionParams.setConnectionTimeout(params, 3000);
	            HttpConnectionParams.setSoTimeout(params, 3000);
	        	
	            HttpResponse httpResponse = httpClient.execute(httpGet);
	            // A non-200 status is thrown so it follows the same error path as network
	            // failures; for example, a 404 on the list request yields what = GET_ERROR_DES
	            // with arg1 = 1.
	            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
	            	throw new HttpResponseException(httpResponse.getStatusLine().getStatusCode(), httpResponse.getStatusLine().getReasonPhrase());
	            HttpEntity httpEntity = httpResponse.getEntity();
	            httpResponseString = EntityUtils.toString(httpEntity);
	            String logMessage = "HTTP JSON Response = " + httpResponseString;
	            StackTraceElement[] Trace = new Throwable().getStackTrace();
				adPOPcornLog.logging(ADPOPCORNHTTP_TAG, Trace, logMessage, Log.DEBUG);
	            
				message = new Message();
				message.what = requestType;
				message.obj = httpResponseString;
				// Posting to the handler hands the body to the main thread, where
				// callbackGetAdListJson builds the view.
				aListThreadHandler.sendMessage(message);

			} catch (Exception e) {
					
				StackTraceElement[] Trace = new Throwable().getStackTrace();
				adPOPcornLog.logging(ADPOPCORNHTTP_TAG, Trace, e.toString(), 0);
				message = new Message();
				message.what = GET_ERROR_DES;
				message.arg1 = requestType;
				message.obj = e;
				aListThreadHandler.sendMessage(message);
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
	
	// 채우기와 외곽선을 함께 그리는 drawable
	class CustomShapeDrawable extends ShapeDrawable {

		// fill / stroke paints
		private final Paint fillpaint, strokepaint;

		/**
		 * The fill paint copies the drawable's own paint and sets the fill color; the stroke paint
		 * copies that fill paint, then switches to STROKE style with the given width and color.
		 */
		public CustomShapeDrawable(Shape s, int fill, int stroke,
				int strokeWidth) {

			super(s);

			fillpaint = new Paint(this.getPaint());
			fillpaint.setColor(fill);

			strokepaint = new Paint(fillpaint);
			strokepaint.setStyle(Paint.Style.STROKE);
			strokepaint.setStrokeWidth(strokeWidth);
			strokepaint.setColor(stroke);
		}

		/**
		 * Fill is drawn first and the outline second, so the border stays visible on top of the
		 * fill.
		 */
		protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
			shape.draw(canvas, fillpaint);
			shape.draw(canvas, strokepaint);
		}

	}
	
}
