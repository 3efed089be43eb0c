/*
 * Continues from step seven to live streaming only when the activity's devRegFailed flag is unset;
 * otherwise a click does nothing.
 */
package com.philips.cl.insight;

import android.view.View;

class StepSevenContinueClickListener implements View.OnClickListener
{
	final DevSetupStepSevenActivity activity;
	
	StepSevenContinueClickListener(DevSetupStepSevenActivity a)
	{
		this.activity = a;
	}
	
	public void onClick(View v) 
	{
		if (!activity.devRegFailed)
		{
			activity.navigate(true, LiveStreamingActivity.class.toString());
		}
	}
}
