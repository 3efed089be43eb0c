/*
 * Deletes or clears alerts off the UI thread and reports each stage through publishProgress codes.
 * A string resource ID shows or closes a dialog, 0 means success and -1 means failure. When there
 * is an active network, it takes both session locks and, for delete-all, checks for a stored token
 * and the account's authorization. It then collects the chosen entries, hands them to the event
 * manager, and releases the locks. handleProgress runs on the UI thread and maps the codes to
 * dialogs, toasts or finishing the step.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.os.AsyncTask;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.insight.foundationclasses.ApiResponse;
import com.philips.cl.insight.foundationclasses.InsightEventManager;

import java.util.ArrayList;
import java.util.List;

class DeleteAlertsTask extends AsyncTask<Integer, Integer, Integer> {

	final FilterAlertsStepThreeActivity activity;
	private boolean deleteAll = false;

	public DeleteAlertsTask(FilterAlertsStepThreeActivity activity,
			boolean deleteAll) {

		this.activity = activity;
		this.deleteAll = deleteAll;
	}

	protected Integer deleteAlerts(Integer... params) {
		ArrayList<NotificationEntry> selectedNotifications = null;

		int netStatus = AppConfig.getActiveNetworkType(activity);

		// getActiveNetworkType returns -1 when there is no active network, so the task reports
		// failure and does nothing else.
		if (netStatus == -1) {
			// Show network error
			this.publishProgress(-1);
		} else {

				if (deleteAll)
					this.publishProgress(R.string.deleting_alerts);
				else
					this.publishProgress(R.string.clearing_alerts);

				AppSession.alertLock.lock();
				AppSession.dropboxLock.lock();
				boolean isEventDeleted;
				try {

				if (deleteAll) {
					String[] token = null;
					ApiResponse dropboxResponse = null;
					token = activity.settingsHelper.loadAccessToken(activity, AppSession.loginData.getEmail());

					if (token == null) {
						this.publishProgress(R.string.string_dropbox_account_not_setup);
						// This return happens inside try, so the finally block still releases both
						// locks. The code it publishes reaches handleProgress's else branch, which
						// closes the dialog and shows a toast only when AppConfig.isDefaultOn is
						// set.
						return null;
					}

					if (activity.settingsHelper.isAuthorized(activity)) {
						dropboxResponse = activity.settingsHelper.fetchAccountInfo(activity, token, AppSession.loginData.getEmail());

						// Execution continues after a 401, so the UI can get -1 here and then the
						// final 0 or -1.
						if (dropboxResponse.getStatusCode() == 401) {
							Intent unauthIntent = new Intent("DBUnauth");
							activity.sendBroadcast(unauthIntent);
							this.publishProgress(-1);
						}
					}
				}

				selectedNotifications = new ArrayList<NotificationEntry>();

				// Entries whose isEnabled is false are the ones collected. Each must be a
				// NotificationEntry, or the cast throws.
				for (StateProvider provider : (List<StateProvider>) activity.alertItems)
					if (!provider.isEnabled())
						selectedNotifications.add((NotificationEntry) provider);

				isEventDeleted = InsightEventManager.getInstance()
						.registerEvents(activity, selectedNotifications,
								deleteAll);

				} finally {
					AppSession.alertLock.unlock();
					AppSession.dropboxLock.unlock();
				}

				if (!isEventDeleted)
					this.publishProgress(-1);
				else
					this.publishProgress(0);
			}

		return null;
	}

	protected void handleProgress(Integer... progress) {

		// Dialog prompting that we are deleting alerts
		if (progress[0] == R.string.clearing_alerts)
			activity.showDialog(R.string.clearing_alerts);
		else if (progress[0] == R.string.deleting_alerts)
			activity.showDialog(R.string.deleting_alerts);
		else {
			// Any code other than the two dialog IDs closes the dialog this task opened, chosen by
			// deleteAll.
			if (deleteAll)
				activity.removeDialog(R.string.deleting_alerts);
			else
				activity.removeDialog(R.string.clearing_alerts);

			// If we successfully finished the request
			if (progress[0] == 0) {
				// On success it sets deleteMode and then finishes step three with AlertActivity's
				// class name as the result.
				activity.deleteMode = true;
				activity.onStepThreeResult(true, AlertActivity.class.toString());
			} else if (progress[0] == -1) {
				if (deleteAll)
					new CustomToast(activity.getString(R.string.string_delete_alerts_failed_message), activity, true).show();
				else
					new CustomToast(activity.getString(R.string.string_clear_alerts_failed_message), activity, true).show();
			} else if (progress[0] == R.string.string_dropbox_account_not_setup && AppConfig.isDefaultOn)
				new CustomToast(activity.getString(R.string.string_dropbox_account_not_setup), activity, true).show();
		}
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return deleteAlerts(params);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		handleProgress(progress);
	}
}
