/*
 * Stand-in for the OneSignal push SDK (named e.g.c_2 as the game calls it): a() gives its
 * notifications, d() its user, h() logs in an external user id. Asking for permission grants it
 * and tells the observers; the push subscription's id is made once and it is opted in while
 * permission is granted. open() is a push that the user taps, handed to the click listeners.
 * Each call is logged (android.util.Log).
 */
package e.g;

import android.util.Log;

import com.onesignal.notifications.INotificationClickListener;
import com.onesignal.notifications.n;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class c_2 {
	private static final String TAG = "OneSignal";
	private static final Notifications notifications = new Notifications();
	private static final User user = new User();

	public static Notifications a() {
		return notifications;
	}

	public static User d() {
		return user;
	}

	public static void h(String externalId) {
		Log.i(TAG, "login " + externalId);
	}

	public static final class Notifications {
		private final List<n> permissionObservers = new ArrayList<>();
		private final List<INotificationClickListener> clickListeners = new ArrayList<>();
		private boolean permission;

		public void addPermissionObserver(n observer) {
			permissionObservers.add(observer);
		}

		public void addClickListener(INotificationClickListener listener) {
			clickListeners.add(listener);
		}

		/**
		 * The continuation and fallbackToSettings are ignored here, while OneSignal resumes the
		 * continuation with the answer and may open the settings.
		 */
		public void requestPermission(boolean fallbackToSettings, a continuation) {
			Log.i(TAG, "permission asked");
			if(!permission) {
				permission = true;
				for(n observer : new ArrayList<>(permissionObservers))
					observer.onNotificationPermissionChange(true);
			}
		}

		public void open(JSONObject additionalData) {
			Log.i(TAG, "opened " + additionalData);
			for(INotificationClickListener listener : new ArrayList<>(clickListeners))
				listener.onClick(() -> () -> additionalData);
		}
	}

	public static final class User {
		private final PushSubscription pushSubscription = new PushSubscription();

		public PushSubscription getPushSubscription() {
			return pushSubscription;
		}

		public void addEmail(String email) {
			Log.i(TAG, "email " + email);
		}
	}

	public static final class PushSubscription {
		private String id;

		public synchronized String getId() {
			if(id == null)
				id = UUID.randomUUID().toString();
			return id;
		}

		public boolean getOptedIn() {
			return notifications.permission;
		}
	}
}
