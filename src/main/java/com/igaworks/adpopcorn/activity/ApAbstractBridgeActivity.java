/*
 * Builds and runs one campaign page. onCreate and onNewIntent both go through makeScreen, which
 * reads the intent extras into fields, sizes the screen, and stacks makeTopBarView's bar over the
 * subclass's makeContent in a vertical layout. Subclasses send server requests through
 * requestScheme, which fetches on a worker thread and posts the reply back to the main thread,
 * where a parser calls one of the three public callbacks. All three share showResult, which shows
 * a toast or the single tracked dialog. finish reports the close only once, and reports the
 * completion first when a callback or a subclass has set isCompleted.
 */
package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.adpopcorn.cores.AdPOPcornSDK;
import com.igaworks.adpopcorn.cores.common.APLog;
import com.igaworks.adpopcorn.cores.listview.APListImageDownloader;
import com.igaworks.adpopcorn.cores.listview.APListJsonParser;
import com.igaworks.adpopcorn.cores.listview.APListSchemeJsonParser;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of the bridge pages (the page of one campaign): a top bar styled from
 * AdPOPcornStyler.eventView with a list button (unless inline), the logo and a close button,
 * over the content the subclass makes. The scheme requests go out from here, and
 * APListSchemeJsonParser hands each reply back through the three public callbacks. On close the
 * page reports onClosedAdPage, and onCompletedEvent first when the campaign was completed.
 */
public abstract class ApAbstractBridgeActivity extends Activity {

	/**
	 * The kinds passed to requestScheme. Each one picks the parser method that handles the reply,
	 * and any value other than SCHEME or RE_SCHEME falls to the reward-complete parser.
	 */
	protected final static int SCHEME = 0;
	protected final static int RE_SCHEME = 1;
	protected final static int REWARD_COMPLETE = 2;

	protected final String LOG_TAG = "[ADPOPCORN]";
	protected APLog adPOPcornLog = new APLog();

	protected Context context;
	protected APListJsonParser jsonParser;
	protected Handler mainHandler;
	protected AlertDialog dialogs;

	/**
	 * Screen size in pixels, with the status bar extra already subtracted from the height.
	 * makeScreen sets these before makeTopBarView reads them to size the bar.
	 */
	protected int width;
	protected int height;
	protected int topbar_h;
	protected int statusBarHeight = 0;
	protected boolean isPopiconMode;
	protected boolean isInlineMode;
	protected String logoUrl;
	protected String campaignJsonUrl;

	/** Set when the server reports the campaign complete; reported on close. */
	protected boolean isCompleted = false;
	/**
	 * Makes finish report the SDK close callbacks only once, even though finish can run again, for
	 * example from openList and then from the close button.
	 */
	private boolean closeReported = false;

	/** The content under the top bar, made from the intent. */
	protected abstract View makeContent();

	/** The text shown in the top bar when no logo is given. */
	protected abstract String getBarTitle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Bound to the main looper so that requestScheme's worker thread can hand replies back to
		// the thread that owns the views.
		mainHandler = new Handler(Looper.getMainLooper());
		jsonParser = APListJsonParser.getAPListJsonParser();
		APListImageDownloader.setContext(this);

		// This has to come before setContentView, which makeScreen calls, because Android rejects
		// window features requested after the content is set. It runs only here, not again on
		// onNewIntent.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// follows setSensorLandscapeEnable / setSensorPortraitEnable
		AdPOPcornLauncher.getAdPOPcornSDKVer2(this).setScreenConfiguration(this);
		// the offerwall keeps the eventView style in the apStyler preferences
		ApAbstractOfferwallActivity.getCustomDesign(this);

		// Runs last, so the bar is built after the screen configuration and the eventView style
		// have been applied.
		makeScreen();
	}

	// a second start while the page is on top (FLAG_ACTIVITY_SINGLE_TOP) shows the new campaign
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without this, getIntent would keep returning the first intent, and makeScreen and
		// makeContent would rebuild the old campaign.
		setIntent(intent);
		makeScreen();
	}

	private void makeScreen() {
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, which also makes the window full screen below.
		statusBarHeight = intent.getIntExtra("adpopcorn_statusbar_h", 0);
		isPopiconMode = intent.getBooleanExtra("isPopiconMode", false);
		isInlineMode = intent.getBooleanExtra("isInlineMode", false);
		logoUrl = intent.getStringExtra("logo");
		campaignJsonUrl = intent.getStringExtra("adpopcorn_json_list_url");

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		width = display.getWidth();
		// For example, a 1080x1920 display with statusBarHeight 50 gives width 1080 and height
		// 1870.
		height = display.getHeight() - statusBarHeight;
		// as on the offerwall, 0 means no room was kept for the status bar
		if (statusBarHeight == 0)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		LinearLayout parentLayout = new LinearLayout(this);
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		parentLayout.setBackgroundColor(Color.WHITE);
		parentLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));

		parentLayout.addView(makeTopBarView());
		View content = makeContent();
		// A height of 0 with weight 1 makes the content fill all the height left under the
		// fixed-height bar.
		content.setLayoutParams(new LinearLayout.LayoutParams(width, 0, 1.0f));
		parentLayout.addView(content);

		setContentView(parentLayout);
	}

	private Bitmap bundledImage(String name) {
		// Reads a PNG packaged on the class path rather than an Android resource. When it can't be
		// decoded the result is null, and callers fall back to a colour or leave the image empty.
		Bitmap bitmap = BitmapFactory.decodeStream(getClassLoader().getResourceAsStream("com/igaworks/adpopcorn/res/" + name));
		if (bitmap != null)
			bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
		return bitmap;
	}

	private RelativeLayout makeTopBarView() {
		double inverseOfScale = ApDisplaySetter.getInverseOfScale(this);
		// the offerwall's bar: 8% of the longer side, at most 60 units
		topbar_h = (int) (Math.max(width, height) * 0.08 * inverseOfScale);
		if (topbar_h > 60 * inverseOfScale)
			topbar_h = (int) (60 * inverseOfScale);

		RelativeLayout topBarLayout = new RelativeLayout(this);
		topBarLayout.setLayoutParams(new LinearLayout.LayoutParams(width, topbar_h));

		// For each style field, 0 means unset. The order is the style colour, then the style
		// image, then the bundled bar image, and dark grey when that image fails.
		if (AdPOPcornStyler.eventView.BackgroundColor != 0) {
			topBarLayout.setBackgroundColor(AdPOPcornStyler.eventView.BackgroundColor);
		} else if (AdPOPcornStyler.eventView.BackgroundImage != 0) {
			topBarLayout.setBackgroundResource(AdPOPcornStyler.eventView.BackgroundImage);
		} else {
			Bitmap topBgBitmap = bundledImage("adpopcorn_topbar_bg.png");
			if (topBgBitmap != null)
				topBarLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), topBgBitmap));
			else
				topBarLayout.setBackgroundColor(Color.DKGRAY);
		}

		// Inline pages get no list button, so there is no view with id 1 for the centre block to
		// sit right of.
		if (!isInlineMode) {
			View listButton;
			if (AdPOPcornStyler.eventView.ListButtonImage != 0) {
				ImageView iv = new ImageView(this);
				iv.setImageResource(AdPOPcornStyler.eventView.ListButtonImage);
				iv.setScaleType(ScaleType.FIT_XY);
				listButton = iv;
			} else {
				TextView tv = new TextView(this);
				tv.setText(jsonParser.show_ad_list);
				tv.setTextColor(Color.WHITE);
				tv.setTextSize(13);
				tv.setSingleLine(true);
				listButton = tv;
			}
			RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			listParams.addRule(RelativeLayout.CENTER_VERTICAL);
			listParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			listParams.leftMargin = 5;
			listButton.setLayoutParams(listParams);
			// The centre block's RIGHT_OF and LEFT_OF rules refer to ids 1 and 2, so changing
			// these ids means changing those rules too.
			listButton.setId(1);
			listButton.setTag("list");
			listButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openList();
				}
			});
			topBarLayout.addView(listButton);
		}

		ImageView closeButton = new ImageView(this);
		if (AdPOPcornStyler.eventView.CloseButtonImage != 0)
			closeButton.setImageResource(AdPOPcornStyler.eventView.CloseButtonImage);
		else
			closeButton.setImageBitmap(bundledImage("adpopcorn_topbar_close_bt_45.png"));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.rightMargin = 5;
		closeButton.setLayoutParams(closeParams);
		closeButton.setScaleType(ScaleType.FIT_XY);
		closeButton.setId(2);
		closeButton.setTag("close");
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closing goes through the overridden finish, so the close button also reports the
				// SDK callbacks.
				finish();
			}
		});
		topBarLayout.addView(closeButton);

		// the logo, else the title, centred between the buttons (ids 1 and 2)
		LinearLayout center = new LinearLayout(this);
		center.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		centerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		centerParams.addRule(RelativeLayout.RIGHT_OF, 1);
		centerParams.addRule(RelativeLayout.LEFT_OF, 2);
		centerParams.leftMargin = 5;
		centerParams.rightMargin = 5;
		// A style logo takes priority over the URL logo. With neither, the bar shows the
		// subclass's title text.
		if (AdPOPcornStyler.eventView.LogoImage != 0 || (logoUrl != null && logoUrl.length() > 0)) {
			ImageView logo = new ImageView(this);
			// With adjustViewBounds, the logo keeps its aspect ratio while its height is capped at
			// the bar height.
			logo.setMaxHeight(topbar_h);
			logo.setAdjustViewBounds(true);
			if (AdPOPcornStyler.eventView.LogoImage != 0)
				logo.setImageResource(AdPOPcornStyler.eventView.LogoImage);
			else
				APListImageDownloader.download(logoUrl, logo, false);
			center.addView(logo);
		} else {
			TextView titleTv = new TextView(this);
			titleTv.setText(getBarTitle());
			titleTv.setTextColor(Color.WHITE);
			titleTv.setTextSize(18);
			titleTv.setTypeface(null, Typeface.BOLD);
			titleTv.setSingleLine(true);
			titleTv.setEllipsize(TruncateAt.END);
			center.addView(titleTv);
		}
		center.setLayoutParams(centerParams);
		topBarLayout.addView(center);

		return topBarLayout;
	}

	/**
	 * Opened from the offerwall, the page goes back to it. From a popicon, it opens the offerwall
	 * on the campaign list URL.
	 */
	protected void openList() {
		if (isPopiconMode) {
			String listUrl = campaignJsonUrl;
			// The fallback is the SDK's list URL, which getBase64HttpUrl sets. It is null if that
			// call hasn't run yet or returned ERROR.
			if (listUrl == null || listUrl.length() == 0)
				listUrl = AdPOPcornLauncher.getAdPOPcornSDKVer2(this).getParameter().getCampaignJsonListUrl();
			startActivity(new Intent(this, ApOfferwallActivity.class)
					.putExtra("adpopcorn_statusbar_h", statusBarHeight)
					.putExtra("adpopcorn_json_list_url", listUrl)
					.putExtra("adpopcorn_offerwall_tracking_id", getIntent().getStringExtra("adpopcorn_bridge_trackingId")));
		}
		// Runs in both modes, so the bridge page closes and does not stay under the offerwall it
		// has just opened.
		finish();
	}

	@Override
	public void finish() {
		// The completion report, when there is one, is always sent before the close report, and
		// both are skipped on any later finish call.
		if (!closeReported) {
			closeReported = true;
			if (isCompleted)
				AdPOPcornSDK.onCompletedEvent();
			AdPOPcornSDK.onClosedAdPage();
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Closes any dialog still showing, so it does not outlive the activity's window.
		if (dialogs != null && dialogs.isShowing())
			dialogs.dismiss();
		dialogs = null;
		super.onDestroy();
	}

	/**
	 * GETs a scheme URL off the main thread and hands the reply to APListSchemeJsonParser on the
	 * main thread; a failed request reaches the callback as code 0, "Exception".
	 */
	protected void requestScheme(final String url, final int kind) {
		adPOPcornLog.logging(LOG_TAG, "[BRIDGE] scheme request : " + url, Log.DEBUG);
		new Thread() {
			public void run() {
				// Stays empty when the request fails, and the parser is still run with it.
				String reply = "";
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int n;
					// Copies chunks until read signals the end of the stream.
					while ((n = in.read(buffer)) > 0)
						bytes.write(buffer, 0, n);
					in.close();
					reply = bytes.toString("UTF-8");
				} catch (Exception e) {
					adPOPcornLog.logging(LOG_TAG, "[BRIDGE] scheme request failed : " + e, 0);
				} finally {
					// In finally, so the connection is released on success and on failure alike.
					if (connection != null)
						connection.disconnect();
				}
				final String respondString = reply;
				// The parsers call back into methods that show toasts and dialogs, and those must
				// run on the main thread.
				mainHandler.post(new Runnable() {
					public void run() {
						APListSchemeJsonParser parser = new APListSchemeJsonParser(respondString, ApAbstractBridgeActivity.this, context);
						if (kind == SCHEME)
							parser.schemeJsonParser();
						else if (kind == RE_SCHEME)
							parser.re_schemeJsonParser();
						else
							parser.GetRewardCompleteResultJsonParser();
					}
				});
			}
		}.start();
	}

	/** The reply to a participation request. */
	public void getSchemeCallback(boolean isTest, boolean isResult, int resultCode, String resultMsg) {
		showResult(isResult, resultCode, resultMsg, resultMsg);
	}

	/** The reply to a participation check. */
	public void getReSchemeCallback(boolean isTest, boolean isResult, int resultCode, String resultMsg) {
		showResult(isResult, resultCode, resultMsg, resultMsg);
	}

	/** The reply to a reward-complete request: on success the campaign counts as completed. */
	public void getResultRewardCompleteRequest(boolean isTest, boolean isResult, int resultCode, String resultMsg) {
		// Only a successful reply sets the flag, and a later failed reply does not clear it.
		if (isResult)
			isCompleted = true;
		// On success the toast shows the fixed reward text instead of the server's message.
		showResult(isResult, resultCode, resultMsg, jsonParser.reward_obatain_success);
	}

	private void showResult(boolean isResult, int resultCode, String resultMsg, String successText) {
		adPOPcornLog.logging(LOG_TAG, "[BRIDGE] scheme result : " + isResult + " / " + resultCode + " / " + resultMsg, Log.DEBUG);
		// A reply can arrive after the page has started closing. The result is still logged, but
		// no toast or dialog is shown on a finishing activity.
		if (isFinishing())
			return;
		if (isResult)
			Toast.makeText(this, successText, Toast.LENGTH_SHORT).show();
		else
			makeAlertDialog(resultCode == 0 ? jsonParser.error_default : resultMsg);
	}

	protected void makeAlertDialog(String message) {
		// Only one dialog is shown at a time. The field keeps the latest one so that onDestroy and
		// askToInstall can close it.
		if (dialogs != null && dialogs.isShowing())
			dialogs.dismiss();
		dialogs = new AlertDialog.Builder(this).setTitle("adPOPcorn").setMessage(message)
				.setNegativeButton(jsonParser.error_alert_close_btn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
