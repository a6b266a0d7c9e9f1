/*
 * Stand-in for the Flurry analytics agent (named e.c.a.b as the game calls it): a is its session
 * builder, d() logs an event (timed or not), c() ends a timed event. Each call is logged
 * (android.util.Log) with its values.
 */
package e.c.a;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class b {
	private static final String TAG = "Flurry";
	private static final Set<String> timedEvents = new HashSet<>();

	public static final class a {
		private final Map<String, Object> settings = new LinkedHashMap<>();

		public a b(boolean value) {
			settings.put("b", value);
			return this;
		}

		public a c(long value) {
			settings.put("c", value);
			return this;
		}

		public a d(boolean value) {
			settings.put("d", value);
			return this;
		}

		public a e(int value) {
			settings.put("e", value);
			return this;
		}

		public void a(Context context, String apiKey) {
			Log.i(TAG, "session " + apiKey + " for " + context.getPackageName() + " " + settings);
		}
	}

	public static synchronized void d(String eventName, Map<String, String> params, boolean timed) {
		if(timed)
			timedEvents.add(eventName);
		Log.i(TAG, (timed ? "timed event " : "event ") + eventName + " " + params);
	}

	public static synchronized void c(String eventName, Map<String, String> params) {
		Log.i(TAG, (timedEvents.remove(eventName) ? "end timed event " : "end of no timed event ") + eventName + " " + params);
	}
}
