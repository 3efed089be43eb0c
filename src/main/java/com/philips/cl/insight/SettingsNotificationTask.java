/*
 * Applies a notification on/off request from the monitors settings screen in the background; the
 * notification toggle listener starts it with the cached push token. doInBackground toggles server
 * notifications when a token is present, then in default-on builds applies the change to the
 * cameras, and publishes one status code that handleResult handles on the UI thread. A status of 0
 * commits the new state in the event manager. -1 and unrecognised codes show a failure toast and
 * revert the button, and the Gmail-account string ID shows a warning and forces the button off.
 * Every branch removes the update dialog and refreshes camera states.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.lazylist.DebugLog;

class SettingsNotificationTask extends AsyncTask<String, Integer, Integer> {
	final private SettingsMonitorsActivity activity;
	Boolean enabled = null;
	int retryLimit = 10;
	
	SettingsNotificationTask(SettingsMonitorsActivity activity, Boolean enabled) {
		this.activity = activity;
		this.enabled = enabled;
	}
	
	protected Integer updateNotificationSettings(String... params) {
		int reportID = 0;
		Integer settingsResult = -1;
		
		if (!TextUtils.isEmpty(params[0])) {
			InsightEventManager insightEventMgr = InsightEventManager.getInstance();
			reportID = insightEventMgr.toggleNotifications(activity, enabled);
		}
		
		// A null or empty token leaves reportID at 0, so the server step is skipped and only the
		// camera step, or a plain success, follows.
		if (reportID == 0) {
			if (AppConfig.isDefaultOn) {
				settingsResult = AppConfig.toggleNotificationForCameras(activity.logTag, activity.prefsUtility, enabled);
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
	
	protected void handleResult(Integer... id) {
		if (id[0] == 0) {
			if (enabled) {
				InsightEventManager insightEventMgr = InsightEventManager.getInstance();
				insightEventMgr.setNotificationEnabled(activity, true);
				
				if (!insightEventMgr.isLoading()) {
					insightEventMgr.startLoading(activity, false);
				} else {
					AppSession.firstRun = true;
				}
			} else {
				InsightEventManager insightEventMgr = InsightEventManager.getInstance();
				insightEventMgr.setNotificationEnabled(activity, false);
			}
			
			activity.removeDialog(R.string.update_noti_settings);
			activity.adapter.notifyDataSetChanged();
			
		} else if(id[0] == -1) {
			activity.removeDialog(R.string.update_noti_settings);
			new CustomToast(activity.getString(R.string.string_fail_updat_noti_settings), activity, true).show();
			activity.updateAlertButton(!enabled);
		} else if (id[0] == R.string.string_gmail_manage_accnt_not_added) {
			activity.removeDialog(R.string.update_noti_settings);
			activity.showAlertDialog(R.layout.dialog_error_warning, activity.getString(R.string.string_warning),activity.getString(R.string.string_gmail_manage_accnt_not_added), null);
			activity.updateAlertButton(false);
		}else{
			DebugLog.verbose("log------> id[0]="+activity.getString(id[0]));
			activity.removeDialog(R.string.update_noti_settings);
			new CustomToast(activity.getString(R.string.string_fail_updat_noti_settings), activity, true).show();
			activity.updateAlertButton(!enabled);
		}
		activity.refreshCameraStates();
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		return updateNotificationSettings(params);
	}
	@Override
	protected void onPreExecute() {
		// A pending isUpdating flag suppresses the dialog for this one run and is cleared so that
		// the next run shows it.
		if(AppConfig.isUpdating) {
			AppConfig.isUpdating = false;
		}
		else {
			activity.showDialog(R.string.update_noti_settings);
		}
		activity.cancelPendingTasks();
	}
	
	@Override
	protected void onProgressUpdate(Integer... id) {
		handleResult(id);
	}
}
