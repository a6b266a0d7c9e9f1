// Stand-in for Parse LiveQuery's SubscriptionHandling: the events that the in-memory ParseServer fires for one query.
package com.parse.livequery;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SubscriptionHandling<T extends ParseObject> {
	/**
	 * There are only three kinds here, while Parse LiveQuery also has ENTER and LEAVE.
	 */
	public enum Event { CREATE, UPDATE, DELETE }

	public interface HandleEventCallback<T extends ParseObject> {
		void onEvent(ParseQuery<T> query, T object);
	}

	private final ParseQuery<T> query;
	private final Map<Event, List<HandleEventCallback<T>>> callbacks = new EnumMap<>(Event.class);

	public SubscriptionHandling(ParseQuery<T> query) {
		this.query = query;
	}

	public ParseQuery<T> getQuery() {
		return query;
	}

	public SubscriptionHandling<T> handleEvent(Event event, HandleEventCallback<T> callback) {
		callbacks.computeIfAbsent(event, e -> new ArrayList<>()).add(callback);
		return this;
	}

	@SuppressWarnings("unchecked")
	public void fire(Event event, ParseObject object) {
		for(HandleEventCallback<T> callback : callbacks.getOrDefault(event, new ArrayList<>()))
			callback.onEvent(query, (T) object);
	}
}
