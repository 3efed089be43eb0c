/*
 * Switches the temperature picker to Celsius. It sets displayMode to 0, writes each row as the
 * value minus one, the value and the value plus one, and swaps in the Celsius background. The
 * arrow icons are then hidden at the 0 and 35 ends of each row, and useFahrenheit is cleared last.
 */
package com.philips.cl.insight;

import android.view.View;

class CelsiusSelectListener implements View.OnClickListener {

    final TemperatureActivity activity;

    CelsiusSelectListener(TemperatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.displayMode = 0;
        // For example, minTemp 20 shows 19, 20 and 21; only label text is set, and the stored
        // low/mid/high fields are left unchanged.
        activity.minLowText.setText((new StringBuilder(String.valueOf
         ((activity.minTemp - 1)))).toString());
        activity.minMidText.setText((new StringBuilder(String.valueOf
         (activity.minTemp))).toString());
        activity.minHighText.setText((new StringBuilder(String.valueOf
         ((activity.minTemp + 1)))).toString());
        activity.maxLowText.setText((new StringBuilder(String.valueOf
         ((activity.maxTemp - 1)))).toString());
        activity.maxMidText.setText((new StringBuilder(String.valueOf
         (activity.maxTemp))).toString());
        activity.maxHighText.setText((new StringBuilder(String.valueOf
         ((activity.maxTemp + 1)))).toString());
        activity.temperatureLayout.setBackgroundDrawable(activity.
         getResources().getDrawable(R.drawable.celcius_active));
        // At 0 the lower icon is removed (GONE) and at 35 the upper one; the 0 passed to
        // setVisibility is View.VISIBLE.
        if (activity.minTemp == 0) {
            activity.minLowIcon.setVisibility(View.GONE);
            activity.minMidIcon.setVisibility(View.VISIBLE);
            activity.minHighIcon.setVisibility(View.VISIBLE);
        }
        else if (activity.minTemp == 35) {
            activity.minLowIcon.setVisibility(0);
            activity.minMidIcon.setVisibility(0);
            activity.minHighIcon.setVisibility(View.GONE);
        }
        else {
            activity.minLowIcon.setVisibility(0);
            activity.minMidIcon.setVisibility(0);
            activity.minHighIcon.setVisibility(0);
        }
        // The maximum row tests 35 before 0, the reverse of the minimum row, and in either case
        // only the icon past the end is hidden.
        if (activity.maxTemp == 35) {
            activity.maxLowIcon.setVisibility(0);
            activity.maxMidIcon.setVisibility(0);
            activity.maxHighIcon.setVisibility(View.GONE);
        }
        else if (activity.maxTemp == 0) {
            activity.maxLowIcon.setVisibility(View.GONE);
            activity.maxMidIcon.setVisibility(View.VISIBLE);
            activity.maxHighIcon.setVisibility(View.VISIBLE);
        }
        else {
            activity.maxLowIcon.setVisibility(0);
            activity.maxMidIcon.setVisibility(0);
            activity.maxHighIcon.setVisibility(0);
        }
        activity.useFahrenheit = false;
    }
}
