/*
 * Checks the activity's AWS bridge against a local S3 server that serves a temporary folder. Each
 * test starts the game, which clears the recorded native calls. It then calls an aws_ method and
 * polls those calls until the matching callback appears. Downloads also need the SDK's transfer
 * service started by hand before they run.
 */
package net.welmenix.tests;

import android.content.Context;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

import net.welmenix.xtreme.XtremeActivity;

import org.cocos2dx.host.NativeSide;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import s3server.S3Server;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AwsTest {
	/**
	 * 20000 bytes. The remote size and the final progress numbers below are expected to match this
	 * length.
	 */
	private final byte[] level = new byte[20000];
	private S3Server server;
	private AmazonS3Client s3;
	private XtremeActivity game;

	@Before
	public void startServer() throws Exception {
		File folder = Files.createTempDirectory("s3").toFile();
		new File(folder, "levels").mkdir();
		// One non-zero byte makes the content check prove that real bytes arrived, not just a
		// zero-filled file of the right size.
		level[7] = 42;
		Files.write(new File(folder, "levels/level1.bin").toPath(), level);
		server = new S3Server(folder);
		// The local server accepts any credentials; these only let the client sign its requests.
		s3 = new AmazonS3Client(new BasicAWSCredentials("key", "secret"));
		s3.setEndpoint(server.endpoint());
		// Path-style access puts the bucket "levels" in the URL path instead of the host name,
		// which a local endpoint cannot resolve.
		s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
		game = Game.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Waits, running the main looper, until native gets one of these calls. */
	private static List<Object[]> await(String... names) throws InterruptedException {
		// Polls at most 500 times, 20 ms apart, so it gives up after about 10 s. Each check idles
		// the main looper, which delivers posted callbacks.
		for(int i = 0; i < 500; i++) {
			// Names are checked in order. The first one with any recorded calls is returned, so
			// passing both success and error lets a failure show up as a wrong value rather than a
			// timeout.
			for(String name : names)
				if(!Game.nativeCalls(name).isEmpty())
					return Game.nativeCalls(name);
			Thread.sleep(20);
		}
		throw new AssertionError("no " + String.join(" or ", names));
	}

	private int download(String key, File target) {
		Context app = RuntimeEnvironment.getApplication();
		// Transfer id 2 is echoed as the first argument of every download callback. The returned
		// value is the SDK's own transfer id.
		int id = game.aws_DownloadFile(2, new TransferUtility(s3, app), "levels", key, target.getPath());
		// Android starts the transfer service that the SDK asks for; Robolectric leaves that to the host.
		Robolectric.buildService(TransferService.class, shadowOf((android.app.Application) app).getNextStartedService()).create().startCommand(0, 1);
		return id;
	}

	@Test
	public void remoteFileSizeComesFromTheServer() throws Exception {
		// Request id 1 comes back with the object's byte length as a long: {1, 20000L}.
		game.aws_remoteFileSize(1, s3, game, "levels", "level1.bin");
		assertArrayEquals(new Object[] { 1, 20000L }, await("awsCallbackRemoteFileSize").get(0));
		// Clearing keeps the first answer from satisfying the next await.
		NativeSide.calls.clear();
		// A missing key reports size -1 rather than an error callback.
		game.aws_remoteFileSize(3, s3, game, "levels", "missing.bin");
		assertArrayEquals(new Object[] { 3, -1L }, await("awsCallbackRemoteFileSize").get(0));
	}

	@Test
	public void downloadWritesTheFileAndReportsProgress() throws Exception {
		File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "level1.bin");
		// A negative id would mean the transfer was never created.
		assertTrue(download("level1.bin", target) >= 0);
		assertArrayEquals(new Object[] { 2 }, await("awsCallbackDownloadSuccess", "awsCallbackDownloadError").get(0));
		assertArrayEquals(level, Files.readAllBytes(target.toPath()));
		List<Object[]> progress = Game.nativeCalls("awsCallbackDownloadProgress");
		// The last progress report shows everything transferred: id 2, 20000 of 20000 bytes.
		assertArrayEquals(new Object[] { 2, 20000L, 20000L }, progress.get(progress.size() - 1));
	}

	@Test
	public void downloadOfAMissingKeyReportsAnError() throws Exception {
		download("missing.bin", new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.bin"));
		// Either callback is accepted by await. The check on success below is what shows that only
		// the error fired, carrying id 2.
		assertEquals(2, await("awsCallbackDownloadError", "awsCallbackDownloadSuccess").get(0)[0]);
		assertTrue(Game.nativeCalls("awsCallbackDownloadSuccess").isEmpty());
	}
}
