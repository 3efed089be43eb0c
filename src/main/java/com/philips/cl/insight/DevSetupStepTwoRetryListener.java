/*
 * Click handler that re-runs handleScanResult with activity.scanResult, the entry WifiScanTask2
 * last stored. It is null when that search found nothing.
 */
package com.philips.cl.insight;

import android.view.View;

class DevSetupStepTwoRetryListener implements View.OnClickListener {

	final DevSetupStepTwoActivity activity;

	DevSetupStepTwoRetryListener(DevSetupStepTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.handleScanResult(activity.scanResult);
	}
}
