/*
 * Turns a scheduled-notification broadcast into a posted notification. The intent's "message"
 * extra becomes the text and its "channel" index picks the channel. The title is the app label,
 * and the notification cancels itself when tapped.
 */
package net.welmenix.xtreme;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the alarm that scheduleNotificationWithMessage sets and posts its message on the
 * channel it names. Tapping the notification opens the game.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		Intent openIntent = new Intent(context, XtremeActivity.class);
		// Request code 0 with FLAG_IMMUTABLE. Every notification shares one launch PendingIntent
		// for the activity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()))
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		// Notification channels exist only from API 26. The channel index defaults to 0, and it
		// must fall inside notificationChannelIds or the array lookup throws.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			builder.setChannelId(XtremeActivity.notificationChannelIds[intent.getIntExtra("channel", 0)]);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id comes from the text's hash, so posting the same message again replaces the
		// earlier notification rather than adding a second one.
		notificationManager.notify(message.hashCode(), builder.build());
	}
}
