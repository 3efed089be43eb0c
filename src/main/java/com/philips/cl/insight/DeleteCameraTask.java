/*
 * Deletes a camera from the account in the background, then cleans up local state on the UI
 * thread. deleteCameraInBackground factory-resets a camera that is online and sends a share
 * request for each user in the cached sharing list, or resets stored settings when that list is
 * empty. It then tries the server deletion up to twice and publishes 0 on success or -1 on
 * failure. updateDeleteProgress either returns to the camera list and finishes the activity or
 * shows an error dialog; onPreExecute shows the progress dialog through the same progress path.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.os.AsyncTask;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.lazylist.DebugLog;
import com.philips.cl.insight.lazylist.ErrorDialogs;

import java.util.List;

public class DeleteCameraTask extends AsyncTask{
	final IndividualCameraSettingsActivity activity; 
	
	public DeleteCameraTask(IndividualCameraSettingsActivity activity) {
		this.activity = activity;
	}
	
	protected Integer deleteCameraInBackground(Integer ...params) {
		// Offline cameras skip the reset. A ping status of -1 is only logged and deletion
		// continues.
		if(!activity.camOffline){
			// Reset storage and configurations before deleting from server 
			int status = new CameraHttpApi().ping(activity.camera.client , activity.camera.httpResPath, "/system/reset/factory");
			if(status == -1){
				AppConfig.logMessage("IndividualCamSettings", 2, "Problem occurred while sending factory reset command to camera");
			}else{
				AppConfig.logMessage("IndividualCamSettings", 2, "Factory reset command sent to camera successfully");
			}
		}
		// Any exception in this block, including a missing cached settings entry, is dropped and
		// deletion still goes ahead.
		try {
    		List<String> sharingList = InsightSettingsManager.getInstance().getCachedSettings(activity.devAddress).sharingList;
    		// Each user gets its own ShareCameraTask with shareWritable false. These tasks run
    		// independently and are not waited for.
    		if(sharingList != null && sharingList.size() > 0){
    			for(int k = 0; k < sharingList.size(); k++){
    				ShareRequest req = new ShareRequest(activity);
    				req.userName = sharingList.get(k);
    				req.deviceId = activity.devAddress;
    				req.shareWritable = false;
    				
    				new ShareCameraTask(activity).execute(new ShareRequest[]{req});
    			}
    		} else {
    			InsightSettingsManager.getInstance().resetStoredSettings(activity.devAddress);
    		}
		} catch (Exception e) {	}
		
		// Two attempts with a 2 s pause after each failed one, so a double failure waits about 4 s
		// before publishing -1.
		int noOfTries = 2;
		boolean deleted = false;
		while(noOfTries > 0){
			try {
				// Sets the shared API manager's timeout to 60000 ms before each attempt.
				AppSession.apiManager.API_TIMEOUT = 60000;
			    // delete device from yoics server
				boolean bReturn = AppSession.apiManager.deleteDevice(activity.devAddress);
				
				// Once the account deletion succeeds the device counts as deleted. A failed
				// notification-server deletion is only logged.
				if (bReturn == true)
				{
					deleted = true;
					bReturn = AppSession.notificationApiManager.deleteDevice(activity.devAddress);
					if(bReturn == false){
						AppConfig.logMessage("IndividualCamSettings", 2, "Failed to delete Camera from notification server");
					}else{
						AppConfig.logMessage("IndividualCamSettings", 2, "Camera deleted successfully from notification server");
					}
					// Calls registerListener with false for this device whatever the notification
					// result, then leaves the loop and skips the pause.
					AppSession.notificationApiManager.registerListener(activity.devAddress, false, activity);
					break;
				}
				else
				{
					AppConfig.logApiResponse("IndividualCamSettings", MessageType.MESSAGE, "Failed to delete camera from account, lastmessages: " );					
				}
			} catch (Exception e) {
			}
			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			noOfTries--;
		}
	    
	    if(!deleted){
	    	publishProgress(new Integer[]{-1});
	    	return -1;
	    }

	    // Local cleanup runs only after the server deletion succeeded, and then 0 is
	    // published.
	    if(activity.devAddress != null && AppConfig.findCameraById(activity.devAddress) != null){
	    	// Marks the cached camera entry as deleted before pruneCameras runs with true and the
	    	// shared alert list.
	    	AppConfig.findCameraById(activity.devAddress).isDeleted = true;
	    }

		AppConfig.pruneCameras(true, AppSession.alertList);
		
		publishProgress(new Integer[]{0});
		
		return 0;
	}
	
	/**
	 * Sets the activity's finishing flag whatever the result, including -1.
	 */
	protected void onDeleteComplete(Integer result) {
		activity.finishing = true;
	}
	
	/**
	 * Runs on the UI thread. 0 means the server deletion succeeded, -1 means both tries failed,
	 * and R.string.deleting_monitor means show the progress dialog.
	 */
	protected void updateDeleteProgress(Integer ...params) {
		if ( params[0] == 0 ) {
			activity.removeDialog(R.string.deleting_monitor);
			Intent i = new Intent();
			i.setClass(activity, CamlistTabHostActivity.class);
			AppSession.firstRun = true;
			InsightSettingsManager.getInstance().removeCameraSettings(activity.devAddress);
			activity.startActivity(i);
			
			ErrorDialogs.saveCamera(activity.prefs, activity.camera);
			DebugLog.info(AppSession.alertList.size());
			// Sends message 19 to the timer handler only when no alerts remain.
			if(AppSession.alertList!= null && AppSession.alertList.size() == 0) {
				AppSession.timerHandler.sendEmptyMessage(19);
			}
			// Clears the stored camera flag only if prefs already hold this camera.
			if(activity.prefs.hasCamera(activity.camera.yoicsDevAddr)){
				activity.prefs.setCameraFlag(activity.camera.yoicsDevAddr, false);
			}
			
			activity.finish();
		} else if (params[0] == -1) {
			activity.removeDialog(R.string.deleting_monitor);
			activity.showSettingsDialog(R.layout.dialog_error_warning, activity.getString(R.string.string_error), activity.getString(R.string.string_error_delete_camera));
		} else if (params[0] == R.string.deleting_monitor) {
			activity.showDialog(R.string.deleting_monitor);
		}
	}
	
	@Override
	protected Object doInBackground(Object[] params) {		
		return deleteCameraInBackground((Integer[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onDeleteComplete((Integer)result);
	}

	@Override
	protected void onPreExecute() {
		// Shows the progress dialog by routing its resource id through onProgressUpdate.
		publishProgress(new Integer[]{R.string.deleting_monitor});
	}

	@Override
	protected void onProgressUpdate(Object[] progress) {
		updateDeleteProgress((Integer[])progress);
	}	
}
