/*
 * Starts an automatic firmware upgrade on one camera and reacts to the camera's answer.
 * upgradeFirmwareInBackground builds the request parameters and sends them to
 * /firmware/autoupgrade. It publishes 0 when the XML status is 0 and -1 otherwise.
 * updateUpgradeProgress then removes the dialog shown in onPreExecute, and either shows an error
 * or opens the camera list with a rescan extra.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.os.AsyncTask;

import com.philips.cl.insight.foundationclasses.CameraSettings;

class FirmwareUpgradeTask extends AsyncTask {
	final IndividualCameraSettingsActivity activity;
	Camera camera = null;
	
	FirmwareUpgradeTask(IndividualCameraSettingsActivity activity, Camera camera) {
		this.activity = activity;
		this.camera = camera;
	}
	
	protected Integer upgradeFirmwareInBackground(Integer ...params) {
		FirmwareUpgradeRequest fw = new FirmwareUpgradeRequest();
		FirmwareUpgradeParams fwParams = new FirmwareUpgradeParams();
		
		CameraSettings cameraSettings = activity.settingsManager.getCachedSettings(camera.yoicsDevAddr);
		
		// The path comes from the primary player when its deviceId equals the camera's device
		// type, ignoring case, and otherwise from the secondary player. With no match or no cached
		// settings, the path stays unset.
		if(cameraSettings != null && cameraSettings.cameraDeviceType != null) { 
			if(AppSession.primaryPlayer != null && AppSession.primaryPlayer.deviceId!=null && AppSession.primaryPlayer.deviceId.equalsIgnoreCase(cameraSettings.cameraDeviceType))
				fwParams.path = AppSession.primaryPlayer.email;
			else if(AppSession.secondaryPlayer != null && AppSession.secondaryPlayer.deviceId!=null && AppSession.secondaryPlayer.deviceId.equalsIgnoreCase(cameraSettings.cameraDeviceType))
				fwParams.path = AppSession.secondaryPlayer.email;	
		}
		
    	fwParams.type = 0;
    	
    	fw.upgradeFirmware(camera.client, camera.httpResPath, "/firmware/autoupgrade", fwParams);
    	if(fw.getXmlStatus() == 0) {
			// Sets cameraState to 3 on the first node with the same address, then sleeps 500 ms
			// before publishing success.
			for(int j = 0; j < AppSession.cameraNodes.size(); j++) {
				if(camera.yoicsDevAddr.equals(AppSession.cameraNodes.get(j).yoicsDevAddr)) {
					AppSession.cameraNodes.get(j).cameraState = 3;
					break;
				}
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		
    		publishProgress(new Integer[]{0});
    	} else {
    		publishProgress(new Integer[]{-1});
    	}
    	
		// Returns 0 in both cases, so the outcome is carried only by the published progress value.
		return 0;
	}
	
	protected void updateUpgradeProgress(Integer ...params) {
		if(params[0] == -1) {
			activity.removeDialog( R.string.fw_upgrade_starting );
			activity.showSettingsDialog(R.layout.dialog_error_warning, activity.getString( R.string.string_software_update_failed ), activity.getString( R.string.string_software_update_failed_desc ));
		} else if(params[0] == 0) {
			activity.removeDialog( R.string.fw_upgrade_starting );
			// The secondary player is checked only when the primary one is missing or not M100. A
			// match whose phone is "Mandatory" clears AppSession.isRecording.
			if(AppSession.primaryPlayer != null && AppSession.primaryPlayer.deviceId!=null && AppSession.primaryPlayer.deviceId.equalsIgnoreCase("M100")){
				if("Mandatory".equalsIgnoreCase(AppSession.primaryPlayer.phone)){
					AppSession.isRecording = false;
				}
			}else if(AppSession.secondaryPlayer != null && AppSession.secondaryPlayer.deviceId!=null && AppSession.secondaryPlayer.deviceId.equalsIgnoreCase("B120")){
				if("Mandatory".equalsIgnoreCase(AppSession.secondaryPlayer.phone)){
					AppSession.isRecording = false;
				}
			}
			Intent i = new Intent(activity, CamlistTabHostActivity.class);
			// Passes the tabrescancam extra of 1 to the camera list activity. This activity is not
			// finished here.
			i.putExtra("tabrescancam", 1);
			activity.startActivity(i);
			activity.overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
		}
	}
	
	@Override
	protected Object doInBackground(Object[] params) {		
		// Callers must pass an Integer[]; the values themselves are not read.
		return upgradeFirmwareInBackground((Integer[])params);
	}

	@Override
	protected void onPreExecute() {
		activity.showDialog( R.string.fw_upgrade_starting );
	}

	@Override
	protected void onProgressUpdate(Object[] progress) {
		updateUpgradeProgress((Integer[])progress);
	}
}
