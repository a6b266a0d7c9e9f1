/*
 * Stand-in for the game's Parse server, in memory, behind the com.parse stand-ins: objects by class
 * and id, users' session tokens, the cloud functions that the server side defines, and the
 * live-query subscriptions that its saves and deletes fire. Callbacks run at once.
 */
package com.parse;

import com.parse.livequery.SubscriptionHandling;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public final class ParseServer {
	private static final Map<String, Map<String, Object>> objects = new HashMap<>();
	private static final Map<String, String> sessions = new HashMap<>();
	private static final Map<String, Function<Map<String, ?>, Object>> functions = new HashMap<>();
	private static final List<SubscriptionHandling<?>> subscriptions = new ArrayList<>();

	/** The server side defines a cloud function; one that throws answers a script error. */
	public static synchronized void define(String name, Function<Map<String, ?>, Object> function) {
		functions.put(name, function);
	}

	/** The server side deletes an object, which its subscribers hear of. */
	public static synchronized void delete(String className, String objectId) {
		Map<String, Object> data = objects.remove(className + "/" + objectId);
		if(data != null)
			fire(SubscriptionHandling.Event.DELETE, load(className, objectId, data));
	}

	/** Signs the user in: the server opens a session for it and it becomes the current user. */
	public static synchronized void logIn(ParseUser user) {
		String token = "r:" + UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, user.getObjectId());
		ParseUser.setCurrentUser(user, token);
	}

	public static synchronized void subscribe(SubscriptionHandling<?> handling) {
		subscriptions.add(handling);
	}

	public static synchronized void unsubscribe(ParseQuery<?> query) {
		subscriptions.removeIf(handling -> handling.getQuery() == query);
	}

	static synchronized void save(ParseObject object) {
		check(object.data.values());
		boolean created = object.objectId == null || !objects.containsKey(object.getClassName() + "/" + object.objectId);
		if(object.objectId == null)
			object.objectId = UUID.randomUUID().toString().substring(0, 10);
		// Only the fields as given are stored, without the createdAt and updatedAt that Parse
		// Server adds to each object.
		objects.put(object.getClassName() + "/" + object.objectId, new HashMap<>(object.data));
		fire(created ? SubscriptionHandling.Event.CREATE : SubscriptionHandling.Event.UPDATE, get(object.getClassName(), object.objectId));
	}

	static synchronized ParseObject get(String className, String objectId) {
		Map<String, Object> data = objects.get(className + "/" + objectId);
		return data == null ? null : load(className, objectId, data);
	}

	static synchronized List<ParseObject> find(String className) {
		List<ParseObject> found = new ArrayList<>();
		for(Map.Entry<String, Map<String, Object>> entry : objects.entrySet())
			if(entry.getKey().startsWith(className + "/"))
				found.add(load(className, entry.getKey().substring(className.length() + 1), entry.getValue()));
		return found;
	}

	static synchronized ParseUser userForSession(String sessionToken) {
		String userId = sessions.get(sessionToken);
		return userId == null ? null : (ParseUser) get("_User", userId);
	}

	static Object call(String name, Map<String, ?> params) throws ParseException {
		Function<Map<String, ?>, Object> function;
		synchronized(ParseServer.class) {
			function = functions.get(name);
		}
		if(function == null)
			throw new ParseException(ParseException.SCRIPT_ERROR, "Invalid function: \"" + name + "\"");
		try {
			return function.apply(params);
		} catch(RuntimeException e) {
			throw new ParseException(ParseException.SCRIPT_ERROR, e.getMessage(), e);
		}
	}

	private static ParseObject load(String className, String objectId, Map<String, Object> data) {
		ParseObject object = className.equals("_User") ? new ParseUser()
				: className.equals("_Installation") ? new ParseInstallation() : new ParseObject(className);
		object.objectId = objectId;
		object.data.putAll(data);
		return object;
	}

	private static void fire(SubscriptionHandling.Event event, ParseObject object) {
		for(SubscriptionHandling<?> handling : new ArrayList<>(subscriptions))
			if(handling.getQuery().getClassName().equals(object.getClassName()))
				handling.fire(event, object);
	}

	/** Only what Parse can store as JSON is saved; anything else is refused at once. */
	private static void check(Collection<?> values) {
		for(Object value : values) {
			if(value instanceof Map)
				check(((Map<?, ?>) value).values());
			else if(value instanceof Collection)
				check((Collection<?>) value);
			else if(!(value == null || value instanceof String || value instanceof Number || value instanceof Boolean
					|| value instanceof Date || value instanceof byte[] || value instanceof ParseObject
					|| value instanceof JSONObject || value instanceof JSONArray))
				throw new IllegalArgumentException("invalid type for value: " + value.getClass());
		}
	}
}
