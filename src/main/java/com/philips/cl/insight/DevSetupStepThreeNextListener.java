/*
 * Click handler that moves step three forward to step four. The target is named by
 * Class.toString(), which gives "class " followed by the fully qualified name.
 */
package com.philips.cl.insight;

import android.view.View;

class DevSetupStepThreeNextListener implements View.OnClickListener {

	final DevSetupStepThreeActivity activity;

	DevSetupStepThreeNextListener(DevSetupStepThreeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.navigate(true, DevSetupStepFourActivity.class.toString());
	}

}
