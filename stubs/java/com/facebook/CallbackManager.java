// Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the callback registered for its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	void registerCallback(int requestCode, Callback callback);

	interface Callback {
		void onActivityResult(int resultCode, Intent data);
	}

	class Factory {
		public static CallbackManager create() {
			final Map<Integer, Callback> callbacks = new HashMap<>();
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					Callback callback = callbacks.get(requestCode);
					if(callback != null)
						callback.onActivityResult(resultCode, data);
					// Gives true whenever a callback is registered for the code, whatever that
					// callback does with the result.
					return callback != null;
				}

				@Override
				public void registerCallback(int requestCode, Callback callback) {
					callbacks.put(requestCode, callback);
				}
			};
		}
	}
}
