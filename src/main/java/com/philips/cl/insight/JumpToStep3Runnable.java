package com.philips.cl.insight;

import com.philips.cl.insight.logging.CrashLogger;

class JumpToStep3Runnable implements Runnable {
	
	final CameraListActivity activity;

	JumpToStep3Runnable(CameraListActivity a) {
		activity = a;
	}
	
	public void run() {
		CrashLogger.logDebug(InsightActivity.LOG_TAG, "Upgrade fw",
				"Dumping jumpToStep3() ~~~~ Roots / Common.isUgrading: "
						+ AppConfig.isConnecting );

		// The notification goes out before the poll timer is cancelled, so it is sent even if that throws.
		activity.updateUpgradeFwUi("3");

		try {
			activity.cancelPollTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
