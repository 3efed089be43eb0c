/*
 * Posted by RefreshDelayedClickListener to run five seconds later, when it asks that listener's
 * activity to refresh its cameras.
 */
package com.philips.cl.insight;

class DelayedRefreshRunnable implements Runnable {
	
	final RefreshDelayedClickListener listener;

	DelayedRefreshRunnable(RefreshDelayedClickListener m) {
		listener = m;
	}
	
	public void run() {
		listener.activity.refreshCameras();
	}
}
