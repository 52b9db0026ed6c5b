/*
 * Shows a coupon web page in a full-height, dimmed, translucent dialog. The constructor sets the
 * window attributes and reads the screen height and the SDK parameters. onCreate then builds a
 * vertical container, appends the Base64 parameter string and a colour from AdPOPcornStyler to the
 * page URL, and loads it. The page reports closing by calling closePopup on the object registered
 * as "inApp". The back key steps back through WebView history and reports closing only when no
 * history is left. Both routes go through AdPOPcornSDK.onClosedCouponWindow.
 */
package com.igaworks.adpopcorn.cores.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.igaworks.adpopcorn.cores.AdPOPcornParameter;
import com.igaworks.adpopcorn.cores.AdPOPcornSDK;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

/**
 * 
 * @description : Adpopcorn Coupon Dialog Generator Class
 *
 */
public class APDialogCreator {

	public APDialogCreator() {}
	
	/**
	 * Coupon Box Dialog
	 **/
	public static class CouponBoxDialog extends Dialog {
		private Context context = null;
		private int height;
		private AndroidBridgeEventHandler bridgeEventHandler;
		private LinearLayout container;		
		private int couponBoxColor;		
		private AdPOPcornParameter params;
		private WebViewClient couponWebviewClient;
		private WebView webview;
		
		public CouponBoxDialog(Context context) {
			// The theme gives a transparent, untitled window; the layout params dim what lies
			// behind by 0.4 and offset the window's y position by -80.
			super(context, android.R.style.Theme_Translucent_NoTitleBar);
			WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
	 		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	 		lpWindow.dimAmount = 0.4f;
	 		lpWindow.y = -80;
	 		getWindow().setAttributes(lpWindow);
	 		// Pans the window instead of resizing it when the soft keyboard opens.
	 		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	 		
	 		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	 		// Full display height in pixels, later used as the height of both the container and
	 		// the WebView.
	 		height = display.getHeight();
	 		
	 		this.context = context;
	 		// Read once here and used in onCreate to build the query string.
	 		params = AdPOPcornLauncher.getAdPOPcornSDKVer2(context).getParameter();
	 	}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);
									
			container = new LinearLayout(context);
			container.setOrientation(LinearLayout.VERTICAL);
			ViewGroup.LayoutParams containerParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
			container.setLayoutParams(containerParam);
			
			
			bridgeEventHandler = new AndroidBridgeEventHandler(context);
			
			webview = new WebView(context);
			LinearLayout.LayoutParams webviewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
			webview.setLayoutParams(webviewParam);
			
			couponWebviewClient = new CouponWebviewClient();
					
			String ParamString = params.getPostBase64HttpParam(context);
			String bgString = "";
			
			// A zero colour counts as unset and is replaced by BLUE_COUPONBOX. The chosen int is
			// sent as unpadded hex with no '#', so 0xFF0000FF becomes "&color=ff0000ff".
			if(AdPOPcornStyler.couponBox.couponBoxColor != 0x00000000) {
				couponBoxColor = AdPOPcornStyler.couponBox.couponBoxColor;
			}else {
				couponBoxColor = AdPOPcornStyler.couponBox.BLUE_COUPONBOX;
			}
			
			bgString = 	"&color="+Integer.toHexString(couponBoxColor);
			
			webview.setWebViewClient(couponWebviewClient);
			webview.setHorizontalScrollBarEnabled(false);
			webview.setVerticalScrollBarEnabled(false);
			
			webview.loadUrl("https://live.adservice.example/adpopcorn/2/Web/contents/view/Coupon?queryString="+ParamString+bgString);
			
			webview.getSettings().setJavaScriptEnabled(true);
			// Exposes closePopup to page scripts as inApp.closePopup(); from API 17 on, only
			// methods annotated @JavascriptInterface are callable from the page.
			webview.addJavascriptInterface(bridgeEventHandler, "inApp");
			
			container.addView(webview);
			

			setContentView(container);			
		}
		
		/**
		 * key down event
		 **/
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The key event is consumed whichever branch runs. If either call throws, the event
			// falls through to the default handling instead.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				try {
					if(webview.canGoBack()) {
						webview.goBack();
					} else {
						AdPOPcornSDK.onClosedCouponWindow();						
					}
					return true;
				} catch (Exception e) {
				}
			}
			return super.onKeyDown(keyCode, event);
		}		
		
		/**
		 * Only logs each page URL as loading starts; navigation is otherwise left to WebView
		 * defaults.
		 */
		private class CouponWebviewClient extends WebViewClient {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d("CouponWebviewClient", "coupon window url : " + url);
			}
			
		}
		
		/**
		 * Handed to page scripts; WebView calls its annotated methods on a background thread, not
		 * the UI thread.
		 */
		private class AndroidBridgeEventHandler {
			private Context context = null;
			
			public AndroidBridgeEventHandler(Context context) {
				this.context = context;
			}
			public void setContext(Context context) {
				this.context = context;	
			}
			
			@JavascriptInterface
			public void closePopup() {
				AdPOPcornSDK.onClosedCouponWindow();
			}
			
		}
		
	}
	
}
