/*
 * Click handler that lowers a TemperatureActivity's minimum temperature by one step, never below
 * 0, and redraws its three-slot picker. The low, middle and high texts show minTemp - 1, minTemp
 * and minTemp + 1. displayMode 0 shows these numbers as they are; any other mode converts each
 * with F = C * 9/5 + 32 and rounds it. At 0 the low slot is hidden and topMinButton disabled.
 * After each click the activity's min and max low/mid/high fields are recomputed from minTemp and
 * maxTemp.
 */
package com.philips.cl.insight;

import android.util.Log;
import android.view.View;

class TemperatureDecrementListener implements View.OnClickListener
{
	final TemperatureActivity	activity;

	TemperatureDecrementListener (TemperatureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		
		if (activity.displayMode == 0) 
		{					
			// At 0 the value stays 0, but the picker is still redrawn and the fields recomputed.
			if (activity.minTemp != 0) {
				activity.minTemp--;
			}

			if (activity.minTemp == 0) {
				activity.minMidText.setText(""+activity.minTemp);
				activity.minHighText.setText(""+(activity.minTemp+1));
				activity.minLowText.setVisibility(View.INVISIBLE);
				activity.topMinButton.setEnabled(false);
				activity.bottomMinButton.setEnabled(true);
				activity.minLowIcon.setVisibility(View.GONE);
			} else if (activity.minTemp > 0) {
				activity.minLowText.setVisibility(View.VISIBLE);
				activity.minHighText.setVisibility(View.VISIBLE);
				activity.topMinButton.setEnabled(true);
				activity.bottomMinButton.setEnabled(true);
				activity.minLowText.setText(""+(activity.minTemp -1));
				activity.minMidText.setText(""+activity.minTemp);
				activity.minHighText.setText(""+(activity.minTemp+1));
				activity.minLowIcon.setVisibility(View.VISIBLE);
				activity.minHighIcon.setVisibility(View.VISIBLE);
				Log.e("t2.getText()", "toppppppp Positionnnnn+"+ activity.minMidText.getText());
			} 
			// maxTemp is not changed by this click, yet its low/mid/high fields are refreshed each
			// time as well.
			activity.minLowTemp = activity.minTemp - 1;
			activity.minMidTemp = activity.minTemp;
			activity.minHighTemp = activity.minTemp + 1; 
			activity.maxLowTemp = activity.maxTemp - 1;
			activity.maxMidTemp = activity.maxTemp;
			activity.maxHighTemp = activity.maxTemp + 1;
		}
		else
        {
			if (activity.minTemp != 0) {
				activity.minTemp--;
			}

			if (activity.minTemp == 0) {
				// At 0 the middle text shows minLowFahrenheit (0 gives 32) and the high text shows
				// minMidFahrenheit (1 gives 1 * 9/5 + 32 = 33.8, rounded to 34); the low text is
				// hidden.
				activity.minMidFahrenheit =0f ;
				activity.minLowFahrenheit =0f;
				activity.minLowFahrenheit = activity.minTemp;
				activity.minMidFahrenheit = activity.minTemp+1;
				
				activity.minMidText.setText(""+Math.round((activity.minLowFahrenheit *9/5) + 32));
				activity.minHighText.setText(""+Math.round((activity.minMidFahrenheit *9/5) + 32));
				
				activity.minLowText.setVisibility(View.INVISIBLE);
				activity.topMinButton.setEnabled(false);
				activity.bottomMinButton.setEnabled(true);
				activity.minLowIcon.setVisibility(View.GONE);
			} else if (activity.minTemp > 0) {
				activity.minHighFahrenheit=0f;
				activity.minMidFahrenheit=0f;
				activity.minLowFahrenheit =0f;
				activity.minLowText.setVisibility(View.VISIBLE);
				activity.minHighText.setVisibility(View.VISIBLE);
				activity.topMinButton.setEnabled(true);
				activity.bottomMinButton.setEnabled(true);
				activity.minLowFahrenheit = activity.minTemp-1 ;
				activity.minMidFahrenheit = activity.minTemp ;
				activity.minHighFahrenheit = activity.minTemp +1 ;
				
				// With minTemp 20 the slots hold 19, 20 and 21, shown as 66 (from 66.2), 68 and 70
				// (from 69.8).
				activity.minLowText.setText(""+Math.round((activity.minLowFahrenheit *9/5) + 32));
				activity.minMidText.setText(""+Math.round((activity.minMidFahrenheit *9/5) + 32));
				activity.minHighText.setText(""+Math.round((activity.minHighFahrenheit *9/5) + 32));
				activity.minLowIcon.setVisibility(View.VISIBLE);
				activity.minHighIcon.setVisibility(View.VISIBLE);
				Log.e("t2.getText()", "toppppppp Positionnnnn+"+ activity.minMidText.getText());
			}
			activity.minLowTemp = activity.minTemp-1;
			activity.minMidTemp = activity.minTemp;
			activity.minHighTemp = activity.minTemp+1; 
			activity.maxLowTemp = activity.maxTemp -1;
			activity.maxMidTemp = activity.maxTemp ;
			activity.maxHighTemp = activity.maxTemp+1;
        }
	}
}
