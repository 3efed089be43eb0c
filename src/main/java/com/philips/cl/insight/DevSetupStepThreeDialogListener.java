/*
 * Click handler that builds a full-screen dialog from the activity's qrImage, using the window's
 * default display, and shows it. Each click builds a new dialog.
 */
package com.philips.cl.insight;

import android.view.Display;
import android.view.View;

import com.philips.cl.custom.FullScreenQrDialogFactory;

class DevSetupStepThreeDialogListener implements View.OnClickListener {

	final DevSetupStepThreeActivity activity;

	DevSetupStepThreeDialogListener(DevSetupStepThreeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		new FullScreenQrDialogFactory(activity, activity.qrImage, display).buildDialog().show();
	}

}
