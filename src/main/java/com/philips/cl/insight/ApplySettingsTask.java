/*
 * Applies new audio alert settings to the camera off the UI thread and turns the outcome into
 * dialogs on the activity. Before the work starts, a retry is scheduled on the activity. The
 * background step publishes two values: a "busy" resource id, then whatever the settings call
 * returns. handleProgress matches each value against known resource ids; a value that matches none
 * of them does nothing. The AsyncTask overrides only pass through to the named helper methods.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

class ApplySettingsTask extends AsyncTask<Integer, Integer, Integer> 
{
	final AudioAlertActivity activity;
	
	ApplySettingsTask(AudioAlertActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() 
	{
		// Runs on the UI thread before doInBackground, so the retry is scheduled even if the apply
		// call blocks or never reports back.
		activity.scheduleRetry(26000l, 0);	
	}

	protected Integer applyInBackground(Integer... arg0) 
	{
        publishProgress(R.string.applying_settings_on_camera);
		// The return value of setAudioTriggerSettings is published as a progress value, so
		// handleProgress must treat it as one of the resource ids it compares against.
		publishProgress(InsightSettingsManager.getInstance().setAudioTriggerSettings(activity.camera, activity.newSettings, true));
		return 0;
	}
	
	protected void onApplyFinished(Integer result) 
	{
		activity.saved = true;
	}

	  protected void handleProgress(Integer... values)
	  {
		  // The first value shows the busy dialog. The error branches replace it with an error
		  // dialog and re-enable the seek bar, so the user can try again.
		  if(values[0] == R.string.applying_settings_on_camera)
		  {
			  activity.showDialog(R.string.applying_settings_on_camera);
		  }else if(values[0] == R.layout.dialog_camera_connection_lost){
			  activity.removeDialog(R.string.applying_settings_on_camera);
			  activity.showDialog(R.layout.dialog_camera_connection_lost, activity.getString(R.string.string_error),  activity.getString(R.string.string_error_loading_camera_settings));
			  activity.enableSeekBar();
		  }else if(values[0] == R.string.string_error_applying_settings_on_camera){
			  activity.removeDialog(R.string.applying_settings_on_camera);
			  activity.showDialog(R.layout.dialog_error_warning, activity.getString(R.string.string_error),  activity.getString(R.string.string_error_applying_settings_on_camera));
			  activity.enableSeekBar();
		  }else if(values[0] == R.string.string_settings_applied_successfully){
			activity.camera.flgAudioSettingChange = true;
			 // If the camera is found in AppConfig, its enabled flag is copied from the new
			 // settings; if it is not found, that step is skipped.
			 if(AppConfig.findCameraById(activity.deviceAddress) != null)
			 {
				 AppConfig.findCameraById(activity.deviceAddress).audioAlertEnable = activity.newSettings.enabled;
			 }
			  activity.removeDialog(R.string.applying_settings_on_camera);
			  activity.finish();
		  }
	  }

	@Override
	protected Integer doInBackground(Integer... params)
	{
		return applyInBackground(params);
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		onApplyFinished(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		handleProgress(values);
	}

}
