package com.philips.cl.insight;

import android.os.AsyncTask;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

import java.util.ArrayList;
import java.util.List;

import net.garnenix.data.ShareData;

// Asynchronous task for loading cloud settings into cache

class LoadSharingTask extends
        AsyncTask<Integer, Integer, Integer> {

    final YoicsDeviceSharingActivity activity;

    /**
     * When true, a loading dialog is shown from onPreExecute until finishLoading removes it.
     */
    boolean showProgress = false;

    // public methods
    LoadSharingTask(YoicsDeviceSharingActivity a, boolean show) {
        activity = a;
        showProgress = show;
    }

    @Override
    protected Integer doInBackground(Integer... result) {
        return loadSharing(result);
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            activity.showDialog(R.string.loading_sharing_data);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        finishLoading(values);
    }

    // Retrieves settings from the cloud and updates the cache
    protected Integer loadSharing(Integer... result) {
        try {
            // First load the access data for the user
            List<ShareData> sharing = AppSession.apiManager.getSharing(activity.deviceAddress);
            // A null result clears the cache, and a non-empty list replaces it. An empty list
            // matches neither branch, so the cache is left as it was.
            if (sharing == null) // Last user removed
            {
                InsightSettingsManager.getInstance().getCachedSettings(activity.deviceAddress).sharingList =
                        null;
                InsightSettingsManager.getInstance().getCachedSettings(activity.deviceAddress).isShared =
                        false;
            } else if (sharing != null && sharing.size() >= 1) { // Store the
                                                                 // e-mail
                                                                 // addresses
                InsightSettingsManager.getInstance().getCachedSettings(activity.deviceAddress).sharingList =
                        new ArrayList<String>();
                for (ShareData data : sharing) {
                    InsightSettingsManager.getInstance().getCachedSettings(activity.deviceAddress).sharingList
                            .add(data.getEmail());

                }
                // More than one email counts as sharing, the same rule ShareFriendTask uses.
                if (InsightSettingsManager.getInstance().getCachedSettings(activity.deviceAddress).sharingList
                        .size() > 1) {
                    InsightSettingsManager.getInstance().getCachedSettings(activity.deviceAddress).isShared =
                            true;
                } else {
                    InsightSettingsManager.getInstance().getCachedSettings(activity.deviceAddress).isShared =
                            false;
                }
            }
            // finishLoading runs from this progress update; the failure path publishes one as well.
            publishProgress(0);
        } catch (Exception ex) {
            // On failure the cache is left as it was, and finishLoading still runs so the
            // dialog is removed and the list is refreshed.
            publishProgress(0);
            return 0;
        }
        return 0;
    }

    // Display the settings UI when loading is complete
    protected void finishLoading(final Integer... values) {
        // Removing the dialog here is also done when none was shown.
        activity.removeDialog(R.string.loading_sharing_data);
        activity.loadSharedUsers();
        activity.newShareEmail.setText("");
        // The camera's isShared flag follows the list just loaded. A camera that AppConfig does
        // not know is skipped.
        if (AppConfig.findCameraById(activity.deviceAddress) != null) {
            if (activity.sharedUsers.size() > 0)
                AppConfig.findCameraById(activity.deviceAddress).isShared = true;
            else
                AppConfig.findCameraById(activity.deviceAddress).isShared = false;
        }
    }
}
