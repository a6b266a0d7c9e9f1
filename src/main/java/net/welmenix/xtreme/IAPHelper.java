/*
 * A process-wide singleton that keeps the activity for purchase handling. The activity has a
 * lifecycle hook for resume.
 */
package net.welmenix.xtreme;

import android.app.Activity;

/**
 * Holds the activity for the in-app purchases, which the native side drives.
 */
public class IAPHelper {
	/**
	 * Created lazily on first getInstance. The synchronized accessor keeps concurrent first calls
	 * from making two instances.
	 */
	private static IAPHelper instance;
	private Activity activity;

	public static synchronized IAPHelper getInstance() {
		if(instance == null)
			instance = new IAPHelper();
		return instance;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void onResume() {
	}
}
