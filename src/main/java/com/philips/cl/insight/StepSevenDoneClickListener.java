/*
 * Finishes device setup. It releases the wake lock, stores false under the new camera's MAC key in
 * shared preferences, re-enables the app session, refreshes the device list and opens the camera
 * list.
 */
package com.philips.cl.insight;

import android.view.View;

class StepSevenDoneClickListener implements View.OnClickListener 
{
	final DevSetupStepSevenActivity activity;
	
	StepSevenDoneClickListener(DevSetupStepSevenActivity a)
	{
		this.activity = a;
	}
	
	public void onClick(View v) 
	{
		// Checking isHeld first avoids the exception that release throws on a lock that is not
		// held.
		if (activity.wakeLock.isHeld())
        {
        	activity.wakeLock.release();
        }
		
		SharedPreferencesUtility prefs = new SharedPreferencesUtility(activity);
		if (prefs != null && activity.newCamMac != null)
		{
			prefs.putBoolean(activity.newCamMac, false);
		}
		
		AppSession.isEnabled = true;
		
		AppConfig.refreshDeviceList();
		
        activity.navigate(true, CamlistTabHostActivity.class.toString());
	}
}
