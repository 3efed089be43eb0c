/*
 * A Finish click handler for step seven. It releases the activity's wake lock if it is held,
 * stores false in shared preferences under the new camera's MAC, sets AppSession.isEnabled,
 * refreshes the device list, and navigates forward to the camera list screen.
 */
package com.philips.cl.insight;

import android.view.View;

class DevReConfStepSevenFinishListener implements View.OnClickListener {

    final DevReConfStepSevenActivity activity;

    DevReConfStepSevenFinishListener(DevReConfStepSevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.wakeLock.isHeld()) {
            activity.wakeLock.release();
        }
        SharedPreferencesUtility sharedPrefs = new SharedPreferencesUtility(activity);
        if (sharedPrefs != null && activity.newCamMac != null) {
            // Skipped when no MAC was recorded, because the MAC is the preference key.
            sharedPrefs.putBoolean(activity.newCamMac,
                    false);
        }
        AppSession.isEnabled = true;
        AppConfig.refreshDeviceList();
        activity.navigate(true, CamlistTabHostActivity.class.toString());
    }
}
