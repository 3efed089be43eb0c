/*
 * Closes the dialog and passes the system Wi-Fi settings intent action, rather than an activity
 * class name, to the step-six activity's navigate.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class StepSixWirelessSettingsListener implements View.OnClickListener
{
	final DevSetupStepSixActivity activity;
	final Dialog dialog;
	
	StepSixWirelessSettingsListener(DevSetupStepSixActivity a, Dialog d)
	{
		this.activity = a;
		this.dialog = d;
	}
	
	public void onClick(View v) 
	{
		dialog.dismiss();
		activity.navigate(true, android.provider.Settings.ACTION_WIRELESS_SETTINGS);
	}

}
