/*
 * Handles the button that raises the maximum temperature by one degree, stopping at 35. The
 * maximum labels are then redrawn in Celsius when displayMode is 0 and in Fahrenheit otherwise. At
 * 35 the upper label and icon are hidden and bottomMaxButton is disabled, the mirror of the
 * decrease listener at 0. Unlike the decrease path, the stored Celsius low/mid/high fields of both
 * rows are refreshed on every tap, including at the edge.
 */
package com.philips.cl.insight;

import android.util.Log;
import android.view.View;

class TemperatureIncreaseListener implements View.OnClickListener {

    final TemperatureActivity activity;

    TemperatureIncreaseListener(TemperatureActivity activity) {
        this.activity = activity;
    }

    // displayMode 0 shows Celsius values; otherwise values are shown in Fahrenheit
    @Override
    public void onClick(View v) {
        if (activity.displayMode == 0) {
            // A tap at 35 leaves the value unchanged but still runs the edge branch below, so the
            // same display is drawn again.
            if (activity.maxTemp != 35) {
                activity.maxTemp += 1;
            }
            // At 35 the labels read 34 and 35, and the upper label is made invisible instead of
            // being set to 36.
            if (activity.maxTemp == 35) {
                activity.maxLowText.setText((new StringBuilder(String.valueOf
                 ((activity.maxTemp - 1)))).toString());
                activity.maxMidText.setText((new StringBuilder(String.valueOf
                 (activity.maxTemp))).toString());
                activity.maxHighText.setVisibility(View.INVISIBLE);
                activity.bottomMaxButton.setEnabled(false);
                activity.topMaxButton.setEnabled(true);
                activity.maxHighIcon.setVisibility(View.GONE);
            }

            else if (activity.maxTemp < 35) {
                // Reached for any value below 35; it shows both labels again and enables both
                // buttons after leaving an edge.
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
                Log.e(
                 "t2Max.getText()",
                 (new StringBuilder("toppppppp Positionnnnn+")).append(
                  activity.maxMidText.getText()).toString());
            }

            // Runs after both branches, so at maxTemp 35 the stored high field is 36 even though
            // no label shows it.
            activity.minLowTemp = activity.minTemp - 1;
            activity.minMidTemp = activity.minTemp;
            activity.minHighTemp = activity.minTemp + 1;

            activity.maxLowTemp = activity.maxTemp - 1;
            activity.maxMidTemp = activity.maxTemp;
            activity.maxHighTemp = activity.maxTemp + 1;
        }
        else {
            // Same clamp at 35 as in the Celsius branch.
            if (activity.maxTemp != 35) {
                activity.maxTemp += 1;
            }
            if (activity.maxTemp == 35) {
                // At 35 the labels read round(34*9/5+32)=round(93.2)=93 and 35*9/5+32=95, and
                // maxHighFahrenheit keeps its previous value.
                activity.maxMidFahrenheit = 0.0F;
                activity.maxLowFahrenheit = 0.0F;
                activity.maxLowFahrenheit = activity.maxTemp - 1;
                activity.maxLowText.setText((new StringBuilder(
                 String.valueOf(Math.round(((float) (activity.maxLowFahrenheit * 9) / 5F) + 32F))))
                 .toString());
                activity.maxMidFahrenheit = activity.maxTemp;
                activity.maxMidText.setText((new StringBuilder(
                 String.valueOf(Math.round(((float) (activity.maxMidFahrenheit * 9) / 5F) + 32F))))
                 .toString());
                activity.maxHighText.setVisibility(View.INVISIBLE);
                activity.bottomMaxButton.setEnabled(false);
                activity.topMaxButton.setEnabled(true);
                activity.maxHighIcon.setVisibility(View.GONE);

            }

            else if (activity.maxTemp < 35) {
                // The fields are cleared and then set to the Celsius steps around maxTemp; for
                // maxTemp 25 the labels read round(75.2)=75, 77 and round(78.8)=79.
                activity.maxHighFahrenheit = activity.maxMidFahrenheit = activity.maxLowFahrenheit = 0.0F;
                activity.maxLowText.setVisibility(View.VISIBLE);
                activity.maxHighText.setVisibility(View.VISIBLE);
                activity.topMaxButton.setEnabled(true);
                activity.bottomMaxButton.setEnabled(true);
                activity.maxLowFahrenheit = activity.maxTemp - 1;
                activity.maxMidFahrenheit = activity.maxTemp;
                activity.maxHighFahrenheit = activity.maxTemp + 1;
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

            // Shared by both branches, and kept in Celsius.
            activity.minLowTemp = activity.minTemp - 1;
            activity.minMidTemp = activity.minTemp;
            activity.minHighTemp = activity.minTemp + 1;

            activity.maxLowTemp = activity.maxTemp - 1;
            activity.maxMidTemp = activity.maxTemp;
            activity.maxHighTemp = activity.maxTemp + 1;

        }
    }
}
