/*
 * A process-wide singleton that keeps the activity for sign-in and is given the activity results.
 */
package net.welmenix.xtreme;

import android.app.Activity;
import android.content.Intent;

/**
 * Holds the activity for the sign-in, which gets the activity results that no other part claims.
 */
public class SignInHelper {
	private static SignInHelper instance;
	private Activity activity;

	/**
	 * Created lazily on first access. The synchronized method keeps racing first calls down to one
	 * instance.
	 */
	public static synchronized SignInHelper getInstance() {
		if(instance == null)
			instance = new SignInHelper();
		return instance;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
