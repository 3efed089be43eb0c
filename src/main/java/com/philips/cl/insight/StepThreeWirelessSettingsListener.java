package com.philips.cl.insight;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;

/**
 * Click listener that closes a dialog on step three and opens the wireless
 * settings.
 */
class StepThreeWirelessSettingsListener implements View.OnClickListener {
	final YoicsAccountCreateStepThreeActivity activity;
	final Dialog dialog;

	StepThreeWirelessSettingsListener(final YoicsAccountCreateStepThreeActivity activity,
			final Dialog dialog) {
		super();
        this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		this.activity.onResult(true, Settings.ACTION_WIRELESS_SETTINGS);
	}

}
