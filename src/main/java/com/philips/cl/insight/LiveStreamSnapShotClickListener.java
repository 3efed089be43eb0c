package com.philips.cl.insight;

import android.util.Log;
import android.view.View;

/**
 * Handles a tap on the snapshot button by taking a snapshot while the stream
 * is running.
 */
class LiveStreamSnapShotClickListener implements View.OnClickListener {

    /** The activity. */
    final LiveStreamingActivity activity;

    /**
     * Instantiates a new live stream snap shot click listener.
     * 
     * @param liveStreamingActivity
     *            the live streaming activity
     */
    LiveStreamSnapShotClickListener(LiveStreamingActivity liveStreamingActivity) {
        activity = liveStreamingActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Log.i(activity.TAG, "//=============btnLiveStreamSnapShot===========================");
        // Taps while the stream is stopped are ignored. Each tap creates a new task, and nothing
        // here blocks a second tap while one is still running.
        if (activity.isVoPlaying) {
            new SnapshotTask(activity).execute();
        }
    }
}
