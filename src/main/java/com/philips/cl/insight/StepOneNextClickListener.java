/*
 * Step-one Next button; asks the activity to navigate to the step-two activity, passing true.
 */
package com.philips.cl.insight;

import android.view.View;

class StepOneNextClickListener implements View.OnClickListener
{
	final DevSetupStepOneActivity activity;
	
	StepOneNextClickListener(DevSetupStepOneActivity a)
	{
		this.activity = a;
	}
	
	public void onClick(View v) 
	{
		activity.navigate(true, DevSetupStepTwoActivity.class.toString());
	}

}
