package com.philips.cl.insight;

import android.util.Log;
import android.view.View;

/**
 * Handles a tap on the full screen record button. Only the camera owner can
 * start a manual recording; friends only get a log entry.
 */
class LiveStreamRecordFullScreenClickListener implements View.OnClickListener {

    /** The activity. */
    final LiveStreamingActivity activity;

    /**
     * Instantiates a new live stream record full screen click listener.
     * 
     * @param liveStreamingActivity
     *            the live streaming activity
     */
    LiveStreamRecordFullScreenClickListener(LiveStreamingActivity liveStreamingActivity) {
        activity = liveStreamingActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Log.i(activity.TAG, "//=============btnLiveStreamRecordFullScrn===========================");
        // Only friendCamIndex 0 may record. Any other value only logs the tap.
        if (activity.friendCamIndex == 0) {

            if (activity.isVoPlaying && activity.camera != null && !activity.camera.isManualRecStarted()) {
                activity.isCameraReady = false;
                // The new task replaces the stored manualRecordTask reference, as in the manual
                // record listener.
                activity.manualRecordTask = new ManualRecordTask(activity, 0);
                activity.manualRecordTask.execute();
            }
        } else {
            Log.i(activity.TAG, "//=============btnLiveStreamRecordFullScrn FRIEND===========================");
        }

    }
}
