/*
 * A click listener for the step-six Wi-Fi dialog. It closes the dialog and passes the
 * wireless-settings intent action to navigateTo in place of a screen class name.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;

class DevReConfStepSixWifiSettingsListener implements View.OnClickListener {

    final DevReConfStepSixActivity activity;

    final Dialog dialog;

    DevReConfStepSixWifiSettingsListener(DevReConfStepSixActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.navigateTo(true, Settings.ACTION_WIRELESS_SETTINGS);
    }

}
