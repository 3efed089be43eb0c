/*
 * Back button for step four. It returns to step two through navigate(false, ...) only while
 * cameraFound is unset; once either detection task sets it, clicks are ignored.
 */
package com.philips.cl.insight;

import android.view.View;

class StepFourBackClickListener implements View.OnClickListener
{
	final DevSetupStepFourActivity activity;
	
	StepFourBackClickListener(DevSetupStepFourActivity a)
	{
		this.activity = a;
	}
	
	public void onClick(View v) 
	{
		if (!activity.cameraFound)
		{
	        activity.navigate(false, DevSetupStepTwoActivity.class.toString());
		}
	}

}
