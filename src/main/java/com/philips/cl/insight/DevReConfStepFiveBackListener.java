/*
 * A click listener for step five's back control that navigates backwards (first argument false) to
 * the step-three screen, which it names by its class string.
 */
package com.philips.cl.insight;

import android.view.View;

class DevReConfStepFiveBackListener implements View.OnClickListener {

    final DevReConfStepFiveActivity activity;

    DevReConfStepFiveBackListener(DevReConfStepFiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigate(false, DevReConfStepThreeActivity.class.toString());
    }

}
