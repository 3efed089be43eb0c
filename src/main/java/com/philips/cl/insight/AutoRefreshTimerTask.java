/*
 * Timer callback, run on the Timer's own thread, that marks the periodic refresh as active and
 * then asks the activity to refresh its cameras.
 */
package com.philips.cl.insight;

import com.philips.cl.insight.lazylist.DebugLog;

import java.util.TimerTask;

class AutoRefreshTimerTask extends TimerTask {
	
	final CameraListActivity activity;

	AutoRefreshTimerTask(CameraListActivity a) {
		activity = a;
	}
	
	public void run() {
		activity.periodicActive = true;
		DebugLog.info("Dumping auto refresh");
		activity.refreshCameras();
	}
}
