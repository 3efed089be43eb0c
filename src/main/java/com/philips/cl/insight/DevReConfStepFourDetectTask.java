/*
 * A step-four background task that looks for the camera over mDNS. After a 2 s pause it starts
 * discovery if the activity has no client yet, then repeatedly lists _http._tcp.local. services
 * and asks the activity to match them. Results reach the UI only as publishProgress codes, which
 * handleProgress turns into status text, a Wi-Fi dialog or navigation. The task races
 * DevReConfStepFourWaitTask; connectedFlag, guarded by a lock on the interned string literal the
 * two tasks share, decides which one navigates. detectCamera returns 0 on every exit path.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

import com.philips.cl.insight.logging.CrashLogger;

import java.io.IOException;

class DevReConfStepFourDetectTask extends AsyncTask<Integer, Integer, Integer> {

    final DevReConfStepFourActivity activity;

    DevReConfStepFourDetectTask(DevReConfStepFourActivity activity) {
        this.activity = activity;
    }

    /**
     * The progress code for a timeout or failure. Its value, 0, differs from the string and layout
     * resource ids that are also sent as progress.
     */
    private int timeoutCode = 0;

    /**
     * The progress code for a matching camera found.
     */
    private int detectedCode = 1;

    protected Integer detectCamera(Integer... dummy) {
        int success = detectedCode;
        publishProgress(R.string.string_waiting_for_connect);
        try {
            // take a breather of 2 sec
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            success = 0;
            return success;
        }
        // Discovery starts only when the activity has no client yet. An IOException at this point
        // shows the Wi-Fi dialog and ends the task.
        if (activity.jmdnsClient == null) {
            CrashLogger.logDebug("DevReConfigStepFour", "12224",
                    "Starting Jmdns service");
            try {
                activity.startDiscovery();
            } catch (IOException e) {
                CrashLogger
                        .logDebug("DevReConfigStepFour", "12224",
                                "Unable to start the Jmdns service, exception occurred");
                success = 0;
                publishProgress(R.layout.dialog_wifi_not_connected_dev_setup);
                return success;
            }
        }
        if (isCancelled()) {
            success = 0;
            return success;
        }
        long startTime = SystemClock.elapsedRealtime();
        try {
            // poll for the camera until it is found or 3 minutes have passed
            while (true) {
                // The activity is registered as a service listener at the start of each pass and
                // removed after the list call, so it receives service events only during a poll.
                activity.jmdnsClient.addServiceListener("_http._tcp.local.",
                        activity);
                if (isCancelled()) {
                    success = 0;
                    return success;
                }
                // list blocks for up to 2000 ms while it collects services of this type.
                javax.jmdns.ServiceInfo[] serviceInfos = activity.jmdnsClient.list(
                        "_http._tcp.local.", 2000L);
                if (serviceInfos.length > 0) {
                    CrashLogger.logDebug("DevReConfigStepFour",
                            "12224", "Service info list is not empty!");
                    // connectedFlag is checked and set under this lock so that only one of the
                    // detect and wait tasks claims the camera. If the other task has already
                    // claimed it, this one returns without publishing anything.
                    synchronized ("sync_new_cam_detection") {
                        if (activity.connectedFlag) {
                            success = 0;
                            return success;
                        }
                        if (activity.matchService(serviceInfos)) {
                            activity.jmdnsClient.removeServiceListener("_http._tcp.local.",
                                    activity);
                            publishProgress(detectedCode);
                            activity.connectedFlag = true;
                            success = 0;
                            return success;
                        }
                    }
                } else {
                    CrashLogger.logDebug("DevReConfigStepFour",
                            "12224", "Service info list is empty!");
                }

                activity.jmdnsClient.removeServiceListener("_http._tcp.local.",
                        activity);
                if (isCancelled()) {
                    success = 0;
                    return success;
                }

                long currentTime = SystemClock.elapsedRealtime();
                // After 180000 ms (3 minutes) of elapsed real time, the timeout code sends the
                // user back to step two. Each pass takes roughly 2 s of listing plus a 3 s sleep,
                // so about 36 passes fit.
                if (currentTime - startTime >= 180000L) {
                    publishProgress(timeoutCode);
                    success = 0;
                    return success;
                }

                try {
                    // take a breather of 3 sec
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                    success = 0;
                    return success;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = 0;
            if (activity.pollTask == this) {
                publishProgress(timeoutCode);
            }
        }
        return success;
    }

    /**
     * Runs on the UI thread. The waiting string id shows the status text, bottom bar and error
     * text; the timeout code sets timedOut before returning to step two.
     */
    protected void handleProgress(Integer... parameter) {
        if (parameter[0] == R.string.string_waiting_for_connect) {
            activity.infoText.setText(activity.getString(R.string.string_waiting_for_connect));
            activity.bottomBar.setVisibility(View.VISIBLE);
            activity.errorText.setVisibility(View.VISIBLE);
        } else if (parameter[0] == timeoutCode) {
            activity.timedOut = true;
            activity.navigate(false, DevReConfStepTwoActivity.class.toString());
        } else if (parameter[0] == detectedCode) {
            activity.navigate(true, DevReConfStepFiveActivity.class.toString());
        } else if (parameter[0] == R.layout.dialog_wifi_not_connected_dev_setup) {
            activity.showDialogById(R.layout.dialog_wifi_not_connected_dev_setup,
                    activity.getString(R.string.string_wifi_not_connected),
                    activity.getString(R.string.string_wifi_not_connected_desc));
        }
    }

    @Override
    protected Integer doInBackground(Integer... dummy) {
        return detectCamera(dummy);
    }

    @Override
    protected void onProgressUpdate(Integer... parameter) {
        handleProgress(parameter);
    }

}
