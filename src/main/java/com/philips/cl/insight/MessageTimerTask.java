/*
 * Timer callback that sends empty message 0 to the activity's messageHandler, which hands the work
 * from the timer thread over to that handler.
 */
package com.philips.cl.insight;

import java.util.TimerTask;

class MessageTimerTask extends TimerTask {
	
	final CameraListActivity activity;

	MessageTimerTask(CameraListActivity a) {
		activity = a;
	}
	
	public void run() {
		activity.messageHandler.sendEmptyMessage(0);
	}
}
