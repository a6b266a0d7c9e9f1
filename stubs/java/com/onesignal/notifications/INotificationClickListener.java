// Stand-in for OneSignal's notification click listener.
package com.onesignal.notifications;

public interface INotificationClickListener {
	void onClick(INotificationClickEvent event);
}
