/*
 * Flips a camera's temperature-trigger setting in the background and shows the result in the
 * monitors settings screen. The flow follows the other per-camera apply tasks. The start code is
 * routed through publishProgress from onPreExecute, and pending tasks are cancelled. If enabled is
 * set, Dropbox credentials are sent first and any failure there ends the run. The inverted
 * temperature setting is then sent without the extra flag the other triggers pass. updateUi maps
 * the published resource ID to a rollback with a dialog, or to a commit on success.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import com.philips.cl.insight.foundationclasses.DropboxUtility;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.foundationclasses.CameraSettings;

class TertiarySettingApplyTask extends AsyncTask<Integer, Integer, Integer> {
	final private SettingsMonitorsActivity activity;
	
	private Camera camera = null;	
	boolean enabled = false;
	CameraSettings cachedSettings = null;
	CameraSettings pendingSettings = null;
    InsightSettingsManager settingsManager = null;

	TertiarySettingApplyTask(SettingsMonitorsActivity activity, String cameraId, boolean enabled) {
		this.activity = activity;
		this.enabled = enabled;
		this.camera = AppConfig.findCameraById(cameraId);
		 
		settingsManager = InsightSettingsManager.getInstance();
		// The cached settings fetched here are later modified through pendingSettings, so the
		// cache already reflects the requested state while the request is in flight.
		this.cachedSettings = settingsManager.getCachedSettings(cameraId);
	}
	
	protected Integer applySettings(Integer... reportID) {
		pendingSettings = new CameraSettings(settingsManager);
		
		// Pending and cached now point at one temperature settings object. Inverting it below is
		// what defines the requested state: true becomes false and false becomes true.
		pendingSettings.temperatureSettings = cachedSettings.temperatureSettings;
		if (pendingSettings.temperatureSettings.enabled) {
			pendingSettings.temperatureSettings.enabled = false;
		} else pendingSettings.temperatureSettings.enabled = true;
	
		if(enabled){
			String[] dropboxTokens = DropboxUtility.getInstance().loadAccessToken(activity, AppSession.loginData.getEmail());	
			if((dropboxTokens != null) && (dropboxTokens.length > 0)){							
				DropboxSettings dbSettings = new DropboxSettings();
				dbSettings.enabled = true;
				dbSettings.accessToken = dropboxTokens[0];
				dbSettings.accessSecret = dropboxTokens[1];

				int result = settingsManager.setDropboxSettings(camera, dbSettings, false, AppConfig.isNotificationEnabled);
				
				// Any Dropbox result other than success is reported as the status, and the
				// temperature setting is not sent. The shared object still holds the inverted
				// value until updateUi reverses it.
				if (result != R.string.string_settings_applied_successfully) {
					publishProgress(result);
					return 0;
				}
			}			
		}				
		
		// Apply the temperature trigger setting
		int result = settingsManager.setTemperatureTriggerSettings(camera, pendingSettings.temperatureSettings);	
		publishProgress(result);
			
		return 0;
	}
	
	protected void updateUi(Integer... reportID) {
		if(reportID[0] == R.string.applying_settings_on_camera){
			activity.showDialog(R.string.applying_settings_on_camera);
		} else {
			if(reportID[0] == R.layout.dialog_camera_connection_lost) {
				// connection to the camera has been lost
				activity.activeToggle.setChecked(!activity.activeToggle.isChecked());
				// This inverts the shared object again. A false that the attempt had set becomes
				// true, which returns both cache and pending to the pre-tap value, matching the
				// toggle flipped on the line above.
				cachedSettings.temperatureSettings.enabled = pendingSettings.temperatureSettings.enabled ? false : true;
				activity.removeDialog(R.string.applying_settings_on_camera);
				activity.showAlertDialog(R.layout.dialog_camera_connection_lost, activity.getString(R.string.string_warning), activity.getString(R.string.string_connection_lost), null);
			} else if(reportID[0] == R.string.string_error_applying_settings_on_camera) {
				// failed to update settings to the camera
				activity.activeToggle.setChecked(!activity.activeToggle.isChecked());
				cachedSettings.temperatureSettings.enabled = pendingSettings.temperatureSettings.enabled ? false : true;
				activity.removeDialog(R.string.applying_settings_on_camera);
				activity.showAlertDialog(R.layout.dialog_error_warning, activity.getString(R.string.string_error), activity.getString(R.string.string_error_applying_settings_on_camera), null);
			} else if(reportID[0] == R.string.string_settings_applied_successfully) {
				// Only on success is the new state copied onto the Camera object; both failure
				// branches leave temperatureSettingsEnable unchanged.
				camera.temperatureSettingsEnable = pendingSettings.temperatureSettings.enabled;
				activity.activeToggle.setChecked(pendingSettings.temperatureSettings.enabled);
				activity.removeDialog(R.string.applying_settings_on_camera);
			}
			activity.refreshCameraStates();
		}
	}
	
	@Override
	protected Integer doInBackground(Integer... id) {
		return applySettings(id);
	}
	
	protected void onPreExecute() {
		Integer[] temp = new Integer[1];
		temp[0] = R.string.applying_settings_on_camera;
			
		publishProgress(temp);
		activity.cancelPendingTasks();
	}
	
	@Override
	protected void onProgressUpdate(Integer... reportID) {
		updateUi(reportID);
	}
}
