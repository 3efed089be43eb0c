/*
 * A back click handler for step four that returns to step two only while the activity's matched
 * flag is false; once matched is true, a click does nothing.
 */
package com.philips.cl.insight;

import android.view.View;

class DevReConfStepFourBackListener implements View.OnClickListener {

    final DevReConfStepFourActivity activity;

    DevReConfStepFourBackListener(DevReConfStepFourActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.matched) {
            activity.navigate(false, DevReConfStepTwoActivity.class.toString());
        }
    }

}
