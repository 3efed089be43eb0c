/*
 * Click handler that opens the platform wireless settings screen through navigateAfterLogin; it
 * dismisses its dialog first only when the activity has marked the network unavailable, and
 * otherwise leaves the dialog as it is.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class WirelessSettingsClickListener implements android.view.View.OnClickListener {

	final LoginActivity activity;	
	final Dialog dialog;
	WirelessSettingsClickListener(LoginActivity loginactivity, Dialog dialog1)
    {
        super();
    	activity = loginactivity;
        dialog = dialog1;
    }
	public void onClick(View v) {
		if(!activity.networkAvailable) {
			dialog.dismiss();
		}
    	
        activity.navigateAfterLogin(true, "android.settings.WIRELESS_SETTINGS", null);
		
	}
}
