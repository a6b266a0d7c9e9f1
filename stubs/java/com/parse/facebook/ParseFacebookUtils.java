/*
 * Stand-in for Parse's Facebook utilities: the Facebook sign-in (see LoginManager) goes out with
 * startActivityForResult, and its result, handed to onActivityResult, signs in or links a Parse
 * user on the in-memory ParseServer.
 */
package com.parse.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseServer;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public final class ParseFacebookUtils {
	public static void logInWithReadPermissionsInBackground(Activity activity, Collection<String> permissions, LogInCallback callback) {
		signIn(activity, permissions, (token, error) -> callback.done(token == null ? null : logIn(token), error));
	}

	public static void logInWithPublishPermissionsInBackground(Activity activity, Collection<String> permissions, LogInCallback callback) {
		// This asks for the permissions as read permissions, while Parse requests them as publish
		// permissions.
		logInWithReadPermissionsInBackground(activity, permissions, callback);
	}

	public static void linkWithReadPermissionsInBackground(ParseUser user, Activity activity, Collection<String> permissions, SaveCallback callback) {
		signIn(activity, permissions, (token, error) -> {
			if(token != null)
				link(user, token);
			callback.done(error);
		});
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	private static void signIn(Activity activity, Collection<String> permissions, BiConsumer<AccessToken, ParseException> done) {
		LoginManager.getInstance().logIn(activity, permissions, new FacebookCallback<AccessToken>() {
			@Override
			public void onSuccess(AccessToken token) {
				done.accept(token, null);
			}

			@Override
			public void onCancel() {
				done.accept(null, new ParseException(ParseException.OTHER_CAUSE, "Facebook log in canceled"));
			}

			@Override
			public void onError(FacebookException error) {
				done.accept(null, new ParseException(ParseException.OTHER_CAUSE, error.getMessage(), error));
			}
		});
	}

	/** The Parse user linked to the token's Facebook user, signed up when there is none. */
	private static ParseUser logIn(AccessToken token) {
		ParseUser[] found = { null };
		// The user is matched here on the device, while Parse sends the authData to the server,
		// which finds or signs up the user.
		ParseQuery.<ParseUser>getQuery("_User").findInBackground((users, e) -> {
			for(ParseUser user : users)
				if(token.getUserId().equals(facebookId(user)))
					found[0] = user;
		});
		ParseUser user = found[0] != null ? found[0] : new ParseUser();
		link(user, token);
		ParseServer.logIn(user);
		return user;
	}

	private static Object facebookId(ParseObject user) {
		Object facebook = user.get("authData") instanceof Map ? ((Map<?, ?>) user.get("authData")).get("facebook") : null;
		return facebook instanceof Map ? ((Map<?, ?>) facebook).get("id") : null;
	}

	private static void link(ParseUser user, AccessToken token) {
		Map<String, Object> authData = user.get("authData") instanceof Map ? new HashMap<>((Map<String, Object>) user.get("authData")) : new HashMap<>();
		Map<String, String> facebook = new HashMap<>();
		facebook.put("id", token.getUserId());
		facebook.put("access_token", token.getToken());
		authData.put("facebook", facebook);
		user.put("authData", authData);
		user.saveInBackground();
	}
}
