/*
 * Button in a step-four dialog that closes the dialog first and then goes back to step two through
 * the activity's navigate, passing false.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class StepFourDismissBackListener implements View.OnClickListener
{
	final DevSetupStepFourActivity activity;
	final Dialog dialog;
	
	StepFourDismissBackListener(DevSetupStepFourActivity a, Dialog d)
	{
		this.activity = a;
		this.dialog = d;
	}
	
	public void onClick(View v) 
	{
		dialog.dismiss();
		activity.navigate(false, DevSetupStepTwoActivity.class.toString());
	}

}
