/*
 * Click handler that switches the step-five screen to its device-name entry by calling
 * showDeviceName.
 */
package com.philips.cl.insight;

import android.view.View;

class StepFiveOptionListener implements View.OnClickListener
{
   final DevSetupStepFiveActivity activity;

   StepFiveOptionListener(DevSetupStepFiveActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View v)
   {
      activity.showDeviceName();
   }

}
