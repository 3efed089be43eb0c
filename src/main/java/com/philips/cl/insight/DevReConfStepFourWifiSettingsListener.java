/*
 * A click listener for the step-four Wi-Fi dialog. It closes the dialog and passes the
 * wireless-settings intent action to navigate in place of a screen class name.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;

class DevReConfStepFourWifiSettingsListener implements View.OnClickListener {

    final DevReConfStepFourActivity activity;

    final Dialog dialog;

    DevReConfStepFourWifiSettingsListener(DevReConfStepFourActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.navigate(true, Settings.ACTION_WIRELESS_SETTINGS);
    }
}
