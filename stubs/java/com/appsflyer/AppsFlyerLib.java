/*
 * Stand-in for the AppsFlyer attribution SDK: each call is logged (android.util.Log) with its
 * values. While it waits for a customer user id, events are held and sent once the id is set.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyer";
	private static final AppsFlyerLib instance = new AppsFlyerLib();
	private final List<String> held = new ArrayList<>();
	private boolean waitForCustomerUserId;
	private String devKey;
	private String customerUserId;

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public synchronized void waitForCustomerUserId(boolean wait) {
		waitForCustomerUserId = wait;
	}

	/**
	 * The listener is never called in this stub, unlike the AppsFlyer SDK, which reports
	 * conversion data to it.
	 */
	public synchronized void init(String devKey, AppsFlyerConversionListener listener, Context context) {
		this.devKey = devKey;
		Log.i(TAG, "init " + devKey);
	}

	public void start(Context context) {
		send("launch");
	}

	public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
		send("event " + eventName + " " + eventValues);
	}

	public synchronized void setCustomerIdAndLogSession(String customerUserId, Context context) {
		this.customerUserId = customerUserId;
		Log.i(TAG, "customer user id " + customerUserId);
		send("session");
		for(String data : held)
			send(data);
		held.clear();
	}

	public void validateAndLogInAppPurchase(Context context, String publicKey, String signature, String purchaseData, String price, String currency, Map<String, String> additionalParameters) {
		send("validate purchase " + purchaseData + " " + signature + " " + price + " " + currency + " key " + publicKey);
	}

	private synchronized void send(String data) {
		if(waitForCustomerUserId && customerUserId == null)
			held.add(data);
		else
			Log.i(TAG, "sent " + data + " (dev key " + devKey + ", customer " + customerUserId + ")");
	}
}
