/*
 * Click handler that opens YocisUpgradeActivity with the left_in transitions, only when the
 * activity's freeText reads BASIC in any letter case.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.view.View;

class GeneralUpgradeClickListener implements View.OnClickListener {

    final SettingsGeneralActivity activity;

    GeneralUpgradeClickListener(SettingsGeneralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // For example, "basic" or "Basic" matches, while "BASIC PLAN" or an empty text leaves the
        // click with no effect.
        if (activity.freeText.getText().toString().equalsIgnoreCase("BASIC")) {
            Intent i = new Intent(activity, YocisUpgradeActivity.class);
            activity.startActivity(i);
            activity.overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
        }
    }
}
