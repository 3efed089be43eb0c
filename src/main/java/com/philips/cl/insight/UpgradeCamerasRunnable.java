/*
 * Starts firmware upgrades: it clears AppSession.alertEntries, then walks AppSession.cameraNodes
 * and, for each camera whose address maps to true in AppConfig.cameraCache while
 * AppConfig.isConnecting is false, sets state 3, redraws the list, runs an UpgradeFirmwareTask and
 * records that an upgrade started.
 */
package com.philips.cl.insight;

import com.philips.cl.insight.logging.CrashLogger;

import java.util.ArrayList;

class UpgradeCamerasRunnable implements Runnable {
	
	final CameraListActivity activity;

	UpgradeCamerasRunnable(CameraListActivity a) {
		activity = a;
	}
	
	public void run() {
		AppSession.alertEntries.clear();
		
		for (Camera camera : (ArrayList<Camera>) AppSession.cameraNodes) {
			CrashLogger.logDebug(InsightActivity.LOG_TAG, "Upgrade fw",
					"Camera's required upgrade in UpgradeCameraSoftwareTask : "
							+ camera.cameraName + 
							camera);

			CrashLogger.logDebug(InsightActivity.LOG_TAG, "Upgrade fw",
					"Camera's required upgrade in UpgradeCameraSoftwareTask : "
							+ camera.cameraName + 
							AppConfig.cameraCache.get(camera.yoicsDevAddr));

			// The cached Boolean is unboxed only after the null check, so a camera with no cache
			// entry is skipped instead of throwing.
			if (camera != null && camera.yoicsDevAddr != null
					&& AppConfig.cameraCache.get(camera.yoicsDevAddr) != null
					&& (Boolean) AppConfig.cameraCache.get(camera.yoicsDevAddr) == true
					&& AppConfig.isConnecting == false) {
				camera.cameraState = 3;
				activity.updateCameraList();
				new UpgradeFirmwareTask(activity, camera)
						.execute();
				activity.upgradeStarted = true;
			}
		}
	}
}
