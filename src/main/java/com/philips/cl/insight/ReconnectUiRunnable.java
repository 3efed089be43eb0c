/*
 * UI-thread half of ReconnectRunnable: it stops the activity's timers, resets the live streaming
 * page, and dismisses the connecting dialog if it was shown. Around each step it logs the time
 * since connectStartTime and then resets that value.
 */
package com.philips.cl.insight;

import android.util.Log;

import com.philips.cl.insight.logging.CrashLogger;

class ReconnectUiRunnable implements Runnable {
    final ReconnectRunnable task;

    ReconnectUiRunnable(ReconnectRunnable reconnectTask) {
        super();
        task = reconnectTask;
    }

    @Override
    public void run() {
        try {
            Log.d("332211", "reStreamingMakeConnectTask runOnUiThread start");
            CrashLogger.logDebug(task.activity.logContext, "12235", " Establishing connection count time============resetLiveStreaming before "+((System.currentTimeMillis()-task.activity.connectStartTime)));
            task.activity.connectStartTime=System.currentTimeMillis();
            task.activity.stopAllTimers();
            task.activity.resetLiveStreamingPage();
            CrashLogger.logDebug(task.activity.logContext, "12235", " Establishing connection count time============resetLiveStreaming after "+((System.currentTimeMillis()-task.activity.connectStartTime)));
            task.activity.connectStartTime=System.currentTimeMillis();
            // The dialog id is the connecting-to-camera string resource, the same id
            // ShowConnectingDialogRunnable passes to showDialog.
            if(task.activity.isConnectingDialogShown) {
            	CrashLogger.logDebug(task.activity.logContext, "12235", " Establishing connection count time============dismissDialog dialog"+((System.currentTimeMillis()-task.activity.connectStartTime)));
                task.activity.connectStartTime=System.currentTimeMillis();
                task.activity.dismissDialog(R.string.string_connecting_to_camera);
            }
            Log.d("332211", "reStreamingMakeConnectTask runOnUiThread end");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
