/*
 * A Next click handler for step seven that opens live streaming only when device registration has
 * not failed; after a failure, the click does nothing.
 */
package com.philips.cl.insight;

import android.view.View;

class DevReConfStepSevenNextListener implements View.OnClickListener {

    final DevReConfStepSevenActivity activity;

    DevReConfStepSevenNextListener(DevReConfStepSevenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.devRegFailed) {
            activity.navigate(true, LiveStreamingActivity.class.toString());
        }
    }

}
