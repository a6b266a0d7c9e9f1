// Stand-in for the Facebook SDK's entry point; FacebookInitProvider initializes it when the app starts.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	public static final String VERSION = "stand-in-1.0";
	private static Context applicationContext;

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}

	public static synchronized boolean isInitialized() {
		return applicationContext != null;
	}

	/**
	 * Always returns the fixed VERSION string, not the build's real SDK version.
	 */
	public static String getSdkVersion() {
		return VERSION;
	}
}
