/*
 * Click handler for a retry button: it closes the dialog and restarts the automatic sign-in, but
 * only while the activity still has its network flag set.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class DismissDialogRetryClickListener implements android.view.View.OnClickListener {

	final LoginActivity activity;	
	final Dialog dialog;
	public void onClick(View v)
    {
        dialog.dismiss();
        // The no-network paths set networkAvailable to false, so after a no-connectivity dialog
        // this button only dismisses until the flag is set back to true.
        if(activity.networkAvailable)
            activity.startAutoSignIn();
        
    }
	DismissDialogRetryClickListener(LoginActivity loginactivity, Dialog dialog1)
    {
        super();
    	activity = loginactivity;
        dialog = dialog1;
    }
}
