/*
 * Click handler for a dialog button on RecoverPasswordActivity. It dismisses the dialog first,
 * then reports the choice to onNetworkDialogAction with false and no action string.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class DismissAndRetryClickListener implements View.OnClickListener 
{
    final RecoverPasswordActivity activity;
    final Dialog dialog;
    
    DismissAndRetryClickListener(final RecoverPasswordActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    public void onClick(final View view) {
        this.dialog.dismiss();
        this.activity.onNetworkDialogAction(false, null);
    }
}
