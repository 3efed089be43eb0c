/*
 * Closes the dialog and passes the system Wi-Fi settings intent action, rather than an activity
 * class name, to the step-four activity's navigate.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class StepFourWirelessSettingsListener implements View.OnClickListener
{
	final DevSetupStepFourActivity activity;
	final Dialog dialog;
	
	StepFourWirelessSettingsListener(DevSetupStepFourActivity a, Dialog d)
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
