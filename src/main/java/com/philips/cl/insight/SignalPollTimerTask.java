/*
 * Each timer tick starts a fresh WifiStatsTask to poll the activity's Wi-Fi statistics.
 */
package com.philips.cl.insight;

import java.util.TimerTask;

class SignalPollTimerTask extends TimerTask {

	final LiveStreamingActivity activity;
	
	SignalPollTimerTask(LiveStreamingActivity activity) {

		this.activity = activity;
	}
    public void run() {
        // A new task instance is needed on every run because an AsyncTask can be executed only
        // once.
        new WifiStatsTask(activity).execute();
    }
}
