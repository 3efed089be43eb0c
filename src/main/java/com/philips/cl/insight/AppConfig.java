package com.philips.cl.insight;

import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.philips.cl.insight.foundationclasses.DeviceData;
import com.philips.cl.insight.foundationclasses.DropboxUtility;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.foundationclasses.MailSender;
import com.philips.cl.insight.logging.CameraLoadingHelper;
import com.philips.cl.insight.logging.CrashLogger;

import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.mail.PasswordAuthentication;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

/**
 * The app's settings, flags and shared helpers. The server addresses are settings: their shipped
 * values point at the stand-ins on this machine (see README, "Stand-ins").
 */
public class AppConfig {

	// ---------------------------------------------------------------- servers (settings)
	/** Remote-access account and device API: host and path, no scheme, ending "/". */
	public static String apiBaseUrl = "127.0.0.1:18080/";
	/** Notification server: same form as apiBaseUrl. */
	public static String notificationBaseUrl = "127.0.0.1:18081/";
	/** Web page of the password recovery screen. */
	public static String webviewBaseUrl = "http://127.0.0.1:18080/web/";
	/** Base of the camera firmware revision files. */
	public static String firmwareBaseUrl = "http://127.0.0.1:18082/";
	/** Dropbox API (and content) host and Dropbox web (sign-in page) host, with scheme and trailing "/". */
	public static String dropboxApiBaseUrl = "http://127.0.0.1:18083/";
	public static String dropboxWebBaseUrl = "http://127.0.0.1:18083/";
	/** Account plan upgrade page; the auth token is appended. */
	public static String purchaseUrl = "http://127.0.0.1:18080/web/upgrade?token=";
	/** Mail server for the diagnostics and info mails. */
	public static String mailHost = "127.0.0.1";
	public static int mailPort = 2525;
	/** API key sent with every account API call (log label "API_KEY"). */
	public static String encryptionKey = "0123456789ABCDEF0123456789ABCDEF";
	/** Use SSL for the account and notification APIs (log label "API_USE_SSL"). */
	public static boolean isAnalyticsEnabled = false;
	/** Application id for the update check (32 characters). */
	public static String apiKey = "00000000000000000000000000000000";
	/** Dropbox OAuth consumer key (sent as oauth_consumer_key). */
	public static String serviceSecret = "insightappkey";
	/** Dropbox OAuth consumer secret (PLAINTEXT signature). */
	public static String serviceToken = "insightappsecret";
	/** isPlaybackPage argument of DropboxFullHandler.shouldShowFullDialog (StatusCheckTask). */
	public static boolean dropboxAccessType = false;
	/** Push sender ids. */
	public static String senderId = "000000000000";
	public static String feedbackEmail = "push@insight.invalid";
	public static String supportEmail = "support@insight.invalid";
	/** Success status of an account API reply (see parseStatusFromXml). */
	public static String okKey = "ok";

	public static String noThanksBroadcastAction = "com.philips.cl.insight.NO_THANKS";
	public static String notificationAlertAction = "com.philips.cl.insight.NOTIFICATION_ALERT";

	// ---------------------------------------------------------------- state Bundle keys
	public static final String yLogDataKey = "yLogData";
	public static final String alertFlagKey = "alertFlag";
	public static final String latestFirmwareVersionKey = "latestFirmwareVersion";
	public static final String latestFirmwareUriKey = "latestFirmwareUri";
	public static final String latestFirmwarePriorityKey = "latestFirmwarePriority";
	public static final String disabledKey = "disabled";
	public static final String upgradeDialogKey = "upgradeDialog";
	public static final String hostIpKey = "hostIp";
	public static final String newCameraDetectedKey = "newCameraDetected";
	public static final String newCameraMacKey = "newCameraMac";
	public static final String newCameraIpKey = "newCameraIp";
	public static final String motionCameraListKey = "motionCameraList";
	public static final String fullCameraListKey = "fullCameraList";
	public static final String myYdataKey = "myYdata";
	public static final String fYdataKey = "fYdata";
	public static final String settingsKey = "settings";
	public static final String savedDevAddressKey = "savedDevAddress";

	// ---------------------------------------------------------------- numbers
	/** UDP ports: local alerts, firmware search reply, camera search. */
	public static int defaultPort = 9125;
	public static int alternatePort = 9126;
	public static int searchPort = 9127;
	/** Minimum password length. */
	public static int maxCameras = 6;
	/** Connection states of applyStateToCameras. */
	public static final int modeAlpha = 0;
	public static final int modeBeta = 1;
	public static final int modeGamma = 2;
	/** Video decoder modes. */
	public static final int modeHard = 0;
	public static final int modeSoft = 1;
	public static final int modeNone = 2;
	public static int defaultMode = modeSoft;
	public static final int statusNone = 0;
	public static final int statusPending = 1;
	public static final int statusDone = 2;
	public static int defaultStatus = statusNone;
	public static int lastConnectionType = -1;

	public static CameraVendor brand = CameraVendor.PHILIPS;
	public static StreamingProtocol streamProtocol = StreamingProtocol.RTP_OVER_TCP;
	/** By camera device address: the camera is upgrading (log label "cachedUpgrading"). */
	public static Map<String, Boolean> cameraCache = new HashMap<String, Boolean>();
	public static Map<NotificationEntry, String> cameraMap = new HashMap<NotificationEntry, String>();
	public static Camera previewCamera = null;
	public static WifiInfo wifiInfo = null;
	public static DiagnosticsEmailTask s_diagnosticsEmailTask = null;
	public static String currentBssid = null;
	public static String currentDevAddress = null;
	public static String currentSsid = "";
	public static String lastSsid = null;

	// ---------------------------------------------------------------- flags
	public static boolean isDefaultOn = true;
	public static boolean isSyncEnabled = true;
	public static boolean isTestServer = false;
	public static boolean isMaxim = false;
	public static boolean isAutoConnect = false;
	public static boolean isWifiConnected = false;
	public static boolean isLoggingOut = false;
	public static boolean isConnecting = false;
	public static boolean isEnabledFlag = false;
	public static Boolean isNotificationEnabled = false;
	public static boolean isAlarmOn = false;
	public static boolean isAlertPending = false;
	public static boolean isRefreshing = false;
	public static boolean isMuted = false;
	public static boolean isDebugBuild = false;
	public static boolean isActive = false;
	public static boolean isBackgroundRunning = false;
	public static boolean isDiscovering = false;
	public static boolean isFirmwareChecked = false;
	public static boolean isFirstLaunch = false;
	public static boolean isLeavingList = false;
	public static boolean isLoaded = false;
	public static boolean isLoggingEnabled = false;
	public static boolean isNightMode = false;
	public static boolean isReStreaming = false;
	public static boolean isRestarting = false;
	public static boolean isSaving = false;
	public static boolean isSoundOn = false;
	public static boolean isStarted = false;
	public static boolean isStreamingStopped = false;
	public static boolean isTestMode = false;
	public static boolean isUpgradeNeeded = false;
	public static boolean isPaused = false;
	public static boolean isPlaying = false;
	public static boolean isRecording = false;
	public static boolean isUpdating = false;
	public static boolean isReady = false;
	public static boolean isDropboxEnabled = false;
	public static boolean dropboxDialogShown = false;
	public static boolean freeSpaceDialogShown = false;
	public static boolean returningFromStream = false;

	// ---------------------------------------------------------------- sign-in screen state (reset there, read nowhere)
	public static boolean cameraConnecting = false;
	public static boolean cameraConnected = false;
	public static boolean cameraStreaming = false;
	public static boolean cameraRecording = false;
	public static boolean cameraSettingsChanged = false;
	public static boolean scanInProgress = false;
	public static boolean scanCompleted = false;
	public static boolean setupInProgress = false;
	public static boolean setupCompleted = false;
	public static boolean firmwareUpdateInProgress = false;
	public static List<Camera> scannedCameras = new ArrayList<Camera>();
	public static boolean shareInProgress = false;
	public static Camera sharedCamera = null;
	public static boolean shareCompleted = false;
	public static boolean notificationSettingsLoaded = false;
	public static boolean versionUpdateInfoShown = false;
	/** Never set true: the sign-in screen's update check below is not reached. */
	public static boolean appInitialized = false;

	/** Time of the last update check that was found due, 0 before the first. */
	private static long lastUpdateCheck = 0;
	private static final long UPDATE_CHECK_INTERVAL = 24L * 60 * 60 * 1000;

	/** True when no update check was due within the interval; a true answer starts a new interval. */
	public static synchronized boolean isUpdateCheckDue(Context context) {
		long now = System.currentTimeMillis();
		if (now - lastUpdateCheck >= UPDATE_CHECK_INTERVAL) {
			lastUpdateCheck = now;
			return true;
		}
		return false;
	}

	// ---------------------------------------------------------------- logging
	public static void logMessage(String tag, int level, String message) {
		Log.println(Math.max(level, Log.VERBOSE), tag, String.valueOf(message));
	}

	/** Logs the prefix with the last raw reply of the account API. */
	public static void logApiResponse(String tag, MessageType type, String prefix) {
		String response = AppSession.apiManager != null ? AppSession.apiManager.lastResponse : null;
		CrashLogger.logDebug(tag, String.valueOf(type), prefix + response);
	}

	/** The text of the first status element of an account API reply, or null. */
	public static String parseStatusFromXml(String xml) {
		if (xml == null) {
			return null;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("status")) {
					return parser.nextText().trim();
				}
			}
		} catch (Exception e) {
			CrashLogger.logDebug("AppConfig", "parseStatusFromXml", "" + e);
		}
		return null;
	}

	// ---------------------------------------------------------------- device and network
	/** The app's preferences file, the one SharedPreferencesUtility keeps. */
	public static SharedPreferences getAppPreferences(Context context) {
		return context.getSharedPreferences(SharedPreferencesUtility.PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Type of the active network, -1 when there is none. */
	public static int getActiveNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}

	/** The network change check of ConnectivityAndTimeoutHandler (same result codes). */
	public static int getConnectionType(Context context, boolean unused) {
		return new ConnectivityAndTimeoutHandler().getConnectionType(context);
	}

	public static boolean hasGoogleAccount(Context context) {
		AccountManager am = AccountManager.get(context);
		return am != null && am.getAccountsByType("com.google").length > 0;
	}

	/** OS older than 4.0.4 (log label "isOsVersionLessThan404"). */
	public static boolean isOldAndroid() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	}

	/** Whether NotificationReceiverService is running. */
	public static boolean isServiceRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (NotificationReceiverService.class.getName().equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** The phone's Wi-Fi IPv4 address in dotted form. */
	public static String getWifiIpAddress(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int ip = wm.getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}

	/** The phone's time zone id, for the camera's configuration. */
	public static String getTimeZone() {
		return TimeZone.getDefault().getID();
	}

	/** The phone's time zone as an offset from GMT, e.g. "GMT+01:00". */
	public static String getTimeZoneOffsetString() {
		int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		char sign = minutes < 0 ? '-' : '+';
		minutes = Math.abs(minutes);
		return String.format("GMT%c%02d:%02d", sign, minutes / 60, minutes % 60);
	}

	/** The value rounded to the given decimals as text; 0 decimals gives an integer text. */
	public static String roundToDecimals(double value, int decimals) {
		return BigDecimal.valueOf(value).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** Sends an HTML mail from the reports account (GmailAuthenticator) through the mail server setting. */
	public static boolean sendEmail(String to, String subject, String body) {
		try {
			PasswordAuthentication account = new GmailAuthenticator().getPasswordAuthentication();
			MailSender sender = new MailSender(account.getUserName(), account.getPassword());
			sender.setRecipients(new String[] { to });
			sender.setFrom(account.getUserName());
			sender.setSubject(subject);
			sender.setBody(body);
			sender.send();
			return true;
		} catch (Exception e) {
			CrashLogger.logDebug("AppConfig", "sendEmail", "" + e);
			return false;
		}
	}

	// ---------------------------------------------------------------- cameras
	/** The camera of the account with this device address, or null. */
	public static Camera findCameraById(String devAddress) {
		if (devAddress == null) {
			return null;
		}
		// The user's own cameras first, then friends' cameras (MakeConnectionTask and ThumbnailTask
		// look up both kinds).
		for (List<Camera> cameras : Arrays.asList(AppSession.cameraNodes, AppSession.deviceList)) {
			if (cameras != null) {
				for (Camera c : cameras) {
					if (devAddress.equalsIgnoreCase(c.yoicsDevAddr)) {
						return c;
					}
				}
			}
		}
		return null;
	}

	/** Main monitor first, then by status, then by name. */
	public static void sortCameras(List cameras) {
		if (cameras == null) {
			return;
		}
		Collections.sort(cameras, new CameraNameComparator());
		Collections.sort(cameras, new CameraStatusComparator());
		Collections.sort(cameras, new MainCameraComparator());
	}

	/** Keeps the first camera of each device address. */
	public static void removeDuplicateCameras(List cameras) {
		if (cameras == null) {
			return;
		}
		List<String> seen = new ArrayList<String>();
		for (Iterator it = cameras.iterator(); it.hasNext();) {
			Camera c = (Camera) it.next();
			if (c.yoicsDevAddr != null && seen.contains(c.yoicsDevAddr)) {
				it.remove();
			} else {
				seen.add(c.yoicsDevAddr);
			}
		}
	}

	/**
	 * Drops the cameras flagged as deleted from the account's own (true) or friends' (false)
	 * camera list, and their entries from the given device list.
	 */
	public static void pruneCameras(boolean myCameras, List<DeviceData> devices) {
		List<Camera> cameras = myCameras ? AppSession.cameraNodes : AppSession.deviceList;
		if (cameras == null) {
			return;
		}
		for (Iterator<Camera> it = cameras.iterator(); it.hasNext();) {
			Camera c = it.next();
			if (!c.isDeleted) {
				continue;
			}
			it.remove();
			if (devices != null && c.yoicsDevAddr != null) {
				for (Iterator<DeviceData> d = devices.iterator(); d.hasNext();) {
					if (c.yoicsDevAddr.equalsIgnoreCase(d.next().getDeviceAddress())) {
						d.remove();
					}
				}
			}
		}
	}

	public static void clearAllCameras() {
		if (AppSession.cameraNodes != null) {
			AppSession.cameraNodes.clear();
		}
		if (AppSession.deviceList != null) {
			AppSession.deviceList.clear();
		}
	}

	/** Closes the camera's relayed connection. */
	public static void closeCameraConnection(Camera camera) {
		if (camera != null && camera.yoicsConnMgr != null) {
			camera.yoicsConnMgr.closeConnection();
			camera.yoicsConnMgr = null;
		}
	}

	/** Closes the relayed connections of the account's own (true) or friends' (false) cameras. */
	public static void disconnectCameras(boolean myCameras) {
		List<Camera> cameras = myCameras ? AppSession.cameraNodes : AppSession.deviceList;
		if (cameras != null) {
			for (Camera c : new ArrayList<Camera>(cameras)) {
				closeCameraConnection(c);
			}
		}
	}

	/**
	 * modeAlpha: the relayed connections are dropped (cameras offline); modeBeta: normal
	 * bandwidth; modeGamma: high bandwidth while the connection is held.
	 */
	public static void applyStateToCameras(boolean myCameras, int state) {
		List<Camera> cameras = myCameras ? AppSession.cameraNodes : AppSession.deviceList;
		if (cameras == null) {
			return;
		}
		for (Camera c : new ArrayList<Camera>(cameras)) {
			if (c.cameraLocal) {
				continue;
			}
			if (state == modeAlpha) {
				closeCameraConnection(c);
				c.cameraState = 2;
			} else if (c.yoicsConnMgr != null) {
				c.yoicsConnMgr.SetConnectionLevel(state == modeGamma);
			}
		}
	}

	/** Reloads the device list after a camera was added or reconfigured. */
	public static void refreshDeviceList() {
		AppSession.alertList = null;
		CameraLoadingHelper.loadCameraDeviceList2();
	}

	/** Stops and releases the video player (the steps of LiveStreamingActivity.stopVoPlayer). */
	public static void releasePlayer() {
		if (AppSession.voPlayer != null) {
			try {
				AppSession.voPlayer.stop();
				AppSession.voPlayer.close();
				AppSession.voPlayer.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppSession.voPlayer = null;
		}
	}

	/** The camera's HTTP password for this owner: hex MD5 of owner and device address. */
	public static String computeHashedKey(String owner, String macOrIp) {
		return md5Hex((owner == null ? "" : owner.toLowerCase()) + ":" + (macOrIp == null ? "" : macOrIp.toUpperCase()));
	}

	/** The older camera password, from the device address alone. */
	public static String computeKey(String mac) {
		return md5Hex(mac == null ? "" : mac.toUpperCase()).substring(0, 16);
	}

	private static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The twelve hex digits of the MAC at the end of a camera's mDNS name, or null. */
	public static String extractMacFromName(String name) {
		if (name == null) {
			return null;
		}
		int dash = name.lastIndexOf('-');
		String mac = name.substring(dash + 1).trim();
		return mac.matches("[0-9A-Fa-f]{12}") ? mac : null;
	}

	/** The camera model prefix ("<prefix>-") the mDNS service name starts with, or null. */
	public static String getCameraModelPrefix(String serviceName) {
		String prefix = "Philips_InSight-";
		return serviceName != null && serviceName.startsWith(prefix) ? prefix : null;
	}

	/** Hex digits in colon separated pairs, e.g. "a1b2c3" gives "a1:b2:c3". */
	public static String formatMacAddress(String hex) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hex.length(); i += 2) {
			if (i > 0) {
				sb.append(':');
			}
			sb.append(hex.substring(i, Math.min(i + 2, hex.length())));
		}
		return sb.toString();
	}

	/** Whether the camera at this address answers with this password. */
	public static boolean isCameraActive(String ip, String devAddress, String key) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
		client.getCredentialsProvider().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials("admin", key));
		try {
			org.apache.http.HttpResponse response = client.execute(new HttpGet("http://" + ip + "/cgi-bin/v1/system/type"));
			return response.getStatusLine().getStatusCode() == 200;
		} catch (Exception e) {
			CrashLogger.logDebug("AppConfig", "isCameraActive", devAddress + " " + e);
			return false;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Whether the camera at this address answers with this password and reports (/system/uid)
	 * the MAC of this device address (its last twelve hex digits).
	 */
	public static boolean verifyCameraMac(Context context, String ip, String deviceId, String key) {
		if (deviceId == null) {
			return false;
		}
		DefaultHttpClient client = HttpHelper.createClient(ip, key, 5000);
		try {
			String uid = new CameraHttpApi().getUniqueIdentifier(client, "http://" + ip + "/cgi-bin/v1", "/system/uid");
			String mac = deviceId.replace(":", "");
			return uid != null && mac.length() >= 12
					&& uid.replace(":", "").equalsIgnoreCase(mac.substring(mac.length() - 12));
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/** Whether the camera's web server can be reached within the time. */
	public static boolean isHostReachable(String ip, int timeoutMs) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(ip, 80), timeoutMs);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A firmware version or revision as a number: "RC" dropped as the settings screen drops it
	 * ("2.1RC4" reads 2.14); null when it is no number.
	 */
	private static BigDecimal revision(String text) {
		try {
			return new BigDecimal(text.replace("RC", "").trim());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The published revision (latest) is higher than the camera's firmware (current) and the
	 * revision file releases it for Android (state "active", as the camera list and the camera
	 * settings screen require). Versions that are not numbers offer no upgrade.
	 */
	public static boolean isFirmwareUpgradeRequired(String latest, String current, String state) {
		if (latest == null || current == null || !"active".equals(state)) {
			return false;
		}
		BigDecimal published = revision(latest);
		BigDecimal installed = revision(current);
		return published != null && installed != null && published.compareTo(installed) > 0;
	}

	/** Same rule as isFirmwareUpgradeRequired. */
	public static boolean isUpgradeAvailable(String latest, String current, String state) {
		return isFirmwareUpgradeRequired(latest, current, state);
	}

	/** 4:3 for the M100 model, 16:9 for the others (the rule of PhotoLoader). */
	public static Bitmap scaleBitmapForModel(Bitmap bmp, String model) {
		if ("M100".equalsIgnoreCase(model)) {
			return Bitmap.createScaledBitmap(bmp, bmp.getWidth(), (int) (bmp.getWidth() * 3.0f / 4.0f), true);
		}
		return Bitmap.createScaledBitmap(bmp, bmp.getWidth(), (int) (bmp.getWidth() * 9.0f / 16.0f), true);
	}

	public static Bitmap scaleBitmapForCamera(Bitmap bmp, Camera camera) {
		return scaleBitmapForModel(bmp, camera == null ? null : camera.cameraDeviceType);
	}

	/**
	 * Switches the alerts of the account's own connected cameras: their Dropbox uploader is
	 * enabled only while alerts are on. Without linked Dropbox tokens there is nothing to switch.
	 * Returns 0 when every camera accepted, -1 otherwise.
	 */
	public static int toggleNotificationForCameras(String tag, SharedPreferencesUtility prefs, boolean enable) {
		CrashLogger.logDebug(tag, "toggleNotificationForCameras", "enable=" + enable);
		String[] tokens = DropboxUtility.getInstance().loadAccessToken(AppSession.currentActivity, AppSession.loginData.getEmail());
		int result = 0;
		if (tokens != null) {
			for (Camera camera : AppSession.cameraNodes) {
				if (camera.cameraState == 0) {
					DropboxSettings settings = new DropboxSettings();
					settings.enabled = true;
					settings.accessToken = tokens[0];
					settings.accessSecret = tokens[1];
					if (InsightSettingsManager.getInstance().setDropboxSettings(camera, settings, true, enable) != R.string.string_settings_applied_successfully) {
						result = -1;
					}
				}
			}
		}
		return result;
	}

	/** Closes a discovery instance on a thread of its own: JmDNS.close() waits for seconds. */
	public static void closeJmDns(final javax.jmdns.JmDNS jmDns) {
		new Thread(new Runnable() {
			public void run() {
				try {
					jmDns.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
