/*
 * Switches the temperature screen to Fahrenheit by first recomputing its Fahrenheit values and
 * then setting useFahrenheit to true.
 */
package com.philips.cl.insight;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {

    final TemperatureActivity activity;

    ApplyClickListener(TemperatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updateFahrenheitValues();
        activity.useFahrenheit = true;
    }
}
