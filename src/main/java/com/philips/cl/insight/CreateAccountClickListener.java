package com.philips.cl.insight;

import android.view.View;

class CreateAccountClickListener implements android.view.View.OnClickListener {

	final LoginActivity activity;	
	public void onClick(View v)
	{	
		
		if(activity.getNetworkType() == -1)
        {
            activity.retryPending = false;
            activity.showDialog(R.layout.dialog_no_network_connectivity, null, null);
        } else
        {
        	activity.preferences.setAlertType(-1);
        	activity.preferences.setAlertMessage(null);
        	activity.preferences.setEventType(-1);
        	activity.preferences.setEventMessage(null);
            AppConfig.isCreatingAccount = true;
            activity.startScreen(true, YoicsAccountCreateActivity.class.toString(), null);
        }
	}

	CreateAccountClickListener(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }
}
