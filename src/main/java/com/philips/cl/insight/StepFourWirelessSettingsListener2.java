package com.philips.cl.insight;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;

/**
 * Click listener that closes a dialog on step four and opens the wireless
 * settings.
 */
class StepFourWirelessSettingsListener2 implements View.OnClickListener {
	final YoicsAccountCreateStepFourActivity activity;
	final Dialog dialog;

	StepFourWirelessSettingsListener2(final YoicsAccountCreateStepFourActivity activity,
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
