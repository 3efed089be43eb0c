/*
 * Watchdog for video loading. The worker creates a new Timer on the activity, schedules a
 * VideoLoadingTimerTask to fire after 90000 ms, and returns at once. postProgress lets that timer
 * task publish progress, which onTimeoutUi handles on the UI thread to decide what a timeout means
 * for the current connection.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;
import android.view.View;

import com.philips.cl.insight.lazylist.DebugLog;
import com.philips.cl.insight.logging.CrashLogger;

import java.util.Timer;

class StartVideoTimerTask extends AsyncTask<Integer, Integer, Integer> {

    final LiveStreamingActivity activity;

    StartVideoTimerTask(final LiveStreamingActivity activity) {
        this.activity = activity;
    }

    // Lets the timer task in this package post progress to the UI thread
    void postProgress(final Integer... values) {
        publishProgress(values);
    }

    protected Integer startTimerInBackground(final Integer... result) {

        try {
            CrashLogger.logDebug(activity.logTag, "10848", " VideoLoadingTimerTask doInBackground isTimerLoadVideoCancel="
                    + activity.videoLoadCancelled);
            // Keeping the Timer on the activity lets PauseStreamThread cancel it when the activity
            // pauses.
            activity.stopTimer = new Timer();
            if (activity.stopTimer != null)
                activity.stopTimer.schedule(new VideoLoadingTimerTask(this), 90000l);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing while isOnPause is set. When reconnecting or using a local camera, a timeout
     * shows the error screen, then either resumes after the lost connection or shows a toast, and
     * stops the player. Otherwise it only resets the camera password and returns without calling
     * the superclass.
     */
    protected void onTimeoutUi(final Integer... result) {
        if (!activity.isOnPause) {
            if (activity.isReconnecting || activity.camera.cameraLocal) {
                activity.replayLayout.setVisibility(View.VISIBLE);
                activity.errorLayout.setVisibility(View.VISIBLE);
                activity.surfaceView.setVisibility(View.INVISIBLE);
                if (!activity.isSignalIconLocked) {
                    activity.bitrateImage.setImageResource(R.drawable.conn_signal_error_live);
                    activity.bitrateLandscapeImage.setImageResource(R.drawable.conn_signal_error_live);
                }
                if (activity.isPaused == true && AppSession.isLoggedOut) {
                    activity.resumeAfterLostConnection();
                } else {
                    DebugLog.info("DUMPING LOST CONNECTION 2");
                    activity.showLongToast();
                }
                CrashLogger.logDebug(activity.logTag, "10848", " VideoLoadingTimerTask stop Viedo!");
                // ConnectionLostTask moves stopVoPlayer onto a worker thread, so this UI-thread
                // handler does not run it itself.
                new ConnectionLostTask(activity).execute();
            } else {
                activity.resetCameraPassword();
                return;
            }
        }
        super.onProgressUpdate(result);
    }

    @Override
    protected Integer doInBackground(final Integer... params) {
        return startTimerInBackground(params);
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        onTimeoutUi(values);

    }

}
