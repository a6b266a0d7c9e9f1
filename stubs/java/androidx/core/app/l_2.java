/*
 * Stand-in for AndroidX's NotificationManagerCompat (named l_2 as the game calls it): d(context)
 * gives it, a() tells whether the user lets the app post notifications, as the framework's
 * NotificationManager says.
 */
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public final class l_2 {
	private final NotificationManager manager;

	private l_2(Context context) {
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static l_2 d(Context context) {
		return new l_2(context);
	}

	public boolean a() {
		return manager.areNotificationsEnabled();
	}
}
