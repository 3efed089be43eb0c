/*
 * Step-five click handler that hides the soft keyboard for the clicked view's window and then
 * calls the activity's showKidsRoom. HIDE_NOT_ALWAYS keeps open a keyboard that was shown with
 * SHOW_FORCED.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class StepFiveHideKeyboardListener implements View.OnClickListener
{
	final DevSetupStepFiveActivity activity;
	
	StepFiveHideKeyboardListener(DevSetupStepFiveActivity a)
	{
		this.activity = a;
	}
	
	public void onClick(View v) 
	{
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);                   
		activity.showKidsRoom();
	}
}
