/*
 * Turns alert notifications on or off for the alert screen in the background and shows the outcome
 * in that screen's UI. onPreExecute picks a progress dialog on the UI thread. doInBackground asks
 * the event manager to toggle server notifications when a push token is given, then in default-on
 * builds applies the change to the cameras, and publishes one status code. onProgressUpdate
 * handles that code on the UI thread, while onPostExecute only removes the update dialog. A code
 * of 0 means success, -1 or any unrecognised code means failure, and the Gmail-account string ID
 * gets its own message.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.logging.CrashLogger;

class AlertNotificationTask extends AsyncTask<String, Integer, Integer> {
	final private AlertActivity activity;
	Boolean enabled = null;
	int retryLimit = 10;
	
	AlertNotificationTask(AlertActivity activity, Boolean enabled) {
		this.activity = activity;
		this.enabled = enabled;
	}
	
	/**
	 * params[0] must exist and holds the push token. A null or empty token skips the server toggle
	 * and leaves reportID at 0, so only the camera step runs. A nonzero reportID is forwarded as
	 * the status, and the return value becomes -1.
	 */
	protected Integer applyNotificationSettings(String... params) {
		int reportID = 0;
		Integer settingsResult = -1;
		
		if (!TextUtils.isEmpty(params[0])) {
			InsightEventManager insightEventMgr = InsightEventManager.getInstance();
			reportID = insightEventMgr.toggleNotifications(activity.getApplicationContext(), enabled);
		}
		
		if (reportID == 0) {
			if (AppConfig.isDefaultOn) {
				settingsResult = AppConfig.toggleNotificationForCameras(InsightActivity.logTag, activity.preferences, enabled);
				publishProgress(settingsResult);
			} else {
				settingsResult = 0;
				publishProgress(settingsResult);
			}
		} else {
			publishProgress(reportID);
			settingsResult = -1;
		}
		
		return settingsResult;
	}
	
	protected void finishNotificationUpdate(Integer result) {
		super.onPostExecute(result);
		activity.removeDialog(R.string.update_noti_settings);
	}
	
	protected void showProgressResult(Integer... id) {
		if (id[0] == 0) {
			// enabled is unboxed here, so it must not be null. When enabling while a load is
			// already running, AppSession.firstRun is set instead of starting a second load.
			if (enabled) {
				InsightEventManager insightEventMgr = InsightEventManager.getInstance();
				insightEventMgr.setNotificationEnabled(activity.getApplicationContext(), true);
				
				CrashLogger.logDebug(InsightActivity.logTag, "dropbox" , "Retrieve all events from the server");
				if (!insightEventMgr.isLoading()) {
					insightEventMgr.startLoading(activity.getApplicationContext(), false);
				} else {
					CrashLogger.logDebug(InsightActivity.logTag, "dropbox", "Scheduling it for later");
					AppSession.firstRun = true;
				}
			} else {
				InsightEventManager insightEventMgr = InsightEventManager.getInstance();
				insightEventMgr.setNotificationEnabled(activity.getApplicationContext(), false);
				activity.updateNotificationCount();
			}
			
			CamlistTabHostActivity tabHostActivity = (CamlistTabHostActivity)activity.getParent();
			tabHostActivity.updateNotificationTabIcon(1);
			
		} else if(id[0] == -1) {
			new CustomToast(activity.getString(R.string.string_fail_updat_noti_settings), activity, true).show();
			activity.updateToggleButton(!enabled);
		} else if (id[0] == R.string.string_gmail_manage_accnt_not_added) {
			new CustomToast(activity.getString(R.string.string_gmail_manage_accnt_not_added), activity, true).show();
			activity.updateToggleButton(false);
		}else{
			new CustomToast(activity.getString(R.string.string_fail_updat_noti_settings), activity, true).show();
			activity.updateToggleButton(!enabled);
		}	
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		return applyNotificationSettings(params);
	}
	@Override
	protected void onPreExecute() {
		if (activity.isRefreshing  && activity.refreshRequested) {
			activity.showDialog(R.string.refreshing_alert_list);
		} else if(AppConfig.isUpdating) {
			AppConfig.isUpdating = false;
		}
		else {
			activity.showDialog(R.string.update_noti_settings);
		}
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		finishNotificationUpdate(result);
	}
	
	@Override
	protected void onProgressUpdate(Integer... id) {
		showProgressResult(id);
	}
}
