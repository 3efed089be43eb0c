/*
 * Tears down live streaming when the activity pauses. It stops the timers, turns off two-way audio
 * if it is on, resets the streaming flags and closes the datagram socket. With no camera it only
 * navigates away through handleNavigation. With a camera it also cancels the loading watchdog, may
 * stop the player, releases the wake lock, sets polling for the logged-out case and restarts the
 * timers. It runs on its own thread, writes activity fields directly, and sets isPauseThreadDone
 * only at the end of the camera branch.
 */
package com.philips.cl.insight;

import android.content.pm.ActivityInfo;
import android.util.Log;

public class PauseStreamThread extends Thread {
    final LiveStreamingActivity activity;

    public PauseStreamThread(final LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.stopAllTimers();

        activity.isPauseCompleted = true;
        if (LiveStreamingActivity.audioTalkOn) {
            activity.toggleAudioTalk();
            activity.isAudioRestart = false;
        }
        activity.cancelTimer(activity.clockTimer);
        activity.clockTimer = null;
        activity.isStreaming = false;
        AppSession.isInForeground = false;
        activity.isPaused = true;
        activity.isStopping = false;
        activity.isRestarting = false;
        if (activity.datagramSocket != null) {
            activity.datagramSocket.close();
        }

        if (activity.camera == null) {
            activity.handleNavigation(false, null);
        } else {
            activity.cancelTimer(activity.stopTimer);
            activity.stopTimer = null;
            // With isOnPause set, StartVideoTimerTask's timeout handler skips the error screen if
            // the timer still fires.
            activity.videoLoadCancelled = true;
            activity.isStopRequested = true;
            activity.isOnPause = true;

            if (activity.videoLoadingTask != null) {
                activity.videoLoadingTask.cancel(true);
                activity.videoLoadingTask = null;
            }

            // The player is stopped and the screen is forced to portrait unless the user is logged
            // out with no reconnect pending.
            if (AppSession.isLoggedOut == false
                    || (AppSession.isLoggedOut == true && activity.isPendingReconnect)) {
                activity.stopVoPlayer();

                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            activity.cancelTimer(AppSession.refreshTimer);
            AppSession.refreshTimer = null;
            if (activity.wakeLock.isHeld()) {
                activity.wakeLock.release();
            }

            activity.topBarLandscapeLayout.getBackground().setAlpha(255);

            if (AppSession.isLoggedOut) {
                activity.setTemperaturePolling(true);
            }
            activity.restartAllTimer();

            if (activity.viewHideTimer != null) {
                activity.viewHideTimer.cancel();
            }
            activity.isPauseThreadDone = true;
            Log.d("112234", "pause thread");
        }

    }
}
