/*
 * Checks the activity's Facebook bridge. Each dialog or sign-in the game starts is answered by
 * feeding a result back to the activity. The test then asserts which native callback fired and
 * with what arguments, or what the logger recorded.
 */
package net.welmenix.tests;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookSdk;

import net.welmenix.xtreme.XtremeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	/** Answers the dialog or sign-in that the game started last, and gives its request. */
	private static ShadowActivity.IntentForResult answer(XtremeActivity game, int resultCode, Intent data) {
		// Takes the most recent activity started for result. receiveResult then delivers the
		// answer to the activity's onActivityResult with that request's code.
		ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		shadowOf(game).receiveResult(request.intent, resultCode, data);
		return request;
	}

	@Test
	public void appEventsReachTheLogger() {
		XtremeActivity game = Game.start();
		game.fbAppEvents_LogEvent("level_done");
		game.fbAppEvents_LogPurchase(0.99f, "gems", "iap");
		String logged = ShadowLog.getLogsForTag("AppEventsLogger").toString();
		assertTrue(logged, logged.contains("event level_done"));
		// 0.99f widened to double prints as 0.9900000095367432, and purchases are logged in USD.
		assertTrue(logged, logged.contains("purchase 0.9900000095367432 USD"));
		// A purchase carries the content id, content type and an item count of 1.
		assertTrue(logged, logged.contains("fb_content_id=gems") && logged.contains("fb_content_type=iap") && logged.contains("fb_num_items=1"));
	}

	@Test
	public void accountAnswersFromTheCurrentTokenUntilLogout() {
		XtremeActivity game = Game.start();
		// Logging in goes through the Parse sign-in with the requested permissions. The answer
		// supplies the token "tok" and user "fb7".
		game.parse_LogInWithFacebook(1, Arrays.asList("email", "user_friends"));
		answer(game, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok").putExtra("user_id", "fb7"));
		assertTrue(game.Facebook_isLoggedIn());
		assertEquals("tok", game.Facebook_getAccessToken());
		assertEquals("fb7", game.Facebook_getUserID());
		// Returns exactly the requested permissions, in no fixed order, hence the sort.
		String[] permissions = game.Facebook_getPermissionList();
		Arrays.sort(permissions);
		assertArrayEquals(new String[] { "email", "user_friends" }, permissions);
		assertEquals(FacebookSdk.VERSION, game.Facebook_getSDKVersion());

		game.Facebook_logout();
		assertFalse(game.Facebook_isLoggedIn());
		// After logout the getters return an empty string and an empty array, never null.
		assertEquals("", game.Facebook_getAccessToken());
		assertEquals("", game.Facebook_getUserID());
		assertEquals(0, game.Facebook_getPermissionList().length);
	}

	@Test
	public void inviteAndShareResultsComeBackThroughTheCallbackManager() {
		XtremeActivity game = Game.start();
		game.Facebook_invite(3);
		ArrayList<String> to = new ArrayList<>(Arrays.asList("u1", "u2"));
		ShadowActivity.IntentForResult invite = answer(game, Activity.RESULT_OK, new Intent().putStringArrayListExtra("to", to));
		// Invites use request code 7003 and target people who do not use the app.
		assertEquals(7003, invite.requestCode);
		assertEquals("APP_NON_USERS", invite.intent.getStringExtra("filters"));
		assertNotNull(invite.intent.getStringExtra("message"));
		// On success the request id comes back with the recipients from the "to" list as a String
		// array.
		assertArrayEquals(new Object[] { 3, new String[] { "u1", "u2" } }, Game.last("facebookInviteSuccess"));
		game.Facebook_invite(4);
		answer(game, Activity.RESULT_CANCELED, null);
		assertArrayEquals(new Object[] { 4 }, Game.last("facebookInviteCancel"));
		game.Facebook_invite(5);
		// An "error" extra makes the result a failure even with RESULT_OK, carrying the message.
		answer(game, Activity.RESULT_OK, new Intent().putExtra("error", "no network"));
		assertArrayEquals(new Object[] { 5, "no network" }, Game.last("facebookInviteFailed"));

		game.Facebook_shareDialog("https://example.com/game");
		ShadowActivity.IntentForResult share = answer(game, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
		// Share uses request code 7002 and passes the link as "url".
		assertEquals(7002, share.requestCode);
		assertEquals("https://example.com/game", share.intent.getStringExtra("url"));
		assertEquals(1, Game.nativeCalls("facebookShareSuccess").size());
		game.Facebook_shareDialog("https://example.com/game");
		answer(game, Activity.RESULT_CANCELED, null);
		assertEquals(1, Game.nativeCalls("facebookShareCancel").size());
		game.Facebook_shareDialog("https://example.com/game");
		// A cancelled result counts as a failure instead of a cancel when it carries an "error"
		// extra.
		answer(game, Activity.RESULT_CANCELED, new Intent().putExtra("error", "denied"));
		assertArrayEquals(new Object[] { "denied" }, Game.last("facebookShareFailed"));
	}
}
