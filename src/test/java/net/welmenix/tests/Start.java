/*
 * Launches the game from its launcher intent, with a link when one is given, then calls Game.idle.
 */
package net.welmenix.tests;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command runs it. It launches the game from the manifest's
 * launcher intent, with the link given in -Dstart.link, and the native side prints what reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Intent intent = Game.launchIntent();
		// An unset property falls back to the empty string, so the intent keeps no data.
		String link = System.getProperty("start.link", "");
		if(!link.isEmpty())
			intent.setData(Uri.parse(link));
		Game.launch(intent);
		Game.idle();
	}
}
