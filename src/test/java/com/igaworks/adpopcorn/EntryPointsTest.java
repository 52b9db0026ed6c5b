/*
 * Drives the offerwall's three entry points against the local ad server through a fresh Host: the
 * popicon, the banner and the coupon box. Each test calls a static AdPOPcornLauncher method and
 * runs the main looper with Host.until until the expected listener event, toast or launch appears.
 * It then checks the started Intent's target class and extras, or the dialog's state. Started
 * intents are taken one at a time from the host activity's queue, so each awaitStarted call uses
 * up one launch and the checks follow the order of the launches.
 */
package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.activity.ApBridgeActivity_NT;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The popicon, the banner and the coupon box. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {
	/**
	 * Rebuilt before each test, so the event list starts empty and the launcher is bound to a new
	 * activity.
	 */
	private Host host;

	@Before
	public void setUp() {
		host = new Host();
	}

	/**
	 * Polls the host's started-activity queue, taking one Intent off it per attempt, until one
	 * appears; the one-slot array lets the lambda hand back the Intent it took, since a lambda
	 * cannot assign a local. Host.until fails the test after ten seconds.
	 */
	private Intent awaitStarted() {
		Intent[] started = new Intent[1];
		Host.until(() -> (started[0] = host.nextStarted()) != null);
		return started[0];
	}

	@Test
	public void popiconShowsACampaignOpensItsBridgeAndRotates() {
		ImageView icon = new ImageView(host.activity);
		AdPOPcornLauncher.showPopicon(host.activity, icon, "pop1");
		// The popicon request finishes on the main looper, so the icon's visibility is checked
		// only after the listener has heard it.
		Host.until(() -> host.events.contains("requestedPopicon"));
		assertEquals(View.VISIBLE, icon.getVisibility());

		// the first campaign shown as popicon is the install; its native page gets the name
		icon.performClick();
		Intent first = awaitStarted();
		assertEquals(ApBridgeActivity_NT.class.getName(), first.getComponent().getClassName());
		assertEquals("cmp_install", first.getStringExtra("campaignKey"));
		assertEquals("Install Star Farm", first.getStringExtra("campaignName"));
		assertTrue(host.events.contains("clickedPopicon"));

		// the next icon is the next campaign
		Host.until(() -> host.events.lastIndexOf("requestedPopicon") > host.events.indexOf("clickedPopicon"));
		icon.performClick();
		assertEquals("cmp_visit", awaitStarted().getStringExtra("campaignKey"));
		// the instance popicon, never given a view, ends without one
		AdPOPcornLauncher.getAdPOPcorn(host.activity).endAdpopcorn();
	}

	@Test
	public void bannerOpensTheNativeOrWebBridgeOrSaysWhyNot() {
		AdPOPcornLauncher.openBanner(host.activity, "cmp_like");
		Intent like = awaitStarted();
		assertEquals(ApBridgeActivity_NT.class.getName(), like.getComponent().getClassName());
		assertEquals("Like Valmenix", like.getStringExtra("campaignName"));
		// a like opens the Facebook page of the campaign's page id
		ApBridgeActivity_NT page = Robolectric.buildActivity(ApBridgeActivity_NT.class, like).setup().get();
		Host.tagged(page.findViewById(android.R.id.content), "action").performClick();
		assertEquals("https://www.facebook.com/valmenix", host.nextStarted().getDataString());

		AdPOPcornLauncher.openBanner(host.activity, "cmp_video");
		Intent video = awaitStarted();
		assertEquals(ApBridgeActivity.class.getName(), video.getComponent().getClassName());
		// The web bridge gets a link URL instead of a name; it must start with the ad server's
		// page for cmp_video, followed by more query parameters.
		assertTrue(video.getStringExtra("adpopcorn_link_url").startsWith(BridgeTest.PAGE + "cmp_video&"));

		AdPOPcornLauncher.openBanner(host.activity, "cmp_none");
		// A campaign that cannot be offered starts nothing and only shows a toast; the loop waits
		// for its text because the reply arrives on the main looper.
		Host.until(() -> "참여 가능한 캠페인이 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
		AdPOPcornLauncher.openBanner(host.activity, "cmp_done");
		// Only the start of this message is compared.
		Host.until(() -> ShadowToast.getTextOfLatestToast().startsWith("이미 참여하셨거나"));

		// the page opens from the caller's activity, though the instance was last bound to the application
		AdPOPcornLauncher.getAdPOPcornSDKVer2(host.activity.getApplication()).openBannerNative(host.activity, "cmp_like");
		assertEquals("cmp_like", awaitStarted().getStringExtra("campaignKey"));
	}

	@Test
	public void couponBoxShowsTheCouponPageAndClosesFromThePageOrBack() throws Exception {
		AdPOPcornLauncher.openCouponBox(host.activity);
		// The coupon box is a Dialog, not an activity, so it is read from Robolectric's record of
		// the latest dialog.
		Dialog box = ShadowDialog.getLatestDialog();
		assertTrue(box.isShowing());
		WebView web = Host.webView(box.getWindow().getDecorView());
		String url = shadowOf(web).getLastLoadedUrl();
		// The URL doubles as the assertion message so a failure shows it; the page must be HTTPS,
		// point at the Coupon page and end with the colour parameter.
		assertTrue(url, url.startsWith("https://") && url.contains("/Coupon?queryString=") && url.endsWith("&color=ff2b7bd6"));
		// Fetching the page checks that its script calls the inApp interface that closes the
		// popup.
		assertTrue(Host.get(url).contains("inApp.closePopup()"));

		// Calls the JavaScript interface as the page would; setAccessible lets the call through
		// even if the interface class is not public.
		Object inApp = shadowOf(web).getJavascriptInterface("inApp");
		Method close = inApp.getClass().getMethod("closePopup");
		close.setAccessible(true);
		close.invoke(inApp);
		assertFalse(box.isShowing());
		// Closing from the page reports exactly one event, and this test hears no other listener
		// events.
		assertEquals(Arrays.asList("closedCouponWindow"), host.events);

		AdPOPcornLauncher.openCouponBox(host.activity);
		box = ShadowDialog.getLatestDialog();
		// The second box is closed with the back key instead and must report the same event again.
		box.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(box.isShowing());
		assertEquals(Arrays.asList("closedCouponWindow", "closedCouponWindow"), host.events);
	}
}
