// Stand-in for OneSignal's notification permission observer (named n as the game calls it).
package com.onesignal.notifications;

public interface n {
	void onNotificationPermissionChange(boolean granted);
}
