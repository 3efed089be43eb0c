/*
 * Dialog button handler that dismisses its dialog first, then calls onNetworkDialogAction with
 * true and the platform's wireless-settings intent action string.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.view.View;

class WirelessSettingsDialogClickListener implements View.OnClickListener 
{
    final RecoverPasswordActivity activity;
    final Dialog dialog;
    
    WirelessSettingsDialogClickListener(final RecoverPasswordActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    public void onClick(final View view) {
        this.dialog.dismiss();
        this.activity.onNetworkDialogAction(true, "android.settings.WIRELESS_SETTINGS");
    }
}
