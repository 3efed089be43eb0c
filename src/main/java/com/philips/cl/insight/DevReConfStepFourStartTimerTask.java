/*
 * A timer callback, scheduled by the step-four Wi-Fi check, that starts the mDNS detect task and
 * the session wait task on the shared thread pool so they run in parallel. It stores each task on
 * the activity, where the detect task later compares itself with pollTask.
 */
package com.philips.cl.insight;

import java.util.TimerTask;

class DevReConfStepFourStartTimerTask extends TimerTask {

    final DevReConfStepFourWifiCheckTask wifiCheckTask;

    DevReConfStepFourStartTimerTask(DevReConfStepFourWifiCheckTask wifiCheckTask) {
        this.wifiCheckTask = wifiCheckTask;
    }

    @Override
    public void run() {
        wifiCheckTask.activity.pollTask = new DevReConfStepFourDetectTask(wifiCheckTask.activity);
        wifiCheckTask.activity.pollTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
        wifiCheckTask.activity.connectTask = new DevReConfStepFourWaitTask(wifiCheckTask.activity);
        wifiCheckTask.activity.connectTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
    }
}
