/*
 * Pool-thread callable that drops to background priority (10) and runs the owner's doInBackground2
 * with the stored params.
 */
package com.philips.cl.insight;

class TaskWorker extends TaskWorkerBase {
	
	final BackgroundTask owner;
	
	TaskWorker(BackgroundTask owner) {
		super();
		this.owner = owner;
	}

	public Object call() {
		android.os.Process.setThreadPriority(10);
		return this.owner.doInBackground2(this.params);
	}
}
