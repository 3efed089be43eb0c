package com.philips.cl.insight;

import com.philips.cl.insight.logging.CrashLogger;

import java.util.ArrayList;

class UpgradeDumpStepRunnable implements Runnable {
	
	final CameraListActivity activity;

	UpgradeDumpStepRunnable(CameraListActivity a) {
		activity = a;
	}
	
	public void run() {
		// With no alert entries no camera took the upgrade command: the overlay shows the failure,
		// whose Cancel resumes the list without the upgrade and Try again scans again.
		if (AppSession.alertEntries.size() == 0) {
			activity.showUpgradeFailedUi();
		} else {
			for (Camera tempCamera : (ArrayList<Camera>) AppSession.cameraNodes) {
				CrashLogger.logDebug(InsightActivity.LOG_TAG, "Upgrade fw",
						"Camera's required upgrade in dumping step 2: "
								+ tempCamera.cameraName + ": " + 
								tempCamera);
	
				CrashLogger.logDebug(InsightActivity.LOG_TAG, "Upgrade fw",
						"DUMPING SHOW UI STEP 2 -  above");
	
				CrashLogger
						.logDebug(
								InsightActivity.LOG_TAG,
								"Upgrade fw",
								"Common.cachedUpgrading.get(tempCamera.yoicsDevAddr): "
										+ AppConfig.cameraCache.get(tempCamera.yoicsDevAddr));
	
				// Each camera still flagged in cameraCache is marked state 3, and its flag is
				// cleared so it is handled only once.
				if (tempCamera != null && tempCamera.yoicsDevAddr != null
						&& AppConfig.cameraCache.get(tempCamera.yoicsDevAddr) != null
						&& (Boolean) AppConfig.cameraCache.get(tempCamera.yoicsDevAddr) == true) {
					CrashLogger.logDebug(InsightActivity.LOG_TAG, "Upgrade fw",
							"DUMPING SHOW UI STEP 2 - below");
	
					activity.upgradeStarted = false;
					tempCamera.cameraState = 3;
					activity.updateCameraList();
					// upgradeInProgress keeps notification "2" and the dialog to a single showing,
					// even when several cameras match.
					if (activity.upgradeInProgress == false) {
						activity.updateUpgradeFwUi("2");
						activity.upgradeInProgress = true;
						activity.checkJumpToStep3FW();
					}
	
					// Clearing the flag and setting isConnecting makes UpgradeCamerasRunnable skip
					// every camera until isConnecting is reset.
					AppConfig.cameraCache.put(tempCamera.yoicsDevAddr, false);
					AppConfig.isConnecting = true;
				}
			}
		}
	}
}
