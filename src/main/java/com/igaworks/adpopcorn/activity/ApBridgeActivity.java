package com.igaworks.adpopcorn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web bridge page of one campaign: the campaign's link in a WebView under the top bar. The
 * page calls in through the inApp interface (AndroidBridgeEventHandler); its scheme requests go
 * to the server and come back through the callbacks of ApAbstractBridgeActivity.
 */
public class ApBridgeActivity extends ApAbstractBridgeActivity {

	private WebView webView;
	private String linkUrl;

	@Override
	protected String getBarTitle() {
		return getIntent().getStringExtra("title");
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected View makeContent() {
		linkUrl = getIntent().getStringExtra("adpopcorn_link_url");

		webView = new WebView(this);
		webView.setBackgroundColor(Color.WHITE);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// links inside the campaign page stay in the page
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
		webView.addJavascriptInterface(new AndroidBridgeEventHandler(), "inApp");

		// about:blank counts as no link: the alert shows and the WebView stays empty.
		if (linkUrl == null || linkUrl.length() == 0 || linkUrl.contains("about:blank")) {
			adPOPcornLog.logging(LOG_TAG, "[BRIDGE] link url is null or empty", 0);
			makeAlertDialog(jsonParser.ivalid_redirect_url);
		} else {
			adPOPcornLog.logging(LOG_TAG, "[BRIDGE] open link url : " + linkUrl, Log.DEBUG);
			webView.loadUrl(linkUrl);
		}
		return webView;
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and closes the page only when no history is left.
		if (webView != null && webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The interface is removed before the WebView is destroyed.
			webView.removeJavascriptInterface("inApp");
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * What the campaign page may call, as window.inApp. The page calls in on a thread of its own,
	 * so everything that touches the screen goes to the main thread.
	 */
	public class AndroidBridgeEventHandler {

		@JavascriptInterface
		public void closePopup() {
			runOnUiThread(new Runnable() {
				public void run() {
					finish();
				}
			});
		}

		@JavascriptInterface
		public void alert(final String msg) {
			runOnUiThread(new Runnable() {
				public void run() {
					makeAlertDialog(msg);
				}
			});
		}

		@JavascriptInterface
		public void showAdPage(String url) {
			adPOPcornLog.logging(LOG_TAG, "[BRIDGE] open web browser by link url : " + url, Log.VERBOSE);
			// The URL opens outside the app, not in this WebView.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}

		@JavascriptInterface
		public void setRedirectUrl(final String url) {
			runOnUiThread(new Runnable() {
				public void run() {
					// linkUrl and the WebView change only on the main thread.
					linkUrl = url;
					webView.loadUrl(url);
				}
			});
		}

		@JavascriptInterface
		public void throwError(String msg) {
			adPOPcornLog.logging(LOG_TAG, "[BRIDGE] error : " + msg, 0);
		}

		@JavascriptInterface
		public void requestScheme(String url) {
			// requestScheme starts its own thread, and the reply comes back on the main thread.
			ApBridgeActivity.this.requestScheme(url, SCHEME);
		}

		@JavascriptInterface
		public void requestReScheme(String url) {
			ApBridgeActivity.this.requestScheme(url, RE_SCHEME);
		}

		@JavascriptInterface
		public void requestRewardComplete(String url) {
			ApBridgeActivity.this.requestScheme(url, REWARD_COMPLETE);
		}
	}
}
