/*
 * Stops the activity's video player on an AsyncTask worker thread by calling stopVoPlayer from
 * doInBackground. It takes no input, returns null and has no post-execute step.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import com.philips.cl.insight.logging.CrashLogger;

class ConnectionLostTask extends AsyncTask<Integer, Integer, Integer> {

    final LiveStreamingActivity activity;

    ConnectionLostTask(final LiveStreamingActivity activity) {
        this.activity = activity;
    }

    protected Integer stopVideoInBackground(final Integer... result) {
        CrashLogger.logDebug("StopVideoTask", "12284", "doInBackground()");
        activity.stopVoPlayer();

        return null;
    }

    @Override
    protected Integer doInBackground(final Integer... params) {
        return stopVideoInBackground(params);

    }

}
