/*
 * Click handler on the about legal screen that closes the held SettingsAboutLegalActivity by
 * calling finish on any click.
 */
package com.philips.cl.insight;

import android.view.View;

class LegalFinishClickListener implements View.OnClickListener {

    final SettingsAboutLegalActivity activity;

    LegalFinishClickListener(SettingsAboutLegalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
