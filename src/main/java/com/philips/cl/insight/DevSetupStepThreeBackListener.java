/*
 * Click handler that calls the step-three activity's navigate with false and no target, unlike the
 * forward listener, which passes true and a class name.
 */
package com.philips.cl.insight;

import android.view.View;

class DevSetupStepThreeBackListener implements View.OnClickListener {

	final DevSetupStepThreeActivity activity;

	DevSetupStepThreeBackListener(DevSetupStepThreeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.navigate(false, null);
	}

}
