/*
 * Applies new motion-trigger settings to the camera on a worker thread and reports the outcome to
 * the UI thread as a resource ID. applySettings first publishes the applying string so
 * handleProgress shows the progress dialog, then publishes whatever setMotionTriggerSettings
 * returns. handleProgress maps each known ID either to an error dialog or to saving the motion
 * region and finishing the activity. All state lives in the MotionSetupActivity it is given
 * (camera, newSettings, motionRegionSelection, preferences4), and ready is set when the task ends.
 */
package com.philips.cl.insight;

import android.graphics.Rect;
import android.os.AsyncTask;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

class ApplySettingsTask2 extends AsyncTask<Integer, Integer, Integer> {

    final MotionSetupActivity activity;

    ApplySettingsTask2(MotionSetupActivity motionSetupActivity) {
        activity = motionSetupActivity;
    }

    protected Integer applySettings(Integer... args) {
        Object result = null;

        publishProgress(R.string.applying_settings_on_camera);

        // The third argument is passed as true; the returned object is cast to Integer and used
        // only as the progress code below, while the task itself always returns 0.
        result =  InsightSettingsManager.getInstance().setMotionTriggerSettings(activity.camera, activity.newSettings, true);

        publishProgress((Integer) result);
        return 0;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before applySettings; the 26 * 1000 delay is handed to the
        // activity's resetAfterDelay.
        activity.resetAfterDelay(26 * 1000, 0);
    }

    protected void markApplied(Integer result) {
        // Runs whatever the outcome, so ready becomes true after errors as well as after success.
        activity.ready = true;
    }

    protected void handleProgress(Integer... values) {

        if (values[0] == R.string.applying_settings_on_camera) {
            activity.showDialog(R.string.applying_settings_on_camera);
        }
        else if (values[0] == R.layout.dialog_camera_connection_lost) {
            // Both connection-lost codes show the same layout; the layout ID gets the error title,
            // the string ID the warning title. Every error branch re-enables the controls that
            // MotionSetupClickListener disabled.
            activity.removeDialog(R.string.applying_settings_on_camera);
            activity.showErrorDialog(R.layout.dialog_camera_connection_lost,
                    activity.getString(R.string.string_error), activity.getString(R.string.string_connection_lost));
            activity.enableControls();
        }
        else if (values[0] == R.string.string_connection_lost) {
            activity.removeDialog(R.string.applying_settings_on_camera);
            activity.showErrorDialog(R.layout.dialog_camera_connection_lost,
                    activity.getString(R.string.string_warning), activity.getString(R.string.string_connection_lost));
            activity.enableControls();
        }
        else if (values[0] == R.string.string_error_applying_settings_on_camera) {
            activity.removeDialog(R.string.applying_settings_on_camera);
            activity.showErrorDialog(R.layout.dialog_error_warning,
                    activity.getString(R.string.string_error), activity.getString(R.string.string_error_applying_settings_on_camera));
            activity.enableControls();
        }
        else if (values[0] == R.string.string_settings_applied_successfully) {

                activity.camera.flgMotionSettingChange = true;
                // The camera is looked up twice by deviceAddress; its modeNone is updated only
                // when it is found.
                if(AppConfig.findCameraById(activity.deviceAddress) != null){
                    (AppConfig.findCameraById(activity.deviceAddress)).modeNone = activity.newSettings.mode;
                }


                // Saves the selected region's four edges, keyed by the camera's yoicsDevAddr,
                // before closing the dialog and finishing.
                Rect motionRect = activity.motionRegionSelection.getMotionRect();
                activity.preferences4.setMotionLeft(activity.camera.yoicsDevAddr, motionRect.left);
                activity.preferences4.setMotionRight(activity.camera.yoicsDevAddr, motionRect.right);
                activity.preferences4.setMotionTop(activity.camera.yoicsDevAddr, motionRect.top);
                activity.preferences4.setMotionBottom(activity.camera.yoicsDevAddr, motionRect.bottom);

            activity.removeDialog(R.string.applying_settings_on_camera);
            activity.finish();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        markApplied(result);
    }

    @Override
    protected Integer doInBackground(Integer... args) {
        return applySettings(args);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        handleProgress(values);
    }
}
