/*
 * Step-one Skip button; calls the activity's navigate with false and no target class.
 */
package com.philips.cl.insight;

import android.view.View;

class StepOneSkipClickListener implements View.OnClickListener
{
	final DevSetupStepOneActivity activity;
	
	StepOneSkipClickListener(DevSetupStepOneActivity a)
	{
		this.activity = a;
	}

	@Override
	public void onClick(View arg0) 
	{
		activity.navigate(false, null);
	}
}
