/*
 * Sends one share request to the account server in the background, then updates the cached sharing
 * state from the server's sharing list. It reports nothing to the UI.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

import java.util.List;

class ShareCameraTask extends AsyncTask {
	final IndividualCameraSettingsActivity activity;

	ShareCameraTask(IndividualCameraSettingsActivity activity) {
		this.activity = activity;
	}
	
	protected Integer shareCameraInBackground(ShareRequest ... params) {

		// Uses only the first request. The sharing list is then read for activity.devAddress, not
		// for req.deviceId.
		ShareRequest req = params[0];
		String userName = req.userName;
		String deviceId = req.deviceId;
		boolean shareWritable = req.shareWritable;
		
		try {    			
			boolean bReturn = AppSession.apiManager.share(deviceId, userName, shareWritable);
			if (bReturn == true)
			{
				List<String> sharingList = AppSession.apiManager.getSharing(activity.devAddress);
				
				if(sharingList == null){
					InsightSettingsManager.getInstance().resetStoredSettings(activity.devAddress);
				} else {
					// More than one entry marks the cached settings as shared. A null list or a
					// list with at most one entry resets stored settings, and any exception is
					// dropped.
					if(sharingList.size() > 1){
						InsightSettingsManager.getInstance().getCachedSettings(activity.devAddress).isShared = true;
					}else{
						InsightSettingsManager.getInstance().resetStoredSettings(activity.devAddress);
					}
				}
			}
		} catch(Exception ex) { }
		
		return 0;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return shareCameraInBackground((ShareRequest[])params);
	}

}
