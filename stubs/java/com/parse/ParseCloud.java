// Stand-in for the Parse SDK's ParseCloud: runs the cloud functions that the in-memory ParseServer defines.
package com.parse;

import java.util.Map;

public final class ParseCloud {
	@SuppressWarnings("unchecked")
	public static <T> void callFunctionInBackground(String name, Map<String, ?> params, FunctionCallback<T> callback) {
		try {
			T result = (T) ParseServer.call(name, params);
			if(callback != null)
				callback.done(result, null);
		} catch(ParseException e) {
			if(callback != null)
				callback.done(null, e);
		}
	}

	public static void callFunctionInBackground(String name, Map<String, ?> params) {
		callFunctionInBackground(name, params, null);
	}
}
