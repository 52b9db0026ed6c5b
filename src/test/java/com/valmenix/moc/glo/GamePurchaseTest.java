package com.valmenix.moc.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.valmenix.Library.InAppPurchaseManager;
import com.valmenix.moc.kt.GameIAPActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Purchases: the billing stand-ins answer unpaid and the key check stays in force. */
public class GamePurchaseTest extends GameTestBase
{
	private static final List<String> FAILURE = Arrays.asList("InAppPurchaseManager.nativePurchaseCallbackFailure()");

	@After
	public void forgetOwned()
	{
		IInAppBillingService.Stub.clearOwned();
	}

	private InAppPurchaseManager shop()
	{
		InAppPurchaseManager shop = game._purchaseManager;
		shop.SetProductID(0, "gem_100");
		engine.clear();
		shop.InitializeUserID("player1");
		shadowOf(Looper.getMainLooper()).idle();
		return shop;
	}

	@Test
	public void anUnpaidBuyTellsTheEngineOfTheFailure() throws Exception
	{
		InAppPurchaseManager shop = shop();
		shop.BuyProduct("gem_100", "player1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FAILURE, engine.calls("InAppPurchaseManager."));

		// A purchase result that no buy flow of the game launched is not taken.
		Intent forged = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "c2ln")
				.putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"1\",\"productId\":\"gem_100\",\"purchaseToken\":\"t\"}");
		game.onActivityResult(10001, Activity.RESULT_OK, forged);
		assertEquals(FAILURE, engine.calls("InAppPurchaseManager."));
	}

	@Test
	public void anOwnedItemSignedForNoKeyIsRefused() throws Exception
	{
		IInAppBillingService.Stub.markOwned("gem_100", "{\"orderId\":\"GPA.1\",\"productId\":\"gem_100\",\"purchaseToken\":\"tok\"}", "c2lnbmF0dXJl");
		InAppPurchaseManager shop = shop();
		idleUntil(() -> engine.printed("Failed to query inventory"));
		assertTrue(shop._google._purchaseList.isEmpty());
		shop.BuyProduct("gem_100", "player1");
		shop.Complete("GPA.1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FAILURE, engine.calls("InAppPurchaseManager."));
	}

	@Test
	public void withoutTheStoreServiceABuyFailsAndDestroyUnbinds()
	{
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		InAppPurchaseManager shop = shop();
		assertTrue(engine.printed("Problem setting up in-app billing"));
		shop.BuyProduct("gem_100", "player1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FAILURE, engine.calls("InAppPurchaseManager."));
	}

	@Test
	public void destroyUnbindsTheStoreService()
	{
		shop();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void aKtBuyGoesThroughTheKtPurchaseScreen() throws Exception
	{
		ActivityController<com.valmenix.moc.kt.GameActivity> kt = Robolectric.buildActivity(com.valmenix.moc.kt.GameActivity.class).setup();
		InAppPurchaseManager shop = field(kt.get(), "_purchaseManager");
		engine.clear();
		shop.BuyProduct("kt_gem", "player1");
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(kt.get()).getNextStartedActivity();
		assertEquals(GameIAPActivity.class.getName(), started.getComponent().getClassName());
		GameIAPActivity screen = Robolectric.buildActivity(GameIAPActivity.class, started).create().get();
		assertTrue(screen.isFinishing());
		assertEquals(FAILURE, engine.calls("InAppPurchaseManager."));
	}
}
