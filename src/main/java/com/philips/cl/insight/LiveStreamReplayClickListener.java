package com.philips.cl.insight;

import android.util.Log;
import android.view.View;

/**
 * Handles a tap on the replay button by restarting the live stream.
 */
class LiveStreamReplayClickListener implements View.OnClickListener {

    /** The activity. */
    final LiveStreamingActivity activity;

    /**
     * Instantiates a new live stream replay click listener.
     * 
     * @param liveStreamingActivity
     *            the live streaming activity
     */
    LiveStreamReplayClickListener(LiveStreamingActivity liveStreamingActivity) {
        activity = liveStreamingActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Log.i(activity.TAG, "//=============llayLiveStreamReplay===========================");
        try {
            // The flag is cleared before the restart, and it stays cleared even if stopping or
            // starting then fails.
            activity.isStreamClosed = false;
            // Stopping runs before starting, so the old stream is torn down first. If stopping
            // throws, starting is skipped and the exception is only printed.
            activity.stopVoPlayer();
            activity.startLiveStream();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
