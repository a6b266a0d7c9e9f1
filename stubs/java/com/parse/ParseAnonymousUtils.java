// Stand-in for the Parse SDK's ParseAnonymousUtils: a guest user signed up on the in-memory ParseServer.
package com.parse;

import java.util.Collections;
import java.util.UUID;

public final class ParseAnonymousUtils {
	public static void logIn(LogInCallback callback) {
		ParseUser user = new ParseUser();
		user.put("authData", Collections.singletonMap("anonymous", Collections.singletonMap("id", UUID.randomUUID().toString())));
		user.saveInBackground();
		ParseServer.logIn(user);
		callback.done(user, null);
	}
}
