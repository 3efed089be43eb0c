/*
 * Click handler on the about legal screen that calls navigateTo on the held activity, with true
 * and the class string of SettingsEULAandPrivacyPolicyActivity.
 */
package com.philips.cl.insight;

import android.view.View;

class LegalEulaClickListener implements View.OnClickListener {

    final SettingsAboutLegalActivity activity;

    LegalEulaClickListener(SettingsAboutLegalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateTo(true, SettingsEULAandPrivacyPolicyActivity.class.toString());
    }
}
