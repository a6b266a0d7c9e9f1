// Stand-in for Parse LiveQuery's client: its subscriptions live on the in-memory ParseServer.
package com.parse.livequery;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseServer;

import java.net.URI;

public class ParseLiveQueryClient {
	private final URI uri;

	private ParseLiveQueryClient(URI uri) {
		this.uri = uri;
	}

	public static class Factory {
		public static ParseLiveQueryClient getClient(URI uri) {
			// The URI is never connected to, while the real client opens a WebSocket there.
			return new ParseLiveQueryClient(uri);
		}
	}

	public <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
		SubscriptionHandling<T> handling = new SubscriptionHandling<>(query);
		ParseServer.subscribe(handling);
		return handling;
	}

	public <T extends ParseObject> void unsubscribe(ParseQuery<T> query) {
		ParseServer.unsubscribe(query);
	}
}
