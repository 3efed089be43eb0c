/*
 * Click handler that moves step two forward to the error-info activity, named by its
 * Class.toString() form.
 */
package com.philips.cl.insight;

import android.view.View;

class DevSetupStepTwoErrorInfoListener implements View.OnClickListener {

	final DevSetupStepTwoActivity activity;

	DevSetupStepTwoErrorInfoListener(DevSetupStepTwoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.navigateTo(true, DevSetupStepTwoErrorInfoActivity.class.toString());
	}

}
