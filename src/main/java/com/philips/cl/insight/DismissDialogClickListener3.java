/*
 * Click handler that closes its dialog and does nothing else, so the login screen underneath keeps
 * its current state.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener3 implements android.view.View.OnClickListener {

		final LoginActivity activity;
		final Dialog dialog;
		
		DismissDialogClickListener3(LoginActivity loginactivity, Dialog dialog1)
        {
            super();
        	activity = loginactivity;
            dialog = dialog1;
        }
		public void onClick(View v) {
			dialog.dismiss();
			
		}
	
}
