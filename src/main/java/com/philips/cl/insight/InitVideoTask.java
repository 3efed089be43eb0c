/*
 * Restarts live playback. onPreExecute marks the activity busy and posts code 1. The background
 * step then stops any existing player, initialises and plays the activity's RTSP URL and, if a
 * player exists and no stop was requested, schedules the loading watchdog on the UI thread.
 * Failures become progress codes that updateVideoUi turns into layout changes, and onPostExecute
 * clears isRecording again. The task reads and writes many activity fields, as well as the shared
 * AppSession.voPlayer and LiveStreamingActivity.stopped, so the order of these steps matters.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.philips.cl.insight.lazylist.DebugLog;
import com.philips.cl.insight.logging.CrashLogger;

/**
 * Restarts the player for the activity's stream. Progress codes: 1 shows the video, 2 shows the
 * error screen, 3 is handed to resumeHandler as a timeout.
 */
class InitVideoTask extends AsyncTask<Integer, Integer, Integer> {

    final LiveStreamingActivity activity;
    /**
     * These values must stay equal to the 2 and 3 that updateVideoUi tests for.
     */
    final int errorProgress;
    final int timeoutProgress;

    InitVideoTask(final LiveStreamingActivity activity) {
        this.activity = activity;
        errorProgress = 2;
        timeoutProgress = 3;
    }

    // Lets helpers in this package post progress to the UI thread
    void postProgress(final Integer... values) {
        publishProgress(values);
    }

    /**
     * Runs on the worker thread. The whole body sits inside one try block, so a failure at any
     * step skips the rest and is reported as code 2.
     */
    protected Integer initVideoInBackground(final Integer... result) {

        CrashLogger.logDebug(activity.logTag, "11184", "InitVideoTask Start"
                + " Globals.mediaPlayer=" + AppSession.voPlayer);
        try {
            // An existing player is stopped first so that initPlayer does not run on top of a live
            // instance.
            if (AppSession.voPlayer != null) {
                CrashLogger.logDebug(activity.logTag, "11184",
                        "InitVideoTask Globals.mediaPlayer != null");
                activity.stopVoPlayer();
            }

            activity.initPlayer(activity.rtspUrl);

            activity.playVideo(activity.rtspUrl);

            if (activity.useRtsp && AppConfig.streamProtocol == StreamingProtocol.RTSP_HLS) {
                if (AppConfig.defaultMode == AppConfig.modeHard) {
                    if(activity.camera.cameraLocal){
                        
                    } 
                } else if (AppConfig.defaultMode == AppConfig.modeSoft) {
                    
                } else if (AppConfig.defaultMode == AppConfig.modeNone) {
                    
                }
            }

            // Continues only while a player exists and no stop was requested. Otherwise the
            // stopped flag is reset to false, so it blocks only this one restart.
            if (AppSession.voPlayer != null && LiveStreamingActivity.stopped == false) {
                CrashLogger.logDebug(activity.logTag, "10848",
                        "before open source Globals.mediaPlayer.streamUrl=" + activity.rtspUrl);
                // These reads only feed the log. A NoSuchFieldError here is published as code 3,
                // which goes to resumeHandler. Any other exception ends the task without starting
                // the watchdog and without showing the error screen.
                try {
                    CrashLogger.logDebug(activity.logTag, "10848", " sholderLiveStream is creating="
                            + activity.surfaceHolder.isCreating());
                    CrashLogger.logDebug(activity.logTag, "10848", " sholderLiveStream.getSurface().isValid()="
                            + activity.surfaceHolder.getSurface().isValid());
                } catch (NoSuchFieldError e) {
                    CrashLogger.logDebug(activity.logTag, "10848", " NoSuchFieldError ");
                    e.printStackTrace();
                    publishProgress(timeoutProgress);
                    return null;
                }catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                CrashLogger.logDebug(activity.logTag, "10848", "start VideoLoadingTimerTask().execute()");
                // AsyncTask.execute has to be called on the UI thread, so the watchdog is created
                // and started there through StartVideoTimerRunnable.
                activity.runOnUiThread(new StartVideoTimerRunnable(this));
            } else {
                LiveStreamingActivity.stopped = false;
            }

        } catch (NoSuchFieldError noFound) {
            // NoSuchFieldError is an Error, not an Exception, so it needs its own catch. Every
            // failure path here shows the error screen.
            noFound.printStackTrace();
            publishProgress(errorProgress);
        } catch (RuntimeException runException) {
            runException.printStackTrace();
            publishProgress(errorProgress);
        }catch (Exception e) {
            e.printStackTrace();
            publishProgress(errorProgress);
        }
        CrashLogger.logDebug(activity.logTag, "11184", "InitVideoTask End");
        return null;

    }

    /**
     * Clears isRecording, which onPreExecute set for the length of the task.
     */
    protected void onInitVideoFinished(final Integer result) {

        activity.isRecording = false;
        super.onPostExecute(result);
    }

    /**
     * Runs on the UI thread once for each published code. The value is compared against 1, 2 and 3
     * separately, and any other value only reaches the final log line.
     */
    protected void updateVideoUi(final Integer... result) {

        if (result[0].intValue() == 1) {
            activity.replayLayout.setVisibility(View.INVISIBLE);
            activity.errorLayout.setVisibility(View.INVISIBLE);
            activity.loadingProgress.setVisibility(View.INVISIBLE);
            activity.surfaceView.setVisibility(View.VISIBLE);
            // While isSignalIconLocked is set, this task leaves both signal icons unchanged.
            if (!activity.isSignalIconLocked) {
                activity.bitrateImage.setImageResource(R.drawable.conn_signal_best);
                activity.bitrateLandscapeImage.setImageResource(R.drawable.conn_signal_best);
            }

            // Recording is enabled only when friendCamIndex is 0.
            activity.recordLayout.setEnabled(activity.friendCamIndex == 0);
        }

        if (result[0].intValue() == 2) {
            activity.surfaceView.setVisibility(View.INVISIBLE);
            if (!activity.isSignalIconLocked) {
                activity.bitrateImage.setImageResource(R.drawable.conn_signal_error_live);
                activity.bitrateLandscapeImage.setImageResource(R.drawable.conn_signal_error_live);
            }
            activity.replayLayout.setVisibility(View.VISIBLE);
            activity.errorLayout.setVisibility(View.VISIBLE);
            activity.landscapeControlsLayout.setVisibility(View.GONE);
            activity.statusMicLandscapeText.setVisibility(View.GONE);
            activity.topBarLandscapeLayout.setVisibility(View.GONE);
            activity.timerLandscapeLayout.setVisibility(View.GONE);
            activity.landscapeControlsLayout.setAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.top_to_bottom));
            activity.topBarLandscapeLayout.setAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.bottom_to_top_r));
            activity.timerLandscapeLayout.setAnimation(AnimationUtils.loadAnimation(
                activity, R.anim.top_to_bottom));

            activity.recordLayout.setEnabled(false);
            // If the activity is paused and AppSession.isLoggedOut is set, the lost connection
            // goes to resumeAfterLostConnection. Otherwise the user gets a long toast.
            if (activity.isPaused == true && AppSession.isLoggedOut) {
                activity.resumeAfterLostConnection();
                Log.d("DEBUG",
                    "******** isOnPause == true && Globals.isAlwaysListioning == true *******");
                Log.d("DEBUG", "******* LOST CONNECTION TOAST *********");
            } else {
                DebugLog.info("DUMPING LOST CONNECTION 1");
                activity.showLongToast();

                Log.d("DEBUG",
                    "*******  ISPAUSE =" + Boolean.toString(activity.isPaused)
                        + " isAlwaysListioning " + Boolean.toString(AppSession.isLoggedOut)
                        + "********");
                Log.d("DEBUG",
                    "******* LOST CONNECTION TOAST DIALOG *********");

            }
        }
        if (result[0].intValue() == 3) {
            // Code 3 is forwarded as an empty message with what equal to 0.
            activity.resumeHandler.sendEmptyMessage(0);
        }

        Log.d("332211", "reStreamingMakeConnectTask InitVideoTask end");
    }

    @Override
    protected Integer doInBackground(final Integer... params) {
        return initVideoInBackground(params);

    }

    @Override
    protected void onPostExecute(final Integer result) {
        onInitVideoFinished(result);
    }

    @Override
    protected void onPreExecute() {
        Log.d("332211", "reStreamingMakeConnectTask InitVideoTask start");
        // PauseStreamThread sets videoLoadCancelled to true, so it is cleared here before a new
        // load starts.
        activity.videoLoadCancelled = false;
        activity.isRecording = true;

        // onPreExecute already runs on the UI thread, so this posts code 1 before the background
        // work begins, and the surface is shown while the player starts.
        activity.runOnUiThread(new InitVideoProgressRunnable(this));

        // Only for cameras whose device type is known and is not the excluded type: temperature
        // polling is switched off and the activity's timers are restarted. A null type skips this
        // block.
        if (activity.camera != null
            && activity.camera.cameraDeviceType != null
            && !"M100".equalsIgnoreCase(activity.camera.cameraDeviceType)) {
            activity.setTemperaturePolling(false);
            activity.restartAllTimer();
        }

    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        updateVideoUi(values);

    }

}
