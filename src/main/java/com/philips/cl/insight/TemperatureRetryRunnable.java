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
     * Starts a TemperatureTask, refreshes the display, then posts temperatureRunnable again after
     * 30 s. Any exception before postDelayed is swallowed and ends the repeat chain.
     */
    public void run() {
        try {
            Log.d("DEBUG", "******** + threadTemperature +*********");
            (new TemperatureTask(activity)).execute(new Void[0]);
            activity.refreshTemperature();
            if ((activity.cameraInfo != null && activity.cameraInfo.model != null) && ("B120".equalsIgnoreCase(activity.cameraInfo.model)) && !activity.isRemoteConnection) {
                activity.temperatureHandler.postDelayed(activity.temperatureRunnable, 30000L);// 30 sec
            } else {
                activity.temperatureHandler.postDelayed(activity.temperatureRunnable, 30000L);
            }
        } catch (Exception e) {
            // Ignore
        }
    }
}
