/*
 * Exercises the activity's device features under Robolectric, including notifications, mail, alert
 * dialogs, the activity indicator, the video close button, reachability, QR codes and file
 * helpers. Each test starts a fresh game. Results that the activity posts to the main looper are
 * made visible by idling it. Calls meant for native are read back through Game.nativeCalls, which
 * idles first.
 */
package net.welmenix.tests;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.welmenix.xtreme.XtremeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	@Test
	public void scheduledNotificationIsPostedAndCancelled() throws Exception {
		XtremeActivity game = Game.start();
		// Delay is in seconds (90.9). The channel index is 1.
		game.scheduleNotificationWithMessage("Come back!", 90.9f, "", 1);
		ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// Only requires the trigger to be within a second of now + 90 s, so whether the fractional
		// 0.9 s is kept is not pinned down.
		assertEquals(ShadowSystem.currentTimeMillis() + 90000, alarm.getTriggerAtMs(), 1000);
		// Firing the alarm's PendingIntent by hand delivers the broadcast to
		// LocalNotificationReceiver once the looper is idled.
		alarm.operation.send();
		Game.idle();
		NotificationManager manager = game.getSystemService(NotificationManager.class);
		Notification posted = shadowOf(manager).getAllNotifications().get(0);
		// Channel index 1 resolves through notificationChannelIds to the promotions channel.
		assertEquals(XtremeActivity.NOTIF_CHANNEL_PROMOTIONS, posted.getChannelId());
		assertEquals("Come back!", posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(XtremeActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

		// Cancelling has to clear both the pending alarm and notifications that were already
		// posted.
		game.cancelAllNotifications();
		assertNull(alarms.peekNextScheduledAlarm());
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void mailGoesOutWithItsAttachmentAndComesBackOnce() throws Exception {
		XtremeActivity game = Game.start();
		Intent mail = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
		// Mail is available only when something resolves ACTION_SEND with type message/rfc822. The
		// same resolution rule applies to canOpenURL with ACTION_VIEW.
		assertFalse(game.canSendMail());
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(mail, new ResolveInfo());
		assertTrue(game.canSendMail());
		assertFalse(game.canOpenURL("https://example.com"));
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com")), new ResolveInfo());
		assertTrue(game.canOpenURL("https://example.com"));

		File picture = File.createTempFile("shot", ".jpg");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		// With the HTML flag true, the body is converted from markup, so "<b>Top</b>" arrives as
		// the text "Top". The trim absorbs trailing whitespace from the conversion.
		game.sendEmail(new String[] { "a@example.com" }, "Score", "<b>Top</b>", picture.getPath(), true);
		ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
		// Request code 7001 is how the activity recognises the chooser's result later.
		assertEquals(7001, chooser.requestCode);
		Intent sent = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "a@example.com" }, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Top", sent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
		Uri attachment = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// The picture is exposed under the fixed name Xtreme.jpg through the provider authority,
		// whatever the temporary file was called.
		assertEquals("content://net.welmenix.xtremeanimals.provider/Xtreme.jpg", attachment.toString());
		byte[] read = new byte[4];
		// Reading through the resolver gives exactly the picture's 3 bytes. The fourth slot of the
		// buffer stays 0.
		assertEquals(3, game.getContentResolver().openInputStream(attachment).read(read));
		assertArrayEquals(new byte[] { 1, 2, 3, 0 }, read);
		// The result arrives twice, but native hears about the sent mail only once.
		shadowOf(game).receiveResult(chooser.intent, 0, null);
		shadowOf(game).receiveResult(chooser.intent, 0, null);
		assertEquals(1, Game.nativeCalls("deviceCallbackEmailSent").size());

		// With the flag false the body is sent as raw text. An empty attachment path adds no
		// stream extra.
		game.sendEmail(new String[] { "a@example.com" }, "Hi", "<b>plain</b>", "", false);
		sent = shadowOf(game).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("<b>plain</b>", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(sent.hasExtra(Intent.EXTRA_STREAM));
	}

	private static AlertDialog alert(XtremeActivity game, String... buttons) {
		// Button count is the array length. The flag is true only for three buttons, and the test
		// below checks that the three-button case shows an email-address text field.
		game.showAlertDialog(buttons.length, "Title", "Message", buttons, buttons.length == 3, "mail", 1);
		Game.idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void alertButtonsReportTheirIndexAndText() {
		XtremeActivity game = Game.start();
		alert(game, "OK").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		alert(game, "No", "Yes").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		alert(game, "No", "Yes").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog three = alert(game, "No", "Later", "Yes");
		EditText field = (EditText) shadowOf(three).getView();
		assertEquals(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, field.getInputType());
		field.setText("me@example.com");
		three.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Game.idle();
		// Each callback is [button count, pressed index, text]: OK alone gives [1,0,""], No/Yes
		// gives index 0 for negative and 1 for positive, and the neutral middle of three gives 1
		// with the typed address.
		assertEquals(Arrays.asList("[1, 0, ]", "[2, 0, ]", "[2, 1, ]", "[3, 1, me@example.com]"),
				Game.nativeCalls("alertDialogCallback").stream().map(Arrays::toString).collect(java.util.stream.Collectors.toList()));
	}

	@Test
	public void indicatorAndVideoCloseButtonShowAndGo() {
		XtremeActivity game = Game.start();
		game.ActivityIndicator_create(0, 0);
		game.ActivityIndicator_startAnimating();
		Game.idle();
		Dialog indicator = ShadowDialog.getLatestDialog();
		assertTrue(indicator.isShowing());
		// The indicator is a dialog whose content view holds a ProgressBar.
		assertTrue(((FrameLayout) indicator.findViewById(android.R.id.content)).getChildAt(0) instanceof android.widget.ProgressBar);
		game.ActivityIndicator_stopAnimating();
		Game.idle();
		assertFalse(indicator.isShowing());

		game.video_addCloseButton();
		Game.idle();
		// The close button is added as the last child of the activity's frame layout.
		FrameLayout layout = ReflectionHelpers.getField(game, "mFrameLayout");
		ImageButton close = (ImageButton) layout.getChildAt(layout.getChildCount() - 1);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) close.getLayoutParams();
		assertEquals(android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT, params.gravity);
		// Pinned bottom-right, with a bottom margin of 20% of the button drawable's intrinsic
		// height.
		assertEquals((int) (close.getBackground().getIntrinsicHeight() * 0.2), params.bottomMargin);
		assertTrue(params.rightMargin > 0);
		close.performClick();
		assertEquals(1, Game.nativeCalls("videoCloseButtonClicked").size());
		game.video_removeCloseButton();
		Game.idle();
		// Removing detaches the button from its parent.
		assertNull(close.getParent());
	}

	@Test
	public void reachabilityFollowsTheNetwork() {
		XtremeActivity game = Game.start();
		ConnectivityManager connectivity = game.getSystemService(ConnectivityManager.class);
		// Status codes as the test drives them: 0 when no network is known, 1 for Wi-Fi, 2 for a
		// network without Wi-Fi transport.
		assertEquals(0, game.getReachabilityStatus());
		game.startReachabilityNotifier();
		ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
		Network network = connectivity.getActiveNetwork();
		NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
		shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
		shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
		callback.onAvailable(network);
		assertEquals(1, game.getReachabilityStatus());
		// No callback fires here, yet the status changes, so it is read from the current
		// capabilities on each call.
		shadowOf(connectivity).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance());
		assertEquals(2, game.getReachabilityStatus());
		callback.onLost(network);
		assertEquals(0, game.getReachabilityStatus());
		// Registering reports the network that is up, then each change.
		assertEquals(3, Game.nativeCalls("callbackNetworkStatusChanged").size());
		// Stopping unregisters the network callback.
		game.stopReachabilityNotifier();
		assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
	}

	@Test
	public void qrFilesAndIds() throws Exception {
		XtremeActivity game = Game.start();
		// Returns width×height booleans in row-major order, so pixel (x, y) is at y*40+x. The loop
		// compares every module with ZXing's own encoding.
		boolean[] pixels = game.qr_generateQR("https://example.com", 40, 30);
		BitMatrix matrix = new QRCodeWriter().encode("https://example.com", BarcodeFormat.QR_CODE, 40, 30);
		for(int y = 0; y < 30; y++)
			for(int x = 0; x < 40; x++)
				assertEquals(matrix.get(x, y), pixels[y * 40 + x]);
		char[] tooLong = new char[8000];
		Arrays.fill(tooLong, 'x');
		// 8000 characters exceed QR capacity. Instead of throwing, the call returns an all-false
		// array of 20×20 = 400.
		boolean[] failed = game.qr_generateQR(new String(tooLong), 20, 20);
		assertEquals(400, failed.length);
		for(boolean pixel : failed)
			assertFalse(pixel);

		File folder = Files.createTempDirectory("saves").toFile();
		new File(folder, "a.sav").createNewFile();
		File b = new File(folder, "b.sav");
		b.createNewFile();
		b.setLastModified(1234000);
		// Returns bare file names, in no guaranteed order, hence the sort.
		String[] names = game.getFolderContent(folder.getPath());
		Arrays.sort(names);
		assertArrayEquals(new String[] { "a.sav", "b.sav" }, names);
		// A folder that does not exist yields an empty array, not null.
		assertEquals(0, game.getFolderContent(folder.getPath() + "/missing").length);
		// The modification time comes back in milliseconds, as set. A missing file gives 0.
		assertEquals(1234000, game.getFileModificationDate(b.getPath()));
		assertEquals(0, game.getFileModificationDate(folder.getPath() + "/missing"));
		// Each call yields a new, parseable UUID.
		assertNotEquals(UUID.fromString(game.generateUUID()), UUID.fromString(game.generateUUID()));
	}
}
