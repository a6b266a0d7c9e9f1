// Stand-in for the Parse SDK's FunctionCallback (the game's server is in memory here, see ParseServer).
package com.parse;

public interface FunctionCallback<T> {
	void done(T object, ParseException e);
}
