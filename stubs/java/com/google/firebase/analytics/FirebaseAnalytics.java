// Stand-in for Firebase Analytics (a() logs an event, b() sets default event parameters): each call is logged (android.util.Log).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
	private static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics instance;
	private Bundle defaultParameters = new Bundle();

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if(instance == null)
			instance = new FirebaseAnalytics();
		return instance;
	}

	public void a(String name, Bundle params) {
		Bundle event = new Bundle(defaultParameters);
		event.putAll(params);
		Log.i(TAG, "event " + name + " " + event);
	}

	public void b(Bundle params) {
		defaultParameters = new Bundle(params);
		Log.i(TAG, "default parameters " + params);
	}
}
