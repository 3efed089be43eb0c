/*
 * Click handler for the EULA and privacy policy screen that calls finishUnless on the held
 * activity, with false and null.
 */
package com.philips.cl.insight;

import android.view.View;

class EulaClickListener implements View.OnClickListener {

    final SettingsEULAandPrivacyPolicyActivity activity;

    EulaClickListener(SettingsEULAandPrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishUnless(false, null);
    }
}
