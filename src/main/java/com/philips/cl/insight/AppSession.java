/*
 * Handles the DBUnauth broadcast that DeleteAlertsTask sends when the account check returns 401.
 * It logs the event and asks the alert activity to show the unauthorized notice, and ignores any
 * other action.
 */
package com.philips.cl.insight;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Handler;

import com.philips.cl.insight.foundationclasses.CameraSettings;
import com.philips.cl.insight.foundationclasses.DeviceData;
import com.philips.cl.insight.foundationclasses.YoicsLoginData;
import com.telvinex.OSMPPlayer.VOCommonPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.locks.ReentrantLock;

import net.garnenix.service.APIManager;
import net.garnenix.service.NotificationAPIManager;

/**
 * Holds the app's process-wide session state as public static fields: the signed-in user's login
 * data, camera and alert lists, UI and timer handlers, playback objects and many status flags. Any
 * class can read or write these fields directly, so values last across activities for the life of
 * the process. Apart from the two explicit locks there is no synchronization.
 */
public class AppSession {

	public static APIManager apiManager;
	
	public static NotificationAPIManager notificationApiManager;
	public static String currentPassword;
	
	@Deprecated
	public static String legacyToken;
	
	/**
	 * Stays null until sign-in sets it. DeleteAlertsTask calls getEmail on it without a null
	 * check, so a delete-all run needs it set first.
	 */
	public static YoicsLoginData loginData = null;
	
	
	public static boolean loggedIn = false;
	public static Camera camera = null;
	/**
	 * These three lists start null, while the ArrayList fields below start empty and can be
	 * iterated without a null check.
	 */
	public static List<DeviceData> cameraList = null;
	public static List<DeviceData> alertList = null;
	public static List<DeviceData> eventList = null;
	
	public static ArrayList<Camera> cameraNodes = new ArrayList<Camera>();
	/**
	 * A raw type, so every element read from it needs a cast.
	 */
	public static ArrayList recordingList = new ArrayList();
	public static ArrayList<Camera> deviceList = new ArrayList<Camera>();
	
	public static ArrayList pendingAlerts = new ArrayList();
	public static ArrayList<NotificationEntry> clearedAlerts = new ArrayList<NotificationEntry>();
	/**
	 * DeleteAlertsTask takes alertLock, then dropboxLock, and releases both in a finally block.
	 * Any other code that takes both locks should use the same order, so that two threads can't
	 * each hold one lock and wait for the other.
	 */
	public static ReentrantLock alertLock = new ReentrantLock(); 
	public static ReentrantLock dropboxLock = new ReentrantLock();
	
	public static Handler uiHandler = null;
	public static Handler timerHandler = null;
	public static Handler playbackHandler = null;
	
	/**
	 * These boxed Booleans start with literal values and so are not null at first. A null assigned
	 * later would throw when it is unboxed.
	 */
	public static Boolean firstRun = true;
	public static Boolean isPaused = false;
	public static Boolean isReady = true;
	public static Boolean isBusy = false;
	public static Boolean isLocked = false;
	public static Boolean isHidden = false;
	public static boolean isRecording = false;
	public static boolean isEnabled = true;
	public static boolean isUpdating = false;
	public static boolean isSyncing = false;
	public static Boolean dropboxEnabled = false;
	public static Boolean notificationsEnabled = false;
	public static SocketDeviceDiscovery serverConnection = null;
	/**
	 * State of a camera setup in progress; the setup steps reset it when they leave.
	 */
	public static boolean setupRunning = false;
	/**
	 * Typed as Object, so readers must cast to whatever the setup code stored here.
	 */
	public static Object setupTarget = null;
	public static Object setupInfo = null;
	public static Boolean isPlaying = false;
	public static String currentCameraId = null;
	public static String currentAlertType = null;
	public static boolean isAlertMode = false;
	public static boolean isLoggedOut = false;
	public static boolean alertsOutdated = false;
	public static boolean isDebugMode = false;
	
	public static VOCommonPlayer voPlayer = null;
	public static Activity currentActivity = null;
	public static Timer refreshTimer = null;
	public static Timer irLedCheckTimer = null;
	public static String selectedDate = null;
	public static String selectedTime = null;
	public static Boolean isDeleting = false;
	public static boolean isClearing = false;
	
	public static ShareInfo primaryPlayer;
	public static ShareInfo secondaryPlayer;
	/**
	 * Defaults to 0 and has no guard, so concurrent updates from several threads can lose counts.
	 */
	public static int pendingRequests;
	
	public static NotificationManager notificationManager = null;
	public static boolean isInForeground = false;
	public static ArrayList alertEntries = new ArrayList();

	/** Session values the sign-in screen resets or records; nothing reads them. */
	public static String loginEmail = null;
	public static String localIpAddress = null;
	public static boolean cameraListLoaded = false;
	public static boolean cameraListRefreshing = false;
	public static CameraSettings cameraSettings = null;
	public static CameraSettings shareSettings = null;
	public static List<CameraSettings> shareCameraSettings = null;
	public static List<ShareInfo> shareInfos = null;
	public static boolean loginActivityDestroyed = false;
	public static boolean loginSessionEnded = false;
}
