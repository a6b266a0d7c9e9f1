// Stand-in for OneSignal's notification click event.
package com.onesignal.notifications;

public interface INotificationClickEvent {
	INotification getNotification();
}
