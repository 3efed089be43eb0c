/*
 * Timer callback that sends message 13 to AppSession.timerHandler, the same message
 * UserRefreshListener sends after a manual refresh.
 */
package com.philips.cl.insight;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {

	final CameraListActivity activity;

	RefreshTimerTask(CameraListActivity a) {
		activity = a;
	}

	public void run() {
		AppSession.timerHandler.sendEmptyMessage(13);
	}
}
