/*
 * Starts a fresh DropboxAccessTokenTask on each run and stores it in activity.pollTask, replacing
 * any earlier reference held there.
 */
package com.philips.cl.insight;

import com.philips.cl.insight.logging.CrashLogger;

class DropboxAuthRunnable implements Runnable {

	final DropboxActivity activity;

	DropboxAuthRunnable(DropboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CrashLogger.logDebug("handleResponse", "run", "thread ");
		activity.pollTask = new DropboxAccessTokenTask(activity);
		activity.pollTask.execute();
	}
}
