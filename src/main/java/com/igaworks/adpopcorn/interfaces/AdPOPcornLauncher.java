/*
 * Acts as a static front end between the host app and a single shared AdPOPcornSDKVer2.
 * createAdPOPcornInstance builds that instance lazily from manifest meta-data and points it at
 * whichever Context each public call passes. The popicon path runs from showPopicon to
 * ApGetCampaignListTask, then mHandler, then GetPopiconImageTask. That task picks a campaign in
 * round-robin order, downloads its image, and either fills the given ImageView or hands the image
 * to the event listener. A click then goes through showADPageForNativieBridge. State shared
 * between calls lives in static fields, and the user number and market are kept in the
 * "adpopcorn_parameter" preferences so a new instance can restore them.
 */
package com.igaworks.adpopcorn.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.activity.ApBridgeActivity_NT;
import com.igaworks.adpopcorn.activity.ApGetCampaignListTask;
import com.igaworks.adpopcorn.activity.ApOfferwallActivity;
import com.igaworks.adpopcorn.cores.AdPOPcornParameter;
import com.igaworks.adpopcorn.cores.AdPOPcornSDKVer2;
import com.igaworks.adpopcorn.cores.common.APLog;
import com.igaworks.adpopcorn.cores.jsonparser.RewardItemInfo;
import com.igaworks.adpopcorn.cores.listview.ApListJsonArrayModel;
import com.igaworks.adpopcorn.cores.popicon.APGetPopiconResult;
import com.igaworks.adpopcorn.org.openudid.OpenUDID_manager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AdPOPcornLauncher {

	private static String TAG = "AdPOPcornLauncher";
	/**
	 * Shared SDK instance. It is built once by createAdPOPcornInstance and reused by every later
	 * call, which only swaps its Context; initAdPOPcorn nulls it to force a rebuild.
	 */
	private static AdPOPcornSDKVer2 global_sdkInstance = null;
	/**
	 * Parameter object of the shared instance, refreshed each time createAdPOPcornInstance finds
	 * an existing instance.
	 */
	private static AdPOPcornParameter params = null;
	private static APLog logger = new APLog();
	/**
	 * Read only in showADPageForNativieBridge: null or "bridge" opens the bridge screen, and any
	 * other value opens the offer wall. It is private and no method here assigns it, so it stays
	 * null and a click opens the bridge.
	 */
	private static String popiconClickAction = null;
	/**
	 * Wrapper installed by setAdEventListener that receives popicon results and clicks; it is null
	 * until then, and every use here checks for null first.
	 */
	private static IAdPOPcornEventListener adPOPcornEventListener = null;

	/**
	 * Context saved only by initAdPOPcorn. The click path and the bridge intents use it and cast
	 * it to Activity.
	 */
	static Context mContext = null;

	/**
	 * Campaign chosen by the latest GetPopiconImageTask run; the click path reads its fields to
	 * fill the bridge intent.
	 */
	static ApListJsonArrayModel selectCampaign;
	/**
	 * View passed to the three-argument showPopicon. While it is null, the image goes to the
	 * listener's Onpopicon_info instead.
	 */
	private static ImageView popiconImageView = null;
	/**
	 * In-flight flag for a popicon request, set by showPopicon and cleared by mHandler or by a
	 * failed start.
	 */
	private static boolean isShowPopiconCalled = false;
	/**
	 * Track id of the latest showPopicon call, passed on when the popicon is clicked.
	 */
	static String trackingId = null;

	/**
	 * Resets the in-flight flag and drops the shared instance, so the instance is rebuilt from
	 * current manifest values and from saved preferences.
	 */
	public static void initAdPOPcorn(Context context) {
		Log.d(TAG, "initAdPOPcorn");

		isShowPopiconCalled = false;
		global_sdkInstance = null;


		// Stored before anything else because the click path and the bridge intents later depend
		// on this Context.
		AdPOPcornLauncher.mContext = context;



		initAdPOPcorn_GU(context);

		global_sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);
		params = global_sdkInstance.getParameter();
	}


	public static void openOfferWall(Context context) {
		openOfferWall(context, "default", false);
	}


	public static void openOfferWall(Context context, String trackId) {
		openOfferWall(context, trackId, false);
	}

	/**
	 * Opens the browser or ApOfferwallActivity depending on adPOPcorn_reward_server_type. The
	 * exact value "point" sends the ad list URL plus "&android=true" to ACTION_VIEW; any other
	 * value, or none, opens the in-app wall. Exceptions inside the try are only logged, so the
	 * caller gets no signal of failure.
	 */
	public static void openOfferWall(Context context, String offerwallTrackId, boolean isFromPopicon) {

		AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);

		// The Context must be an Activity; this cast sits outside the try block, so a
		// ClassCastException reaches the caller.
		Activity a = (Activity)context;
		Rect r = new Rect();
		Window w = a.getWindow();
		w.getDecorView().getWindowVisibleDisplayFrame(r);
		// The top of the visible frame equals the status bar height, for example 72 px on a device
		// with a 72 px bar; it reaches the activity as adpopcorn_statusbar_h.
		int statusBarHeight = r.top;

		try{
			if(params == null)
				params = global_sdkInstance.getParameter();

			// A result of "ERROR" jumps to the log-only catch, so nothing opens and no tracking is
			// sent.
			if(params.getBase64HttpUrl(context).equals("ERROR"))
				throw new Exception("Parameter Error");

			// Throws when client reward mode is on but no reward listener is set, which also
			// aborts the open.
			isClientRewardValidate(context);


			// The event name tells a popicon-triggered open apart from a direct one; both carry
			// the same track id.
			if (isFromPopicon == true){
				sdkInstance.tracking("open_offerwall_from_popicon", offerwallTrackId);
			}else{
				sdkInstance.tracking("open_offerwall", offerwallTrackId);
			}

			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String reward_server_type = ai.metaData.getString("adPOPcorn_reward_server_type");


			if(reward_server_type != null && reward_server_type.equals("point"))
			{

				params.getBase64HttpUrl(context);

				String httpUrl = params.getAdListUrl();

				Intent browserIntent=new Intent(Intent.ACTION_VIEW,Uri.parse(httpUrl+"&android=true"));
				context.startActivity(browserIntent);

			}else{



				Intent showOfferWallAdListVer2 = new Intent(context,ApOfferwallActivity.class)
						.putExtra("adpopcorn_statusbar_h", statusBarHeight)
						.putExtra("adpopcorn_json_list_url", params.getCampaignJsonListUrl())
						.putExtra("adpopcorn_offerwall_tracking_id", offerwallTrackId);

				context.startActivity(showOfferWallAdListVer2);
			}

			// Sent only after the screen has been launched; an earlier exception skips it.
			sdkInstance.popiconImpression();

		}catch (Exception e) {
			logger.logging("[ADPOPCORN]","ShowAdList Error : " + e, 0);	
		}		
	}



	public static void showPopicon(Context context, ImageView imageView) {

		showPopicon(context, imageView, "default");

	}

	/**
	 * Starts the popicon pipeline for the given ImageView. It hides the current popicon, tracks
	 * "show_popicon", remembers the view and track id, and downloads the campaign list, whose
	 * result arrives in mHandler.
	 */
	public static void showPopicon(Context context, ImageView imageView, String trackId) {

		// Guards against overlapping requests. The flag stays set until mHandler receives a
		// result or the request fails to start, so repeat calls are ignored until then.
		if(!isShowPopiconCalled){
			isShowPopiconCalled = true;

			// Hides the view from the previous call, which may differ from the one passed now,
			// before the reference is replaced.
			hidePopicon(AdPOPcornLauncher.mContext);


			AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);

			try{
				isClientRewardValidate(context);

				sdkInstance.tracking("show_popicon", trackId);
				popiconImageView = imageView;
				// The view is tagged with the track id so the tag identifies which placement it
				// belongs to.
				popiconImageView.setTag(trackId);

				trackingId = trackId;

				// When a list download is already running, no second task starts, and the flag
				// stays set until a result reaches mHandler.
				if(params.isCampaignListDownloading() == false){
					ApGetCampaignListTask mCampaignTask = new ApGetCampaignListTask(params.getCampaignJsonListUrl(), true, context, mHandler);
					mCampaignTask.execute();	
				}

			} catch (Exception e) {
				// The flag is cleared before rethrowing so a later call can retry; the failure
				// comes out as an unchecked exception.
				isShowPopiconCalled = false;
				throw new RuntimeException(e);
			}
		}

	}

	public static void showPopicon(Context context) {
		showPopicon(context, "default_custom_api");
	}

	/**
	 * Same pipeline without an ImageView, and it skips hidePopicon. popiconImageView is left
	 * untouched, so a view from an earlier three-argument call still receives the image; the
	 * result goes to Onpopicon_info only when no view was ever given.
	 */
	public static void showPopicon(Context context, String trackId) {

		if(!isShowPopiconCalled){

			isShowPopiconCalled = true;


			AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);
			try{
				isClientRewardValidate(context);

				sdkInstance.tracking("show_popicon", trackId);


				trackingId = trackId;


				if(params.isCampaignListDownloading() == false){
					ApGetCampaignListTask mCampaignTask = new ApGetCampaignListTask(params.getCampaignJsonListUrl(), true, context, mHandler);
					mCampaignTask.execute();	
				}

			} catch (Exception e) {
				isShowPopiconCalled = false;
				throw new RuntimeException(e);
			}
		}

	}



	/**
	 * Handles a popicon click and openEventViewForNativeBridge. It chooses between the offer wall,
	 * the browser, the native bridge and the web bridge. Whatever branch runs, it then notifies
	 * the listener and starts a new GetPopiconImageTask, so the next campaign is loaded.
	 */
	static void showADPageForNativieBridge(String linkUrl, String logoUrl, String trackingId, boolean isFromOpenEventView){

		if(popiconClickAction != null && !popiconClickAction.equals("bridge"))
		{
			AdPOPcornLauncher.openOfferWall(AdPOPcornLauncher.mContext, "default", true);
		}
		else{
			Log.v(TAG, "popicon clicked. jump to brigeActivity.");

			try{

				// Uses the stored mContext rather than a caller's Context, so initAdPOPcorn must
				// have run with an Activity.
				Activity a = (Activity)mContext;
				Rect r = new Rect();
				Window w = a.getWindow();
				w.getDecorView().getWindowVisibleDisplayFrame(r);

				int statusBarHeight = r.top;

				AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(mContext);

				// Custom event-view calls and popicon clicks are tracked under different event
				// names with the same track id.
				if (isFromOpenEventView){
					sdkInstance.tracking("open_bridge_from_custom", trackingId);
				}else{
					sdkInstance.tracking("open_bridge_from_popicon", trackingId);
				}

				ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
				String reward_server_type = ai.metaData.getString("adPOPcorn_reward_server_type");

				// Only "point" opens linkUrl in the browser; in that case selectCampaign is not
				// read.
				if(reward_server_type != null && reward_server_type.equals("point"))
				{

					Intent browserIntent=new Intent(Intent.ACTION_VIEW,Uri.parse(linkUrl+"&android=true"));
					mContext.startActivity(browserIntent);

				}
				else{

					// These badge types open the native bridge screen; all others use the web bridge
					int badgeType = selectCampaign.getBadgeTypeNew();
					switch (badgeType){
						case 1:
						case 2:
						case 4:
						case 5:
						case 6:
						case 7:
						case 9:
							// The native bridge takes all campaign data from selectCampaign, so it
							// shows the campaign picked by the latest image task.
							// FLAG_ACTIVITY_SINGLE_TOP reuses an instance that is already on top.
							Intent bridgeActivity = new Intent(mContext, ApBridgeActivity_NT.class)
									.putParcelableArrayListExtra("rewardItem", selectCampaign.getRewardItem())
									.putExtra("campaignKey", selectCampaign.getCampaignKey())
									.putExtra("auth", selectCampaign.getAuthKey())
									.putExtra("bridgeConstructor", selectCampaign.getBridgeConstructor())
									.putExtra("badgeType", selectCampaign.getBadgeTypeNew())
									.putExtra("packageName", selectCampaign.getPackageName())
									.putExtra("adpopcorn_statusbar_h", statusBarHeight)
									.putExtra("isInlineMode", params.getIsDisableListButton())
									.putExtra("isPopiconMode", true)
									.putExtra("logo", logoUrl)
									.putExtra("pageId", selectCampaign.getSnsPageId())
									.putExtra("trackingUrl", selectCampaign.getTrackingUrl())
									.putExtra("campaignName", selectCampaign.getCampaignName())
									.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							mContext.startActivity(bridgeActivity);


							break;
						default:
							// The web bridge gets the campaign link with category and trackid
							// appended, for example link +
							// "&category=open_bridge_from_popicon&trackid=default".
							Intent webViewIntent = new Intent(mContext,ApBridgeActivity.class)
									.putExtra("adpopcorn_link_url", selectCampaign.getLinkedUrl() + "&category=" + "open_bridge_from_popicon" + "&trackid=" + trackingId)
									.putExtra("adpopcorn_statusbar_h", statusBarHeight)
									.putExtra("adpopcorn_json_list_url", params.getCampaignJsonListUrl())
									.putExtra("isPopiconMode", true)
									.putExtra("calledByOtherActivity", true)
									.putExtra("isInlineMode", params.getIsDisableListButton())
									.putExtra("logo", logoUrl)
									.putExtra("adpopcorn_bridge_trackingId", trackingId)
									.putParcelableArrayListExtra("rewardItem", selectCampaign.getRewardItem())
									.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							mContext.startActivity(webViewIntent);
							break;
					}




				}

			}catch(Exception e){
				// Errors such as missing meta-data or a non-Activity context are only printed; the
				// listener call and the reload below still run.
				e.printStackTrace();
			}
		}

		if (adPOPcornEventListener != null){
			adPOPcornEventListener.OnClickedPopicon();
		}




		// Loads the next popicon; the popicon index was advanced when this campaign was picked, so
		// the rotation moves on. This run does not depend on isShowPopiconCalled.
		new GetPopiconImageTask().execute();



	}

	/**
	 * Lazily builds the shared instance. If one exists, it only rebinds the Context and refreshes
	 * params. Otherwise it reads the keys, market and flags from meta-data, restores the saved usn
	 * and market, syncs OpenUDID and records whether a specific store app is installed. Any
	 * failure comes out as a RuntimeException.
	 */
	private static AdPOPcornSDKVer2 createAdPOPcornInstance(Context context){


		if(AdPOPcornLauncher.global_sdkInstance != null){
			AdPOPcornLauncher.global_sdkInstance.setContext(context);
			AdPOPcornLauncher.params = AdPOPcornLauncher.global_sdkInstance.getParameter();
		}
		else{
			try
			{
				AdPOPcornParameter param = new AdPOPcornParameter();
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

				// These casts throw ClassCastException when a meta-data value is not a String, for
				// example a purely numeric key, and the catch below turns that into a
				// RuntimeException.
				param.setMc((String)ai.metaData.get("adPOPcorn_media_key"));
				param.setHashKey((String)ai.metaData.get("adPOPcorn_hash_key"));
				param.setMarketPlace((String)ai.metaData.get("adPOPcorn_market_info"));
				// Bundle.getBoolean returns false when the key is absent, so the list button stays
				// enabled by default.
				param.setDisableListButton(ai.metaData.getBoolean("adPOPcorn_disable_list_button"));

				Boolean isUseDetailLog = (Boolean)ai.metaData.get("adPOPcorn_enable_detail_log");
				Boolean isUseDetailAdbrixTracking = false;

				// containsKey keeps the false default when the key is missing, instead of unboxing
				// a null.
				if (ai.metaData.containsKey("adPOPcorn_enable_adbrix_tracking")){
					isUseDetailAdbrixTracking = (Boolean)ai.metaData.get("adPOPcorn_enable_adbrix_tracking");
				}


				if(isUseDetailLog != null && isUseDetailLog == true)
					APLog.EnableDetailLog();

				// Assigned to the static field before the restore calls, which receive it
				// explicitly.
				AdPOPcornLauncher.global_sdkInstance = new AdPOPcornSDKVer2(context, param);

				// A wrapper with no host listener is installed first; setAdEventListener later
				// replaces it with one wrapping the host listener.
				global_sdkInstance.setEventListener(new ADPOPcornEventListenerWrapper(global_sdkInstance));
				// Values saved by setUsn and setMarketPlace are reapplied only when they differ
				// from their sentinel defaults.
				restoreUsn(context, global_sdkInstance);
				restoreMarketPlace(context, global_sdkInstance);
				OpenUDID_manager.sync(context);

				if (isUseDetailAdbrixTracking){
					global_sdkInstance.setUseDetailAdbrixTracking(true);
				}else{
					global_sdkInstance.setUseDetailAdbrixTracking(false);
				}
				Log.d("IGAW_QA", "adbrix enable? " + isUseDetailAdbrixTracking);

				// Detect whether the T store app is installed
				try{
					// getApplicationInfo throws NameNotFoundException when the package is absent,
					// and the catch records that as false.
					context.getPackageManager().getApplicationInfo("com.skt.skaf.A000Z00040", 0);
					Log.d("IGAW_QA", "tstore installed? true");
					param.setHas_tstore(true);
				} catch (Exception e){
					Log.d("IGAW_QA", "tstore installed? false");
					param.setHas_tstore(false);
				}

			}catch (Exception e){
				throw new RuntimeException(e);
			}
		}

		return AdPOPcornLauncher.global_sdkInstance;
	}

	/**
	 * Works as a precondition check. When the reward server type is "client" and no reward
	 * callback listener is registered, it logs, shows a toast and throws a RuntimeException. Any
	 * other type, or none, passes silently.
	 */
	private static void isClientRewardValidate(Context context) throws PackageManager.NameNotFoundException {
		ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA);
		Boolean isUseClientReward = false;
		String reward_server_type = ai.metaData.getString("adPOPcorn_reward_server_type");
		if (reward_server_type != null && reward_server_type.equals("client")) {
			isUseClientReward = true;
		}

		if (isUseClientReward != null && isUseClientReward) {

			AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);
			if(sdkInstance.isSetRewardItemCallbackListner() == false){

				StackTraceElement[] Trace = new Throwable().getStackTrace();
				String message = "you should set IAdPOPcornRewardItemCallbackListener. Because 'adPOPcorn_reward_server_type' property is set 'client' in your 'AndroidManifest.xml'";
				logger.logging("Environment setting fail", Trace, message, 0);
				APLog.ToastLog(message, context);
				throw new RuntimeException(message);
			}
		}

	}


	/**
	 * Acts only in client mode. A null listener fails as in isClientRewardValidate. A non-null one
	 * enables client reward, registers the listener and requests reward items at once. In other
	 * modes the listener is ignored. Every exception is wrapped in a RuntimeException, so the
	 * message exception ends up wrapped twice.
	 */
	public static void setClientRewardListener(Context context,
			IAdPOPcornRewardItemCallbackListener clientRewardListener) {
		try {

			AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);

			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Boolean isUseClientReward = false;
			String reward_server_type = ai.metaData.getString("adPOPcorn_reward_server_type");
			if (reward_server_type != null && reward_server_type.equals("client")) {
				isUseClientReward = true;
			}

			if (isUseClientReward) {
				if(clientRewardListener == null){
					StackTraceElement[] Trace = new Throwable().getStackTrace();
					String message = "you should set IAdPOPcornRewardItemCallbackListener. Because 'adPOPcorn_reward_server_type' property is set 'client' in your 'AndroidManifest.xml'";
					logger.logging("Environment setting fail", Trace, message, 0);
					APLog.ToastLog(message, context);
					throw new RuntimeException(message);
				} else {
					sdkInstance.activeClientReward(true);
					sdkInstance.setRewardItemCallbackListener(clientRewardListener);
					// Called after registration, so the listener is in place before reward items
					// are requested.
					sdkInstance.tryToGetRewardItem();
				}
			}

		}

		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The wrapper is both stored here and set on the SDK; popicon results and clicks in this class
	 * use the stored copy.
	 */
	public static void setAdEventListener(Context context, IAdPOPcornEventListener adPOPcornListener) {

		try {
			AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);
			AdPOPcornLauncher.adPOPcornEventListener = new ADPOPcornEventListenerWrapper(sdkInstance, adPOPcornListener);
			sdkInstance.setEventListener(AdPOPcornLauncher.adPOPcornEventListener);



		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}



	private static void initAdPOPcorn_GU(Context context) {
		try {

			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Boolean isUseTracer = false;
			Boolean isUseClientReward = false;
			String reward_server_type = ai.metaData.getString("adPOPcorn_reward_server_type");
			if (reward_server_type != null && reward_server_type.equals("client")) {
				isUseClientReward = true;
				Log.d("IGAW_QA", "reward server type : client");
			}else{
				Log.d("IGAW_QA", "reward server type : server");
			}

			AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);
			sdkInstance.tracking("launch", "init");

			if(sdkInstance.isUseNotificationMessage()) {
				sdkInstance.showNotificationMessage();
			}

			if (isUseClientReward) {

				sdkInstance.activeClientReward(true);
				sdkInstance.popiconImpression();
			}

			if (isUseTracer) {
				sdkInstance.adpopcornConnect();

			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Reapplies a usn saved by setUsn before the SDK's own resume handling. After onDestroy the
	 * sentinel is stored, so restoreUsn leaves the instance's usn unchanged.
	 */
	public static void onResume(Context context) {
		AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);
		restoreUsn(context, sdkInstance);

		sdkInstance.onResume();

	}

	/**
	 * Writes the sentinel instead of removing the key, and restoreUsn treats it as no saved usn.
	 * Only the stored value changes; the live instance keeps its usn.
	 */
	public static void onDestroy(Context context) {

		SharedPreferences pref = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("adpopcorn_sdk_usn", "__UNDEFINED__USN__");
		editor.commit();


	}

	/**
	 * Example: a saved "user42" is applied, while a missing key returns the sentinel default and
	 * nothing is applied.
	 */
	private static void restoreUsn(Context context, AdPOPcornSDKVer2 sdkInstance){
		SharedPreferences pref = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
		String usn = pref.getString("adpopcorn_sdk_usn","__UNDEFINED__USN__");

		if(!usn.equals("__UNDEFINED__USN__")){
			sdkInstance.setUsn(usn);
		}
	}

	/**
	 * Persists the usn with a synchronous commit, then applies it to the instance, followed by an
	 * impression and a launch/login tracking event.
	 */
	public static void setUsn(Context context, String usn) {
		AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);

		SharedPreferences pref = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("adpopcorn_sdk_usn", usn);
		editor.commit();

		sdkInstance.setUsn(usn);

		sdkInstance.popiconImpression();
		sdkInstance.tracking("launch", "login");
	}

	/**
	 * Persists the market and applies it now; restoreMarketPlace reapplies it only when a new
	 * instance is created.
	 */
	public static void setMarketPlace(Context context, String market) {
		AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);

		SharedPreferences pref = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("adpopcorn_sdk_market", market);
		editor.commit();

		sdkInstance.setMarket(market);
	}
	private static void restoreMarketPlace(Context context, AdPOPcornSDKVer2 sdkInstance){
		SharedPreferences pref = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
		String market = pref.getString("adpopcorn_sdk_market","__UNDEFINED__MARKET__");

		if(!market.equals("__UNDEFINED__MARKET__")){
			sdkInstance.setMarket(market);
		}
	}
	/**
	 * Like every accessor here, this goes through createAdPOPcornInstance, so the first call
	 * builds the instance from manifest data.
	 */
	public static String getAdPOPcornIdentifier(Context context) {
		AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);
		return sdkInstance.getAdpopcornIdentifier();
	}


	public static String getCampaignListAPIUrl(Context context) {
		AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);
		return sdkInstance.getCampaignListJsonUrl();
	}

	public static String getFormattedCampaignListAPIUrl(Context context) {
		AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);
		return sdkInstance.getCampaignListFormattedJsonUrl();
	}

	public static void openEventView(Context context, String linkUrl, String customLogoImageUrl) {
		openEventView(context, linkUrl, customLogoImageUrl, "default");
	}

	/**
	 * Sums the customView entries and appends them as one parameter only when the sum is positive.
	 * For example, {1, 4} adds "&customView=5", while {0} or {2, -2} add nothing. A null or empty
	 * track code becomes "default".
	 */
	public static void openEventView(Context context, String linkUrl, String customLogoImageUrl, String track_code, int[] customView)
	{
		if(customView != null && customView.length  > 0)
		{
			int customViewSum = 0;

			for(int i=0; i<customView.length; i++)
			{
				customViewSum+=customView[i];
			}

			if(customViewSum > 0)
				linkUrl += "&customView="+String.valueOf(customViewSum);
		}

		openEventView(context, linkUrl, customLogoImageUrl,track_code == null || track_code.equals("") ? "default" : track_code);
	}

	public static void openEventView(Context context, String linkUrl, String customLogoImageUrl, String track_code) {

		AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);
		sdkInstance.showADPage(linkUrl, customLogoImageUrl, track_code, true);

	}

	/**
	 * The context argument is not used: the call runs on mContext and on selectCampaign, so a
	 * popicon campaign must have been loaded first.
	 */
	public static void openEventViewForNativeBridge(Context context, String linkUrl, String customLogoImageUrl, String track_code)
	{
		showADPageForNativieBridge(linkUrl, customLogoImageUrl, track_code, true);
	}



	public static void openBanner(Context context, String campaignKey){
		AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.getAdPOPcornSDKVer2(context);
		sdkInstance.openBannerNative(context, campaignKey);

	}

	/**
	 * Passes an empty campaign key to openBannerNative.
	 */
	public static void openBanner(Context context){
		AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.getAdPOPcornSDKVer2(context);
		sdkInstance.openBannerNative(context, "");
	}



	public static void openEventView(Context context, String linkUrl, String customLogoImageUrl,
									 String cKey, String auth, String bridgeConstructor, String dialogConstructor, int BadgeType, String package_name, String items, String campaignName)
	{
		showADPageForOpenEventView(context, linkUrl, customLogoImageUrl, cKey, auth, bridgeConstructor, dialogConstructor, BadgeType, package_name, items, campaignName);


	}


	/**
	 * Uses the same badge split as the popicon click, but the campaign data comes from the
	 * arguments. dialogConstructor is loaded into the SDK first so the page id and tracking URL
	 * can be read back, and items is converted to reward items. Other badge types fall back to
	 * showADPage with the "default" track id.
	 */
	private static void showADPageForOpenEventView(Context context, String linkUrl, String customLogoImageUrl, String cKey, String auth,
												   String bridgeConstructor, String dialogConstructor, int badgeType, String package_name, String items, String campaignName){

		Activity a = (Activity)context;
		Rect r = new Rect();
		Window w = a.getWindow();
		w.getDecorView().getWindowVisibleDisplayFrame(r);

		int statusBarHeight = r.top;

		AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);


		switch (badgeType){
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:


				// Must precede the two getters below, which read the values this call stores.
				sdkInstance.setDialogConstructorInfo_NT(dialogConstructor);
				String pageId = sdkInstance.getDialogConstructorPageId();
				String trackingUrl = sdkInstance.getDialogConstructorTrackingUrl();

				ArrayList<RewardItemInfo> mRewardItemInfo = sdkInstance.getRewardItemInfo_NT(items);

				Intent bridgeActivity = new Intent(context, ApBridgeActivity_NT.class)
						.putParcelableArrayListExtra("rewardItem", mRewardItemInfo)
						.putExtra("campaignKey", cKey)
						.putExtra("auth", auth)
						.putExtra("bridgeConstructor", sdkInstance.getBridgeConstructorInfo_NT(bridgeConstructor))
						.putExtra("badgeType", badgeType)
						.putExtra("packageName", package_name)
						.putExtra("adpopcorn_statusbar_h", statusBarHeight)
						.putExtra("isInlineMode", true)
						.putExtra("isPopiconMode", false)
						.putExtra("pageId", pageId)
						.putExtra("trackingUrl", trackingUrl)
						.putExtra("campaignName", campaignName)
						.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The intent is built with context but started through mContext, so initAdPOPcorn
				// must have stored a Context.
				mContext.startActivity(bridgeActivity);
				break;
			default:
				sdkInstance.showADPage(linkUrl, customLogoImageUrl, "default", true);
				break;
		}
	}

	/**
	 * Returns the same shared instance as getAdPOPcornSDKVer2, typed as the interface.
	 */
	public static IAdPOPcornSDK getAdPOPcorn(Context context) {
		return AdPOPcornLauncher.createAdPOPcornInstance(context);
	}

	public static AdPOPcornSDKVer2 getAdPOPcornSDKVer2(Context context) {
		return AdPOPcornLauncher.createAdPOPcornInstance(context);
	}



	/**
	 * The context argument is unused. The view is set to GONE but its reference is kept, so later
	 * image results still reach it.
	 */
	public static void hidePopicon(Context context) {

		if (popiconImageView != null) {
			logger.logging("[ADPOPCORN]", "hidePopicon", Log.VERBOSE);
			popiconImageView.setVisibility(View.GONE);
			
		}
		

		
	}

	public static void setSensorLandscapeEnable(Context context, boolean flag) {
		AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);
		sdkInstance.setSensorLandscapeEnable(flag);

	}

	public static void setSensorPortraitEnable(Context context, boolean flag) {
		AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);
		sdkInstance.setSensorPortraitEnable(flag);
	}




	public static void useNotificationMessage(Context context, boolean flag){

		AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);
		sdkInstance.setUseNotificationMessage(flag);

	}

	public static void useBridgeDialogPage(Context context, boolean flag){

		AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);
		sdkInstance.setBridgeDialogPage(flag);

	}

	public static void openCouponBox(Context context){

		AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);
		sdkInstance.openCouponBox(context);
	}



	/**
	 * Forwards only after isUnityPlatfrom(true); otherwise it shows a toast and does nothing.
	 */
	public static void didGiveRewardItemForUnityPlugin(Context context,String cv,String rewardkey) {
		if(APConstant.isUnity){
			AdPOPcornSDKVer2 sdkInstance = AdPOPcornLauncher.createAdPOPcornInstance(context);
			sdkInstance.didGiveRewardItemForUnity(cv, rewardkey);
		}else{
			APLog.ToastLog("This method is for only Unity.\nPlease check the AdPOPcornLauncher.isUnityPlatform(boolean isUnity)", context);
		}
	}

	public static void isUnityPlatfrom(boolean isUnity){
		APConstant.isUnity = isUnity;
	}




	/**
	 * Receives ApGetCampaignListTask results. It is created in the static initializer, so it binds
	 * to the Looper of the thread that first loads this class. Every branch acts only while
	 * isShowPopiconCalled is set, so a result with no pending request is dropped. 101 starts the
	 * image task; 102 and 103 report failure to the listener.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch(msg.what){

			case 101:

				if(isShowPopiconCalled){
					// The flag is cleared right after the task starts, so a new showPopicon can
					// begin while the image is still downloading.
					new GetPopiconImageTask().execute();
					isShowPopiconCalled = false;
				}
				break;

			case 102:

				if(isShowPopiconCalled){
					isShowPopiconCalled = false;

					if(adPOPcornEventListener != null){
						adPOPcornEventListener.OnRequestedGetPopicon(new APGetPopiconResult(false, "fail to get campaign", 0));
					}
				}

				break;

			case 103:

				if(isShowPopiconCalled){
					isShowPopiconCalled = false;

					if(adPOPcornEventListener != null){
						adPOPcornEventListener.OnRequestedGetPopicon(new APGetPopiconResult(false, "network error", 0));
					}
				}

				break;
			}
		}


	};




	/**
	 * Picks the next eligible campaign and downloads its image in doInBackground, then updates the
	 * view or the listener on the main thread in onPostExecute.
	 */
	static class GetPopiconImageTask extends AsyncTask<String, Object, Void>{

		private Bitmap bmImg;
		private String failMessage = "";
		private APGetPopiconResult getPopiconresult;

		private GetPopiconImageTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... strs) {

			try{
				boolean isAvailableCampaign = false;
				List<ApListJsonArrayModel> campaignListArray = new ArrayList<ApListJsonArrayModel>();

				// Copies the references into a local list so the loop below is not affected if the
				// SDK's list changes.
				campaignListArray.addAll(global_sdkInstance.getCampaignListArray());

				// Cleared first so a failed run does not leave the previous campaign selected.
				selectCampaign = null;

				if(campaignListArray.size() > 0){


					// Tries at most size entries, starting at the popicon index modulo size and
					// advancing the index after every try. Example: with 3 campaigns and index 4,
					// it checks 1 and then 2; if 2 qualifies, the index becomes 6 and the next run
					// starts at 0.
					for(int i = 0 ; i < campaignListArray.size(); i++){

						Log.d(TAG, "GetPopiconImageTask doInBackground popicon index = " + global_sdkInstance.getPopiconIndex() + ", popiconindex % campaignsize = " + global_sdkInstance.getPopiconIndex() % campaignListArray.size());

						selectCampaign = campaignListArray.get(global_sdkInstance.getPopiconIndex() % campaignListArray.size());

						// Eligible means not yet complete and a display type other than 2.
						if(selectCampaign.getIsComplete() == false && selectCampaign.getDisplayType() != 2){
							isAvailableCampaign =true;
							global_sdkInstance.increasePopiconIndex();
							break;
						}
						else
							global_sdkInstance.increasePopiconIndex();
					}
				}
				else{
					isAvailableCampaign = false;
					failMessage = "campaignList size is zero";
				}

				// failMessage stays empty when the list was non-empty but no campaign qualified.
				// cancel(false) makes AsyncTask skip onPostExecute, so the view and listener are
				// left unchanged.
				if(isAvailableCampaign == false){
					getPopiconresult = new APGetPopiconResult(false, failMessage, 0);
					this.cancel(false);
				}else{

					if(selectCampaign != null){

						Log.d(TAG, "GetPopiconImageTask doInBackground campaign name = " + selectCampaign.getCampaignName());

						URL popiconImgUrl = null;

						try {
							popiconImgUrl = new URL(selectCampaign.getPopiconImageUrl());
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}

						try {
							HttpURLConnection conn = (HttpURLConnection) popiconImgUrl.openConnection();
							// Connect and read each time out after 3 seconds; a timeout is printed
							// and leaves bmImg null.
							conn.setConnectTimeout(3000);
							conn.setReadTimeout(3000);
							conn.setDoInput(true);
							conn.connect();
							InputStream is = conn.getInputStream();
							// decodeStream returns null when the bytes are not a decodable image.
							bmImg = BitmapFactory.decodeStream(is);
							is.close();
							conn.disconnect();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Success is reported once a campaign was chosen, whatever the download
						// outcome; onPostExecute hides the view when bmImg is null.
						getPopiconresult = new APGetPopiconResult(true, "", 0);

					}else{

						getPopiconresult = new APGetPopiconResult(false, "selectCampaign is null", 0);

					}
				}


			}
			catch(Exception e){
				e.printStackTrace();
				getPopiconresult = new APGetPopiconResult(false, "Exception : GetPopiconImageTask", 0);
			}

			return null;
		}

		/**
		 * Runs on the main thread. With no view, the link and the possibly null bitmap go to
		 * Onpopicon_info. With a view, a decoded image is shown and made clickable; otherwise the
		 * view is made invisible and unclickable. A click listener is attached in both view cases.
		 */
		@Override
		protected void onPostExecute(Void result) {

			Log.d(TAG, "GetPopiconImageTask onPostExecute");

			if(adPOPcornEventListener != null)
				adPOPcornEventListener.OnRequestedGetPopicon(getPopiconresult);


			if(popiconImageView == null){
				if(adPOPcornEventListener != null)
					adPOPcornEventListener.Onpopicon_info(selectCampaign.getLinkedUrl(), bmImg);
			}else{
				if (bmImg != null) {
					popiconImageView.setImageBitmap(bmImg);
					popiconImageView.setVisibility(View.VISIBLE);
					popiconImageView.setClickable(true);
				}else{
					popiconImageView.setVisibility(View.INVISIBLE);
					popiconImageView.setClickable(false);
				}
				popiconImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// selectCampaign is read at click time, so the click opens the campaign
						// chosen by the latest task, and the reload inside then picks the next
						// one.
						showADPageForNativieBridge(selectCampaign.getLinkedUrl(), null, trackingId, false);
						// Hidden after opening; the reload started above makes it visible again
						// once a new image arrives.
						hidePopicon(mContext);
					}
				});
			}
		}

	}

}
