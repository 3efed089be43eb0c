package com.philips.cl.insight;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Flags of the sign-in screen that have no other holder. The shared values this screen also
 * touches live in AppConfig and AppSession.
 */
public class AppGlobals {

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
}
