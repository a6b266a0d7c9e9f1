// Stand-in for the Parse SDK's GetCallback (the game's server is in memory here, see ParseServer).
package com.parse;

public interface GetCallback<T extends ParseObject> {
	void done(T object, ParseException e);
}
