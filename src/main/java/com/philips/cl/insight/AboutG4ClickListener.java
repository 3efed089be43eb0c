/*
 * Click handler that calls navigateTo on the held about activity, passing true and the class
 * string of Settings3G4GorOtherWiFiConnectionActivity as the target.
 */
package com.philips.cl.insight;

import android.view.View;

class AboutG4ClickListener implements View.OnClickListener {

    final SettingsAboutAboutActivity activity;

    AboutG4ClickListener(SettingsAboutAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateTo(true, Settings3G4GorOtherWiFiConnectionActivity.class.toString());
    }
}
