package com.philips.cl.insight;

import android.content.pm.ActivityInfo;
import android.util.Log;

/**
 * Stops streaming, the player and the timers when the activity pauses.
 */
public class PauseStreamThread extends Thread {
    final LiveStreamingActivity activity;

    public PauseStreamThread(final LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Streaming threads are stopped first, before any state is reset.
        activity.stopStreamingThreads();

        // Set before the rest of the pause work has run.
        activity.isPauseCompleted = true;
        if (LiveStreamingActivity.wasStreaming) {
            activity.resetStreamState();
            activity.isStreamRestartPending = false;
        }
        LiveStreamingActivity.stopWorker(activity, activity.streamThread);
        activity.streamThread = null;
        LiveStreamingActivity.setStreamingActive(activity, false);
        AppSession.isInForeground = false;
        activity.isPaused = true;
        activity.isStreamStopped = false;
        activity.isCameraSwitching = false;
        if (activity.streamOutput != null) {
            activity.streamOutput.close();
        }

        // Without a camera only the stream session is stopped, and isPauseThreadDone stays
        // unchanged.
        if (activity.camera == null) {
            activity.stopStreamSession(false, null);
        } else {
            LiveStreamingActivity.stopWorker(activity, activity.videoTimer);
            activity.videoTimer = null;
            // These flags are set before the loading task is cancelled so that timeout and record
            // callbacks see the pause.
            activity.videoLoadCancelled = true;
            activity.isStopRequested = true;
            activity.isPauseRequested = true;

            if (activity.videoLoadingTask != null) {
                activity.videoLoadingTask.cancel(true);
                activity.videoLoadingTask = null;
            }

            // The player is stopped unless isLoggedOut is set and no stream is pending.
            if (AppSession.isLoggedOut == false
                    || (AppSession.isLoggedOut == true && activity.isStreamPending)) {
                activity.stopPlayer();

                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            LiveStreamingActivity.stopWorker(activity, AppSession.refreshTimer);
            AppSession.refreshTimer = null;
            // Releasing a wake lock that is not held throws, hence the check.
            if (activity.wakeLock.isHeld()) {
                activity.wakeLock.release();
            }

            activity.bottomControls.getBackground().setAlpha(255);

            if (AppSession.isLoggedOut) {
                activity.setVideoLoading(true);
            }
            activity.startVideoLoading();

            if (activity.autoHideTimer != null) {
                activity.autoHideTimer.cancel();
            }
            activity.isPauseThreadDone = true;
            Log.d("112234", "pause thread");
        }

    }
}
