/*
 * Click handler for the about screen that closes the held SettingsAboutAboutActivity by calling
 * finish on any click.
 */
package com.philips.cl.insight;

import android.view.View;

class AboutFinishClickListener implements View.OnClickListener {

    final SettingsAboutAboutActivity activity;

    AboutFinishClickListener(SettingsAboutAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
