// Stand-in for the Parse SDK's ParseUser: the current user and its session on the in-memory ParseServer.
package com.parse;

public class ParseUser extends ParseObject {
	private static ParseUser currentUser;
	private String sessionToken;

	public ParseUser() {
		super("_User");
	}

	public static ParseUser getCurrentUser() {
		// This is null until a sign-in in this process, while the Parse SDK also restores a
		// current user saved on disk.
		return currentUser;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	static void setCurrentUser(ParseUser user, String sessionToken) {
		user.sessionToken = sessionToken;
		currentUser = user;
	}

	public static void becomeInBackground(String sessionToken, LogInCallback callback) {
		ParseUser user = ParseServer.userForSession(sessionToken);
		if(user == null) {
			callback.done(null, new ParseException(ParseException.INVALID_SESSION_TOKEN, "invalid session token"));
			return;
		}
		setCurrentUser(user, sessionToken);
		callback.done(user, null);
	}
}
