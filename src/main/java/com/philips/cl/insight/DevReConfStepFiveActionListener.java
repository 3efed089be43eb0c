/*
 * A click listener that calls showCustomName on the step-five reconfiguration activity it holds.
 */
package com.philips.cl.insight;

import android.view.View;

class DevReConfStepFiveActionListener implements View.OnClickListener {

    final DevReConfStepFiveActivity activity;

    DevReConfStepFiveActionListener(DevReConfStepFiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCustomName();
    }

}
