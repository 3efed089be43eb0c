package com.philips.cl.insight;

/**
 * The Class LiveStreamClockTimerTask.
 */
class LiveStreamClockTimerTask extends java.util.TimerTask {

    /** The activity. */
    final LiveStreamingActivity activity;

    /**
     * Instantiates a new live stream clock timer task.
     * 
     * @param liveStreamingActivity
     *            the live streaming activity
     */
    LiveStreamClockTimerTask(LiveStreamingActivity liveStreamingActivity) {
        activity = liveStreamingActivity;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // A TimerTask runs on the timer's own thread, so view changes are posted to the UI thread.
        // Ticks while the stream is stopped post nothing, but the timer keeps firing.
        if (activity.isVoPlaying) {
            activity.runOnUiThread(new LiveStreamClockUpdateRunnable(this));
        }
    }
}
