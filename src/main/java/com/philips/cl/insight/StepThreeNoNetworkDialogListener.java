package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that closes a dialog on step three and shows the no network
 * dialog again while there is still no connection.
 */
class StepThreeNoNetworkDialogListener implements View.OnClickListener {
	final YoicsAccountCreateStepThreeActivity activity;
	final Dialog dialog;

    StepThreeNoNetworkDialogListener(final YoicsAccountCreateStepThreeActivity activity,
			final Dialog dialog) {
		super();
        this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		if (AppConfig.getActiveNetworkType(this.activity
				.getApplicationContext()) == -1) {
			this.activity.showDialog(R.layout.dialog_no_network_connectivity,
					null, null);
		}
	}

}
