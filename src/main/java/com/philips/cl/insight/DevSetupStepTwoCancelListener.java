/*
 * Click handler that first dismisses its dialog and then calls navigateTo on the step-two activity
 * with false and no target.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class DevSetupStepTwoCancelListener implements View.OnClickListener {

	final DevSetupStepTwoActivity activity;
	final Dialog dialog;

	DevSetupStepTwoCancelListener(DevSetupStepTwoActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.navigateTo(false, null);
	}

}
