/*
 * Click handler that finishes the error-info activity, which step two opens through
 * DevSetupStepTwoErrorInfoListener.
 */
package com.philips.cl.insight;

import android.view.View;

class DevSetupStepTwoErrorInfoCloseListener implements View.OnClickListener {

	final DevSetupStepTwoErrorInfoActivity activity;

	DevSetupStepTwoErrorInfoCloseListener(DevSetupStepTwoErrorInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
