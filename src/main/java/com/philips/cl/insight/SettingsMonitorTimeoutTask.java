package com.philips.cl.insight;

import java.util.TimerTask;

class SettingsMonitorTimeoutTask extends TimerTask {
	final SettingsMonitorsActivity activity;
	
	SettingsMonitorTimeoutTask(SettingsMonitorsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The timer thread hands the check to the UI thread, which owns the dialog and the flags.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.monitorRunning = true;
				if (!activity.active) {
					activity.stopPolling();
				} else {
					try {
						activity.removeDialog(R.string.loading_camera_settings);
						activity.active = false;
					} catch(Exception e) {
						// failures while removing the dialog are ignored
					}
				}
			}
		});
	}
}
