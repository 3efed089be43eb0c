/*
 * Repeatedly asks the settings manager for the camera's device type until it reports one of the
 * two accepted type strings. It stores that value on activity.camera and returns true. If there is
 * no camera at the start it returns false at once. The loop has no pause between queries, and
 * apart from a match only cancellation ends it. The result goes to an empty onDeviceTypeLoaded
 * hook.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.logging.CrashLogger;

class LoadDeviceTypeTask extends AsyncTask<Void, Void, Boolean> {

    LiveStreamingActivity activity;


    protected Boolean loadDeviceTypeInBackground(final Void... params) {
        boolean done = false;
        if (activity.camera != null) {
            do {
                if (activity.camera != null) {
                    String cameraDeviceType = InsightSettingsManager.getInstance().getCameraDeviceType(activity.camera);
                    CrashLogger.logDebug("LoadDeviceTypeTask", "12394", "cameraDeviceType : " + cameraDeviceType);
                    if (cameraDeviceType != null && (cameraDeviceType.equalsIgnoreCase("M100") || cameraDeviceType.equalsIgnoreCase("B120"))) {
                        activity.camera.cameraDeviceType = cameraDeviceType;
                        done = true;
                    }
                }
                // Checked after every query so that cancel stops the loop. The task still returns
                // true in that case.
                if (isCancelled()) {
                    done = true;
                    return true;
                }
            } while (done != true);
            return true;
        }
        return false;
    }

    protected void onDeviceTypeLoaded(final Boolean result) {
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
        return loadDeviceTypeInBackground(params);

    }

    @Override
    protected void onPostExecute(final Boolean result) {
        onDeviceTypeLoaded(result);
    }
}
