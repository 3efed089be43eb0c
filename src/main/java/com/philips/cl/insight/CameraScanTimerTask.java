/*
 * Timer callback that starts a new mode-0 ScanCameraTask and stores it as the activity's
 * myCamsScanTask, replacing the previous reference.
 */
package com.philips.cl.insight;

import java.util.TimerTask;

class CameraScanTimerTask extends TimerTask {
	
	final CameraListActivity activity;

	CameraScanTimerTask(CameraListActivity a) {
		activity = a;
	}
	
	public void run() {
		activity.myCamsScanTask = new ScanCameraTask(activity, 0, 2);
		activity.myCamsScanTask.execute();
	}
}
