/*
 * Shows a web page in a dialog sized to the whole display, inside a WebView with JavaScript on and
 * a bridge object exposed as "inApp". `SetHttpUrl` must run before the dialog is shown, because
 * `onCreate` reads the URL once. It either builds the web view or, for a missing or empty URL,
 * dismisses right after showing. Links on the page's own host load in place and others open
 * through a VIEW intent. Page script can replace the URL through the bridge, and `changeUrl` then
 * rebuilds the web view to load it. Back walks the page history and closes the dialog at the first
 * page.
 */
package com.igaworks.adpopcorn.cores.listview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.igaworks.adpopcorn.activity.ApOfferwallActivity;
import com.igaworks.adpopcorn.cores.AdPOPcornSDK;
import com.igaworks.adpopcorn.cores.common.APLog;

import java.lang.ref.WeakReference;

public class APWebViewDialog extends Dialog implements DialogInterface.OnDismissListener{
	LinearLayout linearLayout;
	/**
	 * Once added, `linearLayout` holds the WebView. Every `webView.get()` outside `setWebview`
	 * assumes `onCreate` has already built it.
	 */
	private WeakReference<WebView> webView;
	private Context mContext;
	private String logMessage;
	private APLog aplog = new APLog();
	/**
	 * Points at this dialog until `onStop` clears it, so the dismiss there happens once per
	 * instance.
	 */
	private APWebViewDialog dialog;
	private int height;
	private int width;
	private String mHttpUrl = null;
	private final String ADPOPCORNHTTP_TAG = "ADPOPCORNHTTP_TAG"; 
	private ProgressDialog webViewProgressDialog;
	/**
	 * Static, so it holds the URL of the last page started in any instance.
	 */
	private static String dynamicWebUrl = null;
	
	public APWebViewDialog(Context context) {
		super(context);
		
		mContext = context;
		dialog = this;
	}


	public APWebViewDialog(Context context, ApOfferwallActivity apListView) {
		super(context);
		
		mContext = context;
		dialog = this;
	}


	public APWebViewDialog(Context context, AdPOPcornSDK sdk) {
		super(context);
		
		mContext = context;
		dialog = this;
		
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
	
	/**
	 * Sends a broadcast with this action, then closes the dialog.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
				
			Intent intent = new Intent("com.IGAWorks.AdPOPcorn");
			
			mContext.sendBroadcast(intent);
			
			logMessage = "adPOPCornHttpDialog callback is called by button";
			
			Log.i(ADPOPCORNHTTP_TAG, logMessage);

			
			dismiss();
			
		}
	};

	
	/**
	 * Does nothing before `onCreate` has built a web view. Otherwise it reloads from the current
	 * `mHttpUrl`, which the bridge's `setRedirectUrl` may have changed.
	 */
	public void changeUrl(){
		if(webView != null){
			
			setWebview();
		}
	}
	
	public void showAdPage(String url){
		aplog.logging("[ADPOPCORN]", "[WVD] open web browser by link url : " + url, Log.VERBOSE);
		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		mContext.startActivity(browserIntent);
	}
	
	/**
	 * Reaches the same VIEW intent as `showAdPage`, through the bridge class and without the log
	 * line.
	 */
	public void showAdWebBrowser(String url) {
		AndroidBridgeEventHandler eh = new AndroidBridgeEventHandler(mContext);
		eh.showAdPage(url);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		aplog.logging("[ADPOPCORN]", "[WVD] OnCreate!! ", Log.DEBUG);
		WindowManager wm = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE));
		
		Display display = wm.getDefaultDisplay();
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// `mContext` must be an Activity; any other Context makes this cast throw before the null
		// check runs.
		Activity a = (Activity)mContext;
		
		if(a !=null)
			a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Must come before `setContentView`, which `setWebview` calls further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Either way, width and height are the display's current pixel size, reused for the layout
		// and the web view.
		if(display.getOrientation() == Surface.ROTATION_0){
			height = display.getHeight();
			width = display.getWidth();
		}else{
			height = display.getHeight();
			width = display.getWidth();
		}
		
		linearLayout = new LinearLayout(mContext);
		
		LinearLayout.LayoutParams params = 
				new LinearLayout.LayoutParams(width,height,0);
		
		linearLayout.setLayoutParams(params);
		
		// Without a URL the dialog closes once it is shown; a dismiss here, before show, is lost.
		if(mHttpUrl == null || mHttpUrl.length() == 0)
			getWindow().getDecorView().post(new Runnable() {
				public void run() {
					dismiss();
				}
			});
		else
			setWebview();
			
			
		this.setOnDismissListener(this);
		
	}
	
	/**
	 * Only takes effect if called before `show()`, since `onCreate` reads `mHttpUrl` once; later
	 * changes need `changeUrl`.
	 */
	public void SetHttpUrl(String httpUrl){
		mHttpUrl = httpUrl;
	}
	
	/**
	 * Each call drops the old WebView from the layout and builds a new one. Earlier history and
	 * page state are therefore lost.
	 */
	private void setWebview(){
		if(webView != null)
			linearLayout.removeView(webView.get());
		
		webView = new WeakReference<WebView>(new WebView(mContext));
		
		
		LinearLayout.LayoutParams webViewLayout = 
				new LinearLayout.LayoutParams(width,height,0);
		
		
		webView.get().setLayoutParams(webViewLayout);

		webView.get().setHorizontalScrollBarEnabled(false);
		webView.get().setVerticalScrollBarEnabled(false);
		webView.get().setBackgroundColor(Color.WHITE);
		
		
		webView.get().setWebViewClient(new AdPOPcornWebViewClient());
		webView.get().setWebChromeClient(new AdPOPcornWebChromeClient());
		
		// Page script calls the bridge's public methods through `window.inApp`.
		webView.get().addJavascriptInterface(new AndroidBridgeEventHandler(mContext), "inApp");
		
		if(APLog.GetLogStatus()){
			webView.get().loadUrl(mHttpUrl);
		}else{
			webView.get().loadUrl(mHttpUrl);
		}	
		webView.get().getSettings().setJavaScriptEnabled(true); 
		webView.get().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.get().getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		aplog.logging("[ADPOPCORN]", "[WVD] open webView by link url : " + mHttpUrl, Log.DEBUG);
		webView.get().setWebViewClient(new AdPOPcornWebViewClient());

		logMessage = "adPOPCornHttpDialog HTTP URL = "+mHttpUrl;
		aplog.logging(ADPOPCORNHTTP_TAG, logMessage, Log.DEBUG);

		
		linearLayout.addView(webView.get(), 0);
		
		// Sets the layout again after every rebuild, so the new view is what is shown.
		setContentView(linearLayout);
	}
	
	
	protected void onStop() {
		super.onStop();
		
		// A progress dialog left open would outlive this dialog, so it is closed first.
		if(webViewProgressDialog != null)
			webViewProgressDialog.dismiss();
		
		if(dialog != null){
			dialog.dismiss();
			dialog = null; 
		}
		aplog.logging("[ADPOPCORN]", "[WVD] WebView onStop", 0);
	}

	
	private class AdPOPcornWebChromeClient extends WebChromeClient {
	
		@Override 
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	
	}
	
	private class AdPOPcornWebViewClient extends WebViewClient {
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			// Saves each page start so that `GetDynamicWebUrl` returns the latest URL.
			dynamicWebUrl = url;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
		}
		
		// Only pages on the ad page's own host open here, with the bridge; any other link opens
		// in the browser.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			String host = Uri.parse(url).getHost();
			if(host != null && host.equalsIgnoreCase(Uri.parse(mHttpUrl).getHost()))
				view.loadUrl(url);
			else
				showAdPage(url);
			// Returning true means the WebView never loads the URL itself; each branch above has
			// already handled it.
			return true;
		}
		
		public String GetDynamicWebUrl(){
			return dynamicWebUrl;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			aplog.logging("[ADPOPCORN]", "[WVD] WebPage Loading Error", 0);
			
		}
	}
	
	private class AndroidBridgeEventHandler {
		private Context context = null;

		public AndroidBridgeEventHandler(Context context) {
			this.context = context;
		}

		/**
		 * Builds an alert that ignores taps outside it; both of its buttons only close it.
		 */
		public void alert(String msg) {
			AlertDialog.Builder showJoinAlert = new AlertDialog.Builder(context);

			showJoinAlert.setTitle("adPOPcorn");
			showJoinAlert.setMessage(msg);
			showJoinAlert.setCancelable(false);

			showJoinAlert.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			showJoinAlert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			showJoinAlert.show();
		}

		public void showAdPage(String url) {
			Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			context.startActivity(browserIntent);
		}
		
		/**
		 * Changes only the stored URL, which is also the host used by `shouldOverrideUrlLoading`.
		 * The page loads only once `changeUrl` rebuilds the view.
		 */
		public void setRedirectUrl(String url) {
			mHttpUrl = url;
		}
		
		public void throwError(String msg) {
			aplog.logging("[ADPOPCORN]", "[WVD] error : " + msg, 0);
		}
		
	}
	
	public void awake(){
		logMessage = "adPOPCornHttpDialog awake";
		aplog.logging(ADPOPCORNHTTP_TAG, logMessage, Log.DEBUG);
		// Runs `window.ap_cores.awake()` in the loaded page; it needs the web view from `onCreate`
		// to exist.
		webView.get().loadUrl("javascript:window.ap_cores.awake();");
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent){
		// Back first steps through page history and reports the key handled. Only at the first
		// page does it fall through and close the dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.get().canGoBack()){
			webView.get().goBack();
			
			return true;
		} else{
			// only Back closes the page; other keys, such as volume, go on as usual
			if(keyCode == KeyEvent.KEYCODE_BACK){
				try {
					dismiss();
					finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			return super.onKeyDown(keyCode, keyEvent);
			
		}
		
		
	}
	
}
