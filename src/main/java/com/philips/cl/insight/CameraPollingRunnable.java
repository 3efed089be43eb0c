/*
 * Background loop that wakes once a minute and, while the list is not in mode 1, counts up
 * cameraStatus for each camera in AppSession.cameraNodes; a camera that reaches 30 gets one email
 * through the activity. Cameras in state 0 or 3 have their count and checked flag reset. The loop
 * ends only when the thread is interrupted during its sleep.
 */
package com.philips.cl.insight;

class CameraPollingRunnable implements Runnable {
	
	final CameraListActivity activity;

	CameraPollingRunnable(CameraListActivity a) {
		activity = a;
	}
	
	public void run() {
		while (true) {
			if (activity.camListMode != 1) {
				Camera cam = null;
				for (int i = 0; i < AppSession.cameraNodes.size(); i++) {
					cam = (Camera) AppSession.cameraNodes.get(i);
					if ((cam.cameraState == 0)
							|| (cam.cameraState == 3)) {
						cam.cameraStatus = 0;
						cam.checked = false;
						continue;
					}
					// Starting from 0, the 30th pass sets cameraStatus to 30 and the 31st sends
					// the email, about half an hour later; checked then blocks repeats until state
					// 0 or 3 resets it.
					if (cam.checked || (cam.cameraStatus >= 30)) {
						if (cam.checked == false) {
							cam.checked = true;
							activity.sendEmailAsync(cam.cameraName,
									activity.lastScanTime);
						}
						continue;
					}

					if (cam.cameraStatus == 0) {
						// The time is stamped when a camera begins counting from 0, and that value
						// is later passed to sendEmailAsync.
						activity.lastScanTime = activity.getDawsonTimeSuffix();
					}
					cam.cameraStatus++;
				}
			}

			try {
				Thread.sleep(60 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// the polling thread is stopped by interrupting it
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
