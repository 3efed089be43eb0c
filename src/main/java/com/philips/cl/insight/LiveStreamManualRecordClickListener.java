package com.philips.cl.insight;

import android.util.Log;
import android.view.View;

/**
 * Handles a tap on the manual record button by starting a manual recording
 * while the stream is running.
 */
class LiveStreamManualRecordClickListener implements View.OnClickListener {

    /** The activity. */
    final LiveStreamingActivity activity;

    /**
     * Instantiates a new live stream manual record click listener.
     * 
     * @param liveStreamingActivity
     *            the live streaming activity
     */
    LiveStreamManualRecordClickListener(LiveStreamingActivity liveStreamingActivity) {
        activity = liveStreamingActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Log.i(activity.TAG, "//=============llayManualRecord===========================");
        // Taps while the stream is stopped do nothing.
        if (activity.isVoPlaying) {
            if (activity.camera != null) {
                // This only lowers isCameraReady and never raises it. The recording starts whether
                // the camera is ready, not ready or null.
                if (!activity.camera.isManualRecStarted()) {
                    activity.isCameraReady = false;
                }
            }

            // Each tap replaces the stored task reference with a new task.
            activity.manualRecordTask = new ManualRecordTask(activity, 0);
            activity.manualRecordTask.execute();
        }
    }
}
