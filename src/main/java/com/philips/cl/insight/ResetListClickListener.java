package com.philips.cl.insight;

import android.view.View;

class ResetListClickListener implements View.OnClickListener {
	
	final CameraListActivity activity;

	ResetListClickListener(CameraListActivity a) {
		activity = a;
	}
	
	/**
	 * Resets the list views without starting a new scan, unlike RescanClickListener.
	 */
	public void onClick(View v) {
		activity.resetCameraViews();
		activity.loadingView.setVisibility(View.GONE);
		AppSession.messageHandler.sendEmptyMessage(17);
		activity.updateScanStatus();
	}
}
