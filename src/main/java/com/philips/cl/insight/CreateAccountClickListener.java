package com.philips.cl.insight;

import android.view.View;

class CreateAccountClickListener implements android.view.View.OnClickListener {

	final LoginActivity activity;	
	public void onClick(View v)
	{	
		
		if(activity.checkWifiState() == -1)
        {
            activity.networkAvailable = false;
            activity.showDialog(R.layout.dialog_no_network_connectivity, null, null);
        } else
        {
        	activity.prefs.setAlertType(-1);
        	activity.prefs.setAlertMessage(null);
        	activity.prefs.setEventType(-1);
        	activity.prefs.setEventMessage(null);
            // No one is logged in yet: this flag keeps BaseActivity's lost-session guard off for
            // the account screens until the welcome screen clears it.
            AppConfig.isRecording = true;
            activity.navigateAfterLogin(true, YoicsAccountCreateActivity.class.toString(), null);
        }
	}

	CreateAccountClickListener(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }
}
