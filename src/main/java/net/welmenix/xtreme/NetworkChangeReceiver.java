/*
 * Forwards each connectivity broadcast to the activity as one network-status change.
 */
package net.welmenix.xtreme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Below API 24 the system announces network changes with this broadcast; the activity passes them
 * to native while its reachability notifier runs.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's extras are never read. Every delivery counts as a change, and the current
		// state is read elsewhere.
		XtremeActivity.networkStatusChanged();
	}
}
