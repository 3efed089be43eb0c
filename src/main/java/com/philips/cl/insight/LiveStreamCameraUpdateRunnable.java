package com.philips.cl.insight;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.logging.CrashLogger;

/**
 * Updates the camera object and its device type, then refreshes the camera
 * views on the UI thread.
 */
class LiveStreamCameraUpdateRunnable implements Runnable {

    /** The activity. */
    final LiveStreamingActivity activity;

    /**
     * Instantiates a new live stream camera update runnable.
     * 
     * @param liveStreamingActivity
     *            the live streaming activity
     */
    LiveStreamCameraUpdateRunnable(LiveStreamingActivity liveStreamingActivity) {
        activity = liveStreamingActivity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // The view refresh is posted with runOnUiThread at the end, so this runnable may run off
        // the UI thread.
        activity.fetchCameraSettings();
        CrashLogger.logDebug(activity.TAG, "11184", "updateCameraObjectThread");
        if (activity.camera != null) {
            // With a null camera, the previous cameraSettings stay in place.
            activity.cameraSettings = InsightSettingsManager.getInstance().getCachedSettings(activity.camera.yoicsDevAddr);
        }

        // Only M100 or B120 from the cached settings is used as it stands. Anything else,
        // including missing settings, falls back to getCameraDeviceType. Both branches
        // dereference activity.camera, so the camera must be non-null by this point.
        if (activity.cameraSettings != null && activity.cameraSettings.cameraDeviceType != null
                && (activity.cameraSettings.cameraDeviceType.equalsIgnoreCase("M100") || activity.cameraSettings.cameraDeviceType.equalsIgnoreCase("B120"))) {
            activity.camera.cameraDeviceType = activity.cameraSettings.cameraDeviceType;
        } else {
            activity.camera.cameraDeviceType = InsightSettingsManager.getInstance().getCameraDeviceType(activity.camera);

        }

        // The refresh is posted only after cameraDeviceType is set, so it sees the new value.
        activity.runOnUiThread(new LiveStreamCameraUiRefreshRunnable(this));

    }
}
