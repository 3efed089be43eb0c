/*
 * A step-four background task that waits for the camera through the app's existing session rather
 * than through discovery. It polls every 3 s until AppSession reports a connected server or
 * playback. The first condition found true fills the activity's newCam fields and device settings,
 * then publishes the success code so the UI thread moves to step five. It competes with
 * DevReConfStepFourDetectTask through connectedFlag and the lock on their shared string literal,
 * and waitForCamera returns 0 on every exit path.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

class DevReConfStepFourWaitTask extends AsyncTask<Integer, Integer, Integer> {

    final DevReConfStepFourActivity activity;

    DevReConfStepFourWaitTask(DevReConfStepFourActivity activity) {
        this.activity = activity;
    }

    /**
     * The progress code that handleProgress treats as "found"; any other value is ignored.
     */
    private int successCode = 1;

    protected Integer waitForCamera(Integer... dummy) {
        int success = successCode;
        while (true) {
            if (isCancelled()) {
                success = 0;
                break;
            }
            // When both conditions are true, a connected server session takes priority over the
            // playing flag.
            if (AppSession.serverConnection != null && AppSession.serverConnection.connected == true) {
                // The flag is checked and set under the lock shared with the detect task, so only
                // one task claims the camera and navigates.
                synchronized ("sync_new_cam_detection") {
                    if (activity.connectedFlag) {
                        success = 0;
                        break;
                    }
                    activity.connectedFlag = true;
                    activity.newCamIp = AppSession.serverConnection.connectedIp;
                    activity.newCamMac = activity.devAddress;
                    // The camera name is taken from AppConfig's entry for devAddress.
                    activity.newCamName = AppConfig
                            .findCameraById(activity.devAddress).cameraName;
                    activity.deviceSettings = InsightSettingsManager.getInstance()
                            .getCachedSettings(activity.devAddress);
                    // newCamType is set only when cached settings with a device type exist. "m100"
                    // in any letter case maps to M100 and every other type maps to B120; otherwise
                    // newCamType keeps its earlier value.
                    if (activity.deviceSettings != null
                            && activity.deviceSettings.cameraDeviceType != null) {
                        if (!"M100"
                                .equalsIgnoreCase(activity.deviceSettings.cameraDeviceType)) {
                            activity.newCamType = "B120";
                        } else {
                            activity.newCamType = "M100";
                        }
                    }
                    publishProgress(successCode);
                    success = 0;
                    break;
                }
            } else if (AppSession.isPlaying == true) {
                synchronized ("sync_new_cam_detection") {
                    if (activity.connectedFlag) {
                        success = 0;
                        break;
                    }
                    activity.connectedFlag = true;
                    // In this branch newCamIp comes from AppSession.currentAlertType; the
                    // remaining steps mirror the connected branch.
                    activity.newCamIp = AppSession.currentAlertType;
                    activity.newCamMac = activity.devAddress;
                    activity.newCamName = AppConfig
                            .findCameraById(activity.devAddress).cameraName;
                    activity.deviceSettings = InsightSettingsManager.getInstance()
                            .getCachedSettings(activity.devAddress);
                    if (activity.deviceSettings != null
                            && activity.deviceSettings.cameraDeviceType != null) {
                        if (!"M100"
                                .equalsIgnoreCase(activity.deviceSettings.cameraDeviceType)) {
                            activity.newCamType = "B120";
                        } else {
                            activity.newCamType = "M100";
                        }
                    }
                    publishProgress(successCode);
                    success = 0;
                    break;
                }
            } else {
                // Cancellation is checked again before sleeping, so a cancelled task does not wait
                // another 3 s. An interrupt during the sleep also ends the wait.
                if (isCancelled()) {
                    success = 0;
                    break;
                }
                try {
                    // take a breather of 3 sec
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                    success = 0;
                    break;
                }
            }
        }

        return success;
    }

    /**
     * Runs on the UI thread and navigates forward to step five only for the success code.
     */
    protected void handleProgress(Integer... parameter) {
        if (parameter[0] == successCode) {
            activity.navigate(true, DevReConfStepFiveActivity.class.toString());
        }
    }

    @Override
    protected Integer doInBackground(Integer... dummy) {
        return waitForCamera(dummy);
    }

    @Override
    protected void onProgressUpdate(Integer... parameter) {
        handleProgress(parameter);
    }
}
