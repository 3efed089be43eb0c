package com.philips.cl.insight;

import android.util.Log;

class TemperatureRetryRunnable implements Runnable {
    final LiveStreamingActivity activity;

    TemperatureRetryRunnable(LiveStreamingActivity context)
    {
        super();
        activity = context;
    }

    /**
     * Starts a TemperatureTask, refreshes the display, then posts temperatureRetryRunnable again after
     * 30 s. Any exception before postDelayed is swallowed and ends the repeat chain.
     */
    public void run() {
        try {
            Log.d("DEBUG", "******** + threadTemperature +*********");
            (new TemperatureTask(activity)).execute(new Void[0]);
            activity.updateBitrateIndicator();
            if ((activity.camera != null && activity.camera.cameraDeviceType != null) && ("B120".equalsIgnoreCase(activity.camera.cameraDeviceType)) && !activity.isProxy) {
                activity.tempPollHandler.postDelayed(activity.temperatureRetryRunnable, 30000L);// 30 sec
            } else {
                activity.tempPollHandler.postDelayed(activity.temperatureRetryRunnable, 30000L);
            }
        } catch (Exception e) {
            // Ignore
        }
    }
}
