/*
 * Opens the offerwall through the launcher, builds the started activity with Robolectric and
 * drives its list and top bar. It also checks that the sensor-portrait setting reaches the
 * offerwall and both bridge pages. The rows are read from ApAbstractOfferwallActivity's static
 * container, so rows() sees whichever offerwall filled it last. The list fills on the main looper,
 * which is why every row count is waited for through Host.until.
 */
package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.igaworks.adpopcorn.activity.ApAbstractOfferwallActivity;
import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.activity.ApBridgeActivity_NT;
import com.igaworks.adpopcorn.activity.ApOfferwallActivity;
import com.igaworks.adpopcorn.cores.listview.APListJsonParser;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The offerwall screen and the orientation setting. */
@RunWith(RobolectricTestRunner.class)
public class OfferwallTest {
	private Host host;

	@Before
	public void setUp() {
		host = new Host();
	}

	/**
	 * Returns the row group inside the container, or null while the container is empty, so the
	 * waits can test it before the list arrives.
	 */
	private static ViewGroup rows() {
		ViewGroup sc = (ViewGroup) ApAbstractOfferwallActivity.container;
		return sc.getChildCount() == 0 ? null : (ViewGroup) sc.getChildAt(0);
	}

	@Test
	public void offerwallListsTheServersCampaignsAndOpensTheirBridges() throws Exception {
		AdPOPcornLauncher.openOfferWall(host.activity, "wall7");
		// openOfferWall starts the activity at once, so the Intent is read without waiting.
		Intent started = host.nextStarted();
		assertEquals(ApOfferwallActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("wall7", started.getStringExtra("adpopcorn_offerwall_tracking_id"));
		ApOfferwallActivity wall = Robolectric.buildActivity(ApOfferwallActivity.class, started).setup().get();

		// eight campaigns, the stamp event first
		Host.until(() -> rows() != null && rows().getChildCount() == 8);
		// The top bar is the first child of the content view's first child; child 1 refreshes and
		// child 2 closes, as used below.
		ViewGroup topBar = Host.group(wall.getWindow().getDecorView().findViewById(android.R.id.content), 0, 0);
		// The refresh button is used later, so the test waits until it is clickable.
		Host.until(() -> topBar.getChildAt(1).isClickable());

		// a completed campaign refuses
		rows().getChildAt(7).performClick();
		// The refusal is a toast with the parser's error_campaign_complete_msg, and no activity
		// starts.
		assertEquals(APListJsonParser.getAPListJsonParser().error_campaign_complete_msg, ShadowToast.getTextOfLatestToast());
		assertNull(host.nextStarted());

		// a row opens its web bridge with the offerwall's tracking id
		Thread.sleep(1100);
		rows().getChildAt(1).performClick();
		Intent bridge = host.nextStarted();
		assertEquals(ApBridgeActivity.class.getName(), bridge.getComponent().getClassName());
		// The link is the server's campaign page for cmp_install, the campaign at row 1.
		assertEquals("http://sdk-api.example/AdPOPcorn/2/Web/Campaign.aspx?ck=cmp_install", bridge.getStringExtra("adpopcorn_link_url"));
		assertEquals("wall7", bridge.getStringExtra("adpopcorn_bridge_trackingId"));

		// refresh fetches the list again; close ends the screen
		topBar.getChildAt(1).performClick();
		// Refresh rebuilds the list, so the wait repeats until eight rows show again.
		Host.until(() -> rows() != null && rows().getChildCount() == 8);
		topBar.getChildAt(2).performClick();
		assertTrue(wall.isFinishing());
		wall.finish();
		// Only the offerwall's close event is expected, none from the bridge or the refresh.
		assertEquals(Arrays.asList("closedOfferWall"), host.events);
	}

	@Test
	public void offerwallAndBridgesFollowTheOrientationSetting() {
		// The setting is stored before either screen is built, and each screen reads it when
		// created.
		AdPOPcornLauncher.setSensorPortraitEnable(host.activity, true);
		AdPOPcornLauncher.openOfferWall(host.activity);
		ApOfferwallActivity wall = Robolectric.buildActivity(ApOfferwallActivity.class, host.nextStarted()).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, wall.getRequestedOrientation());

		// The web bridge is built from an Intent carrying only a link URL, with no offerwall in
		// between.
		Intent link = new Intent().putExtra("adpopcorn_link_url", "http://sdk-api.example/AdPOPcorn/2/Web/Campaign.aspx?ck=cmp_visit");
		ApBridgeActivity web = Robolectric.buildActivity(ApBridgeActivity.class, link).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, web.getRequestedOrientation());

		// With the setting off, the native bridge uses fixed portrait.
		AdPOPcornLauncher.setSensorPortraitEnable(host.activity, false);
		ApBridgeActivity_NT nt = Robolectric.buildActivity(ApBridgeActivity_NT.class, new Intent().putExtra("badgeType", 1)).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, nt.getRequestedOrientation());
	}
}
