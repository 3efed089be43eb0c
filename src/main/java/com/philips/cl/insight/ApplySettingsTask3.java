/*
 * Applies the temperature trigger settings to the camera in the background and reports each stage
 * to the UI as a resource id. onPreExecute calls postDelayedReset, then doInBackground publishes
 * the applying id, runs the settings call and publishes its result. handleProgress turns each id
 * into a dialog on the UI thread, and onPostExecute sets saveRunning. The activity's camera and
 * savedSettings are read on the worker thread and again on the UI thread.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

/**
 * Runs setTemperatureTriggerSettings for the activity's camera and saved settings off the UI thread.
 * Progress values are resource ids.
 */
class ApplySettingsTask3 extends AsyncTask<Integer, Integer, Integer> {

    final TemperatureActivity activity;

    ApplySettingsTask3(TemperatureActivity activity) {
        this.activity = activity;
    }

    protected Integer applySettingsInBackground(Integer... params) {
        publishProgress(new Integer[]{Integer.valueOf
         (R.string.applying_settings_on_camera)});
        // The returned int is treated as a resource id: it chooses the dialog in handleProgress
        // and decides whether the activity is finished here.
        int result = InsightSettingsManager.getInstance().
         setTemperatureTriggerSettings(
         activity.camera, activity.savedSettings);
        publishProgress(new Integer[]{Integer.valueOf(result)});
        // The activity is finished here unless an error dialog was published.
        if (result != R.layout.dialog_camera_connection_lost
         && result != R.string.string_connection_lost
         && result != R.string.string_error_applying_settings_on_camera) {
            // Any result other than the three error ids, including the success id and an
            // unrecognised value, finishes the activity from the worker thread.
            activity.finish();
        }
        // The returned 0 is not read by markSettingsApplied.
        return Integer.valueOf(0);
    }

    protected void markSettingsApplied(Integer result) {
        // Runs on the UI thread once the background work returns, whatever the settings call
        // reported.
        activity.saveRunning = true;
    }

    // Each progress value is the resource id describing the current state
    protected void handleProgress(Integer... values) {
        // Only values[0] is read, and every publishProgress call in this task passes exactly one
        // value.
        if (values[0].intValue() == R.string.applying_settings_on_camera) {
            activity.showDialog(R.string.applying_settings_on_camera);
        }
        else if (values[0].intValue() == R.layout.dialog_camera_connection_lost) {
            // Each error branch removes the applying-settings dialog before showing its error
            // dialog through showDialog6.
            activity.removeDialog(R.string.applying_settings_on_camera);
            activity.showDialog6(R.layout.dialog_camera_connection_lost,
             activity.getString(R.string.string_error), activity.
             getString(R.string.string_connection_lost));
        }
        else if (values[0].intValue() == R.string.string_connection_lost) {
            // Uses the same connection-lost layout and message as the branch above, but with the
            // warning title.
            activity.removeDialog(R.string.applying_settings_on_camera);
            activity.showDialog6(R.layout.dialog_camera_connection_lost,
             activity.getString(R.string.string_warning), activity.
             getString(R.string.string_connection_lost));
        }
        else if (values[0].intValue() ==
         R.string.string_error_applying_settings_on_camera) {
            activity.removeDialog(R.string.applying_settings_on_camera);
            activity.showDialog6(R.layout.dialog_error_warning, activity.
             getString(R.string.string_error),
              activity.getString(R.string.string_error_applying_settings_on_camera));
        }
        else if (values[0].intValue() ==
         R.string.string_settings_applied_successfully) {
            // On success the camera is flagged as changed, and the cached camera looked up by
            // deviceAddress takes the saved enabled flag before the screen closes.
            activity.camera.flgTemperatureSettingsChange = true;
            AppConfig.findCameraById
             (activity.deviceAddress).temperatureSettingsEnable = activity.savedSettings.enabled;
            activity.removeDialog(R.string.applying_settings_on_camera);
            activity.finish();
        }
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return applySettingsInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        markSettingsApplied(result);
    }

    @Override
    protected void onPreExecute() {
        // Calls postDelayedReset with 26000 ms and 0 on the UI thread before the background work
        // starts.
        activity.postDelayedReset(26000L, 0);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        handleProgress(values);
    }
}
