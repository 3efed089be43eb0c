/*
 * Rebuilds the camera list shown by CameraListActivity as a background task, for either the user's
 * own cameras or friends' cameras. doInBackground runs scanCameras, which checks the network and
 * picks the device list from AppSession. It then turns each device into a CameraInfo entry and,
 * when some entries still need a local address, searches the LAN over mDNS and falls back to last
 * known internal IPs. It then builds or refreshes Camera objects and starts their connection tasks
 * and polling. Nearly all state is shared with the activity and AppSession static fields.
 * Background steps report to the UI only through publishProgress codes, which updateProgress
 * dispatches on the UI thread.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.insight.foundationclasses.DeviceData;
import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.lazylist.DebugLog;
import com.philips.cl.insight.logging.CrashLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.jmdns.ServiceInfo;

/**
 * All three generic types are Integer: the progress values are the codes below plus 0, and the
 * result is always 0, so callers learn the outcome only from the shared state and UI updates.
 */
class ScanCameraTask extends AsyncTask<Integer, Integer, Integer> {
	/**
	 * Progress codes sent through publishProgress and matched in updateProgress. Code 0 is also
	 * sent, as the final status pass that toggles the not-found views and notification counts.
	 */
	int MAKE_LIST_VISIBLE = 1;
	int REFRESH_LIST = 2;
	int ALL_CAM_ADDED = 3;
	int CAM_NOT_FOUND = 4;
	int SHOW_REFRESH_DIALOG = 5;
	int HIDE_REFRESH_DIALOG = 6;
	int NO_NETWORK_CONNECTIVITY = 7;
	int NW_CONN_CHANGED = 8;
	/**
	 * Starts at 99 and changes only when checkConnectionState runs, so the connectivity toast for
	 * any other value shows the mobile-data wording.
	 */
	int connectionType;
	/**
	 * Chooses between the own-camera lists (savedCameras, cameraNodes, alertList) and the friends
	 * lists (savedDevices, deviceList, eventList) in every step of the scan.
	 */
	boolean isMyCam = true;
	boolean allCamsActive = true;
	/**
	 * Changes behaviour by value: 2, 3 and 4 re-check connectivity, 2 also reloads the friends
	 * device list, and 1 counts pending settings callbacks and may load events once all cameras
	 * are added.
	 */
	int scanCamFlag = 1;
	final CameraListActivity cameraListActivity;

	/**
	 * Action bar position 0 selects own cameras and any other position selects friends; the
	 * matching scan state and the activity's settings callback and scan counters are reset to 0
	 * before the task runs.
	 */
	ScanCameraTask(CameraListActivity cameraListActivity,
			int actionBarSelectedPosition, int flag) {
		connectionType = 99;
		this.cameraListActivity = cameraListActivity;

		if (actionBarSelectedPosition == 0) {
			isMyCam = true;
			this.cameraListActivity.myCamScanState = 0;
		} else {
			isMyCam = false;
			this.cameraListActivity.friendsCamScanState = 0;
		}
		scanCamFlag = flag;
		cameraListActivity.pendingSettingsCallbacks = 0;
		cameraListActivity.scanCounter = 0;
		CrashLogger.logDebug("ScanCameraTask", "11090", "scanCamFlag : "
				+ scanCamFlag);
	}

	/**
	 * Type 1 is the Wi-Fi type throughout this class; for any other type this returns null, so a
	 * stored BSSID never equals it in createDummyDeviceList.
	 */
	private String getWifiBssid(int currConnType) {
		if (currConnType == 1) {
			WifiManager wifi = (WifiManager) cameraListActivity
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			return info.getBSSID();
		} else {
			return null;
		}
	}

	/**
	 * Builds one CameraInfo per device in AppSession.cameraList that has a non-empty address,
	 * setting connected, selected and loaded from the network type and the router BSSID stored for
	 * that camera. Each entry that still needs a local address increments pendingCameraCount,
	 * which decides whether scanCameras runs LAN discovery.
	 */
	private ArrayList createDummyDeviceList(boolean isWifiConnection,
			int currConnType) {
		ArrayList dummyDeviceDataList = new ArrayList();
		CrashLogger.logDebug(InsightActivity.TAG, "handleCreateDummyDeviceDataList"
				, " enter ");
		for (DeviceData deviceData : AppSession.cameraList) {

			// Devices with a null or empty address are dropped, so the returned list can be
			// shorter than cameraList or empty, which scanCameras reports as no cameras found.
			if (deviceData.getDeviceAddress() != null && deviceData.getDeviceAddress().length() > 0) {
				CameraInfo tempDummyDevData = new CameraInfo(cameraListActivity);
				tempDummyDevData.deviceData = deviceData;
				CrashLogger.logDebug(InsightActivity.TAG, "handleCreateDummyDeviceDataList"
						, " isWifiConnection= " + isWifiConnection);

				// Without Wi-Fi no local lookup is possible, so the entry is settled right away as
				// remote and loaded.
				if (!isWifiConnection) {
					tempDummyDevData.connected = false;
					tempDummyDevData.selected = true;
					tempDummyDevData.loaded = true;
				} else {
					String tempCameraIdentity = tempDummyDevData.deviceData.getDeviceAddress();
					CrashLogger.logDebug(InsightActivity.TAG, "11318", "tempCameraIdentity : "
							+ tempCameraIdentity);
					String storedRouterBssid = cameraListActivity.prefs
							.getRouterBssid(tempCameraIdentity);
					// A stored BSSID means this camera was seen on some router before; selected
					// records that a BSSID was found.
					if (storedRouterBssid != null) {
						tempDummyDevData.selected = true;
						String currentWifiBssid = getWifiBssid(currConnType);
						CrashLogger.logDebug(InsightActivity.TAG, "12457", "storedRouterBssid : " + storedRouterBssid);
						CrashLogger.logDebug(InsightActivity.TAG, "12457", "currentWifiBssid : " + currentWifiBssid);
						// Same router as now: the camera may be on the local network. If it is not
						// the newly added camera, it is counted for discovery; either way it is
						// marked connected.
						if (storedRouterBssid.equals(currentWifiBssid)) {

							String newCamIp = cameraListActivity.prefs.getNewCameraIp();
							String newCamMac = cameraListActivity.prefs.getNewCameraMac();
							String newCamName = cameraListActivity.prefs.getNewCameraName();
							CrashLogger.logDebug(InsightActivity.TAG, "11318", " storedRouterBssid.equals(getWifiBSSID(currConnType) ");

							// The camera just added through setup matches when the saved
							// new-camera MAC equals this device's address, in own-camera mode. Its
							// saved IP is used directly and discovery is skipped for it.
							if (cameraListActivity.camListMode == 0
									&& newCamIp != null
									&& newCamMac != null
									&& newCamName != null
									&& newCamMac
											.equals(tempDummyDevData.deviceData
													.getDeviceAddress())) {
								tempDummyDevData.updating = true;
								tempDummyDevData.connected = true;
								tempDummyDevData.loaded = true;
								DebugLog.info("CameraIP 1 : " + newCamIp);
								AppConfig.previewCamera.cameraIP = newCamIp;
								tempDummyDevData.name = newCamIp;
								tempDummyDevData.online = true;

								// The pending new-camera values are erased once used, so a later
								// scan does not treat the same camera as new again.
								SharedPreferences settings = cameraListActivity
										.getApplicationContext()
										.getSharedPreferences(
												"In.SightPrefs",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = settings
										.edit();
								editor.putString("new_cam_ip", null);
								editor.putString("new_cam_mac", null);
								editor.putString("new_cam_name", null);
								editor.commit();
							} else {
								// Counting here makes scanCameras start mDNS discovery to find
								// this camera's local IP.
								CrashLogger.logDebug(InsightActivity.TAG, "storedRouterBssid"	, " not a new camera noOfCamToLookInJmdns++");
								cameraListActivity.pendingCameraCount++;
							}
							tempDummyDevData.connected = true;
						} else {
							// Different router: the camera is not reachable locally and needs no
							// discovery.
							tempDummyDevData.connected = false;
							tempDummyDevData.loaded = true;

						}
					} else {
						// No BSSID has been stored for this camera yet; only the just-added camera
						// can be resolved without discovery.
						String newCamIp = cameraListActivity.prefs.getNewCameraIp();
						String newCamMac = cameraListActivity.prefs.getNewCameraMac();
						String newCamName = cameraListActivity.prefs.getNewCameraName();
						CrashLogger.logDebug(InsightActivity.TAG, "handleCreateDummyDeviceDataList"							, "storedRouterBssid=null  newCamIp=" + newCamIp);
						CrashLogger.logDebug(InsightActivity.TAG, "handleCreateDummyDeviceDataList"							, "storedRouterBssid=null  newCamMac=" + newCamMac);
						CrashLogger.logDebug(InsightActivity.TAG, "handleCreateDummyDeviceDataList"							, "storedRouterBssid=null  newCamName=" + newCamName);
						if (cameraListActivity.camListMode == 0
								&& newCamIp != null
								&& newCamMac != null
								&& newCamName != null
								&& newCamMac.equals(tempDummyDevData.deviceData
										.getDeviceAddress())) {
							tempDummyDevData.updating = true;
							tempDummyDevData.connected = true;
							tempDummyDevData.loaded = true;
							tempDummyDevData.name = newCamIp;
							DebugLog.info("handleCreateDummyDeviceDataList currentCameraView=Common.MY_CAMERA CameraIP 2 : "	+ newCamIp);
							AppConfig.previewCamera.cameraIP = newCamIp;
							tempDummyDevData.online = true;

							String tempCamIdentity = tempDummyDevData.deviceData
									.getDeviceAddress();
							// Records the current router for this camera, so the next scan takes
							// the stored-BSSID branch.
							cameraListActivity.prefs.setRouterBssid(tempCamIdentity,
									getWifiBssid(currConnType));
							CrashLogger.logDebug(InsightActivity.TAG, "12457"	, "ScamCameraTask  doInBackground handleCreateDummyDeviceDataList tempCamIdentity="+ tempCamIdentity);
							CrashLogger.logDebug(InsightActivity.TAG, "12457"	, "ScamCameraTask  doInBackground handleCreateDummyDeviceDataList getWifiBSSID(currConnType)="+ getWifiBssid(currConnType));

							cameraListActivity.prefs.setNewCameraIp(null);
							cameraListActivity.prefs.setNewCameraMac(null);
							cameraListActivity.prefs.setNewCameraName(null);
						} else {
							// Unknown cameras are counted so discovery can look for them on this
							// network.
							cameraListActivity.pendingCameraCount++;
						}
						CrashLogger.logDebug(InsightActivity.TAG, "handleCreateDummyDeviceDataList"						, "tempDummyDevData.bssidFound = false");
						CrashLogger.logDebug(InsightActivity.TAG, "handleCreateDummyDeviceDataList"					, "tempDummyDevData.isActive = true");
						CrashLogger.logDebug(InsightActivity.TAG, "handleCreateDummyDeviceDataList"						, "tempDummyDevData.isLocal = false");
						// These assignments apply to both outcomes above, so every entry from this
						// branch leaves with selected false, loaded true and connected false.
						// searchLocalMonitor's fallback then retries it because selected is false.
						tempDummyDevData.selected = false;
						tempDummyDevData.loaded = true;
						tempDummyDevData.connected = false;
					}
				}
				CrashLogger.logDebug(InsightActivity.TAG, "handleCreateDummyDeviceDataList"						, "beford add tempDummyDevData.isLocal="+ tempDummyDevData.connected);
				CrashLogger.logDebug(InsightActivity.TAG, "handleCreateDummyDeviceDataList"						, "beford add tempDummyDevData.bssidFound="+ tempDummyDevData.selected);
				CrashLogger.logDebug(InsightActivity.TAG, "handleCreateDummyDeviceDataList"						, "beford add tempDummyDevData.isActive="+ tempDummyDevData.loaded);
				dummyDeviceDataList.add(tempDummyDevData);
			}
		}
		return dummyDeviceDataList;

	}

	/**
	 * Runs only for scan flags 2, 3 and 4. A connection type of 0, 1 or 2 shows the
	 * connectivity-changed toast, and the activity is told whether that happened through
	 * applyCameraStateForMode.
	 */
	private void checkConnectionState() {
		boolean isNetworkConnectivityChanged = false;
		if (scanCamFlag == 2 || scanCamFlag == 3
				|| scanCamFlag == 4) {
			connectionType = AppConfig.getConnectionType(
					this.cameraListActivity.getApplicationContext(),
					cameraListActivity.camListMode == 0);

			if (connectionType == 1
					|| connectionType == 0
					|| connectionType == 2) {
				isNetworkConnectivityChanged = true;
				// Show toast of connectivity changed
				publishProgress(NW_CONN_CHANGED);
			}

			cameraListActivity.applyCameraStateForMode(scanCamFlag,
					isNetworkConnectivityChanged);
		}

	}

	/**
	 * Sets AppSession.firstRun when the number of entries differs from the last scan, for example
	 * 3 before and 4 now. That flag later triggers handset registration and the delayed
	 * CompletionRunnable.
	 */
	private void updateCameraCount(ArrayList dummyDeviceList) {
		if (cameraListActivity.cameraCount != dummyDeviceList.size()) {
			cameraListActivity.cameraCount = dummyDeviceList.size();
			AppSession.firstRun=true;
		}
	}

	/**
	 * Turns each entry into a Camera: it reuses the object AppConfig finds by address when the
	 * camera is already in savedCameras and no refresh is needed, and rebuilds it otherwise. State
	 * 1 is set only together with a new MakeConnectionTask, which connectCameras then executes.
	 * State 0 asks for settings, and state 4 marks the camera inactive.
	 */
	private void createCameraData(ArrayList dummyDeviceList,
			boolean startJMDNSDiscoveryFailed, boolean isWifiConnection) {
		CrashLogger.logDebug("ScanCameraTask", "11090", "handleCreateCameraData()");
		for (int cnt = 0; cnt < dummyDeviceList.size(); cnt++) {

			Camera tempCamera = AppConfig
					.findCameraById(((CameraInfo) dummyDeviceList.get(cnt)).deviceData
							.getDeviceAddress());
			boolean newSizeFound = false;
			if (tempCamera != null) {
				// With working discovery on Wi-Fi, a camera now found locally but held as remote
				// has its connection closed so it is rebuilt with the local address.
				if (!startJMDNSDiscoveryFailed && isWifiConnection) {
					CrashLogger.logDebug("ScanCameraTask", "11090", "dummyDeviceList.get(cnt).isLocal : "
							+ ((CameraInfo) dummyDeviceList.get(cnt)).connected);
					CrashLogger.logDebug("ScanCameraTask", "11090", "tempCamera.cameraLocal : "
							+ tempCamera.cameraLocal);
					if (((CameraInfo) dummyDeviceList.get(cnt)).connected == true
							&& tempCamera.cameraLocal == false) {
						AppConfig.closeCameraConnection(tempCamera);
						tempCamera.refreshRequired = true;
					}
					if (tempCamera.cameraState == 4) {
						tempCamera.refreshRequired = true;
					}
				} else {
					// Without local discovery a local camera can no longer be reached that way, so
					// its pending connection task is cancelled and the camera rebuilt as remote.
					if (tempCamera.cameraLocal) {
						if (tempCamera.connectionTask != null) {
							tempCamera.connectionTask.cancel(true);
							tempCamera.connectionTask = null;
						}
						tempCamera.refreshRequired = true;
					}
				}
				if (cameraListActivity.needsRefresh) {
					tempCamera.refreshRequired = true;
				}
				CrashLogger.logDebug("ScanCameraTask", "11090", "tempCamera.refreshRequired : "
						+ tempCamera.refreshRequired);

				// Only keep the camera object if it is already in the list
				for (Camera oldCameraObject : cameraListActivity.savedCameras) {
					if (tempCamera.yoicsDevAddr
							.equals(oldCameraObject.yoicsDevAddr)) {
						newSizeFound = true;
						break;
					}
				}
				// The search runs over savedCameras even in friends mode, so a friend's camera
				// found by AppConfig is dropped here and rebuilt as new.
				if (newSizeFound == false) {
					tempCamera = null;
				}
			}
			if (tempCamera == null || tempCamera.refreshRequired) {
				boolean isNewCamera = false;
				if (tempCamera == null) {
					tempCamera = new Camera();
					isNewCamera = true;
				}
				tempCamera.cameraName = ((CameraInfo) dummyDeviceList
						.get(cnt)).deviceData.getDeviceAlias();
				tempCamera.yoicsDevAddr = ((CameraInfo) dummyDeviceList
						.get(cnt)).deviceData.getDeviceAddress();
				tempCamera.jpegImgBig = "/cgi-bin/img-0.cgi";
				tempCamera.jpegImgSmall = "/cgi-bin/img-1.cgi";

				// A non-empty ipAddress holds the key that searchLocalMonitor verified against the
				// camera; otherwise the password is derived from owner and address.
				if (TextUtils.isEmpty(((CameraInfo) dummyDeviceList.get(cnt)).ipAddress)) {
					tempCamera.httpConnPassword = AppConfig
							.computeHashedKey(
									((CameraInfo) dummyDeviceList.get(cnt)).deviceData
											.getOwnerUsername(),
									tempCamera.yoicsDevAddr);
				} else {
					tempCamera.httpConnPassword = ((CameraInfo) dummyDeviceList
							.get(cnt)).ipAddress;
				}
				tempCamera.cameraLocal = ((CameraInfo) dummyDeviceList
						.get(cnt)).connected;

				tempCamera.isMainMonitor =

				cameraListActivity.prefs
						.isMainMonitor(tempCamera.yoicsDevAddr);
				// The device type string is split on colons and only its tenth field is read;
				// values other than the two listed leave cameraDeviceType unchanged.
				String[] deviceTypeArr = ((CameraInfo) dummyDeviceList
						.get(cnt)).deviceData.getDeviceType().split(":");
				if (deviceTypeArr[9].equalsIgnoreCase("21")) {
					tempCamera.cameraDeviceType = "M100";
				} else if (deviceTypeArr[9].equalsIgnoreCase("23")) {
					tempCamera.cameraDeviceType = "B120";
				}

				if (((CameraInfo) dummyDeviceList.get(cnt)).deviceData.getDeviceState()
						.equals("active")) {
					tempCamera.yoicsCameraState = 0;
				} else {
					tempCamera.yoicsCameraState = 1;
				}
				// For local cameras name holds the address found by discovery, the
				// last-internal-IP fallback or the new-camera setup.
				if (tempCamera.cameraLocal) {
					tempCamera.cameraIP = ((CameraInfo) dummyDeviceList
							.get(cnt)).name;
				}

				CrashLogger.logDebug("ScanCameraTask", "11318", "tempCamera.cameraLocal: "
						+ tempCamera.cameraLocal);
				CrashLogger.logDebug("ScanCameraTask", "11318", "tempCamera.cameraIP: "
						+ tempCamera.cameraIP);
				CrashLogger.logDebug("ScanCameraTask", "11318", "startJMDNSDiscoveryFailed: "
						+ startJMDNSDiscoveryFailed);
				CrashLogger.logDebug("ScanCameraTask", "11318", "isWifiConnection: "
						+ isWifiConnection);
				CrashLogger.logDebug("ScanCameraTask", "11318", "dummyDeviceList.get(cnt).isActive : "
						+ ((CameraInfo) dummyDeviceList.get(cnt)).loaded);
				// When discovery failed or there is no Wi-Fi, the camera is forced remote and its
				// entry marked loaded, so it still gets a connection task below.
				if (startJMDNSDiscoveryFailed || !isWifiConnection) {
					tempCamera.cameraLocal = false;
					((CameraInfo) dummyDeviceList.get(cnt)).loaded = true;
				}
				if (((CameraInfo) dummyDeviceList.get(cnt)).loaded == false) {
					CrashLogger.logDebug("ScanCameraTask", "11318", "cameraListMyCam Reset inactive");
					tempCamera.cameraState = 4;
				} else {
					tempCamera.cameraState = 1;
					// Only the initial scan flag 1 counts callbacks; connectCameras keeps the
					// refresh indicator shown while this count is above 0.
					if (scanCamFlag == 1) {
						synchronized ("sync_settings") {
							cameraListActivity.pendingSettingsCallbacks = cameraListActivity.pendingSettingsCallbacks + 1;
						}
					}
					// Created but not started here; connectCameras executes it for every camera in
					// state 1.
					tempCamera.connectionTask = new MakeConnectionTask(
							cameraListActivity, ((CameraInfo) dummyDeviceList
									.get(cnt)).deviceData.getDeviceAddress(),
							((CameraInfo) dummyDeviceList.get(cnt)).deviceData
									.getOwnerUsername());
				}

				CrashLogger.logDebug("ScanCameraTask", "11090", "tempCamera.cameraState !!!: "
						+ tempCamera.cameraState);
				if (isNewCamera) {
					// Check if it is friends camera or my camera
					if (((CameraInfo) dummyDeviceList.get(cnt)).deviceData
							.getOwnerUsername().equals(AppSession.loginData.getEmail())) {
						// Owner matches the logged-in user, so it is my camera
						tempCamera.cameraType = 0;
						cameraListActivity.savedCameras.add(tempCamera);

						// unusedList holds the addresses from the previous connectCameras pass, so
						// an address missing from it marks a camera not seen before.
						if (!cameraListActivity.unusedList.contains(tempCamera.yoicsDevAddr)) {
							// New camera added
							AppSession.firstRun = true;
						}
					} else {
						// It does not match, so it is a friends camera
						tempCamera.cameraType = 1;
						cameraListActivity.savedDevices.add(tempCamera);
					}
				}
			} else {
				// Existing cameras that need no refresh keep their connection and only get state,
				// name and camera state updated.
				if (((CameraInfo) dummyDeviceList.get(cnt)).deviceData
						.getDeviceState().equals("active")) {
					tempCamera.yoicsCameraState = 0;
				} else {
					tempCamera.yoicsCameraState = 1;
				}
				tempCamera.cameraName = ((CameraInfo) dummyDeviceList
						.get(cnt)).deviceData.getDeviceAlias();

				if (tempCamera.cameraLocal) {
					if (((CameraInfo) dummyDeviceList.get(cnt)).loaded == false) {
						CrashLogger.logDebug("ScanCameraTask", "11318", "cameraListMyCam Reset inactive");
						tempCamera.cameraState = 4;
					} else {
						tempCamera.cameraState = 0;
					}
				} else {
					tempCamera.cameraState = 0;
				}
				// Only cameras left in state 0 have their settings requested again.
				if (tempCamera.cameraState == 0) {
					CrashLogger.logDebug("ScanCameraTask", "11318", "tempCamera.cameraState == Common.CAMERA_STATE_ACTIVE");
					InsightSettingsManager.getInstance().getSettings(
							tempCamera.yoicsDevAddr, true);
				}
			}
		}
	}

	/**
	 * In the friends view the friends list starts afresh, because createCameraData adds friends
	 * cameras as new on every pass. It is a new list: the one on screen stays whole until
	 * connectCameras hands the new one over, as the list adapter reads it on the UI thread.
	 */
	private void selectDeviceList(boolean isMyCam2) {
		// The chosen list becomes AppSession.cameraList, which validateCameraList and
		// createDummyDeviceList read next.
		if (isMyCam2) {
			AppSession.cameraList = AppSession.alertList;
		} else {
			AppSession.cameraList = AppSession.eventList;
			if (cameraListActivity.savedDevices != null && cameraListActivity.savedDevices.size() > 0) {
				cameraListActivity.savedDevices = new ArrayList<Camera>();
			}
		}
	}

	/**
	 * Lists HTTP services over mDNS and lets the activity match them to entries; if no pass
	 * matches, it probes each unresolved camera at its last known internal IP. Any exception ends
	 * the search early. When discovery was started, it is always stopped at the end.
	 */
	private void searchLocalMonitor(boolean startJMDNSDiscoveryFailed, int currConnType, ArrayList dummyDeviceList) {
		CrashLogger.logDebug(InsightActivity.TAG, "DEBUG", "ScamCameraTask  doInBackground searchLocalMonitor 1 startJMDNSDiscoveryFailed=" + startJMDNSDiscoveryFailed);
		if (!startJMDNSDiscoveryFailed) {
			try {
				final int timeOutValue = 1000;
				boolean reTryDiscovery = true;
				// Up to three list calls with a 1000 ms timeout each, so discovery can take about
				// three seconds before the fallback.
				for (int cntr = 0; cntr < 3; cntr++) {
					ServiceInfo[] infoArr = null;
					if (cameraListActivity.jmDns != null) {
						infoArr = cameraListActivity.jmDns.list(		"_http._tcp.local.", timeOutValue);
					}
					if (infoArr != null && infoArr.length > 0) {
						CrashLogger.logDebug(InsightActivity.TAG, "DEBUG", "ScamCameraTask  doInBackground searchLocalMonitor 2");
						// A true result from matchLocalCameras means discovery resolved the
						// entries, so the fallback is skipped.
						if (cameraListActivity							.matchLocalCameras(infoArr, dummyDeviceList, getWifiBssid(currConnType))) {
							reTryDiscovery = false;
							break;
						}
					}
					CrashLogger.logDebug(InsightActivity.TAG, "DEBUG", "ScamCameraTask  doInBackground searchLocalMonitor 3");
				}

				if (reTryDiscovery) {
					// Discovery found nothing, fall back to the last known internal IPs
					Camera oldCameraObject = null;
					for (CameraInfo dummyDeviceData : (ArrayList<CameraInfo>) dummyDeviceList) {

						CrashLogger.logDebug(InsightActivity.TAG, "DEBUG", "Before dummyDeviceData.isActive : " + dummyDeviceData.loaded);
						CrashLogger.logDebug(InsightActivity.TAG, "DEBUG", "Before dummyDeviceData.bssidFound : " + dummyDeviceData.selected);
						CrashLogger.logDebug(InsightActivity.TAG, "ScamCameraTask", "searchLocalMonitor oldCameraObject=" + oldCameraObject);
						// Probes entries marked connected but not loaded, and those with no stored
						// router BSSID.
						if ((oldCameraObject != null && oldCameraObject.cameraIP != null)
								|| (dummyDeviceData.connected && dummyDeviceData.loaded == false)
								|| !dummyDeviceData.selected) {
							String lastOctetTempIp = dummyDeviceData.deviceData
									.getLastInternalIP();
							if (lastOctetTempIp != null
									&& lastOctetTempIp.length() > 0
									&& !lastOctetTempIp.contains("0.0.0.0")
									&& lastOctetTempIp.contains(":")) {
								String tempIntenalIPAddress = lastOctetTempIp.substring(0, lastOctetTempIp.lastIndexOf(":"));

								CrashLogger.logDebug(InsightActivity.TAG, "DEBUG", "ScamCameraTask  doInBackground Using last internal ip: " + tempIntenalIPAddress);
								String hashedKey = AppConfig.computeHashedKey(	dummyDeviceData.deviceData.getOwnerUsername(), dummyDeviceData.deviceData.getDeviceAddress());
								CrashLogger.logDebug(InsightActivity.TAG, "DEBUG", "ScamCameraTask  doInBackground searchLocalMonitor 4");
								// Tries the hashed key first; the key that works is stored in
								// ipAddress, which createCameraData later uses as the camera's
								// HTTP password.
								boolean isCameraActive = AppConfig.isCameraActive(tempIntenalIPAddress, dummyDeviceData.deviceData.getDeviceAddress(), hashedKey);
								CrashLogger.logDebug(InsightActivity.TAG, "checkCameraActive with new pwd", "is Camera active:" + isCameraActive);
								if (!isCameraActive) {
									// Retry with the old password
									String oldKey = AppConfig.computeKey(dummyDeviceData.deviceData.getDeviceAddress());
									// If the older key works, the camera is switched to the hashed
									// key. ipAddress keeps whichever key the camera now accepts,
									// depending on whether resetAdminPassword succeeded.
									isCameraActive = AppConfig	.isCameraActive(tempIntenalIPAddress, dummyDeviceData.deviceData.getDeviceAddress(), oldKey);
									CrashLogger.logDebug(InsightActivity.TAG, "checkCameraActive with old pwd", "is Camera active:" + isCameraActive);
									if (isCameraActive) {
										if (cameraListActivity.resetAdminPassword(isMyCam,											tempIntenalIPAddress,oldKey,											hashedKey))
										{
											dummyDeviceData.ipAddress = hashedKey;
										} else {
											dummyDeviceData.ipAddress = oldKey;
										}
									}
								} else {
									dummyDeviceData.ipAddress = hashedKey;
								}

								// A reachable camera gets its IP in name and is marked loaded, so
								// createCameraData gives it a connection task.
								if (isCameraActive) {
									dummyDeviceData.name = tempIntenalIPAddress;
									dummyDeviceData.loaded = true;

									CrashLogger.logDebug(InsightActivity.TAG, "DEBUG", "ScamCameraTask  doInBackground searchLocalMonitor 5");
									// A camera reached without a stored BSSID is marked local, and
									// the current router is saved for it so later scans can match
									// it.
									if (dummyDeviceData.selected == false){
										CrashLogger
												.logDebug(
														InsightActivity.TAG,
														"DEBUG",
														"ScamCameraTask  doInBackground searchLocalMonitor dummyDeviceData.bssidFound == false");
										dummyDeviceData.connected = true;

										String tempCamIdentiy = dummyDeviceData.deviceData
												.getDeviceAddress();
										cameraListActivity.prefs
												.setRouterBssid(tempCamIdentiy,
														getWifiBssid(currConnType));
										CrashLogger.logDebug(InsightActivity.TAG, "12457"	, "ScamCameraTask  doInBackground searchLocalMonitor tempCamIdentity="+tempCamIdentiy);
										CrashLogger.logDebug(InsightActivity.TAG, "12457"	, "ScamCameraTask  doInBackground searchLocalMonitor getWifiBSSID(currConnType)="+ getWifiBssid(currConnType));

									}
								}
							}
						}
						CrashLogger.logDebug(InsightActivity.TAG, "DEBUG", "After dummyDeviceData.isActive : " + dummyDeviceData.loaded);
						CrashLogger.logDebug(InsightActivity.TAG, "DEBUG", "ScamCameraTask  doInBackground searchLocalMonitor 6");
					}// end of loop dummyDeviceList
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			cameraListActivity.stopJmDns();
		}

	}

	/**
	 * Used when there is no network at all. It sends code 7, the value of HIDE_REFRESH_DIALOG plus
	 * 1, which is NO_NETWORK_CONNECTIVITY, and then code 0. Polling is resumed or started only if
	 * either camera list is non-empty.
	 */
	private void startPollingTask() {
		publishProgress(HIDE_REFRESH_DIALOG + 1);
		if (AppSession.isReady) {
			AppSession.isReady = false;
		}
		publishProgress(0);

		if ((AppSession.cameraNodes != null && AppSession.cameraNodes.size() > 0) || (AppSession.deviceList != null && AppSession.deviceList.size() > 0)) {
			// Start Polling Task
			if (cameraListActivity.pollingTask != null) {
				cameraListActivity.pollingTask.paused = false;
			}

			else {
				cameraListActivity.pollingTask = new CameraPollingTask(cameraListActivity);
				cameraListActivity.pollingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

	}

	/**
	 * Publishes the built list to AppSession, starts connection tasks for cameras in state 1, and
	 * starts or resumes polling once every camera is active. Own cameras also rebuild unusedList,
	 * save the list and may start handset registration.
	 */
	private void connectCameras(ArrayList dummyDeviceList) {

		CrashLogger.logDebug(InsightActivity.TAG, "11090", "handleMakeCameraConnection()");
		if (isMyCam) {
			// Duplicates are removed and the list sorted before it is shared through AppSession,
			// so the UI and polling see the final order.
			AppConfig.removeDuplicateCameras(cameraListActivity.savedCameras);
			AppConfig.sortCameras(cameraListActivity.savedCameras);
			
			// unusedList is refilled from the final list; createCameraData compares against it on
			// the next scan to detect new cameras.
			cameraListActivity.unusedList.clear();
			for (int i = 0; i < cameraListActivity.savedCameras.size(); i++) {
				cameraListActivity.unusedList.add(cameraListActivity.savedCameras.get(i).yoicsDevAddr);
			}
			AppSession.cameraNodes = cameraListActivity.savedCameras;
			InsightEventManager.getInstance().saveCameraList(cameraListActivity.getApplicationContext(), cameraListActivity.savedCameras);
			allCamsActive = true;
			// Any camera still in state 1 means a connection is in progress, so polling waits
			// until the connection work completes.
			for (int i = 0; i < AppSession.cameraNodes.size(); i++) {
				Camera tempCamera = AppSession.cameraNodes.get(i);
				CrashLogger.logDebug(InsightActivity.TAG, "11090", " tempCamera.cameraState  : "
						+ tempCamera.cameraState);
				if (tempCamera.cameraState == 1) {
					CrashLogger.logDebug(InsightActivity.TAG, "12235", "handleMakeCameraConnection tempCamera.connectionTask.execute() yoicsDevAddr="
							+ tempCamera.yoicsDevAddr);
					if (tempCamera.connectionTask != null) {
						tempCamera.connectionTask.execute();
					}
					allCamsActive = false;
				}
			}
			if (AppConfig.isEnabledFlag) {
				publishProgress(HIDE_REFRESH_DIALOG);
			}
			if (allCamsActive) {
				// Even with all cameras active, the refresh indicator stays until no settings
				// callbacks counted in createCameraData are pending.
				if (cameraListActivity.pendingSettingsCallbacks <= 0) {
					publishProgress(HIDE_REFRESH_DIALOG);
				}
				if (cameraListActivity.pollingTask != null) {
					cameraListActivity.pollingTask.paused = false;
				}

				else {
					cameraListActivity.pollingTask = new CameraPollingTask(
							cameraListActivity);
					cameraListActivity.pollingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			// Registration runs only after the camera set changed and notifications are on. A new
			// task replaces the old one unless the old one is still running, so two registrations
			// never overlap.
			if (AppSession.firstRun
					&& AppSession.notificationApiManager != null
					&& AppConfig.isNotificationEnabled) {
				if (cameraListActivity.handsetRegTask == null) {
					cameraListActivity.handsetRegTask = new HandsetRegistrationTask(
							cameraListActivity, dummyDeviceList);
					cameraListActivity.handsetRegTask.execute();
				} else {
					if (cameraListActivity.handsetRegTask.getStatus() != Status.RUNNING) {
						cameraListActivity.handsetRegTask = new HandsetRegistrationTask(
								cameraListActivity, dummyDeviceList);
						cameraListActivity.handsetRegTask.execute();
					}
				}
			}
		} else { // For friends cameras

			AppConfig.removeDuplicateCameras(cameraListActivity.savedDevices);
			AppConfig.sortCameras(cameraListActivity.savedDevices);
			
			AppSession.deviceList = cameraListActivity.savedDevices;
			allCamsActive = true;
			for (int i = 0; i < AppSession.deviceList.size(); i++) {
				Camera tempCamera = AppSession.deviceList.get(i);
				if (tempCamera.cameraState == 1) {
					CrashLogger.logDebug(InsightActivity.TAG, "12235", "handleMakeCameraConnection friend tempCamera.connectionTask.execute() yoicsDevAddr="
							+ tempCamera.yoicsDevAddr);
					tempCamera.connectionTask.execute();
					allCamsActive = false;
				}
			}
			if (allCamsActive) {
				publishProgress(HIDE_REFRESH_DIALOG);
				if (cameraListActivity.pollingTask != null) {
					cameraListActivity.pollingTask.paused = false;
				}

				else {
					cameraListActivity.pollingTask = new CameraPollingTask(
							cameraListActivity);
					cameraListActivity.pollingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}


	}

	/**
	 * Fetches all devices from the server, at most two attempts, wrapping each in the app's
	 * DeviceData inside a fresh eventList. The first non-empty reply ends the loop.
	 */
	private void loadDeviceList() {
		AppSession.cameraList = null;
		AppSession.eventList = new ArrayList<DeviceData>();

		for (int i = 0; i < 2; i++) {
			List<net.garnenix.data.DeviceData> device_list = AppSession.apiManager
					.getDevices(false, false, "all");
			if (device_list != null && device_list.size() > 0) {

				for (net.garnenix.data.DeviceData deviceData : device_list) {
					AppSession.eventList.add(new DeviceData(deviceData));
				}
				break;
			} else {
				AppSession.deviceList = new ArrayList<>();
			}
		}
	}

	/**
	 * Returns 0 to stop the scan, after the UI is told no cameras were found, when neither a
	 * device list nor a snapshot of one exists for the current mode. Otherwise it returns -1. A
	 * missing list is restored from the mode's snapshot, and a present one replaces the snapshot.
	 */
	private int validateCameraList() {
		if (cameraListActivity.camListMode == 0) {
			if (cameraListActivity.myDevicesSnapshot == null) {

				if (AppSession.cameraList == null) {
					publishProgress(CAM_NOT_FOUND);
					if (AppSession.isReady) {
						AppSession.isReady = false;
					}
					publishProgress(0);
					return 0;
				}
				cameraListActivity.myDevicesSnapshot = AppSession.cameraList;
			} else {
				if (AppSession.cameraList != null) {
					cameraListActivity.myDevicesSnapshot = AppSession.cameraList;
				} else {
					AppSession.cameraList = cameraListActivity.myDevicesSnapshot;
				}
			}
		} else {
			if (cameraListActivity.friendDevicesSnapshot == null) {

				if (AppSession.cameraList == null) {
					publishProgress(CAM_NOT_FOUND);

					if (AppSession.isReady) {
						AppSession.isReady = false;
					}
					publishProgress(0);
					return 0;
				}

				cameraListActivity.friendDevicesSnapshot = AppSession.cameraList;
			} else {
				if (AppSession.cameraList != null) {
					cameraListActivity.friendDevicesSnapshot = AppSession.cameraList;
				} else {
					AppSession.cameraList = cameraListActivity.friendDevicesSnapshot;
				}
			}
		}

		return -1;
	}

	/**
	 * Restarts mDNS from scratch and returns true only when the start throws an IOException;
	 * searchLocalMonitor and createCameraData then treat every camera as remote.
	 */
	private boolean tryLocalSearch() {
		boolean startJMDNSDiscoveryFailed = false;
		stopJmdnsDiscovery();
		try
		{
			cameraListActivity.startJmDns();
		} catch (IOException e) {
			startJMDNSDiscoveryFailed = true;
		}
		return startJMDNSDiscoveryFailed;
		
	}

	/**
	 * Creates only the list for the current mode, and keeps an existing one so createCameraData
	 * can reuse cameras from earlier scans.
	 */
	private void initCameraLists() {
		if (isMyCam) {
			if (cameraListActivity.savedCameras == null) {
				cameraListActivity.savedCameras = new ArrayList();
			}
		} else {
			if (cameraListActivity.savedDevices == null) {
				cameraListActivity.savedDevices = new ArrayList();
			}
		}
	}

	/**
	 * Removes the activity as an mDNS listener and stops discovery; errors are only printed so a
	 * scan can continue or finish after a failed stop.
	 */
	private void stopJmdnsDiscovery() {

		if (cameraListActivity.jmDns != null) {
			try {
				cameraListActivity.jmDns.removeServiceListener(		"_http._tcp.local.", cameraListActivity);
				cameraListActivity.stopJmDns();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Runs the whole scan in order: connectivity check, device list choice and validation, entry
	 * building, optional discovery, password reset on Wi-Fi, camera building and connection. Early
	 * returns skip the closing refresh codes. Cancellation after validation throws, so the catch
	 * hides the refresh indicator and stops discovery before the common ending runs.
	 */
	protected Integer scanCameras(Integer... args) {
		
		CrashLogger.logDebug(InsightActivity.TAG, "DEBUG",
				"ScamCameraTask doInBackground 1 Get Cam List Start=" + new Date().toString());
		try {
			checkConnectionState();
			if (isCancelled()) {
				return 0;
			}

			int currConnType = AppConfig
					.getActiveNetworkType(cameraListActivity
							.getApplicationContext());
			boolean isWifiConnection = false;
			// Type 1 is Wi-Fi, the only type for which local discovery and BSSID matching apply.
			if (currConnType == 1) {
				isWifiConnection = true;
			} else {
				isWifiConnection = false;
			}
			// Type -1 means no active network; the scan stops after the no-network UI update and
			// polling restart.
			if (currConnType == -1) {
				startPollingTask();
				return 0;
			}

			CrashLogger.logDebug(InsightActivity.TAG, "DEBUG", "ScamCameraTask doInBackground 2 isWifiConnection =" + isWifiConnection);
			// Only scan flag 2 in friends mode fetches from the server; other scans reuse the
			// device list already in AppSession.
			if (scanCamFlag == 2) {
				if (!isMyCam) {
					// Fetch the friends' device list from the server
					loadDeviceList();
				}
			}
			selectDeviceList(isMyCam);

			int validation = validateCameraList();
			if (validation == 0) {
				return validation;
			}

			if (isCancelled()) {
				throw new Exception();
			}
			CrashLogger.logDebug(InsightActivity.TAG, "DEBUG", "ScamCameraTask doInBackground 3");
			// Reset before createDummyDeviceList counts the entries that still need discovery.
			cameraListActivity.pendingCameraCount = 0;
			ArrayList dummyDeviceList = createDummyDeviceList(
					isWifiConnection, currConnType);

			if (isCancelled()) {
				throw new Exception();
			}

			CrashLogger.logDebug(InsightActivity.TAG, "DEBUG", "ScamCameraTask doInBackground 4");
			// An empty entry list means no device had an address, reported like a missing list.
			if (dummyDeviceList.size() <= 0) {
				publishProgress(CAM_NOT_FOUND);
				if (AppSession.isReady) {
					AppSession.isReady = false;
				}
				publishProgress(0);
				return 0;
			}
			CrashLogger.logDebug(InsightActivity.TAG, "DEBUG", "ScamCameraTask doInBackground 5");
			boolean startJMDNSDiscoveryFailed = false;

			// Discovery runs only when some entry could not be resolved from stored data.
			if (cameraListActivity.pendingCameraCount > 0) {
				startJMDNSDiscoveryFailed = tryLocalSearch();
				searchLocalMonitor(startJMDNSDiscoveryFailed, currConnType,							dummyDeviceList);
			}

			if (isWifiConnection){
				for (int i = 0; i < dummyDeviceList.size(); i++) {
					CameraInfo dummyDeviceData = (CameraInfo) dummyDeviceList
							.get(i);
					String lastOctetTempIp = dummyDeviceData.deviceData
							.getLastInternalIP();
					if (lastOctetTempIp != null
							&& lastOctetTempIp.length() > 0
							&& !lastOctetTempIp.contains("0.0.0.0")
							&& lastOctetTempIp.contains(":")) {
						String hashedKey = AppConfig.computeHashedKey(	dummyDeviceData.deviceData.getOwnerUsername(),dummyDeviceData.deviceData.getDeviceAddress());
						String tempIntenalIPAddress = lastOctetTempIp.substring(0, lastOctetTempIp.lastIndexOf(":"));
						String dummyPwd = "<DEFAULT_CAMERA_PASSWORD>";
						// For each camera with a last internal IP that accepts the fixed password
						// for "user", the admin and user passwords are changed to the hashed key
						// computed from owner and address.
						if(cameraListActivity.isCameraAccessible(tempIntenalIPAddress, dummyPwd, "user")){
							// Replace the default password with the hashed key
							cameraListActivity.resetAdminPassword(isMyCam,												tempIntenalIPAddress,	dummyPwd,												hashedKey);
							cameraListActivity.resetCameraPassword(tempIntenalIPAddress, hashedKey, hashedKey,	"user");
						}
					}
				}
			}
			CrashLogger.logDebug(InsightActivity.TAG, "DEBUG", "ScamCameraTask doInBackground 6");
			updateCameraCount(dummyDeviceList);
			initCameraLists();
			createCameraData(dummyDeviceList, startJMDNSDiscoveryFailed,					isWifiConnection);

			CrashLogger.logDebug(InsightActivity.TAG, "12235", "ScanCamera handleMakeCameraConnection start");
			connectCameras(dummyDeviceList);
			publishProgress(ALL_CAM_ADDED);
		} catch (Exception e) {
			e.printStackTrace();
			// After a failure the indicator is hidden and discovery stopped, then the common
			// ending still refreshes the list.
			publishProgress(HIDE_REFRESH_DIALOG);
			stopJmdnsDiscovery();
		}

		// Reached after a full scan or an exception: isReady is cleared, and the list and status
		// views are refreshed.
		if (AppSession.isReady) {
			AppSession.isReady = false;
		}
		publishProgress(REFRESH_LIST);
		publishProgress(0);
		Log.d("DEBUG",
				"Get Cam List END=" + new Date().toString());
		return 0;
	}

	/**
	 * Runs on the UI thread for each published code. Every code except ALL_CAM_ADDED is ignored
	 * while the activity is not visible, so those updates are lost rather than queued.
	 */
	protected void updateProgress(Integer... values) {
		CrashLogger.logDebug("ScanCameraTask", "11318", "onProgressUpdate() : "+ values[0]);
		if (cameraListActivity.visible) {
			if (values[0].intValue() == MAKE_LIST_VISIBLE) {
				CrashLogger.logDebug("ScanCameraTask", "11318", "MAKE_LIST_VISIBLE");
				cameraListActivity.camNotFoundLayout.setVisibility(View.GONE);
			} else if (values[0].intValue() == SHOW_REFRESH_DIALOG) {
				CrashLogger.logDebug("ScanCameraTask", "11318", "SHOW_REFRESH_DIALOG");
				CrashLogger.logDebug("ScanCameraTask", "11318", "scanCamFlag : " + scanCamFlag);
				// The friends loading text is shown once, by clearing showFriendsLoading; scan
				// flag 1 also says loading, and all other scans say refreshing.
				if (cameraListActivity.camListMode == 1 && cameraListActivity.showFriendsLoading) {
					cameraListActivity.showFriendsLoading = false;
					cameraListActivity.pullToRefreshList.startRefreshing();
					cameraListActivity.pullStatusText
							.setText(cameraListActivity
									.getString(R.string.loading_cameras));
				} else if (scanCamFlag == 1) {
					cameraListActivity.pullToRefreshList.startRefreshing();
					cameraListActivity.pullStatusText
							.setText(cameraListActivity
									.getString(R.string.loading_cameras));
				} else {
					cameraListActivity.pullToRefreshList.startRefreshing();
					cameraListActivity.pullStatusText
							.setText(R.string.string_refreshing);
				}
				// The wake lock is held from here until a hide, no-network or not-found code
				// releases it.
				if (!cameraListActivity.wakeLock.isHeld()) {
					cameraListActivity.wakeLock.acquire();
				}
				cameraListActivity.pullToRefreshList.setSelection(0);
			} else if (values[0].intValue() == HIDE_REFRESH_DIALOG) {
				CrashLogger.logDebug("ScanCameraTask", "11318", "HIDE_REFRESH_DIALOG");
				cameraListActivity.updateEmptyState();
				cameraListActivity.releaseWakeLock();

				AppSession.timerHandler
				.sendEmptyMessage(6);
			} else if (values[0].intValue() == NW_CONN_CHANGED) {
				CrashLogger.logDebug("ScanCameraTask", "11318", "NW_CONN_CHANGED");
				String msg = cameraListActivity		.getString(R.string.string_network_connectivity_changed);
				// connectionType 1 picks the Wi-Fi text and any other value the mobile-data text.
				String data_connectivity = cameraListActivity.getString(connectionType == 1 ? R.string.string_network_connectivity_changed_using_wifi
								: R.string.string_network_connectivity_changed_using_data);
				msg = msg + "\n" + data_connectivity;
				CustomToast toast = new CustomToast(msg, cameraListActivity,							true);
				toast.show();
			} else if (values[0].intValue() == NO_NETWORK_CONNECTIVITY) {
				CrashLogger.logDebug("ScanCameraTask", "11318", "NO_NETWORK_CONNECTIVITY");
				cameraListActivity.updateEmptyState();
				cameraListActivity.releaseWakeLock();

				CustomToast toast = new CustomToast(cameraListActivity.getString(		R.string.string_no_network_connectivity),
						cameraListActivity, true);

				toast.show();

				// With cameras already listed, all are kept on screen but set to state 4. With
				// none, the not-found view is shown, and for own cameras the saved list is
				// cleared.
				if (isMyCam) {
					if (AppSession.cameraNodes != null && AppSession.cameraNodes.size() > 0) {
						cameraListActivity.camNotFoundLayout.setVisibility(View.GONE);

						CrashLogger.logDebug("ScanCameraTask", "11318", "cameraListMyCam Reset inactive");
						for (Camera camera : AppSession.cameraNodes){
							camera.cameraState = 4;
						}
						cameraListActivity.updateCameraList();
					} else {
						cameraListActivity.camNotFoundLayout.setVisibility(View.VISIBLE);
						try {
							cameraListActivity.camNotFoundLayout.bringToFront();
						} catch (Exception ful) {

						}
						cameraListActivity.camNotFoundText
						.setText(cameraListActivity.getString((R.string.string_my_cam_not_found)));
						InsightEventManager.getInstance().saveCameraList(cameraListActivity.getApplicationContext(),(ArrayList)null);
					}
				} else {
					if (AppSession.deviceList != null && AppSession.deviceList.size() > 0) {
						cameraListActivity.camNotFoundLayout.setVisibility(View.GONE);
						CrashLogger.logDebug("ScanCameraTask", "11318", "cameraListFrndsCam Reset inactive");
						for (Iterator i = AppSession.deviceList.iterator(); i
								.hasNext();) {
							Camera camera = (Camera) i.next();
							camera.cameraState = 4;
						}

						cameraListActivity.updateCameraList();
					} else {
						cameraListActivity.camNotFoundLayout.setVisibility(View.VISIBLE);
						try {
							cameraListActivity.camNotFoundLayout.bringToFront();
						} catch (Exception ful) {

						}
						cameraListActivity.camNotFoundText
						.setText(cameraListActivity.getString((R.string.string_friends_cam_not_found)));
					}
				}
				AppSession.timerHandler
				.sendEmptyMessage(6);

			} else if (values[0].intValue() == CAM_NOT_FOUND) {
				CrashLogger.logDebug("ScanCameraTask", "11318", "CAM_NOT_FOUND");
				cameraListActivity.updateEmptyState();
				cameraListActivity.releaseWakeLock();
				// Own and friends modes show different not-found texts; only own mode clears the
				// saved camera list.
				if (isMyCam) {
					cameraListActivity.camNotFoundLayout.setVisibility(View.VISIBLE);												
					try {												
						cameraListActivity.camNotFoundLayout.bringToFront();											
					} catch (Exception ful) {										
					}
					cameraListActivity.camNotFoundText
							.setText(cameraListActivity
									.getString((R.string.string_my_cam_not_found)));
					InsightEventManager.getInstance().saveCameraList(cameraListActivity.getApplicationContext(),(ArrayList)null);
				} else {
					cameraListActivity.camNotFoundLayout.setVisibility(View.VISIBLE);
					try {
						cameraListActivity.camNotFoundLayout.bringToFront();
					} catch (Exception ful) {

					}
					cameraListActivity.camNotFoundText
							.setText(cameraListActivity
									.getString((R.string.string_friends_cam_not_found)));
				}

				AppSession.timerHandler
						.sendEmptyMessage(6);
			} else if (values[0].intValue() == REFRESH_LIST) {
				CrashLogger.logDebug("ScanCameraTask", "11318", "REFRESH_LIST");
				cameraListActivity.updateCameraList();
			} else if (values[0].intValue() == ALL_CAM_ADDED) {
				// Handled below, regardless of visibility
			} else if (values[0].intValue() == 0) {
				// Code 0 hides the first two children of the not-found layout when the mode's
				// camera list has entries and shows them otherwise, then updates events and
				// notification counts.
				if (isMyCam) {
					if (AppSession.cameraNodes != null
							&& AppSession.cameraNodes.size() > 0) {
						cameraListActivity.camNotFoundLayout.getChildAt(0).setVisibility(View.GONE);
						cameraListActivity.camNotFoundLayout.getChildAt(1).setVisibility(View.GONE);
						Log.d("jdoe", "come in to refresh");
					} else {
						cameraListActivity.camNotFoundLayout.getChildAt(0)
								.setVisibility(View.VISIBLE);
						cameraListActivity.camNotFoundLayout.getChildAt(1)
						.setVisibility(View.VISIBLE);
						cameraListActivity.camNotFoundText
								.setText(cameraListActivity
										.getString((R.string.string_my_cam_not_found)));
					}
				} else {
					if (AppSession.deviceList != null
							&& AppSession.deviceList.size() > 0) {
						cameraListActivity.camNotFoundLayout.getChildAt(0).setVisibility(View.GONE);
						cameraListActivity.camNotFoundLayout.getChildAt(1).setVisibility(View.GONE);
					} else {
						cameraListActivity.camNotFoundLayout.getChildAt(0)
								.setVisibility(View.VISIBLE);
						cameraListActivity.camNotFoundLayout.getChildAt(1)
						.setVisibility(View.VISIBLE);
						cameraListActivity.camNotFoundText
								.setText(cameraListActivity
										.getString((R.string.string_friends_cam_not_found)));
					}
				}
				CrashLogger.logDebug("ScanCameraTask", "11318", "ACME_SUCCESS");
				if (AppConfig.isNotificationEnabled) {
					cameraListActivity.initEventManager();
				}

				cameraListActivity.sendUpdateNotificationCount();
			}
		}

		// Handled outside the visibility check so event loading and completion still happen if the
		// activity went to the background during the scan.
		if (values[0].intValue() == ALL_CAM_ADDED) {
			CrashLogger.logDebug("ScanCameraTask", "11318", "ALL_CAM_ADDED");
			// Events are loaded only on a scan with flag 1 whose launching intent carried "newnot"
			// set to true.
			if (scanCamFlag == 1 && cameraListActivity.getIntent().getBooleanExtra("newnot", false)) {
																			
				cameraListActivity.loadEventsForMode(scanCamFlag);
				AppSession.timerHandler
				.sendEmptyMessage(12);
			}
			if (isMyCam) {
				if(AppSession.firstRun){
					// Runs on the UI thread, so this Handler uses its looper and
					// CompletionRunnable runs 200 ms later. It is posted only when firstRun is
					// set.
					new Handler().postDelayed(new CompletionRunnable(this),200);					
					
				}
			}
		}
	}

	/**
	 * Delegates the whole scan to scanCameras, which always returns 0.
	 */
	@Override
	protected Integer doInBackground(Integer... params) {
		
		return scanCameras(params);
	}

	@Override
	protected void onPreExecute() {
		// Both codes are queued before the background work starts, so the list is shown and the
		// refresh indicator is on while the scan runs.
		publishProgress(MAKE_LIST_VISIBLE);
		publishProgress(SHOW_REFRESH_DIALOG);
		DebugLog.info("autoRefreshMonitorList: " + cameraListActivity.autoRefreshMonitorList);
	}

	/**
	 * Forwards each code to updateProgress, which holds the UI logic.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}
}
