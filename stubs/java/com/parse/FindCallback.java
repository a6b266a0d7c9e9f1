// Stand-in for the Parse SDK's FindCallback (the game's server is in memory here, see ParseServer).
package com.parse;

import java.util.List;

public interface FindCallback<T extends ParseObject> {
	void done(List<T> objects, ParseException e);
}
