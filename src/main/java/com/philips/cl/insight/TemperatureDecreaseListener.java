/*
 * Handles the button that lowers the maximum temperature by one degree. The step is taken only
 * while minTemp is below maxTemp, so the maximum never drops under the minimum, and it stops at 0.
 * The maximum labels are then redrawn in Celsius when displayMode is 0 and in Fahrenheit
 * otherwise, and at 0 the lower label is hidden and topMaxButton disabled. The stored Celsius
 * low/mid/high fields of both rows are refreshed only when the new maximum is not 0.
 */
package com.philips.cl.insight;

import android.util.Log;
import android.view.View;

class TemperatureDecreaseListener implements View.OnClickListener {

    final TemperatureActivity activity;

    TemperatureDecreaseListener(TemperatureActivity activity) {
        this.activity = activity;
    }

    // displayMode 0 shows Celsius values; otherwise values are shown in Fahrenheit
    @Override
    public void onClick(View v) {
        if (activity.displayMode == 0) {
            // With minTemp 20 and maxTemp 21, one tap gives 20; a second tap does nothing because
            // the two values are now equal.
            if (activity.minTemp < activity.maxTemp) {
                // This guard stops the value at 0 even when minTemp is negative.
                if (activity.maxTemp != 0) {
                    activity.maxTemp -= 1;
                }
                // At 0 only the middle and upper labels are written (0 and 1), and the lower label
                // is hidden. topMaxButton is disabled and bottomMaxButton enabled, mirroring the
                // increase listener, which disables bottomMaxButton at 35.
                if (activity.maxTemp == 0) {
                    activity.maxMidText.setText((new StringBuilder(String.valueOf
                     (activity.maxTemp))).toString());
                    activity.maxHighText.setText((new StringBuilder(String.valueOf
                     ((activity.maxTemp + 1)))).toString());
                    activity.maxLowText.setVisibility(View.INVISIBLE);
                    activity.topMaxButton.setEnabled(false);
                    activity.bottomMaxButton.setEnabled(true);
                    activity.maxLowIcon.setVisibility(View.GONE);
                }
                else {
                    // Both labels are shown again and both buttons enabled, which undoes an edge
                    // state left at 0 or 35.
                    if (activity.maxTemp > 0) {
                        activity.maxLowText.setVisibility(View.VISIBLE);
                        activity.maxHighText.setVisibility(View.VISIBLE);
                        activity.topMaxButton.setEnabled(true);
                        activity.bottomMaxButton.setEnabled(true);
                        activity.maxLowText.setText((new StringBuilder(String.valueOf
                         ((activity.maxTemp - 1)))).toString());
                        activity.maxMidText.setText((new StringBuilder(String.valueOf
                         (activity.maxTemp))).toString());
                        activity.maxHighText.setText((new StringBuilder(String.valueOf
                         ((activity.maxTemp + 1)))).toString());
                        activity.maxLowIcon.setVisibility(0);
                        activity.maxHighIcon.setVisibility(0);
                        // Logs the new middle label at error level under a fixed tag on each step.
                        Log.e(
                         "t2Max.getText()",
                         (new StringBuilder("toppppppp Positionnnnn+")).append(
                          activity.maxMidText.getText()).toString());
                    }
                    // These fields follow the labels in Celsius, so maxTemp 20 gives 19, 20 and
                    // 21; the minimum row is recomputed as well, although minTemp has not changed.
                    activity.minLowTemp = activity.minTemp - 1;
                    activity.minMidTemp = activity.minTemp;
                    activity.minHighTemp = activity.minTemp + 1;

                    activity.maxLowTemp = activity.maxTemp - 1;
                    activity.maxMidTemp = activity.maxTemp;
                    activity.maxHighTemp = activity.maxTemp + 1;
                }
             }
        }
        else {
            // Same step and bounds as the Celsius branch; only the label text differs.
            if (activity.minTemp < activity.maxTemp) {
                if (activity.maxTemp != 0) {
                    activity.maxTemp -= 1;
                }
                if (activity.maxTemp == 0) {
                    // At 0 the float fields hold 0 and 1, so the middle and upper labels read
                    // round(0*9/5+32)=32 and round(1*9/5+32)=round(33.8)=34.
                    activity.maxMidFahrenheit = 0.0F;
                    activity.maxLowFahrenheit = 0.0F;
                    activity.maxLowFahrenheit = activity.maxTemp;
                    activity.maxMidFahrenheit = activity.maxTemp + 1;
                    activity.maxMidText.setText((new StringBuilder(
                     String.valueOf(Math.round(((float) (activity.maxLowFahrenheit * 9) / 5F) + 32F))))
                     .toString());
                    activity.maxHighText.setText((new StringBuilder(
                     String.valueOf(Math.round(((float) (activity.maxMidFahrenheit * 9) / 5F) + 32F))))
                     .toString());
                    activity.maxLowText.setVisibility(View.INVISIBLE);
                    activity.topMaxButton.setEnabled(false);
                    activity.bottomMaxButton.setEnabled(true);
                    activity.maxLowIcon.setVisibility(View.GONE);
                }
                else {
                    if (activity.maxTemp > 0) {
                        // All three float fields are reset and then given Celsius values; the
                        // Fahrenheit conversion happens only when the label text is built.
                        activity.maxHighFahrenheit = activity.maxMidFahrenheit = activity.maxLowFahrenheit = 0.0F;
                        activity.maxLowText.setVisibility(View.VISIBLE);
                        activity.maxHighText.setVisibility(View.VISIBLE);
                        activity.topMaxButton.setEnabled(true);
                        activity.bottomMaxButton.setEnabled(true);
                        activity.maxLowFahrenheit = activity.maxTemp - 1;
                        activity.maxMidFahrenheit = activity.maxTemp;
                        activity.maxHighFahrenheit = activity.maxTemp + 1;
                        // Each label is round(C*9/5+32), so maxTemp 20 gives round(66.2)=66, 68
                        // and round(69.8)=70.
                        activity.maxLowText.setText((new StringBuilder(
                         String.valueOf(Math.round(((float) (activity.maxLowFahrenheit * 9) / 5F) + 32F))))
                         .toString());
                        activity.maxMidText.setText((new StringBuilder(
                         String.valueOf(Math.round(((float) (activity.maxMidFahrenheit * 9) / 5F) + 32F))))
                         .toString());
                        activity.maxHighText.setText((new StringBuilder(
                         String.valueOf(Math.round(((float) (activity.maxHighFahrenheit * 9) / 5F) + 32F))))
                         .toString());
                        activity.maxLowIcon.setVisibility(0);
                        activity.maxHighIcon.setVisibility(0);
                        Log.e(
                         "t2Max.getText()",
                         (new StringBuilder("toppppppp Positionnnnn+")).append(
                          activity.maxMidText.getText()).toString());
                    }
                    // The stored fields stay in Celsius in both display modes.
                    activity.minLowTemp = activity.minTemp - 1;
                    activity.minMidTemp = activity.minTemp;
                    activity.minHighTemp = activity.minTemp + 1;

                    activity.maxLowTemp = activity.maxTemp - 1;
                    activity.maxMidTemp = activity.maxTemp;
                    activity.maxHighTemp = activity.maxTemp + 1;
                }
            }
        }
    }
}
