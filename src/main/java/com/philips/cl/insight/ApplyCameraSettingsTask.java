/*
 * Applies one toggle button's camera setting on a background thread and reports the outcome on the
 * UI thread. The caller passes the toggle's new state as the single Boolean parameter.
 * applySettings picks the Dropbox, image-flip or LED setter by the stored view id and publishes
 * that setter's result code. updateProgress turns the code into dialog changes. On a
 * connection-lost or apply error it flips the toggle back, and it removes the progress dialog
 * shown in onPreExecute.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;
import android.widget.ToggleButton;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

class ApplyCameraSettingsTask extends AsyncTask {
	/**
	 * View id of the toggle that started the task. It selects the setting in applySettings and the
	 * button to revert in updateProgress; -1 means there is no button to revert.
	 */
	int viewId = -1;
	final IndividualCameraSettingsActivity activity;
	/**
	 * Result code of the last setter call, which updateProgress compares against resource ids. It
	 * stays -1 if viewId matches no case.
	 */
	int lastResult = -1;
	
	public ApplyCameraSettingsTask(IndividualCameraSettingsActivity activity, int viewId) {
		this.activity = activity;
		this.viewId = viewId;
	}
	
	/**
	 * Always returns 0, so the real outcome travels only through publishProgress. A viewId that
	 * matches no case publishes nothing.
	 */
	protected Integer applySettings(Boolean...params) {
		switch(viewId) {
		case R.id.tglbtnDropbox:
			DropboxSettings settings = new DropboxSettings();
			settings.enabled = params[0];
			// Without linked accounts the token and secret are left unset. Index 0 is the token
			// and index 1 the secret.
			if (activity.dropboxAccounts != null) {
				settings.accessToken = activity.dropboxAccounts[0];
				settings.accessSecret = activity.dropboxAccounts[1];
			}
			lastResult = InsightSettingsManager.getInstance().setDropboxSettings(activity.camera, settings, true, AppConfig.isNotificationEnabled.booleanValue());
			
			publishProgress(new Integer[]{lastResult});
			break;
		case R.id.tglbtnImgFlip:
			FlipSettings flipSettings = new FlipSettings();
			com.philips.cl.insight.foundationclasses.CameraSettings cameraSettings = activity.settingsManager.getCachedSettings(activity.devAddress);
			// B120 cameras use their own mapping. On gives horizontal only (vertical only for
			// other cameras), and off gives both flips (none for other cameras). Example: toggling
			// on for a B120 sends flipHorizontal true and flipVertical false.
			if (params[0]) {
				if(cameraSettings.cameraDeviceType.equals("B120")){
					flipSettings.flipHorizontal = true;
					flipSettings.flipVertical = false;
				}else{
					flipSettings.flipHorizontal = false;
					flipSettings.flipVertical = true;
				}
				
			} else {
				if(cameraSettings.cameraDeviceType.equals("B120")){
					flipSettings.flipHorizontal = true;
					flipSettings.flipVertical = true;
				}else{
					flipSettings.flipHorizontal = false;
					flipSettings.flipVertical = false;
				}
			}
			lastResult = InsightSettingsManager.getInstance().setCameraSettings(activity.camera, flipSettings);
			publishProgress(new Integer[]{lastResult});
			break;
		case R.id.tglbtnShowLight:
			LedSettings ledSettings = new LedSettings();
			ledSettings.enabled = params[0];
			lastResult = InsightSettingsManager.getInstance().setLedSettings(activity.camera, ledSettings);
			publishProgress(new Integer[]{lastResult});
			break;		
		}
		return 0;
	}
	
	/**
	 * Runs on the UI thread with the published code; codes that match no branch are ignored.
	 */
	protected void updateProgress(Integer...params) {
		if ( params[0] == R.string.applying_settings_on_camera ) {
			activity.showDialog( R.string.applying_settings_on_camera );
		} else if ( params[0] == R.layout.dialog_camera_connection_lost ) {
			activity.removeDialog( R.string.applying_settings_on_camera );
			activity.showSettingsDialog( R.layout.dialog_camera_connection_lost, activity.getString(R.string.string_error), activity.getString(R.string.string_error_loading_camera_settings) );
			// Flips the toggle back to its previous state, because the camera did not take the new
			// value.
			if (viewId != -1) {
				((ToggleButton)activity.findViewById(viewId)).setChecked(!((ToggleButton)activity.findViewById(viewId)).isChecked());
			}
		} else if ( params[0] == R.string.string_error_applying_settings_on_camera) {
			activity.removeDialog( R.string.applying_settings_on_camera );
			activity.showSettingsDialog( R.layout.dialog_error_warning, activity.getString(R.string.string_error), activity.getString(R.string.string_error_applying_settings_on_camera) );
			// Reverts the toggle as in the connection-lost branch, so the button matches the
			// unchanged camera setting.
			if (viewId != -1) {
				((ToggleButton)activity.findViewById(viewId)).setChecked(((ToggleButton)activity.findViewById(viewId)).isChecked() ? false : true);
			}
		} else if ( params[0] == R.string.string_settings_applied_successfully) {
			activity.removeDialog( R.string.applying_settings_on_camera );
		} 
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Callers must pass a Boolean[] to execute, since an array of another runtime type fails
		// this cast.
		return applySettings((Boolean[])params);
	}

	@Override
	protected void onPreExecute() {
		activity.showDialog( R.string.applying_settings_on_camera );
		// Also schedules activity.resetAfterDelay with 26000 ms and the argument 1 as soon as the
		// task starts.
		activity.resetAfterDelay(26000L, 1);
	}

	@Override
	protected void onProgressUpdate(Object[] progress) {
		updateProgress((Integer[])progress);
	}
}
