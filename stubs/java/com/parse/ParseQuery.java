// Stand-in for the Parse SDK's ParseQuery: the objects of one class on the in-memory ParseServer.
package com.parse;

import java.util.List;

public class ParseQuery<T extends ParseObject> {
	private final String className;

	public ParseQuery(String className) {
		this.className = className;
	}

	public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
		return new ParseQuery<>(className);
	}

	public String getClassName() {
		return className;
	}

	@SuppressWarnings("unchecked")
	public void getInBackground(String objectId, GetCallback<T> callback) {
		T object = (T) ParseServer.get(className, objectId);
		callback.done(object, object == null ? new ParseException(ParseException.OBJECT_NOT_FOUND, "no results found for query") : null);
	}

	@SuppressWarnings("unchecked")
	public void findInBackground(FindCallback<T> callback) {
		// Every object of the class is given, while a Parse query returns at most 100 by default.
		callback.done((List<T>) ParseServer.find(className), null);
	}
}
