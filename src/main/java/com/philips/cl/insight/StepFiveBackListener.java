/*
 * Click handler that sends the step-five screen back to step three by passing that activity's
 * class string to navigate.
 */
package com.philips.cl.insight;

import android.view.View;

class StepFiveBackListener implements View.OnClickListener
{
   final DevSetupStepFiveActivity activity;

   StepFiveBackListener(DevSetupStepFiveActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View v)
   {
      activity.navigate(false, DevSetupStepThreeActivity.class.toString());
   }

}
