/*
 * Dialog button handler that dismisses its dialog. If AppConfig.getActiveNetworkType returns -1
 * for the application context, it then opens the no-connectivity message dialog; any other value
 * just closes the dialog.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class NoNetworkDialogClickListener implements View.OnClickListener 
{
    final RecoverPasswordActivity activity;
    final Dialog dialog;
    
    NoNetworkDialogClickListener(final RecoverPasswordActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    public void onClick(final View view) {
        this.dialog.dismiss();
        if (AppConfig.getActiveNetworkType(this.activity.getApplicationContext()) == -1) {
            this.activity.showMessageDialog(R.layout.dialog_no_network_connectivity, null, null);
        }
    }
}
