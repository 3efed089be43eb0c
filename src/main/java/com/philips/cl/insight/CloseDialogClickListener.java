/*
 * Click handler that only dismisses the dialog it was built with, leaving login state and
 * navigation as they are.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class CloseDialogClickListener implements android.view.View.OnClickListener {
	 
	final LoginActivity activity;	
	final Dialog dialog;
	CloseDialogClickListener(LoginActivity loginactivity, Dialog dialog1)
    {
        super();
    	activity = loginactivity;
        dialog = dialog1;
    }
	public void onClick(View v) {
		dialog.dismiss();
		
	}
	
}
