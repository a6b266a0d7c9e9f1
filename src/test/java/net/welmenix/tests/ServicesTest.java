/*
 * Robolectric tests for the game activity's bridges to push notifications, attribution, app rating
 * and analytics. Each test starts the game through Game, calls the activity's bridge methods, and
 * checks two outputs. One is the callbacks received on the native side, read through
 * Game.nativeCalls and Game.last. The other is the lines the stub SDKs write with
 * android.util.Log, read back by tag through logs. Device state the game reads, such as the
 * notification setting or the installed packages, is changed between calls through Robolectric
 * shadows.
 */
package net.welmenix.tests;

import android.app.NotificationManager;
import android.content.pm.PackageInfo;

import net.welmenix.xtreme.XtremeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private static String logs(String tag) {
		StringBuilder all = new StringBuilder();
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			all.append(item.msg).append('\n');
		return all.toString();
	}

	@Test
	public void oneSignalRegistersAndDeliversTappedPushes() throws Exception {
		ActivityController<XtremeActivity> controller = Game.launch(Game.launchIntent());
		XtremeActivity game = controller.get();
		game.oneSignal_init("app-id");
		// Init alone reports no device id; the id reaches the native side only once registration
		// is asked for.
		assertTrue(Game.nativeCalls("oneSignalCallbackRegisterForPushNotifications").isEmpty());
		game.oneSignal_registerForPushNotifications();
		// The expected id is read from the push subscription, so the test does not depend on a
		// fixed value.
		String id = e.g.c_2.d().getPushSubscription().getId();
		assertArrayEquals(new Object[] { id }, Game.last("oneSignalCallbackRegisterForPushNotifications"));
		// A second init after registering reports the id again without another register call,
		// which raises the count from 1 to 2.
		game.oneSignal_init("app-id");
		assertEquals(2, Game.nativeCalls("oneSignalCallbackRegisterForPushNotifications").size());
		game.oneSignal_setEmail("a@example.com");
		game.oneSignal_seExternalUserId("player-1");
		// The email and the external id must be logged in this order, on adjacent lines.
		assertTrue(logs("OneSignal").contains("email a@example.com\nlogin player-1"));

		NotificationManager manager = game.getSystemService(NotificationManager.class);
		// isRegisterForRemoteNotifications follows the NotificationManager's enabled flag, which
		// is switched here through its shadow.
		shadowOf(manager).setNotificationsEnabled(false);
		assertFalse(game.isRegisterForRemoteNotifications());
		shadowOf(manager).setNotificationsEnabled(true);
		assertTrue(game.isRegisterForRemoteNotifications());

		HashMap<String, Object> gift = new HashMap<>(Collections.singletonMap("gift", 5));
		// While the activity runs, the payload {"gift":5} arrives as the map gift=5 with false as
		// the second argument.
		e.g.c_2.a().open(new JSONObject("{\"gift\":5}"));
		assertArrayEquals(new Object[] { gift, false }, Game.last("setPushNotification"));
		// The count is taken before stopping, so the next check can show that a push opened while
		// stopped is not passed on yet.
		int delivered = Game.nativeCalls("setPushNotification").size();
		controller.pause().stop();
		e.g.c_2.a().open(new JSONObject("{\"gift\":5}"));
		assertEquals(delivered, Game.nativeCalls("setPushNotification").size());
		controller.restart().start();
		// After the restart, that push arrives with true as the second argument.
		assertArrayEquals(new Object[] { gift, true }, Game.last("setPushNotification"));
	}

	@Test
	public void appsFlyerHoldsEventsUntilTheCustomerIdIsSet() {
		XtremeActivity game = Game.start();
		game.appsFlyer_Init("dev-key");
		game.appsFlyer_TrackAppLaunch();
		game.appsFlyer_LogEvent("level_done");
		game.appsFlyer_LogPurchase("gems", 0.99, true);
		game.appsFlyer_ValidateAndLogPurchase("details", "data", "sig", "key");
		// No line contains "sent" yet; in the AppsFlyerLib stub that happens only while it waits
		// for a customer id that has not been set.
		assertFalse(logs("AppsFlyer").contains("sent"));
		game.appsFlyer_SetCustomerId("player-1");
		String sent = logs("AppsFlyer");
		// The stub formats a validation as "validate purchase <data> <signature> <price>
		// <currency> key <publicKey>", so this line means the game passes "details" as the price,
		// USD as the currency and "key" as the public key.
		for(String data : new String[] { "sent session", "sent launch", "sent event level_done {}", "af_revenue=0.99", "af_content_id=gems", "sent validate purchase data sig details USD key key" })
			assertTrue(data, sent.contains(data));
	}

	@Test
	public void rateAppIsReportedWithOrWithoutAReview() {
		XtremeActivity game = Game.start();
		game.rate_rateApp();
		// Without a store app installed, the rating is still reported, but no review flow starts.
		assertEquals(1, Game.nativeCalls("rateAppRated").size());
		assertFalse(logs("ReviewManager").contains("review flow"));
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		// Installing a package named com.android.vending, the Play Store's package, is what lets
		// the second call start the review flow.
		shadowOf(game.getPackageManager()).installPackage(store);
		game.rate_rateApp();
		assertEquals(2, Game.nativeCalls("rateAppRated").size());
		assertTrue(logs("ReviewManager").contains("review flow"));
	}

	@Test
	public void analyticsGetEachEventWithItsParams() {
		XtremeActivity game = Game.start();
		game.ga_screenView("menu");
		game.ga_appOpen();
		game.ga_appClose();
		game.ga_login("facebook");
		game.ga_tutorialComplete();
		game.ga_levelUp(3);
		game.ga_stateUpdated();
		game.ga_appError("crash", "arg");
		game.ga_dialogOpen("shop");
		game.ga_dialogClose("shop");
		game.ga_setUserId("player-1");
		String events = logs("FirebaseAnalytics");
		for(String event : new String[] { "screen_view Bundle[{screen_name=menu}]", "app_open", "app_close", "login Bundle[{method=facebook}]",
				"tutorial_complete", "level_up Bundle[{level=3}]", "state_updated", "app_error Bundle[{argument=arg, error=crash}]", "dialog_open Bundle[{dialog=shop}]", "dialog_close" })
			assertTrue(event, events.contains("event " + event));
		// The user id goes both into the default event parameters and to Crashlytics.
		assertTrue(events.contains("default parameters Bundle[{userId=player-1}]"));
		assertTrue(logs("Crashlytics").contains("user id player-1"));

		game.flurry_StartSession("flurry-key");
		game.flurry_LogEvent("match", Collections.singletonMap("mode", "duel"), true);
		game.flurry_EndTimedEvent("match", Collections.singletonMap("won", "yes"));
		String flurry = logs("Flurry");
		// The session line is matched as a whole, so any change to the settings the game passes or
		// to the app's package name breaks this check.
		assertTrue(flurry, flurry.contains("session flurry-key for net.welmenix.xtreme {d=true, b=true, c=10000, e=2}"));
		// The start and the end of the timed event must be logged on adjacent lines, in that
		// order.
		assertTrue(flurry, flurry.contains("timed event match {mode=duel}\nend timed event match {won=yes}"));
	}
}
