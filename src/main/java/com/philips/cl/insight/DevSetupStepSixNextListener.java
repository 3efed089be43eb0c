/*
 * Click handler for a step-six dialog: it dismisses the dialog, sets activity.devRegFailed to true
 * and then navigates forward to the step-seven activity.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class DevSetupStepSixNextListener implements View.OnClickListener {

	final DevSetupStepSixActivity activity;
	final Dialog dialog;

	DevSetupStepSixNextListener(DevSetupStepSixActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.devRegFailed = true;
		activity.navigate(true, DevSetupStepSevenActivity.class.toString());
	}

}
