/*
 * Click handler for the monitor light indication screen that calls finishUnless on the held
 * activity, with false and null.
 */
package com.philips.cl.insight;

import android.view.View;

class LightClickListener implements View.OnClickListener {

    final SettingsMonitorLightIndicationActivity activity;

    LightClickListener(SettingsMonitorLightIndicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishUnless(false, null);
    }
}
