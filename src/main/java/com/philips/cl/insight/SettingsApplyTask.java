/*
 * Flips a camera's audio-alarm setting in the background and shows the outcome in the monitors
 * settings screen. onPreExecute posts a start code and cancels the activity's pending tasks.
 * applySettings optionally stores Dropbox credentials on the camera first (when dropboxEnabled is
 * set), then sends the inverted audio setting and publishes the manager's resource ID as the
 * status. updateUi turns that ID into UI: the applying dialog for the start code, a rollback with
 * an error dialog for connection loss or apply failure, or a commit to the Camera object on
 * success. The audio value sent is always the opposite of the cached one.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import com.philips.cl.insight.foundationclasses.DropboxUtility;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.foundationclasses.CameraSettings;

public class SettingsApplyTask extends AsyncTask<Integer, Integer, Integer> {
	final private SettingsMonitorsActivity activity;
	
	private Camera camera = null;
	String cameraId = "";
	boolean dropboxEnabled = false;
	CameraSettings cachedSettings = null;
	CameraSettings pendingSettings = null;
	InsightSettingsManager settingsManager = null;
	
	SettingsApplyTask(SettingsMonitorsActivity activity, String cameraId, boolean dropboxEnabled) {
		this.activity = activity;
		this.camera = AppConfig.findCameraById(cameraId);
		this.cameraId = cameraId;
		this.dropboxEnabled = dropboxEnabled;
	
		settingsManager = InsightSettingsManager.getInstance();	
		this.cachedSettings = settingsManager.getCachedSettings(cameraId);
	}
	
	protected Integer applySettings(Integer... reportID) {
		pendingSettings = new CameraSettings(settingsManager);
		
		// Audio Trigger
		pendingSettings.audioAlarmSettings = cachedSettings.audioAlarmSettings;
		if (pendingSettings.audioAlarmSettings.enabled) {
			pendingSettings.audioAlarmSettings.enabled = false;
		} else pendingSettings.audioAlarmSettings.enabled = true;
		
		if(dropboxEnabled){
			String[] dropboxTokens = DropboxUtility.getInstance().loadAccessToken(activity, AppSession.loginData.getEmail());	
			if((dropboxTokens != null) && (dropboxTokens.length > 0)){							
				DropboxSettings dbSettings = new DropboxSettings();
				dbSettings.enabled = true;
				dbSettings.accessToken = dropboxTokens[0];
				dbSettings.accessSecret = dropboxTokens[1];

				int result = settingsManager.setDropboxSettings(camera, dbSettings, false, AppConfig.isNotificationEnabled);
				
				// If Dropbox fails, its code becomes the only status published and the audio
				// trigger is never sent.
				if (result != R.string.string_settings_applied_successfully) {
					publishProgress(result);
					return 0;
				}					
			}			
		}				
		
		// Apply the audio trigger setting
		int result = settingsManager.setAudioTriggerSettings(camera, pendingSettings.audioAlarmSettings, true);	
		// Whatever code the settings manager returns is published. The method returns 0 in every
		// case, so the task's result carries no outcome.
		publishProgress(result);
			
		return 0;
	}
	
	protected void updateUi(Integer... reportID) {
		// The start code is posted from onPreExecute before doInBackground begins, so it is
		// handled before any status from the background step.
		if(reportID[0] == R.string.applying_settings_on_camera){
			activity.showDialog(R.string.applying_settings_on_camera);
		} else {
			// Both failure codes flip the toggle, and the cached value the flip shared, back to the
			// previous position.
			if(reportID[0] == R.layout.dialog_camera_connection_lost) {
				// connection to the camera has been lost
				activity.activeToggle.setChecked(!activity.activeToggle.isChecked());
				cachedSettings.audioAlarmSettings.enabled = pendingSettings.audioAlarmSettings.enabled ? false : true;
				activity.removeDialog(R.string.applying_settings_on_camera);
				activity.showAlertDialog(R.layout.dialog_camera_connection_lost, activity.getString(R.string.string_error), activity.getString(R.string.string_error_loading_camera_settings), null);
			} else if(reportID[0] == R.string.string_error_applying_settings_on_camera) {
				// failed to update settings to the camera
				activity.activeToggle.setChecked(!activity.activeToggle.isChecked());
				cachedSettings.audioAlarmSettings.enabled = pendingSettings.audioAlarmSettings.enabled ? false : true;
				activity.removeDialog(R.string.applying_settings_on_camera);
				activity.showAlertDialog(R.layout.dialog_error_warning, activity.getString(R.string.string_error), activity.getString(R.string.string_error_applying_settings_on_camera), null);
			} else if(reportID[0] == R.string.string_settings_applied_successfully) {
				// Only success writes the new value to the Camera object; on failure the camera's
				// audioAlertEnable keeps its old value.
				camera.audioAlertEnable = pendingSettings.audioAlarmSettings.enabled;
				activity.activeToggle.setChecked(pendingSettings.audioAlarmSettings.enabled);
				activity.removeDialog(R.string.applying_settings_on_camera);
			}
			activity.refreshCameraStates();
		}
	}
	
	@Override
	protected Integer doInBackground(Integer... id) {
		return applySettings(id);
	}

	@Override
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
