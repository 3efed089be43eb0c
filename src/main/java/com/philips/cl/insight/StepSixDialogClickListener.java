/*
 * Dismisses a step-six message dialog and routes by its text. A duplicate-name message returns to
 * step five, a registration-failed message goes on to step seven, and any other text only closes
 * the dialog.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class StepSixDialogClickListener implements View.OnClickListener
{
	final Dialog dialog;
	final String text;
	final DevSetupStepSixActivity activity;
	
	StepSixDialogClickListener(DevSetupStepSixActivity a, Dialog d, String t)
	{
		this.activity = a;
		this.dialog = d;
		this.text = t;
	}
	
	public void onClick(View v) 
	{
		dialog.dismiss();
		// The text is compared exactly with the localized resource strings, so t must be the same
		// string getString returns.
		if (text.equals(activity.getString(R.string.string_duplicate_camera_name)))
		{
			activity.navigate(false, DevSetupStepFiveActivity.class.toString());
		}
		else if (text.equals(activity.getString(R.string.string_device_reg_failed)))
		{
			activity.navigate(true, DevSetupStepSevenActivity.class.toString());
		}
	}

}
