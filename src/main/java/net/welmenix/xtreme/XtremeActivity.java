/*
 * Connects the game's native code to Android and to the analytics, login, push, cloud storage,
 * sharing and review libraries the game uses. Native code calls the public methods here, and
 * results come back through the static native callbacks, most of which carry the callback id that
 * native passed in with the request. onCreate sets up the helpers and fields and calls
 * nativeOnCreate last. onStart hands any launch push or URL data to native, and onActivityResult
 * routes returned activities to the mail, Facebook or sign-in handlers by request code. Static
 * state (the running flag, pending OneSignal data, the live query client and the reachability
 * flags) outlives a single instance, and some features need a setup call first, such as
 * parselq_Init before subscribing or ActivityIndicator_create before showing the indicator.
 */
package net.welmenix.xtreme;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteFullException;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.l_2;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3Client;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.notifications.INotificationClickEvent;
import com.onesignal.notifications.INotificationClickListener;
import com.onesignal.notifications.n;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.boltsinternal.Task;
import com.parse.facebook.ParseFacebookUtils;
import com.parse.livequery.ParseLiveQueryClient;
import com.parse.livequery.SubscriptionHandling;

import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.WriterException;
import e.g.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class XtremeActivity extends Cocos2dxActivity {

	public static final String NOTIF_CHANNEL_COLLECTABLE = "net.welmenix.xtreme.notifications.collectable";
	public static final String NOTIF_CHANNEL_PROMOTIONS = "net.welmenix.xtreme.notifications.promotions";
	public static final String NOTIF_CHANNEL_NEWS = "net.welmenix.xtreme.notifications.news";

	/**
	 * Index-aligned with the names and descriptions arrays in createNotificationChannels: entry i
	 * of each array describes the same channel.
	 */
	public static String[] notificationChannelIds = new String[] { NOTIF_CHANNEL_COLLECTABLE, NOTIF_CHANNEL_PROMOTIONS, NOTIF_CHANNEL_NEWS };

	/**
	 * The request codes 7001, 7002 and 7003 are distinct, which is what lets onActivityResult tell
	 * the mail, share and invite results apart.
	 */
	private final int SEND_MAIL_REQUEST = 7001;

	/**
	 * Name of the preferences file that remembers scheduled alarms; each key is a request code
	 * written as a decimal string, and each value is true.
	 */
	private static final String SCHEDULED_NOTIFICATIONS = "scheduledNotifications";

	/**
	 * True from the moment sendEmail starts the chooser until its result arrives; a
	 * SEND_MAIL_REQUEST result is consumed here only while this is set.
	 */
	private boolean waitingMail;
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Static, so receivers and listeners can check it without an instance; it is true between
	 * onResume and onPause.
	 */
	private static boolean running = false;

	private String appName;
	private String deviceId;
	private SignInHelper signInHelper;
	private IAPHelper iapHelper;
	private AppEventsLogger logger = null;
	private CallbackManager fbCallbackManager;
	private int versionCode;
	private String versionName;
	private final int FB_SHARE_REQUEST = 7002;
	private final int FB_INVITE_REQUEST = 7003;

	private ImageButton videoCloseButton = null;

	/**
	 * Only the pre-API-24 reachability path reads this flag, through networkStatusChanged;
	 * onCreate resets it to false.
	 */
	private static boolean sNotifyNetworkStatusChanged;

	/**
	 * Static so it survives the instance: onDestroy records whether a network callback was live,
	 * and the next onCreate starts the notifier again if so.
	 */
	private static boolean startReachabilityNotifierOnCreate = false;

	/**
	 * Written only by the network callback that startReachabilityNotifier registers; until that
	 * callback has fired it stays false.
	 */
	private boolean isNetworkConnected;

	/**
	 * Non-null only while a callback is registered; stopReachabilityNotifier clears it, and
	 * onDestroy reads it to decide whether to restart on the next create.
	 */
	private ConnectivityManager.NetworkCallback networkCallback;

	/**
	 * Static and shared by all instances; it stays null until parselq_Init succeeds, and
	 * parselq_Subscribe and parselq_Unsubscribe dereference it.
	 */
	private static ParseLiveQueryClient parseLiveQueryClient;

	/**
	 * Holds the data of a OneSignal push tapped while the game was not running, until
	 * readParameters hands it to native and clears it.
	 */
	public static HashMap<String, Object> oneSignalPushData = null;

	/**
	 * Only API 26 and later have channels, so older versions skip all of this. Creating a channel
	 * whose id already exists does not fail, which lets this run on every onCreate.
	 */
	private void createNotificationChannels(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String[] notificationChannelNames = new String[] { "Collectable Items", "Promotions", "News" };
			String[] notificationChannelDescriptions = new String[] { "", "", "" };

			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			for(int i=0; i<notificationChannelIds.length; i++) {
				NotificationChannel channel = new NotificationChannel(notificationChannelIds[i], notificationChannelNames[i], importance);
				channel.setDescription(notificationChannelDescriptions[i]);
				NotificationManager notificationManager = getSystemService(NotificationManager.class);
				notificationManager.createNotificationChannel(channel);
			}
		}
	}

	/**
	 * Creates the logger lazily, and only once the Facebook SDK reports it is initialized; until
	 * then it returns false and callers drop their events.
	 */
	private boolean checkFBLogger(){
		if(logger == null) {
			if(FacebookSdk.isInitialized())
				logger = AppEventsLogger.newLogger(this);
		}
		return logger != null;
	}

	/**
	 * Copies a file into the app's cache directory under fileName, overwriting any earlier copy. A
	 * path that starts with '/' is read from the file system, and any other path is opened from
	 * the APK assets.
	 */
	private void copyFileForIntent(String path, String fileName) throws IOException {
		File file = new File(this.getCacheDir() + File.separator + fileName);

		InputStream in = null;
		OutputStream out = null;
		try {
			if(path.startsWith("/")){
				in = new FileInputStream(new File(path));
			}else {
				in = this.getAssets().open(path);
			}
			out = new FileOutputStream(file);

			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at the end of the stream, which ends the loop; the chunks are
			// written in 1024-byte pieces.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}finally {
			// Both streams are closed in finally, so an exception during the copy still releases
			// them.
			if(in != null)
				in.close();
			if(out != null)
				out.close();
		}
	}

	/**
	 * The extras carry the message, sound and channel to LocalNotificationReceiver. PendingIntent
	 * matching ignores extras, so the request code alone identifies the alarm, which is why
	 * cancelAllNotifications can rebuild it with null values.
	 */
	private PendingIntent getPendingIntent(String message, String sound, int requestCode, int flags, int channel )
	{
		Intent notifyIntent = new Intent(getApplicationContext(), LocalNotificationReceiver.class);
		notifyIntent.putExtra("message", message);
		notifyIntent.putExtra("sound", sound);
		notifyIntent.putExtra("channel", channel);

		return PendingIntent.getBroadcast(getApplicationContext(), requestCode, notifyIntent, flags);
	}

	/**
	 * Reads the JSON string stored under "com.parse.Data". It returns null when the extra is
	 * absent or the JSON does not parse, and jsonDataToMap turns both cases into an empty map.
	 */
	private JSONObject getPushData(Intent intent) {
		try {
			String pushData = intent.getStringExtra("com.parse.Data");
			if(pushData == null) return null;

			return new JSONObject(pushData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns 0 for no connection, 1 for Wi-Fi and 2 for any other connected type; a network that
	 * is still connecting counts as connected.
	 */
	private int getReachabilityStatus_legacy(){
		ConnectivityManager cm =
				(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		boolean connected = (netInfo != null && netInfo.isConnectedOrConnecting());
		if(connected)
			if(netInfo.getType() == ConnectivityManager.TYPE_WIFI)
				return 1;
			else
				return 2;
		else
			return 0;
	}

	/**
	 * Uses the int versionCode field, which is the only one available below API 28.
	 */
	private void getVersionCode_legacy(PackageInfo pInfo){
		versionCode = pInfo.versionCode;
	}

	/**
	 * Uses the String.hashCode recurrence but starts from 7, and int overflow wraps, so the result
	 * can be negative. Worked example for "ab": (7*31+97)*31+98 = 9832.
	 */
	private int hashStr(String str) {
		int len = str.length();
		int hash = 7;
		for (int i = 0; i < len; i++) {
			hash = hash * 31 + str.charAt(i);
		}
		return hash;
	}

	/**
	 * Recurses into nested ParseObjects and leaves a trailing comma after each entry, e.g.
	 * "ParseObject = {_ClassName = Score,_ObjectId = k1,points = 5,}".
	 */
	private String parseObjectToString(ParseObject object) {
		String ret = "ParseObject = {_ClassName = " + object.getClassName() + ",";
		ret += "_ObjectId = " + object.getObjectId() + ",";

		for(String key : object.keySet()) {
			Object value = object.get(key);
			if(ParseObject.class.isInstance(value)) {
				ret += key + " = " + parseObjectToString((ParseObject) value) + ",";
			}
			else {
				ret += key + " = " + value.toString() + ",";
			}
		}

		ret += "}";
		return ret;
	}

	/**
	 * The sources are checked in priority order: a Parse push in the intent, then a OneSignal push
	 * saved by the click listener, then the query of the intent's data URI. At most one of them
	 * reaches native on each call.
	 */
	private void readParameters() {
		HashMap<String, Object> pushData = getPushDataMap(getIntent());
		if(!pushData.isEmpty())
			setPushNotification(pushData, true);
		else if(oneSignalPushData != null){
			setPushNotification(oneSignalPushData, true);
			// Cleared after it is handed over, so the same tapped push is delivered only once.
			oneSignalPushData = null;
		}
		else {
			try {
				Uri data = getIntent().getData();
				if(data != null) {
					// Only key=value pairs are passed on; a URI with no query, or with pairs that
					// all lack '=', produces an empty map and nothing is sent.
					HashMap<String, String> urlData = splitQuery(data.toString());
					if(!urlData.isEmpty())
						setUrlData(urlData);
				}
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	public static native void oneSignalCallbackRegisterForPushNotifications(String deviceId);

	private void startReachabilityNotifier_legacy(){
		sNotifyNetworkStatusChanged = true;
	}

	private void stopReachabilityNotifier_legacy(){
		sNotifyNetworkStatusChanged = false;
	}

	/**
	 * Each static native method is implemented in the game's native library through JNI and serves
	 * as the return path for one Java request or event.
	 */
	public static native void alertDialogCallback(long alertViewId, int buttonIndex, String value);
	public static native void nativeOnCreate(XtremeActivity instance);

	public static native void nativeOnDestroy();

	public static native void facebookCallbackRequestPermissions(boolean success, String error);

	public static native void facebookShareSuccess();

	public static native void facebookShareFailed(String error);

	public static native void facebookShareCancel();

	public static native void facebookInviteSuccess(int callbackId, String[] requestIds);

	public static native void facebookInviteFailed(int callbackId, String error);

	public static native void facebookInviteCancel(int callbackId);

	/**
	 * For the Parse callbacks, clueCallbackID is the id native passed into the matching parse_
	 * method, handed back unchanged; error is null when the call succeeded.
	 */
	public static native void parseCallbackLoginWithFacebook(int clueCallbackID, boolean wasSuccessful, ParseException error);

	public static native void parseCallbackLogInAsGuest(int clueCallbackID, boolean wasSuccessful, ParseException error);

	public static native void parseCallbackBecome(int clueCallbackID, boolean wasSuccessful, ParseException error);

	public static native void parseCallbackLinkUser(int clueCallbackID, boolean wasSuccessful, ParseException error);

	public static native void parseCallbackSaveEventually(int clueCallbackID, boolean wasSuccessful, ParseException error);

	public static native void parseCallbackFetchInBackground(int clueCallbackID, ParseObject object, ParseException error);

	public static native void parseCallbackGetObjectInBackgroundWithId(int requestID, ParseObject object, ParseException error);

	public static native void parseCallbackQueryCurrentUser(int requestID, ParseUser object, ParseException error);

	public static native void parseCallbackFindObjects(int callbackId, ParseObject[] objects, ParseException error);

	public static native void parseCallbackCallFunc(int callbackId, Object result, ParseException error);

	/**
	 * The live query callbacks pass back the SubscriptionHandling together with the id, so native
	 * can tell which subscription an event belongs to.
	 */
	public static native void parselqCallbackAddCreateHandler(SubscriptionHandling<ParseObject> subscriptionHandling, int callbackId, ParseObject object);

	public static native void parselqCallbackAddUpdateHandler(SubscriptionHandling<ParseObject> subscriptionHandling, int callbackId, ParseObject object);

	public static native void parselqCallbackAddDeleteHandler(SubscriptionHandling<ParseObject> subscriptionHandling, int callbackId, ParseObject object);

	/**
	 * Progress, success and error for one download share the id that native passed to
	 * aws_DownloadFile.
	 */
	public static native void awsCallbackDownloadProgress(int clueCallbackID, long bytesCurrent, long bytesTotal);

	public static native void awsCallbackDownloadSuccess(int clueCallbackID);

	public static native void awsCallbackDownloadError(int clueCallbackID, String error);

	public static native void awsCallbackRemoteFileSize(int clueCallbackID, long size);

	/**
	 * fromLaunch is true when readParameters sends the data and false when a OneSignal push is
	 * tapped while the game is running.
	 */
	public static native void setPushNotification(HashMap<String, Object> pushData, boolean fromLaunch);

	public static native void setUrlData(HashMap<String, String> pushData);

	public static native void videoCloseButtonClicked();

	/**
	 * Routes one shared Facebook result to the login or the link callback, depending on which of
	 * the two operations native started.
	 */
	protected void parseCallbackFBLoginOrLink(int clueCallbackID, boolean isLogin, boolean wasSuccessful, ParseException error) {
		if(isLogin)
			parseCallbackLoginWithFacebook(clueCallbackID, wasSuccessful, error);
		else
			parseCallbackLinkUser(clueCallbackID, wasSuccessful, error);
	}

	/**
	 * Native is called only while the legacy notifier flag is set; on API 24 and later the
	 * registered callback calls callbackNetworkStatusChanged directly instead.
	 */
	public static void networkStatusChanged(){
		if(sNotifyNetworkStatusChanged)
			callbackNetworkStatusChanged();
	}

	public static native void callbackNetworkStatusChanged();

	public static native void deviceCallbackEmailSent();

	/**
	 * getObjectMetadata is a network call, so it runs on the background executor. The result is
	 * posted to the GL thread so the native callback runs on the game's thread. If the call
	 * fails, the size given is -1.
	 */
	public static void aws_remoteFileSize(final int clueCallbackID, final AmazonS3Client s3Client, final XtremeActivity ac, final String bucket, final String file) {
		Task.BACKGROUND_EXECUTOR.execute(new Runnable() {
			public void run() {
				long result = -1;
				try {
					result = s3Client.getObjectMetadata(bucket, file).getContentLength();
				} catch (AmazonClientException e) {
					e.printStackTrace();
				}
				// The anonymous Runnable below can only capture effectively final locals, and
				// result is reassigned in the try, so it is copied first.
				final long size = result;
				// Moves the native callback from the background executor onto the GL thread.
				ac.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						XtremeActivity.awsCallbackRemoteFileSize(clueCallbackID, size);
					}
				});
			}
		});
	}

	/**
	 * Clears the flag after notifying native, so a later result with the same request code goes to
	 * the base class.
	 */
	private void onMailActivityResult(){
		deviceCallbackEmailSent();
		waitingMail = false;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The mail result is reported whatever resultCode says; only the request code and the
		// waiting flag decide.
		if ((waitingMail) && (requestCode == SEND_MAIL_REQUEST)) {
			onMailActivityResult();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);

			// The Facebook dialogs register their callbacks with these two request codes, so only
			// those results go to fbCallbackManager; every other code goes to signInHelper.
			if (requestCode == FB_INVITE_REQUEST || requestCode == FB_SHARE_REQUEST) {
				fbCallbackManager.onActivityResult(requestCode, resultCode, data);
			}
			else
				signInHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static boolean isRunning() {
		return running;
	}

	/**
	 * A null object gives an empty map. Values keep their JSON types, so a nested object stays a
	 * JSONObject, and a key whose get throws is skipped.
	 */
	public static HashMap<String, Object> jsonDataToMap(JSONObject pushData) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		if(pushData != null) {
			for (Iterator<String> iter = pushData.keys(); iter.hasNext();) {
				String key = iter.next();
				try {
					data.put(key, pushData.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//Replace the generated AppBase style with your custom one
		setTheme(R.style.AppTheme);

		super.setEnableVirtualButton(false);

		super.onCreate(savedInstanceState);

		// An instance that is not the root of its task stops here, after the base setup, so none
		// of the fields below are set and nativeOnCreate is not called; onDestroy pairs with this
		// by calling nativeOnDestroy only for the task root.
		if(!isTaskRoot()) {
			return;
		}

		// Lets the content extend into the display cutout on the short edges, on API 28 and later
		// where the attribute exists.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

		createNotificationChannels();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		appName = String.valueOf(getPackageManager().getApplicationLabel(getApplicationInfo()));
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		iapHelper = IAPHelper.getInstance();
		iapHelper.setActivity(this);

		signInHelper = SignInHelper.getInstance();
		signInHelper.setActivity(this);

		waitingMail = false;

		// The flag is reset first, and the notifier is restarted only if the previous instance had
		// a callback registered when it was destroyed.
		sNotifyNetworkStatusChanged = false;
		if(startReachabilityNotifierOnCreate)
			startReachabilityNotifier();

		// This must exist before Facebook_invite or Facebook_shareDialog register their callbacks,
		// and before onActivityResult forwards results to it.
		fbCallbackManager = CallbackManager.Factory.create();

		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);

			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
				// getLongVersionCode holds versionCodeMajor in its upper 32 bits; the int cast
				// keeps only the lower 32, which equal the plain versionCode.
				versionCode = (int)pInfo.getLongVersionCode();
			}else {
				getVersionCode_legacy(pInfo);
			}

			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// When the package lookup fails, native sees an empty version name and version code
			// -1.
			versionName = "";
			versionCode = -1;
		}

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Called last, so native sees an activity whose fields are already set.
		nativeOnCreate(this);
	}

	/**
	 * Same 0, 1, 2 encoding as the legacy method. On API 24 and later it trusts
	 * isNetworkConnected, so the answer is 0 until startReachabilityNotifier's callback reports a
	 * network.
	 */
	public int getReachabilityStatus(){
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if(isNetworkConnected) {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				try {
					// getNetworkCapabilities can return null, for example when there is no active
					// network; the resulting NullPointerException is caught and the network is
					// reported as 2.
					NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
					boolean isWiFi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
					if(isWiFi)
						return 1;
				} catch(NullPointerException e){
				}

				return 2;
			}else
				return 0;
		}else
			return getReachabilityStatus_legacy();
	}

	public boolean isRegisterForRemoteNotifications(){
		return l_2.d(this).a();
	}

 	@Override
 	protected void onDestroy() {
		// The flag is stored before stopping, because stopReachabilityNotifier sets
		// networkCallback to null. Below API 24 networkCallback is never set, so the flag is
		// always false there.
		startReachabilityNotifierOnCreate = (networkCallback != null);
		if(startReachabilityNotifierOnCreate)
			stopReachabilityNotifier();

		if (isTaskRoot())
			nativeOnDestroy();
		super.onDestroy();
 	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the launch intent, so the next onStart reads push or URL data from the new one.
		// The intent stays set after it is read, so each later onStart sees it again until it is
		// replaced.
		setIntent(intent);
	}

	public HashMap<String, Object> getPushDataMap(Intent intent){
		return jsonDataToMap(getPushData(intent));
	}

	@Override
	protected void onPause() {
		super.onPause();
		running = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		running = true;
		// iapHelper stays null in an instance that returned early from onCreate.
		if(iapHelper != null)
			iapHelper.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Launch data is handed to native on every start, not only on the first create.
		readParameters();
	}

	public void appsFlyer_Init(String devKey) {
        // All four callbacks are empty, so conversion and attribution results are received but not
        // acted on.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {}

            @Override
            public void onConversionDataFail(String errorMessage) {}

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {}

            @Override
            public void onAttributionFailure(String errorMessage) {}
        };

		// Set before init, so the SDK holds back until a customer id is supplied, which
		// appsFlyer_SetCustomerId does.
		AppsFlyerLib.getInstance().waitForCustomerUserId(true);
		AppsFlyerLib.getInstance().init(devKey, conversionDataListener, getApplicationContext());
	}

	public void appsFlyer_LogEvent(String event){
		Map<String, Object> eventValue = new HashMap<>();
		AppsFlyerLib.getInstance().logEvent(this, event, eventValue);
	}

	/**
	 * Currency is fixed to USD and quantity to 1, so price must already be in dollars for a single
	 * item.
	 */
	public void appsFlyer_LogPurchase(String strPurchaseId, double price, boolean validated){
		Map<String, Object> eventValue = new HashMap<>();
		eventValue.put("af_content_id", strPurchaseId);
		eventValue.put("af_revenue", price);
		eventValue.put("af_currency", "USD");
		eventValue.put("af_quantity", 1);
		eventValue.put("af_validated", validated);

		AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_purchase", eventValue);
	}

	public void appsFlyer_TrackAppLaunch(){
		AppsFlyerLib.getInstance().start(this);
	}

	public void appsFlyer_SetCustomerId(String customerId){
		AppsFlyerLib.getInstance().setCustomerIdAndLogSession(customerId, this);
	}

	public void appsFlyer_ValidateAndLogPurchase(String productDetails, String purchaseData, String signature, String base64EncodedPublicKey){
		// The arguments are passed in a different order from this method's parameters: key,
		// signature, purchase data, then product details, with currency fixed to USD.
		AppsFlyerLib.getInstance().validateAndLogInAppPurchase(getApplicationContext(), base64EncodedPublicKey, signature, purchaseData, productDetails, "USD", null);
	}

	/**
	 * rateAppRated reaches native exactly once on both paths: after the second task completes when
	 * the first succeeds, or at once when it fails.
	 */
	public void rate_rateApp(){
		com.google.android.play.core.review.b reviewManager = com.google.android.play.core.review.c_2.a(this);
		com.google.android.gms.tasks.Task<ReviewInfo> request = reviewManager.b();
		request.addOnCompleteListener(task -> rateAppTaskCompleted(reviewManager, task));
	}

	private void rateAppTaskCompleted(com.google.android.play.core.review.b reviewManager, com.google.android.gms.tasks.Task<ReviewInfo> task){
		if (task.isSuccessful())
			reviewManager.a(this, task.getResult())
					.addOnCompleteListener(task1 -> rateAppRated());
		else
			rateAppRated();
	}

	public static native void rateAppRated();

	/**
	 * A non-empty path attaches the file as a content URI. The chooser result comes back through
	 * onActivityResult with SEND_MAIL_REQUEST.
	 */
	public void sendEmail(String[] recipients, String subject, String body, String path, boolean isHtml) {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, recipients);
			i.putExtra(Intent.EXTRA_SUBJECT, subject);

			// FROM_HTML_MODE_LEGACY needs API 24, so on older versions the body is sent as raw
			// text even when isHtml is true.
			if(isHtml && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
			else
				i.putExtra(Intent.EXTRA_TEXT, body);

			if(path.length() > 0){
				String fileName = appName + ".jpg";
				copyFileForIntent(path, fileName);
				// The URI's last segment is the name of the copy just made in the cache directory,
				// so the two must stay in step; the authority is fixed in this string.
				Uri uri = Uri.parse("content://net.welmenix.xtremeanimals.provider/" + fileName);
				i.putExtra(Intent.EXTRA_STREAM, uri);
			}
			// Set before starting the chooser, so the result is recognised even if it arrives
			// quickly.
			waitingMail = true;
			this.startActivityForResult(Intent.createChooser(i, "Send mail..."), SEND_MAIL_REQUEST);
		}
		catch (Exception e) {}
	}

	public void scheduleNotificationWithMessage(final String message, float notificationTime, String sound, int channel)
	{
		// The same message always gives the same request code, and so the same alarm and
		// preference key.
		int requestCode = hashStr(message);
		PendingIntent notifyPendingIntent = getPendingIntent(message, sound, requestCode, PendingIntent.FLAG_IMMUTABLE, channel);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The fractional part is dropped by the int cast: 90.7 becomes an alarm 90 seconds from
		// now.
		calendar.add(Calendar.SECOND, (int)notificationTime);

		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes wall-clock time and wakes the device when the alarm fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), notifyPendingIntent);
		// Recorded so cancelAllNotifications can rebuild and cancel this alarm later; a repeated
		// message just rewrites the same key.
		getSharedPreferences(SCHEDULED_NOTIFICATIONS, MODE_PRIVATE).edit().putBoolean(String.valueOf(requestCode), true).apply();
	}

	/**
	 * Cancels the alarms that scheduleNotificationWithMessage set, by their request codes, and
	 * removes the notifications that this app shows.
	 */
	public void cancelAllNotifications()
	{
		SharedPreferences scheduled = getSharedPreferences(SCHEDULED_NOTIFICATIONS, MODE_PRIVATE);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		for(String requestCode : scheduled.getAll().keySet())
			alarmManager.cancel(getPendingIntent(null, null, Integer.parseInt(requestCode), PendingIntent.FLAG_IMMUTABLE, 0));
		scheduled.edit().clear().apply();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/**
	 * Push registration reaches native on two paths: at once if the subscription is already opted
	 * in, or later when the observer's onNotificationPermissionChange reports granted; in both
	 * cases native gets the subscription id.
	 */
	public void oneSignal_init(String appId) {

		e.g.c_2.a().addPermissionObserver(new n() {
			@Override
			public void onNotificationPermissionChange(boolean granted) {
				if(granted)
					oneSignalCallbackRegisterForPushNotifications(e.g.c_2.d().getPushSubscription().getId());
			}
		});

		// A tapped push reaches native at once while the game runs, else with its next start.
		e.g.c_2.a().addClickListener(new INotificationClickListener() {
			@Override
			public void onClick(INotificationClickEvent event) {
				HashMap<String, Object> data = jsonDataToMap(event.getNotification().getAdditionalData());
				if(isRunning())
					setPushNotification(data, false);
				else
					oneSignalPushData = data;
			}
		});

		// Covers a user who granted permission in an earlier run, for whom no permission change
		// will be reported.
		if(e.g.c_2.d().getPushSubscription().getOptedIn())
			oneSignalCallbackRegisterForPushNotifications(e.g.c_2.d().getPushSubscription().getId());
	}

	public void oneSignal_setEmail(String email){
		e.g.c_2.d().addEmail(email);
	}

	public void oneSignal_seExternalUserId(String externalUserId){
		e.g.c_2.h(externalUserId);
	}

	public void oneSignal_registerForPushNotifications() {
		// The permission request runs on the UI thread because it may show system UI.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				e.g.c_2.a().requestPermission(true, a.a());
			}
		});
	}

	/**
	 * Returns bare file names, not full paths. listFiles returns null when the path is not a
	 * directory or cannot be read, and that case gives an empty array.
	 */
	public String[] getFolderContent(String sPath) {
		File file = new File(sPath);
		File[] files = file.listFiles();

		if(files != null) {
			String[] names = new String[files.length];
			for (int i=0; i<files.length; i++) {
				names[i] = files[i].getName();
			}
			return names;
		}else {
			return new String[]{};
		}
	}

    /**
     * Created by ActivityIndicator_create and reused by start and stop; it stays null until create
     * has run.
     */
    private Dialog activityIndicatorDialog;

    /**
     * Must be called before startAnimating or stopAnimating. All three post to the UI thread in
     * call order, so create followed by start works even when called from another thread.
     */
    public void ActivityIndicator_create(float x, float y) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activityIndicatorDialog = new Dialog(XtremeActivity.this, R.style.XtremeTranslucentDialogStyle);
                activityIndicatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                activityIndicatorDialog.setContentView(R.layout.activityindicator);
                activityIndicatorDialog.setCancelable(false);
            }
        });
    }

    public void ActivityIndicator_startAnimating() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
				// Showing a dialog while the activity is finishing would fail, so the show is
				// skipped then.
				if(!isFinishing())
					activityIndicatorDialog.show();
            }
        });
    }

    public void ActivityIndicator_stopAnimating() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hide keeps the dialog, so a later startAnimating can show the same dialog again.
                activityIndicatorDialog.hide();
            }
        });
    }

    public void showAlertDialog(final long alertView, final String title, final String message, final String []buttons, final boolean addTextField, final String placeHolder, final int keyboardType){

		// Posted to the UI thread and skipped if the activity is finishing; alertView goes back to
		// native in alertDialogCallback with the index of the pressed button.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!isFinishing())
					_showAlertDialog(alertView, title, message, buttons, addTextField,  placeHolder, keyboardType);
			}
		});
	}

	/**
	 * Buttons are assigned from the front: with three, index 0 is negative, 1 neutral and 2
	 * positive; with two, 0 is negative and 1 positive; a single button is positive with index 0.
	 * Any entries past the third are not shown.
	 */
	public void _showAlertDialog(final long alertView, final String title, final String message, final String []buttons, final boolean addTextField, final String placeHolder, final int keyboardType){
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.XtremeDialogStyle);

		builder.setMessage(message).setTitle(title);

		final EditText input;
		if(addTextField) {
			input = new EditText(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			input.setLayoutParams(lp);
			input.setHint(placeHolder);
			// Only type 1 changes the keyboard, to email input; every other value keeps the
			// EditText default.
			switch(keyboardType){
				case 1://email
					input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					break;
			}
			builder.setView(input);
		}else
			input = null;

		int buttonIndex = 0;

		// The listener captures a final copy, because buttonIndex keeps changing after this.
		final int button = buttonIndex;
		String[] newButtons = buttons;
		if(newButtons.length > 1){
			builder.setNegativeButton(newButtons[0], new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					alertDialogCallback(alertView, button, input != null ? input.getText().toString() : "");
				}
			});
			// Drops the used label so that newButtons[0] is always the next one to assign.
			newButtons = Arrays.copyOfRange(newButtons, 1, newButtons.length);
			buttonIndex++;
		}

		if(newButtons.length > 1){
			final int button1 = buttonIndex;
			builder.setNeutralButton(newButtons[0], new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					alertDialogCallback(alertView, button1, input != null ? input.getText().toString() : "");
				}
			});
			newButtons = Arrays.copyOfRange(newButtons, 1, newButtons.length);
			buttonIndex++;
		}

		final int button2 = buttonIndex;
		builder.setPositiveButton(newButtons[0], new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The typed text is read when the button is pressed; without a text field, native
				// receives an empty string.
				alertDialogCallback(alertView, button2, input != null ? input.getText().toString() : "");
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Each ga_ method builds a Bundle with its own keys and passes it, with a fixed event name, to
	 * the mFirebaseAnalytics instance set in onCreate; calling one before onCreate has run would
	 * dereference null.
	 */
	public void ga_screenView(String screenName) {
		Bundle params = new Bundle();
		params.putString("screen_name", screenName);
		mFirebaseAnalytics.a("screen_view", params);
	}

	public void ga_appOpen() {
		Bundle params = new Bundle();
		mFirebaseAnalytics.a("app_open", params);
	}

	public void ga_appClose() {
		Bundle params = new Bundle();
		mFirebaseAnalytics.a("app_close", params);
	}

	public void ga_login(String method) {
		Bundle params = new Bundle();
		params.putString("method", method);
		mFirebaseAnalytics.a("login", params);
	}

	public void ga_tutorialComplete() {
		Bundle params = new Bundle();
		mFirebaseAnalytics.a("tutorial_complete", params);
	}

	public void ga_levelUp(int level) {
		Bundle params = new Bundle();
		params.putInt("level", level);
		mFirebaseAnalytics.a("level_up", params);
	}

	public void ga_setUserId(String userId) {
		// The same id goes to Crashlytics and, under the "userId" key, to mFirebaseAnalytics.b.
		FirebaseCrashlytics.getInstance().setUserId(userId);

		Bundle params = new Bundle();
		params.putString("userId", userId);
		mFirebaseAnalytics.b(params);
	}

	public void ga_stateUpdated() {
		Bundle params = new Bundle();
		mFirebaseAnalytics.a("state_updated", params);
	}

	public void ga_appError(String error, String argument) {
		Bundle params = new Bundle();
		params.putString("error", error);
		params.putString("argument", argument);
		mFirebaseAnalytics.a("app_error", params);
	}

	public void ga_dialogOpen(String dialog) {
		Bundle params = new Bundle();
		params.putString("dialog", dialog);
		mFirebaseAnalytics.a("dialog_open", params);
	}

	public void ga_dialogClose(String dialog) {
		Bundle params = new Bundle();
		params.putString("dialog", dialog);
		mFirebaseAnalytics.a("dialog_close", params);
	}

	public void flurry_StartSession(String apiKey) {
		// The builder gets the values below and is then given this activity and the API key in its
		// last call.
		e.c.a.b.a builder = new e.c.a.b.a();
		builder.d(true);
		builder.b(true);
		builder.c(10000L);
		builder.e(2);
		builder.a(this, apiKey);
	}

	public String generateUUID() {
		// A new random UUID each call, as its 36-character string form.
		return UUID.randomUUID().toString();
	}

	public void flurry_LogEvent(String eventName, Map<String, String> params, boolean timed) {
		e.c.a.b.d(eventName, params, timed);
	}

	public void flurry_EndTimedEvent(String eventName, Map<String, String> params) {
		e.c.a.b.c(eventName, params);
	}

	public void fbAppEvents_LogEvent(String eventName) {
		// The event is dropped without notice while checkFBLogger returns false.
		if(checkFBLogger())
			logger.logEvent(eventName);
	}

	public void fbAppEvents_LogPurchase(float currencyValue, String contentId, String contentType) {
		if(checkFBLogger()) {
			final Bundle params = new Bundle();
			params.putString("fb_num_items", String.valueOf(1));
			params.putString("fb_content_type", contentType);
			params.putString("fb_content_id", contentId);

			// BigDecimal.valueOf takes a double, so the float is widened first: 0.99f arrives as
			// 0.9900000095367432.
			logger.logPurchase(BigDecimal.valueOf(currencyValue), Currency.getInstance("USD"), params);
		}
	}

	public long getFileModificationDate(String path){
		// File.lastModified returns 0 when the file does not exist or cannot be read.
		return new File(path).lastModified();
	}

	public String Facebook_getAccessToken() {
		// Both getters return an empty string rather than null when no one is logged in.
		return AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getToken() : "";
	}

	public String Facebook_getUserID() {
		return AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getUserId() : "";
	}

	public String[] Facebook_getPermissionList() {
		// Logged out gives an empty array; otherwise the set is copied in its iteration order.
		Set<String> permissions = AccessToken.getCurrentAccessToken() != null ?  AccessToken.getCurrentAccessToken().getPermissions() : new HashSet<String>();
		String[] pl = new String[permissions.size()];
		int index = 0;
		for (final String string: permissions) {
			pl[index++] = string;
		}
		return pl;
	}

	public String Facebook_getSDKVersion() {
		return FacebookSdk.getSdkVersion();
	}

	public boolean Facebook_isLoggedIn() {
		return AccessToken.getCurrentAccessToken() != null;
	}

	public void	Facebook_requestReadPermissions(final Collection<String> permissions) {
		ParseFacebookUtils.logInWithReadPermissionsInBackground(this, permissions, new LogInCallback() {
			@Override
			public void done(ParseUser user, ParseException error) {
				// Success needs both a user and no error; the message is empty on success.
				facebookCallbackRequestPermissions(user != null && error == null, error == null ? "" : error.getMessage());
			}
		});
	}

	public void	Facebook_requestPublishPermissions(final Collection<String> permissions) {
		ParseFacebookUtils.logInWithPublishPermissionsInBackground(this, permissions, new LogInCallback() {
			@Override
			public void done(ParseUser user, ParseException error) {
				facebookCallbackRequestPermissions(user != null && error == null, error == null ? "" : error.getMessage());
			}
		});
	}

	public void Facebook_logout() {
		LoginManager.getInstance().logOut();
	}

	/**
	 * callbackId goes back to native with every outcome. The callback is registered under
	 * FB_INVITE_REQUEST, which is how onActivityResult knows to forward the result to
	 * fbCallbackManager.
	 */
	public void Facebook_invite(final int callbackId) {
		GameRequestContent content = new GameRequestContent.Builder()
				.setMessage("Xtreme Slots")
				.setTitle("Check out this app!")
				.setFilters(GameRequestContent.Filters.APP_NON_USERS)
				.build();

		FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> dialog = new GameRequestDialog(this);
		dialog.registerCallback(fbCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				// Only the request recipients are sent back to native, as a String array.
				facebookInviteSuccess(callbackId, result.getRequestRecipients().toArray(new String[result.getRequestRecipients().size()]));
			}

			@Override
			public void onCancel() {
				facebookInviteCancel(callbackId);
			}

			@Override
			public void onError(FacebookException error) {
				facebookInviteFailed(callbackId, error.getMessage());
			}
		}, FB_INVITE_REQUEST);

		dialog.show(content);
	}

	public void Facebook_shareDialog(String url) {
		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(url))
				.build();

		FacebookDialogBase dialog = new ShareDialog(this);
		// Registered under FB_SHARE_REQUEST; the share callbacks carry no id, so native can only
		// tell one share result from the next by order.
		dialog.registerCallback(fbCallbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				facebookShareSuccess();
			}

			@Override
			public void onCancel() {
				facebookShareCancel();
			}

			@Override
			public void onError(FacebookException error) {
				facebookShareFailed(error.getMessage());
			}
		}, FB_SHARE_REQUEST);

		dialog.show(content);
	}

	public void parse_Become(final int clueCallbackID, String sessionToken){
		ParseUser.becomeInBackground(sessionToken, new LogInCallback() {
			@Override
			public void done(ParseUser user, ParseException error) {
				// Success needs both a user and no error, as for the other login callbacks.
				parseCallbackBecome(clueCallbackID, user != null && error == null, error);
			}
		});
	}

	public void parse_CallFunc(final int clueCallbackID, String functionName, Map<String, ?> params){
		ParseCloud.callFunctionInBackground(functionName, params, new FunctionCallback<Object>() {
			@Override
			public void done(Object object, ParseException error) {
				// The cloud function's result goes back unconverted, as whatever object the Parse
				// SDK produced.
				parseCallbackCallFunc(clueCallbackID, object, error);
			}
		});
	}

	public void parse_QueryCurrentUser(final int clueCallbackID){
		ParseQuery<ParseUser> query = ParseQuery.<ParseUser>getQuery("_User");

		// Requires a logged-in user: getCurrentUser is dereferenced directly to get the object id.
		query.getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseUser>() {
			public void done(ParseUser object, ParseException e) {
				parseCallbackQueryCurrentUser(clueCallbackID, object, e);
			}
		});
	}

	public void parse_LogInWithFacebook(final int clueCallbackID, final Collection<String> permissions){
		ParseFacebookUtils.logInWithReadPermissionsInBackground(this, permissions, new LogInCallback() {
			public void done(ParseUser user, ParseException error) {
				// The error is passed through even on success, where it is null.
				if(user!=null && error==null){
					parseCallbackLoginWithFacebook(clueCallbackID, true, error);
				}else {
					parseCallbackLoginWithFacebook(clueCallbackID, false, error);
				}
			}
		});
	}

	public void parse_LogInAsGuest(final int clueCallbackID){
		ParseAnonymousUtils.logIn(new LogInCallback() {
			public void done(ParseUser user, ParseException error) {
				if(user!=null && error==null){
					parseCallbackLogInAsGuest(clueCallbackID, true, error);
				}else {
					parseCallbackLogInAsGuest(clueCallbackID, false, error);
				}
			}
		});
	}

	public void parse_LinkUser(final int clueCallbackID, ParseUser user, final Collection<String> permissions){
		// Links the given user rather than logging in; success is decided by the error alone.
		ParseFacebookUtils.linkWithReadPermissionsInBackground(user, this, permissions, new SaveCallback() {
			public void done(ParseException error) {
				if (error == null) {
					parseCallbackLinkUser(clueCallbackID, true, error);
				} else {
					parseCallbackLinkUser(clueCallbackID, false, error);
				}
			}
		});
	}

	public void parse_SaveEventually(final int clueCallbackID, ParseObject object){
		try {
			// The callback may fire much later, once the object has actually been saved.
			object.saveEventually(new SaveCallback() {
				public void done(ParseException error) {
					if (error == null) {
						parseCallbackSaveEventually(clueCallbackID, true, error);
					} else {
						parseCallbackSaveEventually(clueCallbackID, false, error);
					}
				}
			});
		} catch (RuntimeException re) {
			// A RuntimeException thrown by saveEventually is reported to the "appException" cloud
			// function with the object's contents, and native then gets a failure carrying code -1
			// and the original exception as its cause.
			Map<String, String> params = new HashMap<String, String>();
			params.put("platform", "Android");
			params.put("version", versionName);
			params.put("kind", "Parse");
			params.put("description", re.getMessage() + parseObjectToString(object));
			ParseCloud.callFunctionInBackground("appException", params);
			parseCallbackSaveEventually(clueCallbackID, false, new ParseException(-1, re.getMessage(), re));
		}
	}

	public void parse_RegisterForRemoteNotifications(String [] channels){
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		// addAllUnique skips channels the installation already has, so repeated registration adds
		// no duplicates.
		installation.addAllUnique("channels", Arrays.asList(channels));

		ParseUser user = ParseUser.getCurrentUser();
		if(user != null){
			// Links the installation to the user only when someone is logged in; otherwise any
			// earlier link is left as it is.
			installation.put("user", user);
		}

		installation.put("jailbreak", false);

		installation.saveInBackground();
	}

	public void parse_GetObjectInBackgroundWithId(final int clueCallbackID, String className, String objectId){
		ParseQuery<ParseObject> query = ParseQuery.getQuery(className);
		query.getInBackground(objectId, new GetCallback<ParseObject>() {
			public void done(ParseObject object, ParseException e) {
				parseCallbackGetObjectInBackgroundWithId(clueCallbackID, object, e);
			}
		});
	}

	public void parse_FetchInBackground(final int clueCallbackID, ParseObject object){
		object.fetchInBackground(new GetCallback<ParseObject>() {
			public void done(ParseObject object, ParseException e) {
				parseCallbackFetchInBackground(clueCallbackID, object, e);
			}
		});
	}

	public void parse_FindObjects(final int clueCallbackID, ParseQuery<ParseObject> query){
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects, ParseException e) {
				// A null result becomes an empty array, so native always receives a non-null
				// array, with the error telling failure apart.
				if(objects == null)
					objects = new ArrayList<>();

				parseCallbackFindObjects(clueCallbackID, objects.toArray(new ParseObject[objects.size()]), e);
			}
		});
	}

	public void parselq_Init(String url){
		try {
			// A malformed URL leaves the client as it was, which is null if no earlier call
			// succeeded.
			parseLiveQueryClient = ParseLiveQueryClient.Factory.getClient(new URI(url));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	public SubscriptionHandling<ParseObject> parselq_Subscribe(ParseQuery<ParseObject> query){
		// parselq_Init must have succeeded first.
		return parseLiveQueryClient.subscribe(query);
	}

	public void parselq_Unsubscribe(ParseQuery<ParseObject> query){
		parseLiveQueryClient.unsubscribe(query);
	}

	public void parselq_AddCreateHandler(final int clueCallbackID, final SubscriptionHandling<ParseObject> subscriptionHandling){
		// Each handler registration adds one callback for one event type; native can register
		// create, update and delete handlers separately on the same subscription.
		subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE, new SubscriptionHandling.HandleEventCallback<ParseObject>() {
			@Override
			public void onEvent(ParseQuery<ParseObject> query, ParseObject object) {
				parselqCallbackAddCreateHandler(subscriptionHandling, clueCallbackID, object);
			}
		});
	}

	public void parselq_AddUpdateHandler(final int clueCallbackID, final SubscriptionHandling<ParseObject> subscriptionHandling){
		subscriptionHandling.handleEvent(SubscriptionHandling.Event.UPDATE, new SubscriptionHandling.HandleEventCallback<ParseObject>() {
			@Override
			public void onEvent(ParseQuery<ParseObject> query, ParseObject object) {
				parselqCallbackAddUpdateHandler(subscriptionHandling, clueCallbackID, object);
			}
		});
	}

	public void parselq_AddDeleteHandler(final int clueCallbackID, final SubscriptionHandling<ParseObject> subscriptionHandling){
		subscriptionHandling.handleEvent(SubscriptionHandling.Event.DELETE, new SubscriptionHandling.HandleEventCallback<ParseObject>() {
			@Override
			public void onEvent(ParseQuery<ParseObject> query, ParseObject object) {
				parselqCallbackAddDeleteHandler(subscriptionHandling, clueCallbackID, object);
			}
		});
	}

	public boolean[] qr_generateQR(String text, int width, int height) {
		// Row-major layout: module (x, y) is at index y*width + x, so with width 4 the module at
		// x=1, y=2 is index 9. When encoding fails, the array stays all false.
		boolean[] pixels = new boolean[width * height];
		QRCodeWriter writer = new QRCodeWriter();
		try {
			com.google.zxing.common.BitMatrix matrix = writer.encode(text, com.google.zxing.BarcodeFormat.QR_CODE, width, height);
			for (int y = 0; y < height; y++) {
				int rowOffset = y * width;
				for (int x = 0; x < width; x++) {
					pixels[rowOffset + x] = matrix.get(x, y);
				}
			}
		} catch (WriterException ex) {
			ex.printStackTrace();
		}
		return pixels;
	}

	public int aws_DownloadFile(final int clueCallbackID, TransferUtility transferUtility, String bucket, String key, String file){
		File targetFile = new File(file);
		try {
			// Returns the transfer id that TransferUtility assigns, which native can keep to refer
			// to this download.
			return transferUtility.download(bucket, key, targetFile, new TransferListener() {
				@Override
				public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
					awsCallbackDownloadProgress(clueCallbackID, bytesCurrent, bytesTotal);
				}

				@Override
				public void onStateChanged(int id, TransferState state) {
					// Only the terminal states are reported; CANCELED and FAILED share one error
					// message, and every other state is ignored.
					switch (state) {
						case COMPLETED:
							awsCallbackDownloadSuccess(clueCallbackID);
							break;

						case CANCELED:
						case FAILED:
							awsCallbackDownloadError(clueCallbackID, "Unknown error.");
							break;

						default:
							break;
					}
				}

				@Override
				public void onError(int id, Exception ex) {
					awsCallbackDownloadError(clueCallbackID, ex.getMessage());
				}
			}).getId();
		}catch(SQLiteFullException ex) {
			// A full transfer database means the download never starts: native gets the error
			// through the callback and -1 as the return value.
			awsCallbackDownloadError(clueCallbackID, ex.getMessage());
			return -1;
		}
	}

	public boolean canOpenURL(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // True when at least one installed activity can handle a VIEW intent for the URL.
        return (getPackageManager().queryIntentActivities(intent, 0).size() > 0);
    }

    public boolean canSendMail() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        // Uses the same intent type as sendEmail, so true means the mail chooser will have at
        // least one target.
        return (getPackageManager().queryIntentActivities(i, 0).size() > 0);
    }

	/**
	 * The pattern's literal 'Z' is only correct because the static initializer sets the zone to
	 * GMT with offset 0.
	 */
	private static final DateFormat PRECISE_DATE_FORMAT;

	/**
	 * Only the text between the first and second '?' is read, and a '#' fragment stays in the last
	 * value. A pair without '=' is skipped. The key is what precedes the first '=' and the value is
	 * everything after it, both URL-decoded so '+' becomes a space. A repeated key keeps its last
	 * value. "x?a=1&b=c%3Dd" gives {a=1, b=c=d}.
	 */
	public HashMap<String, String> splitQuery(String url) throws UnsupportedEncodingException {
		HashMap<String, String> query_pairs = new HashMap<String, String>();
		String[] urlParts = url.split("\\?");
		if(urlParts.length > 1) {
			String query = urlParts[1];
			String[] pairs = query.split("&");
			for (String pair : pairs) {
				int idx = pair.indexOf("=");
				if(idx >= 0)
					query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
			}
		}
		return query_pairs;
	}

	/**
	 * API N is the same threshold that stopReachabilityNotifier and getReachabilityStatus use. On
	 * API 24 and later the callback notifies native on every change regardless of
	 * sNotifyNetworkStatusChanged. Below that, networkStatusChanged checks the flag.
	 */
	public void startReachabilityNotifier(){
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			networkCallback = new ConnectivityManager.NetworkCallback() {

				@Override
				public void onAvailable(Network network) {
					isNetworkConnected = true;
					callbackNetworkStatusChanged();
				}

				@Override
				public void onLost(Network network) {
					isNetworkConnected = false;
					callbackNetworkStatusChanged();
				}
			};

			cm.registerDefaultNetworkCallback(networkCallback);
		} else
			startReachabilityNotifier_legacy();
	}

	public void stopReachabilityNotifier(){
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			cm.unregisterNetworkCallback(networkCallback);
			// Cleared so onDestroy can tell that no callback is registered any more.
			networkCallback = null;
		}else {
			stopReachabilityNotifier_legacy();
		}
	}

	public void video_addCloseButton() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Context context = Cocos2dxActivity.getContext();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				videoCloseButton = new ImageButton(XtremeActivity.this);
				videoCloseButton.setLayoutParams(lp);
				// The background drawable is looked up by name at run time, so a drawable called
				// "videoclose" must exist in the package.
				videoCloseButton.setBackgroundResource(context.getResources().getIdentifier("videoclose", "drawable", context.getPackageName()));
				videoCloseButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
				videoCloseButton.setAdjustViewBounds(true);

				FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				// bottom-right corner, inset by a fifth of the button's height
				double margin = videoCloseButton.getBackground().getIntrinsicHeight() * 0.2;
				frameParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				frameParams.bottomMargin = frameParams.rightMargin = (int) margin;
				// mFrameLayout is the base activity's root view, so the button sits above the
				// game's view.
				mFrameLayout.addView(videoCloseButton, frameParams);

				videoCloseButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						videoCloseButtonClicked();
					}
				});
			}
		});
	}

	public void video_removeCloseButton() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null check makes a second remove do nothing.
				if(videoCloseButton != null) {
					mFrameLayout.removeView(videoCloseButton);
					videoCloseButton = null;
				}
			}
		});
	}

	static {
		PRECISE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		// SimpleDateFormat defaults to the device zone, so the zone is set once here, before any
		// use.
		PRECISE_DATE_FORMAT.setTimeZone(new SimpleTimeZone(0, "GMT"));
	}

	public XtremeActivity() {
		super();
	}
}
