/*
 * Click handler that calls the step-two activity's navigateTo with false and no target. The cancel
 * listener makes the same call after dismissing its dialog.
 */
package com.philips.cl.insight;

import android.view.View;

class DevSetupStepTwoBackListener implements View.OnClickListener {
	final DevSetupStepTwoActivity activity;

	DevSetupStepTwoBackListener(DevSetupStepTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.navigateTo(false, null);
	}

}
