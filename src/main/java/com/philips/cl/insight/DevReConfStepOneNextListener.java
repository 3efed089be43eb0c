/*
 * A Next click handler for step one that calls navigate forward with a null target, so the
 * activity's navigate chooses the destination.
 */
package com.philips.cl.insight;

import android.view.View;

class DevReConfStepOneNextListener implements View.OnClickListener {

    final DevReConfStepOneActivity activity;

    DevReConfStepOneNextListener(DevReConfStepOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigate(true, null);
    }
}
