package com.philips.cl.insight;

import android.util.Log;
import android.view.View;

/**
 * Handles a tap on the full screen snapshot button by taking a snapshot while
 * the stream is running.
 */
class LiveStreamSnapShotFullScreenClickListener implements View.OnClickListener {
    final LiveStreamingActivity activity;

    LiveStreamSnapShotFullScreenClickListener(LiveStreamingActivity liveStreamingActivity) {
        activity = liveStreamingActivity;
    }

    @Override
    public void onClick(View v) {
        Log.i(activity.TAG, "//=============btnLiveStreamSnapShotFullScrn===========================");
        // The rule matches the normal snapshot button: no snapshot unless the stream is running,
        // and each tap starts its own task.
        if (activity.isVoPlaying) {
            new SnapshotTask(activity).execute();
        }
    }
}
