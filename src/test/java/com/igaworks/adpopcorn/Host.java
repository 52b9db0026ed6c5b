package com.igaworks.adpopcorn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.interfaces.IRequestGetPopiconResult;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import adserver.AdServer;

/**
 * Test help: a host activity with the offerwall set up as the game does it (user "user1"), the
 * events its listener hears, and waiting for work that ends on the main looper.
 */
public class Host implements IAdPOPcornEventListener {
	public final Activity activity;
	public final List<String> events = new ArrayList<String>();

	/**
	 * Starts the local ad server before any launcher call, then binds the host activity, the user
	 * and this listener. Each test builds a fresh Host.
	 */
	public Host() {
		AdServer.ensureStarted();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdPOPcornLauncher.initAdPOPcorn(activity);
		AdPOPcornLauncher.setUsn(activity, "user1");
		AdPOPcornLauncher.setAdEventListener(activity, this);
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void until(BooleanSupplier condition) {
		// The deadline is 10000 ms from the first call. fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper is idled before each check so posted callbacks have run. The 20 ms sleep
			// gives background threads time between checks.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The body of a GET, as the page or the test would fetch it. */
	public static String get(String url) throws Exception {
		// readAllBytes needs Java 9 or later; the body is decoded as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The texts of every TextView under root, in order. */
	public static List<String> texts(View root) {
		// Depth first, parent before children. A view that is both a TextView and a ViewGroup
		// gives its own text first.
		List<String> texts = new ArrayList<String>();
		if (root instanceof TextView)
			texts.add(((TextView) root).getText().toString());
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
		return texts;
	}

	/** The first WebView under root. */
	public static WebView webView(View root) {
		if (root instanceof WebView)
			return (WebView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				WebView w = webView(((ViewGroup) root).getChildAt(i));
				if (w != null)
					return w;
			}
		// null when the tree holds no WebView.
		return null;
	}

	/**
	 * Each call removes the intent it returns; null once none are left.
	 */
	public Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The first view under root with this tag. */
	public static View tagged(View root, Object tag) {
		return root.findViewWithTag(tag);
	}

	/**
	 * Follows one child index per level from v. Each step must land on a ViewGroup, and an empty
	 * path returns v itself.
	 */
	public static ViewGroup group(View v, int... path) {
		for (int i : path)
			v = ((ViewGroup) v).getChildAt(i);
		return (ViewGroup) v;
	}

	/**
	 * Each callback records a fixed name, so tests compare the exact order and count of events.
	 */
	public void OnRequestedGetPopicon(IRequestGetPopiconResult popiconResult) { events.add("requestedPopicon"); }
	public void OnClickedPopicon() { events.add("clickedPopicon"); }
	public void OnCompletedEvent() { events.add("completed"); }
	public void OnClosedAdPage() { events.add("closedAdPage"); }
	public void OnClosedOfferWallPage() { events.add("closedOfferWall"); }
	public void OnClosedCouponWindow() { events.add("closedCouponWindow"); }
	public void Onpopicon_info(String redirectUrl, Bitmap bmImg) { events.add("popiconInfo"); }
}
