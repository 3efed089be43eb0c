/*
 * Click handler for the connection settings screen that passes every click to handleBackNavigation
 * on the held activity, with false and null as arguments.
 */
package com.philips.cl.insight;

import android.view.View;

class ConnectionSettingsClickListener implements View.OnClickListener {

    final Settings3G4GorOtherWiFiConnectionActivity activity;

    ConnectionSettingsClickListener(Settings3G4GorOtherWiFiConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBackNavigation(false, null);
    }
}
