/*
 * Builds the startup camera list from the session's cached device alerts and starts an automatic
 * connection to the main-monitor camera. findStartupCameras first decides whether the phone is on
 * Wi-Fi and which router BSSID it sees. It then walks AppSession.alertList and turns the first
 * main-monitor device into a CameraInfo, whose flags record whether the stored router matches the
 * current one, and converts that CameraInfo into a Camera. autoLogin calls it when a user id is
 * stored and sound is off, makes the first main-monitor camera the preview camera, and launches a
 * CameraConnectionTask when that camera is not local.
 */
package com.philips.cl.insight;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.philips.cl.insight.foundationclasses.DeviceData;
import com.philips.cl.insight.lazylist.DebugLog;
import com.philips.cl.insight.logging.CrashLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.garnenix.service.ConnectionNotificationInterface;

public class CameraStartupParser
{
	static final String tag = CameraStartupParser.class.getSimpleName();
	/**
	 * Shared static holder for the camera that autoLogin last handed to a CameraConnectionTask; it
	 * starts as an empty Camera.
	 */
	public static Camera currentCamera = new Camera();
	

	/**
	 * Returns at most one Camera, because the alert loop breaks after the first device with a
	 * non-empty address that prefs marks as main monitor. That camera is dropped again unless its
	 * owner matches the logged-in email, and the list is empty when alertList is null or empty. A
	 * previousCameraAction of 0 lets a pending new-camera record in prefs supply the camera IP and
	 * clears that record. The method reads AppConfig and AppSession statics, so those must be set
	 * before it is called.
	 */
	public static List findStartupCameras(Context context, SharedPreferencesUtility prefs, final int previousCameraAction)
	{
		CrashLogger.logDebug(tag, "12457", "getCameraToGoStraight()");
		List<Camera> cameraList = new ArrayList<Camera>();

		ArrayList<CameraInfo> cameraInfoList = new ArrayList<CameraInfo>();
		boolean isWifiConnection = false;

		String currentWifiBssid = null;
		DebugLog.info((Object) ("NETWORK STATE: " + AppConfig.lastConnectionType));

		// A connection type other than -1 means network state was cached earlier. Wi-Fi is then
		// assumed only when a cached WifiInfo exists, and the BSSID comes from
		// AppConfig.currentBssid instead of the system.
		if (AppConfig.lastConnectionType != -1)
		{
			DebugLog.info("Dumping in wifi info is cached");
			if (AppConfig.wifiInfo != null)
			{
				isWifiConnection = true;
				currentWifiBssid = AppConfig.currentBssid;
			}
		}
		else if (AppConfig.getActiveNetworkType(context.getApplicationContext()) == ConnectivityManager.TYPE_WIFI)
		{
			isWifiConnection = true;
			// Without a cache, the BSSID is read live from WifiManager.
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			currentWifiBssid = wifiInfo.getBSSID();
		}

		if (AppSession.alertList != null && AppSession.alertList.size() > 0)
		{
			int z = 0;
			for(DeviceData deviceData : (List<DeviceData>) AppSession.alertList)
			{
				DebugLog.info("Dumping for number : "+ z);
				z++;
				// Devices with a null or empty address are skipped, since the address keys every
				// preference lookup below.
				if (deviceData.getDeviceAddress() != null && deviceData.getDeviceAddress().length() > 0)
				{
					CameraInfo cameraInfo = new CameraInfo(Objects.requireNonNull(new CameraListActivity()));
					cameraInfo.deviceData = deviceData;
					DebugLog.info("current devIP of startup camera : "+cameraInfo.deviceData.getDeviceAddress());
					boolean isMainMonitor = prefs.isMainMonitor(cameraInfo.deviceData.getDeviceAddress());
					DebugLog.info("current isMainMonitor of startup camera : "+isMainMonitor);

					DebugLog.info("isWifiConnection: " + isWifiConnection);
					// Devices that are not main monitors are never added, and the loop moves on to
					// the next alert.
					if(isMainMonitor) {
						if ( isWifiConnection )
						{
							String tempCameraIdentity = cameraInfo.deviceData.getDeviceAddress();
							String storedRouterBssid = prefs.getRouterBssid(tempCameraIdentity);
							CrashLogger.logDebug(tag, "12457", " getCameraToGoStraight tempCameraIdentity=" + tempCameraIdentity + " storedRouterBssid="+ storedRouterBssid );
							// A stored router BSSID selects the camera, and connected then depends
							// on whether that BSSID equals the current one: the same BSSID gives
							// true, a different one or no current BSSID gives false.
							if (storedRouterBssid != null)
							{
								cameraInfo.selected = true;
								CrashLogger.logDebug("CameraParser", "12457", "storedRouterBssid : "+storedRouterBssid);
								CrashLogger.logDebug("CameraParser", "12457", "currentWifiBssid : "+currentWifiBssid);
								if ( storedRouterBssid.equals(currentWifiBssid) )
								{
									String newCameraIP = prefs.getNewCameraIp();
									String newCameraMac = prefs.getNewCameraMac();
									String newCameraName = prefs.getNewCameraName();

									SharedPreferences appPreferences = context.getApplicationContext().getSharedPreferences("In.SightPrefs", Context.MODE_PRIVATE);
									SharedPreferences.Editor editable = appPreferences.edit();

									String cameraIP = null;
									String cameraNetworkInfo = deviceData.getLastInternalIP();
									if (cameraNetworkInfo != null && cameraNetworkInfo.length() > 0 && cameraNetworkInfo.contains(":"))
										cameraIP = cameraNetworkInfo.substring(0, cameraNetworkInfo.indexOf(":"));
									DebugLog.info("getCameraToGoStraight Camera IP in Startup parser: " + cameraIP);
									// With previousCameraAction 0, a pending new-camera record
									// whose MAC equals this device's address supplies the name as
									// its new IP; otherwise the parsed internal IP is used. In
									// both cases the pending record is then cleared through the
									// In.SightPrefs editor with commit, which writes
									// synchronously.
									if(previousCameraAction == 0)
									{
										if( newCameraIP != null && newCameraMac != null && newCameraName != null && newCameraMac.equals(cameraInfo.deviceData.getDeviceAddress()))
										{
											cameraInfo.name = newCameraIP;
										}
										else {
											cameraInfo.name = cameraIP;
										}
										cameraInfo.updating = true;
										cameraInfo.connected = true;
										cameraInfo.loaded = true;
										cameraInfo.online = true;
										editable.putString("new_cam_ip", null);
										editable.putString("new_cam_mac", null);
										editable.putString("new_cam_name", null);
										editable.commit();

									}
									// On a BSSID match, connected ends true whatever
									// previousCameraAction is.
									cameraInfo.connected = true;
								}

								else
								{
									// On a different router the camera is not treated as local but
									// is still marked loaded.
									cameraInfo.connected = false;
									cameraInfo.loaded = true;
								}

							}
							else
							{
								// No stored BSSID: a matching pending record with
								// previousCameraAction 0 sets the name and online flag and clears
								// the record through prefs. The assignments right after it still
								// leave the camera unselected, loaded and not connected.
								String newCameraIP = prefs.getNewCameraIp();
								String newCameraMac = prefs.getNewCameraMac();
								String newCameraName = prefs.getNewCameraName();

								if(previousCameraAction == 0 && newCameraIP != null && newCameraMac != null && newCameraName != null && newCameraMac.equals(cameraInfo.deviceData.getDeviceAddress()))
								{
									cameraInfo.updating = true;
									cameraInfo.connected = true;
									cameraInfo.loaded = true;
									cameraInfo.name = newCameraIP;
										cameraInfo.online = true;
									cameraInfo.deviceData.getDeviceAddress();
									prefs.setNewCameraIp(null);
									prefs.setNewCameraMac(null);
									prefs.setNewCameraName(null);
								}

								cameraInfo.selected = false;
								cameraInfo.loaded = true;
								cameraInfo.connected = false;
							}

						}
						else
						{
							// Off Wi-Fi the camera stays selected but is not local.
							cameraInfo.connected = false;
							cameraInfo.selected = true;
							cameraInfo.loaded = true;
						}

					cameraInfoList.add(cameraInfo);
					break;
					}
				}
			}
		}
		// Each collected CameraInfo becomes a Camera with fixed image paths and a connection
		// password hashed by AppConfig.computeHashedKey from the owner's username and the device
		// address.
		for (int i =0; i<cameraInfoList.size(); i++)
		{
			Camera camera = new Camera();

			camera.cameraName = cameraInfoList.get(i).deviceData.getDeviceAlias();
			camera.yoicsDevAddr = cameraInfoList.get(i).deviceData.getDeviceAddress();
			camera.jpegImgBig = "/cgi-bin/img-0.cgi";
			camera.jpegImgSmall = "/cgi-bin/img-1.cgi";
			camera.httpConnPassword = AppConfig.computeHashedKey(cameraInfoList.get(i).deviceData.getOwnerUsername(), camera.yoicsDevAddr);
			camera.cameraLocal = cameraInfoList.get(i).connected;
			camera.isMainMonitor = prefs.isMainMonitor(camera.yoicsDevAddr);
			final String deviceData = cameraInfoList.get(i).deviceData.getDeviceType();
			// The device type is a ':'-separated string whose tenth field sets the model label:
			// "21" gives M100 and "23" gives B120. Any other value leaves cameraDeviceType unset.
			String[] parts = deviceData.split(":");
			if (parts[9].equalsIgnoreCase("21"))
			{
				camera.cameraDeviceType = "M100";
			}
			else if (parts[9].equalsIgnoreCase("23"))
			{
				camera.cameraDeviceType = "B120";
			}
			// The device state "active" maps to 0, and any other state maps to 1.
			if (cameraInfoList.get(i).deviceData.getDeviceState().equals("active"))
				camera.yoicsCameraState = 0;
			else
				camera.yoicsCameraState = 1;

			// Only a local camera gets cameraIP, and it takes the name chosen in the alert loop.
			if (camera.cameraLocal)
				camera.cameraIP = cameraInfoList.get(i).name;

			// Off Wi-Fi the camera is forced non-local after the IP step, and loaded is set so
			// cameraState becomes 1.
			if (! isWifiConnection)
			{
				camera.cameraLocal = false;
				cameraInfoList.get(i).loaded = true;
			}
			// cameraState is 4 when the CameraInfo was never marked loaded, e.g. a BSSID match
			// with previousCameraAction other than 0; otherwise it is 1.
			if (!cameraInfoList.get(i).loaded)
			{
				CrashLogger.logDebug("ScanCameraTask","11318","cameraListMyCam Reset inactive");
				camera.cameraState = 4;
			}
			else
				camera.cameraState = 1;

			// only cameras owned by the logged-in user are returned
			if ( cameraInfoList.get(i).deviceData.getOwnerUsername().equals(AppSession.loginData.getEmail()))
			{
				camera.cameraType = 0;
				cameraList.add(camera);
			}

		}
		return cameraList;
	}

	/**
	 * Runs only when a stored user id exists and AppConfig.isSoundOn is false. With no user id it
	 * marks prefs as logged out, and with sound on it does nothing. For the first main-monitor
	 * camera it sets previewCamera, connects a non-local camera through CameraConnectionTask, and
	 * notifies the callback only when isEnabledFlag is set.
	 */
	public static void autoLogin(Activity context, CameraCallback callback, SharedPreferencesUtility prefs, final int previousCameraAction, ConnectionNotificationInterface networkCallback)
	{
		String userId = prefs.getUserId();
		DebugLog.info("Auto login: " + userId);
		if (userId != null  && ! AppConfig.isSoundOn) {
			List<Camera> cameraList = new ArrayList<Camera>();
			DebugLog.info("Start time 3: " + System.currentTimeMillis());
			cameraList = findStartupCameras(context.getApplicationContext(), prefs, previousCameraAction);

			DebugLog.info("Start time 4: " + System.currentTimeMillis());
			if ( cameraList != null && cameraList.size() > 0 )
			{
				for(int i =0; i< cameraList.size(); i++)
				{
					DebugLog.info("CAMERA OBJECT "+ i + " : "+ cameraList.get(i));
					// Main-monitor status is checked both live in prefs and on the flag the Camera
					// got when it was built.
					if (prefs.isMainMonitor(cameraList.get(i).yoicsDevAddr) || cameraList.get(i).isMainMonitor)
					{
						AppConfig.previewCamera = cameraList.get(i);
						cameraList.get(i).isConnectingInCameraList = true;
						if (!cameraList.get(i).cameraLocal)
						{
							currentCamera = cameraList.get(i);
							CameraConnectionTask connectTask = new CameraConnectionTask(context, networkCallback, currentCamera.yoicsDevAddr, previousCameraAction);
							connectTask.execute(new Integer[0]);
						}
						DebugLog.info("Common.enableFastLoading : " + AppConfig.isEnabledFlag);
						if (AppConfig.isEnabledFlag)
						{
							if (!AppConfig.isAutoConnect)
								AppConfig.isAutoConnect = true;
							if (callback != null) {
								callback.onCameraChanged(cameraList.get(i));
							}
						}
						break;
					}
					// isAutoConnect is cleared for each camera passed over before a main monitor
					// is found; if the first camera matches, the flag keeps its value unless
					// isEnabledFlag sets it.
					AppConfig.isAutoConnect = false;
				}
			}
		} else {
			if(userId == null) {
				prefs.setLoggedOut("true");
			}
		}
	}
}
