/*
 * Drives AdPOPcornLauncher in Robolectric against the local AdServer, checking what it saves, what
 * it puts into the Base64 querystring of its request URLs, and which listener calls, toasts and
 * started activities come back. Tests read request parameters through query, read server state
 * over HTTP through get and unreadNotices, and wait for replies with await. Several tests edit the
 * manifest meta-data through metaData and then call initAdPOPcorn again, because the launcher
 * picks up such a change only on its next init.
 */
package com.igaworks.adpopcorn.interfaces;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.notification.APNotificationParameter;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import adserver.AdServer;

/**
 * The offerwall's set-up, client rewards, notices, popcode and event listener,
 * through AdPOPcornLauncher against the ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPOPcornLauncherTest {

	/**
	 * A fresh, resumed Activity for each test; every launcher call runs against it, and
	 * shadowOf(activity) reports the intents it started.
	 */
	private Activity activity;

	@Before
	public void setUp() {
		// Runs before each test, because initAdPOPcorn and the request URLs need the server to be
		// answering.
		AdServer.ensureStarted();
		// setup() takes the activity through create, start and resume, so the launcher sees a
		// running host as it would on a device.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void setUpFromTheManifestSavesAndSendsUserAndMarket() throws Exception {
		AdPOPcornLauncher.initAdPOPcorn(activity);
		String puid = AdPOPcornLauncher.getAdPOPcornIdentifier(activity);
		assertFalse(puid.isEmpty());
		// Until setUsn is called, the list URL carries the PUID in the usn parameter.
		assertEquals("the user id is the PUID until one is set", puid, query(AdPOPcornLauncher.getCampaignListAPIUrl(activity)).get("usn"));

		AdPOPcornLauncher.setUsn(activity, "user-a1");
		AdPOPcornLauncher.setMarketPlace(activity, "onestore");
		String listUrl = AdPOPcornLauncher.getCampaignListAPIUrl(activity);
		Map<String, String> q = query(listUrl);
		assertEquals("valmenixmedia", q.get("mediakey"));
		assertEquals("user-a1", q.get("usn"));
		assertEquals("onestore", q.get("market"));
		assertEquals(puid, q.get("puid"));
		// Fetching the list proves that the server accepts the parameters as sent: Result is true
		// and at least one campaign comes back.
		JSONObject list = new JSONObject(get(listUrl));
		assertTrue(list.getBoolean("Result"));
		assertTrue(list.getJSONArray("Campaigns").length() > 0);
		// The formatted URL spells the parameters out in plain text and in a fixed order, mediakey
		// first and then usn, unlike the Base64 querystring.
		assertTrue(AdPOPcornLauncher.getFormattedCampaignListAPIUrl(activity)
				.startsWith("https://api.adsdk.example/AdPOPcorn/2/api/Media/MediaService.svc/GetCampaignList?mediakey=valmenixmedia&usn=user-a1&"));

		// saved: a new start and onResume bring them back
		AdPOPcornLauncher.initAdPOPcorn(activity);
		// This overwrites the user id in memory only; onResume must restore the saved "user-a1",
		// so the saved value wins over the in-memory one.
		AdPOPcornLauncher.getAdPOPcornSDKVer2(activity).setUsn("someone-else");
		AdPOPcornLauncher.onResume(activity);
		q = query(AdPOPcornLauncher.getCampaignListAPIUrl(activity));
		assertEquals("user-a1", q.get("usn"));
		assertEquals("onestore", q.get("market"));

		// onDestroy forgets the user id, not the market
		AdPOPcornLauncher.onDestroy(activity);
		// After onDestroy a fresh init falls back to the PUID for usn, while the saved market is
		// still sent.
		AdPOPcornLauncher.initAdPOPcorn(activity);
		q = query(AdPOPcornLauncher.getCampaignListAPIUrl(activity));
		assertEquals(puid, q.get("usn"));
		assertEquals("onestore", q.get("market"));
	}

	/** Without a media key the parameters are "ERROR" and the offerwall does not open. */
	@Test
	public void offerwallOpensOnlyWithAMediaKey() throws Exception {
		AdPOPcornLauncher.initAdPOPcorn(activity);
		AdPOPcornLauncher.setUsn(activity, "user-error");
		AdPOPcornLauncher.openOfferWall(activity);
		// getNextStartedActivity pops the intent; the offerwall receives the list URL in the
		// "adpopcorn_json_list_url" extra.
		Intent offerwall = shadowOf(activity).getNextStartedActivity();
		assertEquals("user-error", query(offerwall.getStringExtra("adpopcorn_json_list_url")).get("usn"));
		AdPOPcornLauncher.setUsn(activity, "");
		// An empty user id leaves getCampaignListAPIUrl returning null.
		assertNull("no list URL is kept for an empty user id", AdPOPcornLauncher.getCampaignListAPIUrl(activity));

		// The bundle is the package manager's own copy, so removing the key here is what the next
		// init reads.
		metaData().remove("adPOPcorn_media_key");
		AdPOPcornLauncher.initAdPOPcorn(activity);
		AdPOPcornLauncher.openOfferWall(activity);
		// Without a media key nothing is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Client reward mode refuses to go on without a reward listener. */
	@Test
	public void clientModeWithoutListenerIsRefused() throws Exception {
		// Written before init, because init is where the reward mode is read.
		metaData().putString("adPOPcorn_reward_server_type", "client");
		AdPOPcornLauncher.initAdPOPcorn(activity);
		AdPOPcornLauncher.setUsn(activity, "user-nolistener");
		try {
			// In client mode a null listener makes this call throw; the empty catch accepts any
			// RuntimeException.
			AdPOPcornLauncher.setClientRewardListener(activity, null);
			fail("a missing listener in client mode must reach the caller");
		} catch (RuntimeException expected) {
		}

		AdPOPcornLauncher.openOfferWall(activity);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The refused offerwall shows a toast that names the missing listener interface.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("IAdPOPcornRewardItemCallbackListener"));
	}

	/** Client rewards, and a failed reply: a reward reported twice is refused the second time. */
	@Test
	public void clientRewardsAreHandedToTheListenerAndReportedGiven() throws Exception {
		metaData().putString("adPOPcorn_reward_server_type", "client");
		AdPOPcornLauncher.initAdPOPcorn(activity);
		// A random user id, because the server remembers given rewards, and a reused id would see
		// rwd001 already given.
		AdPOPcornLauncher.setUsn(activity, "user-" + UUID.randomUUID());
		// pending collects each reward array from onGetRewardInfo; given collects "isSuccess
		// resultCode key" strings from onDidGiveRewardItemResult.
		final List<IAdPOPcornRewardItem[]> pending = new ArrayList<IAdPOPcornRewardItem[]>();
		final List<String> given = new ArrayList<String>();
		AdPOPcornLauncher.setClientRewardListener(activity, new IAdPOPcornRewardItemCallbackListener() {
			@Override
			public void onGetRewardInfo(boolean isSuccess, String message, IAdPOPcornRewardItem[] rewardItems) {
				assertTrue(isSuccess);
				pending.add(rewardItems);
			}

			@Override
			public void onDidGiveRewardItemResult(boolean isSuccess, String message, int resultCode, String completedRewardKey) {
				given.add(isSuccess + " " + resultCode + " " + completedRewardKey);
			}
		});

		// The reward info arrives asynchronously after the listener is set.
		await(() -> pending.size() == 1);
		assertEquals(1, pending.get(0).length);
		IAdPOPcornRewardItem item = pending.get(0)[0];
		assertEquals("rwd001", item.getRewardKey());
		assertEquals("gem", item.getItemKey());
		assertEquals(5, item.getQuantity());

		item.didGiveRewardItem();
		// a second reward confirmed before the first answer is back keeps its own key
		AdPOPcornLauncher.getAdPOPcornSDKVer2(activity).didGiveRewardItem("rwd002");
		await(() -> given.size() == 2);
		assertTrue(given.toString(), given.contains("true 1 rwd001") && given.contains("false 300 rwd002"));

		// Reporting rwd001 a second time is refused with "false 300 rwd001" as the third entry.
		item.didGiveRewardItem();
		await(() -> given.size() == 3);
		assertEquals("false 300 rwd001", given.get(2));
	}

	/**
	 * In client mode, each notice is shown for three seconds and then marked read, one at a
	 * time.
	 */
	@Test
	public void noticesAreShownOneByOneAndEachMarkedRead() throws Exception {
		String usn = "user-" + UUID.randomUUID();
		// The first init runs in the default reward mode; the notices start only after the second
		// init, once the meta-data says client.
		AdPOPcornLauncher.initAdPOPcorn(activity);
		AdPOPcornLauncher.setUsn(activity, usn);
		AdPOPcornLauncher.useNotificationMessage(activity, true);
		metaData().putString("adPOPcorn_reward_server_type", "client");
		AdPOPcornLauncher.initAdPOPcorn(activity);

		await(() -> ShadowToast.getLatestToast() != null);
		assertTrue(toastText().contains("Welcome"));
		// While msg001 is still on screen, the server has both notices unread, so a notice is
		// marked read only after it has been shown.
		assertEquals("[msg001, msg002]", unreadNotices(usn));

		// Advancing the main looper clock past the 3 s display ends msg001; the mark-read request
		// then runs off the main thread, so await polls the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		await(() -> !unreadNotices(usn).contains("msg001"));
		assertTrue(toastText().contains("New event"));
		// This gives a premature mark-read of msg002 time to reach the server, so the next
		// assertion would catch it.
		Thread.sleep(300);
		assertEquals("the second notice is read only after it was shown", "[msg002]", unreadNotices(usn));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		await(() -> unreadNotices(usn).equals("[]"));
	}

	@Test
	public void popcodeIsFetchedAndReported() throws Exception {
		AdPOPcornLauncher.initAdPOPcorn(activity);
		final List<String> results = new ArrayList<String>();
		// getAdPOPcorn hands out the IAdPOPcornSDK that carries the popcode listener and the
		// request.
		IAdPOPcornSDK sdk = AdPOPcornLauncher.getAdPOPcorn(activity);
		sdk.setPopCodeEventListener(new IPopCodeResponseListener() {
			@Override
			public void GetPopcodeResult(String result, String resultCode, String popCode, String resultMsg) {
				results.add(result + " " + resultCode + " " + popCode);
			}

			@Override
			public void OverTimeResult(long firstExecuTime) {
			}
		});
		sdk.requestPopCode();
		await(() -> results.size() == 1);
		// The listener gets result "true", code "1" and the popcode; resultMsg is not recorded.
		assertEquals("true 1 VMX4821", results.get(0));

		// the signature covers the vendor as it is sent: none, so ""
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("POPCODE REQUEST URL : ");
		Map<String, String> q = query(sent.get(sent.size() - 1).msg);
		Mac mac = Mac.getInstance("HmacMD5");
		mac.init(new SecretKeySpec("valmenixhash".getBytes(), "HmacMD5"));
		// HmacMD5 over deviceid, appkey, vendor and version joined in that order. vendor must be
		// present with an empty value: if it were missing, Java would concatenate "null" and the
		// hex digest would not match.
		byte[] signed = mac.doFinal((q.get("deviceid") + q.get("appkey") + q.get("vendor") + q.get("version")).getBytes());
		// HexFormat.of() gives lowercase hex with no separators.
		assertEquals(HexFormat.of().formatHex(signed), q.get("signedvalue"));
	}

	/**
	 * The host's listener hears the popicon result, the click on it and the close of the page
	 * the click opened.
	 */
	@Test
	public void eventListenerHearsPopiconClickAndPageClose() throws Exception {
		AdPOPcornLauncher.initAdPOPcorn(activity);
		AdPOPcornLauncher.setUsn(activity, "user-events");
		final List<String> events = new ArrayList<String>();
		AdPOPcornLauncher.setAdEventListener(activity, new IAdPOPcornEventListener() {
			@Override
			public void OnRequestedGetPopicon(IRequestGetPopiconResult popiconResult) {
				events.add("popicon " + popiconResult.isSuccess());
			}

			@Override
			public void OnClickedPopicon() {
				events.add("clicked");
			}

			@Override
			public void OnCompletedEvent() {
				events.add("completed");
			}

			@Override
			public void OnClosedAdPage() {
				events.add("page closed");
			}

			@Override
			public void OnClosedOfferWallPage() {
				events.add("offerwall closed");
			}

			@Override
			public void OnClosedCouponWindow() {
				events.add("coupon closed");
			}

			@Override
			public void Onpopicon_info(String redirectUrl, Bitmap bmImg) {
				events.add("popicon info");
			}
		});

		// The launcher fills this ImageView with the popicon and makes it visible once the reply
		// has arrived.
		ImageView icon = new ImageView(activity);
		AdPOPcornLauncher.showPopicon(activity, icon);
		await(() -> events.contains("popicon true"));
		assertEquals(View.VISIBLE, icon.getVisibility());
		// getPostBase64HttpParam returns only the encoded part, so "querystring=" is prefixed for
		// query. The list's version "3" travels back with the next POST.
		assertEquals("the list's version goes back with the next list POST", "3",
				query("querystring=" + AdPOPcornLauncher.getAdPOPcornSDKVer2(activity).getParameter().getPostBase64HttpParam(activity)).get("globalversion"));
		assertNull("the offerwall's list URL sends none, so it is not answered IsChanged false",
				query(AdPOPcornLauncher.getCampaignListAPIUrl(activity)).get("globalversion"));

		// The click listener fires synchronously, so "clicked" is already recorded, and it starts
		// the ad page.
		icon.performClick();
		assertTrue(events.contains("clicked"));
		Intent page = shadowOf(activity).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> pageClass = (Class<? extends Activity>) Class.forName(page.getComponent().getClassName());
		Robolectric.buildActivity(pageClass, page).setup().get().finish();
		assertTrue(events.contains("page closed"));
	}

	/** The manifest's meta-data as the package manager hands it out. */
	private Bundle metaData() {
		// The package manager's live meta-data bundle; an edit made here is seen by any later read
		// of the application meta-data in this test.
		return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
	}

	/** The decoded querystring of a request URL. */
	private static Map<String, String> query(String url) {
		Map<String, String> q = new HashMap<String, String>();
		// Takes everything after the first "querystring=", Base64-decodes it as UTF-8 and splits
		// it at "&". Each pair splits at its first "=", so "a=1&b=x=y" gives a→"1" and b→"x=y".
		// Values are not URL-decoded, and a repeated key keeps its last value.
		String encoded = url.substring(url.indexOf("querystring=") + "querystring=".length());
		for (String pair : new String(Base64.getDecoder().decode(encoded), UTF_8).split("&"))
			q.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		return q;
	}

	private static String get(String url) throws Exception {
		// Reads the whole body as UTF-8; try-with-resources closes the stream even when reading
		// fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), UTF_8);
		}
	}

	/** The ids of the notices the server still has unread for this user, e.g. "[msg002]". */
	private static String unreadNotices(String usn) {
		try {
			// Builds the same notification request the SDK uses, for this media key and user, so
			// the server reports its own unread list.
			APNotificationParameter parameter = new APNotificationParameter();
			parameter.setMsgReceiver("valmenixmedia", usn);
			JSONObject reply = new JSONObject(get(parameter.getRequestURL()));
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < reply.getJSONArray("Messages").length(); i++)
				ids.add(reply.getJSONArray("Messages").getJSONObject(i).getString("Id"));
			// List.toString gives the "[msg001, msg002]" form that the tests compare against.
			return ids.toString();
		} catch (Exception e) {
			// Checked exceptions are wrapped because this is called inside BooleanSupplier
			// lambdas, which cannot throw them.
			throw new AssertionError(e);
		}
	}

	private static String toastText() {
		// Joins the text of every TextView in the latest toast's view, one per line.
		return texts(ShadowToast.getLatestToast().getView());
	}

	private static String texts(View view) {
		// A TextView ends the descent, so its own text is taken and its subclasses are not looked
		// into further.
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		// Other views are walked depth-first, child by child; a view that is neither a TextView
		// nor a ViewGroup adds "".
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}

	/** Runs the main looper until done holds; the requests answer on their own threads. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// The deadline is wall-clock time, because the replies come from real threads and not from
		// the looper clock.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			// Runs every task posted to the main looper, including callbacks posted there by
			// request threads, before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			// Fails the test once 5 s have passed without the condition holding.
			assertTrue("no answer within 5 s", System.currentTimeMillis() < end);
			// Gives the request threads time to move on between polls.
			Thread.sleep(10);
		}
	}
}
