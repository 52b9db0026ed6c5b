package com.valmenix.moc.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ApAbstractOfferwallActivity;
import com.igaworks.adpopcorn.activity.ApOfferwallActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import adserver.AdServer;

/** The offerwall opened from the game lists the ad server stand-in's campaigns. */
public class GameOfferwallTest extends GameTestBase
{
	private static List<String> texts(View view, List<String> texts)
	{
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts(((ViewGroup) view).getChildAt(i), texts);
		return texts;
	}

	@Test
	public void showOfferwallStoresTheUserAndListsTheServersCampaigns() throws Exception
	{
		AdServer.ensureStarted();
		game._gameRecordManager.ShowOfferwall("player7");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("player7", game.getSharedPreferences("adpopcorn_parameter", 0).getString("adpopcorn_sdk_usn", null));
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(ApOfferwallActivity.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(ApOfferwallActivity.class, started).setup();

		JSONArray campaigns = new JSONObject(new String(Files.readAllBytes(Paths.get(AdServer.DATA_FILE)), "UTF-8")).getJSONArray("Campaigns");
		idleUntil(() -> ApAbstractOfferwallActivity.container != null && ((ViewGroup) ApAbstractOfferwallActivity.container).getChildCount() > 0
				&& ((ViewGroup) ((ViewGroup) ApAbstractOfferwallActivity.container).getChildAt(0)).getChildCount() == campaigns.length());
		List<String> shown = texts(ApAbstractOfferwallActivity.container, new ArrayList<String>());
		for (int i = 0; i < campaigns.length(); i++)
			assertTrue(shown.contains(campaigns.getJSONObject(i).getString("Title")));
	}
}
