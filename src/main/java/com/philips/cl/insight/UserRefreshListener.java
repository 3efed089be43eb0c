/*
 * Handles a pull-to-refresh gesture: while refreshPending is set it only updates the empty state;
 * otherwise it sets refreshPending, marks an upgrade check as needed, refreshes the cameras and
 * sends message 13 to timerHandler.
 */
package com.philips.cl.insight;

import com.philips.cl.insight.lazylist.DebugLog;

class UserRefreshListener implements RefreshListener {
	
	final CameraListActivity activity;

	UserRefreshListener(CameraListActivity a) {
		activity = a;
	}

	@Override
	public void onRefresh() {
		if (activity.refreshPending) {
			activity.updateEmptyState();
		} else {
			DebugLog.info("Dumping user refresh");
			activity.refreshPending = true;
			AppConfig.isUpgradeNeeded = true;
			activity.refreshCameras();
			AppSession.timerHandler.sendEmptyMessage(13);
		}
	}
}
