/*
 * Drives the bridge pages under Robolectric. Each test opens a page through
 * AdPOPcornLauncher.openEventView and builds the activity from the intent the host activity
 * started. It then acts through the page's inApp JavaScript object or its tagged views, and checks
 * toasts, dialogs, started intents and the host's recorded events. The web tests take their button
 * URLs from the campaign page text, so they follow whatever calls that page makes. Host.until
 * waits for the asynchronous replies before each next step.
 */
package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.activity.ApBridgeActivity_NT;
import com.igaworks.adpopcorn.activity.ApOfferwallActivity;
import com.igaworks.adpopcorn.cores.listview.APListImageDownloader;
import com.igaworks.adpopcorn.cores.listview.APListJsonParser;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The web bridge page and the native bridge page. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	/**
	 * Base of the campaign page; the tests append a campaign key such as cmp_install.
	 */
	static final String PAGE = "http://sdk-api.example/AdPOPcorn/2/Web/Campaign.aspx?ck=";
	static final String IMAGE = "http://sdk-api.example/AdPOPcorn/2/Images/item_gold.png";

	private Host host;
	/**
	 * The SDK's display strings, so the assertions follow whatever text the SDK shows.
	 */
	private APListJsonParser strings;

	@Before
	public void setUp() {
		host = new Host();
		strings = APListJsonParser.getAPListJsonParser();
	}

	private static View content(Activity a) {
		return a.findViewById(android.R.id.content);
	}

	private static WebView webView(Activity a) {
		// The web view is the second child of the first view group under content; a change to the
		// page layout breaks this lookup.
		return (WebView) Host.group(content(a), 0).getChildAt(1);
	}

	private static ApBridgeActivity.AndroidBridgeEventHandler inApp(Activity a) {
		// The object the page registered under the JavaScript name inApp, which is what the page's
		// script calls.
		return (ApBridgeActivity.AndroidBridgeEventHandler) shadowOf(webView(a)).getJavascriptInterface("inApp");
	}

	/** The URL a button of the campaign page hands to inApp.<call>. */
	private static String button(String page, String call) {
		// Matches a call such as inApp.requestScheme('...') and returns the quoted argument; the
		// test fails if the page has no such call.
		Matcher m = Pattern.compile("inApp\\." + call + "\\('([^']*)'\\)").matcher(page);
		assertTrue(call, m.find());
		return m.group(1);
	}

	private static String latestDialogMessage() {
		// Only the most recent dialog is read, so a wait on a dialog must check its message and
		// not just that one exists.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void webBridgeShowsTheCampaignPageWhosePageCallsReachTheServer() throws Exception {
		// Opened as a custom call, the fourth argument becomes the tracking id extra.
		AdPOPcornLauncher.openEventView(host.activity, PAGE + "cmp_install", null, "ev1");
		Intent started = host.nextStarted();
		assertEquals(ApBridgeActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("ev1", started.getStringExtra("adpopcorn_bridge_trackingId"));
		ApBridgeActivity page = Robolectric.buildActivity(ApBridgeActivity.class, started).setup().get();
		// The loaded URL gets category=open_bridge_from_custom and trackid appended after the
		// campaign key.
		assertEquals(PAGE + "cmp_install&category=open_bridge_from_custom&trackid=ev1", shadowOf(webView(page)).getLastLoadedUrl());

		String html = Host.get(PAGE + "cmp_install");
		inApp(page).requestScheme(button(html, "requestScheme"));
		// Each request finishes asynchronously, so the test waits for its toast before making the
		// next call.
		Host.until(() -> "Joined".equals(ShadowToast.getTextOfLatestToast()));
		inApp(page).requestRewardComplete(button(html, "requestRewardComplete"));
		Host.until(() -> strings.reward_obatain_success.equals(ShadowToast.getTextOfLatestToast()));

		inApp(page).closePopup();
		assertTrue(page.isFinishing());
		// Completing the reward fires completed, and closing the popup then fires closedAdPage, in
		// that order.
		assertEquals(Arrays.asList("completed", "closedAdPage"), host.events);
	}

	@Test
	public void webBridgeListButtonAndFailedRequests() throws Exception {
		// from a popicon or a custom call the list button opens the offerwall
		AdPOPcornLauncher.openEventView(host.activity, PAGE + "cmp_done", null, "ev2");
		Intent started = host.nextStarted();
		ApBridgeActivity page = Robolectric.buildActivity(ApBridgeActivity.class, started).setup().get();

		// the server refuses a completed campaign; an unreachable request fails as code 0
		inApp(page).requestReScheme(button(Host.get(PAGE + "cmp_done"), "requestReScheme"));
		// Both conditions are needed because the dialog may not exist yet when the wait starts.
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "already joined".equals(latestDialogMessage()));
		// A URL the server does not serve; its failure shows the default error text.
		inApp(page).requestScheme("http://sdk-api.example/AdPOPcorn/2/Api/Campaign/CampaignService.svc/NoSuchEncode");
		Host.until(() -> strings.error_default.equals(latestDialogMessage()));

		// The list button opens the offerwall with the same list URL, finishes the page and
		// reports closedAdPage.
		Host.tagged(content(page), "list").performClick();
		Intent list = host.nextStarted();
		assertEquals(ApOfferwallActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(started.getStringExtra("adpopcorn_json_list_url"), list.getStringExtra("adpopcorn_json_list_url"));
		assertNotNull(list.getStringExtra("adpopcorn_json_list_url"));
		assertTrue(page.isFinishing());
		assertEquals(Arrays.asList("closedAdPage"), host.events);

		// opened from the offerwall it goes back to it; inline it has no list button
		Intent fromWall = new Intent().putExtra("adpopcorn_link_url", PAGE + "cmp_visit").putExtra("calledByOtherActivity", true);
		page = Robolectric.buildActivity(ApBridgeActivity.class, fromWall).setup().get();
		Host.tagged(content(page), "list").performClick();
		assertTrue(page.isFinishing());
		assertNull(host.nextStarted());
		// The same intent with isInlineMode also set builds no list button at all.
		page = Robolectric.buildActivity(ApBridgeActivity.class, fromWall.putExtra("isInlineMode", true)).setup().get();
		assertNull(Host.tagged(content(page), "list"));
	}

	@Test
	public void nativeBridgeShowsTheCampaignAndActsForAnInstall() {
		// This longer form of openEventView carries the campaign data itself, and it starts
		// ApBridgeActivity_NT, which draws the page from that data.
		AdPOPcornLauncher.openEventView(host.activity, PAGE + "cmp_install", null, "cmp_install", "auth_install",
				"{\"Data\":[{\"Language\":\"en\",\"Title\":\"Install\",\"Message\":\"Install Star Farm, then open it once.\"}]}",
				"{\"PageId\":\"\",\"TrackingUrl\":\"" + PAGE + "cmp_install&track=1\",\"Data\":[]}", 7, "com.example.starfarm",
				"[{\"ImageUrl\":\"" + IMAGE + "\",\"Name\":\"100 Gold\",\"ItemKey\":\"gold\",\"Quantity\":\"100\"}]", "Install Star Farm");
		Intent started = host.nextStarted();
		assertEquals(ApBridgeActivity_NT.class.getName(), started.getComponent().getClassName());
		ApBridgeActivity_NT page = Robolectric.buildActivity(ApBridgeActivity_NT.class, started).setup().get();
		List<String> texts = Host.texts(content(page));
		// The page title, the message's title and text, and the reward item's name and quantity
		// all come from the JSON arguments; the quantity shows as "x 100".
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Install Star Farm", "Install", "Install Star Farm, then open it once.", "100 Gold", "x 100")));
		assertNull("inline: no list button", Host.tagged(content(page), "list"));

		// the reward item's image comes from the server
		Host.until(() -> APListImageDownloader.mImageCache.containsKey(IMAGE));
		// A path of child indexes down to the reward item row; child 0 of that row is the image.
		ImageView itemImage = (ImageView) Host.group(content(page), 0, 1, 0, 4).getChildAt(0);
		assertEquals(48, ((BitmapDrawable) itemImage.getDrawable()).getBitmap().getWidth());

		// the action opens the tracked link and marks the campaign as joined
		View action = Host.tagged(content(page), "action");
		assertEquals(strings.go_to_download_now_btn, ((android.widget.TextView) action).getText().toString());
		action.performClick();
		// The first click opens the TrackingUrl and stores true under the campaign key in the
		// participateFlag preferences.
		assertEquals(PAGE + "cmp_install&track=1", host.nextStarted().getDataString());
		assertTrue(page.getSharedPreferences("participateFlag", 0).getBoolean("cmp_install", false));

		// then it checks the installation
		assertEquals(strings.check_installation_btn, ((android.widget.TextView) action).getText().toString());
		action.performClick();
		// Until the package named in the call is installed, the check shows no_install.
		assertEquals(strings.no_install, latestDialogMessage());
		PackageInfo app = new PackageInfo();
		app.packageName = "com.example.starfarm";
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = app.packageName;
		// Installing com.example.starfarm in the shadow package manager makes the same check
		// succeed.
		shadowOf(page.getPackageManager()).installPackage(app);
		action.performClick();
		assertEquals(strings.install_complete, latestDialogMessage());

		Host.tagged(content(page), "close").performClick();
		assertEquals(Arrays.asList("completed", "closedAdPage"), host.events);
		// The native page never reports a popicon click.
		assertFalse(host.events.contains("clickedPopicon"));
	}
}
