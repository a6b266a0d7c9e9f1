/*
 * Boots the game the way the launcher does and reads what it sent to native. launch clears the
 * recorded native calls and registers every content provider in the manifest. It then drives the
 * launcher activity through setup. The read helpers idle the main looper first, so callbacks
 * posted there are counted.
 */
package net.welmenix.tests;

import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import net.welmenix.xtreme.XtremeActivity;

import org.cocos2dx.host.NativeSide;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game as Android does, from the manifest's launcher intent, and reads the native side. */
final class Game {
	/**
	 * Resolves the manifest's launcher activity for this package into a start intent.
	 */
	static Intent launchIntent() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Android, not Robolectric, creates the manifest's content providers when the app starts. */
	@SuppressWarnings("unchecked")
	static ActivityController<XtremeActivity> launch(Intent intent) {
		// Each launch starts with an empty record, so a test that launches twice sees only the
		// latest launch's calls.
		NativeSide.calls.clear();
		try {
			Context app = RuntimeEnvironment.getApplication();
			for(ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
				Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
			// The activity class comes from the intent's component, so the manifest decides which
			// activity is launched.
			Class<XtremeActivity> launcher = (Class<XtremeActivity>) Class.forName(intent.getComponent().getClassName());
			// setup runs the activity through create, start and resume.
			return Robolectric.buildActivity(launcher, intent).setup();
		} catch(ReflectiveOperationException | PackageManager.NameNotFoundException e) {
			// A missing class or package fails the test instead of being declared by every caller.
			throw new AssertionError(e);
		}
	}

	static XtremeActivity start() {
		return launch(launchIntent()).get();
	}

	static void idle() {
		// Runs every task queued on the main looper so far.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<Object[]> nativeCalls(String name) {
		// Idling first delivers native calls that the activity posted but had not yet run.
		idle();
		return NativeSide.of(name);
	}

	/** The arguments of the last call of that name. */
	static Object[] last(String name) {
		List<Object[]> calls = nativeCalls(name);
		// A missing call fails with its name instead of an index error.
		if(calls.isEmpty())
			throw new AssertionError(name + " was not called");
		return calls.get(calls.size() - 1);
	}
}
