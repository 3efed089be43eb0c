/*
 * Renames a camera in order on the camera itself, on the account server and, if the device has a
 * notification listener, on the notification server. When a later step fails, it rolls the earlier
 * steps back to the old name. The background step publishes -1 on any failure and 0 on success.
 * updateRenameProgress then either shows an error or saves the new name locally, refreshes events,
 * sorts the list and finishes the activity.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import com.philips.cl.insight.foundationclasses.DeviceData;
import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.foundationclasses.ResponseUtils;

import java.util.List;

import net.garnenix.data.NotificationListenerData;

public class RenameCameraTask extends AsyncTask{
	final IndividualCameraSettingsActivity activity; 
	
	public RenameCameraTask(IndividualCameraSettingsActivity activity) {
		this.activity = activity;
	}
	
	protected Integer renameCameraInBackground(Integer ...params) {
		// Saves the old name before any change, so every failure branch can restore it.
		String realId = AppConfig.findCameraById(activity.devAddress).cameraName;
		String newCamName = activity.camNameField.getText().toString();
		
		int result = InsightSettingsManager.getInstance().setIdentifier(activity.camera, newCamName);
		// The setter reports success by returning the success message's string resource id. Any
		// other value stops here, before either server is touched.
		if(result != R.string.string_settings_applied_successfully){
			publishProgress(new Integer[]{-1});
			return 0;
		}
		
		boolean bReturn = AppSession.apiManager.renameDevice(activity.devAddress, newCamName);
		AppConfig.logApiResponse("IndividualCamSettings", MessageType.RESPONSE, "Globals.yoicsApiMgr.renameDevice Response: " );
		String resultStr = null;
		// On a false return with an expired session, logs in again and retries once. A second
		// false reverts the camera name.
		if(bReturn == false){				
			if(ResponseUtils.isSessionExpired()){
				activity.reLogin();
				bReturn = AppSession.apiManager.renameDevice(activity.devAddress, newCamName);
			}
			if(bReturn == false){
				InsightSettingsManager.getInstance().setIdentifier(activity.camera, realId);
				publishProgress(new Integer[]{-1});
				return 0;
			}
		}
		else
		{
			// A true return still needs the response's status tag to be "ok" or "new", ignoring
			// case. A missing response or status counts as failure.
			if(AppSession.apiManager.LastAPIResponse != null){
				resultStr = ResponseUtils.parseTagValue(AppSession.apiManager.LastAPIResponse.response, "status");
			}
			if(resultStr == null || (!resultStr.equalsIgnoreCase("ok") && !resultStr.equalsIgnoreCase("new"))){
				InsightSettingsManager.getInstance().setIdentifier(activity.camera, realId);
				publishProgress(new Integer[]{-1});
				return 0;
			}
		}
		
		// Any exception in the notification step is swallowed, and the rename still counts as
		// successful.
		try{
			List<NotificationListenerData> list = AppSession.notificationApiManager.getListeners() ;
			resultStr = null;
			if(AppSession.notificationApiManager.LastAPIResponse != null){
				resultStr = AppSession.notificationApiManager.LastAPIResponse.response;
				
			}
			// Only the listener whose device id equals this camera's address is renamed. With no
			// such listener this step is skipped.
			if(list != null && list.size() > 0){
				for (NotificationListenerData tempData : list)
				{
					if(tempData != null)
					{
						String tempDevAddr = tempData.getDeviceID();
						if(tempDevAddr != null && tempDevAddr.equals(activity.devAddress))
						{
							bReturn =AppSession.notificationApiManager.renameDevice(activity.devAddress, newCamName);
							resultStr = null;
							if(AppSession.notificationApiManager.LastAPIResponse != null){
								resultStr = AppSession.notificationApiManager.LastAPIResponse.response;
							}
							// A failure here reverts both the account name and the camera name. A
							// status other than "ok" does the same below, where "new" is not
							// accepted.
							if(bReturn == false)
							{
								AppSession.apiManager.renameDevice(activity.devAddress, realId);
								InsightSettingsManager.getInstance().setIdentifier(activity.camera, realId);
								publishProgress(new Integer[]{-1});
								return 0;
							}
							
							if (AppSession.notificationApiManager.LastAPIResponse != null)
							{
								resultStr = ResponseUtils.parseTagValue(AppSession.notificationApiManager.
										                                 LastAPIResponse.response, "status");	
							}
							if(resultStr == null || !resultStr.equalsIgnoreCase("ok"))
							{
								AppSession.apiManager.renameDevice(activity.devAddress, realId);
								InsightSettingsManager.getInstance().setIdentifier(activity.camera, realId);
								publishProgress(new Integer[]{-1});
								return 0;
							}
							break;
						}
					}
				}               
			}
		}catch(Exception ex){}

		// Updates the alias of the first alert entry for this device.
		if(AppSession.alertList != null){
			for(DeviceData data: AppSession.alertList){
		    	if(data.getDeviceAddress().equals(activity.devAddress)){
		    		data.setDeviceAlias(newCamName);
		    		break;
		    	}
		    }
		}
		publishProgress(new Integer[]{0});
		return 0;
	}
	
	protected void updateRenameProgress(Integer ...params) {
		// Runs on the UI thread; values other than the three cases are ignored.
		switch(params[0]) {
		case R.string.renaming_monitor:
			activity.showDialog(R.string.renaming_monitor);
			break;
		case -1:
			activity.removeDialog(R.string.renaming_monitor);
			activity.showSettingsDialog(R.layout.dialog_error_warning,
					activity.getString(R.string.string_error), 
					activity.getString(R.string.string_failed_to_rename_device));
			break;
		case 0:
			activity.removeDialog(R.string.renaming_monitor);
			// Reads the new name from the text field again at this point.
			AppConfig.findCameraById(activity.devAddress).cameraName = activity.camNameField.getText().toString();
			InsightEventManager.getInstance().saveCameraList(activity, AppSession.cameraNodes);

			InsightEventManager.getInstance().requestPushUpdate();
			InsightEventManager.getInstance().startLoading(activity, false);
			
			// Sorts the camera list after it has been saved and the event reload has started.
			AppConfig.sortCameras(AppSession.cameraNodes);
			activity.finish();
			break;
		default:
			break;
		}
	}

	
	@Override
	protected Object doInBackground(Object[] params) {		
		// Callers must pass an Integer[]; the values themselves are not read.
		return renameCameraInBackground((Integer[])params);
	}

	@Override
	protected void onPreExecute() {
		publishProgress(new Integer[]{R.string.renaming_monitor});
		// Schedules activity.resetAfterDelay with 26000 ms and the argument 0.
		activity.resetAfterDelay(26000L, 0);
	}

	@Override
	protected void onProgressUpdate(Object[] progress) {
		updateRenameProgress((Integer[])progress);
	}	
}
