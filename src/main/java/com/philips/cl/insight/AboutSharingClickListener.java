/*
 * Click handler that calls navigateTo on the held about activity, passing true and the class
 * string of SettingsSharingActivity as the target.
 */
package com.philips.cl.insight;

import android.view.View;

class AboutSharingClickListener implements View.OnClickListener {

    final SettingsAboutAboutActivity activity;

    AboutSharingClickListener(SettingsAboutAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateTo(true, SettingsSharingActivity.class.toString());
    }
}
