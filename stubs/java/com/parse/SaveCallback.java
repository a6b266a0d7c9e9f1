// Stand-in for the Parse SDK's SaveCallback (the game's server is in memory here, see ParseServer).
package com.parse;

public interface SaveCallback {
	void done(ParseException e);
}
