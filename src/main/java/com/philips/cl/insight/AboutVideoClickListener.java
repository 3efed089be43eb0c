/*
 * Click handler that calls navigateTo on the held about activity, passing true and the class
 * string of SettingsVideoStreamingActivity as the target.
 */
package com.philips.cl.insight;

import android.view.View;

class AboutVideoClickListener implements View.OnClickListener {

    final SettingsAboutAboutActivity activity;

    AboutVideoClickListener(SettingsAboutAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateTo(true, SettingsVideoStreamingActivity.class.toString());
    }
}
