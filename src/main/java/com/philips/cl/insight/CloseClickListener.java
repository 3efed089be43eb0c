/*
 * Click handler that closes the upgrade screen by calling finish on the activity.
 */
package com.philips.cl.insight;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final YocisUpgradeActivity activity;

    CloseClickListener(YocisUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
