/*
 * Click handler that makes the temperature screen save and exit by calling saveAndExit.
 */
package com.philips.cl.insight;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {

    final TemperatureActivity activity;

    ActionClickListener2(TemperatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveAndExit();
    }
}
