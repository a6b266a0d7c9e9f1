/*
 * Checks what a launch does before and after telling native. It covers window and notification
 * setup, app metadata, the running flag across pause and resume, and which launch data reaches
 * native. Push data outranks the link's query. The link is parsed into key/value pairs and read
 * again when a new intent arrives.
 */
package net.welmenix.tests;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import net.welmenix.xtreme.XtremeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchSetsUpTheGameThenTellsNative() {
		ActivityController<XtremeActivity> game = Game.launch(Game.launchIntent());
		XtremeActivity activity = game.get();

		// Native is created exactly once, with the activity itself as the first argument.
		List<Object[]> created = Game.nativeCalls("nativeOnCreate");
		assertEquals(1, created.size());
		assertSame(activity, created.get(0)[0]);
		NotificationManager notifications = activity.getSystemService(NotificationManager.class);
		// Every channel the receiver can pick is created at launch.
		for(String id : XtremeActivity.notificationChannelIds)
			assertNotNull(notifications.getNotificationChannel(id));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Name and version fields are filled from the app's package information.
		assertEquals("Xtreme", ReflectionHelpers.getField(activity, "appName"));
		assertEquals(1, (int) ReflectionHelpers.getField(activity, "versionCode"));
		assertEquals("1.0", ReflectionHelpers.getField(activity, "versionName"));
		// isRunning is true only between resume and pause.
		assertTrue(XtremeActivity.isRunning());

		game.pause();
		assertFalse(XtremeActivity.isRunning());
		game.resume();
		assertTrue(XtremeActivity.isRunning());

		game.pause().stop().destroy();
		assertEquals(1, Game.nativeCalls("nativeOnDestroy").size());

		// An instance started outside the task root stays apart from native.
		game = Robolectric.buildActivity(XtremeActivity.class, Game.launchIntent());
		shadowOf(game.get()).setIsTaskRoot(false);
		game.setup().pause().stop().destroy();
		// Counts stay at 1 because calls were not cleared and the non-root instance added none.
		assertEquals(1, Game.nativeCalls("nativeOnCreate").size());
		assertEquals(1, Game.nativeCalls("nativeOnDestroy").size());
	}

	@Test
	public void launchParametersReachNativeInPriorityOrder() {
		Intent intent = Game.launchIntent().setData(Uri.parse("https://example.com/open?room=7&bonus=yes"));
		intent.putExtra("com.parse.Data", "{\"alert\":\"Hi\",\"coins\":3}");
		Game.launch(intent);
		HashMap<String, Object> push = new HashMap<>();
		push.put("alert", "Hi");
		push.put("coins", 3);
		// The JSON push payload is parsed into a map with 3 as an Integer. The second argument is
		// true. When push data is present, no URL data is delivered.
		assertArrayEquals(new Object[] { push, true }, Game.nativeCalls("setPushNotification").get(0));
		assertTrue(Game.nativeCalls("setUrlData").isEmpty());

		// Push data held in the static field takes the place of the intent's payload.
		XtremeActivity.oneSignalPushData = new HashMap<>(push);
		intent.removeExtra("com.parse.Data");
		Game.launch(intent);
		assertArrayEquals(new Object[] { push, true }, Game.nativeCalls("setPushNotification").get(0));
		// The static push data is consumed: it is cleared once delivered.
		assertNull(XtremeActivity.oneSignalPushData);
		assertTrue(Game.nativeCalls("setUrlData").isEmpty());

		// Invalid push JSON is no push: the link's query is read, decoded, pairs without '=' skipped.
		intent.putExtra("com.parse.Data", "{not json").setData(Uri.parse("x://y?a=1&b=c%3Dd+e&debug&a=2"));
		ActivityController<XtremeActivity> game = Game.launch(intent);
		HashMap<String, String> query = new HashMap<>();
		// For a repeated key the later pair wins, so a is "2". %3D and + decode to "c=d e", and
		// "debug" has no '=' so it is dropped.
		query.put("a", "2");
		query.put("b", "c=d e");
		assertEquals(query, Game.nativeCalls("setUrlData").get(0)[0]);

		// A new intent is read on the next start.
		game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("x://y?room=9")));
		// The new intent is picked up on restart, giving a second setUrlData call with room "9".
		game.pause().stop().restart().start();
		assertEquals("9", ((HashMap<?, ?>) Game.nativeCalls("setUrlData").get(1)[0]).get("room"));

		// A link with a bad escape gives no data.
		Game.launch(intent.setData(Uri.parse("x://y?a=%zz")));
		assertTrue(Game.nativeCalls("setUrlData").isEmpty());
	}
}
