/*
 * Turns the device records cached in AppSession.alertList into Camera entries for the camera list.
 * A first pass wraps each record that has a device address in a CameraInfo. It sets that entry's
 * connected, selected, loaded and online flags by comparing the router BSSID stored for the device
 * against the current Wi-Fi BSSID. When cameraFlag is 0, this pass also consumes the pending
 * new-camera IP, MAC and name kept in preferences. A second pass copies those flags into new
 * Camera objects and derives the password, device type and states. Only cameras whose owner
 * matches the logged-in email are returned.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.content.SharedPreferences;

import com.philips.cl.insight.foundationclasses.DeviceData;
import com.philips.cl.insight.lazylist.DebugLog;
import com.philips.cl.insight.logging.CrashLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraParser
{
	@SuppressWarnings("static-access")
	public static List parseCameras(Context context, SharedPreferencesUtility spu, int cameraFlag)
	{
		List<Camera> cameraList = new ArrayList<Camera>();
		List<CameraInfo> dummyDeviceList = new ArrayList<CameraInfo>();
		String currentWifiBssid = null;
		boolean isWifiConnection = false;
		DebugLog.info((Object)("NETWORK STATE: " + AppConfig.lastConnectionType));
		// Wi-Fi counts as connected only when a connection type other than -1 has been recorded
		// and cached Wi-Fi info exists. Only then is the current BSSID taken for the comparisons
		// below.
		if(AppConfig.lastConnectionType != -1){
			DebugLog.info("Dumping in wifi info is cached");
			if(AppConfig.wifiInfo != null){
				isWifiConnection = true;
				currentWifiBssid = AppConfig.currentBssid;
			}
		}
		DebugLog.info("Globals.myYoicsDevicesList ~~~>> : ", (AppSession.alertList != null ? AppSession.alertList.size() : 0) + " / " + AppSession.alertList);
		if((AppSession.alertList!=null) && (AppSession.alertList.size()>0))
		{
			// Each record in alertList becomes at most one CameraInfo, in list order. The second
			// loop keeps that order.
			Iterator<DeviceData> iterator = AppSession.alertList.iterator();
			while(iterator.hasNext())
			{
				DeviceData dummyCamera = (DeviceData)iterator.next();
				// ignore the camera if the mac address is null 
				if ((null == dummyCamera.getDeviceAddress() || dummyCamera.getDeviceAddress().length() <= 0))
				{
					continue;
				}
				// The CameraInfo only carries the DeviceData and the state flags that the second
				// loop reads back.
				CameraInfo camera = new CameraInfo(new CameraListActivity());
				camera.deviceData = dummyCamera;
				DebugLog.info("cameraParser current devIP of startup camera : " + camera.deviceData.getDeviceAddress());
				DebugLog.info("cameraParser current isMainMonitor of startup camera : " + spu.isMainMonitor(camera.deviceData.getDeviceAddress()));
				DebugLog.info("cameraParser isWifiConnection: "  +isWifiConnection);
				// Without Wi-Fi, every camera is treated as remote: not connected, but selected
				// and loaded.
				if(!isWifiConnection)
				{
					camera.connected = false;
					camera.selected = true;
					camera.loaded = true;
				}
				else
				{
					// A camera counts as local only if the router BSSID saved for its address
					// equals the current BSSID. A camera with no saved BSSID falls to the
					// unselected branch below.
					String storedRouterBssid = spu.getRouterBssid(camera.deviceData.getDeviceAddress());
					if(storedRouterBssid != null)
					{
						camera.selected = true;
						CrashLogger.logDebug("CameraParser","12457", "storedRouterBssid : " + storedRouterBssid);
						CrashLogger.logDebug("CameraParser","12457", "currentWifiBssid : " + currentWifiBssid);
						if (storedRouterBssid.equals(currentWifiBssid))
						{
							String currentCameraIp = spu.getNewCameraIp();
							String currentCameraMac = spu.getNewCameraMac();
							String currentCameraName = spu.getNewCameraName();
							SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("In.SightPrefs", Context.MODE_PRIVATE);
							SharedPreferences.Editor prefsEditor = prefs.edit();
							String deviceData = dummyCamera.getLastInternalIP();
							String deviceIp = null;
							if(deviceData != null && deviceData.length() > 0)
							{
								if(deviceData.contains(":"))
								{
									int index = deviceData.indexOf(":");
									deviceIp = deviceData.substring(0, index);
								}
							}
							DebugLog.info("cameraParser Camera IP in Startup parser: " + deviceIp);
							// With cameraFlag 0, the pending new-camera record is applied and then
							// cleared. If all three pending values exist and the MAC matches this
							// camera, the name becomes the pending IP. Otherwise the name is the
							// parsed internal IP.
							if(cameraFlag == 0)
							{
								if(currentCameraIp != null && currentCameraMac != null && currentCameraName != null && currentCameraMac.equals(camera.deviceData.getDeviceAddress()))
								{
									camera.name = currentCameraIp;
								}
								else
								{
									camera.name = deviceIp;
								}
								camera.updating = true;
								camera.connected = true;
								camera.loaded = true;
								camera.online = true;
								// The three pending keys are set to null and committed, so a later
								// parse does not reuse them for another camera.
								prefsEditor.putString("new_cam_ip", null);
								prefsEditor.putString("new_cam_mac", null);
								prefsEditor.putString("new_cam_name", null);
								prefsEditor.commit();
							}
							camera.connected = true;
						}
						else
						{
							camera.connected = false;
							camera.loaded = true;
						}
					}
					else
					{
						// No saved BSSID for this device. A matching pending new-camera record is
						// applied and cleared, but the lines after this branch still mark the
						// camera as unselected and not connected.
						String currentCameraIp = spu.getNewCameraIp();
						String currentCameraMac = spu.getNewCameraMac();
						String currentCameraName = spu.getNewCameraName();
						if(cameraFlag == 0)
						{
							if(currentCameraIp != null && currentCameraMac != null && currentCameraName != null && currentCameraMac.equals(camera.deviceData.getDeviceAddress()))
							{
								camera.updating = true;
								camera.connected = true;
								camera.loaded = true;
								camera.name = currentCameraIp;
								camera.online = true;
								camera.deviceData.getDeviceAddress();
								spu.setNewCameraIp(null);
								spu.setNewCameraMac(null);
								spu.setNewCameraName(null);
							}
						}
						camera.selected = false;
						camera.loaded = true;
						camera.connected = false;
					}
				}
				dummyDeviceList.add(camera);
			}
			// The second pass builds one Camera for each CameraInfo. Its cameraLocal flag comes
			// from the connected flag set above.
			for (int cnt = 0; cnt < dummyDeviceList.size(); cnt++)
			{
				Camera dummy = new Camera();
				dummy.cameraName = dummyDeviceList.get(cnt).deviceData.getDeviceAlias();
				dummy.yoicsDevAddr = dummyDeviceList.get(cnt).deviceData.getDeviceAddress();
				dummy.jpegImgBig = "/cgi-bin/img-0.cgi";
				dummy.jpegImgSmall = "/cgi-bin/img-1.cgi";
				// The HTTP password is derived from the owner's username and the device address,
				// so it changes if either one changes.
				dummy.httpConnPassword = AppConfig.computeHashedKey(dummyDeviceList.get(cnt).deviceData.getOwnerUsername(),dummy.yoicsDevAddr);
				dummy.cameraLocal = dummyDeviceList.get(cnt).connected;
				dummy.isMainMonitor = spu.isMainMonitor(dummy.yoicsDevAddr);
				// The device type string is split on ":" and the tenth field decides the model.
				// "21" gives M100 and "23" gives B120. Any other value leaves cameraDeviceType
				// unset.
				String[] devTypeCode = dummyDeviceList.get(cnt).deviceData.getDeviceType().split(":");
				if (devTypeCode[9].equalsIgnoreCase("21") )
				{
					dummy.cameraDeviceType = "M100";
				}
				else if ((devTypeCode[9].equalsIgnoreCase("23")) )
				{
					dummy.cameraDeviceType = "B120";
				}
				// A device state of exactly "active" gives yoicsCameraState 0. Every other state
				// gives 1.
				if(dummyDeviceList.get(cnt).deviceData.getDeviceState().equals("active"))
				{
					dummy.yoicsCameraState = 0;
				}
				else
				{
					dummy.yoicsCameraState = 1;
				}
				// A camera IP is set only for local cameras. It comes from the name chosen in the
				// first pass, which may be the pending IP or the parsed internal IP.
				if (dummy.cameraLocal)
				{
					dummy.cameraIP = dummyDeviceList.get(cnt).name;
				}
				if (!isWifiConnection)
				{
					dummy.cameraLocal = false;
					dummyDeviceList.get(cnt).loaded = true;
				}
				DebugLog.info("CameraParser / dummyDeviceList.get(cnt).isActive : ", dummyDeviceList.get(cnt).loaded);
				// Entries whose loaded flag is still false get cameraState 4, and all the others
				// get 0. CameraStatusComparator later sorts on this value.
				if (!dummyDeviceList.get(cnt).loaded)
				{
					dummy.cameraState = 4;
				}
				else
				{
					dummy.cameraState = 0;
				}
				// Cameras owned by another account are dropped. Only the user's own cameras are
				// returned, tagged with cameraType 0.
				if(dummyDeviceList.get(cnt).deviceData.getOwnerUsername().equals(AppSession.loginData.getEmail()))
				{
					dummy.cameraType = 0;
					cameraList.add(dummy);
				}
			}
		}
		return cameraList;
	}
}
