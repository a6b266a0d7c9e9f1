// Stand-in for the Parse SDK's LogInCallback (the game's server is in memory here, see ParseServer).
package com.parse;

public interface LogInCallback {
	void done(ParseUser user, ParseException e);
}
