/*
 * Deletes or clears one alert in the background for AlertPlayerActivity and reports each step to
 * the UI thread as a progress value. deleteAlert publishes either a resource id, which
 * updateProgress shows as a progress dialog, or a status: 0 for success, -1 for failure, or the
 * not-set-up message id. updateProgress closes the dialog chosen by deleteRemote before handling
 * any status, and on success replaces the activity with the camera list.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.insight.lazylist.FileCache;
import com.philips.cl.insight.lazylist.ImageLoader;

class DeleteAlertTask extends
        AsyncTask<Integer, Integer, Integer> {

    /**
     * True also removes the remote clip and its cached thumbnail after the event is deleted; false
     * deletes only the event.
     */
    private boolean deleteRemote = false;
    final AlertPlayerActivity activity;

    /**
     * Addresses from loadAccessToken, filled and used within one background run.
     */
    private String[] emails;

    public DeleteAlertTask(AlertPlayerActivity a,
            boolean remoteDelete) {
        activity = a;
        deleteRemote = remoteDelete;
    }

    @Override
    protected Integer doInBackground(Integer... result) {
        return deleteAlert(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    // Does the actual work
    protected Integer deleteAlert(Integer... values) {

        // A network type of -1 means no connection; it is reported as failure before any progress
        // dialog opens.
        if (AppConfig.getActiveNetworkType(activity) == -1) {
            publishProgress(-1);
            return null;
        } else {
            if (deleteRemote) {
                publishProgress(R.string.deleting_alert);
                // Also get the email addresses to delete the remote clip
                emails = activity.settingsManager.loadAccessToken(
                        activity,
                        AppSession.loginData.getEmail());
                // Without stored access addresses the remote clip cannot be removed, so the run
                // stops before the event is touched.
                if (emails == null) {
                    publishProgress(R.string.string_dropbox_account_not_setup);
                    return null;
                }

            } else {
                publishProgress(R.string.clearing_alert);
            }

            // Without a notification API manager nothing is deleted and failure is reported.
            if (AppSession.notificationApiManager != null) {
                boolean isSuccess = AppSession.notificationApiManager
                        .deleteEvent(activity.deviceYoicsId, activity.alertTimeStamp, "delete");
                if (isSuccess == true) {
                    if (deleteRemote) {
                        // Delete remote image, movie
                        boolean isDone = activity.settingsManager.deleteFile(emails,
                                "sandbox", activity.alertUrl);
                        // The event is already deleted at this point; a failed file delete shows
                        // the failure toast and leaves the cached thumbnail in place.
                        if (isDone == false) {
                            publishProgress(-1); // Show failed message
                            return 0;
                        } else {
                            // Remove from Caches for the deleted alerts
                            FileCache newImageCache = new FileCache(
                                    activity.getApplicationContext());
                            // The thumbnail key is the clip URL with .mp4 replaced by .jpg, e.g.
                            // clip.mp4 becomes clip.jpg, and that key is dropped from both the
                            // disk and the memory cache.
                            String jpegURL = activity.alertUrl.replace(
                                    ".mp4", ".jpg");
                            newImageCache.removeFile(jpegURL);
                            ImageLoader.memoryCache.remove(jpegURL);
                        }
                    }
                    // Status 0 is reached only after the event delete and, for remote deletes, the
                    // file delete both succeeded.
                    publishProgress(0); // Finished
                } else {
                    publishProgress(-1); // Show failed message
                }
            } else {
                publishProgress(-1); // Show failed message
            }
        }
        return 0;
    }

    protected void updateProgress(Integer... values) {
        // Progress ids and status codes share one channel; Android resource ids are never 0 or -1,
        // so these branches cannot collide.
        if (values[0] == R.string.clearing_alert) {
            activity.showDialog(R.string.clearing_alert);
        } else if (values[0] == R.string.deleting_alert) {
            activity.showDialog(R.string.deleting_alert);
        } else {
            // Any status first removes the progress dialog that matches the mode.
            if (deleteRemote) {
                activity.removeDialog(R.string.deleting_alert);
            } else {
                activity.removeDialog(R.string.clearing_alert);
            }

            // Starting the camera list with isDeleteItem=true and finishing this activity keeps
            // back navigation from returning to the deleted alert.
            if (values[0] == 0) { // Success
                // we just deleted the item so pass a message back
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDeleteItem", true);
                AppConfig.isFirmwareChecked = true;
                Intent intent = new Intent(activity,
                        CamlistTabHostActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
            } else if (values[0] == -1) { // Failed
                if (deleteRemote) {
                    CustomToast toast = new CustomToast(
                            activity
                                    .getString(R.string.string_delete_alerts_failed_message),
                            activity, true);
                    toast.show();
                } else {
                    CustomToast toast = new CustomToast(
                            activity
                                    .getString(R.string.string_clear_alerts_failed_message),
                            activity, true);
                    toast.show();
                }
            } else if (values[0] == R.string.string_dropbox_account_not_setup) { // Dropbox
                                                                                 // not
                                                                                 // setup
                if (AppConfig.isDefaultOn) {
                    CustomToast toast = new CustomToast(
                            activity
                                    .getString(R.string.string_dropbox_account_not_setup),
                            activity, true);
                    toast.show();
                }
            }
        }
    }
}
