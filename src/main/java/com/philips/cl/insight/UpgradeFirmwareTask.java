/*
 * Sends an automatic firmware upgrade command to one camera in the background. The firmware path
 * comes from the session player whose deviceId matches the camera's cached device type. A status
 * of 0 counts as success and adds the device address to the session's alert entries; any other
 * status publishes -1 and is only logged.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import com.philips.cl.insight.foundationclasses.CameraSettings;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.logging.CrashLogger;

class UpgradeFirmwareTask extends AsyncTask<Integer, Integer, Integer> {
	final CameraListActivity listActivity;

	UpgradeFirmwareTask(CameraListActivity cameraListActivity, Camera camera) {
		listActivity = cameraListActivity;
		this.camera = camera;
	}

	/**
	 * Set in the constructor; its client and resource path address the upgrade request.
	 */
	Camera camera = null;

	@Override
	protected Integer doInBackground(Integer... params) {
		FirmwareUpgradeRequest getUpgradeStatus = new FirmwareUpgradeRequest();
		FirmwareUpgradeParams param = new FirmwareUpgradeParams();

		CameraSettings settings = InsightSettingsManager
				.getInstance().getCachedSettings(camera.yoicsDevAddr);
		// The target firmware comes from whichever player's device type matches the cached
		// settings, primary first. If neither matches, path keeps its default.
		if (settings != null && settings.cameraDeviceType != null
				&& AppSession.primaryPlayer != null
				&& AppSession.primaryPlayer.deviceId != null
				&& AppSession.primaryPlayer.deviceId
						.equalsIgnoreCase(settings.cameraDeviceType)) {
			param.path = AppSession.primaryPlayer.email;
		} else if (settings != null && settings.cameraDeviceType != null
				&& AppSession.secondaryPlayer != null
				&& AppSession.secondaryPlayer.deviceId != null
				&& AppSession.secondaryPlayer.deviceId
						.equalsIgnoreCase(settings.cameraDeviceType)) {
			param.path = AppSession.secondaryPlayer.email;
		}
		
		// Type 0 is sent on every request. The call's own result is not read; success is taken
		// from getXmlStatus afterwards.
		param.type = 0;
		getUpgradeStatus.upgradeFirmware(camera.client, camera.httpResPath,
				"/firmware/autoupgrade", param);

		if (getUpgradeStatus.getXmlStatus() == 0) {
			CrashLogger.logDebug(InsightActivity.LOG_TAG, "Upgrade fw",
					"Command executed success, Camera is going to reboot");
			try {
				// Waits 500 ms before reporting success; the log text says the camera reboots
				// after the command.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			publishProgress(0);
		} else {
			CrashLogger.logDebug(InsightActivity.LOG_TAG, "Upgrade fw",
					"Upgrade Failure, expected XML_SUCCESS(" + 0
							+ ") code but it returns : "
							+ getUpgradeStatus.getXmlStatus());
			publishProgress(-1);
		}

		return 0;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Only progress 0 has an effect; -1 does nothing on the UI thread.
		if (progress[0] != -1 && progress[0] == 0) {
			CrashLogger.logDebug(InsightActivity.LOG_TAG, "Upgrade fw",
					" UpgradeCameraSoftwareTask call  httpStartFWUpgrade success");
			AppSession.alertEntries.add(camera.yoicsDevAddr);

			// Recording is turned off when the primary player has deviceId M100 and phone
			// Mandatory, or otherwise when the secondary player has B120 and Mandatory. The
			// secondary check is skipped whenever the primary's deviceId is M100.
			if (AppSession.primaryPlayer != null
					&& AppSession.primaryPlayer.deviceId != null
					&& AppSession.primaryPlayer.deviceId
							.equalsIgnoreCase("M100")) {
				if ("Mandatory"
						.equalsIgnoreCase(AppSession.primaryPlayer.phone)) {
					AppSession.isRecording = false;
				}
			} else if (AppSession.secondaryPlayer != null
					&& AppSession.secondaryPlayer.deviceId != null
					&& AppSession.secondaryPlayer.deviceId
							.equalsIgnoreCase("B120")) {
				if ("Mandatory"
						.equalsIgnoreCase(AppSession.secondaryPlayer.phone)) {
					AppSession.isRecording = false;
				}
			}
		}
	}
}
