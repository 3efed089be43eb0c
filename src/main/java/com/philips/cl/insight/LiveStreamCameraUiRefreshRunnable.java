package com.philips.cl.insight;

/**
 * The Class LiveStreamCameraUiRefreshRunnable.
 */
class LiveStreamCameraUiRefreshRunnable implements Runnable {

    /** The update task. */
    final LiveStreamCameraUpdateRunnable updateTask;

    /**
     * Instantiates a new live stream camera ui refresh runnable.
     * 
     * @param liveStreamCameraUpdateRunnable
     *            the live stream camera update runnable
     */
    LiveStreamCameraUiRefreshRunnable(LiveStreamCameraUpdateRunnable liveStreamCameraUpdateRunnable) {
        updateTask = liveStreamCameraUpdateRunnable;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // This runs on the UI thread. LiveStreamCameraUpdateRunnable posts it after the camera and
        // its device type are updated.
        updateTask.activity.setupLiveView();
    }
}
