// Stand-in for the Facebook SDK's app events logger: each event is logged (android.util.Log) with its values.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";
	private final String packageName;

	private AppEventsLogger(Context context) {
		packageName = context.getPackageName();
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger(context);
	}

	/**
	 * Only writes to the log, where the Facebook SDK queues the event and sends it to its servers.
	 */
	public void logEvent(String eventName) {
		Log.i(TAG, packageName + " event " + eventName);
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
		Log.i(TAG, packageName + " purchase " + purchaseAmount + " " + currency + " " + parameters);
	}
}
