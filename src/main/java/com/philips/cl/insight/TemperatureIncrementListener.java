/*
 * Click handler that raises a TemperatureActivity's minimum temperature by one step and redraws
 * its three-slot picker. Nothing happens unless minTemp is below maxTemp, and the value stops at
 * 35, where the high slot is hidden and bottomMinButton disabled. displayMode 0 shows minTemp - 1,
 * minTemp and minTemp + 1 as they are; any other mode converts each with F = C * 9/5 + 32 and
 * rounds it. When a click is accepted, the activity's min and max low/mid/high fields are
 * recomputed from minTemp and maxTemp.
 */
package com.philips.cl.insight;

import android.util.Log;
import android.view.View;

class TemperatureIncrementListener implements View.OnClickListener
{
	final TemperatureActivity	activity;

	TemperatureIncrementListener (TemperatureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		
		if (activity.displayMode == 0) 
		{					
			// When minTemp is equal to or above maxTemp the click is ignored, so starting below
			// maxTemp this handler can reach it but never pass it.
			if (activity.minTemp < activity.maxTemp) {
				// At 35 the value stays put, but the picker is still redrawn and the fields
				// recomputed.
				if (activity.minTemp != 35) {
					activity.minTemp++;
				}

				if (activity.minTemp == 35) {
					activity.minLowText.setText(""+(activity.minTemp-1));
					activity.minMidText.setText(""+activity.minTemp);
					activity.minHighText.setVisibility(View.INVISIBLE);
					activity.bottomMinButton.setEnabled(false);
					activity.topMinButton.setEnabled(true);
					activity.minHighIcon.setVisibility(View.GONE);
				} else if (activity.minTemp < 35) {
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
				activity.minLowTemp = activity.minTemp -1;
				activity.minMidTemp = activity.minTemp;
				activity.minHighTemp = activity.minTemp+1; 
				// maxTemp is untouched by this click, but its low/mid/high fields are refreshed
				// anyway.
				activity.maxLowTemp = activity.maxTemp -1;
				activity.maxMidTemp = activity.maxTemp ;
				activity.maxHighTemp = activity.maxTemp+1;
			}
		}
		else
		{
			if (activity.minTemp < activity.maxTemp) {
			
				if (activity.minTemp != 35) {
					activity.minTemp++;
				}

				if (activity.minTemp == 35) {
					activity.minMidFahrenheit =0f ;
					activity.minLowFahrenheit =0f;
					// At 35 the low text shows 34 as 93 (from 93.2) and the middle text shows 35
					// as 95; the high text is hidden.
					activity.minLowFahrenheit = activity.minTemp -1;
					activity.minMidFahrenheit = activity.minTemp ;

					activity.minLowText.setText(""+Math.round((activity.minLowFahrenheit *9/5) + 32));
					activity.minMidText.setText(""+Math.round((activity.minMidFahrenheit *9/5) + 32));


					activity.minHighText.setVisibility(View.INVISIBLE);
					activity.bottomMinButton.setEnabled(false);
					activity.topMinButton.setEnabled(true);
					activity.minHighIcon.setVisibility(View.GONE);
				} else if (activity.minTemp < 35) {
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

					// With minTemp 10 the slots hold 9, 10 and 11, shown as 48 (from 48.2), 50 and
					// 52 (from 51.8).
					activity.minLowText.setText(""+Math.round((activity.minLowFahrenheit *9/5) + 32));
					activity.minMidText.setText(""+Math.round((activity.minMidFahrenheit *9/5) + 32));
					activity.minHighText.setText(""+Math.round((activity.minHighFahrenheit *9/5) + 32));
					activity.minLowIcon.setVisibility(View.VISIBLE);
					activity.minHighIcon.setVisibility(View.VISIBLE);
					Log.e("t2.getText()", "toppppppp Positionnnnn+"+ activity.minMidText.getText());
				}
				activity.minLowTemp = activity.minTemp -1;
				activity.minMidTemp = activity.minTemp;
				activity.minHighTemp = activity.minTemp+1; 
				activity.maxLowTemp = activity.maxTemp -1;
				activity.maxMidTemp = activity.maxTemp ;
				activity.maxHighTemp = activity.maxTemp+1;
			}
		}
	}
}
