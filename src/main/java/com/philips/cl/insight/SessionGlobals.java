package com.philips.cl.insight;

import com.philips.cl.insight.foundationclasses.CameraSettings;

import java.util.List;

/**
 * Session values of the sign-in screen that have no other holder. The shared session values it
 * also uses live in AppSession.
 */
public class SessionGlobals {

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
