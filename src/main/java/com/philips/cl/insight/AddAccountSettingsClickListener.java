/*
 * Click handler for a dialog button: it closes the dialog, then passes the platform's add-account
 * settings action to the activity's navigateAfterLogin.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class AddAccountSettingsClickListener implements android.view.View.OnClickListener{

	final LoginActivity activity;	
	final Dialog dialog;
	AddAccountSettingsClickListener(LoginActivity loginactivity, Dialog dialog1)
    {
        super();
    	activity = loginactivity;
        dialog = dialog1;
    }
	public void onClick(View v) {
		dialog.dismiss();
		activity.navigateAfterLogin(true, "android.settings.ADD_ACCOUNT_SETTINGS", null);
		
	}
}
