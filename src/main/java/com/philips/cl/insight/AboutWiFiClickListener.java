/*
 * Click handler that calls navigateTo on the held about activity, passing true and the class
 * string of SettingsWiFiConnectionActivity as the target.
 */
package com.philips.cl.insight;

import android.view.View;

class AboutWiFiClickListener implements View.OnClickListener {

    final SettingsAboutAboutActivity activity;

    AboutWiFiClickListener(SettingsAboutAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateTo(true, SettingsWiFiConnectionActivity.class.toString());
    }
}
