// Stand-in for Firebase Crashlytics: each call is logged (android.util.Log).
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
	private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

	public static FirebaseCrashlytics getInstance() {
		return instance;
	}

	public void setUserId(String identifier) {
		Log.i("Crashlytics", "user id " + identifier);
	}
}
