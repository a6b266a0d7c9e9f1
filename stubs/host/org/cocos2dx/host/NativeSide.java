/*
 * Stand-in for the game's native side (Cocos2d-x C++, not in this project): a Robolectric shadow
 * of XtremeActivity's static native methods. It records each call with its arguments, for the
 * tests to read, and prints it.
 */
package org.cocos2dx.host;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.livequery.SubscriptionHandling;

import net.welmenix.xtreme.XtremeActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Robolectric runs these bodies in place of XtremeActivity's static native methods when this
 * shadow is configured; each one only appends its name and arguments to calls and prints them, so
 * no call reaches native game code.
 */
@Implements(XtremeActivity.class)
public class NativeSide extends ShadowActivity {
	/** Each call: its name, then its arguments. */
	public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

	/** The arguments of each call of that name, in order. */
	public static List<Object[]> of(String name) {
		List<Object[]> found = new ArrayList<>();
		// Iterating a synchronized list needs the list's own lock held; without it, a record from
		// a background thread could throw ConcurrentModificationException partway through the
		// loop.
		synchronized(calls) {
			for(Object[] call : calls)
				if(call[0].equals(name))
					found.add(Arrays.copyOfRange(call, 1, call.length));
		}
		return found;
	}

	private static void record(Object... call) {
		calls.add(call);
		// deepToString prints array arguments, such as invite request ids or found objects, by
		// their contents rather than by identity.
		System.out.println("native " + call[0] + Arrays.deepToString(Arrays.copyOfRange(call, 1, call.length)));
	}

	@Implementation protected static void oneSignalCallbackRegisterForPushNotifications(String deviceId) { record("oneSignalCallbackRegisterForPushNotifications", deviceId); }
	@Implementation protected static void alertDialogCallback(long alertViewId, int buttonIndex, String value) { record("alertDialogCallback", alertViewId, buttonIndex, value); }
	@Implementation protected static void nativeOnCreate(XtremeActivity instance) { record("nativeOnCreate", instance); }
	@Implementation protected static void nativeOnDestroy() { record("nativeOnDestroy"); }
	@Implementation protected static void facebookCallbackRequestPermissions(boolean success, String error) { record("facebookCallbackRequestPermissions", success, error); }
	@Implementation protected static void facebookShareSuccess() { record("facebookShareSuccess"); }
	@Implementation protected static void facebookShareFailed(String error) { record("facebookShareFailed", error); }
	@Implementation protected static void facebookShareCancel() { record("facebookShareCancel"); }
	@Implementation protected static void facebookInviteSuccess(int callbackId, String[] requestIds) { record("facebookInviteSuccess", callbackId, requestIds); }
	@Implementation protected static void facebookInviteFailed(int callbackId, String error) { record("facebookInviteFailed", callbackId, error); }
	@Implementation protected static void facebookInviteCancel(int callbackId) { record("facebookInviteCancel", callbackId); }
	@Implementation protected static void parseCallbackLoginWithFacebook(int clueCallbackID, boolean wasSuccessful, ParseException error) { record("parseCallbackLoginWithFacebook", clueCallbackID, wasSuccessful, error); }
	@Implementation protected static void parseCallbackLogInAsGuest(int clueCallbackID, boolean wasSuccessful, ParseException error) { record("parseCallbackLogInAsGuest", clueCallbackID, wasSuccessful, error); }
	@Implementation protected static void parseCallbackBecome(int clueCallbackID, boolean wasSuccessful, ParseException error) { record("parseCallbackBecome", clueCallbackID, wasSuccessful, error); }
	@Implementation protected static void parseCallbackLinkUser(int clueCallbackID, boolean wasSuccessful, ParseException error) { record("parseCallbackLinkUser", clueCallbackID, wasSuccessful, error); }
	@Implementation protected static void parseCallbackSaveEventually(int clueCallbackID, boolean wasSuccessful, ParseException error) { record("parseCallbackSaveEventually", clueCallbackID, wasSuccessful, error); }
	@Implementation protected static void parseCallbackFetchInBackground(int clueCallbackID, ParseObject object, ParseException error) { record("parseCallbackFetchInBackground", clueCallbackID, object, error); }
	@Implementation protected static void parseCallbackGetObjectInBackgroundWithId(int requestID, ParseObject object, ParseException error) { record("parseCallbackGetObjectInBackgroundWithId", requestID, object, error); }
	@Implementation protected static void parseCallbackQueryCurrentUser(int requestID, ParseUser object, ParseException error) { record("parseCallbackQueryCurrentUser", requestID, object, error); }
	@Implementation protected static void parseCallbackFindObjects(int callbackId, ParseObject[] objects, ParseException error) { record("parseCallbackFindObjects", callbackId, objects, error); }
	@Implementation protected static void parseCallbackCallFunc(int callbackId, Object result, ParseException error) { record("parseCallbackCallFunc", callbackId, result, error); }
	@Implementation protected static void parselqCallbackAddCreateHandler(SubscriptionHandling<ParseObject> subscriptionHandling, int callbackId, ParseObject object) { record("parselqCallbackAddCreateHandler", subscriptionHandling, callbackId, object); }
	@Implementation protected static void parselqCallbackAddUpdateHandler(SubscriptionHandling<ParseObject> subscriptionHandling, int callbackId, ParseObject object) { record("parselqCallbackAddUpdateHandler", subscriptionHandling, callbackId, object); }
	@Implementation protected static void parselqCallbackAddDeleteHandler(SubscriptionHandling<ParseObject> subscriptionHandling, int callbackId, ParseObject object) { record("parselqCallbackAddDeleteHandler", subscriptionHandling, callbackId, object); }
	@Implementation protected static void awsCallbackDownloadProgress(int clueCallbackID, long bytesCurrent, long bytesTotal) { record("awsCallbackDownloadProgress", clueCallbackID, bytesCurrent, bytesTotal); }
	@Implementation protected static void awsCallbackDownloadSuccess(int clueCallbackID) { record("awsCallbackDownloadSuccess", clueCallbackID); }
	@Implementation protected static void awsCallbackDownloadError(int clueCallbackID, String error) { record("awsCallbackDownloadError", clueCallbackID, error); }
	@Implementation protected static void awsCallbackRemoteFileSize(int clueCallbackID, long size) { record("awsCallbackRemoteFileSize", clueCallbackID, size); }
	@Implementation protected static void setPushNotification(HashMap<String, Object> pushData, boolean fromLaunch) { record("setPushNotification", pushData, fromLaunch); }
	@Implementation protected static void setUrlData(HashMap<String, String> pushData) { record("setUrlData", pushData); }
	@Implementation protected static void videoCloseButtonClicked() { record("videoCloseButtonClicked"); }
	@Implementation protected static void callbackNetworkStatusChanged() { record("callbackNetworkStatusChanged"); }
	@Implementation protected static void deviceCallbackEmailSent() { record("deviceCallbackEmailSent"); }
	@Implementation protected static void rateAppRated() { record("rateAppRated"); }
}
