package com.philips.cl.insight;

import android.util.Log;
import android.view.View;

/**
 * Handles a tap on the live stream error info button by showing the error
 * information that leads to device reconfiguration.
 */
class LiveStreamErrorInfoClickListener implements View.OnClickListener {

    /** The activity. */
    final LiveStreamingActivity activity;

    /**
     * Instantiates a new live stream error info click listener.
     * 
     * @param liveStreamingActivity
     *            the live streaming activity
     */
    LiveStreamErrorInfoClickListener(LiveStreamingActivity liveStreamingActivity) {
        activity = liveStreamingActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Log.i(activity.TAG, "//=============ibtnLiveStreamErrInfo===========================");
        // Class.toString() adds a "class " prefix, so the value passed is "class
        // com.philips.cl.insight.DevReConfStepOneActivity", not the simple name.
        activity.handleNavigation(true, DevReConfStepOneActivity.class.toString());
    }
}
