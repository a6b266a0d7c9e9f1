// Stand-in for OneSignal's notification: only its additional data is read.
package com.onesignal.notifications;

import org.json.JSONObject;

public interface INotification {
	JSONObject getAdditionalData();
}
