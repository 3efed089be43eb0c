/*
 * Background task that sends the disabled alert entries to the event manager as either a delete or
 * a clear, then reports the outcome on the UI thread. onPreExecute shows a progress dialog.
 * doInBackground checks the network and, for deletes, the Dropbox account, then gathers entries
 * whose isEnabled is false and calls registerEvents while holding both session locks. Results
 * reach the UI only through publishProgress codes: 0 for success, -1 for failure, or a string
 * resource id. handleProgress turns each code into dialog removal, a toast or a list reload.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.os.AsyncTask;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.insight.foundationclasses.ApiResponse;
import com.philips.cl.insight.foundationclasses.InsightEventManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * This class handles the background operation for clearing or deleting multiple alerts.
 *
 */
class AlertOperationTask extends AsyncTask<Integer, Integer, Integer> {

    final AlertActivity activity;
    /**
     * Set at construction. It selects the delete or clear path, the dialog text and the failure
     * toast.
     */
    private boolean delete = false;

    /**
     * Instantiates a new alert operation task.
     * 
     * @param activity - the {@link com.philips.cl.insight.AlertActivity} in view
     * @param delete - Whether to delete or only clear
     */
    public AlertOperationTask(AlertActivity activity, boolean delete) {
        this.activity = activity;
        this.delete = delete;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // A value of -1 from getActiveNetworkType means there is no connection, so the task
        // reports failure and skips all other work.
        if (AppConfig.getActiveNetworkType(activity) == -1) {
            publishProgress(-1);
            return null;
        }
        if (delete) {
            String[] senderId = activity.dropboxUtility.loadAccessToken(activity, AppSession.loginData.getEmail());
            // A null token means no Dropbox account is stored for the logged-in email. The delete
            // stops and uses that message id as the progress code.
            if (senderId == null) {
                publishProgress(R.string.string_dropbox_account_not_setup);
                return null;
            }
            if (activity.dropboxUtility.isAuthorized(activity)) {
                ApiResponse aResp = activity.dropboxUtility.fetchAccountInfo(activity, senderId,
                        AppSession.loginData.getEmail());

                // A 401 sends the DBUnauth broadcast and publishes -1, and a null or non-200
                // response also publishes -1. In each case execution still continues to the alert
                // registration below.
                if (aResp != null && aResp.getStatusCode() == 401) {

                    Intent callbackIntent = new Intent("DBUnauth");
                    activity.getApplicationContext().sendBroadcast(callbackIntent);
                    publishProgress(-1);
                } else if (aResp == null)
                    publishProgress(-1);
                else if (aResp.getStatusCode() != HttpURLConnection.HTTP_OK)
                    publishProgress(-1);
            }
        }

        // Both locks are taken in this order and released in the finally block, so they are freed
        // even if registerEvents throws.
        AppSession.alertLock.lock();
        AppSession.dropboxLock.lock();
        boolean registerStatus;
        try {

        ArrayList<NotificationEntry> errorCodeList = new ArrayList<NotificationEntry>();
        // The cast requires each disabled entry in alertEntries to be a NotificationEntry, or a
        // ClassCastException is thrown. An empty list is still passed to registerEvents.
        for (StateProvider entry : activity.alertEntries) {
            if (!entry.isEnabled()) {
                errorCodeList.add((NotificationEntry) entry);
            }
        }
        registerStatus = InsightEventManager.getInstance().registerEvents(activity.getApplicationContext(), errorCodeList, delete);
        } finally {
            AppSession.alertLock.unlock();

            AppSession.dropboxLock.unlock();
        }

        if (!registerStatus) {
            publishProgress(-1);
        } else {
            publishProgress(0);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        if (delete)
            activity.showDialog(R.string.deleting_alerts);
        else {
            activity.showDialog(R.string.clearing_alerts);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        handleProgress(values);
    }

    /**
     * Handle progress.
     *
     * @param values the values
     */
    protected void handleProgress(Integer... values) {
        // Codes equal to a dialog resource id re-show that dialog. Any other code first removes
        // the dialog for the current mode and is then handled as a result.
        if (values[0] == R.string.clearing_alerts) {
            activity.showDialog(values[0]);
        } else if (values[0] == R.string.deleting_alerts) {
            activity.showDialog(values[0]);
        } else {
            if (delete) {
                activity.removeDialog(R.string.deleting_alerts);
            } else {
                activity.removeDialog(R.string.clearing_alerts);
            }
            // On success the notification count or the event list is refreshed. A reload, with the
            // refreshing dialog, starts only when the event manager is not already loading.
            if (values[0] == 0) {
                if (AppConfig.isNotificationEnabled) {
                    activity.updateNotificationCount();
                } else {
                    activity.refreshEventListOnGUI();
                }

                if (!InsightEventManager.getInstance().isLoading()) {
                    //Loader is not started then start
                    activity.showDialog(R.string.refreshing_alert_list);

                    InsightEventManager.getInstance().startLoading(activity.getApplicationContext(), true);
                }
            } else if (values[0] == -1) {
                if (delete)
                    new CustomToast(activity.getString(R.string.string_delete_alerts_failed_message), activity, true).show();
                else
                    new CustomToast(activity.getString(R.string.string_clear_alerts_failed_message), activity, true).show();
            } else if (values[0] == R.string.string_dropbox_account_not_setup && AppConfig.isDefaultOn) {
                new CustomToast(activity.getString(R.string.string_dropbox_account_not_setup), activity, true).show();
            }
        }
    }
}
