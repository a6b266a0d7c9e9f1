package net.welmenix.tests;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseServer;
import com.parse.ParseUser;
import com.parse.livequery.SubscriptionHandling;

import net.welmenix.xtreme.XtremeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checks the activity's Parse bridge against a local server. Each test calls a parse_ method and
 * reads the latest matching native callback. These callbacks carry the request id first, then a
 * result or success flag, then a ParseException or null. Facebook-based sign-ins are completed by
 * answering the started activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseTest {
	/**
	 * Compares [id, success, error]. The error is matched by its ParseException code, or null when
	 * there is none.
	 */
	private static void assertCallback(Object[] call, int id, boolean success, Integer errorCode) {
		assertEquals(id, call[0]);
		assertEquals(success, call[1]);
		assertEquals(errorCode, call[2] == null ? null : ((ParseException) call[2]).getCode());
	}

	@Test
	public void guestLogsInBecomesAndQueriesItself() {
		XtremeActivity game = Game.start();
		game.parse_LogInAsGuest(1);
		assertCallback(Game.last("parseCallbackLogInAsGuest"), 1, true, null);
		ParseUser guest = ParseUser.getCurrentUser();

		// The guest's own session token makes it current again.
		game.parse_Become(2, guest.getSessionToken());
		assertCallback(Game.last("parseCallbackBecome"), 2, true, null);
		game.parse_Become(3, "r:unknown");
		// An unknown token fails with INVALID_SESSION_TOKEN.
		assertCallback(Game.last("parseCallbackBecome"), 3, false, ParseException.INVALID_SESSION_TOKEN);

		game.parse_QueryCurrentUser(4);
		// The current user arrives in the second slot.
		assertEquals(guest.getObjectId(), ((ParseUser) Game.last("parseCallbackQueryCurrentUser")[1]).getObjectId());
	}

	private static void answerSignIn(XtremeActivity game, int resultCode, String userId) {
		ShadowActivity shadow = shadowOf(game);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		// The token is built as "token-" + userId. A cancel passes no data at all.
		Intent data = new Intent().putExtra("access_token", "token-" + userId).putExtra("user_id", userId);
		shadow.receiveResult(request.intent, resultCode, resultCode == Activity.RESULT_OK ? data : null);
	}

	@Test
	public void facebookSignInLogsInAndLinksParseUsers() {
		XtremeActivity game = Game.start();
		game.parse_LogInWithFacebook(5, Arrays.asList("email"));
		answerSignIn(game, Activity.RESULT_OK, "fb1");
		assertCallback(Game.last("parseCallbackLoginWithFacebook"), 5, true, null);
		assertEquals(Collections.singleton("email"), AccessToken.getCurrentAccessToken().getPermissions());
		ParseUser user = ParseUser.getCurrentUser();
		// Signing in stores the Facebook id under authData.facebook.id of the Parse user.
		assertEquals("fb1", ((Map<?, ?>) ((Map<?, ?>) user.get("authData")).get("facebook")).get("id"));

		game.Facebook_requestReadPermissions(Arrays.asList("user_friends"));
		answerSignIn(game, Activity.RESULT_OK, "fb1");
		// Granted extra permissions report [true, ""], and the same Parse user stays current.
		assertArrayEquals(new Object[] { true, "" }, Game.last("facebookCallbackRequestPermissions"));
		assertEquals(user.getObjectId(), ParseUser.getCurrentUser().getObjectId());
		game.Facebook_requestPublishPermissions(Arrays.asList("publish_actions"));
		answerSignIn(game, Activity.RESULT_CANCELED, null);
		assertEquals(false, Game.last("facebookCallbackRequestPermissions")[0]);
		game.parse_LogInWithFacebook(6, Arrays.asList("email"));
		answerSignIn(game, Activity.RESULT_CANCELED, null);
		assertEquals(false, Game.last("parseCallbackLoginWithFacebook")[1]);

		game.parse_LogInAsGuest(7);
		ParseUser guest = ParseUser.getCurrentUser();
		game.parse_LinkUser(8, guest, Arrays.asList("email"));
		answerSignIn(game, Activity.RESULT_OK, "fb2");
		assertCallback(Game.last("parseCallbackLinkUser"), 8, true, null);
		// Linking keeps the guest's anonymous auth data and adds Facebook's.
		assertTrue(((Map<?, ?>) guest.get("authData")).keySet().containsAll(Arrays.asList("anonymous", "facebook")));
		game.parse_LinkUser(10, guest, Arrays.asList("email"));
		answerSignIn(game, Activity.RESULT_CANCELED, null);
		assertEquals(false, Game.last("parseCallbackLinkUser")[1]);
	}

	@Test
	public void objectsAreSavedFetchedFoundAndReported() {
		XtremeActivity game = Game.start();
		ParseObject score = new ParseObject("Score");
		score.put("points", 5);
		// After the save the object holds the objectId that the lookups below use.
		game.parse_SaveEventually(1, score);
		assertCallback(Game.last("parseCallbackSaveEventually"), 1, true, null);

		game.parse_GetObjectInBackgroundWithId(2, "Score", score.getObjectId());
		ParseObject found = (ParseObject) Game.last("parseCallbackGetObjectInBackgroundWithId")[1];
		assertEquals(5, found.get("points"));
		found.put("points", 6);
		game.parse_FetchInBackground(3, found);
		// Fetching replaces the unsaved local change (6) with the server's value (5).
		assertEquals(5, ((ParseObject) Game.last("parseCallbackFetchInBackground")[1]).get("points"));

		game.parse_FindObjects(4, ParseQuery.getQuery("Score"));
		assertEquals(score.getObjectId(), ((ParseObject[]) Game.last("parseCallbackFindObjects")[1])[0].getObjectId());
		game.parse_FindObjects(5, ParseQuery.getQuery("Nothing"));
		// A class with no rows gives an empty array and a null error, not a failure.
		assertArrayEquals(new Object[] { 5, new ParseObject[0], null }, Game.last("parseCallbackFindObjects"));
	}

	@Test
	public void objectErrorsReachNative() {
		XtremeActivity game = Game.start();
		game.parse_GetObjectInBackgroundWithId(1, "Score", "missing");
		assertEquals(ParseException.OBJECT_NOT_FOUND, ((ParseException) Game.last("parseCallbackGetObjectInBackgroundWithId")[2]).getCode());
		// An object that was never saved has no id and also reports OBJECT_NOT_FOUND.
		game.parse_FetchInBackground(2, new ParseObject("Score"));
		assertEquals(ParseException.OBJECT_NOT_FOUND, ((ParseException) Game.last("parseCallbackFetchInBackground")[2]).getCode());

		// A value the server cannot store: saveEventually throws, the cloud hears of it, native gets -1.
		Map<String, Object> reported = new HashMap<>();
		// The cloud function "appException" records the report that the game sends.
		ParseServer.define("appException", params -> { reported.putAll(params); return null; });
		ParseObject bad = new ParseObject("Score");
		bad.put("when", new Object());
		game.parse_SaveEventually(3, bad);
		// The failure reaches native as -1, not as a Parse error code.
		assertCallback(Game.last("parseCallbackSaveEventually"), 3, false, -1);
		assertEquals("Parse", reported.get("kind"));
		// The report carries the kind "Parse", the app's version name and a dump of the object.
		assertEquals("1.0", reported.get("version"));
		assertTrue(((String) reported.get("description")).contains("ParseObject = {_ClassName = Score,_ObjectId = null,when = "));
	}

	@Test
	public void cloudFunctionsRunOnTheServer() {
		XtremeActivity game = Game.start();
		// The cloud function doubles x, so 4 comes back as 8 with no error.
		ParseServer.define("double", params -> 2 * (Integer) params.get("x"));
		game.parse_CallFunc(1, "double", Collections.singletonMap("x", 4));
		assertArrayEquals(new Object[] { 1, 8, null }, Game.last("parseCallbackCallFunc"));
		game.parse_CallFunc(2, "unknown", Collections.emptyMap());
		// An undefined function fails with SCRIPT_ERROR.
		assertEquals(ParseException.SCRIPT_ERROR, ((ParseException) Game.last("parseCallbackCallFunc")[2]).getCode());
	}

	@Test
	public void pushRegistrationSavesTheInstallation() {
		XtremeActivity game = Game.start();
		game.parse_LogInAsGuest(1);
		game.parse_RegisterForRemoteNotifications(new String[] { "news", "offers", "news" });
		game.parse_RegisterForRemoteNotifications(new String[] { "offers", "vip" });
		game.parse_GetObjectInBackgroundWithId(2, "_Installation", ParseInstallation.getCurrentInstallation().getObjectId());
		ParseObject installation = (ParseObject) Game.last("parseCallbackGetObjectInBackgroundWithId")[1];
		// Channels are merged across calls without duplicates, in first-seen order: news, offers,
		// vip.
		assertEquals(Arrays.asList("news", "offers", "vip"), installation.get("channels"));
		// The saved installation points at the current user and records jailbreak as false.
		assertSame(ParseUser.getCurrentUser(), installation.get("user"));
		assertEquals(false, installation.get("jailbreak"));
	}

	@Test
	public void liveQueryHandlersHearSavesAndDeletes() {
		XtremeActivity game = Game.start();
		game.parselq_Init("wss://example.com/live");
		Object client = ReflectionHelpers.getStaticField(XtremeActivity.class, "parseLiveQueryClient");
		// A second init with a malformed URL leaves the first client in place.
		game.parselq_Init("wss://bad host/");
		assertSame(client, ReflectionHelpers.getStaticField(XtremeActivity.class, "parseLiveQueryClient"));

		ParseQuery<ParseObject> query = ParseQuery.getQuery("Chat");
		SubscriptionHandling<ParseObject> handling = game.parselq_Subscribe(query);
		game.parselq_AddCreateHandler(1, handling);
		game.parselq_AddUpdateHandler(2, handling);
		game.parselq_AddDeleteHandler(3, handling);
		ParseObject chat = new ParseObject("Chat");
		// The first save creates the object and the second updates it. The delete below fires the
		// delete handler.
		game.parse_SaveEventually(4, chat);
		game.parse_SaveEventually(5, chat);
		ParseServer.delete("Chat", chat.getObjectId());
		for(String event : new String[] { "Create", "Update", "Delete" }) {
			Object[] call = Game.last("parselqCallbackAdd" + event + "Handler");
			// Each handler reports the subscription first and the changed object third.
			assertSame(handling, call[0]);
			assertEquals(chat.getObjectId(), ((ParseObject) call[2]).getObjectId());
		}

		game.parselq_Unsubscribe(query);
		game.parse_SaveEventually(6, new ParseObject("Chat"));
		// After unsubscribing, a new Chat object triggers no further create callback.
		assertEquals(1, Game.nativeCalls("parselqCallbackAddCreateHandler").size());
	}
}
