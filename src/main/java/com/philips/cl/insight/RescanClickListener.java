package com.philips.cl.insight;

import android.view.View;

class RescanClickListener implements View.OnClickListener {
	
	final CameraListActivity activity;
	
	RescanClickListener(CameraListActivity a) {
		activity = a;
	}

	/**
	 * Starts a fresh ScanCameraTask(0, 2), flags a rescan request and clears both loaded flags
	 * before the next resume.
	 */
	public void onClick(View v) {
		activity.resetCameraViews();
		activity.loadingView.setVisibility(View.GONE);
		activity.myCamScanTask = new ScanCameraTask(activity, 0, 2);
		activity.myCamScanTask.execute();
		AppSession.rescanRequested = true;
		AppSession.messageHandler.sendEmptyMessage(17);
		activity.updateScanStatus();
		activity.shouldRefreshOnResume = true;
		activity.isMyCamsLoaded = false;
		activity.isFriendsLoaded = false;
	}
}
