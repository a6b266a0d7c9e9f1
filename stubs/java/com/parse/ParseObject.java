// Stand-in for the Parse SDK's ParseObject, saved to and fetched from the in-memory ParseServer.
package com.parse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParseObject {
	private final String className;
	String objectId;
	final Map<String, Object> data = new LinkedHashMap<>();

	public ParseObject(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	public String getObjectId() {
		return objectId;
	}

	public Set<String> keySet() {
		return data.keySet();
	}

	public Object get(String key) {
		return data.get(key);
	}

	public void put(String key, Object value) {
		// This stores any value, null included, and leaves the type check to the save, while
		// Parse's put throws at once for a null or unstorable value.
		data.put(key, value);
	}

	public void addAllUnique(String key, Collection<?> values) {
		List<Object> list = data.containsKey(key) ? new ArrayList<>((Collection<?>) data.get(key)) : new ArrayList<>();
		for(Object value : values)
			if(!list.contains(value))
				list.add(value);
		data.put(key, list);
	}

	/** The server is always reachable here, so the save happens at once; a value it cannot store throws. */
	public void saveEventually(SaveCallback callback) {
		ParseServer.save(this);
		callback.done(null);
	}

	public void saveInBackground() {
		ParseServer.save(this);
	}

	@SuppressWarnings("unchecked")
	public <T extends ParseObject> void fetchInBackground(GetCallback<T> callback) {
		ParseObject stored = objectId == null ? null : ParseServer.get(className, objectId);
		if(stored == null) {
			callback.done(null, new ParseException(ParseException.OBJECT_NOT_FOUND, "Object not found."));
			return;
		}
		data.clear();
		data.putAll(stored.data);
		callback.done((T) this, null);
	}
}
