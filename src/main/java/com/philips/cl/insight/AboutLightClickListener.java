/*
 * Click handler that calls navigateTo on the held about activity, passing true and the class
 * string of SettingsMonitorLightIndicationActivity as the target.
 */
package com.philips.cl.insight;

import android.view.View;

class AboutLightClickListener implements View.OnClickListener {

    final SettingsAboutAboutActivity activity;

    AboutLightClickListener(SettingsAboutAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Class.toString() yields the name with a "class " prefix, and that full string is what
        // navigateTo receives.
        activity.navigateTo(true, SettingsMonitorLightIndicationActivity.class.toString());
    }
}
