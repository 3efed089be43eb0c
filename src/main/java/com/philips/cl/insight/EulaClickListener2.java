/*
 * Click handler that calls onResultNavigate on the account screen with true and the class string
 * of the EULA and privacy policy activity.
 */
package com.philips.cl.insight;

import android.view.View;

class EulaClickListener2 implements View.OnClickListener {

    final YoicsAccountCreateActivity activity;

    EulaClickListener2(YoicsAccountCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onResultNavigate(true, SettingsEULAandPrivacyPolicyActivity.class.toString());
    }
}
