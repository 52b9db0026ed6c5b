package com.valmenix.moc.glo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.Session;
import com.igaworks.adbrixtracersdk.interfaces.ADBrixManager;
import com.valmenix.Library.FacebookManager;
import com.valmenix.Library.GcmIntentService;

import it.partytrack.sdk.Track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Local notifications, push, Facebook, Play games, ads and system, tracking. */
public class GameServicesTest extends GameTestBase
{
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aLocalNotificationIsPostedWhenItsAlarmFiresAndCancelledOnResume() throws Exception
	{
		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		long now = System.currentTimeMillis();
		game._notificationManager.SetLocalNotification("Your energy is full", 60);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime >= now + 60000 && alarm.triggerAtTime < now + 70000);

		alarm.operation.send();
		idle();
		Notification posted = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Your energy is full", shadowOf(posted).getContentText());
		assertEquals("MOC", shadowOf(posted).getContentTitle());

		controller.pause().resume();
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertEquals(0, shadowOf(notifications).size());

		// A second round reuses the request codes and still carries its own message.
		game._notificationManager.SetLocalNotification("A new quest", 60);
		shadowOf(alarms).peekNextScheduledAlarm().operation.send();
		idle();
		assertEquals("A new quest", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
	}

	@Test
	public void pushRegistrationReachesTheEngineAndAMessagePostsANotification() throws Exception
	{
		String data = "GameNotificationManager.nativeNotificationManagerData(\"stub-reg:com.valmenix.moc.glo:YOUR_GCM_SENDER_ID\", \"1.0\")";
		idleUntil(() -> engine.calls(data).size() == 1);
		// The next start finds the stored id and tells the engine at once.
		Robolectric.buildActivity(GameActivity.class).create();
		assertEquals(2, engine.calls(data).size());

		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(game, GameActivity.class);
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		Robolectric.buildService(GcmIntentService.class, new Intent().putExtra("message_type", "deleted_messages").putExtra("msg", "x"))
				.create().startCommand(0, 1);
		game.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.valmenix.moc.glo").putExtra("msg", "A gift arrived"));
		idle();
		Intent push = shadowOf(game).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), push.getComponent().getClassName());
		Robolectric.buildService(GcmIntentService.class, push).create().startCommand(0, 2);
		idleUntil(() -> shadowOf(notifications).size() > 0);
		Thread.sleep(100);
		assertEquals(1, shadowOf(notifications).size());
		assertEquals("A gift arrived", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
		// A push while the game has no task still posts one.
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());
		Robolectric.buildService(GcmIntentService.class, push).create().startCommand(0, 3);
		idleUntil(() -> shadowOf(notifications).size() == 2);
	}

	@Test
	public void facebookSignInAndGraphDataReachTheEngine()
	{
		FacebookManager facebook = game._facebookManager;
		engine.clear();
		facebook.Login();
		facebook.RequestAccessToken();
		facebook.RequestUserData("64", "64");
		facebook.RequestFriendsData("64", "64");
		idle();
		facebook.Logout();
		facebook.RequestUserData("64", "64");
		idle();
		assertEquals(Arrays.asList("FacebookManager.nativeLoginCallback(false)",
				"FacebookManager.nativeRequestAccessTokenCallback(\"stub-access-token\", false)",
				"FacebookManager.nativeRequestUserDataCallback(\"Stub Player\", \"100001\", \"http://graph.invalid/100001/picture.png\", false)",
				"FacebookManager.nativeGetFriendDataCallback(\"Stub Friend One\", \"100002\", \"http://graph.invalid/100002/picture.png\", true)",
				"FacebookManager.nativeGetFriendDataCallback(\"Stub Friend Two\", \"100003\", \"http://graph.invalid/100003/picture.png\", false)",
				"FacebookManager.nativeRequestFriendsDataCallback(false)",
				"FacebookManager.nativeLoginCallback(true)", "FacebookManager.nativeLogoutCallback(true)",
				"FacebookManager.nativeRequestUserDataCallback(null, null, null, true)"), engine.calls("FacebookManager."));
	}

	@Test
	public void facebookDialogsReportSentCancelledAndSignedOut()
	{
		FacebookManager facebook = game._facebookManager;
		facebook.Login();
		engine.clear();
		facebook.SendFeed("title", "caption", "message", "http://img.invalid/a.png", "http://link.invalid/");
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		facebook.SendRequest("100002", "title", "message");
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
		facebook.SendFeed("title", "caption", "message", "http://img.invalid/a.png", "http://link.invalid/");
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		Session.getActiveSession().closeAndClearTokenInformation();
		facebook.SendRequest("100002", "title", "message");
		assertEquals(Arrays.asList("FacebookManager.nativeSendFeedCallback(false, false)", "FacebookManager.nativeSendRequestCallback(true, true)",
				"FacebookManager.nativeSendFeedCallback(true, true)", "FacebookManager.nativeLoginCallback(true)",
				"FacebookManager.nativeSendRequestCallback(false, true)"), engine.calls("FacebookManager."));
	}

	@Test
	public void playGamesClientIsBuiltConnectedAndDisconnectedWithTheGame()
	{
		controller.pause().stop();
		controller.restart().resume();
		assertEquals(Arrays.asList("CheckGooglePlayService", "Build", "Connect", "Disconnect", "Connect", "CheckGooglePlayService"), log());

		controller.pause().stop();
		assertTrue(game._gpgHelper.onActivityResult(1001, Activity.RESULT_OK, null));
		assertEquals("Connect", last());
		assertFalse(game._gpgHelper.onActivityResult(64206, Activity.RESULT_OK, null));
		assertEquals("onActivityResult", last());
	}

	private static List<String> log()
	{
		List<String> log = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GooglePlayServiceManager"))
			log.add(item.msg);
		return log;
	}

	private static String last()
	{
		return log().get(log().size() - 1);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void bannerBrowserAndPixels()
	{
		game._defaultFunction.OpenAd();
		idle();
		assertEquals(View.VISIBLE, game.findViewById(R.id.Admob).getVisibility());
		game._defaultFunction.CloseAd();
		idle();
		assertEquals(View.GONE, game.findViewById(R.id.Admob).getVisibility());

		game._defaultFunction.OpenWeb("http://news.invalid/today");
		Intent web = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://news.invalid/today", web.getDataString());

		assertEquals(5, game._defaultFunction.dpToPx(3));
	}

	@Test
	public void exitDialogYesLeavesAndNoGoesOn()
	{
		ADBrixManager.calls.clear();
		game._defaultFunction.FinishBack("", "", "");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit", shadowOf(dialog).getMessage().toString());
		assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.asList("endSession()", "startSession()"), ADBrixManager.calls);
		assertFalse(game.isFinishing());

		game._defaultFunction.FinishBack("Leave the game?", "Leave", "Stay");
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void trackingValuesReachTheAnalyticsStandIns()
	{
		ADBrixManager.calls.clear();
		Track.calls.clear();
		game._gameRecordManager.SetUserID("player1");
		game._gameRecordManager.FirstTime("tutorial");
		game._gameRecordManager.CustomTag("day2");
		game._gameRecordManager.Buy("gem_100");
		controller.pause().resume();
		assertEquals(Arrays.asList("setUserId(player1)", "firstTimeExperience(tutorial)", "retention(day2)", "buy(gem_100)",
				"endSession()", "startSession()"), ADBrixManager.calls);

		game._partyTrackManager.Event("12");
		game._partyTrackManager.Payment("gem pack", "1.99", "USD", "3");
		game._partyTrackManager.SetDebugMode("true");
		game._partyTrackManager.SetOptionalParam("stage", "4");
		assertEquals(Arrays.asList("event(12)", "payment(gem pack, 1.99, USD, 3)", "setDebugMode(true)", "setOptionalparam(stage, 4)"), Track.calls);
		assertThrows(NumberFormatException.class, () -> game._partyTrackManager.Event("twelve"));
	}
}
