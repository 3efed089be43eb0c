/*
 * Resets the upgrade state, hides the upgrade layout, sends message 17 to timerHandler and
 * restarts periodic refresh, without starting a scan itself.
 */
package com.philips.cl.insight;

import android.view.View;

class ResetListClickListener implements View.OnClickListener {
	
	final CameraListActivity activity;

	ResetListClickListener(CameraListActivity a) {
		activity = a;
	}
	
	public void onClick(View v) {
		activity.resetUpgradeState();
		activity.rootUpgradeLayout.setVisibility(View.GONE);
		AppSession.timerHandler.sendEmptyMessage(17);
		activity.startPeriodicRefresh();
	}
}
