/*
 * Leaves the upgrade screen by starting a fresh mode-0 scan, marking the session as updating,
 * sending message 17 and restarting periodic refresh, then requests a refresh on resume and marks
 * both camera lists as not loaded.
 */
package com.philips.cl.insight;

import android.view.View;

class RescanClickListener implements View.OnClickListener {
	
	final CameraListActivity activity;
	
	RescanClickListener(CameraListActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		activity.resetUpgradeState();
		activity.rootUpgradeLayout.setVisibility(View.GONE);
		activity.myCamsScanTask = new ScanCameraTask(activity, 0, 2);
		activity.myCamsScanTask.execute();
		AppSession.isUpdating = true;
		AppSession.timerHandler.sendEmptyMessage(17);
		activity.startPeriodicRefresh();
		activity.shouldRefreshOnResume = true;
		activity.isMyCamsLoaded = false;
		activity.isFriendsLoaded = false;
	}
}
